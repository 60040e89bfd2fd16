/*
 * Shows one choice question taken from ElectronicData at the "position" argument. It builds one
 * tappable row per option, labelled from the question's option list or the A–Z fallback, and
 * reselects the rows already in the student's saved answer. Tapping a row toggles it when several
 * answers are expected, or replaces the current pick otherwise. It then writes the comma-joined
 * labels back to the model and asks the page listener to save. A single-choice pick also moves to
 * the next page. Tapping the picture opens PhotoItemShell with that one URL.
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
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.ElectronicCardPageShell;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题，可能是单选也可能是多选
 */
public class ElectronicCardItemChooseFragment extends Fragment implements View.OnClickListener {

    private ElectronicQuestionModel data;
    private TextView page_title;
    private ImageView img;
    private LinearLayout layout_option;

    /**
     * Used only when the model has no option list, so the option count must then be at most 26.
     */
    private String[] DEFAULT_OPLIST = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private List<LinearLayout> options = new ArrayList<>();
    private List<TextView> nums = new ArrayList<>();

    private int bigPosition = 0;

    private ElectronicCardPageShell.PageChangeListener listener;
    public void setListener(ElectronicCardPageShell.PageChangeListener listener) {this.listener = listener;}

    private String studentAnswer = "";
    private boolean isMultiple = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when the key is absent, so a missing argument loads the first
        // model.
        bigPosition = getArguments().getInt("position");
        data = ElectronicData.INSTANCE.getModelByPosition(bigPosition);

        View view = inflater.inflate(R.layout.electronic_card_page_choose, container, false);
        page_title = (TextView)view.findViewById(R.id.page_title);
        img = (ImageView)view.findViewById(R.id.img);
        layout_option = (LinearLayout)view.findViewById(R.id.layout_option);

        init(inflater);

        return view;
    }

    private void init(LayoutInflater inflater) {
        options.clear();
        nums.clear();
        layout_option.removeAllViews();

        // Each row is tagged with its index, which onClick reads back to find the row in options
        // and its label in nums.
        for(int i = 0; i < data.getOptionCount(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout view =(LinearLayout) inflater.inflate(R.layout.electronic_card_page_choose_item, null);
            view.setLayoutParams(lp);
            view.setTag(i);
            view.setOnClickListener(this);
            options.add(view);

            TextView num = (TextView)view.findViewById(R.id.num);
            if(data.getOplist() != null && data.getOplist().length() > 0) {
                num.setText(data.getOplist().optString(i));
            } else {
                num.setText(DEFAULT_OPLIST[i]);
            }
            // 根据答案选项的数量多少来筛选是单选还是多选
            if(data.getAnswer() != null && data.getAnswer().length() > 1) {
                isMultiple = true;
                num.setBackgroundResource(R.drawable.bank_card_multiple_bg);
            }

            nums.add(num);
            layout_option.addView(view);
        }

        String title = data.getQueSort() + "." + data.getTypeName() + "（" + data.getScore() + "分）";
        page_title.setText(title);

        ElectronicLoadImageUtil.loadImage(getContext(), data.getPicUrl(), img);
        img.setOnClickListener(this);

        // Matching is by substring, so a saved answer "A,C" reselects the rows labelled A and C.
        if(data.getStuAnswer().length() > 0) {
            for(int i = 0; i < data.getOptionCount(); i++) {
                if(data.getStuAnswer().contains(nums.get(i).getText().toString())) {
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
     * Collects labels in row order, e.g. rows 0 and 2 selected give "A,C," and then "A,C". No
     * selection stores an empty string.
     */
    private void saveSelect() {
        String stuAnswer = "";
        for(int i = 0; i < options.size(); i++) {
            if(options.get(i).isSelected()) {
                stuAnswer += nums.get(i).getText() + ",";
            }
        }

        if(stuAnswer.length() > 0) {
            // 去掉最后一个逗号
            stuAnswer = stuAnswer.substring(0, stuAnswer.length() - 1);
        }

        data.setStuAnswer(stuAnswer);
    }

    private ArrayList<String> imgList;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                imgList = new ArrayList<>();
                imgList.add(data.getPicUrl());
                Intent intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", imgList);
                intent.putExtra("index", 0);
                getActivity().startActivity(intent);
                break;
            // Option rows carry this id from the item layout. A tag that is not an Integer ends
            // the case without changing anything.
            case R.id.option:
                int position = 0;
                try {
                    position = (Integer) v.getTag();
                } catch (Exception e) {
                    break;
                }

                if(isMultiple) {
                    // 多选
                    options.get(position).setSelected(!options.get(position).isSelected());
                } else {

                    // 单选
                    if(!options.get(position).isSelected()) {
                        resetOption();
                        options.get(position).setSelected(true);
                    }
                }

                saveSelect();

                // Called without a null check, so setListener must run before any option is
                // tapped.
                listener.saveDataByStep();

                afterChoose();
                break;
            default:
                break;
        }
    }

    public void resetOption() {
        for(int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(false);
        }
    }

    /**
     * Only single-choice questions advance on their own, so a multiple-choice page stays open for
     * further picks.
     */
    public void afterChoose() {
        if(!isMultiple && listener != null) {
            listener.onNext();
        }
    }
}
