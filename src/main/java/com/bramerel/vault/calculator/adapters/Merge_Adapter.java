package com.bramerel.vault.calculator.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Shows several list adapters one after another in one ListView: the rows of the first adapter
 * come first, then those of the second, and so on.
 */
public class Merge_Adapter extends BaseAdapter {

    public ArrayList<ListAdapter> adapters = new ArrayList<>();

    /**
     * Appends an adapter; its rows follow those already added.
     */
    public void add_Adapter(ListAdapter adapter) {
        adapters.add(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return adapter.getItem(position);
            }
            position -= adapter.getCount();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int types = 0;
        for (ListAdapter adapter : adapters) {
            types += adapter.getViewTypeCount();
        }
        return Math.max(types, 1);
    }

    /**
     * Each adapter's view types are shifted past those of the adapters before it, so rows are
     * only recycled within the adapter that made them.
     */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (ListAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                int type = adapter.getItemViewType(position);
                return type < 0 ? type : typeOffset + type;
            }
            position -= adapter.getCount();
            typeOffset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return adapter.isEnabled(position);
            }
            position -= adapter.getCount();
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            position -= adapter.getCount();
        }
        return null;
    }
}
