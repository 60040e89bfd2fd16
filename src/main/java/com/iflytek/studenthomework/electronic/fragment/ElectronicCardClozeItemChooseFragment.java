/*
 * Shows one choice sub-question of a cloze question as a row of labelled option views under a
 * picture, and writes the student's pick back into the shared model. onCreateView reads position
 * and smallPosition from the arguments and takes that sub-question from ElectronicData's cloze
 * model. init then builds one option per option count and reselects the options named in the saved
 * answer. A click on an option updates the selection, saveSelect stores the selected labels, a
 * "savedata" event with the tag is posted, and single-choice picks also post "page_down". Tapping
 * the picture opens a full-screen viewer, and EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.iflytek.studenthomework.electronic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.ElectronicPageEvent;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ElectronicCardClozeItemChooseFragment extends Fragment implements View.OnClickListener {
    private TextView page_title;
    private LinearLayout layout_option;
    private ImageView img;
    private ArrayList<String> imgList;
    /**
     * Fallback labels, indexed by option position, used only when the model has no oplist.
     */
    private String[] DEFAULT_OPLIST = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private List<LinearLayout> options = new ArrayList<>();// 选项的布局数据
    private List<TextView> nums = new ArrayList<>();// 多空的num数据
    private ElectronicQuestionModel data; // 总的数据结构体
    private ElectronicCardItemClozeFragment.ClozePageChangeListener listener;// 回调处理工具
    private int bigPosition = 0;  //当前全局题目id
    private int smallPosition = 0;//该大题的子题id
    private String tag = ""; //区分客观题还是填空题初始化页面
    private String studentAnswer = "";//学生答案
    /**
     * Set in init when the answer key is longer than one character; it decides between toggling
     * and exclusive selection, and whether a pick advances the page.
     */
    private boolean isMultiple = false; //是否为多选题

    public void setListener(ElectronicCardItemClozeFragment.ClozePageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold position and smallPosition. The model at position is cast to
        // ElectronicQuestionClozeModel, so it has to be a cloze question, and smallPosition
        // indexes its sub-question list.
        bigPosition = getArguments().getInt("position");
        smallPosition = getArguments().getInt("smallPosition");
        data = ((ElectronicQuestionClozeModel) ElectronicData.INSTANCE.getModelByPosition(bigPosition)).getList()
                .get(smallPosition);
        tag = getArguments().getString("tag");
        View root = inflater.inflate(R.layout.electronic_card_page_choose, container, false);
        page_title = (TextView) root.findViewById(R.id.page_title);
        img = (ImageView) root.findViewById(R.id.img);
        layout_option = (LinearLayout) root.findViewById(R.id.layout_option);
        init(inflater);
        return root;
    }

    private void init(LayoutInflater inflater) {
        // Clearing both lists and the container first keeps options and nums index-aligned with
        // the index tag each option view carries.
        options.clear();
        nums.clear();
        layout_option.removeAllViews();
        for (int i = 0; i < data.getOptionCount(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout optionView = (LinearLayout) inflater
                    .inflate(R.layout.electronic_card_page_choose_item, null);
            optionView.setLayoutParams(lp);
            // onClick reads this index back to find the tapped option and its label.
            optionView.setTag(i);
            optionView.setOnClickListener(this);
            options.add(optionView);
            TextView num = (TextView) optionView.findViewById(R.id.num);
            // Labels come from oplist by index when it is non-empty, so option 2 gets oplist[2];
            // otherwise option 2 gets "C" from DEFAULT_OPLIST.
            if (data.getOplist() != null && data.getOplist().length() > 0)
                num.setText(data.getOplist().optString(i));
            else
                num.setText(DEFAULT_OPLIST[i]);
            // An answer key with two or more characters marks the question as multi-choice and
            // gives each label the multiple-choice background.
            if (data.getAnswer() != null && data.getAnswer().length() > 1) {
                isMultiple = true;
                num.setBackgroundResource(R.drawable.bank_card_multiple_bg);
            }
            nums.add(num);
            layout_option.addView(optionView);
        }
        page_title.setVisibility(View.GONE);
        loadImage(data.getPicUrl(), img);
        img.setOnClickListener(this);
        // Restores the selection: an option is selected when its label occurs anywhere in the
        // saved answer, so the saved answer "A,C" reselects A and C.
        if (data.getStuAnswer().length() > 0) {
            for (int i = 0; i < data.getOptionCount(); i++) {
                if (data.getStuAnswer().contains(nums.get(i).getText().toString())) {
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
     * Joins the selected labels in option order with commas and drops the trailing comma. For
     * example, A and C selected give "A,C", and no selection gives an empty string.
     */
    private void saveSelect() {
        String stuAnswer = "";
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                stuAnswer += nums.get(i).getText() + ",";
            }
        }
        if (stuAnswer.length() > 0)
            stuAnswer = stuAnswer.substring(0, stuAnswer.length() - 1);
        data.setStuAnswer(stuAnswer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img:
            imgList = new ArrayList<String>();
            imgList.add(data.getPicUrl());
            Intent intent = new Intent(getActivity(), PhotoItemShell.class);
            intent.putStringArrayListExtra("urls", imgList);
            intent.putExtra("index", 0);
            getActivity().startActivity(intent);
            break;
        case R.id.option:
            int position = 0;
            try {
                // The index comes from the tag set in init; a view without an Integer tag makes
                // this line throw, and the click is ignored.
                position = (int) v.getTag();
            } catch (Exception e) {
                return;
            }
            // Multi-choice toggles the tapped option. Single-choice clears all options and selects
            // the tapped one; tapping an option that is already selected keeps it selected.
            if (isMultiple) {
                options.get(position).setSelected(!options.get(position).isSelected());
            } else {
                if (!options.get(position).isSelected()) {
                    resetOption();
                    options.get(position).setSelected(true);
                }
            }
            // The model is updated before the events are posted, so the savedata and page_down
            // handlers find the new answer in it.
            saveSelect();
            EventBus.getDefault().post(new ElectronicPageEvent(tag), "savedata");
            afterChoose();
            break;
        }
    }

    public void resetOption() {
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(false);
        }
    }

    public void afterChoose() {
        // Only single-choice questions advance after a pick, so a multi-choice page stays open for
        // more picks.
        if (!isMultiple) {
            EventBus.getDefault().post(new ElectronicPageEvent(tag), "page_down");
        }
    }

    private void loadImage(String url, ImageView image) {
        ElectronicLoadImageUtil.loadImage(getContext(), url, image);
    }
}
