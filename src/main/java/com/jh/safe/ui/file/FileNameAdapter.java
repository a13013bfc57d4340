/*
 * Recycler adapter listing files by name, each with the same doc icon and with the item's
 * selection marker hidden; the scrolling flag from the base class is not used.
 */
package com.jh.safe.ui.file;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.safe.R;
import com.jh.safe.base.BaseRecyclerHolder;
import com.jh.safe.base.BaseRecyclerViewAdapter;

import java.io.File;
import java.util.List;

/**
 * 搜索到的 doc 文件列表
 */
public class FileNameAdapter extends BaseRecyclerViewAdapter<File> {

    public FileNameAdapter(Context context, List<File> files) {
        super(context, files, R.layout.item_file);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, File file, int position, boolean isScrolling) {
        holder.<TextView>getView(R.id.itemTitle).setText(file.getName());
        // Fixed icon, whatever the file's actual type.
        holder.<ImageView>getView(R.id.image).setImageResource(R.mipmap.doc);
        // GONE rather than INVISIBLE, so the marker takes no space in the row.
        holder.getView(R.id.itemSelect).setVisibility(View.GONE);
    }
}
