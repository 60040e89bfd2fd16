/*
 * Each row comes from ViewHolder.get, which reuses a recycled row's holder, and is then filled by
 * the subclass's convert.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mDatas whose rows are the layout given at construction; subclasses fill a
 * row in convert.
 */
public abstract class BaseAdapterEx<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public BaseAdapterEx(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder helper, T item, boolean isSelected, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for and getItem is not reached with a
        // null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        // isSelected is always passed as false from this method.
        convert(holder, getItem(position), false, position);
        return holder.getConvertView();
    }
}
