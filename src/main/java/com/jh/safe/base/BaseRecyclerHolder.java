/*
 * RecyclerView holder that caches child views by id, so each id is looked up in the item view with
 * findViewById only once per holder.
 */
package com.jh.safe.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // A missing id caches null, so it is searched again on each call.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
