/*
 * Lists subject banks with their wrong-question counts in a ListView, reusing row views through a
 * ViewHolder kept in each view's tag. Each row picks its background and icon by matching Chinese
 * subject keywords inside the bank name and shows a styled count line for questions pending review
 * and pending arrangement. A click opens the subject's error-book screen with the bank code and
 * name, then records a statistics event chosen by the same keyword match. The list is held by
 * reference, and null counts as no rows.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.SubjedctAllErrorBookActivity;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;

import java.util.List;

public class WrongSubjectDataAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getCount treats null as empty, but getItem assumes the list is present.
     */
    private List<UserStatisticsInfoModel.DataBean.BankBean> mDatas;

    public WrongSubjectDataAdapter(Context context, List<UserStatisticsInfoModel.DataBean.BankBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public UserStatisticsInfoModel.DataBean.BankBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subject_wrong, parent, false);
            viewHolder.subjectContainer = convertView.findViewById(R.id.subject_container);
            viewHolder.tvSubjectName = convertView.findViewById(R.id.tv_subject_name);
            viewHolder.ivSubjectIcon = convertView.findViewById(R.id.iv_subject_icon);
            viewHolder.tvWrongNumberData = convertView.findViewById(R.id.tv_wrong_number_data);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserStatisticsInfoModel.DataBean.BankBean item = getItem(position);
        final String subjectName = item.getBankname();
        viewHolder.subjectContainer.setBackgroundResource(getSubjectBgResId(subjectName));
        viewHolder.tvSubjectName.setText(subjectName);
        viewHolder.ivSubjectIcon.setImageResource(getSubjectIconResId(subjectName));
        viewHolder.tvWrongNumberData.setText(getWrongNumberDesc(item.getNeedReviewCount(),
                item.getNeedArrange()));
        // The listener is replaced on every bind, so a recycled row always opens the item it
        // currently shows, captured as a final local.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到某科错题管理
                SubjedctAllErrorBookActivity.start(mContext, item.getBankcode(), subjectName);
                // The statistics event is recorded after the screen is started.
                prepareBigDataBySubject(subjectName);
            }
        });
        return convertView;
    }

    /**
     * 点击某科目的大数据统计
     */
    private void prepareBigDataBySubject(String subject) {
        // A null name becomes empty, so no keyword matches and the event stays empty.
        if(subject == null) {
            subject = "";
        }
        String event = "";
        // The first keyword contained in the name wins: a name holding both "数学" and "物理" gets the
        // math event.
        if (subject.contains("语文")) {
            event = BigDataEventID.newInstance()
                    .clickEnterTheWrongTitleOfThisChineseSubject();
        } else if (subject.contains("数学")) {
            event = BigDataEventID.newInstance()
                    .clickEnterTheWrongTitleOfThisMathSubject();
        } else if (subject.contains("英语")) {
            event = BigDataEventID.newInstance()
                    .clickEnterTheWrongTitleOfThisEnglishSubject();
        } else if (subject.contains("物理")) {
            event = BigDataEventID.newInstance()
                    .clickEnterTheWrongTitleOfThisPhysicsSubject();
        } else if (subject.contains("化学")) {
            event = BigDataEventID.newInstance()
                    .clickEnterTheWrongTitleOfThisChemistrySubject();
        } else if (subject.contains("生物")) {
            event = BigDataEventID.newInstance()
                    .clickEnterTheWrongTitleOfThisBiologySubject();
        } else if (subject.contains("历史")) {
            event = BigDataEventID.newInstance()
                    .clickEnterTheWrongTitleOfThisHistorySubject();
        } else if (subject.contains("政治")) {
            event = BigDataEventID.newInstance()
                    .clickEnterTheWrongTitleOfThisPoliticsSubject();
        } else if (subject.contains("地理")) {
            event = BigDataEventID.newInstance()
                    .clickEnterTheWrongTitleOfThisGeographySubject();
        }
        // The module id is the same for every subject; only the event differs.
        CommonUtils.prepareBigData(event, BigDataModulelID
                .newInstance().getModuleIdPart2013(), true);
    }

    /**
     * Matches by contains, so a name such as "初中数学" still gets the math background; no match or a
     * null name keeps the "other" background.
     */
    private int getSubjectBgResId(String subjectName) {
        int resId = R.drawable.bg_subject_other;
        if (subjectName != null) {
            if (subjectName.contains("语文")) {
                resId = R.drawable.bg_subject_chinese;
            } else if (subjectName.contains("数学")) {
                resId = R.drawable.bg_subject_math;
            } else if (subjectName.contains("英语")) {
                resId = R.drawable.bg_subject_english;
            } else if (subjectName.contains("物理")) {
                resId = R.drawable.bg_subject_physics;
            } else if (subjectName.contains("化学")) {
                resId = R.drawable.bg_subject_chemistry;
            } else if (subjectName.contains("生物")) {
                resId = R.drawable.bg_subject_biology;
            } else if (subjectName.contains("历史")) {
                resId = R.drawable.bg_subject_history;
            } else if (subjectName.contains("政治")) {
                resId = R.drawable.bg_subject_politics;
            } else if (subjectName.contains("地理")) {
                resId = R.drawable.bg_subject_geography;
            } else if (subjectName.contains("道德与法治")) {
                resId = R.drawable.bg_subject_physics;
            }
        }
        return resId;
    }

    /**
     * Same keyword order as getSubjectBgResId, so a name that matches two keywords gets the icon
     * and background of the same subject.
     */
    private int getSubjectIconResId(String subjectName) {
        int resId = R.drawable.icon_subject_other;
        if (subjectName != null) {
            if (subjectName.contains("语文")) {
                resId = R.drawable.icon_subject_chinese;
            } else if (subjectName.contains("数学")) {
                resId = R.drawable.icon_subject_math;
            } else if (subjectName.contains("英语")) {
                resId = R.drawable.icon_subject_english;
            } else if (subjectName.contains("物理")) {
                resId = R.drawable.icon_subject_physics_new;
            } else if (subjectName.contains("化学")) {
                resId = R.drawable.icon_subject_chemistry;
            } else if (subjectName.contains("生物")) {
                resId = R.drawable.icon_subject_biology;
            } else if (subjectName.contains("历史")) {
                resId = R.drawable.icon_subject_history;
            } else if (subjectName.contains("政治")) {
                resId = R.drawable.icon_subject_politics;
            } else if (subjectName.contains("地理")) {
                resId = R.drawable.icon_subject_geography;
            } else if (subjectName.contains("道德与法治")){
                resId = R.drawable.icon_subject_phisics;
            }
        }
        return resId;
    }

    /**
     * Styles only the two numbers in the fixed color and font_22 size. Example with 3 and 12: the
     * text is "待复习3题 待整理12题", the first span covers index 3 to 4 ("3"), the second starts after "题
     * 待整理" at 9 and ends before the last "题" at 11 ("12").
     */
    private CharSequence getWrongNumberDesc(int pendingReview, int pendingArrange) {
        String wrongNumberDesc = "待复习" + pendingReview + "题 待整理" + pendingArrange + "题";
        SpannableStringBuilder ssb = new SpannableStringBuilder(wrongNumberDesc);
        int pendingReviewStartIndex = "待复习".length();
        // The first "题 待整理" always follows the first number, because a number's digits cannot
        // contain it.
        int pendingReviewEndIndex = wrongNumberDesc.indexOf("题 待整理");
        int pendingArrangeStartIndex = wrongNumberDesc.indexOf("题 待整理") + "题 待整理".length();
        int pendingArrangeEndIndex = wrongNumberDesc.length() - 1;
        ssb.setSpan(new ForegroundColorSpan(0xFF08A1EF), pendingReviewStartIndex, pendingReviewEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.font_22)),
                pendingReviewStartIndex, pendingReviewEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFF08A1EF), pendingArrangeStartIndex, pendingArrangeEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.font_22)),
                pendingArrangeStartIndex, pendingArrangeEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Holds the row's looked-up views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private View subjectContainer;
        private TextView tvSubjectName;
        private ImageView ivSubjectIcon;
        private TextView tvWrongNumberData;
    }
}
