/*
 * Shows the user's ID on this screen. As soon as the view is set up, it requests the
 * login2/getInfo endpoint with the saved token. On code 10000 it parses the reply into LoginInfo
 * on the UI thread and writes the ID into the text view.
 */
package com.jh.safe.ui.setting;

import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.LoginInfo;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.SPUtil;

import org.json.JSONObject;

public class TongYouActivity extends BaseActivity {
    TextView id;
    private final String TAG = "TongYouActivity";

    @Override
    public void initView() {
        super.initView();
        back(R.id.back);
        id = findViewById(R.id.tongyou_id);
        // The request is fired from initView, so the ID is fetched again each time the screen is
        // created.
        getInfo();
    }

    private void getInfo() {
        HttpUtils.getInstance().get("https://api.service.example:8072/ydt1.5/login2/getInfo?token=" + SPUtil.getString("key_token", ""), new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // getString throws when "desc" is missing, so a reply without it never reaches
                    // the code check's UI update.
                    jsonObject.getString("desc");
                    // Any other code leaves the TextView with its layout text.
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginInfo logininfo = new Gson().fromJson(json, LoginInfo.class);
                                // Concatenating "" makes the ID a String whatever its type, so
                                // setText receives it as text.
                                id.setText(logininfo.getImlogininfo().getUserId() + "");
                            }
                        });
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tong_you;
    }
}
