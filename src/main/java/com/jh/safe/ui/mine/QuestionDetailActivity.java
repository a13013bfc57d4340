/*
 * Shows one question. The id from the intent extra is sent to the detail endpoint, and on code
 * 10000 the response is parsed into CommonDetailBean to fill the title, date and contents. Other
 * codes, unreadable responses and request failures leave the three views unchanged.
 */
package com.jh.safe.ui.mine;

import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.CommonDetailBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;

import org.json.JSONObject;

/**
 * 问题详情
 */
public class QuestionDetailActivity extends BaseActivity {

    TextView title;
    TextView time;
    TextView content;

    /**
     * Set in initView from the id extra that the list screen puts on the intent.
     */
    String id = "";

    @Override
    public void initView() {
        super.initView();
        title = findViewById(R.id.title);
        time = findViewById(R.id.time);
        content = findViewById(R.id.content);

        id = getIntent().getStringExtra("id");
        // Must run after id is read from the intent, because getData builds its request from that
        // field.
        getData();

        back(R.id.back);
    }

    /**
     * 问题详情
     */
    private void getData() {
        HttpUtils.getInstance().get("https://app.example:8072/ydt1.5/question/detail?id=" + id, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                Log.d(TAG, "onSuccess: https://app.example:8072/ydt1.5/question/detail?id=" + id);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");
                    if (code == 10000) {
                        // The views are set on the UI thread, where the body is parsed a second
                        // time into the bean.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                //解析
                                CommonDetailBean newsDetailBean = new Gson().fromJson(json, CommonDetailBean.class);
                                title.setText(newsDetailBean.getData().getTitle());
                                time.setText(newsDetailBean.getData().getIssue_date());
                                content.setText(newsDetailBean.getData().getContents());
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
        return R.layout.activity_question_detail;
    }
}
