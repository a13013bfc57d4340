/*
 * Shows one knowledge article's title, issue date and contents, fetched by the int id extra (0
 * when absent) after onCreate sets up the layout and back button. getData parses the JSON reply
 * with Gson into CommonDetailBean and fills the three TextViews.
 */
package com.jh.safe.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.model.CommonDetailBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;

import org.json.JSONObject;

public class CommonDetailActivity extends Activity {
    TextView title,time,content;
    int id=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_detail);
        title=findViewById(R.id.title);
        time=findViewById(R.id.time);
        content=findViewById(R.id.content);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        id=getIntent().getIntExtra("id",0);
        getData();
    }

    private void getData() {
        HttpUtils.getInstance().get("https://backend.example:8072/ydt1.5/knowledge/detail?id=" + id, new RequestListener() {
            @Override
            public void onSuccess(final String json) {
                Log.d("2222222222", "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // getString throws when desc is absent, so a reply without that key drops into
                    // the catch and the views stay blank even if code is 10000.
                    jsonObject.getString("desc");
                    if (code == 10000) {
                        // Views are filled inside runOnUiThread because they may only be changed
                        // on the main thread; any code other than 10000 leaves them untouched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonDetailBean bb = new Gson().fromJson(json, CommonDetailBean.class);

                                title.setText(bb.getData().getTitle());
                                time.setText(bb.getData().getIssue_date());
                                content.setText(bb.getData().getContents());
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

}
