package com.obdavik.tech.general.utils;

/**
 * Told when a rewarded video opens, earns its reward and closes.
 */
public interface RewardedVideoAdListener {
    void onOpen();
    void onClose();
    void onRewarded();
}
