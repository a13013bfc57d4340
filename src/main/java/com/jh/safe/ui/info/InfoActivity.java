/*
 * Shows the user's profile fields and avatar and lets the avatar and city be changed on this
 * screen. getInfo loads the profile from initView and again on every onResume, so edits made on
 * the nickname, sex, age and email screens show on return. An avatar change goes through the
 * PictureSelector gallery and a UCrop crop set up by ImageFileCropEngine and buildOptions.
 * uploadHead then sends the cropped file and copies the returned image URL into the IM profile. A
 * city picked in AddressPicker is shown at once and sent by commitCity.
 */
package com.jh.safe.ui.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnLinkageSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.HeadBean;
import com.jh.safe.model.LoginInfo;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.GlideEngine;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.StyleUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class InfoActivity extends BaseActivity {

    private RelativeLayout layoutHead;
    private RelativeLayout layoutName;
    private RelativeLayout layoutSex;
    private RelativeLayout layoutAge;
    private RelativeLayout layoutEmail;
    private RelativeLayout layoutCity;

    private TextView age;
    private TextView nickname;
    private TextView sex;
    private TextView email;
    private TextView city;
    private TextView cityTv;
    private ImageView head;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }


    @Override
    public void initView() {
        super.initView();

        layoutHead = findViewById(R.id.layout_head);
        layoutName = findViewById(R.id.layout_name);
        layoutSex = findViewById(R.id.layout_sex);
        layoutAge = findViewById(R.id.layout_age);
        layoutEmail = findViewById(R.id.layout_email);
        layoutCity = findViewById(R.id.layout_city);

        // city and cityTv are looked up with the same id, so both point to one TextView. getInfo
        // writes to it through city and the picker writes through cityTv.
        city = findViewById(R.id.city);

        nickname = findViewById(R.id.nickname);
        cityTv = findViewById(R.id.city);
        age = findViewById(R.id.age);
        email = findViewById(R.id.email);
        sex = findViewById(R.id.sex);
        head = findViewById(R.id.head);

        toActivity(layoutName, NickNameActivity.class);
        toActivity(layoutSex, SexActivity.class);
        toActivity(layoutAge, AgeActivity.class);
        toActivity(layoutEmail, EmailActivity.class);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoActivity.this.finish();
            }
        });

        layoutHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image-only gallery, using the Glide engine to show thumbnails and
                // ImageFileCropEngine to crop the chosen picture before the result comes back.
                PictureSelector.create(context)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCropEngine(new ImageFileCropEngine())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                LocalMedia media;
                                // Each returned item is handled in turn. The preview loads the
                                // original file from getRealPath, while the upload sends the
                                // cropped file from getCutPath.
                                for (int i = 0; i < result.size(); i++) {
                                    media = result.get(i);
                                    Glide.with(context).load(new File(media.getRealPath())).into(head);
                                    Log.d(TAG, "onResult: " + media.getCutPath());

                                    uploadHead(new File(media.getCutPath()));
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
        layoutCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPicker picker = new AddressPicker(aty);
                picker.setAddressMode(1);
                // The wheels open on a fixed province and city, with an empty county.
                picker.setDefaultValue("辽宁省", "沈阳市", "");
                picker.setOnAddressPickedListener(new OnAddressPickedListener() {
                    @Override
                    public void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county) {
                        // The label changes before the server replies, so it keeps the chosen city
                        // even if commitCity fails.
                        cityTv.setText(city.getName());
                        commitCity(city.getName());
                    }
                });

                picker.getWheelLayout().setOnLinkageSelectedListener(new OnLinkageSelectedListener() {
                    @Override
                    public void onLinkageSelected(Object first, Object second, Object third) {
                        // As the user scrolls, the title joins the text of the three current wheel
                        // items, for example "A" + "B" + "" gives "AB".
                        picker.getTitleView().setText(String.format("%s%s%s", picker.getFirstWheelView().formatItem(first), picker.getSecondWheelView().formatItem(second), picker.getThirdWheelView().formatItem(third)));
                    }
                });
                picker.show();

            }
        });
        // Fills the fields as soon as the views are bound; onResume repeats this later.
        getInfo();


    }

    /**
     * 配置UCrop裁剪样式
     */
    private UCrop.Options buildOptions() {

        UCrop.Options options = new UCrop.Options();
        // The bottom control bar is hidden, while the crop frame and grid are drawn over the
        // image.
        options.setHideBottomControls(true);

        options.setFreeStyleCropEnabled(true);

        options.setShowCropFrame(true);

        options.setShowCropGrid(true);
        // The dimmed area outside the crop frame is drawn as a circle.
        options.setCircleDimmedLayer(true);
        // 30 by 30 gives a 1:1 ratio, so the crop starts square.
        options.withAspectRatio(30, 30);
        options.isCropDragSmoothToCenter(false);

        options.isForbidCropGifWebp(true);
        options.isForbidSkipMultipleCrop(true);

        // Lets the user zoom up to 100 times while cropping.
        options.setMaxScaleMultiplier(100);
        // The crop screen takes its colours from PictureSelector's global style only when a style
        // is set and its status bar colour is non-zero; otherwise it falls back to grey bars with
        // white toolbar widgets.
        if (SelectorProviders.getInstance().getSelectorConfig().selectorStyle != null && SelectorProviders.getInstance().getSelectorConfig().selectorStyle.getSelectMainStyle().getStatusBarColor() != 0) {
            SelectMainStyle mainStyle = SelectorProviders.getInstance().getSelectorConfig().selectorStyle.getSelectMainStyle();
            boolean isDarkStatusBarBlack = mainStyle.isDarkStatusBarBlack();
            int statusBarColor = mainStyle.getStatusBarColor();
            options.isDarkStatusBarBlack(isDarkStatusBarBlack);
            // A status bar colour that StyleUtils rejects is replaced with grey for both the
            // status bar and the toolbar.
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                options.setStatusBarColor(statusBarColor);
                options.setToolbarColor(statusBarColor);
            } else {
                options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
                options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            }
            TitleBarStyle titleBarStyle = SelectorProviders.getInstance().getSelectorConfig().selectorStyle.getTitleBarStyle();
            // The title text colour of the selector's title bar becomes the colour of the crop
            // toolbar's widgets, with white as the fallback.
            if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
            } else {
                options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
            }
        } else {
            options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
        }
        return options;
    }

    /**
     * Sends the cropped file as an upload under the fixed name "image12345.jpg". The returned
     * image path is then pushed to the IM profile as the face URL.
     */
    private void uploadHead(File file) {

        String url = "https://server.example:8072/ydt1.5/header2?role=2&token" +
                "=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().uploadFile(url, "image12345.jpg", file, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    HeadBean headBean = new Gson().fromJson(json, HeadBean.class);
                    // The response holds a path, not a full URL. The base address is put in front,
                    // so a path "/upload/a.jpg" becomes base + "/upload/a.jpg".
                    String imgUrl = "https://server.example:8072/ydt1.5" + headBean.getData().getImageUrl();

                    // Only the face URL is set on this profile object, so setSelfInfo changes just
                    // the avatar.
                    V2TIMUserFullInfo userFullInfo = new V2TIMUserFullInfo();
                    userFullInfo.setFaceUrl(imgUrl);
                    V2TIMManager.getInstance().setSelfInfo(userFullInfo, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            Log.i(TAG, "modifySelfProfile success");
                        }

                        @Override
                        public void onError(int code, String desc) {
                        }
                    });
                } catch (Exception e) {
                    ToastUtil.showToast("上传失败!");
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void getInfo() {
        // The request carries only the token stored under "key_token".
        HttpUtils.getInstance().get("https://server.example:8072/ydt1.5/login2/getInfo?token=" + SPUtil.getString("key_token", ""), new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");
                    // The fields are filled only when code is 10000; otherwise they keep their
                    // current text.
                    if (code == 10000) {

                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        LoginInfo loginInfo = new Gson().fromJson(json, LoginInfo.class);
                                        nickname.setText(loginInfo.getData().getNickname());
                                        city.setText(loginInfo.getData().getCity());
                                        age.setText(loginInfo.getData().getAge());
                                        email.setText(loginInfo.getData().getEmail());
                                        // The gender value from the server goes into the sex label
                                        // as given.
                                        sex.setText(loginInfo.getData().getGender());
                                        // The header value is a path, so the base address is put
                                        // in front before Glide loads it.
                                        Glide.with(context).load("https://server.example:8072/ydt1.5" + loginInfo.getData().getHeader()).into(head);
                                    }
                                }

                        );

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
    protected void onResume() {
        super.onResume();
        // Reloads the profile each time the screen comes back to the front, so changes saved by
        // the edit screens show here.
        getInfo();
    }

    /**
     * PictureSelector calls onStartCrop when a picture needs cropping. The engine builds a UCrop
     * request with buildOptions and a Glide-based image loader, then starts it from the given
     * fragment with the given request code.
     */
    private class ImageFileCropEngine implements CropFileEngine {

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = buildOptions();
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    Log.d("1111111111", "loadImage: " + url);
                    // Images loaded by URL inside the crop screen are scaled to 180 by 180 pixels.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    // The bitmap is limited to the maximum width and height that UCrop passes in,
                    // and the result goes to UCrop's callback.
                    Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // When Glide clears the target, the callback receives null, so UCrop
                            // still gets a call when no bitmap is delivered.
                            if (call != null) {
                                call.onCall(null);
                            }
                        }
                    });
                }
            });
            // The fragment is passed along with its activity so the crop result comes back to the
            // selector fragment under requestCode.
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    private void commitCity(String cityName) {
        // The city name is placed into the query as given by the picker, followed by the stored
        // token.
        String url = "https://server.example:8072/ydt1.5/personal/city?role=2&city=" + cityName + "&token" +
                "=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("json------>", "onSuccess: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String desc = object.getString("desc");
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The server's desc is toasted for every code; nothing else
                                    // changes, because the label was already set when the city was
                                    // picked.
                                    ToastUtil.showToast("" + desc);
                                }
                            }


                    );
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String message) {
                // A network failure is only logged, and the label keeps the city that was picked.
                Log.d("json------>", "onSuccess: " + message);
            }
        });
    }
}
