/*
 * Shows a true/false sub-question of a cloze question as two option views under a picture, and
 * records the pick as "A" or "B" in the shared model. onCreateView loads the sub-question at
 * position and smallPosition from ElectronicData and wires both options, then init restores the
 * saved selection. Clicking either option selects it alone. saveSelect writes its letter, and then
 * a "savedata" event and a "page_down" event, both carrying the tag, are posted in that order.
 * Tapping the picture opens the full-screen viewer. EventBus registration lasts from onCreate to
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

public class ElectronicCardClozeItemJudgeFragment extends Fragment implements View.OnClickListener {
    private TextView page_title, num1, num2;
    private LinearLayout option1, option2;
    private ImageView img;
    private ArrayList<String> imgList;
    private ElectronicQuestionModel data; // 总的数据结构体
    private ElectronicCardItemClozeFragment.ClozePageChangeListener listener;// 回调处理工具
    private int bigPosition = 0;  //当前全局题目id
    private int smallPosition = 0;//该大题的子题id
    private String tag = ""; //区分客观题还是填空题初始化页面
    private String studentAnswer = "";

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
        bigPosition = getArguments().getInt("position");
        smallPosition = getArguments().getInt("smallPosition");
        // The model at position must be an ElectronicQuestionClozeModel for this cast, and
        // smallPosition must index one of its sub-questions.
        data = ((ElectronicQuestionClozeModel) ElectronicData.INSTANCE.getModelByPosition(bigPosition)).getList()
                .get(smallPosition);
        tag = getArguments().getString("tag");
        View root = inflater.inflate(R.layout.electronic_card_page_judge, container, false);
        page_title = (TextView) root.findViewById(R.id.page_title);
        img = (ImageView) root.findViewById(R.id.img);
        option1 = (LinearLayout) root.findViewById(R.id.option1);
        option2 = (LinearLayout) root.findViewById(R.id.option2);
        num1 = (TextView) root.findViewById(R.id.num1);
        num2 = (TextView) root.findViewById(R.id.num2);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        init();
        return root;
    }

    private void init() {
        page_title.setVisibility(View.GONE);
        loadImage(data.getPicUrl(), img);
        img.setOnClickListener(this);
        // A selection is restored only for an exact "A" or "B". Any other saved answer, including
        // null or empty, leaves both options as the layout set them.
        if (data.getStuAnswer() != null && data.getStuAnswer().length() > 0 && data.getStuAnswer().equals("A")) {
            option1.setSelected(true);
            option2.setSelected(false);
        } else if (data.getStuAnswer() != null && data.getStuAnswer().length() > 0 && data.getStuAnswer().equals("B")) {
            option1.setSelected(false);
            option2.setSelected(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * option2 is checked last, so "B" wins if both are selected; with neither selected the stored
     * answer becomes empty.
     */
    private void saveSelect() {
        String stuAnswer = "";
        if (option1.isSelected())
            stuAnswer = "A";
        if (option2.isSelected())
            stuAnswer = "B";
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
        case R.id.option1:
            // Clicking an option that is already selected changes nothing on screen, but the
            // answer is still saved and the page still advances.
            if (!option1.isSelected()) {
                option1.setSelected(true);
                option2.setSelected(false);
            }
            saveSelect();
            EventBus.getDefault().post(new ElectronicPageEvent(tag), "savedata");
            afterChoose();
            break;
        case R.id.option2:
            if (!option2.isSelected()) {
                option2.setSelected(true);
                option1.setSelected(false);
            }
            saveSelect();
            EventBus.getDefault().post(new ElectronicPageEvent(tag), "savedata");
            afterChoose();
            break;
        }
    }

    public void afterChoose() {
        // This runs on every option click, whereas the choice fragment advances only for single
        // choice.
        EventBus.getDefault().post(new ElectronicPageEvent(tag), "page_down");
    }

    private void loadImage(String url, ImageView image) {
        ElectronicLoadImageUtil.loadImage(getContext(), url, image);
    }
}
