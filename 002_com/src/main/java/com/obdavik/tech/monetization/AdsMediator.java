/*
 * Fans ad calls out to a list of ad engines and, for each show request, hands it to the first
 * engine in list order that reports a ready ad. One shared instance is built by getInstance;
 * building it reads frequency-capping limits from resources and posts creation of the engines to
 * the current thread's looper, so the engine list stays empty until that message runs. Full-page
 * ads must pass two caps first: a minimum gap since the last close, and a maximum count within a
 * time window, both kept in fields updated on load and on close. Banners remember the engine that
 * inserted them so later show and hide calls reach it. When nothing can be shown, the caller's
 * listener still gets onOpen then onClose.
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

public class AdsMediator
{
    /**
     * Selects which engine GetEngine returns; ADMOB entries also fill m_admobEngine, which is used
     * for the banner fallback, adaptive banners and native ads.
     */
    public enum AdEngineType {ADMOB, KIDDOZ, VUNGLE}
    private static final String TAG = "[AdsMediator]";

    /**
     * Only the first getInstance call builds this. Later calls return it unchanged and ignore
     * their context and engine list, until the context it was built for is destroyed.
     */
    private static AdsMediator m_instance     = null;

    /**
     * Engines in priority order: every has/load loop stops at the first match, so earlier entries
     * win. On the getInstance path createAdEngines fills it asynchronously.
     */
    private List<IAdsEngine> m_engines;
    /**
     * Holds the last ADMOB engine added and stays null when no ADMOB was requested; the fallback
     * banner, adaptive banner and native ads then do nothing.
     */
    IAdsEngine m_admobEngine;
    /**
     * The engine that most recently inserted a banner; showBanner and hideBanner act on it alone
     * and do nothing while it is null.
     */
    private IAdsEngine m_recentBannerEngine   = null;

    private Activity   m_context;
    private AnalyticsLogger m_analyticsLogger;

    /**
     * Minimum seconds between the close of one full-page ad and the next show, measured against
     * m_fullPageShowTime.
     */
    private int    m_inBetweenFullPageDelay;
    /**
     * Set when a wrapped full-page ad closes or a SalamuAlikum ad is loaded; while it is null,
     * isFullPageShowCapped never caps.
     */
    private Date   m_fullPageShowTime;
    /**
     * Stamped inside the posted request runnable, not at call time, so every call made before that
     * runnable runs passes the 20-second check.
     */
    private Date   m_lastRewardedRequestTime;
    private final int    m_inBetweenRewardedRequestDelay = 20;

    /**
     * Window cap: at most this many full-page loads while fewer than
     * m_fullPageShowWindowTimeInSeconds have passed since m_fullPageShowWindowStart. The initial
     * values 2 and 1 apply only on the public constructor path, which reads no resources.
     */
    private int    m_windowMaxFullPageShowCount = 2;
    private int    m_currentWindowFullPageShowCount;
    private int    m_fullPageShowWindowTimeInSeconds = 1;
    private Date   m_fullPageShowWindowStart;

    /**
     * Gates only loadFullPageAd and loadSalamuAlikumAd; banner, rewarded and request calls do not
     * check it.
     */
    private boolean m_isEnabled;

    public static AdsMediator getInstance(Activity context)
    {
        // Default engine set is ADMOB then VUNGLE, in that priority order.
        AdEngineType [] enginesToBuild = new AdEngineType[] {AdEngineType.ADMOB, AdEngineType.VUNGLE};
        return getInstance(context, enginesToBuild);
    }

    public static AdsMediator getInstance(Activity context, AdEngineType [] enginesToBuild)
    {
        // isDestroyed is checked on the stored context; a rebuild starts with new engines, empty
        // capping history and the enabled flag back on.
        if (m_instance == null || m_instance.m_context.isDestroyed())
        {
            m_instance = new AdsMediator(context, enginesToBuild);
        }
        return m_instance;
    }

    /**
     * Also stores context into m_context. KIDDOZ yields KidozServices' inert engine.
     */
    private IAdsEngine GetEngine(Activity context, AdEngineType engine)
    {
        m_context = context;
        switch (engine)
        {
            case KIDDOZ: return KidozServices.getInstance(m_context);
            case VUNGLE: return VungleServices.getInstance(m_context);
            // Any value other than KIDDOZ or VUNGLE, including ADMOB, yields AdmobServices.
            case ADMOB:
            default: return AdmobServices.getInstance(m_context);
        }
    }

    private AdsMediator(Activity context, AdEngineType [] enginesToBuild)
    {
        reset(context, enginesToBuild);
    }

    private void resetEngines()
    {
        // Every reset re-enables ads, so an earlier disableAds does not carry over.
        m_isEnabled = true;

        // Reuses the existing list when there is one; otherwise creates it, as happens on first
        // construction.
        if (m_engines != null)
            m_engines.clear();
        else
            m_engines = new ArrayList<>();
    }

    public int getFullPageAdsDelayFromResources()
    {
        TypedValue outValue = new TypedValue();
        // Resolves references (true) and reads the dimen as a float, then truncates toward zero: a
        // value of 30.7 gives 30 seconds.
        m_context.getResources().getValue(R.dimen.full_page_frequency_capping_seconds, outValue, true);
        int delayInSeconds = (int)outValue.getFloat();

        return delayInSeconds;
    }

    public int getFullPageMaxAdsNumberInWindowFromResources()
    {
        TypedValue outValue = new TypedValue();
        m_context.getResources().getValue(R.dimen.full_page_frequency_max_ads_number, outValue, true);
        int maxAdsNumberInWindow = (int)outValue.getFloat();

        return maxAdsNumberInWindow;
    }

    public int getFullPageMaxAdsWindowTimeFromResources()
    {
        TypedValue outValue = new TypedValue();
        m_context.getResources().getValue(R.dimen.full_page_frequency_max_ads_window, outValue, true);
        int maxAdsWindowTime = (int)outValue.getFloat();

        return maxAdsWindowTime;
    }

    /**
     * Clears all capping history, so nothing is capped until a close is recorded again.
     */
    private void resetFullPageAdCapping(int fullPageAdsDelay)
    {
        m_inBetweenFullPageDelay = fullPageAdsDelay;
        m_windowMaxFullPageShowCount = getFullPageMaxAdsNumberInWindowFromResources();
        m_fullPageShowWindowTimeInSeconds = getFullPageMaxAdsWindowTimeFromResources();

        m_fullPageShowTime = null;
        m_fullPageShowWindowStart = null;
        m_currentWindowFullPageShowCount = 0;
    }

    /**
     * Builds an instance directly from prebuilt engines, outside the singleton, adding the pairs
     * synchronously in list order. It creates no AnalyticsLogger, so logEvent is silent, and it
     * reads no capping resources, so the window limits keep their field defaults.
     */
    public AdsMediator(Activity context, ArrayList<Pair<AdEngineType, IAdsEngine>> engines, int fullPageAdsDelay)
    {
        Log.i(TAG, "at AdsMediator Constructor...");

        m_context = context;
        resetEngines();

        m_inBetweenFullPageDelay = fullPageAdsDelay;
        m_analyticsLogger        = null;
        AdEngineType engineType  = null;
        IAdsEngine engine        = null;

        for (int i = 0; i < engines.size(); i++) {
            engineType = engines.get(i).first;
            engine     = engines.get(i).second;
            m_engines.add(engine);
            if (engineType == AdEngineType.ADMOB) {
                m_admobEngine = engine;
            }
        }
    }

    /**
     * m_context must be set first because the capping resources are read through it.
     */
    private void reset(Activity context, final AdEngineType [] engines)
    {
        m_context = context;
        m_analyticsLogger = new AnalyticsLogger(context);

        resetEngines();
        resetFullPageAdCapping(getFullPageAdsDelayFromResources());

        // Create the engines later on the current thread's looper
        Handler handler = new Handler();
        // Because this is posted, the engines exist only once this message runs; has checks made
        // before then see an empty list and return false, and getBannerHeight returns 0.
        handler.post(new Runnable() {
            public void run(){
                createAdEngines(engines);
            }
        });
    }

    private void createAdEngines(AdEngineType [] engines)
    {
        // Engines are appended in the order given, and that order becomes the priority used by
        // every selection loop.
        for (AdEngineType engine:engines)
        {
            IAdsEngine curEngine = GetEngine(m_context, engine);
            m_engines.add(curEngine);

            if (engine == AdEngineType.ADMOB) {
                m_admobEngine = curEngine;
            }
        }
    }

    public void enableAds()
    {
        Log.i(TAG, "at enableAds...");
        m_isEnabled = true;
        // Forwarded to every engine, inert ones included.
        for (IAdsEngine engine : m_engines) {
            engine.enableAds();
        }
    }

    public void disableAds()
    {
        Log.i(TAG, "at disableAds...");
        m_isEnabled = false;
        for (IAdsEngine engine : m_engines) {
            engine.disableAds();
        }
    }

    public int getBannerHeight()
    {
        Log.i(TAG, "at getBannerHeight...");
        int height = 0;
        for (IAdsEngine engine : m_engines) {
            // The tallest engine wins, and with no engines the result is 0. Example: heights 50
            // and 90 give 90.
            height = Math.max(height, engine.getBannerHeight());
        }
        Log.i(TAG, "banner height is: " + Integer.toString(height));

        return height;
    }

    public void createBanner(boolean isAtBottom)
    {
        // Each call adds a new container to the layout; this method never removes earlier ones.
        RelativeLayout bannerLayout = buildBannerLayout();
        createBanner(bannerLayout, isAtBottom);
    }

    private RelativeLayout buildBannerLayout()
    {
        ViewGroup contentView = (ViewGroup)m_context.findViewById(android.R.id.content);
        // Requires the content view to have a first child that is a ViewGroup; the banner
        // container is sized to fill it.
        ViewGroup view = (ViewGroup)contentView.getChildAt(0);
        RelativeLayout bannerLayout = new RelativeLayout(m_context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(bannerLayout, params);

        return bannerLayout;
    }

    public void createAdaptiveBanner(boolean isAtBottom, final int height)
    {
        RelativeLayout bannerLayout = buildBannerLayout();
        createAdaptiveBanner(bannerLayout, isAtBottom, height);
    }

    public void createAdaptiveBanner(final RelativeLayout bannerLayout, final boolean isAtBottom, final int height)
    {
        Log.i(TAG, "at createAdaptiveBanner...");
        // Posted to the current looper, so when called on the same thread after getInstance it
        // runs after createAdEngines and sees m_admobEngine.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                if(m_admobEngine != null) {
                    // The cast relies on the ADMOB slot holding an AdmobServices, which GetEngine
                    // provides on the getInstance path.
                    AdmobServices admob = (AdmobServices) m_admobEngine;
                    admob.setAdaptiveBannerHeight(height);
                    admob.insertAdaptiveBanner(bannerLayout, isAtBottom);
                    m_recentBannerEngine = m_admobEngine;
                }
            }
        });
    }

    public void createBanner(final RelativeLayout bannerLayout, final boolean isAtBottom)
    {
        Log.i(TAG, "at createBanner...");
        // The first engine reporting a ready banner inserts it and becomes the target of show and
        // hide.
        for (IAdsEngine engine : m_engines) {
            if (engine.hasBannerAdToShow()) {
                Log.i(TAG, "at createBanner, engine: " + engine.toString() + " has a banner.");
                engine.insertBanner(bannerLayout, isAtBottom);
                m_recentBannerEngine = engine;
                return;
            }
        }
        // No valid ad.
        logEvent("ads_banner_not_available");
        // Falls back to AdMob even though it reported no ready banner, so a banner is still
        // inserted; nothing happens when there is no ADMOB engine.
        Log.i(TAG, "at createBanner, fallback Admob::insertBanner");
        if(m_admobEngine != null)
        {
            m_admobEngine.insertBanner(bannerLayout, isAtBottom);
            m_recentBannerEngine = m_admobEngine;
        }
    }

    private void logEvent(String event)
    {
        // The logger is null on the public constructor path.
        if (m_analyticsLogger != null) {
            m_analyticsLogger.logEvent(event);
        }
    }

    public void showBanner(final Boolean isAdaptiveBanner)
    {
        Log.i(TAG, "at showBanner...");
        if (m_recentBannerEngine != null) {
            Log.i(TAG, "at showBanner. showing banner from : " + m_recentBannerEngine.toString());
            m_recentBannerEngine.showBanner(isAdaptiveBanner);
        }
    }

    public void hideBanner(final Boolean isAdaptiveBanner)
    {
        Log.i(TAG, "at hideBanner...");
        if (m_recentBannerEngine != null) {
            m_recentBannerEngine.hideBanner(isAdaptiveBanner);
        }
    }

    private boolean isFullPageShowCapped()
    {
        Date currentTime = new Date();

        // A missing stamp counts as never displayed: after a load but before its close only the
        // window stamp exists, and nothing is capped.
        if (m_fullPageShowTime == null || m_fullPageShowWindowStart == null) // never displayed
            return false;

        // checking the capping delay
        int secondsPassedSinceLastShow = (int)((currentTime.getTime() - m_fullPageShowTime.getTime()) / 1000);
        if (secondsPassedSinceLastShow < m_inBetweenFullPageDelay) {
            return true;
        }

        // check only if the full page ad count threshold is reached
        int secondsSinceWindowStart = (int)((currentTime.getTime() - m_fullPageShowWindowStart.getTime()) / 1000);
        // Example: a limit of 2 per 60 s and a window opened 40 s ago with 2 loads give 40 < 60
        // and 2 >= 2, so the show is capped; once 60 s have passed the time test fails and the cap
        // lifts.
        if ((secondsSinceWindowStart < m_fullPageShowWindowTimeInSeconds) && (m_currentWindowFullPageShowCount >= m_windowMaxFullPageShowCount)) {
            Log.i(TAG, "FullpageAd is capped: secondsSinceWindowStart = " + secondsSinceWindowStart + "; m_fullPageShowWindowTimeInSeconds = " + m_fullPageShowWindowTimeInSeconds + "; m_currentWindowFullPageShowCount = " + m_currentWindowFullPageShowCount );
            return true;
        }

        return false;
    }

    public boolean hasFullPageAdToShow()
    {
        Log.i(TAG, "at hasFullPageAdToShow...");

        // Checks the caps but not m_isEnabled, which loadFullPageAd checks separately.
        if (isFullPageShowCapped()) {
            return false;
        }

        for (IAdsEngine engine : m_engines) {
            if (engine.hasFullPageAdToShow()) {
                Log.i(TAG, "at hasFullPageAdToShow, engine: " + engine.toString() + " hasFullPageAdToShow ");
                return true;
            }
        }

        Log.i(TAG, "at hasFullPageAdToShow, there is no FullPageAd to show !!!!");
        return false;
    }

    public void requestNewFullPageAd(final boolean forceRequest)
    {
        Log.i(TAG, "at requestNewFullPageAd...");
        Handler handler = new Handler();
        // Deferred to the looper; each engine gets the same forceRequest value.
        handler.post(new Runnable() {
            public void run(){
                for (IAdsEngine engine : m_engines) {
                    engine.requestNewFullPageAd(forceRequest);
                }
            }
        });
    }

    public void requestNewSalamuAlikumAd(final boolean forceRequest)
    {
        Log.i(TAG, "at requestNewSalamuAlikumAd...");
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run(){
                for (IAdsEngine engine : m_engines) {
                    engine.requestNewSalamuAlikumAd(forceRequest);
                }
            }
        });
    }

    public void requestNewRewardedVideo(final boolean forceRequest)
    {
      // Drops any call made within 20 s of the last performed request. Example: a request
      // performed 15 s ago gives 15 < 20, so this call returns without posting.
      if (null != m_lastRewardedRequestTime){
            Date currentTime = new Date();
            int secondsPassedSinceLastShow = (int)((currentTime.getTime() - m_lastRewardedRequestTime.getTime()) / 1000);

            if(secondsPassedSinceLastShow < m_inBetweenRewardedRequestDelay)
            {
                Log.i(TAG, "at rewarded was requested before less than " + m_inBetweenRewardedRequestDelay + " seconds; waiting for the next request...");
                return;
            }
        }

        Log.i(TAG, "at requestNewReqardedVideoAd...");
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run(){
                m_lastRewardedRequestTime = new Date();
                for (IAdsEngine engine : m_engines) {
                    engine.requestNewRewardedVideo(forceRequest);
                }
            }
        });
    }


    /*
     Randomly decides whether a full page ad is displayed, with the given percentage.
     */
    public boolean randomlyLoadFullPageAd(FullPageAdListener callerListener, int probabilityPercent)
    {
        // Example: probabilityPercent 30 and a draw of 31 skip the ad and only notify the
        // listener; a draw of 30 or less tries loadFullPageAd, which can still return false.
        int random = RandomService.rand(1, 100); // generates a number between 1 and 100.
        int probability = probabilityPercent;
        if (random <= probability)  // shows ad
            return loadFullPageAd(callerListener);

        //didn't show ad
        callAdListeners(callerListener);

        return false;
    }

    /**
     * Wraps the caller's listener so the close time feeds the delay cap; the caller is notified
     * before the stamp is taken.
     */
    private class FullPageAdListenerCappingHandler implements FullPageAdListener
    {
        //This listener is responsible to update frequency capping upon onClose.
        private FullPageAdListener m_callerListener;

        public FullPageAdListenerCappingHandler(FullPageAdListener callerListener)
        {
            m_callerListener = callerListener;
        }

        @Override
        public void onOpen() {
            if (m_callerListener != null)
                m_callerListener.onOpen();
        }

        @Override
        public void onClose() {
            if (m_callerListener != null)
                m_callerListener.onClose();

            // Stamped at close, so the delay cap counts from the dismissal rather than from the
            // load.
            m_fullPageShowTime = new Date();
        }
    }

    public boolean loadFullPageAd(FullPageAdListener callerListener)
    {
        // A refused load still fires onOpen and onClose on the caller's listener, so the caller's
        // flow continues.
        if ((isFullPageShowCapped() != false) || (false == m_isEnabled))
        {
            callAdListeners(callerListener);
            return false;
        }
        Log.i(TAG, "at loadFullPageAd...");

        final FullPageAdListener listener =  new FullPageAdListenerCappingHandler(callerListener);

        for (IAdsEngine engine : m_engines) {
            if (engine.hasFullPageAdToShow()) {
                Log.i(TAG, "at loadFullPageAd. engine: " + engine.toString() + " has a full page ad.");

                engine.loadFullPageAd(listener);
                // Counts the load in the current window at once, before the ad closes.
                updateCappingWindowState();
                return true;
            }
        }

        logEvent("ads_interstitial_not_available");
        callAdListeners(callerListener);
        // After a miss, forces a fresh request on every engine, posted to the looper.
        requestNewFullPageAd(true);

        return false;
    }

    /**
     * Opens a new window when none exists or the current one has expired, then counts this load.
     * Example with a 60 s window: loads at 0 s and 20 s give a count of 2; a load at 70 s resets
     * the start and the count becomes 1.
     */
    private void updateCappingWindowState()
    {
        Date currentTime = new Date();
        int secondsPassedSinceWindowStart;
        if (m_fullPageShowWindowStart == null)
            secondsPassedSinceWindowStart = Integer.MAX_VALUE; // never displayed
        else
            secondsPassedSinceWindowStart = (int) ((currentTime.getTime() - m_fullPageShowWindowStart.getTime()) / 1000);

        if (secondsPassedSinceWindowStart >= m_fullPageShowWindowTimeInSeconds)
        {
            m_fullPageShowWindowStart = currentTime;
            m_currentWindowFullPageShowCount = 0;
        }

        m_currentWindowFullPageShowCount++;
    }

    private void callAdListeners(FullPageAdListener listener)
    {
        if (listener != null)
        {
            // A synthetic open then close, so a caller waiting for onClose proceeds even though
            // nothing was shown.
            listener.onOpen();
            listener.onClose();
        }
    }

    public void loadSalamuAlikumAd(FullPageAdListener callerListener)
    {
        Log.i(TAG, "at loadSalamuAlikumAd...");
        if ((isFullPageShowCapped() != false)|| (false == m_isEnabled))
        {
            callAdListeners(callerListener);
            return;
        }

        for (IAdsEngine engine : m_engines) {
            if (engine.hasSalamuAlikumAdToShow()) {
                // Stamped at load, not at close, and the caller's listener is passed unwrapped;
                // the window count is not updated for this kind of ad.
                m_fullPageShowTime = new Date();
                engine.loadSalamuAlikumAd(callerListener);
                return ;
            }
        }

        logEvent("ads_welcome_not_available");
        callAdListeners(callerListener);
    }

    public boolean hasRewardedVideo()
    {
        if (m_engines.size() > 0){
            for (IAdsEngine engine : m_engines) {
                if (engine.hasRewardedVideo()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void loadRewardedVideo(RewardedVideoAdListener listener)
    {
        Log.i(TAG, "at loadRewardedVideo...");
        for (IAdsEngine engine : m_engines) {
            // The first engine with a ready video plays it; neither the caps nor m_isEnabled apply
            // here.
            if (engine.hasRewardedVideo()) {
                engine.loadRewardedVideo(listener);
                return ;
            }
        }

        logEvent("ads_rewarded_video_not_available");
        // Resolves to the RewardedVideoAdListener overload, which fires onOpen then onClose.
        callAdListeners(listener);
    }

    public boolean loadNativeAds(ViewGroup admobContainer)
    {
        Log.i(TAG, "at loadRewardedVideo...");
        if (m_admobEngine == null)
        {
            return false;
        }

        AdmobServices admob = (AdmobServices) this.m_admobEngine;
        // Native ads come only from the AdMob engine; false when there is none, otherwise
        // AdmobServices gives the result.
        return admob.loadNativeAd(admobContainer);
    }

    private void callAdListeners(RewardedVideoAdListener listener)
    {
        if (listener != null)
        {
            listener.onOpen();
            listener.onClose();
        }
    }

    public void pauseVideo(Activity activity)
    {
        // Lifecycle calls go to every engine in list order, inert ones included.
        for (IAdsEngine engine : m_engines) {
            engine.pauseVideo(activity);
        }
    }
    
    public void resumeVideo(Activity activity)
    {
        for (IAdsEngine engine : m_engines) {
            engine.resumeVideo(activity);
        }
    }
    
    public void distroyVideo(Activity activity)
    {
        for (IAdsEngine engine : m_engines) {
            engine.distroyVideo(activity);
        }
    }
}
