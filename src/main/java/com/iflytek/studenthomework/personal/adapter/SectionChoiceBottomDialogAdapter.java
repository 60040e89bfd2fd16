/*
 * Backs a bottom dialog on the personal details screen with four rows: three school sections and a
 * final cancel row. Tapping a section row sends its 1-based code through SetStudySectionHttp, and
 * the activity's loading dialog is shown while the request runs. When the request finishes,
 * changeSection updates the passed-in TextView and the stored study section on success, or shows a
 * toast on failure, and the dialog is closed either way. The cancel row only closes the dialog,
 * and section rows do nothing when no TextView was given.
 */
package com.iflytek.studenthomework.personal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dao.UserInfoDao;
import com.iflytek.studenthomework.personal.PersonalDetailsActivity;
import com.iflytek.studenthomework.personal.http.SetStudySectionHttp;

public class SectionChoiceBottomDialogAdapter extends RecyclerView.Adapter<SectionChoiceBottomDialogAdapter.ViewHolder> {

    private PersonalDetailsActivity mContext;
    private SetStudySectionHttp mHttp;
    private TextView mSection;
    /**
     * Row order fixes the codes that are sent and saved, which are the index plus one: 小学 is 1, 初中
     * is 2 and 高中 is 3. The last entry is always the cancel row.
     */
    private String[] mStudySections = new String[]{"小学", "初中", "高中", "取消"};
    private UserInfoDao mDao;

    /**
     * @param context
     * @param section 设置学段页面传过来的控件， 如果传过来的控件为空 dialog定义哪些点击事件
     */
    public SectionChoiceBottomDialogAdapter(PersonalDetailsActivity context, TextView section) {
        mContext = context;
        this.mSection = section;
        mHttp = new SetStudySectionHttp();
        mDao = new UserInfoDao("userdb");
    }

    @Override
    public SectionChoiceBottomDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lv_top_item, viewGroup, false);
        return new SectionChoiceBottomDialogAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SectionChoiceBottomDialogAdapter.ViewHolder viewHolder, final int position) {
        // Only the first row shows the top divider, and only the last row shows the cancel
        // divider.
        if (position == 0) {
            viewHolder.v_top_line.setVisibility(View.VISIBLE);
        }
        viewHolder.top_lv_subject_item.setText(mStudySections[position]);
        if (position == mStudySections.length - 1) {
            viewHolder.v_cancle_line.setVisibility(View.VISIBLE);
        }
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Section rows require a non-null mSection because changeSection writes the label
                // into it; the last index is excluded because it is the cancel row.
                if (mSection != null && position != mStudySections.length - 1) {
                    mHttp.doSetStudySection(String.valueOf(position + 1), new BaseHttp.HttpRequestListener() {
                        @Override
                        public void onHttpRequestStart() {
                            mContext.showLoadingDialog();
                        }

                        @Override
                        public void onHttpRequestFinished(BaseModel resultModel) {
                            // Both the success and the failure result close the loading dialog and
                            // the bottom dialog, after changeSection has handled the result.
                            if (mContext != null) {
                                changeSection(resultModel, position);
                                mContext.closeLoadingDialog();
                                mContext.closeBottomDialog();
                            }
                        }
                    });
                } else {
                    if (position == mStudySections.length - 1) {
                        // Any exception thrown while closing the dialog from the cancel row is
                        // caught and ignored.
                        try {
                            mContext.closeBottomDialog();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStudySections.length;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView top_lv_subject_item;
        View item;
        View v_top_line;
        View v_cancle_line;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            top_lv_subject_item = (TextView) itemView.findViewById(R.id.top_lv_subject_item);
            v_top_line = itemView.findViewById(R.id.v_top_line);
            v_cancle_line = itemView.findViewById(R.id.v_cancle_line);
        }
    }

    private void changeSection(BaseModel resultModel, int position) {
        // A result code of 1 counts as success; only then is the label changed and position + 1
        // saved through UserInfoModel.saveStudySection, while any other code leaves both
        // unchanged.
        if (resultModel.getCode() == 1) {
            mSection.setText(mStudySections[position]);

            ToastUtil.showShort(mContext, "设置成功");
            UserInfoModel.saveStudySection(position + 1);
        } else {
            ToastUtil.showShort(mContext, "学段设置失败，请重试");
        }
    }
}
