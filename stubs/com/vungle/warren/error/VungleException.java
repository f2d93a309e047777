// Stand-in for the Vungle ad SDK's error type (ads are a service that is not rebuilt here).
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
