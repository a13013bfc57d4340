/*
 * Shows a searchable, paged list of entries from the knowledge endpoint, filtered by the text in
 * the search box. The keyboard's search key, the search button and pull-to-refresh reload page 1
 * through getList, which replaces lists and builds a fresh adapter. Load-more bumps pages and
 * calls getPageList, which appends and notifies the adapter. One load with the box's current text
 * runs as soon as initView sets up the search box. Tapping an entry opens CommonDetailActivity
 * with that entry's id.
 */
package com.jh.safe.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.adapter.CommonAdapter;
import com.jh.safe.adapter.CommonViewHolder;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.CommonBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.KeyboardUtils;
import com.jh.safe.utils.ToastUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SafeCommonActivity extends BaseActivity {

    ListView listView;
    private EditText searchEdit;
    private CommonAdapter adapter;
    /**
     * Rows behind the adapter, replaced by getList and appended to by getPageList.
     */
    List<CommonBean.DataDTO> lists = new ArrayList<>();
    /**
     * Last page requested. getList resets it, load-more raises it, and it is lowered again when a
     * later page fails.
     */
    private int pages = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_common;
    }

    @Override
    public void initView() {
        super.initView();
        listView = findViewById(R.id.list_view);
        searchEdit = findViewById(R.id.edit_search);

        // Only the search key triggers a request, and only with non-empty text. Returning true
        // consumes every editor action, search or not.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(aty);
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    ToastUtil.showToast("请输入搜索关键字!");
                } else {
                    getList(1, searchEdit.getText().toString() + "");
                }
            }
            return true;
        });
        // Unlike the keyboard path, this load and the button below send the keyword even when it
        // is empty.
        getList(1, searchEdit.getText().toString() + "");

        findViewById(R.id.text_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(SafeCommonActivity.this);
                getList(1, searchEdit.getText().toString() + "");
            }
        });


        RefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                getList(1, searchEdit.getText().toString() + "");
                pages = 1;
            }
        });
        //加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // With pages at 2, page 3 is requested with the current text; a failed or
                // unreadable reply sets pages back to 2.
                pages++;
                getPageList(pages, searchEdit.getText().toString() + "");
            }
        });
    }

    // keeps characters such as '&' in the keyword from changing the query
    private static String encodeKeyword(String keyword) {
        try {
            // URLEncoder turns "a&b c" into "a%26b+c", so the keyword stays one query value. UTF-8
            // is a charset every Java platform must support.
            return URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return keyword;
        }
    }

    /**
     * Loads the given page as a fresh list. It sets pages and sends the encoded keyword with
     * pageSize 20. On code 10000 it replaces lists and rebinds through initList. Other codes,
     * unreadable replies and failures leave the list as it is.
     */
    private void getList(int page, String keywords) {
        pages = page;
        String url = "https://mirror.app.example:8072/api1.5/knowledge/list?pageSize=20&page=" + page + "&keywords=" + encodeKeyword(keywords);
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(final String json) {
                Log.d(TAG, "onSuccess: " + json);
                Log.d(TAG, "onSuccess: " + url);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // A reply without "desc" throws here and is dropped, even with code 10000.
                    jsonObject.getString("desc");
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonBean bean = new Gson().fromJson(json, CommonBean.class);
                                lists = bean.getData();
                                initList(lists);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Appends one more page. The reply is used only when pg is within its page count, e.g. pg 5
     * against 4 pages shows the no-more-data toast instead.
     */
    private void getPageList(int pg, String keyword) {
        String url = "https://mirror.app.example:8072/api1.5/knowledge/list?pageSize=20&page=" + pg + "&keywords=" + encodeKeyword(keyword);
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(final String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("desc");
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonBean bean = new Gson().fromJson(json, CommonBean.class);
                                if (pg <= bean.getPages()) {
                                    lists.addAll(bean.getData());
                                    // Creates the adapter first if page 1 was never bound, so the
                                    // notify below has one.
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
                } catch (Exception ignored) {
                    // An unreadable reply rolls back like a failed request, so the next load-more
                    // asks for pg again.
                    pages = pg - 1;
                }
            }

            @Override
            public void onFailure(String msg) {
                // 本页未加载, 下次加载更多时重新请求
                pages = pg - 1;
            }
        });
    }

    /**
     * Builds a new adapter over the given list on each call and attaches it, with rows in
     * item_common showing title and contents. A tap opens CommonDetailActivity with the row's id.
     * The listener is set on every bind, so a reused row opens the item it shows.
     */
    public void initList(List<CommonBean.DataDTO> list) {
        adapter = new CommonAdapter<CommonBean.DataDTO>(this, R.layout.item_common, list) {
            @Override
            public void convert(CommonViewHolder h, CommonBean.DataDTO item, int pos) {
                CardView layout = h.getView(R.id.layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommonDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                });
                TextView title = h.getView(R.id.title);
                TextView content = h.getView(R.id.content);
                title.setText(item.getTitle());
                content.setText(item.getContents());
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0.
                return 0;
            }
        };
        listView.setAdapter(adapter);
    }
}
