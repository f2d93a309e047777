/*
 * Checks how the extension starts: the launcher activity and its stage ViewGroup, the exact set of
 * function names MediationExtension registers, what init builds from its JSON argument, how it
 * answers bad input, and the immersive full-screen flags. Each test makes its own AirRuntime, so
 * no mediator exists until init is called.
 */
package com.obdavik.tech.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obdavik.tech.OwisPuzzles.free.AIRAppEntry;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExtensionStartTest {
    /**
     * These are the flags setFullScreen must set; the tests mask the decor's visibility with them,
     * so other flags do not affect the checks.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

    @Test
    public void appEntryIsTheLauncherAndGivesTheStageViewGroup() throws Exception {
        AirRuntime runtime = new AirRuntime();
        // The launch intent for the app's package must resolve to AIRAppEntry.
        Intent launch = runtime.activity.getPackageManager().getLaunchIntentForPackage("com.obdavik.tech.OwisPuzzles.free");
        assertEquals(AIRAppEntry.class.getName(), launch.getComponent().getClassName());
        ViewGroup content = runtime.activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ViewGroup);
    }

    @Test
    public void extensionRegistersTheSeventeenFunctions() {
        // The set comparison ignores order but fails on any name added, dropped or renamed; there
        // are seventeen in all.
        assertEquals(new HashSet<>(Arrays.asList("init", "enableAds", "disableAds", "showBanner", "hideBanner",
                        "getBannerHeight", "createBanner", "createAdaptiveBanner", "requestInterstitial", "loadInterstitial",
                        "loadRewardedVideo", "pauseVideo", "destroyVideo", "resumeVideo", "hasRewardedVideo",
                        "requestRewardedVideo", "setFullScreen")),
                new MediationExtension().createContext("").getFunctions().keySet());
    }

    @Test
    public void initBuildsTheMediatorWithItsEnginesAndLoadsAFullPageAd() throws Exception {
        AirRuntime runtime = new AirRuntime();
        // init returns true, and with both engines listed a full-page ad is already available once
        // it returns.
        assertEquals(true, runtime.call("init", "{" + AirRuntime.ADMOB + "," + AirRuntime.VUNGLE + "}").getAsBool());
        assertTrue(runtime.mediator().hasFullPageAdToShow());
        MediationExtensionContext context = (MediationExtensionContext) runtime.context;
        // The parsed keys are kept per provider and then per placement name, as nested maps.
        assertEquals("vr", context.get_adsProvidersKeys().get("vungle").get("rewarded_video"));
        assertEquals("w", context.get_adsProvidersKeys().get("admob").get("welcome"));
    }

    @Test
    public void initWithoutAdmobMediatesTheOtherEngines() throws Exception {
        AirRuntime runtime = new AirRuntime();
        // With no admob section, a rewarded video can still be requested and reported through the
        // other engine.
        runtime.call("init", "{" + AirRuntime.VUNGLE + "}");
        runtime.call("requestRewardedVideo");
        assertTrue(runtime.call("hasRewardedVideo").getAsBool());
    }

    @Test
    public void initWithBadJsonIsLoggedAndAWrongArgumentReturnsNull() throws Exception {
        AirRuntime runtime = new AirRuntime();
        // Invalid JSON does not throw: init still returns true, logs under the context's TAG and
        // builds no mediator.
        assertEquals(true, runtime.call("init", "not json").getAsBool());
        assertTrue(ShadowLog.getLogsForTag(MediationExtensionContext.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("the parameter to the constructor should be in JSON format")));
        assertNull(runtime.mediator());
        // A non-string argument makes init return null instead of true.
        assertNull(runtime.call("init", 42));
    }

    @Test
    public void setFullScreenHidesTheSystemBarsAndFocusHidesThemAgain() throws Exception {
        AirRuntime runtime = new AirRuntime();
        View decor = runtime.activity.getWindow().getDecorView();
        // setFullScreen takes effect even before init has run.
        runtime.call("setFullScreen");
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        runtime.call("init", "{" + AirRuntime.ADMOB + "}");
        // The flags are cleared by hand; after init, a focus gain through the window callback must
        // set them again.
        decor.setSystemUiVisibility(0);
        runtime.activity.getWindow().getCallback().onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    }
}
