/*
 * Shows a subjective sub-question of a cloze question as its picture only, with no answer input.
 * It reuses the judge layout and hides that layout's true/false row. onCreateView looks up the
 * sub-question only when ElectronicData has a model at position, and init skips image loading and
 * the click listener when no sub-question was found. Tapping the picture opens the full-screen
 * viewer with that single URL. No EventBus is used here; afterChoose leaves paging to the
 * listener.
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

import java.util.ArrayList;

public class ElectronicCardClozeItemSubjectiveFragment extends Fragment implements View.OnClickListener {
    private TextView page_title;
    private ImageView img;
    private LinearLayout judge_layout;
    private ArrayList<String> imgList;
    private ElectronicQuestionModel data; // 总的数据结构体
    private ElectronicCardItemClozeFragment.ClozePageChangeListener listener;// 回调处理工具
    private int bigPosition = 0;
    private int smallPosition = 0;
    private String studentAnswer = "";

    public void setListener(ElectronicCardItemClozeFragment.ClozePageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bigPosition = getArguments().getInt("position");
        smallPosition = getArguments().getInt("smallPosition");
        // A missing model leaves data null, and init checks for that before using it.
        if(ElectronicData.INSTANCE.getModelByPosition(bigPosition) != null)
            data = ((ElectronicQuestionClozeModel) ElectronicData.INSTANCE.getModelByPosition(bigPosition)).getList()
                .get(smallPosition);
        // The judge layout is reused, so its true/false row has to be hidden below.
        View root = inflater.inflate(R.layout.electronic_card_page_judge, container, false);
        page_title = (TextView) root.findViewById(R.id.page_title);
        img = (ImageView) root.findViewById(R.id.img);
        judge_layout = (LinearLayout) root.findViewById(R.id.judge_layout);
        //主观题隐藏对号错号布局
        judge_layout.setVisibility(View.GONE);
        init();
        return root;
    }

    private void init() {
        page_title.setVisibility(View.GONE);
        if (data == null) {
            return;
        }
        loadImage(data.getPicUrl(), img);
        // The click listener is attached only after data is known to be non-null, so onClick never
        // reads a null data.
        img.setOnClickListener(this);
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
        }
    }

    public void afterChoose() {
        // Does nothing until setListener has supplied a listener.
        if (listener != null) {
            listener.onNext();
        }
    }

    private void loadImage(String url, ImageView image) {
        ElectronicLoadImageUtil.loadImage(getContext(), url, image);
    }
}
