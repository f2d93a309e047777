// Stand-in for the Vungle ad SDK's banner calls (ads are a service that is not rebuilt here): a
// loaded banner is ready at once and getBanner hands it back as a real view.
package com.vungle.warren;

public final class Banners {
    private Banners() {
    }

    private static String key(String placementId, AdConfig.AdSize size) {
        return placementId + "/" + size;
    }

    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.loadedPlacements.add(key(placementId, size));
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return Vungle.loadedPlacements.contains(key(placementId, size));
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!Vungle.loadedPlacements.remove(key(placementId, size))) {
            return null;
        }
        VungleBanner banner = new VungleBanner(Vungle.appContext);
        callback.onAdStart(placementId);
        return banner;
    }
}
