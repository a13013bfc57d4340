/*
 * Shows a short toast against App.context, always on the main thread.
 */
package com.jh.safe.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jh.safe.App;

/**
 * 任意线程可调用, 在主线程显示
 */
public class ToastUtil {
    public static void showToast(String msg) {
        Runnable show = () -> Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
        // On the main thread the toast shows at once; any other thread posts it to a Handler on
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
