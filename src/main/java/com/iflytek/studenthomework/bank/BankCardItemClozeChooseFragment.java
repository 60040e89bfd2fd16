/*
 * Shows one cloze sub-question inside the parent's pager: the accessory's description and one row
 * per option id, with either toggle or exclusive selection. Its arguments "data", "position",
 * "tag" and "isMultiple" come from the parent adapter. Each tap writes a comma-joined answer into
 * the accessory's stuAnswer and posts "savedata" with the question id; a single-choice tap also
 * posts "page_down" so the parent advances.
 */
package com.iflytek.studenthomework.bank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.model.BankQuestionAccessoryModel;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.ElectronicPageEvent;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks come only from the option rows built in init.
 */
public class BankCardItemClozeChooseFragment extends Fragment implements View.OnClickListener{
    private BankQuestionAccessoryModel mData;
    private int mPosition = 0;
    private String mTag = "";


    private WebView page_content;
    private LinearLayout layout_page;
    /**
     * Parallel lists indexed by option position, matching the Integer tag on each row.
     */
    private List<LinearLayout> options = new ArrayList<LinearLayout>();
    private List<TextView> nums = new ArrayList<TextView>();
    private List<HtmlTextView> texts = new ArrayList<HtmlTextView>();
    private boolean isMultiple=false;

    public BankCardItemClozeChooseFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every view creation, so a recreated page restores its state from
        // the accessory's stored answer.
        mData = getArguments().getParcelable("data");
        mPosition = getArguments().getInt("position");
        mTag= getArguments().getString("tag");
        isMultiple=getArguments().getBoolean("isMultiple");
        View root = inflater.inflate(R.layout.bank_card_page_cloze_choose, container, false);
        page_content = (WebView) root.findViewById(R.id.page_content);
        layout_page = (LinearLayout) root.findViewById(R.id.layout_page);
        init(inflater);
        return root;
    }
    /**
     * Clearing first keeps list indices aligned with the row tags if the view is rebuilt.
     */
    private void init(LayoutInflater inflater) {
        page_content.loadDataWithBaseURL(null, CommonUtilsEx.wrapHtmlContent(mData.getDesc()),"text/html", "utf-8", null);
        nums.clear();
        options.clear();
        texts.clear();

            // getOptionDescs is read at the same index as getOptionIds, so it must be at least as
            // long.
            for (int i = 0; i < mData.getOptionIds().size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout optionView = (LinearLayout) inflater.inflate(R.layout.bank_card_page_choose_item, null);
                optionView.setLayoutParams(lp);
                optionView.setTag(i);
                optionView.setOnClickListener(this);
                options.add(optionView);
                TextView num = (TextView) optionView.findViewById(R.id.num);
                num.setText(mData.getOptionIds().get(i));
                if(isMultiple){
                    num.setBackgroundResource(R.drawable.bank_card_multiple_bg);
                }
                nums.add(num);
                HtmlTextView text = (HtmlTextView) optionView.findViewById(R.id.text);
                text.setHtmlText(mData.getOptionDescs().get(i));
                texts.add(text);
                layout_page.addView(optionView);
            }
            //如果数据已经包含了学生选项，显示出来
            if (mData.getStuAnswer().length() > 0 && mData.getOptionIds().size() > 0) {
                for (int i = 0; i < mData.getOptionIds().size(); i++) {
                    // Substring containment restores the stored format, so "A,C" selects the A and
                    // C rows.
                    if (mData.getStuAnswer().contains(nums.get(i).getText().toString())) {
                        options.get(i).setSelected(true);
                    }
                }
            }
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Joins the selected ids in row order with commas and trims the trailing one: A and C give
     * "A,C", A alone gives "A", none gives "".
     */
    private void saveSelect() {

            String stuAnswer = "";
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isSelected()) {
                    stuAnswer += nums.get(i).getText()+",";
                }
            }
            if(stuAnswer.length()>0){
                stuAnswer=stuAnswer.substring(0,stuAnswer.length()-1);
            }
            mData.setStuAnswer(stuAnswer);
    }
    @Override
    public void onClick(View v) {
                int position;
                try {
                    // A tag that is not an Integer makes the click do nothing.
                    position = (Integer) v.getTag();
                } catch (Exception e) {
                    return;
                }
                // Multiple choice toggles; single choice clears the others and keeps an already
                // selected row selected.
                if (isMultiple) {
                    options.get(position).setSelected(!options.get(position).isSelected());
                } else {
                    if (!options.get(position).isSelected()) {
                        resetOption();
                        options.get(position).setSelected(true);
                    }
                }
                saveSelect();
                // The tag carries the question id; the parent's saveData matches it and rebuilds
                // the whole bracketed answer from every accessory.
                EventBus.getDefault().post(new ElectronicPageEvent(mTag),"savedata");
                afterChoose();
    }

    public void resetOption() {
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(false);
        }
    }

    public void afterChoose() {
        if (!isMultiple) {
            // The parent either shows the next sub-question or calls its listener's onNext after
            // the last one.
            EventBus.getDefault().post(new ElectronicPageEvent(mTag),"page_down");
        }
    }
}
