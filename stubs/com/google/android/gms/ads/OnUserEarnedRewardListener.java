// Stand-in for the Google Mobile Ads SDK's reward listener (ads are a service that is not rebuilt
// here).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
