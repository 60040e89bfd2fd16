/*
 * Stacks a RecyclerView, an empty-view container and a centred ProgressBar in one FrameLayout, and
 * shows exactly one of the three at a time. An AdapterDataObserver on the current adapter switches
 * between the list and the empty view whenever items are changed, inserted or removed.
 * setAdapterWithProgress starts in the progress state when there is no data yet. The empty state
 * needs a layout from setEmptyView; without one, the list is shown instead.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * A RecyclerView with a progress view shown until the first data arrives and an empty view.
 */
public class EasyRecyclerView extends FrameLayout {

    protected RecyclerView mRecycler;
    private final ProgressBar mProgressView;
    private final FrameLayout mEmptyView;
    private DataObserver mDataObserver;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        // Child order sets drawing order: the list at the bottom, then the empty view, then the
        // progress bar on top.
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new FrameLayout(context);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    /**
     * Returns the same RecyclerView as getRecyclerView.
     */
    public RecyclerView getmRecycler() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecycler.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    /**
     * Inflates into the container as its parent, replacing any earlier empty layout.
     */
    public void setEmptyView(@LayoutRes int layout) {
        mEmptyView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layout, mEmptyView);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        // registerObserver first drops the previous adapter's observer, so only the current
        // adapter drives the state.
        registerObserver(adapter);
        showRecycler();
    }

    /** Shows the progress view until the adapter's first change when it has no data yet. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        registerObserver(adapter);
        // An adapter that already holds items skips the progress view entirely.
        if (dataCount(adapter) == 0) {
            showProgress();
        } else {
            showRecycler();
        }
    }

    public void showEmpty() {
        // Without an empty layout there is nothing to show, so the list stays visible.
        if (mEmptyView.getChildCount() == 0) {
            showRecycler();
            return;
        }
        mProgressView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the list's place in the layout while the empty view
        // covers it.
        mRecycler.setVisibility(INVISIBLE);
    }

    public void showProgress() {
        mEmptyView.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
        mRecycler.setVisibility(INVISIBLE);
    }

    public void showRecycler() {
        mEmptyView.setVisibility(GONE);
        mProgressView.setVisibility(GONE);
        mRecycler.setVisibility(VISIBLE);
    }

    private void registerObserver(RecyclerView.Adapter adapter) {
        if (mDataObserver != null) {
            // Unregisters from the adapter the old observer was created for, which may differ from
            // the one now being set, so only one observer listens at a time.
            mDataObserver.mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mDataObserver = new DataObserver(adapter);
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    private static int dataCount(RecyclerView.Adapter adapter) {
        // Every state decision uses this count: getCount for a RecyclerArrayAdapter, getItemCount
        // for any other adapter.
        return adapter instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter) adapter).getCount() : adapter.getItemCount();
    }

    /**
     * Inner class so it can switch the enclosing view's states. It keeps its adapter so
     * registerObserver can later unregister it from that adapter.
     */
    private class DataObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter mAdapter;

        DataObserver(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onChanged() {
            // Zero items with an empty layout shows the empty view. Any item, or no empty layout,
            // shows the list, which also hides the progress view after the first load.
            if (dataCount(mAdapter) == 0 && mEmptyView.getChildCount() > 0) {
                showEmpty();
            } else {
                showRecycler();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inserts and removes go through the same count check. Range changes and moves are not
            // overridden here, so they leave the state as it is.
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }
}
