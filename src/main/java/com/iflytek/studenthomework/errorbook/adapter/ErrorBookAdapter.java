/*
 * Binds the units of one error-book chapter to rows, each holding a ProgressView that shows how
 * many of the unit's questions are already reviewed. Rows are recycled through a tag-held
 * ViewHolder, and each bind re-sets the title, the progress values and the click handler, so a
 * reused row shows its new unit. Tapping a row opens ErrorBookListActivity for that unit, using
 * the adapter's fixed bank, book and chapter values together with the unit's own code and name.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.commonlibrary.views.ProgressView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookListActivity;
import com.iflytek.studenthomework.errorbook.model.ErrorBookModel;

import java.util.List;

public class ErrorBookAdapter extends BaseAdapter {
    private Activity mContext;
    private List<ErrorBookModel.DataBean.UnitBean> mDatas;
    private String mBookName;
    private String mBookCode;
    private String mChapterName;
    private String mChapterCode;
    private int mOrder;
    private String mBankCode;

    public ErrorBookAdapter(Activity context, List<ErrorBookModel.DataBean.UnitBean> datas, String bookname, String bookcode, String chaptername, String chaptercode, String bankCode, int order) {
        mContext = context;
        mDatas = datas;
        mBookName = bookname;
        mBookCode = bookcode;
        mChapterName = chaptername;
        mChapterCode = chaptercode;
        mBankCode = bankCode;
        mOrder = order;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ErrorBookModel.DataBean.UnitBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ErrorBookModel.DataBean.UnitBean unitBean = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The title is the chapter order followed by the one-based row index; for example, mOrder
        // 3 at position 0 gives 3.1.
        holder.mProgressView.seTitle(mOrder + "." + (position + 1));
        holder.mProgressView.setProgressValue(unitBean.getAlreadyReviewCount());
        // Passes the unreviewed remainder against the total: 10 questions with 4 reviewed gives 6
        // of 10.
        holder.mProgressView.setReviseGraspValue(unitBean.getTotalcount() - unitBean.getAlreadyReviewCount(), unitBean.getTotalcount());
        // A fresh listener is attached on each bind, so a recycled row opens the unit it now
        // shows, not the one it first held.
        holder.mProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unit filter joins the chapter and unit codes with an underscore. The screen
                // title runs together the chapter name, the unit name and a fixed suffix, with no
                // spaces.
                ErrorBookListActivity.start(mContext, mBankCode, mBookCode, mChapterCode + "_" + unitBean.getUnitCode(), mChapterName + unitBean.getUnitName() + "错题");
            }
        });
        return convertView;
    }

    class ViewHolder {
        private final View itemView;
        private final ProgressView mProgressView;

        public ViewHolder(ViewGroup parent) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_error_book_item_progress_view, parent, false);
            mProgressView = itemView.findViewById(R.id.progressView);
        }
    }
}
