/*
 * Expandable list adapter over a list of GoodHWGroup objects. Each group row shows the group's
 * create time and child count. Each child row shows the bank name, title, work-type label,
 * teacher, end time and answer time, and hides the answer layout for spoken work. The list is held
 * by reference, so the caller's changes appear once the adapter is notified.
 */
package com.iflytek.studenthomework.homeworklist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.GoodHWGroup;
import com.iflytek.studenthomework.model.GoodHWItemInfo;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.ViewHolder;

import java.util.List;

public class GHomeworkAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<GoodHWGroup> goodHWGroups;
    /**
     * Set to 1 when the group list is empty and to 0 otherwise.
     */
    private int noGroups = 0;

    public GHomeworkAdapter(List<GoodHWGroup> groupList,Context context) {
        this.mContext = context;
        this.goodHWGroups = groupList;
        // Set here and rechecked for each item row, since the list is held by reference and
        // items may be added later.
        if(groupList.size() == 0 ){
            noGroups = 1 ;
        }

    }

    /**
     * Indexes directly into the nested lists without checking bounds, so a position outside the
     * data throws IndexOutOfBoundsException.
     */
    public GoodHWItemInfo getChild(int groupPosition, int childPosition) {
        return goodHWGroups.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within a group and change when data shifts, which matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        GoodHWItemInfo iteminfo = getChild(groupPosition, childPosition);


        if (convertView == null) {
            convertView = ActivityCenter.getView(mContext, R.layout.goodhomework_childview);
        }

        // Recomputed on every bind from the current list size; the row's no-message text is shown
        // only while there are no groups.
        noGroups = goodHWGroups.size() == 0 ? 1 : 0;
        if(noGroups==1){
            convertView.findViewById(R.id.txt_noMsg).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.txt_noMsg).setVisibility(View.GONE);
        }

        setHomeworkSubTitle(convertView,iteminfo);
        setHomeworkTxt(convertView,iteminfo);
        // A voiceType above 0 marks spoken work; the answer layout is hidden for it and the type
        // label is set to the spoken-evaluation text.
        if (iteminfo.getVoiceType() > 0) {
            ViewHolder.get(convertView, R.id.answer_layout).setVisibility(View.GONE);
        } else {
            ViewHolder.get(convertView, R.id.answer_layout).setVisibility(View.VISIBLE);
        }
        return convertView;
    }



    private void setHomeworkSubTitle(View convertView,GoodHWItemInfo iteminfo) {

        TextView subjectTxt = ViewHolder.get(convertView, R.id.subject_txt);

        // Removes the school-stage words from the bank name before bracketing it; for example,
        // "初中数学" becomes "数学" and is shown as "[数学]".
        String bankName  =  iteminfo.getBankName().replace("小学", "").replace("初中","").replace("高中","");


        subjectTxt.setText("[" + bankName + "]");
        CommonUtilsEx.getRandom(3);
        subjectTxt.setTextColor(Color.parseColor("#222222"));
        TextView titleTxt = ViewHolder.get(convertView, R.id.title_txt);
        titleTxt.setText(iteminfo.getWorkTitle());

        TextView typeTxt = ViewHolder.get(convertView, R.id.hwType);

        if (iteminfo.getVoiceType() > 0) {
            typeTxt.setText("口语评测");
        } else {
            typeTxt.setText(getHWType(iteminfo.getWorkType()));
        }
    }

    /**
     * Maps work types 0 and 3 to the daily label, 1, 2, 4 and 5 to the sync-practice label, and 6
     * and 7 to the stage-test label. Any other type returns null, which TextView.setText shows as
     * empty text.
     */
    private String getHWType(int type) {
        String res = null;
        switch (type) {
            case 0:
                res = "日常作业";
                break;
            case 1:
                res = "同步练习";
                break;
            case 2:
                res = "同步练习";
                break;
            case 3:
                res = "日常作业";
                break;
            case 4:
                res = "同步练习";
                break;
            case 5:
                res = "同步练习";
                break;
            case 6:
                res = "阶段检测";
                break;
            case 7:
                res = "阶段检测";
                break;
            default:
                break;

        }
        return res;
    }

    private void setHomeworkTxt(View convertView,GoodHWItemInfo iteminfo) {

        TextView authorTv = ViewHolder.get(convertView, R.id.author_name_txt);
        authorTv.setText(iteminfo.getTeacherName());

        TextView stopTv = ViewHolder.get(convertView, R.id.stop_time_txt);
        stopTv.setText(iteminfo.getEndTime());

        TextView answerTv = ViewHolder.get(convertView, R.id.answer_time_txt);
        answerTv.setText(iteminfo.getAnswerTime());

    }


    /**
     * Assumes a valid group position and reports the size of that group's item list.
     */
    public int getChildrenCount(int groupPosition) {
        return goodHWGroups.get(groupPosition).getList().size();
    }


    public GoodHWGroup getGroup(int groupPosition) {
        return goodHWGroups.get(groupPosition);
    }

    public int getGroupCount() {
        return goodHWGroups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ActivityCenter.getView(mContext, R.layout.homework_groupview);
        }

        TextView finishTxt = ViewHolder.get(convertView,R.id.homework_finish_time_tv);
        TextView num = ViewHolder.get(convertView,R.id.num);

        GoodHWGroup currentHomeWork = getGroup(groupPosition);
        finishTxt.setText(currentHomeWork.getCreateTime());
        // The count shown in the header is the number of items in the group's list.
        num.setText(String.valueOf(currentHomeWork.getList().size()));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child is selectable, so child-click callbacks fire for all rows.
        return true;
    }
}
