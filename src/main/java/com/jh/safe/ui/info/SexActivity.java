/*
 * Lets the user pick a gender from a two-tab segment control and posts it to the server with the
 * saved token and role "2". The chosen tab is kept in the gender field, which commit() reads when
 * the commit button is pressed. The server's description is always toasted on the main thread, and
 * the screen closes only when the reply code is 10000.
 */
package com.jh.safe.ui.info;

import android.util.Log;
import android.view.View;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SexActivity extends BaseActivity {
    private static final String TAG = "SexActivity";
    private final String[] mTitles = {"男", "女"};
    private SegmentTabLayout sex;
    /**
     * Holds the value sent to the server: tab 0 maps to 1 and tab 1 maps to 0. The default 1 is
     * what tab 0 sets, so committing without touching the tabs sends 1.
     */
    private int gender = 1;

    @Override
    public void initView() {


        sex = findViewById(R.id.sex);
        sex.setTabData(mTitles);
        sex.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.i(TAG, "onTabSelect: " + mTitles[position]);
                // Positions come from the two-entry mTitles array, so only 0 and 1 arrive here.
                // For example, tapping the second tab makes gender 0.
                if (position == 0) {
                    gender = 1;
                } else if (position == 1) {
                    gender = 0;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        HashMap hashMap = new HashMap();
        hashMap.put("token", SPUtil.getString("key_token", ""));
        hashMap.put("role", "2");
        hashMap.put("gender", String.valueOf(gender));
        HttpUtils.getInstance().post("https://app.example:8072/ydt1.5/personal/gender", hashMap, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("json------>", "onSuccess: " + json);

                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String desc = object.getString("desc");


                    // The description is shown for every code, but only code 10000 closes the
                    // screen, so the user can pick again and retry after a rejection.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(desc + "");
                            if (code == 10000) {
                                finish();
                            }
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
        return R.layout.activity_sex;
    }
}
