/*
 * Lets the user write a comment (a title field shown only when the "canDetail" extra is 1, plus
 * the content), pick gallery images, and submit everything to the server. Picking images shows
 * them in the grid and uploads them at once; the upload callback stores the server's "data" string
 * in imageUrl. commit() later reads imageUrl as the images parameter of a GET request. If it runs
 * before an upload succeeds, it sends an empty images value. On a parsed reply it shows the
 * server's "desc", returns RESULT_OK with "result" = 789 and finishes.
 */
package com.jh.safe.ui.comment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jh.safe.R;
import com.jh.safe.adapter.CommonAdapter;
import com.jh.safe.adapter.CommonViewHolder;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.GlideEngine;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitCommentActivity extends BaseActivity {


    EditText editTitle;
    EditText editContent;
    TextView commitText;
    GridView imageGv;
    /**
     * Written only by a successful upload and read by commit(); a new selection overwrites it once
     * its own upload succeeds.
     */
    String imageUrl = "";

    /**
     * Read from the launching intent, defaulting to 0; only the value 1 makes the title field
     * visible.
     */
    int canDetail = 0;
    /**
     * getStringExtra yields null when the extra is absent, and string concatenation in commit()
     * then writes "null" into the URL.
     */
    String id = "";

    @Override
    public void initView() {
        super.initView();
        editTitle = findViewById(R.id.edit_title);
        editContent = findViewById(R.id.edit_content);
        commitText = findViewById(R.id.commit);
        imageGv = findViewById(R.id.image_gv);
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        Intent intent = getIntent();
        canDetail = intent.getIntExtra("canDetail",0);
        id = intent.getStringExtra("id");
        if (canDetail == 1) {
            editTitle.setVisibility(View.VISIBLE);
        } else {
            editTitle.setVisibility(View.GONE);
        }
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submits when either field has text, so content alone is enough; with both empty
                // the tap does nothing and shows no message.
                if (!TextUtils.isEmpty(editTitle.getText().toString()) || !TextUtils.isEmpty(editContent.getText().toString())) {
                    // Every path in commit()'s callbacks calls closeLoading(), so the dialog
                    // opened here is always dismissed.
                    showLoading();
                    commit();
                }
            }
        });

        findViewById(R.id.image).setOnClickListener(view -> {
            PictureSelector.create(context).openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        public void onResult(ArrayList<LocalMedia> result) {

                            List<File> files = new ArrayList<>();
                            for (LocalMedia media : result) {
                                files.add(new File(media.getRealPath()));
                            }
                            // The grid is rebuilt from this selection alone, and the upload starts
                            // without waiting for the display.
                            imageShow(files);
                            uploadImages(files);
                        }

                        public void onCancel() {

                        }
                    });
        });

    }

    /**
     * Builds a fresh adapter on each call, so the grid shows only the latest pick, not an
     * accumulation.
     */
    void imageShow(List<File> files) {
        // 设置数据适配器
        CommonAdapter<File> adapter = new CommonAdapter<File>(context, R.layout.item_image, files) {
            @Override
            public void convert(CommonViewHolder holder, File file, int position) {
                ImageView imageView = holder.getView(R.id.item_image);

                Glide.with(context).load(file).into(imageView);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

        };
        imageGv.setAdapter(adapter);
    }


    // 上传所选图片
    void uploadImages(List<File> files) {
        // The stored token is appended unencoded; with none saved it defaults to an empty string.
        String url = "https://api.example:8072/ydt1.5/message2/u2?role=2&type=2&token=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().uploadFiles(url, files, new RequestListener() {
            @Override
            public void onSuccess(String responseText) {
                Log.d("result", "onSuccess: " + responseText);
                Log.d("result", "onSuccess: " + "https://api.example:8072/ydt1.5/message2/u2?role=2&type=2");

                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // A reply without "data" throws here, so the toast is skipped and imageUrl
                    // keeps its previous value.
                    imageUrl = jsonObject.getString("data");
                    // The network callback may not run on the main thread, so the toast is posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("上传成功!");
                        }
                    });
                    Log.d("22222222", "onSuccess: " + imageUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorText) {
                ToastUtil.showToast("上传失败!");
            }
        });
    }


    private void commit() {
        // Title and contents go through Uri.encode so spaces or '&' cannot break the query; id and
        // imageUrl are appended as they are.
        String url = "https://api.example:8072/ydt1.5/message2/commit2?id=" + id + "&role=2&title=" + Uri.encode(editTitle.getText().toString()) + "&contents=" + Uri.encode(editContent.getText().toString()) + "&token=" + SPUtil.getString("key_token", "") + "&images=" + imageUrl;

        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String responseText) {


                Log.d("json------>", "onSuccess: " + responseText);

                // 不记录token
                Log.d("json------>", "url: " + url.substring(0, url.indexOf("&token=")));
                //解析服务器返回的数据
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // The code's value is discarded: any integer counts as success, and only a
                    // missing or non-integer code falls into the catch below.
                    jsonObject.getInt("code");
                    final String msg = jsonObject.getString("desc");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(""+msg);
                            closeLoading();

                            Intent intent = new Intent();
                            // The caller receives RESULT_OK together with the marker value 789
                            // under "result".
                            intent.putExtra("result",789);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    // Any parse error ends the loading state and reports failure instead of
                    // leaving the dialog open.
                    runOnUiThread(() -> closeLoading());
                    ToastUtil.showToast("提交失败!");
                }
            }

            @Override
            public void onFailure(String errorText) {
                Log.d("json------>", "onFailure: " + errorText);
                runOnUiThread(() -> closeLoading());
                ToastUtil.showToast("提交失败!");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_commit;
    }
}
