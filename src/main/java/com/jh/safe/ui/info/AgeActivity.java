/*
 * Lets the user type an age and submits it with a GET request carrying the stored token. The
 * server's desc is shown as a toast, and the screen closes only when the reply's code is 10000. An
 * empty field shows a toast and sends nothing.
 */
package com.jh.safe.ui.info;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;

import org.json.JSONObject;

public class AgeActivity extends BaseActivity {


    EditText edit;

    @Override
    public void initView() {
        super.initView();
        edit = findViewById(R.id.edit);
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.btn_commit).setOnClickListener(v -> {
            // Only an empty field is rejected here; any other text, including non-digits, goes to
            // the server as typed.
            if (TextUtils.isEmpty(edit.getText().toString())) {
                ToastUtil.showToast("请输入年龄!");
                return;
            } else {
                commit();
            }
        });
    }

    private void commit() {
        // The age text is placed into the query exactly as entered, followed by the token stored
        // in SPUtil under "key_token".
        String url = "https://server.example:8072/ydt1.5/personal/age?role=2&age=" + edit.getText().toString() + "&token" +
                "=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("json------>", "onSuccess: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String desc = object.getString("desc");
                    // The toast and finish must run on the UI thread. The toast appears for every
                    // code, so a rejected age leaves the user on this screen with the server's
                    // message.
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("" + desc);
                                    if (code == 10000) {
                                        AgeActivity.this.finish();
                                    }
                                }
                            }


                    );
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String message) {
                // A network failure is only logged; the user sees no message and the screen stays
                // open.
                Log.d("json------>", "onSuccess: " + message);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_age;
    }
}
