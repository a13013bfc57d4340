/*
 * View binding for the project list layout, holding only its list view, found once in the private
 * constructor; BaseFragment creates it through the static bind.
 */
package com.jh.safe.databinding;

import android.view.View;
import android.widget.ListView;

import com.jh.safe.R;

/**
 * fragment_project_list 的视图绑定
 */
public final class FragmentProjectListBinding {
    private final View rootView;
    public final ListView listView;

    private FragmentProjectListBinding(View root) {
        rootView = root;
        // Null if the layout has no list_view under root.
        listView = root.findViewById(R.id.list_view);
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentProjectListBinding bind(View root) {
        return new FragmentProjectListBinding(root);
    }
}
