/*
 * Feeds the category tree. Each GoodsBean.DataDTO is a group titled by its classify text, and its
 * own data list supplies child rows titled by name. Row views are recycled through holders stored
 * as view tags, and ids are plain positions.
 */
package com.jh.safe.ui.goods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.safe.R;
import com.jh.safe.model.GoodsBean;

import java.util.List;

public class GoodsAdapter extends BaseExpandableListAdapter {

    private final List<GoodsBean.DataDTO> groupLists;

    /**
     * Keeps the caller's list and reads it on every call rather than copying it.
     */
    public GoodsAdapter(List<GoodsBean.DataDTO> groupLists) {
        this.groupLists = groupLists;
    }

    @Override
    public int getGroupCount() {
        return groupLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group must carry a non-null data list; an empty list gives a group with no
        // children.
        return groupLists.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupLists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupLists.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Reports stable ids even though they are only positions, so child 2 of any group has id
        // 2.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new group row is inflated and tagged only when no recycled view is offered; otherwise
        // the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.groupTitle = convertView.findViewById(R.id.group_title);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.groupTitle.setText(groupLists.get(groupPosition).getClassify());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.childTitle = convertView.findViewById(R.id.child_title);
            // childLayout is looked up here, but only the title is bound.
            childViewHolder.childLayout = convertView.findViewById(R.id.child_layout);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.childTitle.setText(groupLists.get(groupPosition).getData().get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets ExpandableListView deliver child taps to the activity's child click
        // listener.
        return true;
    }

    static class GroupViewHolder {
        TextView groupTitle;
    }

    static class ChildViewHolder {
        TextView childTitle;
        RelativeLayout childLayout;
    }
}
