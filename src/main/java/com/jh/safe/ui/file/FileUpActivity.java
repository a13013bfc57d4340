/*
 * Lists files on external storage whose extension is chosen in a three-tab segment bar, and lets
 * the user enter selection mode, tick files one by one or all at once, and upload the ticked
 * files. Each tab switch rebuilds the adapter and resets selection. The activity keeps
 * selectedSum, isSelectAll and isEditStatus in step with the adapter's ItemProperty flags, and
 * each path that changes flags also redraws the list. The upload button shows a loading view,
 * gathers the flagged files and sends them with the stored token. Every server outcome closes that
 * loading view, and the success code also leaves selection mode on the UI thread.
 */
package com.jh.safe.ui.file;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class FileUpActivity extends BaseActivity implements View.OnClickListener, FileSearchAdapter.OnRecyclerViewItemClick {
    private TextView editor_et;
    private Button deleteAll_btn;
    private Button selectAll_btn;
    private TextView selectSum_tv;
    private RecyclerView recyclerView;
    /**
     * Raw result of the latest directory scan, replaced on each initList call.
     */
    private List<File> files;
    private ConstraintLayout footBar;
    private FileSearchAdapter fileSearchAdapter;
    private SegmentTabLayout tabLayout;

    //记录编辑/完成状态
    private boolean isEditStatus = false;
    //记录是否已经全选
    private boolean isSelectAll = false;
    //记录已勾选的数量
    private int selectedSum;

    // 待上传的文件
    private final List<File> newFiles = new ArrayList<>();
    // 标题文本
    private final String[] mTitles = {"pdf", "doc", "docx"};
    // 当前文件格式
    private String suffixStr = "";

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
            public void onTabSelect(int position) {
                // Tab indexes follow the order of mTitles, so position 1 loads the "doc" list.
                switch (position) {
                    case 0:
                        initList("pdf");
                        break;
                    case 1:
                        initList("doc");
                        break;
                    case 2:
                        initList("docx");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        editor_et.setOnClickListener(this);
        selectAll_btn.setOnClickListener(this);
        deleteAll_btn.setOnClickListener(this);
        // The first list is built before any tab is tapped.
        initList("pdf");
    }

    private void initList(String suffix) {
        Log.d(TAG, "initList: " + Environment.getExternalStorageDirectory());
        // The filter is the suffix with a dot in front; for the "doc" tab it is ".doc".
        files = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), "." + suffix);
        if (files.size() > 0) {
            Log.d(TAG, "initList: " + files.size());
            List<ItemProperty> itemProperties = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                ItemProperty itemProperty = new ItemProperty();
                itemProperty.setFile(files.get(i));
                itemProperty.setSelect(false);
                itemProperties.add(itemProperty);
            }
            suffixStr = suffix;
            // A new adapter per scan means the click listener and edit mode below must be applied
            // again every time.
            fileSearchAdapter = new FileSearchAdapter(context, itemProperties, suffixStr);
            recyclerView.setAdapter(fileSearchAdapter);
            // Must follow setAdapter: clearAllSelected reads the current adapter's list, so it
            // resets the new entries and the counter, not the old ones.
            clearAllSelected();
            // Carries the current mode over, so switching tabs while in selection mode keeps the
            // checkboxes shown.
            fileSearchAdapter.setEditMode(isEditStatus);
            // Taps outside selection mode are ignored. Each tap flips one flag and moves the
            // counter by one. With 3 files and 2 ticked, ticking the third makes selectedSum 3,
            // which equals the size, so the button switches to its cancel-all label and
            // isSelectAll becomes true.
            fileSearchAdapter.setOnRecyclerViewItemClick((position, properties) -> {
                if (isEditStatus) {
                    ItemProperty info = properties.get(position);
                    if (info.isSelect()) {
                        --selectedSum;
                        info.setSelect(false);
                    } else {
                        ++selectedSum;
                        info.setSelect(true);
                    }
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
            });

            // The select toggle is shown only when there is something to select.
            editor_et.setVisibility(View.VISIBLE);
        } else {
            // 清空上一个格式的列表和选择
            fileSearchAdapter = new FileSearchAdapter(context, new ArrayList<>(), suffix);
            recyclerView.setAdapter(fileSearchAdapter);
            clearAllSelected();
            editor_et.setVisibility(View.GONE);
            ToastUtil.showToast("没有该格式的文件!");
        }
    }

    /**
     * Left empty; clicks are handled by the lambda registered in initList.
     */
    @Override
    public void OnItemClick(int position, List<ItemProperty> itemProperties) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editor:
                editorClick();
                break;
            case R.id.deleteAll:
                // The loading view opened here is closed in each branch of the upload callbacks.
                showLoading();
                uploadSelected();
                break;
            case R.id.selectAll:
                selectAllClick();
                break;
            default:
                break;
        }
    }

    /**
     * Leaving selection mode hides the bar but keeps the flags; they are cleared the next time the
     * mode is entered, so the counter always starts at zero.
     */
    private void editorClick() {
        //取消
        if (isEditStatus) {
            editor_et.setText("选择");
            footBar.setVisibility(View.GONE);
            isEditStatus = false;
        } else {
            //进入编辑状态,显示底部操作栏
            editor_et.setText("取消");
            footBar.setVisibility(View.VISIBLE);
            isEditStatus = true;
            clearAllSelected();
        }
        fileSearchAdapter.setEditMode(isEditStatus);
    }



    /**
     * The helpers only change flags and labels, so the list is redrawn here to update the
     * checkboxes.
     */
    private void selectAllClick() {
        if (isSelectAll) {
            //取消全选
            clearAllSelected();
        } else {
            //全选
            checkAllItem();
        }
        fileSearchAdapter.notifyDataSetChanged();
    }

    private void checkAllItem() {
        List<ItemProperty> itemProperties = fileSearchAdapter.getItemProperties();
        //计算选中的数量
        selectedSum = itemProperties.size();
        selectSum_tv.setText("当前选中了: " + selectedSum + "个");
        isSelectAll = true;
        selectAll_btn.setText("取消全选");
        for (int a = 0; a < itemProperties.size(); a++) {
            itemProperties.get(a).setSelect(true);
        }
    }

    /**
     * 清除所有选中
     **/
    private void clearAllSelected() {
        // Reads the adapter installed at call time, so it must not run before an adapter is set.
        List<ItemProperty> itemProperties = fileSearchAdapter.getItemProperties();
        selectedSum = 0;
        selectSum_tv.setText("当前选中了: " + selectedSum + "个");
        isSelectAll = false;
        selectAll_btn.setText("全选");
        for (int a = 0; a < itemProperties.size(); a++) {
            itemProperties.get(a).setSelect(false);
        }
    }

    private void deleteAllClick() {
        if (selectedSum == 0) {
            Toast.makeText(context, "没有选中", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("确定删除吗")
                .setMessage("将会删除" + selectedSum + "个item")
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .setNeutralButton("取消", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Files are picked by their flags, not by selectedSum. newFiles is cleared first so files from
     * an earlier upload are not sent again.
     */
    private void uploadSelected() {
        List<ItemProperty> itemProperties = fileSearchAdapter.getItemProperties();
        newFiles.clear();
        for (int a = 0; a < itemProperties.size(); a++) {
            if (itemProperties.get(a).isSelect()) {
                newFiles.add(itemProperties.get(a).getFile());
            }
        }
        uploadFile(newFiles);
        selectSum_tv.setText("当前选中了: " + selectedSum + "个");
    }

    /**
     * The token comes from SPUtil under "key_token", with an empty string if none is stored.
     */
    private void uploadFile(List<File> files) {
        String url = "https://mirror.example:8072/ydt1.5/scheme/u2?role=2&classify=0&token="
                + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().uploadFiles(url, files, new RequestListener() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);
                // 不记录 token
                Log.d(TAG, "onSuccess: " + url.substring(0, url.indexOf("token=") + "token=".length()));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when "desc" or "code" is missing; that lands
                    // in the catch, which only closes the loading view.
                    String desc = jsonObject.getString("desc");
                    if ("10000".equals(jsonObject.getString("code"))) {
                        // The view and state changes are posted to the UI thread. They mirror
                        // leaving selection mode in editorClick and also clear every flag, so
                        // nothing stays ticked after a successful upload.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("上传成功,等待审核!");
                                editor_et.setText("选择");
                                footBar.setVisibility(View.GONE);
                                isEditStatus = false;
                                FileUpActivity.this.clearAllSelected();
                                fileSearchAdapter.setEditMode(isEditStatus);
                                closeLoading();
                            }
                        });
                    } else {
                        ToastUtil.showToast("上传失败!");
                        runOnUiThread(() -> closeLoading());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> closeLoading());
                }
            }

            @Override
            public void onFailure(String result) {
                ToastUtil.showToast("上传失败!");
                runOnUiThread(() -> closeLoading());
            }
        });
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }

    };

}
