/*
 * Builds one tab page for the tender list. Its position is turned into a category code with the
 * same table the activity uses. Its list is filled with 20 placeholder rows in the item_project
 * layout, each opening WebActivity with no extras. getInstance sets city and pos on a new
 * instance, and initView reads pos from there.
 */
package com.jh.safe.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.jh.safe.R;
import com.jh.safe.adapter.CommonAdapter;
import com.jh.safe.adapter.CommonViewHolder;
import com.jh.safe.base.BaseFragment;
import com.jh.safe.databinding.FragmentProjectListBinding;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;
import com.jh.safe.utils.ToastUtil;
import com.jh.safe.utils.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProjectListFragment extends BaseFragment<ProjectListVM, FragmentProjectListBinding> {

    private String city = "";
    private int pos;

    /**
     * Sets city and pos on a new instance; initView later reads pos to pick the category.
     */
    public static ProjectListFragment getInstance(String city, int pos){
        ProjectListFragment fragment = new ProjectListFragment();
        fragment.city = city;
        fragment.pos = pos;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_list;
    }

    private String classify = "";

    @Override
    public void initView() {
        super.initView();
        // Same mapping as the activity's tab listener, e.g. pos 3 gives "7"; a pos outside 0 to 5
        // leaves classify empty.
        if (pos == 0){
            classify = "0";
        }
        else if (pos == 1){
            classify = "1234";
        } else if (pos == 2){
            classify = "56";
        } else if (pos == 3){
            classify = "7";
        } else if (pos == 4){
            classify = "8";
        } else if (pos == 5){
            classify = "9";
        }
        Log.d(TAG, "initView: " + classify);
        List<String> list = new ArrayList<>();
        // Twenty identical entries, used only to give the list 20 rows; convert never reads the
        // item.
        for (int i = 0; i < 20; i++) {
            list.add("1");
        }
        CommonAdapter<String> adapter = new CommonAdapter<String>(getActivity(), R.layout.item_project, list) {
            @Override
            public void convert(CommonViewHolder h, String item, int pos) {
                LinearLayout layout = h.getView(R.id.layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens WebActivity without the title or url extras that the activity's
                        // rows pass.
                        startActivity(new Intent(getActivity(), WebActivity.class));
                    }
                });
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        };
        dataBinding.listView.setAdapter(adapter);
    }

    /**
     * Requests the tender endpoint. On a reply carrying "code" and "desc", it shows the desc text
     * as a toast and calls finish on the UI thread. A reply missing either key is dropped in the
     * catch, and a failure is only logged.
     */
    private void getList() {
        HttpUtils.getInstance().get("https://mirror.app.example:8072/api1.5/tenders2?pageSize=20&page=?", new RequestListener() {
            @Override
            public void onSuccess(String data) {
                Log.d("json------>", "onSuccess: " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject.getInt("code");
                    String msg = jsonObject.getString("desc");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(msg + "");
                            finish();
                        }
                    });
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.d("json------>", "onSuccess: " + msg);
            }
        });
    }

    @Override
    protected ProjectListVM createViewModel() {
        return null;
    }
}
