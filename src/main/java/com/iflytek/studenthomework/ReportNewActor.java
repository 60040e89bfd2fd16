/*
 * Shows a student's homework result report and the class-rank curve for one homework. onCreateView
 * binds the views, reads the "shwid" intent extra and calls httpGet, which sends the current user
 * id and that shwid to the sort URL. On success the JSON is parsed into mReportInfo and showView
 * fills the score texts and the chart. On failure it shows a toast and closes the hosting
 * activity. mReportInfo is shared by the callback, the show methods and playVoice, so audio can
 * only play after a report has loaded.
 */
package com.iflytek.studenthomework;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.ImageViewAniEx;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.common_ui.AreaChartView;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ReportNewActor extends BaseViewWrapper {

	private TextView mTotalScoreTxt,mScores_max, mScores_gpa,mFullScoreTxt,mObjectScoreTxt,mSubjectScoreTxt;
	private TextView mCommentsTxt;
	private ImageView mRankImg;
	private LinearLayout mCommentsLly,mRankLly;
	private TextView mDefeatTxt;
	/**
	 * Null until the request succeeds; both show methods do nothing while it is null.
	 */
	private ReportInfo mReportInfo = null;
	
	/**
	 * Homework id taken from the intent; a missing "shwid" extra gives 0, and 0 is still sent to
	 * the server.
	 */
	private int mShwid;
	private AreaChartView mChartView;
	private RelativeLayout mVoice_rly;
	private ImageViewAniEx mVoice_ani_img;
	private TextView mVoice_time_tv;
	private LoadingView mLoadingView;
	
	public ReportNewActor(Context context, int id) {
		super(context, id);

	}


	@Override
	public int getLayoutId() {
		return R.layout.zycg;
	}

	@Override
	public void onCreateView()
	{
		super.onCreateView();
		mScores_max = (TextView) findViewById(R.id.scores_max);
		mScores_gpa = (TextView) findViewById(R.id.scores_gpa);
		mCommentsTxt = (TextView) findViewById(R.id.comments_txt);
		mCommentsLly = (LinearLayout) findViewById(R.id.comments_lly);
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		
		mRankImg = (ImageView) findViewById(R.id.rankimg);
		mRankLly = (LinearLayout) findViewById(R.id.rank_content);
		
		mDefeatTxt = (TextView) findViewById(R.id.count_txt);
		mVoice_rly = (RelativeLayout)findViewById(R.id.voice_rela) ;
		mVoice_ani_img = (ImageViewAniEx)findViewById(R.id.voice_ani_img);
		mVoice_time_tv = (TextView)findViewById(R.id.voice_time_tv);
		((TextView) findViewById(R.id.center_title)).setText(R.string.results_the_preview);
		
		mChartView = (AreaChartView)findViewById(R.id.line);
		// Read before httpGet below, because the request needs this id.
		mShwid = getIntent().getIntExtra("shwid", 0);
		findViewById(R.id.back).setOnClickListener(this);
		mVoice_rly.setOnClickListener(this);
		
		mObjectScoreTxt = (TextView)findViewById(R.id.objectscore_txt);
		mSubjectScoreTxt = (TextView)findViewById(R.id.subjectscore_txt);
		mFullScoreTxt = (TextView)findViewById(R.id.fullscore_txt);
		mTotalScoreTxt = (TextView)findViewById(R.id.totalscore_txt);
		
		TextView line_title = (TextView)findViewById(R.id.line_tilte_tv);
		// The first 8 characters, the chart name before the parenthesis, get size 25 and the axis
		// hint after them gets size 18.
		SpannableString title = new SpannableString("班级名次-曲线图(y:名次,x:日期)");
		title.setSpan(new AbsoluteSizeSpan(25), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		title.setSpan(new AbsoluteSizeSpan(18), 8, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		line_title.setText(title);
		findViewById(R.id.finish).setVisibility(View.GONE);
		// The request starts last, after every view it fills has been bound.
		httpGet();
		
	}

	private void httpGet(){
		mLoadingView.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		params.put("shwid", mShwid + "");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getCurrentSortUrl(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// The loader is stopped on both paths, so it never keeps spinning after a
						// reply.
						mLoadingView.stopLoadingView();
						mReportInfo = null;
						mReportInfo = JsonParse.getReportInfo(result);
						showView();
					}

					@Override
					public void fail(String result) {
						mLoadingView.stopLoadingView();
						// On failure the host activity is closed rather than left showing empty
						// score fields.
						ToastUtil.showShort(getContext(),
								"获取失败");
						((Activity)(getContext())).finish();
					}
				});
	}
	
	private void showView(){
		showBaseView();
		showChatView();
	}

	private void showBaseView(){
		if(mReportInfo != null){
			// An empty comment hides the panel. The literal text "null" shows it only when comment
			// audio exists, so audio without text still gets a panel.
			if(!StringUtils.isEqual(mReportInfo.getComments(), "")&& (!StringUtils.isEqual(mReportInfo.getComments(), "null") || mReportInfo.getCommentaudio() != null)){
				mCommentsLly.setVisibility(View.VISIBLE);
				mCommentsTxt.setText(mReportInfo.getComments());
				// The voice button stays in its layout state unless audio is present, which keeps
				// playVoice from being reached without an audio path.
				if(mReportInfo.getCommentaudio() != null)
				{	
					mVoice_rly.setVisibility(View.VISIBLE);
					// Builds the duration label, for example audiotime 12 becomes "12s".
					mVoice_time_tv.setText(new StringBuilder(String.valueOf(mReportInfo.getAudiotime())).append("s").toString());
				}
			}else{
				mCommentsLly.setVisibility(View.GONE);
			}
			mScores_max.setText(String.valueOf(mReportInfo.getMaxScore()));
			mScores_gpa.setText(String.valueOf(mReportInfo.getAvgScore()));
			mObjectScoreTxt.setText(new StringBuilder(String.valueOf(mReportInfo.getObjectScore())).toString());
			mSubjectScoreTxt.setText(new StringBuilder(String.valueOf(mReportInfo.getSubjectScore())).toString());
			mTotalScoreTxt.setText(new StringBuilder(String.valueOf(mReportInfo.getTotalScore())).toString());
			// For example, a full score of 100 shows as "/100分" next to the total.
			mFullScoreTxt.setText("/" + mReportInfo.getFullScore() +"分");
			
			// Completed reports show the g1 image and the defeat count; others show g3 and hide
			// the rank panel.
			if(mReportInfo.getCompleted()){
				mRankImg.setBackgroundResource(R.drawable.g1);
				mRankLly.setVisibility(View.VISIBLE);
				mDefeatTxt.setText(new StringBuilder(String.valueOf(mReportInfo.getDefeatCount())).toString());
			}else{
				mRankImg.setBackgroundResource(R.drawable.g3);
				mRankLly.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Feeds the rank history to the chart in reverse of the stored order.
	 */
	private void showChatView(){
		if(mReportInfo != null){
			List<String> labels = new ArrayList<String>();
			List<Double> datas = new ArrayList<Double>();
			int c = 0;
			int size = mReportInfo.getRanks().size();
			List<Rank> result = new ArrayList<Rank>();
			// Walks from the last rank back to the first. labels, datas and result stay
			// index-aligned in that reversed order.
			for(int i = size - 1; i >=0 ; i--){
				Rank rankinfo = mReportInfo.getRanks().get(i);
				// Taken together with the next check, c ends as the largest totalCount. For
				// example, totals 40, 45, 42 give 45; an empty list leaves c at 0 and the chart
				// gets empty lists.
				if(c == 0){
					c = rankinfo.getTotalCount();
				}
				if(c < rankinfo.getTotalCount()){
					c=  rankinfo.getTotalCount();
				}
				labels.add(rankinfo.getDate());
				datas.add(Double.valueOf(rankinfo.getRank()));
				result.add(rankinfo);
			}
			mChartView.chartLabels(labels);
			mChartView.chartDataSet(datas,c);
			mChartView.setRanks(result);
			mChartView.showView();
		}
	}
	
	@Override
	public void onReleaseView() {

	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.back:
			((Activity)getContext()).finish();
			break;
		case R.id.voice_rela:
			playVoice();
			break;
		}
	}
	
	private void playVoice()
	{
		// The completion listener resets the icon to the static voice image, but only if the
		// animation is still running when the audio ends.
		mVoice_ani_img.setMp3Path(mReportInfo.getCommentaudio(), new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(mVoice_ani_img.isPlaying())
				{
					mVoice_ani_img.stopAnimation();
					mVoice_ani_img.setBackgroundResource(R.drawable.chatto_voice_playing);
				}
			}
		});
		// The animation is started after the path and listener are set on the same view.
		VoiceAniManager.getInstance().startImageAni(mVoice_ani_img);
	}

}
