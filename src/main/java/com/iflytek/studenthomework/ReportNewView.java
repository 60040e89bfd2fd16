/*
 * Shows a student's homework report in one scroll view: a score and ranking header, a class-rank
 * area chart, teacher comments with optional audio, and a local HTML page in a web view whose
 * height is fitted to its content. Construction inflates the layout, loads the page and requests
 * rank data, and the response fills the header and chart. Layout work runs through mHandler: a
 * content height arriving as message 1 resizes the container, then a saved scroll position is
 * restored. The loading overlay stops only once both the rank request and the page have finished.
 * The view registers as an app message handler on creation and must be removed through
 * unRegisterIHandler.
 */
package com.iflytek.studenthomework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.commonlibrary.chart.AreaChartView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.models.ReportInfoNew;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.ImageViewAniEx;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.adapter.WebAdapter;
import com.iflytek.studenthomework.director.ConstDefEx;
import com.iflytek.studenthomework.utils.LanUrlFactory;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ReportNewView extends LinearLayout implements IMsgHandler, View.OnClickListener {
	/**
	 * Local asset page, loaded into the web view at start and again on app message 1014.
	 */
	private static final String mUrl = "file:///android_asset/web/html/student/zyxq.html";
	/**
	 * Last content height applied, in dp; 0 means none has arrived yet, so onLoadView does
	 * nothing.
	 */
	public int mCurrHTMLHeight = 0;

	/**
	 * Also passed to WebAdapter, so layout messages can come from the web side; it is bound to the
	 * looper of the thread that constructs the view.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Skips the relayout when the height is unchanged. Example at density 2.0: arg1
				// 800 gives 1600 px for the web part, and the container's fixed height is that
				// plus the measured heights of the ranking, chart and comment sections.
				if (mCurrHTMLHeight != msg.arg1) {
					mCurrHTMLHeight = msg.arg1;
					float density = mContext.getResources().getDisplayMetrics().density;
					int mScores_rlyH = mRanking_rly.getHeight();
					int mChart_llyH = mChart_lly.getHeight();
					int mCommentsLlyH = mCommentsLly.getHeight();
					int webViewHeight_px = (int) (mCurrHTMLHeight * density + 0.5f);
					ViewGroup.LayoutParams params = mMain_rly.getLayoutParams();
					params.height = webViewHeight_px + mScores_rlyH + mChart_llyH + mCommentsLlyH;
					mMain_rly.setLayoutParams(params);
					// Restores the saved scroll offset once the resize has had time to lay out.
					mHandler.sendEmptyMessageDelayed(4, 500);
				}
				break;
			case 2:
				mMain_sv.scrollTo(0, 0);
				break;
			case 3:
				mCurrScrollX = mMain_sv.getScrollX();
				mCurrScrollY = mMain_sv.getScrollY();
				break;
			case 4:
				if (mCurrScrollX >= 0 || mCurrScrollY >= 0) {
					mMain_sv.scrollTo(mCurrScrollX, mCurrScrollY);
				}
				break;
			case 5:
				// arg1 of 1 marks the page as loaded; the overlay stops only when the rank request
				// has also returned, whichever of the two arrives second.
				if (msg.arg1 == 1) {
					isWebViewGetfinish = true;
				}
				if (isSortUrlfinish && isWebViewGetfinish) {
					mLoadingView.stopLoadingView();
				}
				break;

			default:
				break;
			}
		}
	};

	private LoadingView mLoadingView;
	private TextView mScores_max;
	private TextView mScores_gpa;
	private TextView mSubjectScoreTxt;
	private TextView mTotalScoreTxt;
	private LinearLayout mCommentsLly;
	private TextView mCommentsTxt;
	private TextView mCheckername_tv;
	private RelativeLayout mRanking_rly;
	private RelativeLayout mMain_rly;
	private ImageView mRankImg;
	private LinearLayout mMain_lly;
	private AreaChartView mChartView;
	private RelativeLayout mVoice_rly;
	private ImageViewAniEx mVoice_ani_img;
	private TextView mVoice_time_tv;
	private LinearLayout mChart_lly;
	private TextView mFullScoreTxt;
	private TextView mObjectScoreTxt;
	private LinearLayout mRankLly;
	private TextView mDefeatTxt;
	private Context mContext;
	private WebViewEx mWeb_contain;
	private WebAdapter mAdapter;
	private ScrollView mMain_sv;
	private boolean isWebViewGetfinish = false; // webview是否已经加载完成
	private View mRootView;
	/**
	 * Set when a result arrives for request code 2001, so the next onLoadView pads the height by
	 * 40 instead of 1.
	 */
	private boolean isFrom_Camear = false;
	private ReportInfoNew mReportInfo = null;
	private String mShwid;
	private boolean isSortUrlfinish = false; // 是否已经请求完毕，不关乎成功失败
	/**
	 * -1 means message 3 has not saved a scroll position yet.
	 */
	private int mCurrScrollX = -1;
	private int mCurrScrollY = -1;

	public ReportNewView(Context context, String shwid) {
		super(context);
		mContext = context;
		mShwid = shwid;
		initView();
	}

	/**
	 * Re-posts the known content height, bumped so it differs from mCurrHTMLHeight and passes
	 * message 1's change check: 800 becomes 801, or 840 after request 2001.
	 */
	public void onLoadView() {
		if (mCurrHTMLHeight > 0) {
			Message mMsg = new Message();
			mMsg.what = 1;
			if (isFrom_Camear) {
				mMsg.arg1 = mCurrHTMLHeight + 40;
			} else {
				mMsg.arg1 = mCurrHTMLHeight + 1;
			}
			mHandler.sendMessageDelayed(mMsg, 500);
			isFrom_Camear = false;
		}
	}

	public void initView() {
		// Inflated with no parent and attached by addView at the end, after every child is wired.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.zycg, null);
		// Registers for app messages such as 1014; pairs with unRegisterIHandler.
		AppModule.instace().RegisterShell(this);
		mScores_max = (TextView) mRootView.findViewById(R.id.scores_max);
		mScores_gpa = (TextView) mRootView.findViewById(R.id.scores_gpa);
		mCommentsTxt = (TextView) mRootView.findViewById(R.id.comments_txt);
		mCommentsLly = (LinearLayout) mRootView.findViewById(R.id.comments_lly);
		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
		mMain_rly = (RelativeLayout) mRootView.findViewById(R.id.main_rly);
		mMain_lly = (LinearLayout) mRootView.findViewById(R.id.main_lly);
		mCheckername_tv = (TextView) mRootView.findViewById(R.id.checkername_tv);
		mLoadingView.loadView(); // 加载
		mLoadingView.startLoadingView();
		mRankImg = (ImageView) mRootView.findViewById(R.id.rankimg);
		mRanking_rly = (RelativeLayout) mRootView.findViewById(R.id.ranking_rly);
		mChart_lly = (LinearLayout) mRootView.findViewById(R.id.chart_lly);
		mRankLly = (LinearLayout) mRootView.findViewById(R.id.rank_content);
		mDefeatTxt = (TextView) mRootView.findViewById(R.id.count_txt);
		mVoice_rly = (RelativeLayout) mRootView.findViewById(R.id.voice_rela);
		mVoice_ani_img = (ImageViewAniEx) mRootView.findViewById(R.id.voice_ani_img);
		mMain_sv = (ScrollView) mRootView.findViewById(R.id.main_sv);
		mVoice_time_tv = (TextView) mRootView.findViewById(R.id.voice_time_tv);
		mChartView = (AreaChartView) mRootView.findViewById(R.id.line);
		mWeb_contain = (WebViewEx) mRootView.findViewById(R.id.web_contain);
		// The adapter sets up the web view before the page URL is loaded.
		mAdapter = new WebAdapter(mContext, mShwid, mHandler);
		mAdapter.initView(mWeb_contain);
		mWeb_contain.loadUrl(mUrl);
		mVoice_rly.setOnClickListener(this);
		mObjectScoreTxt = (TextView) mRootView.findViewById(R.id.objectscore_txt);
		mSubjectScoreTxt = (TextView) mRootView.findViewById(R.id.subjectscore_txt);
		mFullScoreTxt = (TextView) mRootView.findViewById(R.id.fullscore_txt);
		mTotalScoreTxt = (TextView) mRootView.findViewById(R.id.totalscore_txt);

		TextView line_title = (TextView) mRootView.findViewById(R.id.line_tilte_tv);
		SpannableString ss = new SpannableString("班级名次-曲线图(y:名次,x:日期)");
		// Sizes are absolute pixels: the first eight characters, the chart name, at 25, and the
		// axis note at 18.
		ss.setSpan(new AbsoluteSizeSpan(25), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(18), 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		line_title.setText(ss);

		mWeb_contain.setVerticalScrollBarEnabled(false);

		// Starts the rank request; its callbacks fill the header and chart and post message 5.
		httpGet(); // 获取名次数据

		mHandler.sendEmptyMessageDelayed(2, 500);
		addView(mRootView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An evaluation result goes to the adapter; code 0x1111 forwards the returned JSON to the
		// page as a closelook event; anything else goes to the camera processor.
		if (resultCode == ConstDefEx.EVAL_ACTIVITY && data != null) // 评测库Code
		{
			mAdapter.finishEval(resultCode, data.getStringExtra("eval_result_data"));
		} else if (resultCode == 0x1111) // 查看与批改返回
		{
			mWeb_contain.loadUrl(String.format("javascript:eventDispatcher.trigger('%s', '%s')",
					new Object[] { "closelook", escapeJsString(data.getStringExtra("json")) }));
		} else {
			mAdapter.getCameraProcessor().onFinish(requestCode, resultCode, data, 0);
		}

		// Except after request 2001, asks the page to report its scroll height again, which feeds
		// back a new content height; for 2001 the next onLoadView adds the larger padding instead.
		if (requestCode != 2001) {
			mWeb_contain.loadUrl("javascript:window.commInterface.loadfinish(document.body.scrollHeight);");
		} else {
			isFrom_Camear = true;
		}

	}

	/**
	 * Escapes text for a single-quoted JavaScript string literal. Backslashes are doubled first so
	 * the ones added by later replacements are not doubled again; U+2028 and U+2029 are escaped
	 * because older JavaScript treats them as line ends inside strings. Null stays null.
	 */
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}

	/** 根据条件获取排名 **/
	private void httpGet() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		requestParams.put("shwid", "" + mShwid);
		String scoreRank = "";
		// When a LAN room is set, the request goes to the LAN sort address.
		if (GlobalVariables.getLanRoomInfo() != null) {
			scoreRank = LanUrlFactory.getCurrentSortUrl();
		} else {
			scoreRank = UrlFactory.getCurrentSortUrl();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, scoreRank,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String response) {
						// Both outcomes mark the request finished before posting message 5, so the
						// loading overlay can stop either way.
						isSortUrlfinish = true;
						mHandler.sendEmptyMessage(5);
						mReportInfo = null;
						mReportInfo = JsonParse.getReportInfo(response);
						showView();
					}

					@Override
					public void fail(String result) {
						isSortUrlfinish = true;
						mHandler.sendEmptyMessage(5);
						// Closes the screen on failure; the view's context must be an Activity for
						// this cast.
						ToastUtil.showShort(getContext(), "获取失败");
						((Activity) getContext()).finish();
					}
				});
	}

	private void showView() {
		showBaseView();
		showChatView();
	}

	private void showBaseView() {
		// Does nothing until a report has been parsed.
		if (mReportInfo != null) {
			// The comment block is hidden only when both the text and the audio are exactly empty
			// strings.
			if (StringUtils.isEqual(mReportInfo.getComments(), "")
					&& StringUtils.isEqual(mReportInfo.getCommentaudio(), "")) {
				mCommentsLly.setVisibility(View.GONE);
			} else {
				mCommentsLly.setVisibility(View.VISIBLE);
				mCommentsTxt.setText(mReportInfo.getComments());
				if (mReportInfo.getCommentaudio() != null && !mReportInfo.getCommentaudio().isEmpty()) {
					mVoice_rly.setVisibility(View.VISIBLE);
					mVoice_time_tv.setText(mReportInfo.getAudiotime() + "s");
				}
			}

			if (mReportInfo.getCheckName() != null && !mReportInfo.getCheckName().isEmpty()) {
				mCheckername_tv.setText("作业批改人：" + mReportInfo.getCheckName());
			} else {
				mCheckername_tv.setVisibility(View.GONE);
			}
			mScores_max.setText(String.valueOf(mReportInfo.getMaxScore()));
			mScores_gpa.setText(String.valueOf(mReportInfo.getAvgScore()));
			mObjectScoreTxt.setText("" + mReportInfo.getObjectScore());
			mSubjectScoreTxt.setText("" + mReportInfo.getSubjectScore());
			mTotalScoreTxt.setText("" + mReportInfo.getTotalScore());
			mFullScoreTxt.setText("/" + mReportInfo.getFullScore() + "分");

			// Runs after the scores are written, overwriting them with dashes when getCananwser()
			// is 0 or the total is -1.
			if (mReportInfo.getCananwser() == 0 || mReportInfo.getTotalScore() == -1) {
				setPublishScore();
			}
			// Completed homework shows the first badge and the defeat count; otherwise the rank
			// row is hidden.
			if (mReportInfo.getCompleted()) {
				mRankImg.setBackgroundResource(R.drawable.g1);
				mRankLly.setVisibility(View.VISIBLE);
				mDefeatTxt.setText(mReportInfo.getDefeatCount() + "");
			} else {
				mRankImg.setBackgroundResource(R.drawable.g3);
				mRankLly.setVisibility(View.GONE);
			}
		}
	}

	private void setPublishScore() {
		String publishTxt = "— — ";
		mScores_max.setText(publishTxt);
		mScores_gpa.setText(publishTxt);
		mObjectScoreTxt.setText(publishTxt);
		mSubjectScoreTxt.setText(publishTxt);
		mTotalScoreTxt.setText(publishTxt);
	}

	private void showChatView() {
		if (mReportInfo != null) {
			List<String> chartlabels = new ArrayList<String>();
			List<Double> datas = new ArrayList<Double>();
			int size = mReportInfo.getRanks().size();
			int totalCount = 0;
			List<Rank> result = new ArrayList<Rank>();
			Rank rankinfo;
			// Walks the ranks from last to first, so the chart receives them in reverse order;
			// totalCount ends as the largest class size seen, e.g. totals 30, 32, 31 give 32,
			// which is passed to the chart with the data.
			for (int i = size - 1; i >= 0; i--) {
				rankinfo = mReportInfo.getRanks().get(i);
				if (totalCount == 0) {
					totalCount = rankinfo.getTotalCount();
				}
				if (totalCount < rankinfo.getTotalCount()) {
					totalCount = rankinfo.getTotalCount();
				}
				chartlabels.add(rankinfo.getDate());
				datas.add(Double.valueOf(rankinfo.getRank()));
				result.add(rankinfo);
			}
			mChartView.chartLabels(chartlabels);
			mChartView.chartDataSet(datas, totalCount);
			mChartView.setRanks(result);
			mChartView.showView();
		}
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// 1014 reloads the page; false is returned in every case.
		switch (what) {
		case 1014:
			mWeb_contain.loadUrl(mUrl);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Stops both the shared voice animation and this image's own animation.
	 */
	public void onCloseView() {
		VoiceAniManager.getInstance().stopImageAni();
		if (mVoice_ani_img != null) {
			mVoice_ani_img.stopAnimation();
		}
	}

	public void unRegisterIHandler() {
		AppModule.instace().UnRegisterShell(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice_rela:
			playVoice();
			break;
		default:
			break;
		}
	}

	private void playVoice() {
		// On completion, the icon is reset to its playing drawable only if the image still reports
		// that it is playing.
		mVoice_ani_img.setMp3Path(mReportInfo.getCommentaudio(), new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mVoice_ani_img.isPlaying()) {
					mVoice_ani_img.stopAnimation();
					mVoice_ani_img.setBackgroundResource(R.drawable.chatto_voice_playing);
				}
			}
		});
		VoiceAniManager.getInstance().startImageAni(mVoice_ani_img);
	}
}
