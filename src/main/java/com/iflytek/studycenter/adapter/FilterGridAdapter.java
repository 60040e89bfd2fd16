/*
 * Shows each KeyModel's display value in a grid cell and marks the cell at selectPosition through
 * the TextView's selected state. The caller's list is kept by reference. setSelectPosition redraws
 * every cell so that only one appears selected, and getSelectItem hands back the chosen KeyModel.
 */
package com.iflytek.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.studycenter.R;
import com.iflytek.studycenter.model.KeyModel;

import java.util.List;

/**
 * Cells of a filter grid; one cell at a time is selected.
 */
public class FilterGridAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<KeyModel> list;
    /**
     * Starts on the first cell; -1 or any out-of-range value leaves no cell selected.
     */
    private int selectPosition = 0;

    public FilterGridAdapter(Context context, List<KeyModel> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public KeyModel getSelectItem() {
        // Bounds-checked so an unset or stale position, e.g. 5 on a 3-item list, gives null
        // instead of throwing.
        return selectPosition > -1 && selectPosition < list.size() ? list.get(selectPosition) : null;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public KeyModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_filter_grid_studycenter, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(list.get(position).getValue());
        // Set on every bind, reused cells included, so a recycled view never keeps an old
        // selection.
        text.setSelected(position == selectPosition);
        return convertView;
    }
}
