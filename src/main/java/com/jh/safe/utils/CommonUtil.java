/*
 * Reads the app's own PackageInfo from the PackageManager on each call and returns its version
 * name or version code.
 */
package com.jh.safe.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CommonUtil {
    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup of the app's own package is expected to succeed, so the checked exception
            // is rethrown unchecked rather than passed to callers.
            throw new RuntimeException(e);
        }
    }
}
