/*
 * Adds all three tab fragments to one container at start and switches tabs by hiding every
 * fragment and showing one, so each fragment keeps its view and state across tab changes.
 */
package com.jh.safe.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.jh.safe.ui.comment.CommentFragment;
import com.jh.safe.ui.home.HomeFragment;
import com.jh.safe.ui.mine.MineFragment;

/**
 * 首页: 首页 / 留言 / 我的 三个标签
 */
public class MainActivity extends BaseActivity {
    /**
     * Each fragment comes from its class's getInstance when the activity object is built, before
     * onCreate.
     */
    private final Fragment[] fragments = {HomeFragment.getInstance(), CommentFragment.getInstance(), MineFragment.getInstance()};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // All fragments are added in the same transaction as the first show, so show's hide calls
        // act on fragments being added.
        for (Fragment f : fragments) {
            ft.add(R.id.main_container, f);
        }
        show(ft, 0);
        int[] tabs = {R.id.tab_home, R.id.tab_comment, R.id.tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            // Copy of the loop index because the lambda needs an effectively final value; tab
            // order matches the fragment array, e.g. tab_comment shows index 1.
            int index = i;
            findViewById(tabs[i]).setOnClickListener(v -> show(getSupportFragmentManager().beginTransaction(), index));
        }
    }

    private void show(FragmentTransaction ft, int index) {
        // Hiding the target too is harmless: the later show in the same transaction runs after it
        // and leaves that fragment visible.
        for (Fragment f : fragments) {
            ft.hide(f);
        }
        ft.show(fragments[index]).commit();
    }
}
