/*
 * Tests the rewarded video functions after init with the AdMob settings: requestRewardedVideo
 * makes a video available, hasRewardedVideo reports it, and loadRewardedVideo plays it. The status
 * events the runtime receives are recorded in runtime.events in the order they arrive.
 */
package com.obdavik.tech.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoFunctionsTest {
    private AirRuntime runtime;

    @Before
    public void start() throws Exception {
        runtime = new AirRuntime();
        runtime.call("init", "{" + AirRuntime.ADMOB + "}");
    }

    private boolean hasRewardedVideo() throws Exception {
        return runtime.call("hasRewardedVideo").getAsBool();
    }

    @Test
    public void requestedVideoPlaysWithOpenRewardAndCloseEvents() throws Exception {
        assertFalse(hasRewardedVideo());
        runtime.call("requestRewardedVideo");
        assertTrue(hasRewardedVideo());
        runtime.call("loadRewardedVideo");
        // A played video sends opened, rewarded and closed in that order, and afterwards no video
        // is available.
        assertEquals(Arrays.asList(MediationEvents.REWARDED_VIDEO_OPENED, MediationEvents.REWARDED_VIDEO_REWARDED,
                MediationEvents.REWARDED_VIDEO_CLOSED), runtime.events);
        assertFalse(hasRewardedVideo());
    }

    @Test
    public void requestsWithinTwentySecondsAreDropped() throws Exception {
        runtime.call("requestRewardedVideo");
        runtime.call("loadRewardedVideo");
        // A second request made right after a play still leaves no video available.
        runtime.call("requestRewardedVideo");
        assertFalse(hasRewardedVideo());
    }

    @Test
    public void withNoVideoTheListenerIsOpenedAndClosedWithoutReward() throws Exception {
        // With nothing requested, loadRewardedVideo still sends opened and then closed, but no
        // rewarded event.
        runtime.call("loadRewardedVideo");
        assertEquals(Arrays.asList(MediationEvents.REWARDED_VIDEO_OPENED, MediationEvents.REWARDED_VIDEO_CLOSED), runtime.events);
    }
}
