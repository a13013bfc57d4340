/*
 * Shows a scrolling list of news items fetched from a paged HTTP endpoint, 20 per page, with
 * pull-to-refresh and load-more. getList loads one page and rebuilds the adapter from it.
 * getPagesList appends a later page to the shared news list and redraws through the existing
 * adapter. Both parse the reply in the HTTP callback and hand all list and adapter work to
 * runOnUiThread. The pages field ties the load-more listener to getPagesList's failure handling,
 * and tapping a row opens WebActivity with that item's title and url.
 */
package com.jh.safe.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.adapter.CommonAdapter;
import com.jh.safe.adapter.CommonViewHolder;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.NewsBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.ToastUtil;
import com.jh.safe.utils.WebActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsActivity extends BaseActivity {
    private static final String TAG = "NewsActivity";
    ListView listView;
    /**
     * Rows shown on screen; getList replaces this reference with each first-page response, and
     * getPagesList adds to whatever list it holds at that moment.
     */
    private List<NewsBean.DataDTO> news = new ArrayList<>();
    /**
     * Null until the first successful response reaches initList; every initList call replaces it
     * and sets it on the list view.
     */
    private CommonAdapter adapter;
    /**
     * Page number of the most recent request. It starts at 1, is reset to 1 on refresh and is
     * raised by one before each load-more request, and lowered again when that request fails.
     */
    private int pages = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    public void initView() {
        super.initView();
        listView = findViewById(R.id.list_view_news);
        // The first response builds the adapter. Load-more appends through that adapter, and
        // builds it when the first page failed.
        getList(1);
        RefreshLayout refreshLayout = findViewById(R.id.refresh_layout);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the header animation after 1000 ms whatever the request does, so the
                // spinner does not wait on the network.
                refreshLayout.finishRefresh(1000);
                // 刷新后从第一页重新计数
                pages = 1;
                // On success getList builds a new adapter from page 1 alone, so rows appended by
                // earlier load-more calls drop out of view.
                getList(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Raised before the request so the field already holds the page being fetched;
                // from 1 it becomes 2 and page 2 is asked for, and a failure sets it back to 1.
                pages++;
                getPagesList(pages);
            }
        });

        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    // 请求网络 获取资讯列表
    private void getList(int pages) {
        // The parameter shadows the field pages, and only this argument goes into the query
        // string, so 1 gives page=1.
        String url = "https://api.example:8072/ydt1.5/news?pageSize=20&page=" + pages;
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    // The value is discarded, but getString throws when desc is missing, so such a
                    // reply lands in the empty catch and nothing is shown.
                    object.getString("desc");
                    // Only code 10000 counts as success; any other code leaves the list and
                    // adapter untouched.
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Gson parses the same body a second time into NewsBean, and
                                // initList then replaces the adapter even when one already exists.
                                NewsBean newsBean = new Gson().fromJson(json, NewsBean.class);
                                news = newsBean.getData();
                                initList(news);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }
    // 翻页
    private void getPagesList(int pages) {
        String url = "https://api.example:8072/ydt1.5/news?pageSize=20&page=" + pages;
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    object.getString("desc");
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NewsBean newsBean = new Gson().fromJson(json, NewsBean.class);
                                // Rows are appended only while the requested page is at most the
                                // page count in the response. Otherwise the toast is shown and the
                                // list is left as it is.
                                if (pages <= newsBean.getPages()) {
                                    // The adapter is created here when the first page never came.
                                    news.addAll(newsBean.getData());
                                    if (adapter == null) {
                                        initList(news);
                                    }
                                    // By this point adapter is set, either from an earlier load or
                                    // by initList just above, so this redraws the rows just
                                    // appended.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast("没有更多数据!");
                                }
                            }
                        });
                    }
                } catch (Exception ignored) {
                    // Covers only parsing done before runOnUiThread, since the Runnable runs later
                    // outside this try; a bad reply for page 3 sets the field back to 2.
                    NewsActivity.this.pages = pages - 1;
                }
            }

            @Override
            public void onFailure(String e) {
                // 本页未加载, 下次加载更多时重新请求
                NewsActivity.this.pages = pages - 1;
            }
        });
    }

    // 初始化列表适配
    public void initList(List<NewsBean.DataDTO> data) {
        // Builds a new adapter on every call, bound to the list passed in and using the item_news
        // layout for each row filled by convert.
        adapter = new CommonAdapter<NewsBean.DataDTO>(this, R.layout.item_news, data) {
            @Override
            public long getItemId(int position) {
                // Every row reports the same id, 0.
                return 0;
            }

            @Override
            public void convert(CommonViewHolder holder, NewsBean.DataDTO itemData, int position) {
                CardView layout = holder.getView(R.id.layout);
                // A new listener is set on every bind, so a tap opens the item the row was bound
                // to last.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewsActivity.this.context, WebActivity.class);
                        intent.putExtra("title", itemData.getTitle());
                        intent.putExtra("url", itemData.getUrl());
                        startActivity(intent);
                    }
                });
                TextView title = holder.getView(R.id.t1);
                TextView t2 = holder.getView(R.id.t2);
                TextView t3 = holder.getView(R.id.t3);
                TextView content = holder.getView(R.id.content);
                ImageView image = holder.getView(R.id.image);
                title.setText(itemData.getTitle());
                t2.setText(itemData.getSource());
                t3.setText(itemData.getIssue_date());
                // Glide's RoundedCorners takes its radius in pixels, so corners are rounded by 6
                // px whatever the screen density.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(6));
                Glide.with(NewsActivity.this.context)
                        .load(itemData.getOfficial_img_url())
                        .apply(options)
                        .into(image);
            }
        };
        // Setting a new adapter makes the ListView show the new data from its first row.
        listView.setAdapter(adapter);
    }

}
