/*
 * Exercises the interstitial functions: init with a capping delay in seconds, requestInterstitial
 * to make an ad available, and loadInterstitial to show it, whose boolean tells whether a show
 * happened. Each test starts from a fresh runtime that is not yet initialised.
 */
package com.obdavik.tech.mediation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FullPageFunctionsTest {
    private AirRuntime runtime;

    @Before
    public void start() throws Exception {
        runtime = new AirRuntime();
    }

    private void init(int cappingSeconds) throws Exception {
        // The delay goes in as a JSON string under
        // general_settings.interstitial_capping_frequency; for example, 30 becomes "30".
        runtime.call("init", "{" + AirRuntime.ADMOB + ",\"general_settings\":{\"interstitial_capping_frequency\":\"" + cappingSeconds + "\"}}");
    }

    private boolean loadInterstitial() throws Exception {
        return runtime.call("loadInterstitial").getAsBool();
    }

    @Test
    public void loadInterstitialShowsTheRequestedAd() throws Exception {
        init(0);
        // No request is needed here, since init has already loaded an ad; the open and close log
        // lines show that the listener ran.
        assertTrue(loadInterstitial());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("LoadInterstitial at OnOpen")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("LoadInterstitial at onClose")));

        // Showing uses up the ad until requestInterstitial loads another one.
        assertFalse(runtime.mediator().hasFullPageAdToShow());
        runtime.call("requestInterstitial");
        assertTrue(runtime.mediator().hasFullPageAdToShow());
    }

    @Test
    public void loadInterstitialIsCappedByTheDelayAndByTheWindowCount() throws Exception {
        init(30);
        assertTrue(loadInterstitial());
        runtime.call("requestInterstitial");
        // With a 30-second delay, a second show right after the first is refused even though a new
        // ad was requested.
        assertFalse(loadInterstitial());

        // start() replaces the runtime, so this half begins uninitialised and uses a 0-second
        // delay.
        start();
        init(0);
        assertTrue(loadInterstitial());
        runtime.call("requestInterstitial");
        assertTrue(loadInterstitial());
        runtime.call("requestInterstitial");
        // The public constructor keeps two shows per one-second window.
        assertFalse(loadInterstitial());
    }

    @Test
    public void disableAdsStopsFullPageAdsUntilEnableAds() throws Exception {
        init(0);
        // disableAds blocks shows without discarding the ad: enableAds makes the ad that init
        // loaded showable again with no new request.
        runtime.call("disableAds");
        assertFalse(loadInterstitial());
        runtime.call("enableAds");
        assertTrue(loadInterstitial());
    }

    @Test
    public void loadInterstitialIsFalseWithNoAd() throws Exception {
        // Empty admob settings give no interstitial, so even the first load returns false.
        runtime.call("init", "{\"admob\":{}}");
        assertFalse(loadInterstitial());
    }
}
