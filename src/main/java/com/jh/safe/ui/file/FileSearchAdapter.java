/*
 * Binds a list of ItemProperty entries to rows that show the file name and a format icon, plus a
 * checkbox when edit mode is on. The icon is chosen from the suffix passed at construction, and
 * the checkbox mirrors each entry's selection flag. The adapter never changes the flags itself. A
 * row click is passed, with its position and the current list, to the registered listener, which
 * toggles flags and asks for a redraw. While binding in edit mode, the names of selected entries
 * are added to the list returned by getList, and the names of unselected ones are removed from it.
 */
package com.jh.safe.ui.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jh.safe.R;

import java.util.ArrayList;
import java.util.List;

public class FileSearchAdapter extends RecyclerView.Adapter<FileSearchAdapter.MyViewHolder> {

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemTitle;
        private final ImageView image;
        private final ImageView itemSelect;

        public MyViewHolder(View view) {
            super(view);
            itemTitle = view.findViewById(R.id.itemTitle);
            itemSelect = view.findViewById(R.id.itemSelect);
            image = view.findViewById(R.id.image);
        }
    }

    private final Context context;
    /**
     * Replaced whole by notifyList. The activity reads and changes this same list through
     * getItemProperties, so flags set there show on the next bind.
     */
    private List<ItemProperty> itemProperties;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;
    private boolean isEditStatus;
    private final List<String> strings = new ArrayList<>();
    /**
     * Overwritten by the constructor; it decides the icon for every row.
     */
    private String suffix = "pdf";


    public FileSearchAdapter(Context context, List<ItemProperty> itemProperties, String suffix) {
        this.context = context;
        this.itemProperties = itemProperties;
        this.suffix = suffix;
    }



    @NonNull
    @Override
    public FileSearchAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileSearchAdapter.MyViewHolder holder, int position) {
        holder.itemTitle.setText(itemProperties.get(position).getFile().getName());
        // The icon follows the suffix set for the whole adapter, not each file's own name. A
        // suffix other than these three loads nothing into the image.
        if ("pdf".equals(suffix)) {
            Glide.with(context).load(R.mipmap.pdf).into(holder.image);
        }else if ("doc".equals(suffix)) {
            Glide.with(context).load(R.mipmap.doc).into(holder.image);
        }else if ("docx".equals(suffix)) {
            Glide.with(context).load(R.mipmap.docx).into(holder.image);
        }
        //设置item的编辑/完成 ,勾选框
        if (isEditStatus) {
            holder.itemSelect.setVisibility(View.VISIBLE);
            //如果编辑状态 勾选框改变,
            if (itemProperties.get(position).isSelect()) {
                holder.itemSelect.setImageResource(R.mipmap.checkbox);
                //将名称添加到strings中
                strings.add(itemProperties.get(position).getFile().getName());
            } else {
                holder.itemSelect.setImageResource(R.mipmap.uncheck);
                strings.remove(itemProperties.get(position).getFile().getName());
            }

        } else {
            holder.itemSelect.setVisibility(View.GONE);
        }

        // A fresh listener is set on each bind. It reads getAdapterPosition when the click
        // happens, so the index matches the list as it is then, even after rows have moved.
        holder.itemView.setOnClickListener(view -> {
            if (onRecyclerViewItemClick != null) {
                onRecyclerViewItemClick.OnItemClick(holder.getAdapterPosition(), itemProperties);
            }
        });
    }


    @Override
    public int getItemCount() {
        return itemProperties.size();
    }

    public List<ItemProperty> getItemProperties() {
        return itemProperties;
    }

    public void notifyList(List<ItemProperty> properties) {
        itemProperties = properties;
        // Every row is redrawn because the whole list may differ from the old one.
        notifyDataSetChanged();
    }

    public List<String> getList() {
        return strings;
    }

    public void setEditMode(boolean isEdit) {
        this.isEditStatus = isEdit;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClick onRecyclerViewItemClick) {
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;

    }

    /**
     * Package-private callback. The adapter only reports the click, so the receiver must change
     * the flags and redraw the rows itself.
     */
    interface OnRecyclerViewItemClick {
        void OnItemClick(int position, List<ItemProperty> itemProperties);
    }
}
