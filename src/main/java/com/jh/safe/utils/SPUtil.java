/*
 * Reads and writes strings and ints in the private SharedPreferences file "config", opened through
 * App.context on every call, so App.context must be set first.
 */
package com.jh.safe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.safe.App;

public class SPUtil {
    private static SharedPreferences sp() {
        return App.context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // commit writes to disk before it returns; its success flag is dropped.
        sp().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }
}
