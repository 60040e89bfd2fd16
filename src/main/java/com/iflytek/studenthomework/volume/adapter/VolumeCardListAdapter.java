/*
 * Lists the big questions of the answer card, one row per big question, each with a title line and
 * a nested grid of its small questions. For each row, getView builds the title from a numbering
 * prefix, the resolved big-question title, and a question count with a score total. It then
 * attaches a fresh VolumeCardGridAdapter that shares this adapter's answer map. Taps in the nested
 * grid are reported to the optional ItemClickListener as a pair: row position and cell position.
 */
package com.iflytek.studenthomework.volume.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.volume.model.WorkCardQuestionModel;

import java.net.URLDecoder;
import java.util.List;

/**
 * 电子作答卡：大题对应list item bean
 */

public class VolumeCardListAdapter extends BaseAdapter {

    private Context mContext;
    private List<WorkCardQuestionModel.BigQuestion>  mDataList;
    private ItemClickListener mItemClickListener;
    /**
     * Shared by reference with every nested grid adapter created in getView.
     */
    private ArrayMap<String,String> mAnswerMap;

    public VolumeCardListAdapter(Context context, List<WorkCardQuestionModel.BigQuestion> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Replaces the map without calling notifyDataSetChanged, so rows already on screen keep the
     * old state until they are redrawn.
     */
    public void setAnswerMap(ArrayMap<String,String> answerMap) {
        this.mAnswerMap = answerMap;
    }

    /**
     * 重新设置数据并刷新
     */
    public void setDataList(List<WorkCardQuestionModel.BigQuestion> dataList) {
        // Swaps the list and redraws every visible row, which also rebuilds each row's grid with
        // the current answer map.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public WorkCardQuestionModel.BigQuestion getItem(int position) {
        // Has no null guard; getCount returns 0 for a null list, so this is only reached for a
        // real row.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Recycled rows reuse their ViewHolder from the tag; the title and grid are still rebuilt
        // on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.volume_card_list_item, parent, false);
            holder.tvBigQuestionTitle = (TextView) convertView.findViewById(R.id.tv_big_question_title);
            holder.gvAnswerSheet = (GridView) convertView.findViewById(R.id.gv_answer_sheet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WorkCardQuestionModel.BigQuestion bigQuestion = getItem(position);
        // 设置大题标题
        String mainTitle = "";
        String marjoyId = bigQuestion.getMarjoyid();
        // With a non-empty marjoyid the title is used as stored. With an empty one it is treated
        // as URL-encoded and decoded.
        if(!TextUtils.isEmpty(marjoyId)) {
            // This fixed marker value replaces the title with the fixed label for a comprehensive
            // question.
            if(StringUtil.isEquals("123456789",marjoyId)){
                mainTitle = "综合题";
            }else {
                mainTitle = bigQuestion.getMaintitle();
            }
        }else {
            // 标题经过URL编码，需要解码
            mainTitle = bigQuestion.getMaintitle();
            try {
                // Any exception here, including a malformed escape or a null title, leaves
                // mainTitle as the undecoded value.
                mainTitle = URLDecoder.decode(mainTitle, "utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        StringBuilder sbTitle = new StringBuilder();
        // The prefix comes from ElectronicData.getBigSortStr with a 1-based index, so row 0 uses
        // getBigSortStr(1).
        sbTitle.append(ElectronicData.getBigSortStr(position+1)).append(mainTitle);

        // An empty or null small-question list gives "（共0题，总分0.0分）".
        int smallQsize = 0;
        float score = 0f;
        List<WorkCardQuestionModel.SmallQuestion> ques = bigQuestion.getQues();
        if (!CommonUtils.isEmpty(ques)) {
            smallQsize = ques.size();
            for (WorkCardQuestionModel.SmallQuestion smallQuestion : ques) {
                score += smallQuestion.getScore();
            }
        }
        // A float total prints with a decimal point. For example, scores 2, 2 and 3.5 give
        // "（共3题，总分7.5分）", and three scores of 2 give "总分6.0分".
        sbTitle.append("（共" + smallQsize +"题，总分" + score + "分）");
        holder.tvBigQuestionTitle.setText(sbTitle);

        // A new grid adapter is built on every getView call, so the cells always reflect the
        // current answer map. The big question's main id becomes the grid's key for a
        // whole-question answer.
        holder.gvAnswerSheet.setAdapter(new VolumeCardGridAdapter(mContext, ques, bigQuestion.getMainid(), mAnswerMap));
        // The final row position is captured here, so each grid reports its own row together with
        // the tapped cell.
        holder.gvAnswerSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int sonPosition, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, sonPosition);
                }
            }
        });


        return convertView;
    }

    /**
     * Receives the big-question row index and the small-question cell index within that row.
     */
    public interface ItemClickListener {
        void onItemClick(int parentPosition, int sonPosition);
    }

    class ViewHolder {
        private TextView tvBigQuestionTitle;
        private GridView gvAnswerSheet;
    }

}
