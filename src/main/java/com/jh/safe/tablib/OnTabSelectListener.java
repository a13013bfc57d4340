/*
 * Callbacks keyed by tab position for selection, reselection, publish and double-click events.
 */
package com.jh.safe.tablib;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);

    /**
     * 发布按钮的消 息回调
     */
    void onTabPublish(int position);

    void onDoubleClick(int position);

}
