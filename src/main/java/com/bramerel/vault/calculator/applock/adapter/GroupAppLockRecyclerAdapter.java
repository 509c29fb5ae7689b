/*
 * Feeds an animated expandable list whose groups are GroupLockAppManager entries and whose
 * children are the All_Apps_Model apps each group holds. Group rows show a title, a total and an
 * indicator turned by expansion state, while child rows show name, description, a Glide-loaded
 * icon and a status icon picked by the index given at construction. Clicking a child passes its
 * group and child positions, together with the current list, to the caller's listener. addApps
 * swaps in a new list and refreshes, so positions refer to whichever list was set last.
 */
package com.bramerel.vault.calculator.applock.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.model.All_Apps_Model;
import com.bramerel.vault.calculator.model.GroupLockAppManager;
import com.bramerel.vault.calculator.utils.ExpandableListView;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.List;

public class GroupAppLockRecyclerAdapter extends ExpandableListView.AnimatedExpandableListAdapter {
    public String TAG = GroupAppLockRecyclerAdapter.class.getSimpleName();
    public Context context;
    public LayoutInflater inflater;

    public List<GroupLockAppManager> items;

    public OnClickItemListener mOnClickItemListener;
    /**
     * Shared by every child bind and overwritten on each call to getRealChildView, so it only
     * describes the row bound most recently.
     */
    public ChildHolder holder;
    /**
     * Value 0 selects the unhide icon with its default tint; any other value selects the hide icon
     * tinted with the theme colour.
     */
    public int mIndex;


    public interface OnClickItemListener {
        void onClickItem(int mainPosition, int subPosition, List<GroupLockAppManager> item);
    }

    public GroupAppLockRecyclerAdapter(Context context, List<GroupLockAppManager> groupList, int index, OnClickItemListener mOnClickItemListener) {
        inflater = LayoutInflater.from(context);
        this.items = groupList;
        this.context = context;
        this.mOnClickItemListener = mOnClickItemListener;
        mIndex = index;
    }

    /**
     * Keeps the given list reference itself, then notifies the view so it re-queries group and
     * child counts against the new data.
     */
    public void addApps(List<GroupLockAppManager> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public View getRealChildView(final int mainPosition, final int subPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // Null when subPosition is at or past the group's item count; binding of text and icon
        // below is then skipped and the row keeps whatever it showed before.
        All_Apps_Model childData = getChild(mainPosition, subPosition);
        // A fresh row is inflated and its views looked up once, with the holder stored as the tag
        // so a recycled row can reuse those lookups.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = this.inflater.inflate(R.layout.row_app_lock_list, parent, false);
            holder.txt_Title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.img_apps = (ImageView) convertView.findViewById(R.id.img_app);
            holder.txt_Descr = (TextView) convertView.findViewById(R.id.txt_descr);
            holder.imag_app_locked_status = (ImageView) convertView.findViewById(R.id.imag_app_locked_status);
            holder.app_lock_main = (ConstraintLayout) convertView.findViewById(R.id.app_lock_main);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        if (this.mIndex == 0) {
            holder.imag_app_locked_status.setImageResource(R.drawable.ic_unhide);
        } else {
            holder.imag_app_locked_status.setImageResource(R.drawable.ic_hide);
            holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
        }

        if (childData != null) {
            holder.txt_Title.setText(childData.app_name);
            holder.txt_Descr.setText(childData.app_description);
            Glide.with(context).load(childData.icon).into(holder.img_apps);
        }

        // A new listener is set on every bind so the captured positions match the row's current
        // place, even when a view recycled from another position is reused.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickItemListener.onClickItem(mainPosition, subPosition, items);
            }
        });
        return convertView;
    }

    public int getRealChildrenCount(int groupPosition) {
        // Child count is the size of the group's own item list, so an empty group expands to no
        // rows.
        return ((GroupLockAppManager) items.get(groupPosition)).getItems().size();
    }

    public GroupLockAppManager getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override public All_Apps_Model getChild(int groupPosition, int childPosition) {
        // Guards only the upper bound, so a position equal to the size, e.g. 3 in a group of 3,
        // yields null rather than an exception.
        if(items.get(groupPosition).getItems().size() > childPosition)
            return (All_Apps_Model) items.get(groupPosition).getItems().get(childPosition);
        return null;
    }

    /**
     * Ids are simply the positions, so a child's id changes whenever its index within the group
     * changes.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public static class GroupHolder {
        public ImageView group_indicator;
        public TextView tvHeaderSizeAppManager;
        public TextView tvNameHeaderAppManager;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        GroupLockAppManager group = getGroup(groupPosition);
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.row_header_group_applock, viewGroup, false);
            groupHolder.tvNameHeaderAppManager = convertView.findViewById(R.id.tvNameHeaderAppManager);
            groupHolder.tvHeaderSizeAppManager = convertView.findViewById(R.id.tvHeaderSizeAppManager);
            groupHolder.group_indicator = convertView.findViewById(R.id.group_indicator);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Turned 180 degrees while expanded and back to 0 when collapsed, so a recycled header
        // never keeps another group's orientation.
        if (isExpanded) {
            groupHolder.group_indicator.setRotation(180);
        } else {
            groupHolder.group_indicator.setRotation(0);
        }
        if (group != null) {
            groupHolder.tvNameHeaderAppManager.setText(group.getTitle());
            // The total is written through String.valueOf so it is shown as text rather than
            // treated as a resource id.
            groupHolder.tvHeaderSizeAppManager.setText(String.valueOf(group.getTotal()));
        }
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the child row's looked-up views; stored as the row's tag and read back when the row
     * is reused.
     */
    public class ChildHolder {
        public ImageView img_apps, imag_app_locked_status;
        public TextView txt_Title, txt_Descr;
        public ConstraintLayout app_lock_main;
    }
}
