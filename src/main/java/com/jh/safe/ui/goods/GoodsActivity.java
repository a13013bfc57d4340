/*
 * Shows a goods catalogue screen with two parts: a category tree, loaded from the preclassify
 * endpoint, and a paged product list for the tapped category. Up to five products from that list
 * can be ticked and sent to a web comparison page. initView reads the name, type and keywords
 * extras. Tapping a child row stores its type in groupType, which later right-list requests,
 * refreshes, load-mores and comparison URLs reuse. ids holds the ticked product ids shared by the
 * row checkboxes and the compare button, and pages tracks the last requested page. Network results
 * are posted with runOnUiThread before any view is touched.
 */
package com.jh.safe.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.GoodsBean;
import com.jh.safe.model.GoodsRightBean;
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

public class GoodsActivity extends BaseActivity {

    private ExpandableListView expandableListView;
    private ListView listView;
    private TextView keyText;
    private LinearLayout haveLayout;
    private RelativeLayout noDataLayout;
    private Button compareBtn, clearBtn;

    /**
     * Product ids ticked in the right list, in tick order; the row checkbox listener keeps it at
     * five or fewer, and the compare button maps it onto the id slots.
     */
    private final List<String> ids = new ArrayList<>();
    private final List<Integer> booleans = new ArrayList<>();
    /**
     * Type of the last tapped category child; it stays empty until a child is tapped, and each new
     * RightAdapter captures it for its row-click URL.
     */
    private String groupType = "";
    /**
     * id1 to id5 are the comparison slots filled from ids; unfilled slots are sent as empty query
     * values.
     */
    private String  id1 = "", id2 = "", id3 = "", id4 = "", id5 = "" , keywords = "", name = "", typeStr = "", kinds = "";
    /**
     * Last requested page of the right list; getRightList resets it to the page it loads, and
     * load-more increments it before requesting.
     */
    private int pages = 1;

    /**
     * Backing list shared by reference with the current RightAdapter, so load-more can append to
     * it and only notify the adapter.
     */
    List<GoodsRightBean.DataDTO> rightLists  = new ArrayList<>();
    RightAdapter rightAdapter;
    /**
     * Kept in fields so the success callbacks can log the URL that was requested.
     */
    private String  rightUrl = "", pageRightUrl = "";

    @Override
    public void initView() {
        super.initView();
        expandableListView = findViewById(R.id.expandable_list_view);
        listView = findViewById(R.id.list_view);
        keyText = findViewById(R.id.text_key);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        haveLayout = findViewById(R.id.layout_have);
        noDataLayout = findViewById(R.id.layout_no_data);
        compareBtn = findViewById(R.id.btn_compare);
        compareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "ids: " + ids);
                // Copies ids into the slots and blanks the rest: three ticked ids fill id1 to id3
                // and send id4 and id5 empty. With zero ids the slots keep their old values, but
                // the size check below stops the request.
                if (ids.size() == 5) {
                    id1 = ids.get(0);
                    id2 = ids.get(1);
                    id3 = ids.get(2);
                    id4 = ids.get(3);
                    id5 = ids.get(4);
                }else if (ids.size() == 4) {
                    id1 = ids.get(0);
                    id2 = ids.get(1);
                    id3 = ids.get(2);
                    id4 = ids.get(3);
                    id5 = "";
                } else if (ids.size() == 3) {
                    id1 = ids.get(0);
                    id2 = ids.get(1);
                    id3 = ids.get(2);
                    id4 = "";
                    id5 = "";
                } else if (ids.size() == 2) {
                    id1 = ids.get(0);
                    id2 = ids.get(1);
                    id3 = "";
                    id4 = "";
                    id5 = "";
                } else if (ids.size() == 1) {
                    id1 = ids.get(0);
                    id2 = "";
                    id3 = "";
                    id4 = "";
                    id5 = "";
                }
                String url = "https://server.example:8072/app/toContrast2?name="+ groupType +"&id1=" + id1 + "&id2=" + id2 + "&id3=" + id3 + "&id4=" + id4 + "&id5=" + id5;
                // At least two products are needed. The selection is cleared before the page opens
                // so a return starts empty, and onResume then clears and reloads again.
                if (ids.size() >= 2){
                    clear();
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "参数对比");
                    startActivity(intent);
                }else {
                    ToastUtil.showToast("请选择至少两项");
                }
            }
        });
        clearBtn = findViewById(R.id.btn_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing ids alone would leave the rows ticked through their bean flags, so page
                // 1 is reloaded to rebuild the list from fresh data.
                clear();
                getRightList(groupType, 1);
            }
        });

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        typeStr = intent.getStringExtra("type");
        kinds = intent.getStringExtra("kinds");
        keywords = intent.getStringExtra("keywords");
        // The extras must be read first because getList and both right-list URLs build on name,
        // typeStr and keywords.
        getList(name, typeStr);
        String  titleStr = intent.getStringExtra("title");
        ((TextView)findViewById(R.id.title)).setText(titleStr);
        RefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(1000) closes the header after a fixed delay, regardless of when
                // the page-1 request returns.
                refreshLayout.finishRefresh(1000);
                getRightList(groupType, 1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // pages is advanced before the request; getRightPageList rolls it back on failure
                // so the same page is asked for again.
                pages = pages + 1;
                getRightPageList(groupType, pages);
            }
        });
    }

    /**
     * Resets only the selection ids and slots; the check flags on the list beans are left as they
     * are, so callers follow it with a page-1 reload, directly or through onResume.
     */
    private void clear(){
        ids.clear();
        id1 = "";
        id2 = "";
        id3 = "";
        id4 = "";
        id5 = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, when groupType is still empty, so the first right-list request
        // goes out with an empty type segment.
        clear();
        getRightList(groupType, 1);
    }

    private void getList(String name, String type){
        // The tree is filtered by the keywords extra, while name and type come straight from the
        // intent.
        String url = "https://server.example:8072/app/goods/preclassify?name="+ name +"&type="+type+"&filter=" + keywords;
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG,"onSuccess: " + json);
                Log.d(TAG,"onSuccess: " + url);
                // The reply is parsed twice. JSONObject reads code, and desc, which must be
                // present or getString throws. Gson then maps the full body on the UI thread. Any
                // other code, a parse error or a failure leaves the screen unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("desc");//提示信息
                    if (code == 10000) {
                        runOnUiThread(() -> {
                            GoodsBean goodsBean = new Gson().fromJson(json, GoodsBean.class);
                            // An empty data array switches to the no-data layout instead of
                            // building an empty tree.
                            if (goodsBean.getData().size() > 0){
                                haveLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                initList(goodsBean.getData());
                            }else {
                                haveLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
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

    private void initList(List<GoodsBean.DataDTO> list){
        GoodsAdapter adapter = new GoodsAdapter(list);
        expandableListView.setAdapter(adapter);
        // Tapping a child shows its name, stores its type in groupType and reloads page 1 of the
        // right list; returning false reports the click as not handled.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            keyText.setText(list.get(groupPosition).getData().get(childPosition).getName());
            groupType = list.get(groupPosition).getData().get(childPosition).getType();
            getRightList(groupType, 1);
            return false;
        });
    }

    private void  getRightList(String type, int page){
        // Resets pages so the next load-more asks for page + 1; a refresh to page 1 makes the
        // following load-more request page 2.
        pages = page;
        // When the type extra is "1" the filter is sent empty; otherwise the keywords extra
        // filters the products.
        if ("1".equals(typeStr)){
            rightUrl = "https://server.example:8072/app/goods/classify/"+ type + "?pageSize=20&page="+page+"&filter=";
        }else {
            rightUrl = "https://server.example:8072/app/goods/classify/"+ type + "?pageSize=20&page="+page+"&filter="+ keywords;
        }

        HttpUtils.getInstance().get(rightUrl, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG,"getRightList: " + json);
                Log.d(TAG,"getRightList: " + rightUrl);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("desc");//提示信息
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GoodsRightBean goodsRightBean = new Gson().fromJson(json, GoodsRightBean.class);
                                // The fetched page replaces rightLists and a new adapter is built
                                // around it, so earlier appended pages and ticks disappear from
                                // view.
                                rightLists = goodsRightBean.getData();
                                addList(rightLists);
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

    private void  getRightPageList(String type, int page){
        Log.d(TAG,"getRightList: " + keywords);
        if ("1".equals(typeStr)){
            pageRightUrl = "https://server.example:8072/app/goods/classify/"+ type + "?pageSize=20&page="+page+"&filter=";
        }else {
            pageRightUrl = "https://server.example:8072/app/goods/classify/"+ type + "?pageSize=20&page="+page+"&filter="+ keywords;
        }

        HttpUtils.getInstance().get(pageRightUrl, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG,"getRightList: " + json);
                Log.d(TAG,"getRightList: " + pageRightUrl);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("desc");//提示信息
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                GoodsRightBean goodsRightBean = new Gson().fromJson(json, GoodsRightBean.class);
                                // The response's page count bounds load-more: with 3 pages, a
                                // request for page 4 shows the no-more toast and nothing is
                                // appended.
                                if (pages <= goodsRightBean.getPages()){
                                    rightLists.addAll(goodsRightBean.getData());
                                    // If load-more runs before any page-1 result has set an
                                    // adapter, one is created here so the notify below has a
                                    // target.
                                    if (rightAdapter == null) {
                                        addList(rightLists);
                                    }
                                    rightAdapter.notifyDataSetChanged();
                                }else {
                                    ToastUtil.showToast("没有更多数据!");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed rolls pages back: a failed page 3 leaves pages
                    // at 2, so the next load-more asks for 3 again.
                    pages = page - 1;
                }
            }

            @Override
            public void onFailure(String error) {
                // 本页未加载, 下次加载更多时重新请求
                pages = page - 1;
            }
        });
    }

    public void addList(List<GoodsRightBean.DataDTO> list){
        // Each call builds a fresh adapter with the current groupType, which the rows use in their
        // single-item comparison URL.
        rightAdapter = new RightAdapter(context, list, groupType);
        listView.setAdapter(rightAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods;
    }

    /**
     * Binds one product row per bean and writes checkbox changes straight into the activity's ids
     * and rightLists, so it relies on being given rightLists itself, as addList does.
     */
    public class RightAdapter extends BaseAdapter {

        public static final String TAG = "RightAdapter";
        Context ctx;
        List<GoodsRightBean.DataDTO> listData;
        String groupType;

        public RightAdapter(Context ctx, List<GoodsRightBean.DataDTO> list, String groupType){
            this.ctx = ctx; this.listData = list ;this.groupType = groupType;
        }
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public GoodsRightBean.DataDTO getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call without using convertView, so the checkbox
            // is set before its listener is attached, and binding never fires the selection logic.
            View view = View.inflate(ctx, R.layout.item_goods_right, null);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap compares just this product, with id2 to id5 empty, and uses the
                    // product name as the page title.
                    String url = "https://server.example:8072/app/toContrast2?name="+ groupType +"&id1=" + getItem(position).getId() + "&id2=&id3=&id4=&id5=";
                    Intent intent = new Intent(ctx, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", getItem(position).getName());
                    ctx.startActivity(intent);
                }
            });
            viewHolder.title.setText(getItem(position).getSupplier());
            viewHolder.model.setText("型号:"+ getItem(position).getSpecification());
            viewHolder.checkBox.setChecked(getItem(position).isCheck());
            // getHeader is a path appended to the server's app prefix to form the image URL.
            Glide.with(context).load("https://server.example:8072/app"+getItem(position).getHeader()).into(viewHolder.head);
            viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // at most five items may be selected; unchecking is always allowed
                if (ids.size() <= 4 || !isChecked){
                    // The bean's flag is toggled rather than set to isChecked; because the box was
                    // bound from that flag, the two agree.
                    boolean goodIsCheck = getItem(position).isCheck();
                    rightLists.get(position).setCheck(!goodIsCheck);
                    if(isChecked) {
                        ids.add(getItem(position).getId());
                    }else {
                        ids.remove(getItem(position).getId());
                    }
                }else {
                    ToastUtil.showToast("最多选择五个!");
                }
                // Rebinding after a refused tick redraws the row from the unchanged bean flag, so
                // the sixth box springs back to unchecked.
                notifyDataSetChanged();
            });
            return view;
        }


        class ViewHolder {
            TextView title;
            TextView compare;
            TextView model;
            ImageView head;
            CheckBox checkBox;
            CheckableLayout layout;

            ViewHolder(View view) {
                title = view.findViewById(R.id.title);
                compare = view.findViewById(R.id.compare);
                model = view.findViewById(R.id.model);
                head = view.findViewById(R.id.head);
                checkBox = view.findViewById(R.id.checkbox);
                layout = view.findViewById(R.id.layout);
            }
        }
    }
}
