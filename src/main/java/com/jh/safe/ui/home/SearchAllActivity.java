/*
 * Runs a goods search for the keywords and scope passed in the launching intent and shows the
 * results in two grids, one for goods and one for suppliers. initView reads the extras and calls
 * getData. getData sends a single GET request and parses the reply on the UI thread. It then shows
 * or hides each section by list size and hands non-empty lists to initGoods or initBrand. Tapping
 * any item opens GoodsActivity with the item's name as title and keywords, tagged "1" for goods or
 * "2" for suppliers.
 */
package com.jh.safe.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.adapter.CommonAdapter;
import com.jh.safe.adapter.CommonViewHolder;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.model.SearchAllBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.ui.goods.GoodsActivity;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.view.MyGridview;

import java.util.List;

import org.json.JSONObject;

public class SearchAllActivity extends BaseActivity {
    private static final String TAG = "SearchAllActivity";
    private MyGridview goodsGv;
    private MyGridview brandGv;
    private LinearLayout goodsLayout;
    private LinearLayout brandLayout;


    /**
     * Starts empty but is replaced in initView by the "keywords" extra, which is null when the
     * intent carries no such extra.
     */
    private String keywords = "";
    /**
     * Read from the "scope" extra, with 0 when it is absent, and sent unchanged as the scope query
     * parameter.
     */
    private int scope = 0;

    @Override
    public void initView() {
        super.initView();
        goodsGv = findViewById(R.id.gv_goods);
        brandGv = findViewById(R.id.gv_brand);
        goodsLayout = findViewById(R.id.layout_goods);
        brandLayout = findViewById(R.id.layout_brand);
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });

        Intent intent = getIntent();
        keywords = intent.getStringExtra("keywords");
        scope = intent.getIntExtra("scope", 0);

        // Runs only after every view field is bound, because the response handler writes to
        // goodsLayout, brandLayout and both grids.
        getData(keywords);
    }


    private void getData(String keywords) {
        // Uri.encode percent-escapes the keywords, so "red tea" is sent as "red%20tea". The token
        // comes from SPUtil under "key_token", and an empty string is sent when none is stored.
        String url = "https://server.example:8072/ydt1.5/goods/search?token=" + SPUtil.getString("key_token", "") + "&role=2&scope=" + scope + "&keywords=" + Uri.encode(keywords);
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "json: " + json);
                // the request URL carries the token, so only its non-secret parts are logged
                Log.d(TAG, "url: scope=" + scope + "&keywords=" + keywords);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // If "code" or "desc" is missing, JSONObject throws and control jumps to the
                    // catch, so neither section is touched.
                    int code = jsonObject.getInt("code");
                    String desc = jsonObject.getString("desc");
                    // The sections are updated only when code is 10000; for any other code the
                    // screen keeps its initial layout.
                    if (code == 10000) {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same JSON string is parsed a second time, here into
                                        // SearchAllBean, so the goods and supplier lists come from
                                        // the full response.
                                        SearchAllBean searchBean = new Gson().fromJson(json, SearchAllBean.class);
                                        // Each section's visibility follows its list size. A
                                        // non-empty list shows the section and binds its grid, and
                                        // an empty list sets the section to GONE so no empty block
                                        // appears.
                                        if (searchBean.getGoods().size() > 0){
                                            goodsLayout.setVisibility(View.VISIBLE);
                                            initGoods(searchBean.getGoods());
                                        }else{
                                            goodsLayout.setVisibility(View.GONE);
                                        }
                                        if (searchBean.getSupplier().size() > 0){
                                            brandLayout.setVisibility(View.VISIBLE);
                                            initBrand(searchBean.getSupplier());
                                        }else{
                                            brandLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                        );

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
     * Wraps the goods list in a CommonAdapter that uses the item_search_goods row layout. convert
     * runs once per displayed row to set the text, the image and the click target.
     */
    public void initGoods(List<SearchAllBean.GoodsDTO> dataGoods) {
        CommonAdapter goodsAdapter = new CommonAdapter<SearchAllBean.GoodsDTO>(this, R.layout.item_search_goods, dataGoods) {
            @Override
            public void convert(CommonViewHolder holder, SearchAllBean.GoodsDTO itemData, int position) {
                LinearLayout layout = holder.getView(R.id.layout);
                // A new listener is set each time a row is bound, replacing any earlier one on a
                // reused view, so a tap always opens the item currently shown in that row.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchAllActivity.this.context, GoodsActivity.class);
                        intent.putExtra("name", "");
                        // type and kinds are both "1" on this goods path, while initBrand sends
                        // "2" for both. GoodsActivity receives the same keys from either path.
                        intent.putExtra("type", "1");
                        intent.putExtra("kinds", "1");
                        // The "" + prefix turns a null name into the text "null" instead of a null
                        // extra.
                        intent.putExtra("title", "" + itemData.getName());
                        intent.putExtra("keywords", "" + itemData.getName());
                        SearchAllActivity.this.startActivity(intent);

                    }
                });
                TextView tv = holder.getView(R.id.item_search_tv);
                ImageView iv = holder.getView(R.id.item_search_iv);
                tv.setText(itemData.getName());
                // Every row loads the same fixed image whatever the item is; only the text changes
                // per row.
                Glide.with(SearchAllActivity.this.context).load("https://server.example:8072/ydt1.5/upload/rotograph/classify_carousel_03.png").into(iv);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        };
        goodsGv.setAdapter(goodsAdapter);
    }
    /**
     * Mirrors initGoods for the supplier list and reuses the same row layout. Its click only
     * differs by sending "2" for type and kinds.
     */
    public void initBrand(List<SearchAllBean.SupplierDTO> supplierDTOList) {
        CommonAdapter brandAdapter = new CommonAdapter<SearchAllBean.SupplierDTO>(this, R.layout.item_search_goods, supplierDTOList) {
            @Override
            public void convert(CommonViewHolder holder, SearchAllBean.SupplierDTO itemData, int position) {
                LinearLayout layout = holder.getView(R.id.layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchAllActivity.this.context, GoodsActivity.class);
                        intent.putExtra("name", "");
                        intent.putExtra("type", "2");
                        intent.putExtra("kinds", "2");
                        intent.putExtra("title", "" + itemData.getName());
                        intent.putExtra("keywords", "" + itemData.getName());
                        SearchAllActivity.this.startActivity(intent);
                    }
                });
                TextView tv = holder.getView(R.id.item_search_tv);
                ImageView iv = holder.getView(R.id.item_search_iv);
                tv.setText(itemData.getName());
                Glide.with(SearchAllActivity.this.context).load("https://server.example:8072/ydt1.5/upload/rotograph/classify_carousel_03.png").into(iv);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        };
        brandGv.setAdapter(brandAdapter);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_all;
    }
}
