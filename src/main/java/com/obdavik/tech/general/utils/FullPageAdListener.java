package com.obdavik.tech.general.utils;

/**
 * Told when a full-page ad opens and closes; engines call both at once when no ad is shown.
 */
public interface FullPageAdListener {
    void onOpen();
    void onClose();
}
