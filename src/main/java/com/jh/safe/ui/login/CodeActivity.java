/*
 * Second step of phone login. On opening, it requests a verification code for the phone number
 * passed in the intent, keeps the session id the server returns, and starts a 60-second countdown
 * on the resend button. The typed code is posted when the verify field reports it complete or when
 * the login button is pressed, with that session id sent as a JSESSIONID cookie. A reply whose
 * description equals the success string opens the main screen. The returned token, phone, IM
 * credentials and level are saved to preferences and the IM login is started.
 */
package com.jh.safe.ui.login;

import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.yuxirey.verifyedittext.OnCompleteListener;
import cn.yuxirey.verifyedittext.VerifyEditText;

import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.CodeBean;
import com.jh.safe.model.LoginInfo;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.ui.activity.MainActivity;
import com.jh.safe.utils.KeyboardUtils;
import com.jh.safe.utils.SPUtil;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CodeActivity extends BaseActivity {

    // Tencent IM SDKAppID
    private static final int IM_SDK_APP_ID = 0;

    private TextView textPhone;
    private Button login;
    private Button again;
    private VerifyEditText editVerify;
    /**
     * Set only after a code request succeeds. onDestroy cancels it so its callbacks stop touching
     * the button once the screen is gone.
     */
    private TimeCountNew newTime;

    private String phone = "";

    @Override
    public void initView() {
        super.initView();
        phone = getIntent().getStringExtra("phone");
        // The first code is requested as soon as the screen opens. The resend button gets a
        // listener only after the countdown ends or a request fails.
        getCode(phone);
        textPhone = findViewById(R.id.text_phone);
        login = findViewById(R.id.login);
        again = findViewById(R.id.again);
        editVerify = findViewById(R.id.edit_verify);

        textPhone.setText("已发送到:+86 " + phone);


        login.setOnClickListener(v -> {
            login2(String.valueOf(editVerify.getCode()));
        });
        editVerify.setOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                login2(content);
            }
        });
    }

    /**
     * Session id taken from the desc field of the code reply. login2 sends it back as the
     * JSESSIONID cookie, so a login sent before any code reply arrives carries no stored session.
     */
    String sessionId = "";

    private void getCode(String phone) {
        // The phone number is URI-encoded so characters such as + or spaces survive in the query
        // string.
        HttpUtils.getInstance().get("https://app.example:8072/ydt1.5/regist2/user?phone=" + Uri.encode(phone), new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess");
                CodeBean codeBean = new Gson().fromJson(json, CodeBean.class);
                sessionId = codeBean.getDesc();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 60000 ms in total with 1000 ms ticks gives about 60 updates of the
                        // resend button.
                        newTime = new TimeCountNew(60000, 1000);//构造CountDownTimer对象
                        newTime.start();//开始计时
                    }
                });
            }

            @Override
            public void onFailure(String s) {
                // 请求失败时可重新获取
                runOnUiThread(() -> again.setOnClickListener(v -> getCode(phone)));
            }
        });
    }

    /**
     * Countdown on the resend button. While it runs, the button is unclickable and shows the
     * seconds left. When it ends, the button is re-enabled and wired to request a new code.
     */
    class TimeCountNew extends CountDownTimer {
        public TimeCountNew(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            again.setText("获取验证码");
            again.setClickable(true);
            again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCode(phone);
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            again.setClickable(false);
            // Seconds are rounded down by integer division; for example, 42500 ms left shows 42.
            again.setText("重新获取 (" + millisUntilFinished / 1000 + "s)");
        }
    }

    private void login2(String passwd) {
        Log.d(TAG, "login2: ");
        // A fresh client is built on each call. Its interceptor adds the session cookie to every
        // request it sends, and it reads sessionId at send time, so the latest code reply's value
        // is used. Both timeouts are 20 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .addHeader("Cookie", "JSESSIONID=" + sessionId)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account", phone);
        builder.add("passwd", passwd);
        builder.add("role", "2");
        // Type "2" sends the phone as account and the code as passwd. The password login screen
        // posts to the same endpoint with type "1".
        builder.add("type", "2");
        Request request = new Request.Builder()
                .url("https://app.example:8072/ydt1.5/login2/user")
                .post(builder.build())
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("log---->", "失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply only closes the response and shows nothing to the user. In the
                // success branch, string() reads the body fully and closes it.
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();

                        LoginInfo loginInfo = new Gson().fromJson(result, LoginInfo.class);
                        Log.d("log---->", loginInfo.getDesc());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success is judged by the description text, not by a numeric
                                // code.
                                if ("成功".equals(loginInfo.getDesc())) {
                                    Toast.makeText(context, "登录成功!", Toast.LENGTH_SHORT).show();
                                    KeyboardUtils.hideKeyboard(CodeActivity.this);
                                    startAty(MainActivity.class);
                                } else {
                                    Toast.makeText(context, loginInfo.getDesc() + "", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // These preference writes run on the callback thread whatever the
                        // description says. If data or imlogininfo is null, the exception lands in
                        // the catch and skips the remaining writes and the IM login.
                        SPUtil.putString("key_token", loginInfo.getToken());
                        SPUtil.putString("key_phone", loginInfo.getData().getPhone());
                        SPUtil.putString("key_userid", loginInfo.getImlogininfo().getUserId());
                        SPUtil.putString("key_usersig", loginInfo.getImlogininfo().getUserSig());
                        SPUtil.putInt("key_level", loginInfo.getData().getLevel());
                        //TUI登录
                        TUILogin.login(context, IM_SDK_APP_ID,  loginInfo.getImlogininfo().getUserId(),  loginInfo.getImlogininfo().getUserSig(), new TUICallback() {
                            @Override
                            public void onError(int code, String desc) {
                                Log.d(TAG, "onError: ");
                            }

                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "onSuccess: ");
                            }
                        });


                    } catch (Exception e) {

                    }

                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // newTime stays null when no code request succeeded, so it is checked before cancelling.
        if (newTime != null) {
            newTime.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code;
    }


}
