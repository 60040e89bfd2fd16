/*
 * Shows a teacher's bank, years of teaching, introduction and up to three tags from a DetaiLsInfo
 * model. setData, or newInstance which calls it, must run before the view is created. This is
 * because onCreateView binds the TextViews and then calls init, which reads the model at once.
 * Missing values, or values equal to the text null, get fallback text, and the tags are parsed
 * from a JSON array string.
 */
package com.iflytek.studenthomework.ConnectTeacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.DetaiLsInfo;

import org.json.JSONArray;
import org.json.JSONException;

public class TeacherDetailInfoFragment extends Fragment {
	private DetaiLsInfo model;
	private TextView bank;
	private TextView age;
	private TextView intro;
	private TextView tag1;
	private TextView tag2;
	private TextView tag3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teacher_detail_info, container,false);
		bank = (TextView) view.findViewById(R.id.bank);
		age = (TextView) view.findViewById(R.id.teacher_age);
		intro = (TextView) view.findViewById(R.id.intro);
		tag1 = (TextView) view.findViewById(R.id.tag1);
		tag2 = (TextView) view.findViewById(R.id.tag2);
		tag3 = (TextView) view.findViewById(R.id.tag3);

		init();
		return view;
	}

	/**
	 * A page that shows only the given introduction, as the study centre's teacher page opens it.
	 */
	public static TeacherDetailInfoFragment newInstance(String intro){
		DetaiLsInfo info = new DetaiLsInfo();
		info.setIntro(intro);
		info.setTags("[]");
		TeacherDetailInfoFragment fragment = new TeacherDetailInfoFragment();
		fragment.setData(info);
		return fragment;
	}

	public void setData(DetaiLsInfo model){
		this.model = model;
	}

	/**
	 * Called only from onCreateView, after all six TextViews are bound.
	 */
	private void init(){
		bank.setText(model.getBankName());
		// The age is checked against the literal string null as well as a real null, so an age of
		// 5 shows 5年, while either kind of null shows 0年.
		if(model.getTeacherAge() != null && !model.getTeacherAge().equals("null")){
			age.setText(model.getTeacherAge()+"年");
		}else{
			age.setText("0年");
		}
		// A null or empty intro, or the literal string null, shows the placeholder text instead.
		if(model.getIntro() != null && model.getIntro().length() != 0 && !"null".equals(model.getIntro())){
			intro.setText(model.getIntro());
		}else{
			intro.setText("暂无介绍");
		}
		try {
			// Tags must be a JSON array string; newInstance passes an empty array so parsing
			// succeeds and all three tag views hide. Only the first three entries are shown; for
			// example, an array of four strings fills tag1 to tag3 and drops the fourth.
			JSONArray tags = new JSONArray(model.getTags());
			if(tags.length()>0){
				tag1.setVisibility(View.VISIBLE);
				tag1.setText(tags.getString(0));
			}else{
				tag1.setVisibility(View.GONE);
			}
			if(tags.length()>1){
				tag2.setVisibility(View.VISIBLE);
				tag2.setText(tags.getString(1));
			}else{
				tag2.setVisibility(View.GONE);
			}
			if(tags.length()>2){
				tag3.setVisibility(View.VISIBLE);
				tag3.setText(tags.getString(2));
			}else{
				tag3.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
