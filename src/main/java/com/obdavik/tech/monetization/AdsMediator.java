/*
 * Routes ad requests from app code to a list of ad engines and limits how often full-page ads are
 * shown. The singleton built through getInstance reads its capping settings from resources and
 * posts engine creation to the calling thread's Handler. The public constructor instead takes
 * ready engine pairs and a cooldown in seconds. Most calls either fan out to every engine or pick
 * the first engine that reports an ad ready; when none is ready, the caller's listener gets open
 * and close at once. Full-page capping shares state between isFullPageShowCapped,
 * updateCappingWindowState and the wrapping listener, which records the close time that starts
 * each cooldown.
 */
package com.obdavik.tech.monetization;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdavik.tech.forqanserviceslib.R;
import com.obdavik.tech.general.utils.AnalyticsLogger;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.general.utils.RandomService;
import com.obdavik.tech.general.utils.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdsMediator {
    private static final String TAG = "[AdsMediator]";

    public enum AdEngineType {
        ADMOB,
        KIDDOZ,
        VUNGLE,
    }

    private List<IAdsEngine> m_engines;
    private boolean m_isEnabled;
    private Activity m_context;
    private static AdsMediator m_instance;

    private Date m_lastRewardedRequestTime;
    /**
     * Minimum gap between rewarded-video request batches; requestNewRewardedVideo drops calls that
     * arrive sooner.
     */
    private final int m_inBetweenRewardedRequestDelay = 20; // second
    /**
     * Holds the engine paired with ADMOB. The banner fallback, adaptive banners and native ads go
     * only through it, and the latter two cast it to AdmobServices.
     */
    IAdsEngine m_admobEngine;
    /**
     * Set by whichever banner call inserted last; showBanner and hideBanner act only on this
     * engine and do nothing while it is null.
     */
    private IAdsEngine m_recentBannerEngine = null;

    // -- FullPage capping related code goes from hereee --
    private Date m_fullPageShowTime;
    /**
     * Cooldown that follows a full-page ad; it comes from resources on the singleton path or from
     * the constructor argument.
     */
    private int m_inBetweenFullPageDelay; // second
    /**
     * The singleton path replaces both window defaults from resources; the public constructor
     * keeps 2 shows per 1-second window.
     */
    private int m_windowMaxFullPageShowCount = 2;
    private int m_fullPageShowWindowTimeInSeconds = 1;
    private Date m_fullPageShowWindowStart;
    /**
     * Shows counted since m_fullPageShowWindowStart; the count goes up when an ad is loaded, not
     * when it closes.
     */
    private int m_currentWindowFullPageShowCount;
    private AnalyticsLogger m_analyticsLogger;


    private AdsMediator(Activity context, AdEngineType[] engines) {
        reset(context, engines);
    }


    /**
     * Builds a mediator from engines the caller already created, skipping the singleton and the
     * resource lookups. Capping uses the given cooldown, analytics events are dropped because the
     * logger stays null, and the last pair typed ADMOB becomes m_admobEngine.
     */
    public AdsMediator(Activity context, ArrayList<Pair<AdEngineType, IAdsEngine>> engines, int fullpageTimeCappingInSeconds) {
        Log.i(TAG, "at AdsMediator Constructor...");
        m_context = context;
        resetEngines();

        m_inBetweenFullPageDelay = fullpageTimeCappingInSeconds;
        m_analyticsLogger = null;

        for(int i = 0; i < engines.size(); i++) {
            AdEngineType type =  engines.get(i).first;
            IAdsEngine ads = engines.get(i).second;

            m_engines.add(ads);
            if (type == AdEngineType.ADMOB) {
                m_admobEngine = ads;
            }
        }
    }

    // ins't synchronized yel
    public static AdsMediator getInstance(Activity context) {
        return getInstance(context, new AdEngineType[]{AdEngineType.ADMOB, AdEngineType.VUNGLE});
    }
    public static AdsMediator getInstance(Activity context, AdEngineType[] engines) {
        // The first call's context and engine list win; later calls ignore both arguments until
        // that context is destroyed.
        if (m_instance == null || m_instance.m_context.isDestroyed()) {
            // Rebuilding here also drops the old engine list and capping counts along with the
            // destroyed activity.
            m_instance = new AdsMediator(context, engines);
        }
        return m_instance;
    }

    /**
     * Also rebinds m_context to the given activity. Each engine comes from its own getInstance,
     * and ADMOB shares the default branch.
     */
    private IAdsEngine GetEngine(Activity context, AdEngineType type) {
        m_context = context;
        switch (type){
            case KIDDOZ:
                return KidozServices.getInstance(m_context);
            case VUNGLE:
                return VungleServices.getInstance(m_context);

            case ADMOB:
            default:
                return AdmobServices.getInstance(m_context);
        }
    }

    /**
     * Re-enables ads and empties the list in place, so engines from an earlier setup are not kept.
     */
    private void resetEngines() {
        m_isEnabled = true;
        if (m_engines != null) {
            m_engines.clear();
        }
        else {
            m_engines = new ArrayList<>();
        }
    }


    public int getFullPageAdsDelayFromResources() {
        TypedValue outValue = new TypedValue();
        m_context.getResources().getValue(R.dimen.full_page_frequency_capping_seconds, outValue, true);
        // The int cast drops any fraction, so 30.5 becomes 30; the same holds for the two getters
        // below.
        return (int)outValue.getFloat();
    }
    public int getFullPageMaxAdsNumberInWindowFromResources() {
        TypedValue outValue = new TypedValue();
        m_context.getResources().getValue(R.dimen.full_page_frequency_max_ads_number, outValue, true);
        return (int)outValue.getFloat();
    }
    public int getFullPageMaxAdsWindowTimeFromResources() {
        TypedValue outValue = new TypedValue();
        m_context.getResources().getValue(R.dimen.full_page_frequency_max_ads_window, outValue, true);
        return (int)outValue.getFloat();
    }

        // full page frequency (capping) section
    private void resetFullPageAdCapping(int inBetweenFullPageDelay) {
        m_inBetweenFullPageDelay =  inBetweenFullPageDelay;
        m_windowMaxFullPageShowCount = getFullPageMaxAdsNumberInWindowFromResources();
        m_fullPageShowWindowTimeInSeconds = getFullPageMaxAdsWindowTimeFromResources();

        m_fullPageShowTime = null;
        m_fullPageShowWindowStart = null;
        m_currentWindowFullPageShowCount = 0;
    }

    private void reset(Activity context, final AdEngineType[] engines) {
        m_context = context;
        m_analyticsLogger = new AnalyticsLogger(context);
        resetEngines();
        resetFullPageAdCapping(getFullPageAdsDelayFromResources());

        // The Handler binds to the calling thread's looper, so engines are created after this call
        // returns. Until that task runs, m_engines is empty and every fan-out loop does nothing.
        Handler mainHandler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                createAdEngines(engines);
            }
        };
        mainHandler.post(myRunnable);
    }

    private void createAdEngines(final AdEngineType[] engines) {
        for(AdEngineType type : engines) {

            IAdsEngine ads = GetEngine(m_context, type);

            m_engines.add(ads);
            if (type == AdEngineType.ADMOB) {
                m_admobEngine = ads;
            }
        }
    }


    /**
     * Sets the flag that loadFullPageAd and loadSalamuAlikumAd check, then tells each engine.
     */
    public void enableAds() {
        Log.i(TAG, "at enableAds...");

        m_isEnabled = true;
        for (IAdsEngine ads : m_engines) {
            ads.enableAds();
        }
    }
    public void disableAds() {
        Log.i(TAG, "at disableAds...");

        m_isEnabled = false;
        for (IAdsEngine ads : m_engines) {
            ads.disableAds();
        }
    }


    /**
     * Reports the tallest banner any engine gives, or 0 when there are no engines.
     */
    public int getBannerHeight() {
        Log.i(TAG, "at getBannerHeight...");

        int maxBannersHeight = 0;
        for (IAdsEngine ads : m_engines) {
            int segmentBannerHeight = ads.getBannerHeight();
            maxBannersHeight = Math.max(maxBannersHeight, segmentBannerHeight);
        }

        Log.i(TAG, "banner height is: " + Integer.toString(maxBannersHeight));
        return maxBannersHeight;
    }

    /**
     * Builds a fresh overlay on each call, so repeated calls stack layouts on the root.
     */
    public void createBanner(boolean isAtBottom) {
        RelativeLayout bannerLayout = buildBannerLayout();
        createBanner(bannerLayout, isAtBottom);
    }


    private RelativeLayout buildBannerLayout() {
        // Assumes the activity's content view has a first child that is a ViewGroup; the new
        // RelativeLayout is added to it spanning the full width and height.
        ViewGroup body = (ViewGroup) m_context.findViewById(android.R.id.content);
        ViewGroup rootLayout = (ViewGroup) body.getChildAt(0);
        RelativeLayout bannerLayout = new RelativeLayout(m_context);
        rootLayout.addView(bannerLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return bannerLayout;
    }

    public void createAdaptiveBanner(boolean isAtBottom, int adBannerHeight) {

        RelativeLayout bannerLayout =  buildBannerLayout();
        createAdaptiveBanner(bannerLayout, isAtBottom, adBannerHeight);
    }

    public void createAdaptiveBanner(final RelativeLayout layout,final boolean isAtBottom, final int height) {
        Log.i(TAG, "at createAdaptiveBanner...");

        // Posted like engine creation, so the banner is inserted after this returns, and only if
        // an ADMOB engine exists by then. m_admobEngine must be an AdmobServices or the cast
        // throws.
        Handler mainHandler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                if (m_admobEngine != null) {
                    AdmobServices ads = (AdmobServices) m_admobEngine;
                    ads.setAdaptiveBannerHeight(height);
                    ads.insertAdaptiveBanner(layout, isAtBottom);
                    m_recentBannerEngine = m_admobEngine;
                }

            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * The first engine in list order that has a banner ready wins. Example: with engines [ADMOB,
     * VUNGLE] where only VUNGLE is ready, VUNGLE inserts the banner and becomes
     * m_recentBannerEngine.
     */
    public void createBanner(RelativeLayout layout, boolean isAtBottom) {
        Log.i(TAG, "at createBanner...");

        for (IAdsEngine ads : m_engines) {
            if (ads.hasBannerAdToShow()) {
                Log.i(TAG, "at createBanner, engine: " + ads.toString() + " has a banner.");

                ads.insertBanner(layout, isAtBottom);
                m_recentBannerEngine = ads;
                return;
            }
        }

        logEvent("ads_banner_not_available");

        // When no engine has a banner ready, the ADMOB engine inserts anyway and becomes the
        // engine that show and hide act on.
        Log.i(TAG, "at createBanner, fallback Admob::insertBanner");
        if (m_admobEngine != null) {
            m_admobEngine.insertBanner(layout, isAtBottom);
            m_recentBannerEngine = m_admobEngine;
        }
    }


    /**
     * Skips silently when no logger exists, as on the public-constructor path.
     */
    private void logEvent(String name) {
        if (m_analyticsLogger != null) {
            m_analyticsLogger.logEvent(name);
        }
    }

    public void showBanner(Boolean isAdaptiveBanner) {
        Log.i(TAG, "at showBanner...");

        if (m_recentBannerEngine != null) {
            Log.i(TAG, "at showBanner. showing banner from : " + m_recentBannerEngine.toString());
            m_recentBannerEngine.showBanner(isAdaptiveBanner);
        }
    }

    public void hideBanner(Boolean isAdaptiveBanner) {
        Log.i(TAG, "at hideBanner...");

        if (m_recentBannerEngine != null) {
            m_recentBannerEngine.hideBanner(isAdaptiveBanner);
        }
    }

    /**
     * Makes two checks in order. Example with a 60 s cooldown, a 600 s window and a max of 2: a
     * close 30 s ago caps. A close 90 s ago, with the window opened 100 s ago and 2 shows counted,
     * also caps; the same at 700 s passes because the window has expired. Nothing is capped until
     * both a close time and a window start exist.
     */
    private boolean isFullPageShowCapped() {
        Date now = new Date();
        int secondsDiff = 0;

        if ((m_fullPageShowTime == null) || (m_fullPageShowWindowStart == null)) {
            return false;
        }

        // check if there is a cooloff req
        secondsDiff = (int)((now.getTime() - m_fullPageShowTime.getTime()) / 1000);
        if (secondsDiff < m_inBetweenFullPageDelay) {
            return true;
        }

        //check if we are at limit
        secondsDiff = (int)((now.getTime() - m_fullPageShowWindowStart.getTime()) / 1000);
        if (secondsDiff < m_fullPageShowWindowTimeInSeconds) {
            if (m_currentWindowFullPageShowCount >= m_windowMaxFullPageShowCount) {
                Log.i(TAG, "FullpageAd is capped"
                        + ": secondsSinceWindowStart = " + Integer.toString(secondsDiff)
                        + "; m_fullPageShowWindowTimeInSeconds = " + Integer.toString(m_fullPageShowWindowTimeInSeconds)
                        + "; m_currentWindowFullPageShowCount = " + Integer.toString(m_currentWindowFullPageShowCount));
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike loadFullPageAd, this does not consult m_isEnabled, so it can report true while ads
     * are disabled.
     */
    public boolean hasFullPageAdToShow() {
        Log.i(TAG, "at hasFullPageAdToShow...");

        if (this.isFullPageShowCapped()) {
            return false;
        }

        for (IAdsEngine ads : m_engines) {
            if (ads.hasFullPageAdToShow()) {
                Log.i(TAG, "at hasFullPageAdToShow, engine: " + ads.toString() + " hasFullPageAdToShow ");
                return true;
            }
        }

        Log.i(TAG, "at hasFullPageAdToShow, there is no FullPageAd to show !!!!");
        return false;
    }


    public void requestNewFullPageAd(final boolean forceRequest) {
        Log.i(TAG, "at requestNewFullPageAd...");

        // Each engine gets the same forceRequest flag, and the work is deferred to the calling
        // thread's looper.
        Handler mainHandler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (IAdsEngine ads : m_engines) {
                    ads.requestNewFullPageAd(forceRequest);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    public void requestNewSalamuAlikumAd(final boolean forceRequest) {
        Log.i(TAG, "at requestNewSalamuAlikumAd...");

        Handler mainHandler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (IAdsEngine ads : m_engines) {
                    ads.requestNewSalamuAlikumAd(forceRequest);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    public void requestNewRewardedVideo(final boolean forceRequest) {
        // Throttles whole request batches: a call 12 s after the last recorded one returns
        // silently, while one after 25 s goes ahead. The time is recorded when the posted task
        // runs, not here.
        if (m_lastRewardedRequestTime != null) {
            Date nowTime = new Date();
            int secondsSinceLast = (int)((nowTime.getTime() - m_lastRewardedRequestTime.getTime()) / 1000);
            if (secondsSinceLast < m_inBetweenRewardedRequestDelay) {
                Log.i(TAG, "at rewarded was requested before less than " + m_inBetweenRewardedRequestDelay + " seconds; waiting for the next request...");
                return;
            }
        }
        Log.i(TAG, "at requestNewReqardedVideoAd...");

        Handler mainHandler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                m_lastRewardedRequestTime = new Date();
                for (IAdsEngine ads : m_engines) {
                    ads.requestNewRewardedVideo(forceRequest);
                }
            }
        };
        mainHandler.post(myRunnable);
    }


    public boolean randomlyLoadFullPageAd(FullPageAdListener listener, int percentage)
    {
        // Example: a percentage of 30 and a draw of 25 go on to loadFullPageAd. A draw of 31 skips
        // the ad but still fires the listener.
        int randomNum = RandomService.rand(1, 100);
        if (randomNum <= percentage) {
            return loadFullPageAd(listener);
        }
        else {
            callAdListeners(listener);
            return false;
        }
    }

    public boolean loadFullPageAd(FullPageAdListener listener) {

        // Capped or disabled calls still run the listener, so callers waiting on onClose keep
        // going.
        if (this.isFullPageShowCapped() || !m_isEnabled) {
            callAdListeners(listener);
            return false;
        }
        Log.i(TAG, "at loadFullPageAd...");

        for (IAdsEngine ads : m_engines) {
            if (ads.hasFullPageAdToShow()) {
                Log.i(TAG, "at loadFullPageAd. engine: " + ads.toString() + " has a full page ad.");

                // The wrapper forwards callbacks and records the close time that starts the
                // cooldown. The window count goes up right away, so a show counts even before it
                // closes.
                ads.loadFullPageAd(new FullPageAdListenerCappingHandler(listener));
                updateCappingWindowState();

                return true;
            }
        }

        logEvent("ads_interstitial_not_available");
        callAdListeners(listener);
        // Nothing was ready, so a forced request is started at once for the next attempt.
        requestNewFullPageAd(true);

        return false;
    }

    /**
     * Starting at Integer.MAX_VALUE makes the first call open a window. Example with a 600 s
     * window: a start 700 s ago resets the count to 0 and then increments it to 1, while a start
     * 200 s ago with a count of 1 gives 2.
     */
    private void updateCappingWindowState() {
        Date now = new Date();
        int secondsSinceWindowStart = Integer.MAX_VALUE;

        if (m_fullPageShowWindowStart != null) {
            secondsSinceWindowStart = (int)((now.getTime() - m_fullPageShowWindowStart.getTime()) / 1000);
        }

        if (secondsSinceWindowStart >= m_fullPageShowWindowTimeInSeconds) {
            m_fullPageShowWindowStart = now;
            m_currentWindowFullPageShowCount = 0;
        }

        m_currentWindowFullPageShowCount++;
    }

    /**
     * Fires open and then close at once, letting callers treat a skipped ad like one that was
     * shown and dismissed.
     */
    private void callAdListeners(FullPageAdListener listener) {
        if (listener != null) {
            listener.onOpen();
            listener.onClose();
        }
    }

    /**
     * Shares the full-page cooldown but sets m_fullPageShowTime at load rather than at close. It
     * passes the caller's listener unwrapped and never touches the window count.
     */
    public void loadSalamuAlikumAd(FullPageAdListener listener) {
        Log.i(TAG, "at loadSalamuAlikumAd...");
        if (this.isFullPageShowCapped() || !m_isEnabled) {
            callAdListeners(listener);
            return;
        }

        for (IAdsEngine ads : m_engines) {
            if (ads.hasSalamuAlikumAdToShow()) {
                m_fullPageShowTime = new Date();
                ads.loadSalamuAlikumAd(listener);
                return;
            }
        }

        logEvent("ads_welcome_not_available");
        callAdListeners(listener);
    }

    public boolean hasRewardedVideo() {
        for (IAdsEngine ads : m_engines) {
            if (ads.hasRewardedVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has no capping or m_isEnabled check; it picks the first engine with a video ready, or else
     * runs the listener at once.
     */
    public void loadRewardedVideo(RewardedVideoAdListener listener) {

        Log.i(TAG, "at loadRewardedVideo...");

        for (IAdsEngine ads : m_engines) {
            if (ads.hasRewardedVideo()) {
                ads.loadRewardedVideo(listener);
                return;
            }
        }

        logEvent("ads_rewarded_video_not_available");
        callAdListeners(listener);
    }


    public boolean loadNativeAds(ViewGroup adView) {

        Log.i(TAG, "at loadRewardedVideo...");

       // Needs an ADMOB engine, and that engine must be an AdmobServices for the cast to succeed.
       if (m_admobEngine == null) {
           return false;
       }
        return ((AdmobServices) m_admobEngine).loadNativeAd(adView);
    }


    private void callAdListeners(RewardedVideoAdListener listener) {
        if (listener != null) {
            listener.onOpen();
            listener.onClose();
        }
    }


    /**
     * Lifecycle calls go to every engine with the activity passed in, not m_context.
     */
    public void pauseVideo(Activity context) {

        for (IAdsEngine ads : m_engines) {
            ads.pauseVideo(context);
        }
    }
    public void resumeVideo(Activity context){
        for (IAdsEngine ads : m_engines) {
            ads.resumeVideo(context);
        }
    }
    public void distroyVideo(Activity context){
        for (IAdsEngine ads : m_engines) {
            ads.distroyVideo(context);
        }
    }
    // full page size callbacks class
    private class FullPageAdListenerCappingHandler implements  FullPageAdListener {
        private FullPageAdListener m_callerListener;
        public FullPageAdListenerCappingHandler(FullPageAdListener listener) {
            m_callerListener = listener;
        }

        @Override
        public void onOpen() {
            if (m_callerListener != null) {
                m_callerListener.onOpen();
            }
        }

        @Override
        public void onClose() {
            if (m_callerListener != null) {
                m_callerListener.onClose();
            }

            // Stamped after the caller's onClose, and also when there is no caller listener, so
            // the cooldown runs from dismissal.
            m_fullPageShowTime = new Date();
        }
    }

}
