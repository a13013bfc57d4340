/*
 * Stand-in for XPopup's list listener: told the position and text of the tapped row.
 */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
