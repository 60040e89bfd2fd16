/*
 * Builds each keyboard cell as a plain TextView in code, with no layout file, and colours it from
 * the key's state.
 */
package com.iflytek.autonomlearning.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.autonomlearning.model.GamificationKeyModel;

import java.util.List;

/**
 * Cells of the spelling keyboard. A placed key is shown empty; a judged key turns green or red.
 */
public class KeyboardGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<GamificationKeyModel> mList;

    public KeyboardGridAdapter(Context context, List<GamificationKeyModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        // Only new cells get the fixed setup below. A recycled convertView already has it, so only
        // its text and colours are set after this block.
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(20);
            float density = mContext.getResources().getDisplayMetrics().density;
            // The height is 44 dp converted to pixels. With a density of 2.0 that gives 88 px; the
            // int cast truncates any fraction.
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        }
        GamificationKeyModel key = mList.get(position);
        tv.setText(key.isStateSelected() ? "" : key.getValue());
        // Right and wrong are checked before selected, though a key holds one state value, so only
        // one branch can match.
        if (key.isStateRight()) {
            tv.setBackgroundColor(Color.parseColor("#4CAF50"));
        } else if (key.isStateWrong()) {
            tv.setBackgroundColor(Color.parseColor("#F44336"));
        } else if (key.isStateSelected()) {
            tv.setBackgroundColor(Color.parseColor("#B0BEC5"));
        } else {
            tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // Only free keys get dark-blue text on white; every other state uses white text over its
        // coloured background.
        tv.setTextColor(key.isStateUnSelect() ? Color.parseColor("#1E5FAF") : Color.WHITE);
        return tv;
    }
}
