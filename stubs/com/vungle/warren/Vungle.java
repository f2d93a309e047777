// Stand-in for the Vungle ad SDK (ads are a service that is not rebuilt here): no network; a
// load is ready at once and playing one runs the callbacks the SDK would for a watched ad.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    static final Set<String> loadedPlacements = new HashSet<>();
    static Context appContext;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        appContext = context;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        loadedPlacements.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loadedPlacements.remove(placementId)) {
            callback.onError(placementId, new VungleException("no ad loaded for " + placementId));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        callback.onAdRewarded(placementId);
        callback.onAdEnd(placementId, true, false);
        callback.onAdEnd(placementId);
    }
}
