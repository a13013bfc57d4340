/*
 * Stand-in for AndroidPicker's WheelView: a single-choice list of items, each shown by its
 * formatItem text.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.gzuliyujiang.wheelpicker.contract.TextProvider;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ListView {
    private List<?> data = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setData(List<?> items, int position) {
        data = items;
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(formatItem(item));
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_activated_1, texts));
        if (position < items.size()) {
            setItemChecked(position, true);
            setSelection(position);
        }
    }

    /** The checked item, or null when the list is empty. */
    public Object getCurrentItem() {
        int position = getCheckedItemPosition();
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** An item's text: its provided text, its toString, or "" for none. */
    public String formatItem(Object item) {
        if (item == null) {
            return "";
        }
        return item instanceof TextProvider ? ((TextProvider) item).provideText() : item.toString();
    }
}
