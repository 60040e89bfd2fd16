/*
 * Shows one true/false question page of the electronic answer card. onCreateView reads the
 * question model from ElectronicData by the "position" argument, then renders its title, its
 * picture and any answer chosen earlier. Tapping either option selects it and writes "A" or "B"
 * back into the shared model. The page listener is then asked to save and to move to the next
 * page. Tapping the picture opens it alone in PhotoItemShell. setListener has to be called before
 * an option is tapped, because saveDataByStep is called on the listener without a null check.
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

/**
 * 判断题
 */
public class ElectronicCardItemJudgeFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Shared question model for this page; the chosen answer is written straight into it, not into
	 * a local copy.
	 */
	private ElectronicQuestionModel data;
	/**
	 * Index of this question in ElectronicData, from the "position" argument.
	 */
	private int bigPosition = 0;
	private ElectronicCardPageShell.PageChangeListener listener;
	private TextView page_title, num1, num2;
	private ImageView img;
	private LinearLayout option1, option2;
	private String studentAnswer = "";
	private ArrayList<String> imgList;

	public ElectronicCardItemJudgeFragment() {

	}

	public void setListener(ElectronicCardPageShell.PageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fragment must be created with an arguments bundle holding "position"; without one,
		// getArguments() returns null and this line throws.
		bigPosition = getArguments().getInt("position");
		data = ElectronicData.INSTANCE.getModelByPosition(bigPosition);
		View root = inflater.inflate(R.layout.electronic_card_page_judge,
				container, false);
		page_title = (TextView) root.findViewById(R.id.page_title);
		img = (ImageView) root.findViewById(R.id.img);
		option1 = (LinearLayout) root.findViewById(R.id.option1);
		option2 = (LinearLayout) root.findViewById(R.id.option2);
		num1 = (TextView) root.findViewById(R.id.num1);
		num2 = (TextView) root.findViewById(R.id.num2);
		img.setOnClickListener(this);
		option1.setOnClickListener(this);
		option2.setOnClickListener(this);

		init();
		return root;
	}

	private void init() {

		// For example, sort 3 and score 2 give "3.<type name>（2分）".
		String title = String.valueOf(data.getQueSort()) + "."
				+ data.getTypeName() + "（" + data.getScore() + "分）";
		page_title.setText(title);
		loadImage(data.getPicUrl(), img);
		// 先前作答所选的项

		if (data.getStuAnswer() != null
				&& data.getStuAnswer().length() > 0
				&& data.getStuAnswer().equals("A")) {
			// "A" restores the first option and "B" the second; null, empty or any other value
			// leaves both options as the layout sets them.
			option1.setSelected(true);
			option2.setSelected(false);
		} else if (data.getStuAnswer() != null
				&& data.getStuAnswer().length() > 0
				&& data.getStuAnswer().equals("B")) {
			option1.setSelected(false);
			option2.setSelected(true);
		}
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}

	/**
	 * Turns the selection into an answer: option1 gives "A", option2 gives "B", and neither gives
	 * "". If both were selected, "B" wins because it is checked last.
	 */
	private void saveSelect() {
		String stuAnswer = "";
		if (option1.isSelected()) {
			stuAnswer = "A";
		}
		if (option2.isSelected()) {
			stuAnswer = "B";
		}
		data.setStuAnswer(stuAnswer);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option1:
			// Tapping an option that is already selected does not clear it, but the page still
			// saves and advances.
			if (!option1.isSelected()) {
				option1.setSelected(true);
				option2.setSelected(false);
			} 
			// saveSelect must run before saveDataByStep so the save includes the new answer.
			saveSelect();
			listener.saveDataByStep();
			afterChoose();
			break;
		case R.id.option2:

			if (!option2.isSelected()) {
				option2.setSelected(true);
				option1.setSelected(false);
			} 
			saveSelect();
			listener.saveDataByStep();
			afterChoose();
			break;
		case R.id.img:
			// A one-item list, so the viewer opens at index 0 on the question picture.
			imgList = new ArrayList<>();
			imgList.add(data.getPicUrl());
			Intent intent = new Intent(getActivity(), PhotoItemShell.class);
			intent.putStringArrayListExtra("urls",imgList);
			intent.putExtra("index", 0);
			getActivity().startActivity(intent);
			break;
		}

	}

	/**
	 * Moves to the next page only when a listener has been set.
	 */
	public void afterChoose() {
		if (listener != null) {
			listener.onNext();
		}

	}

	private void loadImage(String url, ImageView image) {
		ElectronicLoadImageUtil.loadImage(getContext(), url,image);
	}
}
