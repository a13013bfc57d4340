/*
 * Stand-in for MobSDK: the app's context for the share stand-ins. They share through the system's
 * share sheet and collect nothing, so the privacy grant changes nothing.
 */
package com.mob;

import android.app.ActivityThread;
import android.content.Context;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted) {
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
