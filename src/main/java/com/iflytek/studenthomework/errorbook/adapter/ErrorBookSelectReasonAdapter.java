/*
 * Backs a grid of error-reason choices where each cell is a CommonSelectView toggled on its own,
 * so several reasons can be chosen at once. Checked state is kept per position in checkedMap, and
 * a position with no entry is shown as checked, so every reason starts selected. Each toggle is
 * written into the map and then passed to the item click listener; setCheckedMap lets the caller
 * supply the map the adapter reads and writes.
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
import com.iflytek.studenthomework.errorbook.model.ErrorBookSelectReasonModel;

import java.util.List;
import java.util.Map;

public class ErrorBookSelectReasonAdapter extends BaseAdapter {
    private Context mContext;
    private List<ErrorBookSelectReasonModel.DataBean> mDatas;
    private int pos = -1;
    private ItemClickListener mItemClickListener;
    /**
     * Keys are list positions, so an entry stays with its index rather than with a particular
     * reason.
     */
    private Map<Integer, Boolean> checkedMap = new ArrayMap<>();//保存选择的pos

    public ErrorBookSelectReasonAdapter(Context context, List<ErrorBookSelectReasonModel.DataBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ErrorBookSelectReasonModel.DataBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ErrorBookSelectReasonModel.DataBean dataBean = getItem(position);

        ViewHolder holder;
        // Rows are inflated once and reused; the holder rides in the view's tag so a reused view
        // skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mCommonSelectView.setContent(dataBean.getTitle());
        Boolean checkedBool = checkedMap.get(position);
        // No entry means checked, e.g. with an empty map every cell draws checked until the user
        // unchecks one.
        boolean checked = checkedBool == null ? true : checkedBool;
        holder.mCommonSelectView.setChecked(checked);

        // The callback is replaced on each bind so a reused view reports its current position and
        // bean, not those of the row it showed before.
        holder.mCommonSelectView.setCallBack(new CommonSelectView.CallBack() {
            @Override
            public void onCheckedToggle(boolean isChecked) {
                // The map is updated before the listener runs, so a listener reading the map sees
                // the new state.
                checkedMap.put(position, isChecked);

                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, isChecked, dataBean);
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
     * Replaces the map instead of merging; later toggles are written into the caller's map, and
     * cells already shown change only when redrawn.
     */
    public void setCheckedMap(Map<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    public interface ItemClickListener {
        void onItemClick(int position, boolean isChecked, ErrorBookSelectReasonModel.DataBean dataBean);
    }
}
