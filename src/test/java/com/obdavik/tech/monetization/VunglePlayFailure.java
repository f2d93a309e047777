package com.obdavik.tech.monetization;

import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow: the SDK fails to play an ad that it reported as ready, as when it has expired. */
@Implements(Vungle.class)
public class VunglePlayFailure {
    @Implementation
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        callback.onError(placementId, new VungleException("ad expired: " + placementId));
    }
}
