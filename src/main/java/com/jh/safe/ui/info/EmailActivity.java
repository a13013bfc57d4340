/*
 * Lets the user type an email address and submits it with a GET request carrying the stored token.
 * The server's desc is shown as a toast, and the screen closes only when the reply's code is
 * 10000. Tapping the button with an empty field does nothing at all.
 */
package com.jh.safe.ui.info;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;

import org.json.JSONObject;

public class EmailActivity extends BaseActivity {

    EditText editText;
    Button commitBtn;

    @Override
    public void initView() {
        super.initView();
        back(R.id.back);
        editText = findViewById(R.id.edit);
        commitBtn = findViewById(R.id.btn_commit);
        commitBtn.setOnClickListener(v -> {
            // An empty field sends no request and shows no toast, unlike the age screen, which
            // warns the user.
            if(!TextUtils.isEmpty(editText.getText().toString())){
                commit();
            }
        });
    }
    private void commit() {
        String url = "https://server.example:8072/ydt1.5/personal/email?role=2&email=" + Uri.encode(editText.getText().toString()) + "&token" +
                "=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("json------>", "onSuccess: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String desc = object.getString("desc");
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread for every reply. The server's text is
                                    // always shown, and only code 10000 closes the screen.
                                    ToastUtil.showToast("" + desc);
                                    if (code == 10000) {
                                        EmailActivity.this.finish();
                                    }
                                }
                            }


                    );
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String message) {
                Log.d("json------>", "onSuccess: " + message);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email;
    }
}
