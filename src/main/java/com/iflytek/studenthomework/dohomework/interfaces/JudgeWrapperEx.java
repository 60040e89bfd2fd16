/*
 * Builds a true/false answer card: each small question of a big question gets a row holding its
 * order number and two selectable judge items. setViewValues inflates one row per small question
 * and hands it to setView, which makes sure the question's option list holds entries for indexes 0
 * and 1 and draws each one as selected or not from the stored student answer. When editing is
 * allowed and the question is enabled, a tap runs MyClickListenner, which clears every item, marks
 * the tapped one, writes "A" or "B" back to the question and asks the optional handler to save.
 */
package com.iflytek.studenthomework.dohomework.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.question.layouts.JudgeWrapper;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.NewDoHomeworkActor;
import com.iflytek.studenthomework.model.DoHomeWorkBingQuesInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;

import java.util.List;

public class JudgeWrapperEx extends JudgeWrapper {
	
	/**
	 * Optional; while null, taps still change the answer but no save message is sent.
	 */
	private Handler mHandler;
	
	/**
	 * Index 0 pairs with answer "A" and index 1 with "B", both for the label shown and for the
	 * stored answer.
	 */
	public static String[] NUM = {"正确", "错误"};
	
	public JudgeWrapperEx(Context cxt, boolean isCanEdit) {
		super(cxt, isCanEdit);
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void setViewValues(Object obj, LinearLayout v) {
		DoHomeWorkBingQuesInfo bInfo = (DoHomeWorkBingQuesInfo) obj;
		int smallQuestionSize = bInfo.getSmallInfo().size();
		for(int i = 0; i<smallQuestionSize; i++){
			DoHomeWorkSmallQuesInfo sInfo = bInfo.getSmallInfo().get(i);
			int answerSize = sInfo.getOptioncount();
			View view = View.inflate(v.getContext(), R.layout.judge_wrapper_layout, null);
			v.addView(view);
			// The dashed separator is hidden on the last row, so it only appears between rows.
			if (i == smallQuestionSize - 1) {
				view.findViewById(R.id.iv_choice_dashline).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.iv_choice_dashline).setVisibility(View.VISIBLE);
			}
			TextView subText = (TextView) view.findViewById(R.id.sub_sorder_txt);
			subText.setText(sInfo.getSortorder()+"");
			setView(view, sInfo, answerSize);
        }
	}
	

	private void setView(View view, DoHomeWorkSmallQuesInfo sInfo, int answerSize) {
		LinearLayout viewGroup = (LinearLayout) view.findViewById(R.id.choice_content);
		// Clearing leaves the container holding exactly the two items added below, so child
		// position i matches option index i, which initOption relies on.
		viewGroup.removeAllViews();
		for (int i = 0; i < 2; i++) {
			OptionInfo optioninfo = new OptionInfo();
			List<OptionInfo> options = sInfo.getOptionInfo();
			// Options are appended only up to the missing indexes: an empty list gets entries 0
			// and 1 in order, a list with one entry gets only entry 1. The student answer must be
			// non-null, since equals is called on it.
			if(options.size() <= i) {
				optioninfo.setIndex(i);
				optioninfo.setText(String.valueOf(NUM[i]));
				if(i ==0){
					if(sInfo.getStuanwser().equals("A")){
						optioninfo.setIsSelected(true);
					}else{
						optioninfo.setIsSelected(false);
					}
				}else{
					if(sInfo.getStuanwser().equals("B")){
						optioninfo.setIsSelected(true);
					}else{
						optioninfo.setIsSelected(false);
					}
				}
				
				sInfo.addOption(optioninfo);
			}
			// This applies the stored answer to the option used for drawing, including a fresh one
			// that was not appended. For example, with answer "B" and two stored options, at i=1
			// the fresh option is marked selected and drawn white on the selected background.
			if(sInfo.getStuanwser().equals("A") && i ==0){
				optioninfo.setIsSelected(true);
			}else if(sInfo.getStuanwser().equals("B") && i ==1){
				optioninfo.setIsSelected(true);
			}
			View item = View.inflate(view.getContext(), R.layout.judge_wrapper_item, null);
			TextView text = (TextView) item.findViewById(R.id.desc_text);
			text.setBackgroundResource(R.drawable.judge_normal_rount_rect);
			if(optioninfo.getIsSelected()) {
				text.setTextColor(Color.WHITE);
				text.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
			} else {
				text.setTextColor(Color.parseColor("#989898"));
				text.setBackgroundResource(R.drawable.judge_normal_rount_rect);	
			}
			text.setText(String.valueOf(NUM[i]));
			optioninfo.setText(String.valueOf(NUM[i]));
			
			// Taps are wired only when the wrapper is editable and the question's isable flag is
			// "1"; otherwise the items are display only.
			if(isCanEdit && sInfo.getIsable().equals("1")) {
				text.setOnClickListener(new MyClickListenner(sInfo, i, viewGroup));
			}
			
			viewGroup.addView(item);
		}
	}
	
	class MyClickListenner implements View.OnClickListener {

		private DoHomeWorkSmallQuesInfo smallinfo=null;
		private int mIndex=0;
		private OptionInfo mCurrentOptionInfo=null;
		private LinearLayout viewGroup;
		
		public MyClickListenner(DoHomeWorkSmallQuesInfo smallinfo,int index, LinearLayout viewGroup) {
			this.smallinfo = smallinfo;
			mIndex = index;
			this.viewGroup = viewGroup;
		}
		
		@Override
		public void onClick(View arg0) {
			// The listener is attached to the desc_text TextView, so the cast holds.
			TextView text = (TextView)arg0;
			initOption();
			
			mCurrentOptionInfo.setIsSelected(true);
			if(mIndex == 0){
				smallinfo.setStuanwser("A");
			}else{
				smallinfo.setStuanwser("B");
			}
			
			text.setTextColor(Color.WHITE);
			text.setBackgroundResource(R.drawable.judge_stu_select_rount_rect);
			
			if(mHandler != null) {
				mHandler.sendEmptyMessage(NewDoHomeworkActor.SAVEDATABYSTEP);
			}
		}
		
		/**
		 * Expects the options list to hold at least mIndex+1 entries and one child per option in
		 * viewGroup, which setView guarantees by building two of each in the same order.
		 */
		private void initOption() {
			List<OptionInfo> options = smallinfo.getOptionInfo();
			mCurrentOptionInfo = options.get(mIndex);
			for(int i = 0; i < options.size(); i++) {
				options.get(i).setIsSelected(false);
				TextView text = (TextView) viewGroup.getChildAt(i).findViewById(R.id.desc_text);
				text.setTextColor(Color.parseColor("#989898"));
				text.setBackgroundResource(R.drawable.judge_normal_rount_rect);
			}
		}
	}

}
