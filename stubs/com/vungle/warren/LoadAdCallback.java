// Stand-in for the Vungle ad SDK's load callback (ads are a service that is not rebuilt here).
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
