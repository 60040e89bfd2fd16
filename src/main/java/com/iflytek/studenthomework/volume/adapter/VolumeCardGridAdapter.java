/*
 * Renders one grid cell per small question of a single big question on the electronic answer card,
 * showing the question's number and colouring the cell by whether it counts as answered. Each
 * cell's state is worked out from the shared answer map passed in at construction, which maps
 * question ids to the student's answers. A cell counts as answered if any of four entries holds an
 * answer, checked in order: its own option id, the big question's id, any child of a comprehensive
 * question, or that comprehensive question's own main id. VolumeCardListAdapter creates one of
 * these per big question row.
 */
package com.iflytek.studenthomework.volume.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.volume.model.WorkCardQuestionModel;

import java.util.List;

/**
 * 电子作答卡:某个大题的某个小题对应grid item bean
 */

public class VolumeCardGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<WorkCardQuestionModel.SmallQuestion> mDataList;

    /**
     *  当前整道大题的id
     */
    private String mBigQuestionId;

    /**
     * 用户已经作答的答案,key存储id,value存储答案
     */
    private ArrayMap<String,String> mAnswerMap;

    /**
     * The list and answer map are stored as given, so later changes to that same map instance show
     * up the next time getView runs.
     */
    public VolumeCardGridAdapter(Context context,
                                 List<WorkCardQuestionModel.SmallQuestion> dataList,
                                 String bigQuestionId,
                                 ArrayMap<String,String> answerMap) {
        mContext = context;
        mDataList = dataList;
        mBigQuestionId = bigQuestionId;
        mAnswerMap = answerMap;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid never calls getItem, which has no null guard.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public WorkCardQuestionModel.SmallQuestion getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Cells have no id of their own, so the position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled cells keep their ViewHolder in the view tag, so the inflate and findViewById
        // calls run only for new cells.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.volume_card_grid_item, parent, false);
            holder.tvQueSort = (TextView)  convertView.findViewById(R.id.tv_que_sort);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WorkCardQuestionModel.SmallQuestion question = getItem(position);
        int startSort;
        // A comprehensive question is numbered by its own start sort rather than its sort order.
        // For example, a comprehensive item with startsort 5 shows "5", and a plain question with
        // sortorder 3 shows "3".
        if (question instanceof WorkCardQuestionModel.ComprehensiveQuestion) {
            WorkCardQuestionModel.ComprehensiveQuestion cq = (WorkCardQuestionModel.ComprehensiveQuestion) question;
            startSort = cq.getStartsort();
        } else {
            startSort = question.getSortorder();
        }
        holder.tvQueSort.setText(String.valueOf(startSort));

        // 已作答：启用样式；否则：非启用样式
        boolean hasDoQuestion = false;
        // A null or empty map leaves every cell in the unanswered style. Otherwise the lookups run
        // from most specific to broadest and stop at the first non-empty answer.
        if (null != mAnswerMap && !mAnswerMap.isEmpty()) {
            String stuanwser = mAnswerMap.get(question.getOptionid());
            if (!TextUtils.isEmpty(stuanwser)) {
                hasDoQuestion = true;
            } else {
                // 大题整体已有作答
                String anwser = mAnswerMap.get(mBigQuestionId);
                // An answer stored under the big question's id marks every cell of that big
                // question as answered, whatever its own entry holds.
                if (!TextUtils.isEmpty(anwser)) {
                    hasDoQuestion = true;
                } else if (question instanceof WorkCardQuestionModel.ComprehensiveQuestion) {// 综合大题
                    WorkCardQuestionModel.ComprehensiveQuestion cq = (WorkCardQuestionModel.ComprehensiveQuestion) question;
                    List<WorkCardQuestionModel.SmallQuestion> ques = cq.getQues();

                    // 对于综合的小题：遍历里面小题，只要它有作答，就算作答了
                    if (CommonUtils.isEmpty(ques)) {
                        hasDoQuestion = false;
                    } else {
                        // One answered child is enough, so the loop breaks on the first non-empty
                        // entry.
                        for (WorkCardQuestionModel.SmallQuestion smallQuestion : ques) {
                            String smallAnswer = mAnswerMap.get(smallQuestion.getOptionid());
                            if (!TextUtils.isEmpty(smallAnswer)) {
                                hasDoQuestion = true;
                                break;
                            }
                        }
                    }

                    // 小题都未作答时，再看综合题自身的mainid是否有作答
                    if (!hasDoQuestion) {
                        // Checked only after no child answer was found, so an answer kept under
                        // the comprehensive question's main id still counts.
                        String mainAnswer = mAnswerMap.get(cq.getMainid());
                        if (!TextUtils.isEmpty(mainAnswer)) {
                            hasDoQuestion = true;
                        }
                    }
                }
            }
        }

        // Both background and text colour are set in each branch, because a recycled cell may
        // still carry the other style.
        if (hasDoQuestion) {// 可用状态
            holder.tvQueSort.setBackgroundResource(R.drawable.electronic_card_grid_item_blue);
            holder.tvQueSort.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            holder.tvQueSort.setBackgroundResource(R.drawable.electronic_card_grid_item_gray);
            holder.tvQueSort.setTextColor(ContextCompat.getColor(mContext, R.color.color_2_level_paragraph));
        }
        return convertView;
    }

    /**
     * Holds the single number label so a recycled cell skips the lookup.
     */
    class ViewHolder {
        TextView tvQueSort;
    }
}
