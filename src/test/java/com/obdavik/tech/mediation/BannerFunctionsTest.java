/*
 * Drives the extension's banner functions through AirRuntime.call, after each test's setup has run
 * init with the AdMob settings, then checks the views the mediator adds to the activity's stage.
 * stage() reaches the stage ViewGroup under the content view, and lastBanner() reads the newest
 * layout added to it, so each check must come right after the call that made that banner. Layout
 * rules, pixel heights, visibility and detachment are all read straight off the views.
 */
package com.obdavik.tech.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.obdavik.tech.monetization.AdmobServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerFunctionsTest {
    private AirRuntime runtime;

    @Before
    public void start() throws Exception {
        runtime = new AirRuntime();
        // init must run before any banner call, since the banner functions act through the
        // mediator that init builds.
        runtime.call("init", "{" + AirRuntime.ADMOB + "}");
    }

    private ViewGroup stage() {
        // The stage is the first child of android.R.id.content; the mediator adds its banner
        // layouts beneath it.
        return (ViewGroup) ((ViewGroup) runtime.activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The banner inside the last banner layout the mediator added to the stage, or null. */
    private View lastBanner() {
        // Takes the highest index, so after two createBanner calls it reads the second call's
        // layout; an empty stage gives getChildAt(-1), which is null, and a NullPointerException
        // on the next line.
        ViewGroup layout = (ViewGroup) stage().getChildAt(stage().getChildCount() - 1);
        // A layout with no child means no banner was inserted, which is what
        // withNoBannerIdNothingIsInserted expects.
        return layout.getChildCount() == 0 ? null : layout.getChildAt(0);
    }

    private static int rule(View banner, int verb) {
        // getRule returns RelativeLayout.TRUE, which is -1, when the verb is set on the banner's
        // layout parameters.
        return ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(verb);
    }

    @Test
    public void createBannerPutsTheBannerAtTheBottomOrTop() throws Exception {
        runtime.call("createBanner", true);
        View banner = lastBanner();
        assertTrue(banner instanceof AdView);
        // true places the banner at the parent's bottom, and false places it at the top.
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));

        runtime.call("createBanner", false);
        assertEquals(RelativeLayout.TRUE, rule(lastBanner(), RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void createAdaptiveBannerHasTheGivenHeight() throws Exception {
        runtime.call("createAdaptiveBanner", true, 60);
        View banner = lastBanner();
        float density = runtime.activity.getResources().getDisplayMetrics().density;
        // The height argument is in dp: at density 1, 60 becomes 60 px, and at density 2 it would
        // be 120; the mediator's reported banner height must match it.
        assertEquals(Math.round(60 * density), banner.getLayoutParams().height);
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(Math.round(60 * density), runtime.mediator().getBannerHeight());
    }

    @Test
    public void showAndHideBannerSetTheChosenBannersVisibility() throws Exception {
        runtime.call("createBanner", true);
        View banner = lastBanner();
        runtime.call("createAdaptiveBanner", false, 50);
        View adaptive = lastBanner();

        // The argument picks the banner: false picks the one made by createBanner and true the
        // adaptive one, and each call leaves the other banner's visibility unchanged.
        runtime.call("hideBanner", false);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, adaptive.getVisibility());
        runtime.call("hideBanner", true);
        assertEquals(View.GONE, adaptive.getVisibility());
        runtime.call("showBanner", false);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void getBannerHeightIsTheSmartBannerHeightInPixels() throws Exception {
        // Called before any banner exists; the result must still equal AdmobServices' smart banner
        // height for this activity.
        int height = runtime.call("getBannerHeight").getAsInt();
        assertEquals(AdmobServices.getSmartBannerHeight(runtime.activity), height);
        // Robolectric's default screen is 470dp high at density 1: a 50dp smart banner.
        assertEquals(50, height);
    }

    @Test
    public void destroyVideoTakesTheBannersOffAndPauseResumeKeepThem() throws Exception {
        runtime.call("createBanner", true);
        View banner = lastBanner();
        // Pausing and resuming leave the banner attached; only destroyVideo detaches it and resets
        // the reported height to 0.
        runtime.call("pauseVideo");
        runtime.call("resumeVideo");
        assertTrue(banner.getParent() != null);
        runtime.call("destroyVideo");
        assertNull(banner.getParent());
        assertEquals(0, runtime.mediator().getBannerHeight());
    }

    @Test
    public void withNoBannerIdNothingIsInserted() throws Exception {
        // A fresh runtime replaces the one that setup initialised, so this init with an empty
        // admob object is the only one.
        runtime = new AirRuntime();
        runtime.call("init", "{\"admob\":{}}");
        runtime.call("createBanner", true);
        // createBanner still adds a layout, since lastBanner would otherwise fail, but with no
        // banner id that layout stays empty.
        assertNull(lastBanner());
    }
}
