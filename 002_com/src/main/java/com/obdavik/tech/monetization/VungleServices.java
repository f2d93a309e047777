/*
 * Wraps the Vungle SDK behind IAdsEngine as one shared instance, which is rebuilt only after its
 * activity is destroyed. Construction records the display width and calls init, which stamps the
 * session start, enables ads and starts the SDK; on success it asks for an interstitial and a
 * banner. Playing an interstitial or rewarded ad first stores the caller's listener in a field,
 * which the matching PlayAdCallback later reports to. When no ad is ready, the listener gets
 * onOpen and then onClose at once. Interstitial availability also depends on install age and
 * session age.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdavik.tech.forqanserviceslib.R;
import com.obdavik.tech.general.utils.DisplayService;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.GeneralServices;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.Date;

public class VungleServices implements IAdsEngine {
//region CONSTANTS
    private static final String LOG_TAG = "VungleService";
//endregion

//region MEMBER_VARIABLES
        private static VungleServices m_instance;
        private final String m_appId;
        private final String m_bannerPlacmentId;
        private final String m_interstitialPlacementId;
        private final String m_rewardedPlacementId;
        private final Activity m_context;
        private boolean m_isEnabled;
        private final int m_displayWidth;
        private FullPageAdListener m_userFullPageAdListener;
        private RewardedVideoAdListener m_userRewardedAdListener;
        private VungleBanner m_bannerView;
        private long m_startTime;

        /**
         * Shared by the banner, interstitial and rewarded loads, and it only logs, so callers
         * learn that an ad is ready by polling canPlayAd rather than through this callback.
         */
        private final LoadAdCallback m_loadAdCallback = new LoadAdCallback(){
            @Override
            public void onAdLoad(String placementId) {
                Log.i(LOG_TAG, "loaded ad for placement = " + placementId);
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                Log.i(LOG_TAG, "failed to load ad for placement = " + placementId + "; message = " + exception.getLocalizedMessage());
            }
        };

    /**
     * Reports to m_userFullPageAdListener, which loadInterstitialAd sets just before playAd, so
     * each event reaches the listener of the most recent play call.
     */
    private final PlayAdCallback m_interstitialPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            if (m_userFullPageAdListener != null) {
                m_userFullPageAdListener.onOpen();
            }
        }

        @Override
        public void onAdViewed(String id) {}
        // Both onAdEnd overloads report onClose, and the SDK calls both, so the listener is
        // dropped once closed and hears onClose once.
        @Override
        public void onAdEnd(String s) {
            if (m_userFullPageAdListener != null) {
                m_userFullPageAdListener.onClose();
                m_userFullPageAdListener = null;
            }
        }
        @Override
        public void onAdClick(String id) {}
        @Override
        public void onAdRewarded(String id) {}
        @Override
        public void onAdLeftApplication(String id) {}
        @Override
        public void onError(String id, VungleException exception) {
            Log.e(LOG_TAG, "failed to play ad : " + exception.getMessage());
            if (m_userFullPageAdListener != null) {
                m_userFullPageAdListener.onClose();
                m_userFullPageAdListener = null;
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (m_userFullPageAdListener != null) {
                m_userFullPageAdListener.onClose();
                m_userFullPageAdListener = null;
            }
        }
    };
    /**
     * Unlike the interstitial callback, it never clears m_userRewardedAdListener, so the listener
     * stays assigned after the ad closes until the next loadRewardedVideo replaces it.
     */
    private final PlayAdCallback m_rewardedPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            if (m_userRewardedAdListener != null) {
                m_userRewardedAdListener.onOpen();
            }
        }

        @Override
        public void onAdViewed(String id) {}
        @Override
        public void onAdEnd(String s) {
            if (m_userRewardedAdListener != null) {
                m_userRewardedAdListener.onClose();
            }
        }
        @Override
        public void onAdClick(String id) {}
        @Override
        public void onAdRewarded(String id) {
            if (m_userRewardedAdListener != null) {
                m_userRewardedAdListener.onRewarded();
            }
        }
        @Override
        public void onAdLeftApplication(String id) {}
        @Override
        public void onError(String id, VungleException exception) {
            Log.e(LOG_TAG, "failed to play ad : " + exception.getMessage());
            if (m_userRewardedAdListener != null) {
                m_userRewardedAdListener.onClose();
            }
        }

        // Only the single-argument onAdEnd reports onClose for rewarded ads, so this overload
        // stays empty.
        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {}
    };

    /**
     * Banner playback events are ignored except errors, which are only logged; the caller is not
     * told about them.
     */
    private final PlayAdCallback m_bannerPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {

        }

        @Override
        public void onAdViewed(String id) {

        }

        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {

        }

        @Override
        public void onAdEnd(String s) {

        }

        @Override
        public void onAdClick(String id) {

        }

        @Override
        public void onAdRewarded(String id) {

        }

        @Override
        public void onAdLeftApplication(String id) {

        }

        @Override
        public void onError(String id, VungleException exception) {
            Log.e(LOG_TAG, "failed to play ad : " + exception.getMessage());
        }
    };
//endregion

//region INITIALIZATION
    private void init() {
        // The start time must be set before hasFullPageAdToShow runs, because
        // minutesSinceSessionStart measures from it.
        m_startTime = new Date().getTime();
        // Ads start out enabled for each new instance, whatever an earlier instance had set.
        enableAds();
        Log.i(LOG_TAG, "Init for: m_appId = " + m_appId +
                ", interstitialId = " + m_interstitialPlacementId +
                "; bannerId = " + m_bannerPlacmentId);
        Vungle.init(m_appId, m_context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(LOG_TAG, "Init success");
                // Passing true lets needToLoadAd start a load unless an interstitial is already
                // playable.
                requestNewFullPageAd(true);
                requestNewBannerAd();
            }

            @Override
            public void onError(VungleException exception) {
                Log.i(LOG_TAG, "Failed to init Vungle: " + exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                Log.i(LOG_TAG, "At VungleService::Init ::onAutoCacheAdAvailable : " + placementId);
            }
        });
    }
//endregion

//region GETTERS AND SETTERES
    public static IAdsEngine getInstance(Activity activity, String appId, String bannerId, String interstitialId, String rewardedId) {
        // Only the first call's activity and ids are kept. Later calls with other arguments get
        // the same instance back unchanged, until that activity is destroyed.
        if (m_instance == null || m_instance.m_context.isDestroyed()) {
            m_instance = new VungleServices(activity, appId, bannerId, interstitialId, rewardedId);
        }
        return m_instance;
    }

    /**
     * One placement id from resources serves both interstitial and rewarded ads. The banner id is
     * null, so requestNewBannerAd, hasBannerAdToShow and insertBanner do nothing for an instance
     * built here.
     */
    static IAdsEngine getInstance(Activity activity) {
        String appId = activity.getResources().getString(R.string.vungle_app_id);
        String placementId = activity.getResources().getString(R.string.vungle_ad_placement_id);
        String bannerId = null;
        return getInstance(activity, appId, bannerId, placementId, placementId);
    }
//endregion

//region CONSTRUCTOR
private VungleServices(Activity context, String appId, String bannerId, String interstitialId, String rewardedId) {
    m_context = context;
    m_appId = appId;
    m_bannerPlacmentId = bannerId;
    m_interstitialPlacementId = interstitialId;
    m_rewardedPlacementId = rewardedId;
    // The width is read once here and later used as the fixed width of every banner container.
    final DisplayService displayService = new DisplayService(m_context);
    m_displayWidth = displayService.getWidth();
    m_bannerView = null;
    init();
}
//endregion

//region IADSENGINE
    @Override
    public void enableAds() {m_isEnabled = true;}

    /**
     * The flag is read only by hasInterstitialAdToShow and hasRewardedVideo; the load, play and
     * banner methods ignore it.
     */
    @Override
    public void disableAds() { m_isEnabled = false; }

    /**
     * Does nothing; a new activity gets a fresh instance only through getInstance, after the old
     * activity is destroyed.
     */
    @Override
    public void reset(Activity activity) {
    }

    @Override
    public void requestNewBannerAd() {
        if (m_bannerPlacmentId != null) {
            Banners.loadBanner(m_bannerPlacmentId, AdConfig.AdSize.BANNER, m_loadAdCallback);
        }
    }

    @Override
    public boolean hasBannerAdToShow() {
        // The null check runs first, so Banners.canPlayAd is never called with a null placement.
        return ((m_bannerPlacmentId != null) && Banners.canPlayAd(m_bannerPlacmentId, AdConfig.AdSize.BANNER));
    }

    @Override
    public void showBanner(Boolean isAdaptiveBanner) {
        // Only the banner created by the last insertBanner is toggled; before any insert this does
        // nothing, and isAdaptiveBanner is not used.
        if (m_bannerView != null) {
            m_bannerView.setAdVisibility(true);
        }
    }

    @Override
    public void hideBanner(Boolean isAdaptiveBanner) {
        if (m_bannerView != null) {
            m_bannerView.setAdVisibility(false);
        }
    }

    @Override
    public int getBannerHeight() {
        // Height comes from the fixed BANNER size, in dp, and ignores whether a banner is loaded;
        // it is returned in pixels.
        return (int) (AdConfig.AdSize.BANNER.getHeight() * m_context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void insertBanner(RelativeLayout relativeLayoutToAddBanner, boolean atBottomOfPage) {
        // Nothing is added to the layout unless a banner for the placement is already loaded, so
        // requestNewBannerAd must have finished first.
        if (hasBannerAdToShow()) {
            Log.i(LOG_TAG, "insertBanner; BannerHeight = " + getBannerHeight());
            RelativeLayout bannerLayout = new RelativeLayout(m_context);
            // The container height is in pixels; for example, if the BANNER height were 50 dp at a
            // density of 2.0, getBannerHeight would give 100.
            RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(m_displayWidth, getBannerHeight());
            bannerLayoutParams.addRule(atBottomOfPage ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            // The new container joins the caller's layout before the old one is removed, so for a
            // moment both are attached.
            relativeLayoutToAddBanner.addView(bannerLayout, bannerLayoutParams);
            // Any earlier banner is destroyed, and its container layout removed, before a new one
            // is fetched for the same placement.
            if (m_bannerView != null) {
                m_bannerView.destroyAd();
                // This relies on the old banner still sitting in the container that insertBanner
                // made, and that container still having a parent; it may belong to a different
                // layout than the one passed now.
                ViewGroup oldBannerLayout = (ViewGroup) m_bannerView.getParent();
                ((ViewGroup) oldBannerLayout.getParent()).removeView(oldBannerLayout);
                m_bannerView = null;
            }
            m_bannerView = Banners.getBanner(m_bannerPlacmentId, AdConfig.AdSize.BANNER, m_bannerPlayAdCallback);
            bannerLayout.addView(m_bannerView);
        }
    }

    @Override
    public void requestNewFullPageAd(boolean forceRequest) {
        if (m_interstitialPlacementId == null)
            return;
        if (Vungle.isInitialized() && needToLoadAd(m_interstitialPlacementId, forceRequest)) {
            // Handler() binds to the looper of the calling thread, so the load runs as a later
            // message on that thread instead of inside this call.
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    Vungle.loadAd(m_interstitialPlacementId, m_loadAdCallback);
                }
            });
        }
    }

    private boolean needToLoadAd(String placementId, boolean forceRequest) {
        // All three conditions must hold. With forceRequest false the result is always false, and
        // with true it is false whenever an ad for the placement is already playable.
        return ((placementId != null) && forceRequest && (!(Vungle.canPlayAd(placementId))));
    }

    @Override
    public void requestNewSalamuAlikumAd(boolean forceRequest) {
        // Passes false, so needToLoadAd returns false and no load starts; the forceRequest
        // argument is not used.
        requestNewFullPageAd(false);
    }

    @Override
    public void loadFullPageAd(FullPageAdListener userFullPageAdListener) {
        loadInterstitialAd(userFullPageAdListener);
    }

    private void loadInterstitialAd(FullPageAdListener userFullPageAdListener) {
        // The listener is stored before playAd so that m_interstitialPlayAdCallback can find it
        // once playback begins.
        m_userFullPageAdListener = userFullPageAdListener;
        // The enabled flag and the time gates in hasInterstitialAdToShow are not checked here;
        // callers are expected to check hasFullPageAdToShow first.
        if ((m_interstitialPlacementId != null) && (Vungle.canPlayAd(m_interstitialPlacementId))) {
            Vungle.playAd(m_interstitialPlacementId, null, m_interstitialPlayAdCallback);
        }
        else if (m_userFullPageAdListener != null) {
            // With no ad ready, the listener gets both events at once, so a caller waiting for
            // onClose still continues.
            m_userFullPageAdListener.onOpen();
            m_userFullPageAdListener.onClose();
        }
    }

    @Override
    public void loadSalamuAlikumAd(FullPageAdListener userFullPageAdListener) {
        // No ad is ever played for this kind; a non-null listener just gets onOpen and onClose at
        // once.
        if( userFullPageAdListener != null ) {
            userFullPageAdListener.onOpen();
            userFullPageAdListener.onClose();
        }
    }

    @Override
    public boolean hasFullPageAdToShow() {
        return hasInterstitialAdToShow();
    }

    private boolean hasInterstitialAdToShow() {
        if (m_interstitialPlacementId == null)
            return false;
        int minutesSinceInstallation = GeneralServices.GetMinutesSinceFirstInstallation(m_context);
        // Both gates must pass. For example, at 11 minutes since install but 0 minutes into the
        // session the result is false even when an ad is cached; at exactly 10 minutes since
        // install it is also false.
        if( (minutesSinceInstallation > 10) && (minutesSinceSessionStart() >= 1) ) {
            return (m_isEnabled && Vungle.isInitialized() && Vungle.canPlayAd(m_interstitialPlacementId));
        }
        return false;
    }

    private int minutesSinceSessionStart() {
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        long diff = currentTime - m_startTime;
        // Integer division truncates, so 125000 ms gives 2 minutes, and anything under 60000 ms
        // gives 0.
        long min = diff/(60*1000);
        return (int) min;
    }

    @Override
    public boolean hasSalamuAlikumAdToShow() { return false; }

    @Override
    public boolean hasRewardedVideo() {
        if (m_rewardedPlacementId == null)
            return false;
        // Unlike interstitials, rewarded availability has no install-age or session-age gate.
        return (m_isEnabled && Vungle.isInitialized() && Vungle.canPlayAd(m_rewardedPlacementId));
    }

    @Override
    public void requestNewRewardedVideo(boolean forceRequest) {
        if (m_rewardedPlacementId == null)
            return;
        // Same rule as the interstitial request: a load is posted only when forceRequest is true
        // and no rewarded ad is playable yet.
        if (Vungle.isInitialized() && needToLoadAd(m_rewardedPlacementId, forceRequest)) {
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    Vungle.loadAd(m_rewardedPlacementId, m_loadAdCallback);
                }
            });
        }
    }

    @Override
    public void loadRewardedVideo(RewardedVideoAdListener userRewardedVideoAdListener) {
        // Stored before playing so that m_rewardedPlayAdCallback reports to it; it replaces any
        // listener kept from an earlier rewarded play.
        m_userRewardedAdListener = userRewardedVideoAdListener;
        if ((m_rewardedPlacementId != null) && (Vungle.canPlayAd(m_rewardedPlacementId))) {
            Vungle.playAd(m_rewardedPlacementId, null, m_rewardedPlayAdCallback);
        }
        else if (m_userRewardedAdListener != null) {
            // With no ad ready, the caller gets onOpen and then onClose, but never onRewarded.
            m_userRewardedAdListener.onOpen();
            m_userRewardedAdListener.onClose();
        }
    }

    @Override
    public void pauseVideo(Activity activity) {
        /* NOP */
    }
    @Override
    public void resumeVideo(Activity activity) {
        /* NOP */
    }
    @Override
    public void distroyVideo(Activity activity) {
        /* NOP */
    }
//endregion IABSENGINE
}
