/*
 * Reads the display width in pixels from the resources of the context it was built with.
 */
package com.obdavik.tech.general.utils;

import android.content.Context;

public class DisplayService {
    private final Context m_context;

    public DisplayService(Context context) {
        m_context = context;
    }

    /**
     * Display width in pixels.
     */
    public int getWidth() {
        return m_context.getResources().getDisplayMetrics().widthPixels;
    }
}
