/*
 * A standalone list adapter for product rows that shows at most one ticked checkbox, at the
 * position last passed to changeItem. Rows are recycled through a tagged holder. Each bind sets
 * the supplier and model text, plus a model-text click that opens the single-product comparison
 * page for that row's id and group type.
 */
package com.jh.safe.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.safe.R;
import com.jh.safe.model.GoodsRightBean;
import com.jh.safe.utils.WebActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RightAdapter extends BaseAdapter {

    public static final String TAG = "RightAdapter";
    Context ctx;
    List<GoodsRightBean.DataDTO> listData;
    /**
     * selectedPosition defaults to 0 and checked to false, so no box is ticked until changeItem
     * runs.
     */
    int selectedPosition;
    boolean checked;
    Set<Integer> selectedSet = new HashSet<>();
    String groupType;
    int itemPos;
    List<Integer> integers = new ArrayList<>();
    public RightAdapter(Context ctx, List<GoodsRightBean.DataDTO> list, String groupType){
        this.ctx = ctx; this.listData = list ;this.groupType = groupType;
    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public GoodsRightBean.DataDTO getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses its holder from the tag; new rows are inflated and tagged once.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(ctx, R.layout.item_goods_right, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.title.setText(getItem(position).getSupplier());
        viewHolder.model.setText("型号:"+ getItem(position).getSpecification());
        // The listener is replaced on every bind, so a recycled row always opens the item it
        // currently shows.
        viewHolder.model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://server.example:8072/app/toContrast2?name="+ groupType +"&id1=" + listData.get(position).getId() + "&id2=&id3=&id4=&id5=";
                Intent intent = new Intent(ctx, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", listData.get(position).getName());
                ctx.startActivity(intent);
            }
        });
        // Every other row is forced unchecked: changeItem(3, true) ticks row 3 and unticks any row
        // ticked before it.
        if(selectedPosition == position){
            viewHolder.checkBox.setChecked(checked);
        }else {
            viewHolder.checkBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * Only one position is remembered, so a later call replaces the earlier selection, and
     * notifyDataSetChanged rebinds all visible rows.
     */
    public void changeItem(int position, boolean checked) {
        selectedPosition = position;
        this.checked = checked;
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView title;
        TextView compare;
        TextView model;
        ImageView image;
        CheckBox checkBox;

        ViewHolder(View view) {
            title = view.findViewById(R.id.title);
            compare = view.findViewById(R.id.compare);
            model = view.findViewById(R.id.model);
            image = view.findViewById(R.id.image);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}
