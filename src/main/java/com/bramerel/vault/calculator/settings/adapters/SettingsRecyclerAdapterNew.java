/*
 * Adapter that feeds settings groups to the expandable list library. Each parent model becomes a
 * collapsed header row, and each of its children becomes an expanded row bound by
 * SettingsExpandedViewHolder. Child rows get a separate background when they are last in their
 * group and the theme's panel colour otherwise. While the host's applock flag is set, binding the
 * first header also schedules a simulated tap on it.
 */
package com.bramerel.vault.calculator.settings.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.settings.SettingsActivityExpanded;

import java.util.ArrayList;
import java.util.List;

public class SettingsRecyclerAdapterNew extends ExpandableRecyclerAdapter<SettingsColapsedModel, SettigsExpandedModel, SettingsCollapsedViewHolder, SettingsExpandedViewHolder> {
    public LayoutInflater mInflater;
    public List<SettingsColapsedModel> mSettingsColapsedModelList;
    public Activity activity;


    public SettingsRecyclerAdapterNew(Activity context, ArrayList<SettingsColapsedModel> settingsColapsedItemList) {
        super(settingsColapsedItemList);
        // The same list is handed to the library and kept here, so child counts can be looked up
        // by parentPosition in onBindChildViewHolder.
        mSettingsColapsedModelList = settingsColapsedItemList;
        activity = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public SettingsCollapsedViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.row_settings_collapsed, parentViewGroup, false);
        return new SettingsCollapsedViewHolder(view);
    }

    @Override
    public SettingsExpandedViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.row_settings_expanded, childViewGroup, false);
        return new SettingsExpandedViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(SettingsCollapsedViewHolder settingsCollapsedViewHolder, final int parentPosition, SettingsColapsedModel settingsColapsedModel) {
        settingsCollapsedViewHolder.bind(settingsColapsedModel, activity);

        // The tap is simulated half a second after binding. It repeats whenever position 0 is
        // bound again while the flag stays set.
        if (((SettingsActivityExpanded) activity).applock && parentPosition == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    settingsCollapsedViewHolder.itemView.performClick();
                }
            }, 500);
        }

    }

    @Override
    public void onBindChildViewHolder(SettingsExpandedViewHolder settingsExpandedViewHolder, final int parentPosition, final int childPosition, SettigsExpandedModel settigsExpandedModel) {
        // Detects the last child of its group: with four children, childPosition 3 gets
        // bg_row_settings_expanded, and positions 0 to 2 get the panel colour.
        if (mSettingsColapsedModelList.get(parentPosition).settingsExpanded.size() - 1 == childPosition) {
            settingsExpandedViewHolder.row_settings_expanded_main.setBackgroundResource(R.drawable.bg_row_settings_expanded);
        } else {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            // When resolved with references followed, a resource-backed attribute gives a nonzero
            // resourceId that is used directly; otherwise the raw colour in data is applied.
            theme.resolveAttribute(R.attr.home_panels_color, typedValue, true);
            @ColorInt int color = typedValue.data;
            int colorRes = typedValue.resourceId;
            if (colorRes != 0) {
                settingsExpandedViewHolder.row_settings_expanded_main.setBackgroundResource(colorRes);
            } else {
                settingsExpandedViewHolder.row_settings_expanded_main.setBackgroundColor(color);
            }
        }
        settingsExpandedViewHolder.bind(settigsExpandedModel, activity, mSettingsColapsedModelList.get(parentPosition), parentPosition);

    }

    @Override
    public int getParentViewType(int parentPosition) {
        return 1;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        // Parents report type 1 and children type 3. isParentViewType accepts 0 or 1, so type 3 is
        // always treated as a child.
        return 3;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == 0 || viewType == 1;
    }
}
