package com.obdavik.tech.general.utils;

import android.content.Context;
import android.util.Log;

/**
 * Records analytics events in the log; no analytics service is reached from here.
 */
public class AnalyticsLogger {
    private static final String TAG = "[AnalyticsLogger]";
    private final Context m_context;

    public AnalyticsLogger(Context context) {
        m_context = context;
    }

    public void logEvent(String name) {
        Log.i(TAG, m_context.getPackageName() + ": " + name);
    }
}
