/*
 * Lists the files of external storage that end in the suffix picked on a three-tab bar (pdf, doc,
 * docx) and uploads the ones the user ticks. initList scans the directory and wraps each file in
 * an ItemProperty. It posts message 111 with that list, or 222 when nothing matches, and mHandler
 * then replaces the adapter and resets the selection. Selection lives in two places that must
 * agree: each ItemProperty's select flag and the activity's selectedSum/isSelectAll. The item
 * click listener, checkAllItem and clearAllSelected each update both. The footer's deleteAll
 * button starts the upload, and a successful upload leaves edit mode.
 */
package com.jh.safe.ui.file;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.utils.FileUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSearchActivity extends BaseActivity implements View.OnClickListener, FileSearchAdapter.OnRecyclerViewItemClick {

    private TextView editor_et;
    private TextView selectSum_tv;
    private ConstraintLayout footBar;
    private Button deleteAll_btn;
    private Button selectAll_btn;
    private RecyclerView recyclerView;
    private FileSearchAdapter fileSearchAdapter;

    /**
     * Toggled by editorClick and forced back to false after a successful upload; item clicks
     * change selection only while it is true.
     */
    private boolean isEditStatus = false;  //编辑状态 默认为false
    private boolean isSelectAll = false;

    /**
     * Kept as a running count rather than recomputed, so every code path that flips a select flag
     * must adjust it too.
     */
    private int selectedSum;   //选中的数量
    private List<File> files;

    /**
     * One list reused for every upload and cleared before each collection, so earlier selections
     * never leak in.
     */
    private final List<File> newFiles = new ArrayList<>();

    private SegmentTabLayout tabLayout;
    /**
     * Tab order must match the index switch in onTabSelect: 0 is pdf, 1 doc, 2 docx.
     */
    private final String[] mTitles = {"pdf", "doc", "docx"};

    /**
     * Set only when a scan finds matches, so the empty-result branch keeps the previous suffix.
     */
    private String suffixStr = "";

    @SuppressLint("NotifyDataSetChanged")
    private Handler mHandler = new Handler() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 111: {
                    // msg.obj is the ItemProperty list built in initList. A new adapter discards
                    // any previous selection, and it must be assigned before clearAllSelected,
                    // which reads its items.
                    fileSearchAdapter = new FileSearchAdapter(context, (List<ItemProperty>) msg.obj, suffixStr);
                    recyclerView.setAdapter(fileSearchAdapter);
                    clearAllSelected();
                    // Edit mode carries over when switching tabs, so a new list opens in the same
                    // mode.
                    fileSearchAdapter.setEditMode(isEditStatus);
                    fileSearchAdapter.setOnRecyclerViewItemClick(new FileSearchAdapter.OnRecyclerViewItemClick() {
                        @Override
                        public void OnItemClick(int position, List<ItemProperty> properties) {
                            if (isEditStatus) {
                                ItemProperty item = properties.get(position);
                                if (item.isSelect()) {
                                    selectedSum--;
                                    item.setSelect(false);
                                } else {
                                    selectedSum++;
                                    item.setSelect(true);
                                }
                                // Example: with 3 files and 2 already ticked, ticking the third
                                // makes selectedSum 3, equal to the size, so the button switches
                                // to cancel-all.
                                if (selectedSum == properties.size()) {
                                    selectAll_btn.setText("取消全选");
                                    isSelectAll = true;
                                } else {
                                    selectAll_btn.setText("全选");
                                    isSelectAll = false;
                                }

                                selectSum_tv.setText("当前共选中: " + selectedSum + "个");
                                fileSearchAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    editor_et.setVisibility(View.VISIBLE);
                    break;
                }
                // An empty adapter gives clearAllSelected a list to reset, so counts from the
                // previous suffix do not linger; the edit toggle is hidden because nothing can be
                // selected.
                case 222: {
                    // 清空上一个格式的列表和选择
                    fileSearchAdapter = new FileSearchAdapter(context, new ArrayList<>(), suffixStr);
                    recyclerView.setAdapter(fileSearchAdapter);
                    clearAllSelected();
                    editor_et.setVisibility(View.GONE);
                    ToastUtil.showToast("没有该格式的文件!");
                    break;
                }
            }
        }
    };

    /**
     * 返回UI布局文件的ID，如：return R.layout.activity_main;
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_file;
    }

    @Override
    public void initView() {
        editor_et = findViewById(R.id.editor);
        selectSum_tv = findViewById(R.id.selectSum);
        deleteAll_btn = findViewById(R.id.deleteAll);
        selectAll_btn = findViewById(R.id.selectAll);
        recyclerView = findViewById(R.id.recyclerView);
        footBar = findViewById(R.id.footBar);
        tabLayout = findViewById(R.id.tab_layout);

        tabLayout.setTabData(mTitles);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                switch (i) {
                    case 0:
                        initList("pdf");
                        break;
                    case 1:
                        initList("doc");
                        break;
                    case 2:
                        initList("docx");
                        break;
                }
            }

            @Override
            public void onTabReselect(int i) {
            }
        });

        // Runs after the tab listener is set; the first scan is for pdf, matching tab 0.
        initData();
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        editor_et.setOnClickListener(this);
        selectAll_btn.setOnClickListener(this);
        deleteAll_btn.setOnClickListener(this);

        initList("pdf");
    }

    private void initList(String suffix) {
        Message msg = new Message();

        // The dot is prepended to the suffix, so "doc" becomes the filter ".doc".
        files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), "." + suffix);

        if (files.size() > 0) {
            List<ItemProperty> properties = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                ItemProperty item = new ItemProperty();
                item.setFile(files.get(i));
                item.setSelect(false);
                properties.add(item);
            }
            suffixStr = suffix;
            msg.what = 111;
            msg.obj = properties;
            mHandler.sendMessage(msg);
        } else {
            // Nothing is attached here; the 222 branch builds its own empty adapter.
            mHandler.sendEmptyMessage(222);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editor:
                editorClick();
                break;

            case R.id.selectAll:
                selectAllClick();
                break;

            // Despite the id, this button uploads the selected files; the loading dialog is closed
            // in every upload callback path.
            case R.id.deleteAll:
                showLoading();
                uploadSelected();
                break;
        }
    }

    private void editorClick() {
        if (isEditStatus) {
            editor_et.setText("选择");
            footBar.setVisibility(View.GONE);
            isEditStatus = false;
        } else {
            editor_et.setText("取消");
            footBar.setVisibility(View.VISIBLE);
            isEditStatus = true;
            //默认不选中
            clearAllSelected();
        }
        // Relies on the adapter created by the handler, and passes the new mode to it after the
        // flags are updated.
        fileSearchAdapter.setEditMode(isEditStatus);
    }

    private void selectAllClick() {
        if (isSelectAll) {
            clearAllSelected();   //选中状态则取消全选
        } else {
            checkAllItem();   //没有全选，则全选
        }
        // checkAllItem and clearAllSelected change only the data, so the list is refreshed here.
        fileSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Marks every item and sets the count to the list size, keeping the select flags and the
     * counters in step.
     */
    private void checkAllItem() {
        List<ItemProperty> properties = fileSearchAdapter.getItemProperties();
        selectedSum = properties.size();
        selectSum_tv.setText("当前选中了: " + selectedSum + "个");
        isSelectAll = true;
        selectAll_btn.setText("取消全选");
        for (int i = 0; i < properties.size(); i++) {
            properties.get(i).setSelect(true);
        }
    }

    /**
     * Resets the count, the flags and the button label, but does not refresh the list; callers
     * either redraw it or replace the adapter.
     */
    private void clearAllSelected() {
        List<ItemProperty> properties = fileSearchAdapter.getItemProperties();
        selectedSum = 0;
        selectSum_tv.setText("当前选中了: " + selectedSum + "个");
        isSelectAll = false;
        selectAll_btn.setText("全选");

        for (int i = 0; i < properties.size(); i++) {
            properties.get(i).setSelect(false);
        }
    }

    /**
     * Shows a confirmation naming the selected count; both buttons only dismiss the dialog and
     * remove no files.
     */
    private void deleteAllClick() {
        if (selectedSum == 0) {
            Toast.makeText(context, "没有选中", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("确定删除吗")
                .setMessage("将会删除" + selectedSum + "个item")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setNeutralButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    /**
     * Collects the ticked files in list order into newFiles and passes them to uploadFile.
     */
    private void uploadSelected() {
        List<ItemProperty> properties = fileSearchAdapter.getItemProperties();

        newFiles.clear();
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).isSelect()) {
                newFiles.add(properties.get(i).getFile());
            }
        }

        uploadFile(newFiles);

        // selectedSum is unchanged at this point; the count resets only when a successful upload
        // calls clearAllSelected.
        selectSum_tv.setText("当前选中了: " + selectedSum + "个");
    }

    /**
     * Left empty because item clicks are handled by the listener the handler attaches to each new
     * adapter.
     */
    @Override
    public void OnItemClick(int position, List<ItemProperty> properties) {

    }

    private void uploadFile(List<File> list) {
        // Kept without the token so the success log below prints the endpoint without it.
        String baseUrl = "https://api.example:8072/ydt1.5/scheme/u2?role=2&classify=0";
        String url = baseUrl + "&token=" + SPUtil.getString("key_token", "");

        HttpUtils.getInstance().uploadFiles(url, list, new RequestListener() {
            @Override
            public void onSuccess(String responseText) {
                Log.d(TAG, "onSuccess: " + responseText);
                Log.d(TAG, "onSuccess: " + baseUrl);

                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // The value is discarded, but a reply without "desc" throws and goes to the
                    // catch.
                    jsonObject.getString("desc");

                    // Read as a string so that a numeric 10000 also matches, because getString
                    // converts numbers to text.
                    String code = jsonObject.getString("code");

                    if ("10000".equals(code)) {
                        // Success leaves edit mode the same way editorClick does and clears the
                        // selection before closing the dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("上传成功,等待审核!");

                                editor_et.setText("选择");
                                footBar.setVisibility(View.GONE);
                                isEditStatus = false;
                                //默认不选中
                                clearAllSelected();
                                fileSearchAdapter.setEditMode(isEditStatus);

                                closeLoading();
                            }
                        });
                    } else {
                        ToastUtil.showToast("上传失败!");
                        runOnUiThread(() -> closeLoading());
                    }
                } catch (JSONException e) {
                    // A malformed reply closes the dialog without showing any message.
                    e.printStackTrace();
                    runOnUiThread(() -> closeLoading());
                }
            }

            @Override
            public void onFailure(String errorText) {
                ToastUtil.showToast("上传失败!");
                runOnUiThread(() -> closeLoading());
            }
        });
    }
}
