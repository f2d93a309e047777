package com.obdavik.tech.general.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GeneralServices {
    /**
     * Whole minutes since the package was first installed; 0 when the package can't be found.
     */
    public static long GetMinutesSinceFirstInstallation(Context context) {
        try {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return (System.currentTimeMillis() - firstInstallTime) / (60 * 1000);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
