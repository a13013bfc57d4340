/*
 * Builds the profile tab. It links rows to other screens and web pages, fills the header from a
 * profile request, shows a membership label from a locally stored level, and checks the server for
 * a newer app build. The profile request runs once in initView and again on every onResume, so the
 * nickname, id, wealth and avatar refresh whenever the tab comes back to the foreground. Both
 * network calls report through RequestListener callbacks. Only responses that parse as the
 * expected JSON are acted on, and request failures are ignored.
 */
package com.jh.safe.ui.mine;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseFragment;
import com.jh.safe.databinding.FragmentMineBinding;
import com.jh.safe.model.LoginInfo;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.ui.info.InfoActivity;
import com.jh.safe.utils.CommonUtil;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;
import com.romainpiel.shimmer.Shimmer;
import com.xuexiang.xupdate.easy.EasyUpdate;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment<MineViewModel, FragmentMineBinding> {

    /**
     * Each call returns a new fragment; no instance is cached.
     */
    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Override
    public void initView() {
        super.initView();
        // Each view in the binding is tied to the screen or titled web page it opens when clicked.
        toActivity(dataBinding.layoutInfo, InfoActivity.class);
        toActivity(dataBinding.setting, SettingActivity.class);
        toActivity(dataBinding.about, AboutActivity.class);
        toActivity(dataBinding.question, QuestionActivity.class);
        toWeb(dataBinding.serviceAgreement, "https://app.example:8072/privacy", "用户协议");
        toWeb(dataBinding.layoutYinsi, "https://app.example:8072/ydt1.5/toPrivacy", "隐私政策");

        dataBinding.update.setOnClickListener(view -> checkUpdate());
        getInfo();
        // The shimmer animation runs on the level label, whose text is chosen just below from the
        // stored level.
        Shimmer shimmer = new Shimmer();
        shimmer.start(dataBinding.level);
        //会员等级
        Log.d(TAG, "initView: " + SPUtil.getInt("key_level", 0));
        // The stored level is read again for each comparison. If nothing is stored it defaults to
        // 0 and falls through to the ordinary label, as does any value other than 2 or 3. Only
        // levels 2 and 3 also swap the badge image.
        if (SPUtil.getInt("key_level", 0) == 3) { //至尊会员
            dataBinding.level.setText("至尊会员");
            dataBinding.imageLevel.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.vip_3));
        } else if (SPUtil.getInt("key_level", 0) == 2) {//钻石会员
            dataBinding.level.setText("钻石会员");
            dataBinding.imageLevel.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.vip_2));
        } else {//普通会员
            dataBinding.level.setText("普通会员");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getInfo();
    }

    private void getInfo() {
        // The stored token goes into the query string, and an empty token is sent when none is
        // stored.
        HttpUtils.getInstance().get("https://app.example:8072/ydt1.5/login2/getInfo?token=" + SPUtil.getString("key_token", ""), new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Only code 10000 updates the screen. Any other code, a missing code field or
                    // malformed JSON ends in the empty catch and leaves the header unchanged.
                    if (code == 10000) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The body is parsed a second time with Gson into LoginInfo. The
                                // first parse only checked the code; this one reads the fields.
                                LoginInfo loginInfo = new Gson().fromJson(json, LoginInfo.class);

                                dataBinding.nickname.setText(loginInfo.getData().getNickname());
                                // The displayed id comes from the imlogininfo block, not from the
                                // data block used for the other fields.
                                dataBinding.textTongId.setText("通友号: " + loginInfo.getImlogininfo().getUserId());
                                dataBinding.wealth.setText("" + loginInfo.getData().getWealth());

                                // RoundedCorners(100) rounds the avatar bitmap with a 100-pixel
                                // corner radius.
                                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(100));
                                // The header field is a relative path, so it is joined to the
                                // server base path to form the image address.
                                Glide.with(context).load("https://app.example:8072/ydt1.5" + loginInfo.getData().getHeader())
                                        .apply(requestOptions)
                                        .into(dataBinding.imageHead);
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

    /**
     * Fetches the newest version code from the server and compares it with the installed one. A
     * strictly higher server value starts EasyUpdate against the same endpoint with background
     * download allowed. Otherwise a toast says the app is current. For example, server 12 against
     * installed 11 starts the update, while 11 against 11 shows the toast.
     */
    private void checkUpdate() {
        HttpUtils.getInstance().get("https://app.example:8072/ydt1.5/apk/download", new RequestListener() {

            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int versionCode = jsonObject.getInt("versionCode");
                    int currentVersionCode = CommonUtil.getVersionCode(context);
                    Log.d(TAG, "currentVersionCode: " + currentVersionCode);
                    if (currentVersionCode < versionCode) {
                        EasyUpdate.create(context, "https://app.example:8072/ydt1.5/apk/download")
                                .supportBackgroundUpdate(true)
                                .update();
                    } else {
                        ToastUtil.showToast("当前为最新版本!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String message) {

            }
        });
    }


    @Override
    protected MineViewModel createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }
}
