/*
 * Displays the comment page for one item in a JavaScript-enabled WebView and lets the user share
 * it through ShareSDK's one-key share dialog. The id, title, content and imageUrl extras read in
 * initView feed both the page URL in initWeb and the share link built in shareWx. Page script
 * calls back into the activity through the JSInterface object registered as yuge, whose
 * jsCallAndroid opens CommitCommentActivity for the same id. initWeb also runs from onResume, so
 * the page is loaded again each time the activity returns to the foreground.
 */
package com.jh.safe.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.ui.comment.CommitCommentActivity;
import com.mob.MobSDK;

import java.util.HashMap;

public class CommentWebActivity extends BaseActivity {
    private WebView webView;
    private String id="";
    private String title="";
    private String content="";
    private String imageUrl="";
    private ImageView share;
    @Override
    public void initView() {
        super.initView();
        // Reports the user's privacy-policy consent to MobSDK, which the SDK expects before its
        // share features are used.
        MobSDK.submitPolicyGrantResult(true);
        Intent intent=getIntent();
        // getStringExtra returns null for a missing extra, replacing the empty default; a null id
        // then appears as the text null in both the page URL and the share URL.
        id=intent.getStringExtra("id");
        title=intent.getStringExtra("title");
        content=intent.getStringExtra("content");
        imageUrl=intent.getStringExtra("imageUrl");
        webView =findViewById(R.id.activity_web_view);
        share=findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWx(title,content,imageUrl, "https://backend.example:8072/ydt1.5/toShareComment?id="+id);
            }
        });
        back(R.id.back);
        initWeb();
    }

    private void initWeb() {


        //开启 JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://backend.example:8072/ydt1.5/toComment?id="+id);
        Log.d(TAG, "initWeb: "+id);

        // 供网页 JS 调用的接口
        webView.addJavascriptInterface(new JSInterface(), "yuge");

    }
    @Override
    protected void onResume() {
        super.onResume();
        initWeb();
    }
    /**
     * Builds a one-key share with the given title, image URL, text and link; the callbacks only
     * log the outcome, so the activity does not change after a share completes, fails or is
     * cancelled.
     */
    private void shareWx(String title, String content, String imgUrl, String url) {
        OnekeyShare oks = new OnekeyShare();
        // 分享标题
        oks.setTitle(title);
        // 分享图片的Url
        oks.setImageUrl(imgUrl);
        // 分享内容
        oks.setText(content);
        // 分享Url
        oks.setUrl(url);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d(TAG, "1platform: " + platform + "-----i---" + i);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d(TAG, "2platform: " + platform + "-----i---" + i + "-------throwable---" + throwable);

            }

            @Override
            public void onCancel(Platform platform, int i) {
                // 取消分享时回调
            }
        });
        // 启动分享GUI
        oks.show(MobSDK.getContext());
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_web;
    }

    class JSInterface {

        @JavascriptInterface
        public void jsCallAndroid() {

            Log.d(TAG, "jsCallAndroid");
            Intent intent = new Intent(context, CommitCommentActivity.class);
            // Passes canDetail as 0 together with the id this page was opened for.
            intent.putExtra("canDetail", 0);
            intent.putExtra("id",id);
            startActivity(intent);
        }

        @JavascriptInterface
        public void jsCallAndroidArgs(String arg1, String arg2) {

            Log.d(TAG, "jsCallAndroidWithArgs " + arg1 + "_" + arg2);
        }

    }
}
