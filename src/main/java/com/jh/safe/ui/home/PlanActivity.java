/*
 * Shows a paged, filterable list of plan documents and lets the user preview, download and open
 * them. initView wires pull-to-refresh, load-more and a category popup, then requests the
 * categories and page 1. getList replaces the list and builds a new adapter, while getPageList
 * appends to the same list. Both read the shared pages counter and the id filter, which the popup
 * and refresh reset. Row taps check the level stored under key_level before previewing in
 * PdfActivity or downloading. Files are saved under /data/ and opened through a FileProvider
 * intent chosen by file extension.
 */
package com.jh.safe.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.utils.FileUtils;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.adapter.CommonAdapter;
import com.jh.safe.adapter.CommonViewHolder;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.PlanBean;
import com.jh.safe.model.SchemeClassifyBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.DownloadUtil;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预案
 */
public class PlanActivity extends BaseActivity {

    private static final String TAG = "PlanActivity";
    ListView listView;
    private CommonAdapter adapter;
    private TextView title;
    private ImageView textKinds, textUpload;
    /**
     * Last page requested. Refresh and category changes set it to 1, load-more increments it, and
     * a failed load-more rolls it back.
     */
    private int pages = 1;
    /**
     * Rows currently shown. getList replaces this reference and hands it to initList, and
     * getPageList appends to that same list object.
     */
    private List<PlanBean.DataDTO> lists = new ArrayList<>();
    /**
     * Categories in the same order as classifys, so one popup position indexes both.
     */
    private List<SchemeClassifyBean.DataDTO> schemeClassifyBeans = new ArrayList<>();
    /**
     * Category names for the popup. This stays empty until getKinds succeeds, so a tap before then
     * shows no entries.
     */
    private String[] classifys = new String[]{};
    /**
     * Selected category, sent as the classify parameter. It is 0 until the user picks one.
     */
    private int id = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan;
    }

    @Override
    public void initView() {
        listView = findViewById(R.id.list_view);
        title = findViewById(R.id.title);
        RefreshLayout refresh_layout = findViewById(R.id.refresh_layout);

        refresh_layout.setRefreshHeader(new ClassicsHeader(this));
        refresh_layout.setRefreshFooter(new ClassicsFooter(this));


        // Refresh restarts paging at page 1 and reloads the whole list for the current category.
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator closes after a fixed one-second delay, not when the request
                // returns.
                refreshLayout.finishRefresh(1000);
                pages = 1;
                getList(1, id);
            }
        });


        // Load-more advances pages before the request, and getPageList moves it back if that page
        // fails.
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                pages += 1;
                getPageList(pages, id);
            }
        });

        textKinds = findViewById(R.id.text_kinds);

        RelativeLayout layout = findViewById(R.id.layout);
        textKinds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows classifys anchored to the header layout. Picking an entry sets the title,
                // stores the category id and reloads from page 1.
                new XPopup.Builder(PlanActivity.this)
                        .hasStatusBarShadow(false)
                        .isCoverSoftInput(true)
                        .atView(layout)
                        .asAttachList(classifys,
                                new int[]{},
                                (position, text) -> {
                                    title.setText(text);
                                    // A popup position maps into schemeClassifyBeans because
                                    // classifys was built from that list in the same order.
                                    id = schemeClassifyBeans.get(position).getId();
                                    pages = 1;
                                    getList(1, schemeClassifyBeans.get(position).getId());
                                }, 0, 0)
                        .show();
            }
        });

        // The two requests are not ordered. The first list load uses id 0 while the categories
        // arrive separately.
        getKinds();
        getList(1, id);
    }

    /**
     * Fetches the categories and fills schemeClassifyBeans and classifys on the UI thread. A
     * failure, a parse error or any code other than 10000 leaves both unchanged.
     */
    private void getKinds() {
        //获取类别
        HttpUtils.getInstance().get("https://server.example:8072/app1.5/scheme/classify", new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("1111111", "onSuccess: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String desc = object.getString("desc");
                    if (code == 10000) {
                        // Assigning both fields inside runOnUiThread keeps their writes on the
                        // same thread as the popup that reads them.
                        runOnUiThread(() -> {
                            SchemeClassifyBean schemeClassifyBean = new Gson().fromJson(json, SchemeClassifyBean.class);
                            schemeClassifyBeans = schemeClassifyBean.getData();
                            List<String> strings = new ArrayList<>();
                            for (int i = 0; i < schemeClassifyBean.getData().size(); i++) {
                                strings.add(schemeClassifyBean.getData().get(i).getName());
                            }
                            classifys = strings.toArray(new String[0]);
                        });

                    }


                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Loads one page of 20 items for a category and replaces the whole list with it through a
     * fresh adapter. It runs on first load, refresh, category change and after a reported
     * download. The token is the value stored under key_token, or an empty string if none is
     * stored.
     */
    private void getList(int page, int classify) {
        //获取预案列表
        String url = "https://server.example:8072/app1.5/scheme/list?pageSize=20&page=" + page + "&classify=" + classify + "&token=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {

                Log.d(TAG, "onSuccess: " + json);
                // Logs the request with the token masked, so "...&token=abc" is logged as
                // "...&token=***".
                Log.d(TAG, "onSuccess: " + url.replaceAll("token=[^&]*", "token=***"));
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String desc = object.getString("desc");

                    // Only a code of 10000 changes the list. Other codes and parse errors leave
                    // the current rows as they are.
                    if (code == 10000) {
                        runOnUiThread(() -> {
                            PlanBean planBean = new Gson().fromJson(json, PlanBean.class);
                            lists = planBean.getData();
                            initList(lists);
                        });

                    }


                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    /**
     * Fetches the next page and appends it to lists. The pages parameter shadows the field, so the
     * callbacks compare against the requested page and write back through PlanActivity.this.pages.
     */
    private void getPageList(int pages, int classify) {
        //获取预案列表
        String url = "https://server.example:8072/app1.5/scheme/list?pageSize=20&page=" + pages + "&classify=" + classify + "&token=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {

                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String desc = object.getString("desc");

                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PlanBean planBean = new Gson().fromJson(json, PlanBean.class);
                                // A request past the server's page count adds nothing. For
                                // example, with getPages() of 3, a request for page 4 only shows
                                // the toast.
                                if (pages <= planBean.getPages()) {
                                    lists.addAll(planBean.getData());
                                    // If no earlier load built an adapter, one is created over the
                                    // grown list before it is notified.
                                    if (adapter == null) {
                                        initList(lists);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast("没有更多数据!");
                                }
                            }
                        });

                    }


                } catch (Exception e) {
                    // An error while parsing rolls the counter back so the next load-more asks for
                    // the same page again. For example, a failed page 3 sets pages to 2.
                    PlanActivity.this.pages = pages - 1;
                }
            }

            @Override
            public void onFailure(String error) {
                // 本页未加载, 下次加载更多时重新请求
                PlanActivity.this.pages = pages - 1;
            }
        });


    }

    int status = 0;

    /**
     * Builds a new adapter over the given list and attaches it. In each row, a tap on the layout
     * previews the item and the button downloads or opens it, and each action is gated on
     * key_level. The back button is also bound here, so every call rebinds it.
     */
    public void initList(List<PlanBean.DataDTO> lists) {
        adapter = new CommonAdapter<PlanBean.DataDTO>(this, R.layout.item_plan, lists) {

            @Override
            public long getItemId(int position) {
                // Every row reports 0 as its item id.
                return 0;
            }

            @Override
            public void convert(CommonViewHolder holder, final PlanBean.DataDTO itemData, int position) {
                Log.d(TAG, "convert: " + SPUtil.getInt("key_level", 0));
                //打开预览
                RelativeLayout layout = holder.getView(R.id.layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preview needs a stored level of exactly 2 or 3. Any other level,
                        // including the default 0, only shows a toast.
                        if (SPUtil.getInt("key_level", 0) == 3 || SPUtil.getInt("key_level", 0) == 2) {
                            Intent intent = new Intent(PlanActivity.this, PdfActivity.class);
                            // PdfActivity receives the preview link and preview name as the url
                            // and file_name extras.
                            intent.putExtra("url", itemData.getPreviewDl_link());
                            intent.putExtra("file_name", itemData.getPreviewName());

                            startActivity(intent);

                        } else {
                            ToastUtil.showToast("请注册为钻石会员");
                        }


                    }
                });
                //允许下载
                Button download = holder.getView(R.id.download);
                TextView t1 = holder.getView(R.id.t1);
                TextView t2 = holder.getView(R.id.t2);
                TextView t3 = holder.getView(R.id.t3);
                // Status 0 shows the download label on gray. Any other status shows the open label
                // on green.
                if (itemData.getStatus() == 0) {
                    download.setText("下载");
                    download.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    download.setText("打开");
                    download.setBackgroundColor(getResources().getColor(R.color.green));
                }
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Download and open need level 3, so level 2 can preview but cannot
                        // download.
                        if (SPUtil.getInt("key_level", 0) == 3) {
                            if (itemData.getStatus() == 0) {
                                // The label changes at once. The row's real status arrives when
                                // state reports the download and reloads page 1.
                                download.setText("下载中...");
                                download.setBackgroundColor(getResources().getColor(R.color.gray));
                                //下载
                                state(itemData.getId());

                                // An isAgain value of 0 means completion only shows a toast with
                                // the save location.
                                downloadFile(itemData.getDl_link(), itemData.getPreviewName(), 0, "");
                            } else {
                                //已下载,直接打开
                                if (!isInsideDir("/data/", itemData.getPreviewName() + "/" + itemData.getName())) {
                                    Log.d(TAG, "onClick: invalid file path");
                                    return;
                                }
                                // The local copy is expected at /data/<previewName>/<name>.
                                String url = "/data/" + itemData.getPreviewName() + "/" + itemData.getName();
                                String externalFileDir = "storage/emulated/0/" + itemData.getPreviewName() + "/";
                                String answerFileDir = "/data/" + itemData.getPreviewName() + "/";
                                Log.d(TAG, "onClick: " + url);
                                // An existing copy is opened directly. Otherwise downloadFile runs
                                // with isAgain 1 and this path, which it opens once progress
                                // reaches 100.
                                if (FileUtils.isFileExists(url)) {
                                    Log.d(TAG, "yes: " + answerFileDir);

                                    Intent share_intent = getWordFileIntent(url);
                                    startActivity(share_intent);

                                } else {
                                    Log.d(TAG, "no: " + externalFileDir);
                                    //下载再打开
                                    downloadFile(itemData.getDl_link(), itemData.getPreviewName(), 1, url);
                                }


                            }
                        } else {
                            ToastUtil.showToast("请注册为至尊会员");
                        }

                    }
                });


                t1.setText(itemData.getName());
                t2.setText(itemData.getIssue_Date());
                // The third text view is set to empty for every row.
                t3.setText("");


            }
        };


        listView.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 根据文件后缀名获取MIME类型
     */
    private static String getMIMEType(File file) {
        String fileName = file.getName();
        /* 获取文件的后缀名*/
        String end = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        if (end.equals("pdf")) {
            return "application/pdf";
        }
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            return "audio/*";
        }
        if (end.equals("3gp") || end.equals("mp4")) {
            return "video/*";
        }
        if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
            return "image/*";
        }
        if (end.equals("apk")) {
            return "application/vnd.android.package-archive";
        }
        if (end.equals("pptx") || end.equals("ppt")) {
            return "application/vnd.ms-powerpoint";
        }
        if (end.equals("docx") || end.equals("doc")) {
            return end.equals("doc") ? "application/msword" : "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        if (end.equals("xlsx") || end.equals("xls")) {
            return "application/vnd.ms-excel";
        }
        if (end.equals("txt")) {
            return "text/plain";
        }
        if (end.equals("html") || end.equals("htm")) {
            return "text/html";
        }
        return "*/*";
    }


    /**
     * 检测是否安装了指定包名的应用
     *
     * @param context
     * @param packageName
     * @return
     */
    private boolean isInstall(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds an ACTION_VIEW intent for a local file through the authority <package
     * name>.fileprovider. That provider must cover the file's directory, or getUriForFile throws.
     */
    private Intent getWordFileIntent(String param) {
        final File file = new File(param);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Every branch below replaces this initial type. The branch that calls setData alone also
        // clears the type, since setData resets it.
        String type = "application/vnd.android.package-archive";
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri apkUri = FileProvider.getUriForFile
                (context, getPackageName() + ".fileprovider", file);
        intent.setDataAndType(apkUri, type);

        String fileType = getMIMEType(file);
        // Types other than pdf, PowerPoint, Word, Excel and HTML go to any viewer matching the
        // MIME type. Documents of those types prefer the named office package when it is
        // installed.
        if ((!fileType.contains("pdf")) && (!fileType.contains("vnd.ms-powerpoint")) && (!fileType.contains("word")) && (!fileType.contains("vnd.ms-excel")) && (!fileType.contains("text/html"))) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(apkUri, fileType);
        } else {
            if (isInstall(this, "cn.wps.moffice_eng")) {
                // Targets one activity in that package explicitly instead of letting the system
                // pick a handler.
                intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
                intent.setData(apkUri);
            } else {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(apkUri, fileType);
            }
        }
        return intent;
    }


    /**
     * 下载文件
     */
    public void downloadFile(String url, String name, int isAgain, String value) {
        Log.d(TAG, "downloadFile: " + "/0/" + name);
        if (!isInsideDir("/data/", name)) {
            Log.i("注意", "下载失败");
            return;
        }
        DownloadUtil.get().download("https://server.example:8072/app1.5" + url, "/data/" + name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                Log.i("注意", "下载成功");
            }

            @Override
            public void onDownloading(int progress) {
                Log.i("注意", progress + "%");
                // Completion is handled when progress reaches 100 rather than in
                // onDownloadSuccess, and the UI work is posted to the main thread.
                if (progress == 100) {
                    runOnUiThread(() -> {

                        if (isAgain == 1) {
                            Log.d(TAG, "onClick: " + value);
                            if (isInstall(context, "cn.wps.moffice_eng")) {
                                Intent share_intent = getWordFileIntent(value);
                                startActivity(share_intent);

                            } else {
                                ToastUtil.showToast("请下载WPS office配合使用.");
                            }

                        } else {
                            ToastUtil.showToast("下载成功!存放路径为 storage/emulated/0/" + name);
                        }
                    });

                }

            }

            @Override
            public void onDownloadFailed() {
                Log.i("注意", "下载失败");
            }
        });
    }


    /**
     * Resolves both paths canonically, which removes .. segments and follows links. It accepts the
     * base itself or anything under the base plus a separator, so /data2 does not match /data. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String child) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, child).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Reports the download of item id. On code 10000 it reloads page 1 of the current category, so
     * the row's status reflects the report.
     */
    private void state(int id) {
        //上报下载,成功后刷新列表
        String url = "https://server.example:8072/app1.5/scheme/download?token=" + SPUtil.getString("key_token", "") + "&id=" + id;
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {

                Log.d(TAG, "onSuccess: " + json);
                Log.d(TAG, "onSuccess: " + url.replaceAll("token=[^&]*", "token=***"));
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    String desc = object.getString("desc");

                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The parameter id shadows the field, so the category filter is
                                // read through PlanActivity.this.
                                getList(1, PlanActivity.this.id);
                            }
                        });

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
}
