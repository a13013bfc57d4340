/*
 * Holds one shared Dialog in a static field; both calls do nothing while it is null.
 */
package com.jh.safe.view;

import android.app.Dialog;

/**
 * 加载框: BaseActivity.showLoading() 创建, NetObserver 开关
 */
public class LoadingView {
    public static Dialog dialog;

    public static void startLoading() {
        if (dialog != null) dialog.show();
    }

    public static void cleanLoading() {
        if (dialog != null) dialog.dismiss();
    }
}
