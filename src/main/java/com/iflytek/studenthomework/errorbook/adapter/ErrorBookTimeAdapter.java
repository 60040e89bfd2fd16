/*
 * Backs a single-choice grid of time-range labels taken from a string array. mSelectPos is the one
 * chosen position, starting at 0 so the first label is preselected. Checking a cell moves the
 * selection and redraws the grid; unchecking the selected cell checks it again so the selection
 * never becomes empty. Every toggle reports the old position, the new position and the toggled
 * label to the listener.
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

import java.util.Map;

public class ErrorBookTimeAdapter extends BaseAdapter {
    /**
     * Public for callers to read the chosen index; each bind checks only the cell at this
     * position.
     */
    public int mSelectPos = 0;
    private Context mContext;
    private String[] mArray;
    private ItemCheckListener mItemCheckListener;
    private Map<Integer, Boolean> checkedMap = new ArrayMap<>();//保存选择的pos

    public ErrorBookTimeAdapter(Context context, String[] array) {
        mContext = context;
        mArray = array;
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid.
        return mArray == null ? 0 : mArray.length;
    }

    @Override
    public String getItem(int position) {
        return mArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String item = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated only when no recycled one is offered; the holder is stored in the
            // tag for later reuse.
            holder = new ViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mCommonSelectView.setContent(item);
        // Selection is derived from mSelectPos on every bind rather than stored per cell.
        holder.mCommonSelectView.setChecked(mSelectPos == position);
        holder.mCommonSelectView.setCallBack(new CommonSelectView.CallBack() {
            @Override
            public void onCheckedToggle(boolean isChecked) {
                int oldSelectPos = mSelectPos;
                if (isChecked) {
                    mSelectPos = position;
                    // The full redraw is what unchecks the cell that was selected before.
                    notifyDataSetChanged();
                } else {
                    // Unchecking the only selected cell is undone, so mSelectPos keeps its value.
                    if (mSelectPos == position) {
                        holder.mCommonSelectView.setChecked(true);
                    }
                }

                // Runs for every toggle; when an uncheck was undone, oldPos and newPos are equal.
                if (mItemCheckListener != null) {
                    mItemCheckListener.onItemCheck(oldSelectPos, mSelectPos, item);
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

    public void setItemCheckListener(ItemCheckListener itemCheckListener) {
        mItemCheckListener = itemCheckListener;
    }

    public interface ItemCheckListener {
        void onItemCheck(int oldPos, int newPos, String str);
    }
}
