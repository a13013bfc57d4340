/*
 * Entry login screen with two modes. In phone mode, the number is handed to CodeActivity for a
 * verification code; in account mode, account and password are posted directly to the login
 * endpoint. Both paths require the agreement checkbox. Two text links open the agreement and
 * privacy pages in WebActivity, and a popup appears until a stored flag equals 1. A successful
 * password login saves the token, phone, IM credentials and level, starts the IM login and opens
 * the main screen. The back key uses a two-press exit that clears the saved token.
 */
package com.jh.safe.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.LoginInfo;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.popup.TipsPopup;
import com.jh.safe.ui.activity.MainActivity;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;
import com.jh.safe.utils.WebActivity;
import com.lxj.xpopup.XPopup;
import com.mob.MobSDK;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    // Tencent IM SDKAppID
    private static final int IM_SDK_APP_ID = 0;

    private Button getCode;
    private Button btnLogin;
    private EditText editPhone;
    private EditText editAccount;
    private EditText editPsd;
    private CheckBox loginCb;
    private TextView xieyi;
    private TextView yinsi;
    private TextView textLoginKinds;
    private LinearLayout layoutAccount, layoutCode;
    /**
     * Counts taps on the mode switcher; its parity decides which input layout is visible.
     */
    private int loginKindIndex = 0;

    @Override
    public void initView() {
        super.initView();
        getCode = findViewById(R.id.get_code);
        btnLogin = findViewById(R.id.btn_login);
        editPhone = findViewById(R.id.edit_phone);
        editAccount = findViewById(R.id.edit_account);
        editPsd = findViewById(R.id.edit_psd);
        loginCb = findViewById(R.id.login_cb);
        layoutAccount = findViewById(R.id.layout_account);
        layoutCode = findViewById(R.id.layout_code);
        xieyi = findViewById(R.id.xieyi);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "https://app.example:8072/privacy");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        yinsi = findViewById(R.id.yinsi);
        yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "https://app.example:8072/ydt1.5/toPrivacy");
                intent.putExtra("title", "隐私政策");
                context.startActivity(intent);
            }
        });
        textLoginKinds = findViewById(R.id.text_login_kinds);

        getCode.setOnClickListener(v -> {
            if (loginCb.isChecked()) {
                if (TextUtils.isEmpty(editPhone.getText())) {
                    ToastUtil.showToast("请输入手机号码!");
                    return;
                }
                //验证码
                MobSDK.submitPolicyGrantResult(true);
                Intent intent = new Intent(context, CodeActivity.class);
                intent.putExtra("phone", editPhone.getText().toString());
                startActivity(intent);
            } else {
                ToastUtil.showToast("请勾选用户协议!");
            }
        });

        btnLogin.setOnClickListener(v -> {
            // Checks run in the order account, password, checkbox, so only the first problem found
            // is toasted.
            if (TextUtils.isEmpty(editAccount.getText())) {
                ToastUtil.showToast("请输入账号!");
                return;
            }
            if (TextUtils.isEmpty(editPsd.getText())) {
                ToastUtil.showToast("请输入密码!");
                return;
            }
            if (loginCb.isChecked()) {
                login();
            } else {
                ToastUtil.showToast("请勾选用户协议!");
            }
        });

        textLoginKinds.setOnClickListener(view -> {
            // Odd counts show the account layout and even counts show the code layout. The first
            // tap makes the count 1 and shows the account fields; the second makes it 2 and
            // returns to the code fields.
            loginKindIndex++;
            if (loginKindIndex % 2 == 0) {
                textLoginKinds.setText("账号密码登录");
                layoutAccount.setVisibility(View.GONE);
                layoutCode.setVisibility(View.VISIBLE);
            } else {
                textLoginKinds.setText("手机验证码登录");
                layoutAccount.setVisibility(View.VISIBLE);
                layoutCode.setVisibility(View.GONE);
            }
        });

        // The popup is shown on every open until something stores 1 under key_xieyi; this class
        // never writes that key itself.
        if (SPUtil.getInt("key_xieyi", 0) != 1) {
            new XPopup.Builder(context)
                    .asCustom(new TipsPopup(context))
                    .show();
        }
    }


    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", editAccount.getText().toString());
        params.put("passwd", editPsd.getText().toString());
        params.put("role", "2");
        // Type "1" marks password login. CodeActivity posts to the same endpoint with type "2" and
        // the verification code as passwd.
        params.put("type", "1");
        HttpUtils.getInstance().post("https://app.example:8072/ydt1.5/login2/user", params, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess");
                try {
                    JSONObject object = new JSONObject(json);
                    object.getInt("code");
                    String desc = object.getString("desc");
                    // Success is decided by the description text alone. Any other description is
                    // toasted and the screen stays open.
                    if ("成功".equals(desc)) {
                        LoginInfo loginInfo = new Gson().fromJson(json, LoginInfo.class);
                        // Preferences are written before the main screen opens, so screens reached
                        // from it can read key_token. A null data or imlogininfo object throws
                        // into the catch before any navigation happens.
                        SPUtil.putString("key_token", loginInfo.getToken());
                        SPUtil.putString("key_phone", loginInfo.getData().getPhone());
                        SPUtil.putString("key_userid", loginInfo.getImlogininfo().getUserId());
                        SPUtil.putString("key_usersig", loginInfo.getImlogininfo().getUserSig());
                        SPUtil.putInt("key_level", loginInfo.getData().getLevel());
                        //TUI登录
                        TUILogin.login(context, IM_SDK_APP_ID, loginInfo.getImlogininfo().getUserId(), loginInfo.getImlogininfo().getUserSig(), new TUICallback() {
                            @Override
                            public void onError(int code, String desc) {
                                Log.d(TAG, "onError: ");
                            }

                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "onSuccess: ");
                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
                                startAty(MainActivity.class);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(String s) {
            }
        });
    }


    /**
     * Static, so the pending-exit flag is shared by every instance and by the Timer thread that
     * resets it.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(context); // 调用双击退出函数
        }
        return false;
    }

    /**
     * The first call arms the flag and schedules a reset 2000 ms later; a second call while the
     * flag is armed exits. For example, presses at 0 ms and 1500 ms exit, while a second press at
     * 2500 ms only shows the toast again.
     */
    public static void exitBy2Click(Context context) {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;// 取消退出
                }
            }, 2000);

        } else {
            // The token is cleared before exiting, so the next start has no saved session under
            // key_token.
            SPUtil.putString("key_token", "");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
            System.exit(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
