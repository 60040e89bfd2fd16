/*
 * Feeds a grid of difficulty levels, each a CommonSelectView showing the level's name, and tracks
 * which levels are selected in a map keyed by row position. Unlike the chapter grid, positions
 * with no entry are shown selected, so every level starts checked. Each bind installs a callback
 * that records the toggle and then notifies the optional ItemClickListener. setCheckedMap lets a
 * caller supply the map that drives these states.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.commonlibrary.views.CommonSelectView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.model.DifficultyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ErrorBookDifficultyAdapter extends BaseAdapter {
    private Context mContext;
    private List<DifficultyModel> mDatas;
    private ItemClickListener mItemClickListener;
    private int pos=-1;
    private Map<Integer, Boolean> checkedMap = new ArrayMap<>();
    public ErrorBookDifficultyAdapter(Context context, ArrayList<DifficultyModel> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public DifficultyModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DifficultyModel item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Difficulties not yet toggled are shown checked
        Boolean checked = checkedMap.get(position);
        // A missing entry means checked, so a fresh or empty map shows every level selected; only
        // an explicit false entry unchecks a row.
        if (checked==null){
            checked=true;
        }

        holder.mCommonSelectView.setChecked(checked);
        holder.mCommonSelectView.setContent(item.getName());
        // Replaced on every bind, so a recycled view writes to the position it now shows and
        // passes the current item.
        holder.mCommonSelectView.setCallBack(new CommonSelectView.CallBack() {
            @Override
            public void onCheckedToggle(boolean isChecked) {
                checkedMap.put(position,isChecked);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, isChecked,item);
                }
            }
        });


        return convertView;
    }

    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, boolean checked, DifficultyModel item);
    }

    class ViewHolder {
        private final View itemView;
        private final CommonSelectView mCommonSelectView;


        public ViewHolder(ViewGroup parent) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_common_item, parent, false);
            mCommonSelectView = itemView.findViewById(R.id.commonselecetview);
        }
    }

    /**
     * Keeps the given map itself, so later toggles are written into the caller's map. Rows already
     * bound keep their shown state until the list binds them again.
     */
    public void setCheckedMap(Map<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }
}
