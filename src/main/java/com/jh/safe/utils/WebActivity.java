/*
 * Shows a page in a WebView with JavaScript on, taking the title bar text from the "title" extra
 * and the address from the "url" extra.
 */
package com.jh.safe.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;

/**
 * 网页: 加载 url, 标题为 title
 */
public class WebActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        back(R.id.web_back);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
