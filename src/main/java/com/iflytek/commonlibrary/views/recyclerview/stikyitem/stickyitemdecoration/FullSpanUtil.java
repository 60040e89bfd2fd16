/*
 * Wraps a GridLayoutManager's span lookup so that rows whose adapter view type equals fullSpanType
 * take all spans. Every other row keeps the span the previous lookup gave, or 1 if there was none.
 * Other kinds of layout manager are left as they are.
 */
package com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lets rows of one view type (e.g. section headers) span the full width of a grid.
 */
public class FullSpanUtil {

    public static void onAttachedToRecyclerView(RecyclerView recyclerView, final RecyclerView.Adapter adapter,
                                                final int fullSpanType) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Read now and delegated to later, so the grid layout manager must already be set on
            // the RecyclerView when this is called.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == fullSpanType) {
                        return grid.getSpanCount();
                    }
                    return old == null ? 1 : old.getSpanSize(position);
                }
            });
        }
    }
}
