/*
 * Feeds a grid of chapters, each a CommonSelectView that the user toggles, and records those
 * states in a map keyed by row position. Rows are recycled through a tag-held ViewHolder. Each
 * bind reads the map, shortens the title, shows the question count and installs a callback that
 * writes the new state back and then notifies the optional ItemClickListener. Callers read the
 * current selection through getCheckedMap.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.commonlibrary.views.CommonSelectView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.model.ErrorBookChapterModel;

import java.util.List;
import java.util.Map;

public class ErrorBookChapterAdapter extends BaseAdapter {
    /**
     * Entries follow row positions, not chapter objects, and one is kept for each position toggled
     * so far.
     */
    private Map<Integer, Boolean> checkedMap = new ArrayMap<>();
    private Context mContext;
    private List<ErrorBookChapterModel.DataBean> mDatas;
    private ItemClickListener mItemClickListener;

    public ErrorBookChapterAdapter(Context context, List<ErrorBookChapterModel.DataBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ErrorBookChapterModel.DataBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ErrorBookChapterModel.DataBean dataBean = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Chapters not yet toggled are shown unchecked
        Boolean checked = checkedMap.get(position);
        if (checked == null) {
            checked = false;
        }
        holder.mCommonSelectView.setChecked(checked);
        // Long titles are cut to four characters
        String title = dataBean.getTitle().trim();
        // For example, " Chapter One " trims to "Chapter One" (11 characters) and shows as
        // "Chap..."; a title of four characters or fewer is kept whole.
        if (!TextUtils.isEmpty(title) && title.length() > 4) {
            title = title.substring(0, 4) + "...";
        }
        // The view shows two lines: the title, then the question count followed by a fixed suffix.
        holder.mCommonSelectView.setContent(title+"\n"+dataBean.getCount()+"题");
        // The callback is replaced on every bind, so a recycled view reports the position and
        // chapter it now shows. The map is updated before the listener runs, so the listener
        // already sees the new state through getCheckedMap.
        holder.mCommonSelectView.setCallBack(new CommonSelectView.CallBack() {
            @Override
            public void onCheckedToggle(boolean isChecked) {
                checkedMap.put(position, isChecked);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, isChecked, dataBean);
                }
            }
        });

        return convertView;
    }

    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it affect what later
     * binds display.
     */
    public Map<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public interface ItemClickListener {
        void onItemClick(int position, boolean isChecked, ErrorBookChapterModel.DataBean dataBean);
    }

    class ViewHolder {
        private final View itemView;
        private final CommonSelectView mCommonSelectView;


        public ViewHolder(ViewGroup parent) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_chapter_item, parent, false);
            mCommonSelectView = itemView.findViewById(R.id.commonselecetview);
        }
    }
}
