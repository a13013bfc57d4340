/*
 * Lets the user change the account value. A click on the commit button, when the field holds text,
 * sends a GET request to the setting/account endpoint with the URL-encoded input and the saved
 * token. The JSON reply's "desc" is shown as a toast on the UI thread, and code 10000 closes the
 * screen. A failed request is only logged.
 */
package com.jh.safe.ui.setting;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;

import org.json.JSONObject;

public class AccountActivity extends BaseActivity {
    EditText edit;
    Button commitBtn;

    @Override
    public void initView() {
        super.initView();
        edit = findViewById(R.id.edit);
        commitBtn = findViewById(R.id.btn_commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing. Whitespace-only text is not empty to
                // TextUtils.isEmpty, so it is still sent.
                if (!TextUtils.isEmpty(edit.getText().toString())) {
                    commit();
                }
            }
        });
        back(R.id.back);
    }

    private void commit() {
        // Uri.encode escapes characters such as '&' or spaces so the input can't split the query
        // string; the token falls back to "" when none is saved.
        String url = "https://api.service.example:8072/ydt1.5/setting/account?role=2&account=" + Uri.encode(edit.getText().toString()) + "&token=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("json------>", "onSuccess: " + json);
                try {
                    // A reply that is not JSON, or that lacks "code" or "desc", throws here and
                    // the catch swallows it, so the user sees nothing.
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("desc");
                    // The toast and finish() are posted with runOnUiThread so view work happens on
                    // the main thread, whichever thread runs onSuccess.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("" + msg);
                            if (code == 10000) {
                                finish();
                            }
                        }
                    });
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(String error) {
                Log.d("json------>", "onSuccess: " + error);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }
}
