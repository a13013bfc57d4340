/*
 * Lists messages in pages of 20 with keyword search, pull-to-refresh, load-more and a button that
 * opens CommitCommentActivity. Every reload path (first view, refresh, search button, keyboard
 * search, return from CommitCommentActivity, and onResume when rCode is 1) goes through getList,
 * which resets pages and replaces lists and the adapter with page 1. Load-more raises pages and
 * calls getPageList, which appends to the same lists and notifies the adapter, or shows a toast
 * when past the last page. Both act only on code 10000 and parse on the UI thread. Three share
 * helpers build ShareSDK requests separately from the list flow.
 */
package com.jh.safe.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.adapter.ClickNineGridViewAdapter;
import com.jh.safe.adapter.CommonAdapter;
import com.jh.safe.adapter.CommonViewHolder;
import com.jh.safe.base.BaseFragment;
import com.jh.safe.databinding.FragmentCommentBinding;
import com.jh.safe.model.CommentListBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.ui.home.CommentWebActivity;
import com.jh.safe.utils.KeyboardUtils;
import com.jh.safe.utils.ToastUtil;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.mob.MobSDK;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentFragment extends BaseFragment<CommentViewModel, FragmentCommentBinding> {
    /**
     * Set by initList on each rebuild; getPageList notifies it after appending, and builds it
     * first if it is still null.
     */
    private CommonAdapter adapter;
    /**
     * The last page requested by load-more. It is raised before each request, so the first
     * load-more asks for page 2, and lowered again when that request fails.
     */
    private int pages = 1;
    /**
     * Rows on display: getList replaces it with page 1, getPageList appends later pages, and
     * initList hands it to the adapter.
     */
    private List<CommentListBean.DataDTO> lists = new ArrayList<>();

    public static CommentFragment getInstance() {
        return new CommentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    public void initView() {
        super.initView();
        dataBinding.refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        dataBinding.refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        dataBinding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after 1000 ms whether or not the request has finished; the
                // load-more footer below does the same.
                refreshLayout.finishRefresh(1000);
                // The current search text goes along, so refresh and load-more keep the active
                // filter.
                getList("" + dataBinding.editSearch.getText().toString(), 1);
            }
        });
        dataBinding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                pages += 1;
                getPageList("" + dataBinding.editSearch.getText().toString(), pages);
            }
        });
        dataBinding.layoutMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommitCommentActivity.class);
                intent.putExtra("canDetail", 1);       //1 能点击查看详情  0不能点击查看详情
                intent.putExtra("id", "");
                // Request code 234 makes onActivityResult reload page 1 when CommitCommentActivity
                // returns.
                startActivityForResult(intent, 234);

            }
        });
        getList("" + dataBinding.editSearch.getText().toString(), 1);
        dataBinding.textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                getList("" + dataBinding.editSearch.getText().toString(), 1);
            }
        });
        // Only the keyboard search action reloads; returning true consumes every action, so the
        // others do nothing here.
        dataBinding.editSearch.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    KeyboardUtils.hideKeyboard(getActivity());
                    getList("" + dataBinding.editSearch.getText().toString(), 1);
                    break;
                default:
                    // 不执行任何操作
                    break;
            }
            return true;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning without posting still reloads.
        if (requestCode == 234) {
            getList("" + dataBinding.editSearch.getText().toString(), 1);
        }
    }

    /**
     * Loads one page as the whole list and sets pages to it, so the next load-more asks for the
     * page after; each caller passes 1.
     */
    private void getList(String keyword, int page) {
        pages = page;
        // Pages are 1-based with a fixed size of 20. The keyword goes into the query encoded.
        String url = "https://api.example:8072/app1.5/message/sync?keywords=" + Uri.encode(keyword) + "&pageSize=20&page=" + page;
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "json: " + json);
                Log.d(TAG, "url: " + url);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");
                    if (code == 10000) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                CommentListBean bean = gson.fromJson(json, CommentListBean.class);
                                // Replaces lists rather than adding to it, and initList then
                                // builds a new adapter over the new list.
                                lists = bean.getData();
                                initList(lists);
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
     * Fetches one further page for load-more. The reply's pages value is compared with the
     * requested page to decide between appending and the no-more toast.
     */
    private void getPageList(String keyword, int page) {
        String url = "https://api.example:8072/app1.5/message/sync?keywords=" + Uri.encode(keyword) + "&pageSize=20&page=" + page;
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");
                    if (code == 10000) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                CommentListBean bean = gson.fromJson(json, CommentListBean.class);
                                // With 3 pages in total, a load-more from page 3 asks for 4 and
                                // gets the toast; pages stays at 4, so the next load-more asks for
                                // 5 and gets the toast again.
                                if (page <= bean.getPages()) {
                                    lists.addAll(bean.getData());
                                    // adapter is still null only if getList has not yet built the
                                    // list; initList then wraps lists so the notify below has an
                                    // adapter to call.
                                    if (adapter == null) {
                                        initList(lists);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    getActivity().runOnUiThread(() -> ToastUtil.showToast("没有更多数据!"));
                                }
                            }
                        });
                    }
                } catch (Exception exception) {
                    // A parse exception is treated like onFailure: the raise is undone so the same
                    // page is requested next time.
                    pages = page - 1;
                }
            }

            @Override
            public void onFailure(String error) {
                // the page was not loaded, so the next load-more asks for it again
                pages = page - 1;
            }
        });
    }

    /**
     * Shares a webpage to the Wechat platform through ShareSDK's Platform API with no listener;
     * the loopshare custom parameters hold a path entry and a map of four keys under params.
     */
    private void shareCustomUrl() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText("这是一条title");
        sp.setTitle("这是一条title");
        sp.setUrl("https://f.moblink.mob.com/share/link/indexAnd.html");
        HashMap<String, Object> loopshareCustomParams = new HashMap<>();
        loopshareCustomParams.put("path", "pathTest"); //添加自定义参数path
        HashMap<String, Object> customParams = new HashMap<>();
        customParams.put("key1", "value1");
        customParams.put("key2", "value2");
        customParams.put("key3", "value3");
        customParams.put("key4", "value4");
        loopshareCustomParams.put("params", customParams);
        sp.setLoopshareCustomParams(loopshareCustomParams);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // 执行分享
        wechat.share(sp);
    }

    /**
     * Shares a webpage to WechatMoments with title, text, image and site fields; the attached
     * listener ignores completion, error and cancel.
     */
    public void shareWebpager() {
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("测试分享的标题");
        sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
        sp.setText("测试分享的文本");
        sp.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");
        sp.setSite("发布分享的网站名称");
        sp.setSiteUrl("发布分享网站的地址");
        sp.setShareType(Platform.SHARE_WEBPAGE);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        plat.share(sp);
    }

    /**
     * Opens ShareSDK's OnekeyShare panel using MobSDK's context rather than this fragment's; all
     * three callbacks are empty.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("标题");
        oks.setTitleUrl("http://sharesdk.cn");
        oks.setText("我是分享文本");
        oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
        oks.setUrl("http://sharesdk.cn");
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 启动分享
        oks.show(MobSDK.getContext());
    }

    /**
     * Builds a new adapter over datas and sets it on the list view; this is how getList's results
     * replace the rows shown.
     */
    public void initList(List<CommentListBean.DataDTO> datas) {
        adapter = new CommonAdapter<CommentListBean.DataDTO>(context, R.layout.item_comment, datas) {
            @Override
            public void convert(CommonViewHolder holder, CommentListBean.DataDTO data, int position) {
                CardView cardView = holder.getView(R.id.layout_comment);
                // Tapping a card opens CommentWebActivity with the row's id, title, text and the
                // full avatar address.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommentWebActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("title", data.getTitle());
                        intent.putExtra("content", data.getContents());
                        intent.putExtra("imageUrl", "https://api.example:8072/app1.5" + data.getHeader());
                        startActivity(intent);
                    }
                });
                TextView t1 = holder.getView(R.id.t1);
                TextView t2 = holder.getView(R.id.t2);
                TextView t3 = holder.getView(R.id.t3);
                TextView t4 = holder.getView(R.id.t4);
                ImageView headImg = holder.getView(R.id.head);
                NineGridView gridView = holder.getView(R.id.nine_grid_view);
                ArrayList<ImageInfo> mList = new ArrayList<>();
                // Thumbnail and large image use the same full address, one ImageInfo per path in
                // the row.
                for (int i = 0; i < data.getImageUrl().size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl("https://api.example:8072/app1.5" + data.getImageUrl().get(i));
                    info.setBigImageUrl("https://api.example:8072/app1.5" + data.getImageUrl().get(i));
                    mList.add(info);
                    Log.d(TAG, "convert: " + "https://api.example:8072/app1.5" + data.getImageUrl().get(i));
                }
                ClickNineGridViewAdapter gridViewAdapter = new ClickNineGridViewAdapter(context, mList);
                gridView.setAdapter(gridViewAdapter);
                // Rounds the avatar corners with a radius of 100 pixels before Glide shows it.
                RequestOptions transformation = RequestOptions.bitmapTransform(new RoundedCorners(100));
                Glide.with(context).load("https://api.example:8072/app1.5" + data.getHeader()).apply(transformation).into(headImg);
                t1.setText(data.getNickname());
                t2.setText(data.getTimestamp());
                t3.setText(data.getTitle());
                t4.setText(data.getContents());
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0.
                return 0;
            }
        };
        dataBinding.listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on resume only when rCode is 1; any other value just logs.
        if (rCode == 1) {
            getList("" + dataBinding.editSearch.getText().toString(), 1);
        } else {
            Log.d(TAG, "onResume: else");
        }
    }

    /**
     * Flag read by onResume to decide on a reload; it starts at 0.
     */
    int rCode = 0;

    @Override
    protected CommentViewModel createViewModel() {
        // Returns null, so this fragment hands BaseFragment no view model of its own.
        return null;
    }
}
