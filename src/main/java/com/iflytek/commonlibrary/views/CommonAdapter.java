/*
 * Base for list adapters whose rows share one layout. getView gets a holder from ViewHolder.get
 * for the row and layout id, then passes it and the item at that position to the subclass's
 * convert, always with isSelected false. getCount treats a null list as empty.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.commonlibrary.director.ViewHolder;

import java.util.List;

/**
 * A list adapter over mDatas whose rows are one layout; subclasses fill a row in convert (no row
 * is marked selected here).
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder helper, T item, boolean isSelected);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so an item's id changes when the list is reordered or
        // items are inserted ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), false);
        return holder.getConvertView();
    }
}
