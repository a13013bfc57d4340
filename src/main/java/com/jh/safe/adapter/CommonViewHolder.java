/*
 * Row holder that tags itself onto its row view and caches child views by id, so each id is
 * searched with findViewById only once per row.
 */
package com.jh.safe.adapter;

import android.util.SparseArray;
import android.view.View;

public class CommonViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    final View convertView;

    CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // A lookup that finds nothing stores null, so a missing id is searched again on every
            // call.
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
