// Stand-in for the StickyHeaderGrid library's layout manager (not served by any registry): a grid
// whose section headers take a whole row (they do not stick).
package com.codewaves.stickyheadergrid;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private StickyHeaderGridAdapter adapter;

    public StickyHeaderGridLayoutManager(int spanCount) {
        // GridLayoutManager does not use the context.
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter != null && adapter.locate(position)[1] < 0 ? getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        onAdapterChanged(null, view.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter instanceof StickyHeaderGridAdapter ? (StickyHeaderGridAdapter) newAdapter : null;
    }

    /** The adapter position of the last row item on screen (the lists keep it to scroll back to). */
    public int getLastVisibleItemPosition() {
        return findLastVisibleItemPosition();
    }
}
