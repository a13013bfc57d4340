/*
 * Generic ListView adapter that inflates one layout per row, reuses rows through a holder stored
 * in the row's tag, and leaves filling each row to a subclass's convert, which gets the holder,
 * the item and its position.
 */
package com.jh.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    private final int layoutId;
    /**
     * Held by reference, so the adapter sees later changes to the caller's list once
     * notifyDataSetChanged is called.
     */
    protected List<T> list;

    public CommonAdapter(Context context, int layoutId, List<T> list) {
        this.context = context;
        this.layoutId = layoutId;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated against parent without attaching it, so the layout's params
        // apply; a recycled row already carries its holder in the tag, put there by the holder's
        // constructor.
        CommonViewHolder holder = convertView == null
                ? new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (CommonViewHolder) convertView.getTag();
        convert(holder, getItem(position), position);
        return holder.convertView;
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);
}
