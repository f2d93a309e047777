/*
 * Loads and shows banner, adaptive banner, interstitial, welcome interstitial, rewarded and native
 * ads through one shared engine. Each full-screen and native kind keeps at most one loaded ad in a
 * field. A request method starts a load only when the unit id is set and the field is empty, and
 * the SDK callback fills the field. The has… methods check it together with the enabled flag, and
 * the load… methods take the ad out of the field before showing it. Banners are views built once
 * and placed into a caller's RelativeLayout; distroyVideo clears them so the next request builds
 * new ones.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obdavik.tech.forqanserviceslib.R;
import com.obdavik.tech.general.utils.DisplayService;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;

/**
 * Single ad engine backed by the Google Mobile Ads SDK. One instance per process is held in
 * m_instance, and a null or empty ad unit id turns off that ad kind throughout.
 */
public class AdmobServices implements IAdsEngine {
    private static final String LOG_TAG = "AdmobServices";
    /**
     * Shared engine; getInstance replaces it only when it is null or its activity has been
     * destroyed.
     */
    private static AdmobServices m_instance = null;

    /**
     * Not final because reset swaps in another activity; every later view, load and show uses
     * whichever activity is held now.
     */
    private Activity m_context;
    private final String m_welcomeId;
    private final String m_interstitialId;
    private final String m_bannerId;
    private final String m_adaptiveBannerId;
    private final String m_rewardedId;
    private final String m_nativeId;
    /**
     * Read by the has… checks and by loadNativeAd; loading, banner placement and loadFullPageAd go
     * ahead whatever its value.
     */
    private boolean m_isEnabled;

    private AdView m_bannerView;
    /**
     * Set by the banner's listener when an ad arrives; cleared only by distroyVideo.
     */
    private boolean m_isBannerLoaded;
    private AdView m_adaptiveBannerView;
    /**
     * Height in dp for the adaptive banner's AdSize; it stays 0 until setAdaptiveBannerHeight is
     * called.
     */
    private int m_adaptiveBannerHeight;
    private InterstitialAd m_interstitialAd;
    private InterstitialAd m_welcomeAd;
    private RewardedAd m_rewardedAd;
    private NativeAd m_nativeAd;

    private AdmobServices(Activity context, String welcomeId, String interstitialId, String bannerId, String adaptiveBannerId, String rewardedId) {
        m_context = context;
        m_welcomeId = welcomeId;
        m_interstitialId = interstitialId;
        m_bannerId = bannerId;
        m_adaptiveBannerId = adaptiveBannerId;
        m_rewardedId = rewardedId;
        // The native unit id always comes from resources, so unlike the others it cannot be passed
        // in.
        m_nativeId = context.getResources().getString(R.string.admob_native_id);
        Log.i(LOG_TAG, "Init for: interstitialId = " + m_interstitialId + "; bannerId = " + m_bannerId);

        // Ads start enabled; the smart banner and the native ad begin loading at once, while
        // full-screen ads wait for their request methods.
        enableAds();
        requestNewBannerAd();
        requestNativeAd();
    }

    /**
     * Not synchronized, so it must be called from one thread, normally the UI thread. Arguments
     * of later calls are ignored until the activity of the first is destroyed.
     */
    public static AdmobServices getInstance(Activity context, String welcomeId, String interstitialId, String bannerId, String adaptiveBannerId, String rewardedId) {
        // The isDestroyed check lets an activity created after a restart get a fresh engine
        // instead of one bound to a dead activity.
        if (m_instance == null || m_instance.m_context.isDestroyed()) {
            m_instance = new AdmobServices(context, welcomeId, interstitialId, bannerId, adaptiveBannerId, rewardedId);
        }
        return m_instance;
    }

    /**
     * Reads every unit id from string resources; an empty resource string turns that ad kind off
     * through isOff.
     */
    static AdmobServices getInstance(Activity context) {
        return getInstance(context,
                context.getString(R.string.admob_welcome_id),
                context.getString(R.string.admob_interstitial_id),
                context.getString(R.string.admob_banner_id),
                context.getString(R.string.admob_adaptive_banner_id),
                context.getString(R.string.admob_rewarded_video_id));
    }

    private static boolean isOff(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty();
    }

    private static AdRequest newRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Height in pixels of a smart banner on this activity's screen.
     */
    public static int getSmartBannerHeight(Activity activity) {
        return AdSize.SMART_BANNER.getHeightInPixels(activity);
    }

    // ====================================================================================================
    @Override
    public void enableAds() {
        m_isEnabled = true;
    }

    @Override
    public void disableAds() {
        m_isEnabled = false;
    }

    @Override
    public void reset(Activity act) {
        // Only the activity is replaced; banners and loaded ads made with the old one are kept.
        m_context = act;
    }

    // ====================================================================================================
    @Override
    public void requestNewBannerAd() {
        // The non-null check makes repeat calls do nothing, so insertBanner can call this every
        // time without reloading; after distroyVideo the field is null and a new banner is built.
        if (isOff(m_bannerId) || m_bannerView != null) {
            return;
        }
        m_bannerView = new AdView(m_context);
        m_bannerView.setAdSize(AdSize.SMART_BANNER);
        m_bannerView.setAdUnitId(m_bannerId);
        m_bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only a successful load sets the flag; a failed one leaves it false.
                m_isBannerLoaded = true;
            }
        });
        m_bannerView.loadAd(newRequest());
    }

    @Override
    public boolean hasBannerAdToShow() {
        return m_isEnabled && m_isBannerLoaded;
    }

    @Override
    public void showBanner(Boolean isAdaptiveBanner) {
        setBannerVisibility(isAdaptiveBanner, View.VISIBLE);
    }

    @Override
    public void hideBanner(Boolean isAdaptiveBanner) {
        setBannerVisibility(isAdaptiveBanner, View.GONE);
    }

    private void setBannerVisibility(Boolean isAdaptiveBanner, int visibility) {
        // isAdaptiveBanner must not be null, since it is unboxed here.
        AdView banner = isAdaptiveBanner ? m_adaptiveBannerView : m_bannerView;
        // Calls made before the chosen banner exists do nothing.
        if (banner != null) {
            banner.setVisibility(visibility);
        }
    }

    /**
     * Height in pixels of the inserted adaptive banner, else of the inserted banner; 0 when none
     * is on screen.
     */
    @Override
    public int getBannerHeight() {
        AdView banner = m_adaptiveBannerView != null ? m_adaptiveBannerView : m_bannerView;
        // The height comes from the layout params that placeBanner set, not from measuring, so it
        // is known before layout runs.
        return banner != null && banner.getParent() != null ? banner.getLayoutParams().height : 0;
    }

    @Override
    public void insertBanner(RelativeLayout bannerLayout, boolean isAtBottom) {
        // Builds the banner on first use; when the banner id is off no view exists, and nothing is
        // inserted.
        requestNewBannerAd();
        if (m_bannerView != null) {
            // The slot is as tall as a smart banner on this screen, in pixels.
            placeBanner(m_bannerView, bannerLayout, isAtBottom, getSmartBannerHeight(m_context));
        }
    }

    public void setAdaptiveBannerHeight(int height) {
        m_adaptiveBannerHeight = height;
    }

    private AdSize adaptiveBannerSize() {
        float density = m_context.getResources().getDisplayMetrics().density;
        // Pixel width is turned into dp and truncated, e.g. 1080 px at density 2.625 gives 411 dp,
        // the full screen width.
        int widthDp = (int) (new DisplayService(m_context).getWidth() / density);
        return new AdSize(widthDp, m_adaptiveBannerHeight);
    }

    /**
     * A new adaptive banner of the height last set replaces the one inserted before.
     */
    public void insertAdaptiveBanner(RelativeLayout bannerLayout, boolean isAtBottom) {
        if (isOff(m_adaptiveBannerId)) {
            return;
        }
        // Destroying the old view first also takes it off its parent, so only one adaptive banner
        // is on screen at a time.
        destroyBanner(m_adaptiveBannerView);
        AdSize adSize = adaptiveBannerSize();
        m_adaptiveBannerView = new AdView(m_context);
        m_adaptiveBannerView.setAdSize(adSize);
        m_adaptiveBannerView.setAdUnitId(m_adaptiveBannerId);
        m_adaptiveBannerView.loadAd(newRequest());
        // The slot height is the AdSize's height in pixels, so the layout matches the requested dp
        // height.
        placeBanner(m_adaptiveBannerView, bannerLayout, isAtBottom, adSize.getHeightInPixels(m_context));
    }

    private void placeBanner(AdView banner, RelativeLayout bannerLayout, boolean isAtBottom, int heightInPixels) {
        // A view can have only one parent; addView would throw IllegalStateException if a banner
        // already placed elsewhere were added without this removal.
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels);
        // Only a vertical rule is added, since the width already fills the parent.
        rlp.addRule(isAtBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        bannerLayout.addView(banner, rlp);
    }

    private void destroyBanner(AdView banner) {
        if (banner != null) {
            // destroy releases the SDK's resources; the caller must still drop its reference, as
            // distroyVideo and insertAdaptiveBanner do.
            banner.destroy();
            if (banner.getParent() instanceof ViewGroup) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
        }
    }

    // ====================================================================================================
    @Override
    public void requestNewFullPageAd(boolean forceRequest) {
        // forceRequest is not read: while a loaded ad sits unused, no new load starts.
        if (isOff(m_interstitialId) || m_interstitialAd != null) {
            return;
        }
        InterstitialAd.load(m_context, m_interstitialId, newRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                m_interstitialAd = interstitialAd;
            }
        });
    }

    @Override
    public void requestNewSalamuAlikumAd(boolean forceRequest) {
        // Same one-slot rule as the interstitial, for the welcome unit and its field.
        if (isOff(m_welcomeId) || m_welcomeAd != null) {
            return;
        }
        InterstitialAd.load(m_context, m_welcomeId, newRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                m_welcomeAd = interstitialAd;
            }
        });
    }

    @Override
    public boolean hasFullPageAdToShow() {
        return m_isEnabled && m_interstitialAd != null;
    }

    @Override
    public boolean hasSalamuAlikumAdToShow() {
        return m_isEnabled && m_welcomeAd != null;
    }

    @Override
    public void loadFullPageAd(FullPageAdListener listener) {
        // Taking the ad out of the field before showing means each ad is shown at most once, and
        // requestNewFullPageAd can load the next one.
        InterstitialAd ad = m_interstitialAd;
        m_interstitialAd = null;
        showFullPage(ad, listener);
    }

    @Override
    public void loadSalamuAlikumAd(FullPageAdListener listener) {
        InterstitialAd ad = m_welcomeAd;
        m_welcomeAd = null;
        showFullPage(ad, listener);
    }

    /**
     * With no ad the listener is told open and close at once, so callers always go on after
     * onClose. A shown ad is used once, until the next request.
     */
    private void showFullPage(InterstitialAd ad, FullPageAdListener listener) {
        if (ad == null) {
            tellOpenAndClose(listener);
            return;
        }
        // The callback is set before show, so onOpen and onClose reach the listener.
        ad.setFullScreenContentCallback(openCloseCallback(listener));
        ad.show(m_context);
    }

    /**
     * A null listener is allowed and simply hears nothing.
     */
    private static void tellOpenAndClose(FullPageAdListener listener) {
        if (listener != null) {
            listener.onOpen();
            listener.onClose();
        }
    }

    /**
     * Only the shown and dismissed events are passed on; the other callback methods keep the base
     * class's empty defaults.
     */
    private static FullScreenContentCallback openCloseCallback(final FullPageAdListener listener) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (listener != null) {
                    listener.onOpen();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        };
    }

    // ====================================================================================================
    @Override
    public boolean hasRewardedVideo() {
        return m_isEnabled && m_rewardedAd != null;
    }

    @Override
    public void requestNewRewardedVideo(boolean forceRequest) {
        // Same one-slot rule as the full-page ads, for the rewarded unit.
        if (isOff(m_rewardedId) || m_rewardedAd != null) {
            return;
        }
        RewardedAd.load(m_context, m_rewardedId, newRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                m_rewardedAd = rewardedAd;
            }
        });
    }

    @Override
    public void loadRewardedVideo(final RewardedVideoAdListener listener) {
        // Same take-once rule as the full-page ads.
        RewardedAd ad = m_rewardedAd;
        m_rewardedAd = null;
        // Wraps the rewarded listener as a FullPageAdListener so the shared open and close helpers
        // can be reused; a null listener stays null, and the helpers then tell nobody.
        FullPageAdListener openClose = listener == null ? null : new FullPageAdListener() {
            @Override
            public void onOpen() {
                listener.onOpen();
            }

            @Override
            public void onClose() {
                listener.onClose();
            }
        };
        // With no ad, open and close are told at once and onRewarded is never called.
        if (ad == null) {
            tellOpenAndClose(openClose);
            return;
        }
        ad.setFullScreenContentCallback(openCloseCallback(openClose));
        // The reward arrives through its own callback, separate from dismissal; the order of
        // onRewarded and onClose is left to the SDK.
        ad.show(m_context, rewardItem -> {
            if (listener != null) {
                listener.onRewarded();
            }
        });
    }

    // ====================================================================================================
    private void requestNativeAd() {
        // A native ad already loaded blocks further loads until loadNativeAd takes it.
        if (isOff(m_nativeId) || m_nativeAd != null) {
            return;
        }
        // The loader's callback only stores the ad in m_nativeAd.
        AdLoader adLoader = new AdLoader.Builder(m_context, m_nativeId)
                .forNativeAd(nativeAd -> m_nativeAd = nativeAd)
                .build();
        adLoader.loadAd(newRequest());
    }

    /**
     * Puts the loaded native ad, with its headline, in place of the container's views and requests
     * the next one; false when none was loaded yet.
     */
    public boolean loadNativeAd(ViewGroup container) {
        // Even when ads are off, a native ad is still requested, so one is ready once they are on
        // again; nothing is shown.
        if (!m_isEnabled || m_nativeAd == null) {
            requestNativeAd();
            return false;
        }
        NativeAd nativeAd = m_nativeAd;
        m_nativeAd = null;
        // The ad view holds only a headline TextView, and setNativeAd binds the ad to this view.
        NativeAdView adView = new NativeAdView(m_context);
        TextView headline = new TextView(m_context);
        headline.setText(nativeAd.getHeadline());
        adView.addView(headline);
        adView.setNativeAd(nativeAd);
        // Clearing the container first leaves the ad view as its only child.
        container.removeAllViews();
        container.addView(adView);
        // Requests the next ad at once, since the field was just emptied.
        requestNativeAd();
        return true;
    }

    // ====================================================================================================
    @Override
    public void pauseVideo(Activity act) {
        // Only banner views are paused and resumed; full-screen and native ads are left alone.
        if (m_bannerView != null) {
            m_bannerView.pause();
        }
        if (m_adaptiveBannerView != null) {
            m_adaptiveBannerView.pause();
        }
    }

    @Override
    public void resumeVideo(Activity act) {
        if (m_bannerView != null) {
            m_bannerView.resume();
        }
        if (m_adaptiveBannerView != null) {
            m_adaptiveBannerView.resume();
        }
    }

    /**
     * Destroys the banners this engine holds and takes them off the screen; the next banner is
     * loaded anew.
     */
    @Override
    public void distroyVideo(Activity act) {
        destroyBanner(m_bannerView);
        destroyBanner(m_adaptiveBannerView);
        m_bannerView = null;
        m_adaptiveBannerView = null;
        // Reset so hasBannerAdToShow stays false until the new banner has loaded.
        m_isBannerLoaded = false;
    }
}
