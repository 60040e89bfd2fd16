/*
 * Pop-up filter panel for a micro-lesson list. The constructor inflates the layout, asks
 * ScreenInIts for grade, subject and tag lists to build radio buttons from, and then attaches one
 * listener per radio group. Each listener turns the checked button into a field: a query value, a
 * sort key, a millisecond range or a list index. The confirm button passes all of these to the
 * registered ItemClickListener and dismisses the window. Generated grade, subject and tag buttons
 * have ids equal to their list positions, so the stored ids index straight back into the lists.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.studenthomework.model.GradeInfo;
import com.iflytek.studenthomework.model.Tags;
import com.iflytek.studenthomework.utils.ScreenInIts;

import java.util.List;

/**
 * @ Description:筛选条件列表
 * 
 */
public class StudyMcvPopWin extends PopupWindow {
	private View conentView;
	private RadioGroup mRadioGroup_state = null;
	private RadioGroup mRadioGroup_condition = null;
	private RadioGroup mRadioGroup_subject = null;
	private RadioGroup mRadioGroup_class = null;
	private RadioGroup mRadioGroup_time = null;
	private RadioGroup mRadioGroup_ability = null;
	private List<GradeInfo> mGradeInfos;

	private Button mGradesubject_but = null;
	private String mState;
	private String mCondition;
	private List<BankInfo> mSubjectInfos;
	/**
	 * Index into mSubjectInfos. It stays 0, the first subject, until the user checks another
	 * button.
	 */
	private int mRadioSubjectId = 0;
	/**
	 * Index into mGradeInfos, defaulting to 0 (the first grade) in the same way.
	 */
	private int mRadioClassId = 0;
	/**
	 * Index into mTagsInfos; 0 means the first tag, which the confirm handler sends as a null tag.
	 */
	private int mTagsId;
	private List<Tags> mTagsInfos;
	/**
	 * Duration bounds in milliseconds. Both stay 0 until a time option is checked, and an
	 * unrecognised option sets both to -1.
	 */
	private int minTime;
	private int maxTime;
	private ItemClickListener mListener = null;

	public interface ItemClickListener {
		// 条件筛选的返回监听
		public void itemScreenClick(String state, String condition,
				GradeInfo grade, BankInfo subject, int minTime, int maxTime,
				String tag);
	}


	public StudyMcvPopWin(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popwin_fiter_mcv, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the window takes key input such as Back while it is shown.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// A transparent background drawable is set so that, together with setOutsideTouchable, a
		// touch outside the panel dismisses it.
		ColorDrawable dw = new ColorDrawable(0x0);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);
		radioGroupInIt();
		init();
	}

	private void init() {
		mRadioGroup_state = (RadioGroup) conentView
				.findViewById(R.id.radioGroup_state);
		mRadioGroup_condition = (RadioGroup) conentView
				.findViewById(R.id.radioGroup_condition);
		mRadioGroup_subject = (RadioGroup) conentView
				.findViewById(R.id.radioGroup_subject);
		mRadioGroup_class = (RadioGroup) conentView
				.findViewById(R.id.radioGroup_class);
		mRadioGroup_time = (RadioGroup) conentView
				.findViewById(R.id.radioGroup_time);
		mRadioGroup_ability = (RadioGroup) conentView
				.findViewById(R.id.radioGroup_ability);
		mGradesubject_but = (Button) conentView
				.findViewById(R.id.gradesubject_but);

		// 状态
		mRadioGroup_state
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) conentView
								.findViewById(group.getCheckedRadioButtonId());
						// The mapping goes by the button's visible label: one label becomes "1",
						// another "0", and any other label leaves mState null.
						mState = radioButton.getText().toString();
						if ("已看微课".equals(mState)) {
							mState = "1";
						} else if ("未看微课".equals(mState)) {
							mState = "0";
						} else {
							mState = null;
						}
					}
				});

		// 条件
		mRadioGroup_condition
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) conentView
								.findViewById(group.getCheckedRadioButtonId());
						mCondition = radioButton.getText().toString();

						// Each of the three labels is turned into a field name with a leading
						// minus; any other label gives null.
						if ("最热".equals(mCondition)) {
							mCondition = "-TotalView";
						} else if ("下载最多".equals(mCondition)) {
							mCondition = "-DownLoadCount";
						} else if ("收藏最多".equals(mCondition)) {
							mCondition = "-CollectionNum";
						} else {
							mCondition = null;
						}

					}
				});

		// 科目
		mRadioGroup_subject
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) conentView
								.findViewById(group.getCheckedRadioButtonId());
						// Generated buttons have ids 0..n-1 (see radioBtn), so this id is the
						// subject's position in mSubjectInfos.
						mRadioSubjectId = radioButton.getId();
					}
				});

		// 年级
		mRadioGroup_class
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) conentView
								.findViewById(group.getCheckedRadioButtonId());
						radioButton.setSelected(true);
						// As with subjects, the id is the grade's list position; setSelected also
						// marks the view's selected state.
						mRadioClassId = radioButton.getId();
					}
				});

		// 微课时长
		mRadioGroup_time
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) conentView
								.findViewById(group.getCheckedRadioButtonId());
						String time = radioButton.getText().toString();
						
						// Ranges are in milliseconds. For example, "3-5min" gives 3*60*1000 =
						// 180000 up to 5*60*1000 = 300000, and the open-ended last option is
						// capped at 6000000, which is 100 minutes.
						if ("0-3min".equals(time)) {
							minTime = 1;
							maxTime = 180000;
						} else if ("3-5min".equals(time)) {
							minTime = 180000;
							maxTime = 300000;
						} else if ("5-8min".equals(time)) {
							minTime = 300000;
							maxTime = 480000;
						} else if ("8min以上".equals(time)) {
							minTime = 480000;
							maxTime = 6000000;
						}else{
							minTime =-1;
							maxTime= -1;
							
						}

					}
				});

		// 能力
		mRadioGroup_ability
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) conentView
								.findViewById(group.getCheckedRadioButtonId());
						// The id is the tag's position in mTagsInfos.
						mTagsId = radioButton.getId();
					}
				});
		mGradesubject_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Position 0 is treated as no tag filter, so choosing the first tag sends null.
				String tag = mTagsInfos.get(mTagsId).getTag();
				
				if (mTagsId==0) {
					tag =null;
				}

				// Grade and subject are looked up by their stored indices; if the user never
				// changes them, both resolve to the first list entry.
				mListener.itemScreenClick(mState, mCondition,
						mGradeInfos.get(mRadioClassId),
						mSubjectInfos.get(mRadioSubjectId), minTime, maxTime,
						tag);
				dismiss();
			}
		});
	}

	/**
	 * 初始化选择框 包括年级，科目，能力
	 */
	public void radioGroupInIt() {

		ScreenInIts scrennList = new ScreenInIts();
		scrennList.initGradeList(new ScreenInIts.CallBack() {

			@Override
			public void execute(List<GradeInfo> gradeList,
					List<BankInfo> bankList, List<Tags> tagsList) {
				// Each non-null list replaces the stored one, and then all three groups are built
				// from the stored lists.
				if (gradeList != null) {
					mGradeInfos = gradeList;
				}
				if (bankList != null) {
					mSubjectInfos = bankList;
				}
				if (tagsList != null) {
					mTagsInfos = tagsList;
				}
				// 年级
				initGradeRadioBtn();
				// 科目
				initSubjectRadioBtn();
				// 能力
				initTagsRadioBtn();

			}
		});
	}

	/**
	 * 初始化标签列表
	 */
	@SuppressLint("ResourceAsColor")
	private void initTagsRadioBtn() {
		// One button per tag, added in list order so that each button's id matches its index.
		for (int i = 0; i < mTagsInfos.size(); i++) {
			RadioButton radioBut = new RadioButton(
					NetworkUtils.getApplicationContext());
			radioBut.setText(mTagsInfos.get(i).getTag());
			radioBtn(mRadioGroup_ability, radioBut, i);
		}
	}

	/**
	 * 初始化科目列表
	 */
	@SuppressLint("ResourceAsColor")
	private void initSubjectRadioBtn() {
		for (int i = 0; i < mSubjectInfos.size(); i++) {
			RadioButton radioBut = new RadioButton(
					NetworkUtils.getApplicationContext());
			radioBut.setText(mSubjectInfos.get(i).getTitle());
			radioBtn(mRadioGroup_subject, radioBut, i);
		}
	}

	/**
	 * 初始化年级列表
	 */
	private void initGradeRadioBtn() {
		for (int i = 0; i < mGradeInfos.size(); i++) {
			RadioButton radioBut = new RadioButton(
					NetworkUtils.getApplicationContext());
			radioBut.setText(mGradeInfos.get(i).getGradeName());
			radioBtn(mRadioGroup_class, radioBut, i);
		}
	}

	/**
	 * 初始化RadioButton控件
	 */
	private void radioBtn(RadioGroup radioGroup, RadioButton radioBut, int i) {
		radioBut.setBackgroundResource(R.drawable.radiobutton);
		final ColorStateList color = NetworkUtils.getApplicationContext()
				.getResources().getColorStateList(R.color.color_radiobutton);
		radioBut.setTextColor(color);
		// The id is the list index, which is how the listeners recover positions through getId().
		radioBut.setId(i);
		// An empty ColorDrawable hides the standard radio circle, leaving the background drawable
		// to show the checked state.
		radioBut.setButtonDrawable(new ColorDrawable(0));
		final float density = NetworkUtils.getApplicationContext()
				.getResources().getDisplayMetrics().density;
		RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Every button after the first gets a 20dp left margin, for example 40px at density 2.0;
		// the first button instead gets 17sp text.
		if (i > 0) {
			int margin = (int) (20 * density);
			params_rb.setMargins(margin, 0, 0, 0);
		} else {
			radioBut.setTextSize(17.0f);
		}
		radioGroup.addView(radioBut, params_rb);
		// Checking the first button makes it the default selection, matching the 0 defaults of the
		// index fields.
		if (i == 0) {
			radioGroup.check(radioBut.getId());
		}
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Toggles the window: it shows below the anchor when hidden and dismisses otherwise.
			// The x offset uses the anchor's layout-params width rather than its measured width. A
			// fixed 300px width gives 150px, and MATCH_PARENT (-1) gives 0 through integer
			// division.
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}

	public void setItemClickListener(ItemClickListener listener) {
		// A null listener is ignored, and the previous listener is kept.
		if (listener != null) {
			this.mListener = listener;
		}
	}

}
