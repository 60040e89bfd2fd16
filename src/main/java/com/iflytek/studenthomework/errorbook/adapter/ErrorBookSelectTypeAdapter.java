/*
 * Backs a grid of question types where each cell is a CommonSelectView toggled independently,
 * allowing several types at once. Checked state lives in checkedMap keyed by position, and a
 * missing entry counts as checked, so all types start selected. Each toggle updates the map and
 * then notifies the item click listener; setCheckedMap lets the caller hand in the map the adapter
 * reads and writes.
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
import com.iflytek.studenthomework.errorbook.model.TypeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ErrorBookSelectTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<TypeModel> mDatas;
    private int pos = -1;
    private ItemClickListener mItemClickListener;
    /**
     * Entries follow positions, not TypeModel objects, so they keep pointing at the same index if
     * the list changes.
     */
    private Map<Integer, Boolean> checkedMap = new ArrayMap<>();//保存选择的pos

    /**
     * Takes an ArrayList specifically, though it is stored and read only as a List.
     */
    public ErrorBookSelectTypeAdapter(Context context, ArrayList<TypeModel> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public TypeModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TypeModel bean = getItem(position);

        ViewHolder holder;
        // A fresh view is inflated only when the grid has none to recycle; the tag carries the
        // holder for reuse.
        if (convertView == null) {
            holder = new ViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mCommonSelectView.setContent(bean.getName());
        Boolean checkedBool = checkedMap.get(position);
        // Absent entries read as checked, e.g. position 3 with no entry draws checked.
        boolean checked = checkedBool == null ? true : checkedBool;
        holder.mCommonSelectView.setChecked(checked);

        // Set anew on every bind so a recycled cell reports the position and bean it now shows.
        holder.mCommonSelectView.setCallBack(new CommonSelectView.CallBack() {
            @Override
            public void onCheckedToggle(boolean isChecked) {
                // Recorded before the listener is called, so the listener and later redraws agree
                // with the toggle.
                checkedMap.put(position, isChecked);

                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, isChecked, bean);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private final View itemView;
        private final CommonSelectView mCommonSelectView;

        public ViewHolder(ViewGroup parent) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_common_item, parent, false);

            mCommonSelectView = itemView.findViewById(R.id.commonselecetview);
        }
    }

    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * The given map is used directly and replaces the old one; rows already on screen change only
     * when redrawn.
     */
    public void setCheckedMap(Map<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    public interface ItemClickListener {
        void onItemClick(int position, boolean isChecked, TypeModel bean);
    }
}
