/*
 * Base activity that points both context fields at itself, installs the subclass's layout and then
 * calls initView, so the views exist by the time initView runs. It also offers click helpers that
 * close the page or open another activity, and a loading dialog kept in a static field on
 * LoadingView.
 */
package com.jh.safe.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jh.safe.view.LoadingView;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected Activity aty;
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        aty = this;
        // Must run before initView, since subclasses look up their views in the content view set
        // here.
        setContentView(getLayoutId());
        initView();
    }

    /**
     * 返回UI布局文件的ID
     */
    protected abstract int getLayoutId();

    public void initView() {
    }

    /**
     * 点击该控件关闭页面
     */
    public void back(int id) {
        findViewById(id).setOnClickListener(v -> finish());
    }

    public void startAty(Class<?> toClass) {
        startActivity(new Intent(context, toClass));
    }

    public void toActivity(View clickView, Class<?> toClass) {
        clickView.setOnClickListener(v -> startAty(toClass));
    }

    public void showLoading() {
        // Shown as indeterminate and cancelable, so the back key can dismiss it; the new dialog
        // overwrites whatever LoadingView.dialog held before.
        LoadingView.dialog = ProgressDialog.show(this, null, "加载中...", true, true);
    }

    public void closeLoading() {
        LoadingView.cleanLoading();
    }
}
