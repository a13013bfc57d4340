/*
 * View binding for the home layout, holding the banner, the search box and its button, and the
 * entry views, each found once by id in the private constructor and kept final; BaseFragment
 * creates it through the static bind.
 */
package com.jh.safe.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.safe.R;
import com.youth.banner.Banner;

/**
 * fragment_home 的视图绑定
 */
public final class FragmentHomeBinding {
    private final View rootView;
    public final Banner banner;
    public final View brandMore;
    public final View search;
    public final EditText editSearch;
    public final TextView textSearch;
    public final View layoutProject;
    public final View layoutPlan;
    public final View layoutSafeCommon;
    public final View network;
    public final View safety;
    public final View projection;

    private FragmentHomeBinding(View root) {
        rootView = root;
        // Every lookup is relative to root, so ids repeated elsewhere in the activity do not
        // interfere; an id absent from root leaves its field null.
        banner = root.findViewById(R.id.banner);
        brandMore = root.findViewById(R.id.brand_more);
        search = root.findViewById(R.id.search);
        editSearch = root.findViewById(R.id.edit_search);
        textSearch = root.findViewById(R.id.text_search);
        layoutProject = root.findViewById(R.id.layout_project);
        layoutPlan = root.findViewById(R.id.layout_plan);
        layoutSafeCommon = root.findViewById(R.id.layout_safe_common);
        network = root.findViewById(R.id.network);
        safety = root.findViewById(R.id.safety);
        projection = root.findViewById(R.id.projection);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Kept public static with a single View parameter because BaseFragment looks it up by that
     * signature.
     */
    public static FragmentHomeBinding bind(View root) {
        return new FragmentHomeBinding(root);
    }
}
