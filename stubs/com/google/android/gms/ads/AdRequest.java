// Stand-in for the Google Mobile Ads SDK (ads are a service that is not rebuilt here): an ad
// request carries nothing, as every stand-in load is served at once.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
