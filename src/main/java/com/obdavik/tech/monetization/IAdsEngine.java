/*
 * Contract every ad engine fulfils for the mediator: enable and disable switches, a banner
 * lifecycle, request and load calls for full-page, SalamuAlikum and rewarded ads, and video
 * lifecycle hooks. For those three ad kinds the has checks act as gates, since the mediator calls
 * a load method only after that engine's matching check returns true.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;

public interface IAdsEngine
{
    public void enableAds();
    public void disableAds();
    public void reset(Activity m_Activity);

    public void requestNewBannerAd();
    public boolean hasBannerAdToShow();
    public void showBanner(final Boolean isAdaptiveBanner);
    public void hideBanner(final Boolean isAdaptiveBanner);
    /**
     * The mediator reports the maximum across engines, so returning 0 adds no banner space.
     */
    public int  getBannerHeight();
    public void insertBanner(RelativeLayout bannerLayout, boolean isAtBottom);

    public void requestNewFullPageAd(boolean forceRequest);
    public void requestNewSalamuAlikumAd(boolean forceRequest);

    public void loadFullPageAd(FullPageAdListener listener);
    public void loadSalamuAlikumAd(FullPageAdListener listener);

    public boolean hasFullPageAdToShow();
    public boolean hasSalamuAlikumAdToShow();

    public boolean hasRewardedVideo();
    public void requestNewRewardedVideo(boolean  forceRequest);
    public void loadRewardedVideo(RewardedVideoAdListener listener);

    public void pauseVideo(Activity sender);
    public void resumeVideo(Activity sender);
    public void distroyVideo(Activity sender);
}
