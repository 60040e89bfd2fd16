/*
 * Backs a single-choice grid of question sources, each cell labelled with the source title, its
 * question count and "题". mSelectPos holds the one chosen position and starts at 0, so the first
 * source is selected by default. Checking a cell moves the selection and redraws the grid so the
 * old cell unchecks; unchecking the selected cell checks it again, so one cell stays selected.
 * After every toggle the listener gets the old and new positions and the toggled item.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.commonlibrary.views.CommonSelectView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.model.ErrorBookSourceModel;

import java.util.List;

public class ErrorBookSourceAdapter extends BaseAdapter {
    /**
     * Public so callers can read the current choice; every redraw checks exactly the cell at this
     * position.
     */
    public int mSelectPos = 0;
    private Context mContext;
    private List<ErrorBookSourceModel.DataBean> mDatas;
    private ItemCheckListener mItemCheckListener;

    public ErrorBookSourceAdapter(Context context, List<ErrorBookSourceModel.DataBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ErrorBookSourceModel.DataBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ErrorBookSourceModel.DataBean dataBean = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // E.g. title "Homework" with count 12 shows "Homework12题".
        holder.mCommonSelectView.setContent(dataBean.getTitle() + dataBean.getCount() + "题");
        holder.mCommonSelectView.setChecked(mSelectPos == position);
        holder.mCommonSelectView.setCallBack(new CommonSelectView.CallBack() {
            @Override
            public void onCheckedToggle(boolean isChecked) {
                //通知改变pos
                int oldSelectPos = mSelectPos;
                if (isChecked) {
                    mSelectPos = position;
                    // Redrawing every cell is what unchecks the previously selected one, since
                    // each bind checks only mSelectPos.
                    notifyDataSetChanged();
                } else {
                    // Refuses to leave nothing selected: the cell is set checked again and
                    // mSelectPos stays the same.
                    if (mSelectPos == position) {
                        holder.mCommonSelectView.setChecked(true);
                    }
                }

                // Called on every toggle, including a refused uncheck, where oldPos equals newPos;
                // a listener can compare them to skip that case.
                if (mItemCheckListener != null) {
                    mItemCheckListener.onItemCheck(oldSelectPos, mSelectPos, dataBean);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private final View itemView;
        private final CommonSelectView mCommonSelectView;

        public ViewHolder(ViewGroup parent) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_source_item, parent, false);

            mCommonSelectView = itemView.findViewById(R.id.commonselecetview);
        }
    }

    public void setItemCheckListener(ItemCheckListener itemCheckListener) {
        mItemCheckListener = itemCheckListener;
    }

    public interface ItemCheckListener {
        void onItemCheck(int oldPos, int newPos, ErrorBookSourceModel.DataBean dataBean);
    }
}
