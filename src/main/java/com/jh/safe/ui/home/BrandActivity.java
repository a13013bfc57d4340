/*
 * Shows the full list of flagship brands as a four-column grid: initView finds the RecyclerView,
 * then brand() fetches the list over HTTP, and on success initBrand() binds it through a
 * BaseRecyclerViewAdapter. Each cell shows a brand name and logo, and tapping a cell opens
 * WebActivity on that brand's link. brandRv is the state shared between the lookup and the later
 * binding, so it must be assigned before brand() is called.
 */
package com.jh.safe.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.base.BaseRecyclerHolder;
import com.jh.safe.base.BaseRecyclerViewAdapter;
import com.jh.safe.model.BrandBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.WebActivity;

import java.util.List;

import org.json.JSONObject;

public class BrandActivity extends BaseActivity {
    private RecyclerView brandRv;
    @Override
    public void initView() {
        super.initView();
        brandRv=findViewById(R.id.brand_rv);
        brand();
        back(R.id.back);

    }

    private void brand() {
        HttpUtils.getInstance().get("https://backend.example:8072/ydt1.5/goods/flagship", new RequestListener() {
            @Override
            public void onSuccess(final String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Only a response whose code field is 10000 is rendered; any other code, a
                    // missing code field or malformed JSON (caught below) leaves the grid empty.
                    if (code == 10000) {
                        // The JSON is parsed into BrandBean and bound inside runOnUiThread because
                        // Android views may only be changed on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BrandBean bb = new Gson().fromJson(json, BrandBean.class);
                                initBrand(bb.getData());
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

    private void initBrand(List<BrandBean.DataDTO> dataDTOList) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,4);
        brandRv.setLayoutManager(gridLayoutManager);
        // convert runs for each bound cell; the logo URL is the backend base path with
        // item.getUri() appended, so a uri of /logo/1.png yields the base path followed by
        // /logo/1.png.
        BaseRecyclerViewAdapter<BrandBean.DataDTO> adapter = new BaseRecyclerViewAdapter<BrandBean.DataDTO>(context, dataDTOList, R.layout.item_brand) {
            @Override
            public void convert(BaseRecyclerHolder viewHolder, final BrandBean.DataDTO item, final int position, boolean isScrolling) {
                LinearLayout layout = viewHolder.getView(R.id.layout);
                TextView title = viewHolder.getView(R.id.title);
                ImageView image=viewHolder.getView(R.id.image);
                title.setText(item.getName());

                Glide.with(BrandActivity.this.context)
                        .load("https://backend.example:8072/ydt1.5" +item.getUri())
                        .into(image);
                Log.d(TAG, "convert: "+"https://backend.example:8072/ydt1.5" +item.getUri());
                // The item is final so the click listener can capture it; its link and name go to
                // WebActivity as the url and title extras.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(BrandActivity.this.context, WebActivity.class);
                        intent.putExtra("url",item.getLink());
                        intent.putExtra("title", item.getName());
                        BrandActivity.this.startActivity(intent);
                    }
                });

            }
        };


        brandRv.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand;
    }
}
