/*
 * Lists questions from the server in pages of 20, filtered by the text in the search box. It
 * supports pull-to-refresh and load-more, and a tap on a row opens a detail screen. A search
 * button press, keyboard search or refresh calls getList for page 1, which replaces lists and
 * builds a new adapter. Load-more increments pages and calls getPageList, which appends to the
 * same lists and notifies the adapter. The pages field is the cursor shared by both paths, and
 * getPageList rolls it back when a page fails so the next load-more asks for that page again.
 */
package com.jh.safe.ui.mine;

import android.content.Intent;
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
import com.jh.safe.model.QuestionBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.KeyboardUtils;
import com.jh.safe.utils.ToastUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 问题列表
 */
public class QuestionActivity extends BaseActivity {

    ListView listView;

    private CommonAdapter adapter;
    private EditText searchEdit;

    /**
     * Holds the last page requested. getList resets it, so a load-more after any search or refresh
     * continues from page 2.
     */
    private int pages = 1;

    /**
     * Rows shown by the adapter. getList swaps in a new list object, and getPageList appends to
     * whichever list is current.
     */
    private List<QuestionBean.DataDTO> lists = new ArrayList<>();//问题列表

    /**
     * Prefix joined in front of the search text in every request.
     */
    private final String key = "";


    @Override
    public void initView() {
        super.initView();
        listView = findViewById(R.id.list_view);
        searchEdit = findViewById(R.id.edit_search);
        //请求数据网络请求
        getList(1, key + searchEdit.getText().toString());

        //搜索点击事件
        findViewById(R.id.text_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(QuestionActivity.this);
                getList(1, key + searchEdit.getText().toString());
            }
        });

        //刷新加载更多
        RefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(1000) ends the refresh animation after a fixed one-second delay,
                // whether or not the request has returned by then.
                refreshLayout.finishRefresh(1000);

                //刷新操作
                getList(1, key + searchEdit.getText().toString());
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);

                //加载更多操作
                pages++;
                // pages is raised before the request is sent. getPageList lowers it again on
                // failure, so a lost page is not skipped.
                getPageList(pages, key + searchEdit.getText().toString());
            }
        });
        //软键盘搜索操作
        searchEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Only the search action sends a request, but the listener returns true for every
            // action, so other editor actions are consumed too.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(this);
                //请求数据网络请求
                getList(1, key + searchEdit.getText().toString());

            }
            return true;
        });
    }


    /**
     * 问题列表
     */
    private void getList(int pages, String keywords) {
        // Resets the shared cursor to the requested page so a later load-more continues from it.
        // With pages 1 the request asks for the first 20 rows.
        this.pages = pages;
        String url = "https://app.example:8072/ydt1.5/question/list?pageSize=20&page=" + pages + "&keywords=" + keywords;
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                Log.d(TAG, "onSuccess: " + url);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");
                    // Only code 10000 replaces the list. Other codes and parse errors leave the
                    // current rows on screen.
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                //解析
                                QuestionBean questionBean = new Gson().fromJson(json, QuestionBean.class);
                                // The new list replaces the field before initList, so later
                                // load-more pages append to this list.
                                lists = questionBean.getData();
                                //数据适配
                                initList(lists);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * 加载更多问题
     */
    private void getPageList(int pages, String keywords) {
        // Sends the same request as getList but for the given page. Unlike getList it changes the
        // pages field only when the page fails.
        String url = "https://app.example:8072/ydt1.5/question/list?pageSize=20&page=" + pages + "&keywords=" + keywords;
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                //解析
                                QuestionBean questionBean = new Gson().fromJson(json, QuestionBean.class);

                                //判断有无更多数据
                                if (pages <= questionBean.getPages()) {
                                    // A page is appended only while its number does not exceed the
                                    // total page count from the server. For example, with 3 total
                                    // pages, pages 2 and 3 are appended and page 4 shows the
                                    // no-more toast.
                                    lists.addAll(questionBean.getData());
                                    // adapter is null only if no first page was ever shown. In
                                    // that case one is built over lists before notifying.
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
                    // If the body cannot be read as JSON with code and desc, the cursor goes back
                    // one page so the next load-more requests the same page.
                    QuestionActivity.this.pages = pages - 1;
                }
            }

            @Override
            public void onFailure(String message) {
                // 本页未加载, 下次加载更多时重新请求
                QuestionActivity.this.pages = pages - 1;
            }
        });

    }

    /**
     * Builds a new CommonAdapter over the given list, binding the title, the contents and a tap
     * handler for each row. It then attaches the adapter to the ListView, replacing any earlier
     * one.
     */
    public void initList(List<QuestionBean.DataDTO> list) {
        adapter = new CommonAdapter<QuestionBean.DataDTO>(this, R.layout.item_common, list) {

            @Override
            public long getItemId(int position) {
                // Every row reports the same id, 0.
                return 0;
            }

            @Override
            public void convert(CommonViewHolder holder, QuestionBean.DataDTO itemData, int position) {
                CardView layout = holder.getView(R.id.layout);
                // A new listener is set each time a row is bound and captures that row's item, so
                // a reused row view opens the item it currently shows.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(QuestionActivity.this.context, QuestionDetailActivity.class);
                        // Passed under the id key, which QuestionDetailActivity reads back from
                        // its intent.
                        i.putExtra("id", itemData.getId());
                        Log.d("33333333", "onClick: " + itemData.getId());
                        startActivity(i);
                    }
                });

                TextView title = holder.getView(R.id.title);
                TextView content = holder.getView(R.id.content);

                title.setText(itemData.getTitle());
                content.setText(itemData.getContents());

            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }
}
