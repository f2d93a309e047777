// Stand-in for the Vungle ad SDK's ad settings (ads are a service that is not rebuilt here).
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER(50);

        private final int height;

        AdSize(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
