/*
 * Turns an in-app billing response code into a "code:description" string by indexing a fixed
 * table, with an "Unknown" fallback for codes outside it.
 */
package com.galnenia;

/**
 * Describes the response codes of in-app billing operations.
 */
public class IabHelper {
    private static final String[] RESPONSE_DESCRIPTIONS = {
            "0:OK",
            "1:User Canceled",
            "2:Service Unavailable",
            "3:Billing Unavailable",
            "4:Item unavailable",
            "5:Developer Error",
            "6:Error",
            "7:Item Already Owned",
            "8:Item not owned"
    };

    public static String getResponseDesc(int code) {
        // Codes outside 0..8 fall back, so 99 gives "99:Unknown" and -1 gives "-1:Unknown"; the
        // check also keeps the index in bounds.
        if (code < 0 || code >= RESPONSE_DESCRIPTIONS.length) {
            return code + ":Unknown";
        }
        return RESPONSE_DESCRIPTIONS[code];
    }
}
