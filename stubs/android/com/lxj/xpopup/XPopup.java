/*
 * Stand-in for XPopup's entry point: its Builder shows a custom centre popup, or a list attached
 * under a view in a platform PopupWindow whose rows are plain TextViews.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private View atView;
        private boolean coverSoftInput;
        private PopupWindow attach;

        public Builder(Context context) {
            this.context = context;
        }

        /** The stand-in draws no shadow under the status bar, so there is nothing to switch. */
        public Builder hasStatusBarShadow(boolean hasShadow) {
            return this;
        }

        public Builder isCoverSoftInput(boolean cover) {
            coverSoftInput = cover;
            return this;
        }

        public Builder atView(View view) {
            atView = view;
            return this;
        }

        /** Layout ids 0 mean the default rows, the only ones the stand-in builds. */
        public Builder asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                    int implLayoutId, int itemLayoutId) {
            return asAttachList(data, iconIds, listener, implLayoutId, itemLayoutId, Gravity.CENTER);
        }

        public Builder asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                    int implLayoutId, int itemLayoutId, int contentGravity) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            attach = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < data.length; i++) {
                TextView row = new TextView(context);
                row.setText(data[i]);
                row.setTextColor(Color.DKGRAY);
                row.setGravity(contentGravity | Gravity.CENTER_VERTICAL);
                row.setPadding(pad * 2, pad, pad * 2, pad);
                if (i < iconIds.length) {
                    row.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                }
                final int position = i;
                row.setOnClickListener(v -> {
                    attach.dismiss();
                    listener.onSelect(position, data[position]);
                });
                list.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            attach.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            attach.setElevation(pad / 2f);
            attach.setOutsideTouchable(true);
            attach.setInputMethodMode(coverSoftInput ? PopupWindow.INPUT_METHOD_NOT_NEEDED : PopupWindow.INPUT_METHOD_NEEDED);
            return this;
        }

        public CenterPopupView asCustom(CenterPopupView popupView) {
            return popupView;
        }

        /** Shows the attached list built by asAttachList under the view given to atView. */
        public void show() {
            attach.showAsDropDown(atView);
        }
    }
}
