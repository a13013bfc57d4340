/*
 * Shows a paged list of tender notices fetched from a remote endpoint, filtered by a category code
 * picked by tab and by a province and city picked in an address wheel. Tab changes,
 * pull-to-refresh and a picked address all reload page 1 through getList, which replaces lists and
 * builds a fresh adapter. Load-more bumps pages and calls getPagesList, which appends to lists and
 * notifies the adapter. classify, provinceStr, cityStr and pages are shared state read by every
 * request, and each reply is parsed and applied inside runOnUiThread. The same tab strip also
 * drives a ViewPager of ProjectListFragment pages built once in initView.
 */
package com.jh.safe.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnLinkageSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.google.gson.Gson;
import com.jh.safe.R;
import com.jh.safe.adapter.CommonAdapter;
import com.jh.safe.adapter.CommonViewHolder;
import com.jh.safe.model.ProjectBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.SPUtil;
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

public class ProjectActivity extends FragmentActivity {

    private static final String TAG = "ProjectActivity";
    private Context context;
    private Activity aty;
    private CommonAdapter adapter;
    private ViewPager vp;
    private SlidingTabLayout tabLayout;
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles. onTabSelect maps a tab's index to a category code, and the pager adapter takes
     * its titles from this array, so its length sets the tab count.
     */
    private final String[] mTitles = {"公示信息", "招标", "结果", "更正", "单一来源", "其他"};
    private ListView listView;

    /**
     * Category code sent as the classify query value. It starts at "0", the code of tab 0, so the
     * first request matches the tab shown first.
     */
    private String classify = "0";

    /**
     * Rows behind the list adapter. getList replaces them with page 1 of a reply, and getPagesList
     * appends later pages to them.
     */
    List<ProjectBean.DataDTO> lists = new ArrayList<>();
    /**
     * Last page number requested. getList sets it, load-more increments it before asking, and a
     * failed or unreadable later page rolls it back by one.
     */
    private int pages = 1;
    private TextView title;
    /**
     * Province sent with each request until the user picks another in the address picker.
     */
    private String provinceStr = "北京市";
    /**
     * City sent with each request. An empty value stands for the whole province, which is how the
     * picker's "全部" choice is stored.
     */
    private String cityStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);

        context = this;
        aty = this;
        initView();
    }

    public void initView() {
        listView = findViewById(R.id.list_view);

        // The first load goes out before any listener is set, using the defaults: classify "0",
        // the default province and an empty city.
        getList(1, classify, provinceStr, cityStr);

        for (int i = 0; i < mTitles.length; i++) {
            // Every page gets the fixed "BJ" and its own index, which the fragment turns into a
            // category code with the same table as onTabSelect.
            mFragments.add(ProjectListFragment.getInstance("BJ", i));
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vp = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab_layout);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        // The adapter is set on the pager first, since the tab strip takes its tabs and titles
        // from the pager's adapter.
        tabLayout.setViewPager(vp);

        //Tab选择监听
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Maps tab position to category code, e.g. position 1 gives "1234" and position 2
                // gives "56"; a position without a branch keeps the previous code. The list then
                // restarts at page 1 with the current province and city.
                if (position == 0) {
                    classify = "0";
                } else if (position == 1) {
                    classify = "1234";
                } else if (position == 2) {
                    classify = "56";
                } else if (position == 3) {
                    classify = "7";
                } else if (position == 4) {
                    classify = "8";
                } else if (position == 5) {
                    classify = "9";
                }
                getList(1, classify, provinceStr, cityStr);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        title = findViewById(R.id.title);

        RefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(1000) ends the header animation after a fixed delay, not when the
                // reply arrives. getList then restarts at page 1 and resets pages.
                refreshLayout.finishRefresh(1000);
                getList(1, classify, provinceStr, cityStr);
            }
        });
        //加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // The counter moves before the request: with pages at 3, page 4 is asked for, and
                // if that request fails the callbacks set it back to 3.
                pages++;
                getPagesList(pages, classify, provinceStr, cityStr);
            }
        });

        findViewById(R.id.text_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPicker picker = new AddressPicker(aty);
                // Reads the region tree from the city.json asset. The builder names the JSON keys:
                // a province's cities sit under "city" and a city's counties under "area", and
                // each entry is keyed by "code" and "name".
                picker.setAddressMode("city.json", 1, new AddressJsonParser.Builder()
                        .provinceCodeField("code")
                        .provinceNameField("name")
                        .provinceChildField("city")
                        .cityCodeField("code")
                        .cityNameField("name")
                        .cityChildField("area")
                        .countyCodeField("code")
                        .countyNameField("name").build());
                // Only the wheel's initial selection; provinceStr and cityStr change only when an
                // address is picked.
                picker.setDefaultValue("辽宁省", "全部", "");
                picker.setOnAddressPickedListener(new OnAddressPickedListener() {
                    @Override
                    public void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county) {
                        Log.d(TAG, "province: " + province.getName());
                        Log.d(TAG, "city: " + city.getName());
                        title.setText(province.getName() + " - " + city.getName());
                        // Stored so later tab switches, refreshes and load-more pages keep this
                        // filter. A city of "全部" is stored as empty, so picking a province with
                        // "全部" requests that province with an empty city.
                        provinceStr = province.getName();
                        cityStr = "全部".equals(city.getName()) ? "" : city.getName();
                        // Both branches send the same values just stored in provinceStr and
                        // cityStr.
                        if ("全部".equals(city.getName())) {
                            Log.d(TAG, "1");
                            getList(1, classify, province.getName(), "");
                        } else {
                            Log.d(TAG, "2");
                            getList(1, classify, province.getName(), city.getName());
                        }
                    }
                });
                picker.getWheelLayout().setOnLinkageSelectedListener(new OnLinkageSelectedListener() {
                    @Override
                    public void onLinkageSelected(Object first, Object second, Object third) {
                        // While the wheels scroll, the picker title shows the three formatted
                        // items joined with no separator.
                        picker.getTitleView().setText(String.format("%s%s%s",
                                picker.getFirstWheelView().formatItem(first),
                                picker.getSecondWheelView().formatItem(second),
                                picker.getThirdWheelView().formatItem(third)));
                    }
                });
                picker.show();
            }
        });
    }

    /**
     * Serves the prebuilt fragments in mFragments with titles from mTitles. Both hold one entry
     * per tab, so getPageTitle stays in range for every position getCount allows.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Loads the given page as a fresh list. It sets pages to page and builds the query with
     * pageSize 20, the filters and the stored token. On a reply with code 10000 it replaces lists
     * and rebinds the list view through initList. Other codes, unreadable replies and failures
     * leave the shown list unchanged.
     */
    private void getList(int page, String classify, String province, String city) {
        pages = page;
        String url = "https://mirror.app.example:8072/api1.5/tenders2?pageSize=20&page=" + page + "&classify=" + classify + "&province=" + province + "&city=" + city + "&token=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(final String json) {
                Log.d(TAG, "onSuccess: " + json);
                // the token is left out of the log
                Log.d(TAG, "onSuccess: " + url.substring(0, url.indexOf("&token=")));
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // getString throws when "desc" is missing, so such a reply falls into the
                    // catch and is dropped even with code 10000.
                    jsonObject.getString("desc");
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProjectBean bean = new Gson().fromJson(json, ProjectBean.class);
                                // lists now points to the reply's rows, so later pages from
                                // getPagesList append to this new list.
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
     * Loads one more page and appends it. pages is not set here; it is only rolled back on
     * failure. A reply is used only when pg is within the reply's page count, e.g. pg 4 against 3
     * pages shows the no-more-data toast and appends nothing.
     */
    private void getPagesList(int pg, String classify, String province, String city) {
        String url = "https://mirror.app.example:8072/api1.5/tenders2?pageSize=20&page=" + pg + "&classify=" + classify + "&province=" + province + "&city=" + city + "&token=" + SPUtil.getString("key_token", "");
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(final String json) {
                Log.d(TAG, "onSuccess: " + json);
                // the token is left out of the log
                Log.d(TAG, "onSuccess: " + url.substring(0, url.indexOf("&token=")));
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("desc");
                    if (code == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProjectBean bean = new Gson().fromJson(json, ProjectBean.class);
                                if (pg <= bean.getPages()) {
                                    lists.addAll(bean.getData());
                                    // If no page 1 has been bound yet, initList creates the
                                    // adapter first, so the notify below has one.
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
                    // An unreadable reply is treated like a failed request: the counter goes back
                    // so the next load-more asks for pg again.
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
     * Builds a new adapter over the given list on every call and attaches it to the list view,
     * with rows in the item_project layout. Each row shows range and notice in brackets, the issue
     * date and the title. A tap opens WebActivity with the row's title and url as extras.
     */
    public void initList(List<ProjectBean.DataDTO> list) {
        adapter = new CommonAdapter<ProjectBean.DataDTO>(this, R.layout.item_project, list) {
            @Override
            public void convert(CommonViewHolder h, ProjectBean.DataDTO item, int pos) {
                LinearLayout layout = h.getView(R.id.layout);
                TextView to_detail = h.getView(R.id.to_detail);
                // The click listener is set on every bind, so a reused row view opens the item it
                // currently shows.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("url", item.getUrl());
                        startActivity(intent);
                    }
                });

                TextView t1 = h.getView(R.id.t1);
                TextView t2 = h.getView(R.id.t2);
                TextView t3 = h.getView(R.id.t3);
                TextView t4 = h.getView(R.id.t4);

                t1.setText("【" + item.getRange() + "】");
                t2.setText("【" + item.getNotice() + "】");
                t3.setText(item.getIssue_date());
                t4.setText(item.getTitle());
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
