/*
 * Implements the engine contract with no behaviour: every query returns false or 0, and every
 * command returns without doing anything.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;

/**
 * Since every has check returns false, the mediator's selection loops always skip this engine, and
 * its getBannerHeight of 0 leaves the mediator's maximum unchanged.
 */
public class KidozServices implements IAdsEngine {
    /**
     * Returns a new inert engine, which the mediator passes over.
     */
    public static KidozServices getInstance(Activity activity) {
        return new KidozServices();
    }

    @Override
    public void enableAds() {}

    @Override
    public void disableAds() {}

    @Override
    public void reset(Activity m_Activity) {}

    @Override
    public void requestNewBannerAd() {}

    @Override
    public boolean hasBannerAdToShow() {
        return false;
    }

    @Override
    public void showBanner(Boolean isAdaptiveBanner) {}

    @Override
    public void hideBanner(Boolean isAdaptiveBanner) {}

    @Override
    public int getBannerHeight() {
        return 0;
    }

    @Override
    public void insertBanner(RelativeLayout bannerLayout, boolean isAtBottom) {}

    @Override
    public void requestNewFullPageAd(boolean  forceRequest) {}

    @Override
    public void requestNewSalamuAlikumAd(boolean  forceRequest) {}

    /**
     * Drops the listener, so neither onOpen nor onClose fires; a caller that invoked it directly
     * would never be told the ad finished.
     */
    @Override
    public void loadFullPageAd(FullPageAdListener listener) {}

    @Override
    public void loadSalamuAlikumAd(FullPageAdListener listener) {}

    @Override
    public boolean hasFullPageAdToShow() {
        return false;
    }

    @Override
    public boolean hasSalamuAlikumAdToShow() {
        return false;
    }

    @Override
    public boolean hasRewardedVideo() {
        return false;
    }

    @Override
    public void requestNewRewardedVideo(boolean  forceRequest) {}

    /**
     * Like loadFullPageAd, this never invokes the rewarded listener.
     */
    @Override
    public void loadRewardedVideo(RewardedVideoAdListener listener) {}

    @Override
    public  void pauseVideo(Activity activity){}
    @Override
    public void resumeVideo(Activity activity){}
    @Override
    public void distroyVideo(Activity activity){}
}
