/*
 * Checks IabResult's message: the response description alone for a blank or null message, appended
 * as "(response: …)" otherwise, and the Unknown fallback for out-of-range codes.
 */
package com.galnenia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IabResultTest {
    @Test
    public void messageCarriesTheResponseDescription() {
        assertEquals("0:OK", new IabResult(0, " ").getMessage());
        assertEquals("Purchase failed (response: 7:Item Already Owned)", new IabResult(7, "Purchase failed").getMessage());
        assertEquals("99:Unknown", new IabResult(99, null).getMessage());
        assertEquals("-1:Unknown", new IabResult(-1, null).getMessage());
    }
}
