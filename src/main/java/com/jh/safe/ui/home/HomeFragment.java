/*
 * Builds the home tab: a banner carousel, a horizontal row of flagship brands, category and
 * shortcut tiles, and a search bar with a scope selector. initView starts the banner and brand
 * requests and an update check, each through HttpUtils callbacks that post view work to the main
 * thread. kindsInt is shared state: the scope popup sets it, and both search triggers (button and
 * keyboard action) send it with the typed text to SearchAllActivity. The brand row is requested
 * again in onResume, so each return rebinds it with a fresh adapter.
 */
package com.jh.safe.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.adapter.BannerImageAdapter;
import com.jh.safe.base.BaseFragment;
import com.jh.safe.base.BaseRecyclerHolder;
import com.jh.safe.base.BaseRecyclerViewAdapter;
import com.jh.safe.databinding.FragmentHomeBinding;
import com.jh.safe.model.BannerBean;
import com.jh.safe.model.BrandBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.ui.goods.GoodsActivity;
import com.jh.safe.utils.CommonUtil;
import com.jh.safe.utils.KeyboardUtils;
import com.jh.safe.utils.ToastUtil;
import com.jh.safe.utils.WebActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.xuexiang.xupdate.easy.EasyUpdate;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment<HomeViewModel, FragmentHomeBinding> {

    /**
     * Returns a new fragment on every call, so callers never share an instance.
     */
    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    protected HomeViewModel createViewModel() {
        return null;
    }

    /**
     * Looked up from the host activity in initView and filled by initBrand once the brand request
     * succeeds.
     */
    private RecyclerView brandRv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        super.initView();
        banner();
        // brandRv is found through getActivity(), so the home layout must already be in the
        // activity's view hierarchy here; initBrand writes into this reference when the brand
        // reply arrives.
        brandRv = getActivity().findViewById(R.id.home_brand_rv);
        checkUpdate();
        brand();
        dataBinding.brandMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more link opens the full brand grid in BrandActivity.
                startAty(BrandActivity.class);
            }
        });


        dataBinding.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows a toast; otherwise SearchAllActivity gets empty key and
                // title extras, the scope index and the typed keywords.
                if (TextUtils.isEmpty(dataBinding.editSearch.getText().toString())) {
                    ToastUtil.showToast("请输入搜索关键字!");
                } else {
                    Intent intent1 = new Intent(getActivity(), SearchAllActivity.class);
                    intent1.putExtra("key", "");
                    intent1.putExtra("title", "");
                    intent1.putExtra("scope", kindsInt);
                    intent1.putExtra("keywords", dataBinding.editSearch.getText().toString());
                    startActivity(intent1);
                }
            }
        });
        int roundingRadius = 20;
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(roundingRadius));

        toActivity(dataBinding.layoutProject, ProjectActivity.class);
        toActivity(dataBinding.layoutPlan, PlanActivity.class);
        toActivity(dataBinding.layoutSafeCommon, SafeCommonActivity.class);
        // The three category tiles differ only in the name and title extras; each opens
        // GoodsActivity with type 1 and empty keywords.
        dataBinding.network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsActivity.class);
                intent.putExtra("name", "network");
                intent.putExtra("type", "1");
                intent.putExtra("title", "网络");
                intent.putExtra("keywords", "");
                startActivity(intent);
            }
        });
        dataBinding.safety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsActivity.class);
                intent.putExtra("name", "safety");
                intent.putExtra("type", "1");
                intent.putExtra("title", "安防");
                intent.putExtra("keywords", "");
                startActivity(intent);
            }
        });
        dataBinding.projection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsActivity.class);
                intent.putExtra("name", "projection");
                intent.putExtra("type", "1");
                intent.putExtra("title", "办公投影");
                intent.putExtra("keywords", "");
                startActivity(intent);
            }
        });
        kind();

    }

    /**
     * Scope options for the search popup; the chosen index, not the text, becomes the scope extra.
     */
    private final String[] kinds = {"全部", "品牌", "商品"};
    /**
     * Index into kinds; starts at 0, so a search before any selection uses the first option.
     */
    private int kindsInt = 0;

    private void kind() {
        dataBinding.textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(context).
                        hasStatusBarShadow(false).isCoverSoftInput(true)
                        .atView(dataBinding.textSearch)
                        .asAttachList(kinds, new int[]{},
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // Tapping the second entry, for example, sets kindsInt to
                                        // 1 and shows that entry's text on the selector.
                                        kindsInt = position;
                                        dataBinding.textSearch.setText(text);
                                    }
                                }, 0, 0, Gravity.START)
                        .show();
            }
        });

        //软键盘搜索

        dataBinding.editSearch.setOnEditorActionListener((v, actionId, event) -> {
            //点击搜索的时候隐藏软键盘
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard is hidden before the empty check, so it closes even when the toast
                // is shown.
                KeyboardUtils.hideKeyboard(getActivity());
                if (TextUtils.isEmpty(dataBinding.editSearch.getText().toString())) {
                    ToastUtil.showToast("请输入搜索关键字!");
                } else {

                    Intent intent1 = new Intent(getActivity(), SearchAllActivity.class);
                    intent1.putExtra("key", "");
                    intent1.putExtra("title", "");
                    intent1.putExtra("scope", kindsInt);
                    intent1.putExtra("keywords", dataBinding.editSearch.getText().toString());
                    startActivity(intent1);
                }
            }
            // Returning true for every action, not just search, marks each editor action as
            // handled by this listener.
            return true;
        });

    }

    private void brand() {
        // The home row asks for the first page of ten brands, whereas BrandActivity fetches the
        // list without paging parameters.
        HttpUtils.getInstance().get("https://backend.example:8072/ydt1.5/goods/flagship?pageSize=10&page=1", new RequestListener() {
            @Override
            public void onSuccess(final String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Only code 10000 leads to binding; other codes, parse failures and onFailure
                    // leave the row as it was.
                    if (code == 10000) {
                        // View work is posted to the main thread through the host activity's
                        // runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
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

    /**
     * Fetches the carousel list for role 2 and binds it to the banner with a circle indicator;
     * each slide loads the backend base path plus the item's uri, drawn with corners rounded by 30
     * pixels.
     */
    public void banner() {
        HttpUtils.getInstance().get("https://backend.example:8072/ydt1.5/goods/carousel?role=2", new RequestListener() {
            @Override
            public void onSuccess(final String json) {
                Log.d(TAG, "onSuccess: " + json);
                Log.d(TAG, "banner: " + "https://backend.example:8072/ydt1.5/goods/carousel?role=2");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 10000) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BannerBean bb = new Gson().fromJson(json, BannerBean.class);

                                // A new BannerImageAdapter is built from the parsed list on each
                                // successful reply, replacing any earlier one.
                                dataBinding.banner.setAdapter(new BannerImageAdapter<BannerBean.DataDTO>(bb.getData()) {
                                    @Override
                                    public void onBindView(BannerImageHolder holder, BannerBean.DataDTO data, int position, int size) {
                                        Glide.with(holder.itemView)
                                                .load("https://backend.example:8072/ydt1.5" + data.getUri())
                                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                                .into(holder.imageView);
                                        // A slide with an empty or null link only logs; a
                                        // non-empty link opens WebActivity with that url and an
                                        // empty title.
                                        holder.imageView.setOnClickListener(v -> {
                                            Log.d(TAG, "点击: "+data.getLink());
                                            if(!TextUtils.isEmpty(data.getLink())){
                                                Intent intent=new Intent(HomeFragment.this.context,WebActivity.class);
                                                intent.putExtra("title", "");
                                                intent.putExtra("url",data.getLink());
                                                HomeFragment.this.startActivity(intent);
                                            }else{
                                                Log.d(TAG, "onBindView: "+data.getLink());

                                            }
                                        });
                                    }
                                })
                                        .setIndicator(new CircleIndicator(getActivity()));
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
     * Binds the brands in a single horizontally scrolling row, reusing the item layout of
     * BrandActivity's grid.
     */
    private void initBrand(List<BrandBean.DataDTO> dataDTOList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        brandRv.setLayoutManager(linearLayoutManager);
        BaseRecyclerViewAdapter<BrandBean.DataDTO> adapter = new BaseRecyclerViewAdapter<BrandBean.DataDTO>(context, dataDTOList, R.layout.item_brand) {
            @Override
            public void convert(BaseRecyclerHolder viewHolder, final BrandBean.DataDTO item, final int position, boolean isScrolling) {
                LinearLayout layout = viewHolder.getView(R.id.layout);
                TextView title = viewHolder.getView(R.id.title);
                ImageView image = viewHolder.getView(R.id.image);
                title.setText(item.getName());

                Glide.with(HomeFragment.this.context)
                        .load("https://backend.example:8072/ydt1.5" + item.getUri())
                        .into(image);


                Log.d(TAG, "convert: " + "https://backend.example:8072/ydt1.5" + item.getUri());
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeFragment.this.context, WebActivity.class);
                        intent.putExtra("url", item.getLink());
                        intent.putExtra("title", item.getName());
                        HomeFragment.this.startActivity(intent);
                    }
                });

            }
        };


        brandRv.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        brand();
    }

    /**
     * Compares the server's versionCode with the installed one and starts an EasyUpdate download,
     * with background update allowed, when the server's is higher.
     */
    private void checkUpdate() {
        HttpUtils.getInstance().get("https://backend.example:8072/ydt1.5/apk/download", new RequestListener() {
            @Override
            public void onSuccess(final String json) {
                Log.d(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getInt throws JSONException when versionCode is missing or not a number;
                    // that is caught below, so neither an update nor a toast follows.
                    int versionCode = jsonObject.getInt("versionCode");
                    int currentVersionCode = CommonUtil.getVersionCode(context);

                    // With an installed version of 5, a server value of 6 starts the update, while
                    // a value of 5 or lower shows the up-to-date toast.
                    if (currentVersionCode <versionCode) {
                        EasyUpdate easyUpdate = EasyUpdate.create(context, "https://backend.example:8072/ydt1.5/apk/download");
                        easyUpdate.supportBackgroundUpdate(true).update();
                    } else {
                        ToastUtil.showToast("当前为最新版本!");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
}
