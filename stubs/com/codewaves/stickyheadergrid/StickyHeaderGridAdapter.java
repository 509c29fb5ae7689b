// Stand-in for the StickyHeaderGrid library's adapter (not served by any registry): a
// RecyclerView adapter of sections, each a header followed by its items.
package com.codewaves.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of headers carry this bit; item types come from getSectionItemViewType. */
    private static final int HEADER_TYPE = 1 << 30;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    /** Item view type of the item at offset in section; must be below 2^30. */
    public int getSectionItemViewType(int section, int offset) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = getSectionCount() - 1; section >= 0; section--) {
            count += 1 + getSectionItemCount(section);
        }
        return count;
    }

    /** {section, offset} of a flat position; offset -1 is the section's header. */
    int[] locate(int position) {
        int start = 0;
        for (int section = 0, sections = getSectionCount(); section < sections; section++) {
            int size = 1 + getSectionItemCount(section);
            if (position < start + size) return new int[]{section, position - start - 1};
            start += size;
        }
        throw new IndexOutOfBoundsException("No item at position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? HEADER_TYPE : getSectionItemViewType(at[0], at[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == HEADER_TYPE ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, at[0]);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1]);
        }
    }
}
