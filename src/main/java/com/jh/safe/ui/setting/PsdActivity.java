/*
 * Changes the password in one of two modes, tracked by the type field. In type 2 the old password
 * and a new one are posted through HttpUtils. In type 1 a verification code is first requested for
 * the saved phone. That request stores the reply's "desc" as sessionId and starts a 60-second
 * countdown on the get-code label. The code and the new password are then posted through a
 * dedicated OkHttpClient that sends sessionId as a JSESSIONID cookie. Both paths toast the
 * server's message and close on code 10000, and onDestroy cancels any running countdown.
 */
package com.jh.safe.ui.setting;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.CodeBean;
import com.jh.safe.model.PsdBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PsdActivity extends BaseActivity {
    private TextView getCode;
    private Button btnCommit;
    private EditText editCode, editAgain, editOld, editNewTwo;
    private LinearLayout layoutOldPsd, layoutNewPsd;
    /**
     * The parity of this count selects the mode. It starts at 0, which is even and so matches the
     * initial type 2.
     */
    private int clickCount = 0;
    private TextView textKinds;
    /**
     * This value is sent as the "type" form field and decides which submit path the commit button
     * takes: 2 uses the old password, 1 uses a verification code.
     */
    private int type = 2;

    @Override
    public void initView() {
        super.initView();
        getCode = findViewById(R.id.get_code);
        btnCommit = findViewById(R.id.btn_commit);
        editCode = findViewById(R.id.edit_code);
        editAgain = findViewById(R.id.edit_again);
        editOld = findViewById(R.id.edit_old);
        editNewTwo = findViewById(R.id.edit_new_two);
        layoutOldPsd = findViewById(R.id.layout_old_psd);
        layoutNewPsd = findViewById(R.id.layout_new_psd);
        textKinds = findViewById(R.id.text_kinds);
        // Toggles between changing with the old password and resetting with a verification code
        textKinds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Trace: the first tap makes clickCount 1, which is odd, so type becomes 1 and the
                // code panel shows. The second tap makes it 2, which is even, so the layout
                // returns to the old-password panel with type 2.
                if (clickCount % 2 == 0) {
                    type = 2;
                    textKinds.setText("忘记原密码?");
                    layoutOldPsd.setVisibility(View.VISIBLE);
                    layoutNewPsd.setVisibility(View.GONE);
                } else {
                    type = 1;
                    textKinds.setText("<<返回");
                    layoutOldPsd.setVisibility(View.GONE);
                    layoutNewPsd.setVisibility(View.VISIBLE);
                    // This listener is set again on every odd tap, replacing the earlier one. The
                    // get-code label gets its listener only after the first switch into code mode.
                    getCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCode(SPUtil.getString("key_phone", ""));
                        }
                    });
                }
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "type: " + type);
                if (type == 1) {
                    commitWithCode();
                } else if (type == 2) {
                    // The password from editAgain is sent as "passwd", and the old-password
                    // field's text is sent in the "vcode" field.
                    commit(editAgain.getText().toString(), editOld.getText().toString());
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    /**
     * Reads type when called, so the "type" sent always matches the mode shown when the button was
     * pressed.
     */
    private void commit(String passwd, String vcode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "2");
        params.put("type", String.valueOf(type));
        params.put("passwd", passwd);
        params.put("vcode", vcode);
        params.put("token", SPUtil.getString("key_token", ""));
        HttpUtils.getInstance().post("https://api.service.example:8072/ydt1.5/setting/p2", params, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("json------>", "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("desc");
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
                Log.d("json------>", "onFailure: " + error);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_psd;
    }

    TimeCountNew newTime;

    private void getCode(String phone) {
        HttpUtils.getInstance().get("https://api.service.example:8072/ydt1.5/vcode/reset2?phone=" + phone, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                // The "desc" of the code reply becomes sessionId. commitWithCode needs it for its
                // cookie, so a code must be requested first, or the cookie carries an empty value.
                CodeBean codeBean = new Gson().fromJson(json, CodeBean.class);
                sessionId = codeBean.getDesc();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Sixty seconds at one-second ticks. Each successful request creates a new
                        // timer, and newTime keeps only the latest one.
                        newTime = new PsdActivity.TimeCountNew(60000, 1000);
                        newTime.start();
                    }
                });
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Drives the get-code label. It keeps the label unclickable and shows the seconds left while
     * counting, then restores the prompt text and clickability when time runs out.
     */
    class TimeCountNew extends CountDownTimer {
        public TimeCountNew(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCode.setText("获取验证码");
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setClickable(false);
            // Integer division truncates; for example, 59800 ms left gives 59800 / 1000 = 59,
            // shown as 59s.
            String time = "重新获取 (" + millisUntilFinished / 1000 + "s)";
            getCode.setText(time);
        }
    }

    /**
     * Empty until a verification-code request succeeds; read by the interceptor on every code-mode
     * submit.
     */
    String sessionId = "";

    private void commitWithCode() {
        // A fresh client is built for each submit, with 20-second connect and read timeouts, so
        // the cookie interceptor applies only to this call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    // Sends the session obtained with the verification code
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // The cookie lets the server match this submit to the session that issued
                        // the verification code.
                        Request request = original.newBuilder().addHeader("Cookie", "JSESSIONID=" + sessionId).build();
                        return chain.proceed(request);
                    }
                })
                .build();

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("vcode", editCode.getText().toString());
        // The new password comes from editNewTwo here, not from the editAgain field used in type
        // 2.
        builder.add("passwd", editNewTwo.getText().toString());
        builder.add("role", "2");
        builder.add("type", String.valueOf(type));
        builder.add("token", SPUtil.getString("key_token", ""));
        Request request = new Request.Builder()
                .url("https://api.service.example:8072/ydt1.5/setting/p2")
                .post(builder.build())
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a non-2xx status the response is closed with no message to the user. On
                // success the body is read once, parsed into PsdBean, and handled like the other
                // path.
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        PsdBean logininfo = new Gson().fromJson(json, PsdBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, logininfo.getDesc(), Toast.LENGTH_SHORT).show();
                                if (logininfo.getCode() == 10000) {
                                    finish();
                                }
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
        // newTime is null when no code was ever requested; cancelling stops later ticks from
        // updating the label after the activity is gone.
        if (newTime != null) {
            newTime.cancel();
        }
    }
}
