/*
 * Renders each small question of a big question as a row holding a grid of letter options. The
 * option list is built from the small question's option count and its comma-separated student
 * answer, and when editing is allowed the student can toggle options. That list on
 * DoHomeWorkSmallQuesInfo is shared state: setView appends missing options to it, OptionAdapter
 * reads it, and each click flips one option's flag and rewrites the stored answer from all the
 * flags. After every toggle, the handler passed to setHandler, if set, receives SAVEDATABYSTEP.
 */
package com.iflytek.studenthomework.dohomework.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.question.layouts.ChoiceWrapper;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.NewDoHomeworkActor;
import com.iflytek.studenthomework.model.DoHomeWorkBingQuesInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;

import java.util.ArrayList;
import java.util.List;

public class ChoiceWrapperEx extends ChoiceWrapper {

    /**
     * Option letters by index, for example 0 gives A and 2 gives C; used both as labels and for
     * matching answer text, covering indexes 0 to 25.
     */
    public static char[] NUM = new char[] {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z' };
    /**
     * Optional; while it is null, clicks update the model but send no save message.
     */
    private Handler mHandler;

    public ChoiceWrapperEx(Context cxt, boolean isCanEdit) {
        super(cxt, isCanEdit);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void setViewValues(Object obj, LinearLayout container) {
        DoHomeWorkBingQuesInfo bInfo = (DoHomeWorkBingQuesInfo) obj;

        int smallQuestionSize = bInfo.getSmallInfo().size();
        for (int i =0; i<smallQuestionSize; i++){
            DoHomeWorkSmallQuesInfo sInfo = bInfo.getSmallInfo().get(i);

            View view = View.inflate(container.getContext(), R.layout.choice_wrapper_layout, null);
            container.addView(view);
            // The last row hides its dashed divider so no divider trails the final item.
            if (i == smallQuestionSize - 1) {
                view.findViewById(R.id.iv_choice_dashline).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.iv_choice_dashline).setVisibility(View.VISIBLE);
            }
            TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
            subText.setText(""+sInfo.getSortorder());
            setView(view, sInfo, smallQuestionSize);
        }
    }

    private void setView(View view, DoHomeWorkSmallQuesInfo sInfo, int smallQuestionSize) {
        GridView gridView = (GridView) view.findViewById(R.id.choice_content);
        // A transparent selector, so selection shows only through the backgrounds set in getView.
        gridView.setSelector(new ColorDrawable(0));

        for(int i = 0; i<sInfo.getOptioncount(); i++){
            OptionInfo optioninfo  = new OptionInfo();
            List<OptionInfo> options = sInfo.getOptionInfo();

            // Only indexes not yet in the list are created, so a repeat call for the same small
            // question keeps the existing options and their flags. Example: optioncount 4,
            // stuanwser "A,C" and an empty list give A selected, B, C selected, D.
            if (options.size() <= i) {
                optioninfo.setIndex(i);
                optioninfo.setText(String.valueOf(NUM[i]));
                optioninfo.setIsSelected(false);
                String[] ary = sInfo.getStuanwser().split(",");
                for (int j = 0; j < ary.length; j++) {
                    if (String.valueOf(NUM[i]).equals(ary[j])) {
                        optioninfo.setIsSelected(true);
                    }
                }
                sInfo.addOption(optioninfo);
            }
        }
        OptionAdapter adapter = new OptionAdapter(sInfo);
        gridView.setAdapter(adapter);
    }

    class OptionAdapter extends BaseAdapter{
        private List<OptionInfo>  mOptions = new ArrayList<OptionInfo>();
        private DoHomeWorkSmallQuesInfo mSInfo;
        public OptionAdapter(DoHomeWorkSmallQuesInfo info){
            mSInfo = info;
            // Holds the same list object as the model, so options added or toggled later are seen
            // by this adapter.
            mOptions = info.getOptionInfo();
        }
        @Override
        public int getCount() {
            return mOptions.size();
        }
        @Override
        public OptionInfo getItem(int position) {
            return mOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OptionInfo optioninfo = getItem(position);
            if(convertView == null){
                // A recycled view is reused, and text colour and background are set on every bind,
                // so no earlier selection state leaks through.
                convertView = ActivityCenter.getView(cxt,R.layout.choice_wrapper_item);
            }
            TextView text = (TextView) ViewHolder.get(convertView,R.id.desc_text);
            text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
            if(optioninfo.getIsSelected()){
                text.setTextColor(Color.WHITE);
                text.setBackgroundResource(R.drawable.choice_stu_select_circle_shap);
            }else{
                text.setTextColor(Color.parseColor("#989898"));
                text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
            }
            // The label and stored text both come from the position, so an option's text is always
            // its letter, which joinSelected relies on.
            text.setText(String.valueOf(NUM[position]));
            optioninfo.setText(String.valueOf(NUM[position]));

            // Clicks are attached only when editing is allowed and isable is "1"; otherwise the
            // grid is display-only.
            if(isCanEdit && mSInfo.getIsable().equals("1")) {
                text.setOnClickListener(new MyClickListenner(optioninfo, mSInfo));
            }
            return convertView;
        }


    }
    class MyClickListenner implements View.OnClickListener {
        private OptionInfo optioninfo;
        private DoHomeWorkSmallQuesInfo mSinfo;

        public MyClickListenner(OptionInfo optioninfo, DoHomeWorkSmallQuesInfo sInfo) {
            this.optioninfo = optioninfo;
            this.mSinfo = sInfo;
        }

        /**
         * Joins the texts of selected options in list order with commas, for example A and C
         * selected gives "A,C" and none gives an empty string.
         */
        private String joinSelected() {
            StringBuilder sb = new StringBuilder();
            for (OptionInfo info : mSinfo.getOptionInfo()) {
                if (info.getIsSelected()) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(info.getText());
                }
            }
            return sb.toString();
        }

        @Override
        public void onClick(View v) {
            TextView text = (TextView) v;
            // The flag is flipped before joinSelected runs, so the rewritten answer already
            // includes or excludes this option.
            if (optioninfo.getIsSelected()) {
                optioninfo.setIsSelected(false);
                mSinfo.setStuanwser(joinSelected());
                text.setTextColor(Color.parseColor("#989898"));
                text.setBackgroundResource(R.drawable.choice_normal_circle_shap);

            } else {
                optioninfo.setIsSelected(true);
                mSinfo.setStuanwser(joinSelected());
                text.setTextColor(Color.WHITE);
                text.setBackgroundResource(R.drawable.choice_stu_select_circle_shap);
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(NewDoHomeworkActor.SAVEDATABYSTEP);
            }
        }
    }
}
