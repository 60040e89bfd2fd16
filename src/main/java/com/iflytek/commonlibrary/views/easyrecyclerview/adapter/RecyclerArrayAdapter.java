/*
 * Positions run through the items first, then the footers in the order they were added, then one
 * load-more row when both a layout and a listener are set. getItemViewType gives footers and the
 * load-more row negative types, and onCreateViewHolder and onBindViewHolder decode them back.
 * Subclass types from getViewType must therefore stay outside that range. Binding the load-more
 * row posts one onLoadMore call and sets a flag that add(T) or addAll clears. An empty page passed
 * to addAll drops the listener, which removes the row. Every change calls notifyDataSetChanged.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with footers and an optional "load more" row at the end.
 * Subclasses create their rows in OnCreateViewHolder and may split them by getViewType.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** A fixed row (footer) that is not an item. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    /**
     * Footer k gets type -1000 - k, so the types are -1000, -1001 and so on. Any type from -1000
     * down to, but not including, -2000 decodes as a footer, which leaves room for 1000 footers.
     */
    private static final int TYPE_FOOTER_BASE = -1000;
    private static final int TYPE_MORE = -2000;

    private final Context mContext;
    protected List<T> mObjects = new ArrayList<>();
    private final List<ItemView> mFooters = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mMoreLayout;
    /**
     * True from the moment the load-more row asks for a page until add(T) or addAll delivers one,
     * so binding the row again in between does not ask twice.
     */
    private boolean mLoadingMore;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Called for every view type that is not a footer or load-more type. The adapter attaches its
     * own click handler to the returned holder's itemView.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * A returned value from -2000 to -1000 would be read as a footer or as the load-more row, not
     * passed to OnCreateViewHolder.
     */
    public int getViewType(int position) {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addFooter(ItemView view) {
        mFooters.add(view);
        notifyDataSetChanged();
    }

    /** Shows the layout as the last row; binding it asks the listener for the next page. */
    public void setMore(@LayoutRes int layout, OnLoadMoreListener listener) {
        mMoreLayout = layout;
        mLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void add(T object) {
        mObjects.add(object);
        // Ends a pending page request, so the load-more row may ask again the next time it is
        // bound.
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    public void add(int index, T object) {
        mObjects.add(index, object);
        notifyDataSetChanged();
    }

    /** Adds a page; an empty page means there is no more to load. */
    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            // With no listener, hasMore is false and the load-more row drops out of getItemCount
            // until setMore is called again.
            mLoadMoreListener = null;
        } else {
            mObjects.addAll(collection);
        }
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    private boolean hasMore() {
        // Both are needed; layout id 0 counts as unset.
        return mLoadMoreListener != null && mMoreLayout != 0;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items, 2 footers and a load-more row give 8 positions. Positions 0 to 4 are
        // items, 5 and 6 are footers, and 7 is the load-more row.
        return mObjects.size() + mFooters.size() + (hasMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int count = mObjects.size();
        if (position < count) {
            return getViewType(position);
        }
        if (position - count < mFooters.size()) {
            // With 5 items, position 6 is footer 1 and gets type -1001. onCreateViewHolder
            // recovers index 1 as -1000 - (-1001).
            return TYPE_FOOTER_BASE - (position - count);
        }
        return TYPE_MORE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new FixedViewHolder(LayoutInflater.from(parent.getContext()).inflate(mMoreLayout, parent, false));
        }
        if (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_MORE) {
            return new FixedViewHolder(mFooters.get(TYPE_FOOTER_BASE - viewType).onCreateView(parent));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is created, because
                // holders are reused. A position of -1 (NO_POSITION) and clicks on footer rows are
                // ignored.
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position >= 0 && position < mObjects.size()) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int count = mObjects.size();
        if (position < count) {
            // Unchecked call: the subclass holder must accept the adapter's item type.
            holder.setData(mObjects.get(position));
        } else if (position - count < mFooters.size()) {
            mFooters.get(position - count).onBindView(holder.itemView);
        } else if (hasMore() && !mLoadingMore) {
            mLoadingMore = true;
            // Copied into a local, so the posted call still has a listener even if addAll clears
            // the field before the Runnable runs.
            final OnLoadMoreListener listener = mLoadMoreListener;
            // Asked after the layout pass, so the listener may add items at once.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMore();
                }
            });
        }
    }

    private static class FixedViewHolder extends BaseViewHolder<Object> {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
