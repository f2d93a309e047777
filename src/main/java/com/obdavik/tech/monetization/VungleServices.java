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

/**
 * Single ad engine backed by the Vungle SDK. One instance per process is held in m_instance, and a
 * null placement id turns off that ad kind throughout.
 */
public class VungleServices implements IAdsEngine {
    private static final String LOG_TAG = "VungleService";
    private final Activity m_context;
    private final String m_appId;
    private final String m_bannerPlacmentId;
    private final String m_interstitialPlacementId;
    private final String m_rewardedPlacementId;
    private final int m_displayWidth;
    private VungleBanner m_bannerView;
    private long m_startTime;
    private boolean m_isEnabled;
    private FullPageAdListener m_userFullPageAdListener;
    private RewardedVideoAdListener m_userRewardedAdListener;

    /**
     * Set by the first getInstance call and replaced only once its activity is destroyed, so
     * arguments passed to later calls are ignored until then.
     */
    private static VungleServices m_instance = null;

    private VungleServices(Activity context, String appId, String bannerPlacementId, String interstitialPlacementId, String rewardedPlacementId) {
        m_context = context;
        m_appId = appId;
        m_bannerPlacmentId = bannerPlacementId;
        m_interstitialPlacementId = interstitialPlacementId;
        m_rewardedPlacementId = rewardedPlacementId;
        // Banner container width is captured once here, so a later rotation or resize does not
        // update it.
        m_displayWidth = (new DisplayService(m_context)).getWidth();
        m_bannerView = null;
        Init();
    }

    private void Init() {
        // Session start in epoch milliseconds, read by minutesSinceSessionStart to gate
        // interstitials.
        m_startTime = (new Date()).getTime(); // record start time

        enableAds();
        Log.i(LOG_TAG, "Init for: m_appId = " + m_appId + ", interstitialId = " + m_interstitialPlacementId + "; bannerId = " + m_bannerPlacmentId);

        // The application context is passed so the SDK does not hold the activity. Loads are
        // requested only after onSuccess, because requestNewFullPageAd does nothing until
        // Vungle.isInitialized() is true.
        Vungle.init(m_appId, m_context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(LOG_TAG, "Init success");
                // Initialization has succeeded and Vungle SDK is ready to serve ads
                requestNewFullPageAd(true);
                requestNewBannerAd();
            }

            @Override
            public void onError(VungleException throwable) {
                // Init failure is only logged, with no retry, so every Vungle.isInitialized() gate
                // stays closed for this process.
                Log.i(LOG_TAG, "Failed to init Vungle: " + throwable.getLocalizedMessage());
                // Initialization error occurred
            }

            @Override
            public void onAutoCacheAdAvailable(final String placementId) {
                Log.i(LOG_TAG, "At VungleService::Init ::onAutoCacheAdAvailable : " + placementId);
            }
        });
    }

    /**
     * Not synchronized, so it must be called from one thread, normally the UI thread.
     */
    public static IAdsEngine getInstance(Activity context, String appId, String bannerPlacementId, String interstitialPlacementId, String rewardedPlacementId) {
        if (m_instance == null || m_instance.m_context.isDestroyed()) {
            m_instance = new VungleServices(context, appId, bannerPlacementId, interstitialPlacementId, rewardedPlacementId);
        }
        return m_instance;
    }

    static IAdsEngine getInstance(Activity context) {
        String appId = context.getResources().getString(R.string.vungle_app_id);
        String placementId = context.getResources().getString(R.string.vungle_ad_placement_id);

        // The banner id is null, so banners are disabled. The same placement id serves both
        // interstitial and rewarded ads.
        return VungleServices.getInstance(context, appId, null, placementId, placementId);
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

    // ====================================================================================================
    @Override
    public void requestNewBannerAd() {
        // Uses the shared load callback, which only logs. Callers learn of readiness by polling
        // hasBannerAdToShow.
        if (m_bannerPlacmentId != null) {
            Banners.loadBanner(m_bannerPlacmentId, AdConfig.AdSize.BANNER, m_loadAdCallback);
        }
    }

    @Override
    public boolean hasBannerAdToShow() {
        return m_bannerPlacmentId != null && Banners.canPlayAd(m_bannerPlacmentId, AdConfig.AdSize.BANNER);
    }

    @Override
    public void showBanner(Boolean isAdaptiveBanner) {
        if (null != m_bannerView) {
            m_bannerView.setAdVisibility(true);
        }
    }

    @Override
    public void hideBanner(Boolean isAdaptiveBanner) {
        if (null != m_bannerView) {
            m_bannerView.setAdVisibility(false);
        }
    }

    @Override
    public int getBannerHeight() {
        // Height comes from the SDK's BANNER size constant, in dp, not from the loaded banner view;
        // it is returned in pixels.
        return (int) (AdConfig.AdSize.BANNER.getHeight() * m_context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void insertBanner(RelativeLayout mainLayout, boolean bBottom) {
        // Nothing is added to the layout unless a banner is ready. Each successful call adds a new
        // container to mainLayout, and the earlier banner's container is removed.
        if (hasBannerAdToShow()) {
            Log.i(LOG_TAG, "insertBanner; BannerHeight = " + getBannerHeight());

            RelativeLayout bannerContainer = new RelativeLayout(m_context);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(m_displayWidth, getBannerHeight());
            rlp.addRule(bBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            mainLayout.addView(bannerContainer, rlp);

            // The previous banner is destroyed before a new one is fetched, so only one banner
            // view is live at a time.
            if (m_bannerView != null) {
                m_bannerView.destroyAd();
                ViewGroup oldContainer = (ViewGroup) m_bannerView.getParent();
                ((ViewGroup) oldContainer.getParent()).removeView(oldContainer);
                m_bannerView = null;
            }

            m_bannerView = Banners.getBanner(m_bannerPlacmentId, AdConfig.AdSize.BANNER, m_bannerPlayAdCallback);
            bannerContainer.addView(m_bannerView);
        }
    }

    // ====================================================================================================
    @Override
    public void requestNewFullPageAd(boolean forceRequest) {
        if (null == m_interstitialPlacementId) {
            return;
        }

        // The load is posted through a Handler, so this must be called on a thread with a Looper,
        // because new Handler() binds to the current thread's looper.
        if (Vungle.isInitialized() && needToLoadAd(m_interstitialPlacementId, forceRequest)) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Vungle.loadAd(m_interstitialPlacementId, m_loadAdCallback);
                }
            });
        }
    }

    private boolean needToLoadAd(final String placementID, boolean forceRequest) {
        // Loads only for forced requests and only when nothing is cached yet, which avoids duplicate
        // loads for a placement that can already play.
        return placementID != null && forceRequest && !Vungle.canPlayAd(placementID);
    }

    @Override
    public void requestNewSalamuAlikumAd(boolean forceRequest) {
        // Passing false makes needToLoadAd fail, so this never triggers a load.
        this.requestNewFullPageAd(false);
    }

    @Override
    public void loadFullPageAd(FullPageAdListener callbackListener) {
        loadInterstitialAd(callbackListener);
    }

    private void loadInterstitialAd(FullPageAdListener callbackListener) {
        m_userFullPageAdListener = callbackListener;
        // When no ad is ready, the listener still gets onOpen followed by onClose at once, so
        // callers can always continue their flow after onClose.
        if (m_interstitialPlacementId != null && Vungle.canPlayAd(m_interstitialPlacementId)) {
            Vungle.playAd(m_interstitialPlacementId, null, m_interstitialPlayAdCallback);
        } else {
            if (null != m_userFullPageAdListener) {
                m_userFullPageAdListener.onOpen();
                m_userFullPageAdListener.onClose();
            }
        }
    }

    @Override
    public boolean hasFullPageAdToShow() {
        return hasInterstitialAdToShow();
    }

    private boolean hasInterstitialAdToShow() {
        if (m_interstitialPlacementId == null) {
            return false;
        }

        // Interstitials are withheld for the first 10 minutes after install and the first minute
        // of the session. For example, 10 minutes since install gives false, while 11 can pass.
        if (GeneralServices.GetMinutesSinceFirstInstallation(m_context) <= 10 || minutesSinceSessionStart() < 1) {
            return false;
        }

        // Unlike loadInterstitialAd, this also honours disableAds and initialization state.
        return m_isEnabled && Vungle.isInitialized() && Vungle.canPlayAd(m_interstitialPlacementId);
    }

    private int minutesSinceSessionStart() {
        long time = (new Date()).getTime();
        // Whole minutes, truncated. For example, 119,000 ms gives 1.
        int min = (int)((time - m_startTime) / (60 * 1000));
        return min;
    }

    // ====================================================================================================
    @Override
    public void loadSalamuAlikumAd(FullPageAdListener callbackListener) {
        // Mimics a shown-and-closed ad, so callers proceed as though one had played.
        if (callbackListener != null) {
            callbackListener.onOpen();
            callbackListener.onClose();
        }
    }

    @Override
    public boolean hasSalamuAlikumAdToShow() {
        return false; // at this point there is no salamu alikum ads
    }

    // ====================================================================================================
    @Override
    public boolean hasRewardedVideo() {
        if (m_rewardedPlacementId == null) {
            return false;
        }

        // The rewarded placement skips the install and session time gates that interstitials use.
        return m_isEnabled && Vungle.isInitialized() && Vungle.canPlayAd(m_rewardedPlacementId);
    }

    @Override
    public void requestNewRewardedVideo(boolean forceRequest) {
        if (m_rewardedPlacementId == null) {
            return;
        }

        if (Vungle.isInitialized() && needToLoadAd(m_rewardedPlacementId, forceRequest)) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Vungle.loadAd(m_rewardedPlacementId, m_loadAdCallback);
                }
            });
        }
    }

    @Override
    public void loadRewardedVideo(RewardedVideoAdListener callbackListener) {
        m_userRewardedAdListener = callbackListener;
        // Does not check m_isEnabled, so a rewarded ad plays even after disableAds when one is
        // ready.
        if (m_rewardedPlacementId != null && Vungle.canPlayAd(m_rewardedPlacementId)) {
            Vungle.playAd(m_rewardedPlacementId, null, m_rewardedPlayAdCallback);
        } else {
            if (null != m_userRewardedAdListener) {
                m_userRewardedAdListener.onOpen();
                m_userRewardedAdListener.onClose();
            }
        }
    }

    @Override
    public void distroyVideo(Activity act) {

    }

    @Override
    public void pauseVideo(Activity act) {

    }

    @Override
    public void reset(Activity act) {

    }

    @Override
    public void resumeVideo(Activity act) {

    }

    /**
     * Shared by banner, interstitial and rewarded loads. It only logs and notifies no listener.
     */
    private final LoadAdCallback m_loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Log.i(LOG_TAG, "loaded ad for placement = " + id);
            // Callback to notify when an ad becomes available for a particular placement
        }

        @Override
        public void onError(String id, VungleException throwable) {
            Log.i(LOG_TAG, "failed to load ad for placement = " + id + "; message = " + throwable.getLocalizedMessage());
            // Callback notifying that an ad for a placement failed to load.
        }
    };

    private final PlayAdCallback m_interstitialPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            if (null != m_userFullPageAdListener) {
                m_userFullPageAdListener.onOpen();
            }
            // Callback notifying that a Vungle Ad has successfully started.
        }

        @Override
        public void onAdEnd(String id) {
            // Both onAdEnd overloads call onClose, and the SDK invokes both, so the listener is
            // dropped once closed and hears onClose once.
            if (null != m_userFullPageAdListener) {
                m_userFullPageAdListener.onClose();
                m_userFullPageAdListener = null;
            }
            // Callback notifying that a Vungle Ad has finished
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            if (null != m_userFullPageAdListener) {
                m_userFullPageAdListener.onClose();
                m_userFullPageAdListener = null;
            }
        }

        @Override
        public void onAdClick(String id) {
            // Callback that notifies when an ad is clicked
        }

        @Override
        public void onAdLeftApplication(String id) {
            // Callback that notifies that an ad has resulted in the user leaving the application
        }

        @Override
        public void onAdRewarded(String id) {
            // Callback that notifies when a reward for a rewarded video has been earned
        }

        @Override
        public void onError(String id, VungleException throwable) {
            // onClose is called on play failure too, so the caller's flow goes on.
            Log.e(LOG_TAG, "failed to play ad : " + throwable.getMessage());
            if (null != m_userFullPageAdListener) {
                m_userFullPageAdListener.onClose();
                m_userFullPageAdListener = null;
            }
            // Callback notifying that a Vungle Ad was unable to be displayed.
        }

        @Override
        public void onAdViewed(String id) {
            // Callback that notifies when the ad's view has been registered.
        }
    };

    private final PlayAdCallback m_rewardedPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            if (null != m_userRewardedAdListener) {
                m_userRewardedAdListener.onOpen();
            }
            // Callback notifying that a Vungle Ad has successfully started.
        }

        @Override
        public void onAdEnd(String id) {
            if (null != m_userRewardedAdListener) {
                m_userRewardedAdListener.onClose();
            }
            // Callback notifying that a Vungle Ad has finished
        }

        // Unlike the interstitial callback, this overload does not call onClose, so the rewarded
        // close comes only from onAdEnd(String).
        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            // Callback notifying when a Vungle ad has finished playing
        }

        @Override
        public void onAdClick(String id) {
            // Callback that notifies when an ad is clicked
        }

        @Override
        public void onAdLeftApplication(String id) {
            // Callback that notifies that an ad has resulted in the user leaving the application
        }

        @Override
        public void onAdRewarded(String id) {
            // The reward is reported separately from onClose, so the listener may see both in
            // either order.
            if (null != m_userRewardedAdListener) {
                m_userRewardedAdListener.onRewarded();
            }
            // Callback that notifies when a reward for a rewarded video has been earned
        }

        @Override
        public void onError(String id, VungleException throwable) {
            Log.e(LOG_TAG, "failed to play ad : " + throwable.getMessage());
            // onClose is called on play failure too, so the caller's flow goes on.
            if (null != m_userRewardedAdListener) {
                m_userRewardedAdListener.onClose();
            }
            // Callback notifying that a Vungle Ad was unable to be displayed.
        }

        @Override
        public void onAdViewed(String id) {
            // Callback that notifies when the ad's view has been registered.
        }
    };

    private final PlayAdCallback m_bannerPlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            // Callback notifying that a Vungle Ad has successfully started.
        }

        @Override
        public void onAdEnd(String id) {
            // Callback notifying that a Vungle Ad has finished
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            // Callback notifying when a Vungle ad has finished playing
        }

        @Override
        public void onAdClick(String id) {
            // Callback that notifies when an ad is clicked
        }

        @Override
        public void onAdLeftApplication(String id) {
            // Callback that notifies that an ad has resulted in the user leaving the application
        }

        @Override
        public void onAdRewarded(String id) {
            // Callback that notifies when a reward for a rewarded video has been earned
        }

        @Override
        public void onError(String id, VungleException throwable) {
            Log.e(LOG_TAG, "failed to play ad : " + throwable.getMessage());
            // Callback notifying that a Vungle Ad was unable to be displayed.
        }

        @Override
        public void onAdViewed(String id) {
            // Callback that notifies when the ad's view has been registered.
        }
    };
}
