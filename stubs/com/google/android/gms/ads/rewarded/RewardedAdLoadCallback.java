// Stand-in for the Google Mobile Ads SDK's rewarded load callback (ads are a service that is not
// rebuilt here).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public abstract void onAdLoaded(RewardedAd rewardedAd);
}
