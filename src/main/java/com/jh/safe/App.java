/*
 * Keeps the application instance in a static field, set in onCreate, for code that has no context
 * of its own.
 */
package com.jh.safe;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    /**
     * 全局上下文, SPUtil 和 ToastUtil 使用
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
