/*
 * Modal score report: initData stores the score and sentence counts, then shows the score, a label
 * with 0-3 stars, and a line about unfinished sentences. Back broadcasts EVAL_FINISH_TO_HW and
 * retry broadcasts EVAL_RETRY, each after clearing the stored values and dismissing; close only
 * dismisses.
 */
package com.talvevo.englisheval;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.talvevo.model.EvalConstDef;

public class ScoreReportDialog extends Dialog implements View.OnClickListener {

	public static final String SCORE_GREAT = "Great!";
	public static final String SCORE_GOOD = "Good!";
	public static final String SCORE_NOT_BAD = "Not bad!";
	public static final String SCORE_KEEP_TRYING = "Keep trying!";
	private TextView mTextDescribe_tv = null;
	private TextView mScore_tv = null;
	private TextView mDetail_tv = null;
	private View mRootView = null;
	private Context mContext = null;

	private float mAllScore = 0;
	private int mAllSenCount = 0;
	private int mFinishSenCount = 0;

	public ScoreReportDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mRootView = ActivityCenter.getView(context, R.layout.report);
		setContentView(mRootView);
		// Touching outside the dialog does not close the report.
		setCanceledOnTouchOutside(false);

		mRootView.findViewById(R.id.report_back_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.report_retry_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.score_report_close).setOnClickListener(
				this);
		mTextDescribe_tv = (TextView) mRootView
				.findViewById(R.id.report_description_tv);
		mScore_tv = (TextView) mRootView.findViewById(R.id.report_score_tv);
		mDetail_tv = (TextView) mRootView.findViewById(R.id.report_detail_tv);
	}

	/**
	 * EvalReadModule passes the average score, the sentence total and the parsed SentenceIndex;
	 * both views are refreshed on each call, so one dialog can be reused.
	 */
	public void initData(float allScore, int allSenCount, int finishSenCount) {
		mAllScore = allScore;
		mAllSenCount = allSenCount;
		mFinishSenCount = finishSenCount;
		showScoreView();
		showCompleteDescription();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.report_back_btn) {
			clickBackText();

		} else if (id == R.id.report_retry_btn) {
			clickRetry();

		} else if (id == R.id.score_report_close) {
			clickCloseDialog();

		}
	}

	private void clickCloseDialog() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	/**
	 * 展示成绩描述
	 */
	private void showScoreView() {
		float score = mAllScore;
		// Float concatenation always shows a decimal part, so 85 displays as "85.0".
		mScore_tv.setText(score + "");
		// 80 and up gives three stars, 70 up to 80 two, 60 up to 70 one, below 60 none; 65 gives
		// "Not bad!" with one star.
		if (score >= 80) {
			mTextDescribe_tv.setText(SCORE_GREAT);
			showStar(3);
		} else if (score >= 70) {
			mTextDescribe_tv.setText(SCORE_GOOD);
			showStar(2);
		} else if (score >= 60) {
			mTextDescribe_tv.setText(SCORE_NOT_BAD);
			showStar(1);
		} else {
			mTextDescribe_tv.setText(SCORE_KEEP_TRYING);
			showStar(0);
		}
	}

	private void showStar(int star) {
		if (star < 0) {
			return;
		}
		ImageView report_star_1 = (ImageView) mRootView
				.findViewById(R.id.report_star_1);
		ImageView report_star_2 = (ImageView) mRootView
				.findViewById(R.id.report_star_2);
		ImageView report_star_3 = (ImageView) mRootView
				.findViewById(R.id.report_star_3);
		// All three stars are reset first so a reused dialog drops stars from an earlier score.
		report_star_1.setBackgroundResource(R.drawable.pop_start_no);
		report_star_2.setBackgroundResource(R.drawable.pop_start_no);
		report_star_3.setBackgroundResource(R.drawable.pop_start_no);
		if (star == 1) {
			report_star_1.setBackgroundResource(R.drawable.pop_start);
		}
		if (star == 2) {
			report_star_1.setBackgroundResource(R.drawable.pop_start);
			report_star_2.setBackgroundResource(R.drawable.pop_start);
		}
		if (star == 3) {
			report_star_1.setBackgroundResource(R.drawable.pop_start);
			report_star_2.setBackgroundResource(R.drawable.pop_start);
			report_star_3.setBackgroundResource(R.drawable.pop_start);
		}
	}

	private void showCompleteDescription() {
		LinearLayout detail_linear = (LinearLayout) mRootView
				.findViewById(R.id.report_detail_linear);
		// Equal counts hide the detail line; otherwise it shows the total and total minus
		// finished, clamped to 0, so 10 sentences with 7 finished shows 10 and 3.
		if (mFinishSenCount == mAllSenCount) {
			detail_linear.setVisibility(View.GONE);
		} else {
			detail_linear.setVisibility(View.VISIBLE);
			int finishCount = mAllSenCount - mFinishSenCount;
			if (finishCount < 0) {
				finishCount = 0;
			}
			String desStr = mContext.getResources().getString(R.string.report_1)
					+ String.valueOf(mAllSenCount)
					+ mContext.getResources().getString(R.string.report_2)
					+ String.valueOf(finishCount)
					+ mContext.getResources().getString(R.string.report_3);

			mDetail_tv.setText(desStr);
		}
	}

	private void clickBackText() {
		dissDialog();
		AppModule.instace().broadcast(mContext, EvalConstDef.EVAL_FINISH_TO_HW, null);

	}

	/**
	 * Only the stored numbers are cleared; the views keep their text until initData runs again.
	 */
	private void dissDialog() {
		mAllScore = 0;
		mAllSenCount = 0;
		mFinishSenCount = 0;
		this.dismiss();
	}

	private void clickRetry() {
		dissDialog();
		AppModule.instace().broadcast(mContext, EvalConstDef.EVAL_RETRY, null);
	}

}
