/*
 * Lets the user change their nickname. A non-empty entry is posted with the saved token and role
 * "2", and the server's JSON reply decides what happens next. Only reply code 10000 copies the
 * same text into the IM SDK's own profile, shows the server description and closes the screen. Any
 * other code shows the description, and a network failure is only logged.
 */
package com.jh.safe.ui.info;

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
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class NickNameActivity extends BaseActivity {

    EditText edit;
    Button commit;

    @Override
    public void initView() {
        super.initView();
        edit = findViewById(R.id.edit);
        commit = findViewById(R.id.btn_commit);
        commit.setOnClickListener(view -> {
            // Blank input stops here with a toast, so commit() never sends an empty nickname.
            if (TextUtils.isEmpty(edit.getText().toString())) {
                ToastUtil.showToast("请输入昵称!");
                return;
            }
            commit();
        });
        back(R.id.back);
    }

    private void commit() {
        HashMap hashMap = new HashMap();
        // This is the token that the login screens saved under key_token.
        hashMap.put("token", SPUtil.getString("key_token", ""));
        hashMap.put("role", "2");
        hashMap.put("nickname",edit.getText().toString());
        HttpUtils.getInstance().post("https://app.example:8072/ydt1.5/personal/nickname", hashMap, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("json------>", "onSuccess: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String desc = object.getString("desc");
                    // Any code other than 10000 stops here. The IM profile is left unchanged and
                    // the screen stays open.
                    if (code != 10000) {
                        ToastUtil.showToast(desc + "");
                        return;
                    }
                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                    v2TIMUserFullInfo.setNickname(edit.getText().toString());
                    // The IM profile update is not awaited and its result is only logged. The
                    // toast and finish below run whether or not it succeeds.
                    V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            Log.i("json------>", "modifySelfProfile success");
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                    // Toast and finish go through runOnUiThread so the view work runs on the main
                    // thread, whatever thread delivered the reply.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(desc + "");
                            finish();
                        }
                    });
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(String s) {
                Log.d("json------>", "onSuccess: " + s);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick_name;
    }
}
