/*
 * View binding for the comment layout: each view is found once by id in the private constructor
 * and kept in a final field, and the static bind is the only way to create one, which BaseFragment
 * calls by reflection.
 */
package com.jh.safe.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jh.safe.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * fragment_comment 的视图绑定
 */
public final class FragmentCommentBinding {
    private final View rootView;
    public final SmartRefreshLayout refreshLayout;
    public final View layoutMessage;
    public final EditText editSearch;
    public final View textSearch;
    public final ListView listView;

    private FragmentCommentBinding(View root) {
        rootView = root;
        // findViewById gives null for an id not under root, and that null stays in the field.
        refreshLayout = root.findViewById(R.id.refresh_layout);
        layoutMessage = root.findViewById(R.id.layout_message);
        editSearch = root.findViewById(R.id.edit_search);
        textSearch = root.findViewById(R.id.text_search);
        listView = root.findViewById(R.id.list_view);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Must remain public static and take a single View, since BaseFragment finds it by that exact
     * signature.
     */
    public static FragmentCommentBinding bind(View root) {
        return new FragmentCommentBinding(root);
    }
}
