/*
 * Base adapter for drop-down lists. Items live in mObjects, which starts empty and is filled by
 * subclasses, and each row is a plain TextView showing the item's String.valueOf form.
 */
package com.iflytek.studenthomework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a drop-down: one text row per item.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mObjects = new ArrayList<T>();

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused. Any other convertView is ignored and a fresh TextView is
        // made, so rows get the default text style.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // String.valueOf turns a null item into the text "null" instead of throwing.
        view.setText(String.valueOf(getItem(position)));
        return view;
    }
}
