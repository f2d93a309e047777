// Stand-in for the Google Mobile Ads SDK's native ad (ads are a service that is not rebuilt here):
// a placeholder ad whose headline says that it is one.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public String getHeadline() {
        return "Ad";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
