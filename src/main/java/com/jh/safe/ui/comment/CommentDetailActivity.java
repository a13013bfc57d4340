/*
 * Shows the details for one id: it takes the id from the starting intent, fetches the detail JSON
 * for it, and fills a list whose rows carry nickname, title, time, text, avatar and an image grid.
 * getList sends the request and, on code 10000, parses the reply on the UI thread and hands the
 * rows to initList, which builds a new adapter each time. The fetch runs from onCreate and again
 * from every onResume, so the list is rebuilt whenever the activity comes back to the front, such
 * as after CommitCommentActivity opened from a row closes.
 */
package com.jh.safe.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.adapter.CommonAdapter;
import com.jh.safe.adapter.CommonViewHolder;
import com.jh.safe.model.CommentDetailBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentDetailActivity extends Activity {
    private ListView listView;
    private Context context;
    /**
     * Holds the id from the intent; onCreate and onResume both pass it to getList.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        context = this;
        listView = findViewById(R.id.list_comment_detail);
        id = getIntent().getStringExtra("id");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // onResume runs right after this and sends the same request again; whichever reply arrives
        // last sets the list.
        getList(id);
    }

    /**
     * Requests the rows for one id. Only a reply whose code is 10000 reaches the list; other
     * codes, parse exceptions and network failures leave the current list unchanged.
     */
    private void getList(String id) {
        String url = "https://api.example:8072/app1.5/message/detail?id=" + id;
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("json", "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");
                    if (code == 10000) {
                        // runOnUiThread runs the block at once if already on the UI thread and
                        // posts it there otherwise, so the views are touched correctly whatever
                        // thread HttpUtils calls back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                CommentDetailBean detailBean = gson.fromJson(json, CommentDetailBean.class);
                                initList(detailBean.getData());
                            }
                        });
                    }
                } catch (Exception exception) {
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Builds a new adapter over datas on every call, so each successful fetch replaces the whole
     * list rather than updating it.
     */
    public void initList(List<CommentDetailBean.DataDTO> datas) {
        CommonAdapter adapter = new CommonAdapter<CommentDetailBean.DataDTO>(context, R.layout.item_comment_detail, datas) {
            @Override
            public void convert(CommonViewHolder holder, CommentDetailBean.DataDTO data, int position) {
                TextView t1 = holder.getView(R.id.t1);
                TextView t2 = holder.getView(R.id.t2);
                TextView t3 = holder.getView(R.id.t3);
                TextView t4 = holder.getView(R.id.t4);
                ImageView toDetail = holder.getView(R.id.to_comment);
                // The to_comment button shows only when follow is 0; any other value hides it.
                if (data.getFollow() == 0) {
                    toDetail.setVisibility(View.VISIBLE);
                } else {
                    toDetail.setVisibility(View.GONE);
                }

                GridView gridView = holder.getView(R.id.grid_image);
                Log.d("convert", "data: " + datas.get(position).getImageUrl());
                Log.d("convert", "size: " + datas.get(position).getImageUrl().size());
                // Each row's image grid gets its own adapter over that row's image paths, each
                // prefixed with the same base address used for the avatar.
                gridView.setAdapter(new CommonAdapter<String>(context, R.layout.item_image, datas.get(position).getImageUrl()) {
                    @Override
                    public void convert(CommonViewHolder holder, String data, int imagePosition) {
                        ImageView imageView = holder.getView(R.id.item_image);
                        Glide.with(context).load("https://api.example:8072/app1.5" + data).into(imageView);
                        // full image list of the row, passed to the previewer
                        List<String> pics = new ArrayList<>();
                        // Rebuilt for every image cell, so a row with 3 images builds the same
                        // 3-item list three times; tapping the second cell opens the previewer at
                        // index 1 of it.
                        for (int i = 0; i < datas.get(position).getImageUrl().size(); i++) {
                            pics.add("https://api.example:8072/app1.5" + datas.get(position).getImageUrl().get(i));
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImagePreview
                                        .getInstance()
                                        .setContext(CommentDetailActivity.this)
                                        .setImageList(pics)
                                        .setIndex(imagePosition)
                                        .setTransitionView(v)
                                        .setTransitionShareElementName("shared_element_container")
                                        .start();
                            }
                        });
                        Log.d("convert", "convert: " + "https://api.example:8072/app1.5" + data);
                    }

                    @Override
                    public long getItemId(int position) {
                        // Every image cell reports id 0.
                        return 0;
                    }
                });
                toDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // canDetail 0 plus this row's id; CommentFragment instead sends 1 and an
                        // empty id.
                        Intent intent = new Intent(CommentDetailActivity.this, CommitCommentActivity.class);
                        intent.putExtra("canDetail", 0);
                        intent.putExtra("id", data.getId());
                        startActivity(intent);
                    }
                });
                ImageView headImg = holder.getView(R.id.image);
                t1.setText(data.getNickname());
                t2.setText(data.getTitle());
                t3.setText(data.getTimestamp());
                t4.setText(data.getContents());
                // The header path from the reply is relative, so the base address is prepended
                // before Glide loads it.
                Glide.with(CommentDetailActivity.this).load("https://api.example:8072/app1.5" + data.getHeader()).into(headImg);
                Log.d("22222", "convert: " + "https://api.example:8072/app1.5" + data.getHeader());
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0.
                return 0;
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the activity resumes, which also covers the first start after
        // onCreate.
        getList(id);
    }
}
