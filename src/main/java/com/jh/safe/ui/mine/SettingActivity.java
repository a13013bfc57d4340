/*
 * Settings screen that links to the account, password and phone screens and shows the account and
 * phone from a profile request. It also offers logout and account cancellation. Logout clears the
 * stored token locally and opens the login screen at once. Cancellation asks the server first and
 * clears the token only when the response code is 10000. toActivity and startAty are overridden
 * here, so each navigation is a plain startActivity with no extras.
 */
package com.jh.safe.ui.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.LoginInfo;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.ui.login.LoginActivity;
import com.jh.safe.ui.setting.AccountActivity;
import com.jh.safe.ui.setting.PhoneActivity;
import com.jh.safe.ui.setting.PsdActivity;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Filled by getInfo once the profile request returns code 10000.
     */
    private TextView account;
    private TextView phone;


    @Override
    public void initView() {

        // These calls use the override below, so each row opens its screen with a plain intent.
        toActivity(findViewById(R.id.layout_account), AccountActivity.class);
        toActivity(findViewById(R.id.layout_psd), PsdActivity.class);
        toActivity(findViewById(R.id.layout_phone), PhoneActivity.class);

        account = findViewById(R.id.account);
        phone = findViewById(R.id.phone);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_exit_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored token is set to empty before leaving, so any profile request built
                // from it afterwards sends an empty token.
                SPUtil.putString("key_token", "");
                finish();
                Intent intent = new Intent(context, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing LoginActivity
                // in the same task. If none exists, a new one is started.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        getInfo();

        findViewById(R.id.layout_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCancel();
            }
        });


    }

    /**
     * Asks the server to cancel the account for the stored token. The desc message is shown as a
     * toast for every code, and only 10000 also clears the token and opens the login screen.
     * Unlike the logout button, this path does not finish the current activity.
     */
    private void loginCancel() {
        String url = "https://app.example:8072/ydt1.5/login/cancel?token=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("json------>", "onSuccess: " + json);
                // token is left out of the log
                Log.d("json------>", "onSuccess: https://app.example:8072/ydt1.5/login/cancel");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Both fields are read before posting to the UI thread. If either is missing,
                    // getString or getInt throws into the empty catch and nothing is shown.
                    String msg = jsonObject.getString("desc");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("" + msg);
                            if (code == 10000) {
                                SPUtil.putString("key_token", "");
                                startAty(LoginActivity.class);
                            }
                        }
                    });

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
    public void toActivity(View clickView, Class<?> toClass) {
        // Overrides the inherited version so a click on clickView just calls startAty with the
        // target class.
        clickView.setOnClickListener(view -> startAty(toClass));
    }

    @Override
    public void startAty(Class<?> toClass) {
        // Starts the target with a new intent that carries no extras or flags.
        startActivity(new Intent(this, toClass));
    }

    /**
     * Sends the same profile request as the profile tab but shows only the account and phone. It
     * requires code 10000, and any other outcome leaves both fields as they were.
     */
    private void getInfo() {
        HttpUtils.getInstance().get("https://app.example:8072/ydt1.5/login2/getInfo?token=" + SPUtil.getString("key_token", ""), new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginInfo loginInfo = new Gson().fromJson(json, LoginInfo.class);

                                account.setText(loginInfo.getData().getAccount());
                                phone.setText(loginInfo.getData().getPhone());
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
