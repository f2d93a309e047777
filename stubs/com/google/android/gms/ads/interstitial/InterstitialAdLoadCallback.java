// Stand-in for the Google Mobile Ads SDK's interstitial load callback (ads are a service that is
// not rebuilt here).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public abstract void onAdLoaded(InterstitialAd interstitialAd);
}
