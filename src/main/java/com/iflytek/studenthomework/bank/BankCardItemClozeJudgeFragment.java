/*
 * Shows one sub-question with two fixed rows, storing "A" for the first and "B" for the second in
 * the accessory's stuAnswer. Arguments "data", "position" and "tag" come from whoever builds the
 * page. Every tap saves, posts "savedata" with the question id, and then posts "page_down" so the
 * parent moves on.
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
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.ElectronicPageEvent;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.xrx.xeventbus.EventBus;

public class BankCardItemClozeJudgeFragment extends Fragment implements View.OnClickListener{
    private BankQuestionModel data;
    private BankQuestionAccessoryModel mData;
    private int mPosition = 0;
    private String mTag = "";


    private WebView page_content;
    private LinearLayout option1;
    private LinearLayout option2;
    private TextView num1;
    private TextView num2;

    private boolean isMultiple=false;

    public BankCardItemClozeJudgeFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mData = getArguments().getParcelable("data");
        mPosition = getArguments().getInt("position");
        mTag= getArguments().getString("tag");
        // The layout must contain option1, option2, num1 and num2, all looked up here.
        View root = inflater.inflate(R.layout.bank_card_page_cloze_judge, container, false);
        page_content = (WebView) root.findViewById(R.id.page_content);
        option1 = (LinearLayout) root.findViewById(R.id.option1);
        option2 = (LinearLayout) root.findViewById(R.id.option2);
        num1=(TextView)root.findViewById(R.id.num1);
        num2=(TextView)root.findViewById(R.id.num2);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        init();
        return root;
    }
    private void init() {
        page_content.loadDataWithBaseURL(null, CommonUtilsEx.wrapHtmlContent(mData.getDesc()),"text/html", "utf-8", null);
        // A stored answer is restored only when it is exactly "A" or "B"; any other value leaves
        // both rows in their default state.
        if(mData.getStuAnswer()!=null && mData.getStuAnswer().length()>0 && mData.getStuAnswer().equals("A")){
            option1.setSelected(true);
            option2.setSelected(false);
        }else if(mData.getStuAnswer()!=null && mData.getStuAnswer().length()>0 && mData.getStuAnswer().equals("B")){
            option1.setSelected(false);
            option2.setSelected(true);
        }
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * onClick keeps at most one row selected, so the result is "A", "B", or "" when neither is
     * selected.
     */
    private void saveSelect() {

            String stuAnswer = "";
            if (option1.isSelected()) {
                stuAnswer="A";
            }
            if (option2.isSelected()) {
                stuAnswer="B";
            }
            mData.setStuAnswer(stuAnswer);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.option1:
                // Tapping a row that is already selected keeps it selected, yet the answer is
                // still saved and the page still advances.
                if (!option1.isSelected()) {
                    option1.setSelected(true);
                    option2.setSelected(false);
                }
                saveSelect();
                // The tag is the question id, so only the parent with that id saves.
                EventBus.getDefault().post(new ElectronicPageEvent(mTag),"savedata");
                afterChoose();
                break;
            case R.id.option2:

                if (!option2.isSelected()) {
                    option2.setSelected(true);
                    option1.setSelected(false);
                }
                saveSelect();
                EventBus.getDefault().post(new ElectronicPageEvent(mTag),"savedata");
                afterChoose();
                break;
        }
    }

    public void afterChoose() {
        // Runs after every tap on either row, because with two exclusive rows a single tap
        // completes the answer.
        EventBus.getDefault().post(new ElectronicPageEvent(mTag),"page_down");
    }

}
