/*
 * Searches external storage for files matching ".doc" on a background thread, showing a loading
 * animation until the search ends. The worker thread only assigns mFiles and posts a message.
 * myHandler then hides the loading views and shows either the "no results" view or a
 * FileNameAdapter list built from the found files. uploadFiles sends a list of files in one
 * request with the stored token and only logs the response.
 */
package com.jh.safe.ui.file;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.jh.safe.R;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表
 */
public class FileUploadActivity extends Activity {
    private ImageView mLoading;
    private RecyclerView mRecyclerView;
    private TextView mLoadingText;
    private List<File> mFiles;
    private FileNameAdapter mAdapter;
    private TextView noSearch;

    /*
     *  mFiles: 搜索到的文件列表
     *  mAdapter: 文件列表的适配器
     *  context: 文件列表的页面环境
     */
    private String filetype;

    /**
     * Set to this in onCreate and used for Glide and for building the adapter.
     */
    private Context context;


    private void uploadFiles(List<File> files) {
        // The token is read from SPUtil under "key_token", with an empty string if none is stored.
        String url = "https://mirror.example:8072/ydt1.5/message2/u2?role=2&type=2&token="
                + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().uploadFiles(url, files, new RequestListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("result", "onSuccess: " + result);
                // 不记录 token
                Log.d("result", "onSuccess: " + "https://mirror.example:8072/ydt1.5/message2/u2?role=2&type=2&token=");
            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_file_type);
        context = this;
        mLoading = findViewById(R.id.loading_gif_2);
        mRecyclerView = findViewById(R.id.id_recyclerview);
        mLoadingText = findViewById(R.id.loading_text);
        noSearch = findViewById(R.id.no_search);
        // The search animation plays until the handler hides it.
        Glide.with(context).load(R.mipmap.search).into(mLoading);
        // A placeholder list that initData replaces from its worker thread.
        mFiles = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan runs off the main thread; views are not touched here, only the result
                // is handed over through the handler.
                mFiles = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), ".doc");
                Log.d("aaa", "run: " + mFiles.size());
                Message message = new Message();
                // what 0 means nothing was found and what 1 means at least one file was found; the
                // handler switches on these two values.
                if (mFiles.size() == 0) {
                    //没有找到有关的文件，进行提示性操作
                    message.what = 0;
                } else {
                    message.what = 1;
                }
                myHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity, so handleMessage runs
     * there and may update views.
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mLoading.setVisibility(View.INVISIBLE);
                    mLoadingText.setVisibility(View.INVISIBLE);
                    noSearch.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // The adapter is built from the mFiles that the worker assigned before sending
                    // the message.
                    mRecyclerView.setAdapter(mAdapter = new FileNameAdapter(context, mFiles));
                    mLoading.setVisibility(View.INVISIBLE);
                    mLoadingText.setVisibility(View.INVISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
