// Stand-in for the Google Mobile Ads SDK's reward (ads are a service that is not rebuilt here);
// the extension reads nothing from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
