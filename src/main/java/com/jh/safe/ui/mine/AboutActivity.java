/*
 * Shows an about screen where a back button closes the activity and a label shows the installed
 * version name, read through CommonUtil, after a fixed display prefix.
 */
package com.jh.safe.ui.mine;

import android.widget.TextView;

import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.utils.CommonUtil;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {


    private TextView versionCode;


    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.back).setOnClickListener(view -> finish());


        versionCode = findViewById(R.id.version_code);


        // 设置版本号
        try {
            String version = CommonUtil.getVersionName(this);
            versionCode.setText("安全一点通 v" + version);
        } catch (Exception e) {
            // A failure while reading the version is rethrown as an unchecked exception, so it
            // stops initView instead of leaving the label unset.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
