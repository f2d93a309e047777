// Stand-in for the Google Mobile Ads SDK's full-screen ad callback (ads are a service that is not
// rebuilt here).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
