/*
 * Tests AdsMediator both directly and through the extension: getInstance per activity, engines
 * built on the main looper, full-page capping from resources, the welcome ad, random full-page
 * shows, native ads, and Vungle as the banner and rewarded video engine, including when Vungle
 * fails to play. The listener appends open and close to calls, so tests can count what reached it.
 * AirRuntime.idle runs queued looper work, so checks before and after it separate what getInstance
 * does at once from what it does later.
 */
package com.obdavik.tech.monetization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.obdavik.tech.general.utils.FullPageAdListener;
import com.obdavik.tech.mediation.AirRuntime;
import com.obdavik.tech.mediation.MediationEvents;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsMediatorTest {
    private AirRuntime runtime;
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final FullPageAdListener listener = new FullPageAdListener() {
        @Override
        public void onOpen() {
            calls.add("open");
        }

        @Override
        public void onClose() {
            calls.add("close");
        }
    };

    @Before
    public void start() throws Exception {
        runtime = new AirRuntime();
    }

    /** The first view in the first banner layout the mediator added to the activity's stage. */
    private static ViewGroup firstBannerContainer(Activity activity) {
        // The stage is the content view's first child; the first banner layout is the stage's
        // first child, and the container is that layout's first child.
        ViewGroup stage = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) ((ViewGroup) stage.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void getInstanceBuildsEnginesAfterTheLooperAndCapsByTheResourceDelay() throws Exception {
        AdsMediator mediator = AdsMediator.getInstance(runtime.activity);
        // The engines are built in queued work, so the height stays 0 until the looper runs.
        assertEquals(0, mediator.getBannerHeight());
        AirRuntime.idle();
        // 50 is the smart banner height on the default 470dp screen at density 1.
        assertEquals(50, mediator.getBannerHeight());
        // A 30-second capping delay is read from resources.
        assertEquals(30, mediator.getFullPageAdsDelayFromResources());

        mediator.requestNewFullPageAd(true);
        AirRuntime.idle();
        assertTrue(mediator.loadFullPageAd(listener));
        mediator.requestNewFullPageAd(true);
        AirRuntime.idle();
        // The second show, right after the first, is refused by the 30-second delay, yet the
        // listener is still opened and closed, which gives four entries.
        assertFalse(mediator.loadFullPageAd(listener));
        assertEquals(Arrays.asList("open", "close", "open", "close"), calls);
    }

    @Test
    public void aKidozEngineIsPassedOver() throws Exception {
        // Even with KIDDOZ first in the array, the mediator reports a 50 px banner height once ads
        // are enabled.
        AdsMediator mediator = AdsMediator.getInstance(runtime.activity,
                new AdsMediator.AdEngineType[]{AdsMediator.AdEngineType.KIDDOZ, AdsMediator.AdEngineType.VUNGLE});
        AirRuntime.idle();
        mediator.enableAds();
        assertEquals(50, mediator.getBannerHeight());
    }

    @Test
    public void getInstanceIsBuiltAgainForANewActivityOnceTheOldIsDestroyed() throws Exception {
        AdsMediator first = AdsMediator.getInstance(runtime.activity);
        AirRuntime.idle();
        // recreate destroys the old activity and returns a new one, so getInstance for it must
        // build a new mediator whose banners use the new activity as their context.
        Activity next = runtime.controller.recreate().get();
        AdsMediator second = AdsMediator.getInstance(next);
        AirRuntime.idle();
        assertNotSame(first, second);
        second.createBanner(true);
        assertSame(next, firstBannerContainer(next).getContext());
    }

    @Test
    public void welcomeAdShowsOnceRequestedAndItsAbsenceIsLogged() throws Exception {
        AdsMediator mediator = AdsMediator.getInstance(runtime.activity);
        AirRuntime.idle();
        // Before requestNewSalamuAlikumAd nothing is available: the load logs a message ending in
        // ads_welcome_not_available and still opens and closes the listener.
        mediator.loadSalamuAlikumAd(listener);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("ads_welcome_not_available")));

        mediator.requestNewSalamuAlikumAd(true);
        AirRuntime.idle();
        assertTrue(AdmobServices.getInstance(runtime.activity).hasSalamuAlikumAdToShow());
        // Showing consumes the welcome ad, so AdmobServices no longer has one.
        mediator.loadSalamuAlikumAd(listener);
        assertFalse(AdmobServices.getInstance(runtime.activity).hasSalamuAlikumAdToShow());
        assertEquals(Arrays.asList("open", "close", "open", "close"), calls);
    }

    @Test
    public void randomlyLoadFullPageAdLoadsWithinThePercentage() throws Exception {
        AdsMediator mediator = AdsMediator.getInstance(runtime.activity);
        mediator.requestNewFullPageAd(true);
        AirRuntime.idle();
        // With 0 percent no show happens, yet the listener is opened and closed once; with 100 the
        // requested ad is shown.
        assertFalse(mediator.randomlyLoadFullPageAd(listener, 0));
        assertEquals(Arrays.asList("open", "close"), calls);
        assertTrue(mediator.randomlyLoadFullPageAd(listener, 100));
    }

    @Test
    public void loadNativeAdsPutsANativeAdInTheContainer() throws Exception {
        AdsMediator mediator = AdsMediator.getInstance(runtime.activity);
        ViewGroup container = new FrameLayout(runtime.activity);
        // Before the looper runs, no native ad is placed; after idle, a NativeAdView becomes the
        // container's first child.
        assertFalse(mediator.loadNativeAds(container));
        AirRuntime.idle();
        assertTrue(mediator.loadNativeAds(container));
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void vungleServesBannerAndRewardedVideoButHoldsInterstitialsInTheFirstMinute() throws Exception {
        // The admob section is empty, so Vungle serves the banner.
        runtime.call("init", "{\"admob\":{}," + AirRuntime.VUNGLE + "}");
        runtime.call("createBanner", true);
        ViewGroup bannerContainer = firstBannerContainer(runtime.activity);
        assertTrue(bannerContainer.getChildAt(0) instanceof VungleBanner);
        // 50dp at density 2.
        assertEquals(100, bannerContainer.getLayoutParams().height);
        // The mediator also reports the height in pixels, the same 100.
        assertEquals(100, runtime.mediator().getBannerHeight());

        runtime.call("requestRewardedVideo");
        runtime.call("loadRewardedVideo");
        assertEquals(Arrays.asList(MediationEvents.REWARDED_VIDEO_OPENED, MediationEvents.REWARDED_VIDEO_REWARDED,
                MediationEvents.REWARDED_VIDEO_CLOSED), runtime.events);

        // Vungle reports placement vi as playable, yet loadInterstitial through the extension
        // returns false, while a direct VungleServices call opens and closes the listener.
        assertTrue(Vungle.canPlayAd("vi"));
        assertFalse(runtime.call("loadInterstitial").getAsBool());
        VungleServices.getInstance(runtime.activity, null, null, null, null).loadFullPageAd(listener);
        assertEquals(Arrays.asList("open", "close"), calls);
    }

    @Test
    @Config(shadows = VunglePlayFailure.class, instrumentedPackages = "com.vungle.warren")
    public void vunglePlayFailureStillClosesTheListeners() throws Exception {
        runtime.call("init", "{\"admob\":{}," + AirRuntime.VUNGLE + "}");
        runtime.call("requestRewardedVideo");
        runtime.call("loadRewardedVideo");
        // A play error sends only the closed event, with no opened or rewarded event.
        assertEquals(Arrays.asList(MediationEvents.REWARDED_VIDEO_CLOSED), runtime.events);
        VungleServices.getInstance(runtime.activity, null, null, null, null).loadFullPageAd(listener);
        // The direct full-page call likewise closes the listener without opening it.
        assertEquals(Arrays.asList("close"), calls);
    }

    @Test
    public void afterTheActivityIsRecreatedBannersGoToTheNewOne() throws Exception {
        runtime.call("init", "{\"admob\":{}," + AirRuntime.VUNGLE + "}");
        Activity next = runtime.controller.recreate().get();
        // The context is given the new activity before createBanner, so the banner container is
        // built in that activity.
        runtime.context.setActivity(next);
        runtime.call("createBanner", true);
        ViewGroup bannerContainer = firstBannerContainer(next);
        assertSame(next, bannerContainer.getContext());
        assertTrue(bannerContainer.getChildAt(0) instanceof VungleBanner);
    }
}
