/*
 * Stand-in for AndroidPicker's linkage listener: told the items selected in the three columns
 * (null for an empty or hidden column) whenever the selection changes.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnLinkageSelectedListener {
    void onLinkageSelected(Object first, Object second, Object third);
}
