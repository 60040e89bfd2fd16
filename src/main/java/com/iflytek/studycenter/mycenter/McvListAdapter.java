/*
 * Feeds a list view with one row per lesson entry held in an in-memory list, and handles the row's
 * play, download, like and "understood / not understood" actions. Each row's widgets live in an
 * McvListView holder stored as the row view's tag, and getView rebinds that holder through
 * setPosition whenever the list recycles the view. Binding fills the texts and cover, then sends a
 * request for the user's like and study status. Responses and clicks come back through a
 * per-holder Handler whose messages carry the lesson position, checked against mPostion. Confirmed
 * changes are written back into the shared list entries and announced with a "refresh" event on
 * EventBus.
 */
package com.iflytek.studycenter.mycenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.StudyCenterApplication;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.asyhttp.helper.AsyHttpHandlerHelper;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.helpers.CommentsJsonParse;
import com.iflytek.studycenter.interfaces.McvListInterfaces;
import com.iflytek.studenthomework.model.McvListInfo;
import com.iflytek.studycenter.model.ReturnType;
import com.iflytek.studycenter.model.ReturnTypePraiseCollect;
import com.iflytek.xrx.xeventbus.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * McvList布局adapter
 */
public class McvListAdapter extends BaseAdapter {
	
	private Context			 mContext = null;
	
	/**
	 * Starts as an empty list so getCount returns 0 before setData is called.
	 */
	private List<McvListInfo> mList = new ArrayList<McvListInfo>();
	
	public McvListInterfaces mInterfaces = null;
	
	/**
	 * One field shared by every row holder, overwritten by whichever like-status reply arrives
	 * last.
	 */
	private boolean mIsPraise = false;
	
	public McvListAdapter (Context context, McvListInterfaces ints) {
		this.mContext = context;
		this.mInterfaces = ints;
	}
	
	/**
	 * Replaces the list reference without notifying the view; rows change only after
	 * notifyDataSetChanged is called.
	 */
	public void setData(List<McvListInfo> mcvListInfo) {
	    this.mList = mcvListInfo;
	}
	
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row builds its holder, which tags itself on the view; a recycled row reuses that
		// tag and is rebound to the new position.
		if(convertView == null) {
			McvListView view = new McvListView(mContext, position);
			convertView = view.getView();
		} else {
			McvListView view = (McvListView) convertView.getTag();
			view.setPosition(position);
		}
		return convertView;
	}
	
	
	
	/**
	 * Row holder and click listener for every clickable part of the row; it reads and writes the
	 * adapter's mList entries directly.
	 */
	class McvListView implements View.OnClickListener{
		private View mView = null;
		
		private TextView mSubject = null;
		
		private TextView mChapter = null;
		
		private TextView mDate = null;
		
		private TextView mAuthor = null;
		
		private TextView mPlayCount = null;
		
		private TextView mMcvLength = null;
		
		private TextView mLabel = null;
		
		private ImageTextContentImageButton mComment = null;
		
		private ImageView mMcvCover = null;
		
		private LinearLayout mDownLoad;
		
		private TextView mDown_tv;
		
		/**
		 * Index into mList of the lesson this row currently shows; -1 until the first bind.
		 */
		private int mPostion = -1;
		
		private ImageView mPause_btn;
		
		private ImageTextContentImageButton mCollect,mLike,mIsKnow_lly,mSmatter_lly;
		
		private RelativeLayout mcv_rrl;
		
		private TextView mLikeNum,mCollectNum;
		
		//删除图标是否显示
		private boolean isdelete;
		
		/**
		 * With an empty list no binding is done, so the row stays as inflated until setPosition is
		 * called.
		 */
		public McvListView(Context context,int position) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.mcv_listview_item, null);
			
			mView.setTag(this);
			if (mList.size()>0) {
				setPosition(position);
			}
			
			
		}
		
		
		
		
		
		/**
		 * Rebinds every widget for the lesson at position; each call also sends a network status
		 * query, so each bind of a row triggers one request.
		 */
		public void setPosition(int position) {
			mSubject = (TextView) mView.findViewById(R.id.mcv_subject);
			
			mChapter = (TextView) mView.findViewById(R.id.mcv_chapter);
			
			mDate = (TextView) mView.findViewById(R.id.mcv_date);
			
			mAuthor = (TextView) mView.findViewById(R.id.author);
			
			mPlayCount = (TextView) mView.findViewById(R.id.play_count);
			
			mMcvLength = (TextView) mView.findViewById(R.id.mcv_length);

			mLabel = (TextView) mView.findViewById(R.id.lable_bq);
			// Re-shown on every bind because init hides it for untagged lessons and the view may
			// be recycled from such a row.
			mLabel.setVisibility(View.VISIBLE);
			mDown_tv = (TextView) mView.findViewById(R.id.mcv_down_tv);
			
			mMcvCover = (ImageView) mView.findViewById(R.id.mcv_cover);
			
			mDownLoad = (LinearLayout) mView.findViewById(R.id.download_ll);
			 
			mCollect = (ImageTextContentImageButton) mView.findViewById(R.id.collect_lly);
			
			mLike = (ImageTextContentImageButton) mView.findViewById(R.id.like_lly);
			
			mLikeNum = (TextView) mView.findViewById(R.id.like_tv);
			
			mCollectNum = (TextView) mView.findViewById(R.id.collect_tv);

			mPause_btn = (ImageView) mView.findViewById(R.id.pause_btn);
			
			
			
			// Stored before any request is sent, because the response callbacks and click handlers
			// compare against mPostion; a reply that arrives after the row is recycled updates
			// only the lesson it was sent for.
			mPostion = position;
			// init uses the label, download, like and collect views looked up above, so it must
			// stay after those lookups.
			init(position);
			mComment = (ImageTextContentImageButton) mView.findViewById(R.id.comment);
			
			// Resets the cover so a recycled row does not keep showing the previous lesson's image
			// while the new one loads.
			mMcvCover.setImageResource(R.drawable.loading);
			mcv_rrl = (RelativeLayout) mView.findViewById(R.id.mcv_rrl);

			//添加了我知道了和没听懂的按钮
			mIsKnow_lly = (ImageTextContentImageButton) mView.findViewById(R.id.IsKnow_lly);
			mSmatter_lly  = (ImageTextContentImageButton) mView.findViewById(R.id.smatter_lly);

			RelativeLayout mcvInfoRly = (RelativeLayout) mView.findViewById(R.id.mcv_info_rly);
			// Runs after the understand buttons are looked up, since its reply reaches
			// changeUnderStand, which changes their state.
			isCollected(mPostion);
			mcvInfoRly.getBackground().setAlpha(100);

			// A play type of 1 hides the download button; any other value shows it.
			if(mList.get(position).getPlayType()==1){
				mDownLoad.setVisibility(View.GONE);
			}else {
				mDownLoad.setVisibility(View.VISIBLE);
			}
			mView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			mSmatter_lly.setVisibility(View.VISIBLE);
			mIsKnow_lly.setVisibility(View.VISIBLE);

			// Sets the background color before the empty check, so an empty subject that shows the
			// placeholder text gets no color change.
			String subject = mList.get(position).getmSubject().toString();
			setSubject(subject);
			if (!StringUtils.isEmpty(subject)) {
				mSubject.setText("" + subject);
			}else{
				mSubject.setText("暂无");
			}
			mChapter.setText("" + mList.get(position).getChapter());

			String createtime = mList.get(position).getmDate();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The creation time must be a numeric string of milliseconds; a non-numeric value
			// makes parseLong throw NumberFormatException. It is printed in the device's default
			// time zone.
			long sysTime = Long.parseLong(createtime);
			String time = formatter.format(sysTime);
			mDate.setText("" + time);

			mAuthor.setText(mContext.getString(R.string.promulgator) + mList.get(position).getmAuthor());

			mPlayCount.setText(mList.get(position).getmPlayCount() + "次");

			mMcvLength.setText("" + mList.get(position).getmMcvLength());
			int commentNum = mList.get(position).getmComment();

			mComment.setText(commentNum + "", commentNum + "", commentNum + "", commentNum + "", commentNum + "", commentNum + "");
			// Listeners are attached again on each bind; they all point to this holder, so clicks
			// use whatever mPostion holds at click time.
			initListener();

			if(!StringUtils.isEmpty(mList.get(position).getThumbpath())) {
				// Only the exact string "false" counts as present; any other value, including
				// "true", shows the deleted layout and blocks the actions in onClick.
				if (mList.get(mPostion).getIsDelete().equals("false")) {
					ImageLoader.getInstance().displayImage(mList.get(position).getThumbpath(),
							mMcvCover, StudyCenterApplication.getMcvDisplayOption());

					mMcvCover.setVisibility(View.VISIBLE);
					mView.findViewById(R.id.micro_lecture_delete_layout).setVisibility(View.GONE);
					mPause_btn.setVisibility(View.VISIBLE);
					isdelete = false;

				}else {
					//显示删除图标
					mView.findViewById(R.id.micro_lecture_delete_layout).setVisibility(View.VISIBLE);
					mPause_btn.setVisibility(View.GONE);
					isdelete = true;
				}
			}else{
				// Without a thumbnail path the bundled default picture is loaded through the image
				// loader's drawable scheme, and the lesson is treated as present.
				ImageLoader.getInstance().displayImage("drawable://"
								+ R.drawable.default_subject, mMcvCover,
								StudyCenterApplication.getDisplayOption(), null);
				mMcvCover.setVisibility(View.VISIBLE);
				mView.findViewById(R.id.micro_lecture_delete_layout).setVisibility(View.GONE);
				mPause_btn.setVisibility(View.VISIBLE);
				isdelete = false;
			}

		}






		private void initListener() {
			mcv_rrl.setOnClickListener(this);

			mIsKnow_lly.setOnClickListener(this);
			mSmatter_lly.setOnClickListener(this);

			mComment.setOnClickListener(this);
			mDownLoad.setOnClickListener(this);
			mCollect.setOnClickListener(this);
			mLike.setOnClickListener(this);

			// The collect button is forced checked and disabled on every row, and the comment
			// button is disabled, so neither reflects per-lesson state here.
			mCollect.setCheck(true);
			mCollect.setEnabled(false);
			mComment.setEnabled(false);

		}
		
		public View getView() {
			return mView;
		}

		

		/**
		 * Fills the tag label, download count, like state and like and collect counts from the
		 * model; counts of zero or less show as empty text.
		 */
		private void init(int position) {
			String tag = mList.get(position).getmTags();

			if (mList.get(position).getmTags().equals("")) {
				mLabel.setVisibility(View.GONE);
			}

			// Splitting an empty string yields one empty element; a value of only commas yields
			// none, which shows no tag. For "a,b" the label reads " a".
			String[] tags = tag.split(",");
			mLabel.setText(tags.length > 0 ? " "+tags[0] : "");
			
			// This download text is overwritten below by the count-or-empty rule.
			String downNum = String.valueOf(mList.get(position).getmDownNum());
			mDown_tv.setText(downNum);
			if(mList.get(position).getIsLike()){
				mLike.setCheck(true);
			}else {
				mLike.setCheck(false);
			}
			
			if(mList.get(position).getmLikeNum()>0){
				mLikeNum.setText(String.valueOf(mList.get(position).getmLikeNum()));
			}else {
				mLikeNum.setText("");
			}
			
			if(mList.get(position).getmCollectNum()>0){
				mCollectNum.setText(String.valueOf(mList.get(position).getmCollectNum()));
			}else {
				mCollectNum.setText("");
			}
			
			if(mList.get(position).getmDownNum()>0){
				mDown_tv.setText(String.valueOf(mList.get(position).getmDownNum()));
			}else {
				mDown_tv.setText("");
			}
			
		}

		/**
		 * Used when a deleted lesson is clicked: unchecks and disables like and both understand
		 * buttons.
		 */
		private void checkButtonStatu(){
			mIsKnow_lly.setCheck(false);
			mSmatter_lly.setCheck(false);
			mLike.setCheck(false);

			mIsKnow_lly.setEnabled(false);
			mSmatter_lly.setEnabled(false);
			mLike.setEnabled(false);
		}
		
		@Override
		public void onClick(View v) {
			// Each branch acts on mPostion, the lesson currently bound, not on the position the
			// row was built for.
			if (v.getId() == R.id.mcv_rrl) {
				if(!isdelete) {
					mInterfaces.checkPayMcv(mPostion);
					// Marks the lesson as viewed locally, which unlocks the understand buttons
					// below without waiting for the server.
					mList.get(mPostion).setmIsViewed(true);
				}else {
					toastShow("微课已删除");
					checkButtonStatu();
				}

			}else if (v.getId() == R.id.download_ll) {
				if(!isdelete) {
					mInterfaces.downLoadMcv(mPostion);
					// Shows the model's count plus one but leaves the model unchanged, so the next
					// bind shows the stored count again; for a stored 4 the row shows 5 until
					// rebound.
					String downNum = String.valueOf(mList.get(mPostion).getmDownNum() + 1);
					mDown_tv.setText(downNum);
				}else {
					toastShow("微课已删除");
					checkButtonStatu();
				}
			}else if(v.getId() == R.id.collect_lly){
				// Gives a fixed message whatever the lesson's state.
				toastShow("已经收藏过啦");
				
			}else if(v.getId() == R.id.like_lly){
				if(!isdelete) {
					praiseClick(mPostion);
				}else {
					toastShow("微课已删除");
					checkButtonStatu();
				}
			}else if(v.getId() ==  R.id.IsKnow_lly){
				if(!isdelete) {
					// The understand buttons need the viewed flag, set by playing the lesson or by
					// the server's study status in changeUnderStand.
					if(mList.get(mPostion).ismIsViewed()){//观看过
						newCheckState(5,mPostion);
					}else{
						// An unviewed lesson cannot be marked, so any check the press left on
						// either button is cleared.
						lockUnderStand();
						toastShow("对不起,还未观看过微课");
					}
				}else {
					toastShow("微课已删除");
					checkButtonStatu();
				}
			}else if(v.getId() ==  R.id.smatter_lly){
				if(!isdelete){
					if(mList.get(mPostion).ismIsViewed()){//观看过
						newCheckState(6,mPostion);
					}else{
						lockUnderStand();
						toastShow("对不起,还未观看过微课");
					}
				}else {
					toastShow("微课已删除");
					checkButtonStatu();
				}
			}

			
			
		}

		/**
		 * 查询是否点赞过及学习状态
		 * @param position 微课位置
		 */
		private void isCollected(final int position) {
			// Sends userId, lessonDynamicId and lessonId; on success the reply's study status is
			// stored in the model first, then message 2 (liked) or 1 (not liked) is posted with
			// the position.
			String urlPath = UrlFactoryEx.isCollectPraiseLesson();
			RequestParams params = new RequestParams();
			String userId = GlobalVariables.getCurrentUserInfo().getUserId();
			params.put("userId", userId);
			String lessonDynamicId = mList.get(position).getLessondynamicid();
			params.put("lessonDynamicId", lessonDynamicId);
			String lessonId = mList.get(position).getMcvID() + "";
			params.put("lessonId", lessonId);
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, urlPath, new HomeworkHttpHandler.HttpCallBack() {
				@Override
				public void success(String result) {
					// A reply that is not ok posts no message, leaving the like and understand
					// buttons as they were set during binding.
					ReturnTypePraiseCollect type = CommentsJsonParse.getJsonParsePraiseCollect(result);
					if (type.isOk()) {
						mIsPraise = type.getData().isPraise();
						mList.get(position).setmStudystatus(type.getData().getUnderstandtype());
						if(mIsPraise ){
							myHandler.obtainMessage(2, position, 0).sendToTarget();
						}else {
							myHandler.obtainMessage(1, position, 0).sendToTarget();
						}
					}
				}
				@Override
				public void fail(String result) {
					// A failed query is treated like "not liked", so the like button is enabled
					// and the stored study status is applied.
					myHandler.obtainMessage(1, position, 0).sendToTarget();

				}
			});
		}
		
		/**
		 * 点赞点击事件
		 * @param poaition 微课位置
		 */
		private void praiseClick(final int poaition){
			
			// Posts a like for the lesson at poaition; a success is marked on screen right away
			// only if the row still shows that lesson, and the count update goes through message
			// 3.
			String urlPath = UrlFactoryEx.praiseCollectLesson();
			RequestParams params = new RequestParams();
			
			String userId = GlobalVariables.getCurrentUserInfo().getUserId();
			params.put("userId", userId);
			String type = "3";
			params.put("type", type);
			String lessonDynamicId = mList.get(poaition).getLessondynamicid();
			params.put("lessonDynamicId", lessonDynamicId);
			String lessonId = mList.get(poaition).getMcvID()+"";
			params.put("lessonId", lessonId);
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, urlPath, new HomeworkHttpHandler.HttpCallBack() {
				@Override
				public void success(String result) {
					ReturnType type = CommentsJsonParse.getJsonParse(result);
					// A code that is not a number makes parseInt throw NumberFormatException
					// inside the callback.
					int code = Integer.parseInt(type.getCode());
					if(code == 1) {
						toastShow("点赞成功");
						if (poaition == mPostion) {
							mLike.setCheck(true);
							mLike.setEnabled(false);
						}
						myHandler.obtainMessage(3, poaition, 0).sendToTarget();
					}else {
						toastShow("点赞失败");
					}
				}
				
				@Override
				public void fail(String result) {
					toastShow("点赞失败");
				}
			});
		}


		/**
		 * Sends the chosen state (5 for understood, 6 for not understood) as type; on success
		 * state 5 posts message 4 and state 6 posts message 5, which store study status 1 and 2.
		 */
		private void newCheckState(final int state,final int clickPostiton) {
			RequestParams params = new RequestParams();
			params.put("userId",GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("lessonId",""+mList.get(clickPostiton).getMcvID());
			// The same user id is sent both as userId and as safeid.
			params.put("safeid",GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("lessonDynamicId",mList.get(clickPostiton).getLessondynamicid());
			params.put("type",String.valueOf(state));


			AsyHttpHandlerHelper.getInstance().sendRequestUrl(
					params,
					UrlFactoryEx.newSaveStudyStatu(), new AsyHttpHandlerHelper.HttpCallBack() {
						@Override
						public void success(String result) {
							int code = CommonJsonParse.getRequestCode(result);
							if (code!=1) {
								Toast.makeText(mContext,
										"设置失败,请重试", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(mContext,
										"设置成功", Toast.LENGTH_SHORT).show();
								if(state == 5) {
									myHandler.obtainMessage(4, clickPostiton, 0).sendToTarget();
								}else if(state == 6){
									myHandler.obtainMessage(5, clickPostiton, 0).sendToTarget();
								}
							}
						}

						@Override
						public void fail(String result) {
							Toast.makeText(mContext, "设置失败，请重试",Toast.LENGTH_SHORT).show();
						}
					}
			);
		}

		/**
		 * Created on the thread that builds the row, so its messages are handled on that thread's
		 * looper. Every case first compares arg1 with mPostion so that replies for a lesson the
		 * row no longer shows never change the widgets.
		 */
		private Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						// Message 1: the lesson is not liked or the query failed.
						if (msg.arg1 != mPostion) {
							break;
						}
						mIsPraise = false;
						mLike.setEnabled(true);
						changeUnderStand();
						break;
					case 2:
						if (msg.arg1 != mPostion) {
							break;
						}
						mLike.setCheck(true);
						mLike.setEnabled(false);
						changeUnderStand();
						// An empty count becomes "0"; for any other value the text is parsed and
						// written back unchanged.
						if(mLikeNum.getText().toString().equals("")){
							mLikeNum.setText("0");
						}
						int likeNum = Integer.parseInt(mLikeNum.getText().toString());
						mLikeNum.setText(likeNum+"");
						break;
					case 3:
						if (msg.arg1 != mPostion) {
							// The row now shows another lesson, so only the stored like count is
							// raised and a refresh is posted.
							mList.get(msg.arg1).setmLikeNum(mList.get(msg.arg1).getmLikeNum()+1);
							EventBus.getDefault().post(1, "refresh");
							break;
						}
						mLike.setCheck(true);
						mLike.setEnabled(false);
						if(mLikeNum.getText().toString().equals("")){
							mLikeNum.setText("0");
						}
						// Raises both the model count and the shown count; a shown empty text
						// becomes "0" first and then "1".
						mList.get(mPostion).setmLikeNum(mList.get(mPostion).getmLikeNum()+1);
						int like = Integer.parseInt(mLikeNum.getText().toString());
						mLikeNum.setText(like+1 + "");
						EventBus.getDefault().post(1, "refresh");
						break;
					case 4:
						// Messages 4 and 5 store status 1 or 2 and the viewed flag; on a recycled
						// row only the model changes.
						if (msg.arg1 != mPostion) {
							mList.get(msg.arg1).setmIsViewed(true);
							EventBus.getDefault().post(1, "refresh");
							mList.get(msg.arg1).setmStudystatus(1);
							break;
						}
						// Understood is checked and locked while not understood stays available,
						// the same layout changeUnderStand gives status 1.
						mIsKnow_lly.setCheck(true);
						mIsKnow_lly.setEnabled(false);

						mSmatter_lly.setCheck(false);
						mSmatter_lly.setEnabled(true);
						mList.get(mPostion).setmIsViewed(true);
						EventBus.getDefault().post(1, "refresh");//通知刷新

						mList.get(mPostion).setmStudystatus(1);
						break;
					case 5:
						if (msg.arg1 != mPostion) {
							mList.get(msg.arg1).setmIsViewed(true);
							EventBus.getDefault().post(1, "refresh");
							mList.get(msg.arg1).setmStudystatus(2);
							break;
						}
						mIsKnow_lly.setCheck(false);
						mIsKnow_lly.setEnabled(true);

						mSmatter_lly.setCheck(true);
						mSmatter_lly.setEnabled(false);
						mList.get(mPostion).setmIsViewed(true);//这时候微课就是被观看过的就将微课的观看属性置为真
						EventBus.getDefault().post(1, "refresh");//通知刷新
						//这里面就需要记录当前的值
						mList.get(mPostion).setmStudystatus(2);
						break;
					default:
						break;
				}
			}
		};

		private void toastShow(String msg) {
			ToastUtil.showShort(mContext,msg );
		}

		/**
		 * 清除我知道和没听懂的选中状态
		 */
		private void lockUnderStand(){
			mSmatter_lly.setCheck(false);
			mIsKnow_lly.setCheck(false);
		}

		/**
		 * 设置学科颜色
		 * @param subject
		 */
		private void setSubject(String subject) {
			// Compares with localized subject names; a subject matching none keeps the background
			// the view already had, which on a recycled row is the earlier lesson's color.
			if (subject.equals(mContext.getString(R.string.math))) {
				mSubject.setBackgroundColor(Color.parseColor("#8fc31f"));
			}else if (subject.equals(mContext.getString(R.string.Chinese))) {
				mSubject.setBackgroundColor(Color.parseColor("#ff8533"));
			}else if (subject.equals(mContext.getString(R.string.physics))) {
				mSubject.setBackgroundColor(Color.parseColor("#37acf4"));
			}else if (subject.equals(mContext.getString(R.string.biology))) {
				mSubject.setBackgroundColor(Color.parseColor("#fe525d"));
			}else if (subject.equals(mContext.getString(R.string.English))) {
				mSubject.setBackgroundColor(Color.parseColor("#1ec18e"));
			}else if (subject.equals(mContext.getString(R.string.chemistry))) {
				mSubject.setBackgroundColor(Color.parseColor("#33bfda"));
			}else if (subject.equals(mContext.getString(R.string.history))) {
				mSubject.setBackgroundColor(Color.parseColor("#aaaaaa"));
			}else if (subject.equals(mContext.getString(R.string.political))) {
				mSubject.setBackgroundColor(Color.parseColor("#ea68a2"));
			}else if (subject.equals(mContext.getString(R.string.geography))) {
				mSubject.setBackgroundColor(Color.parseColor("#04b10f"));
			}
			
		}


		/**
		 * 根据服务器返回的值确定用户的状态显示
		 */
		private void changeUnderStand(){
			// Status 1 maps to understood and 2 to not understood, both also marking the lesson
			// viewed; any other value clears both buttons and the viewed flag.
			if (mList.get(mPostion).getmStudystatus() == 1) {
				mIsKnow_lly.setCheck(true);
				mIsKnow_lly.setEnabled(false);

				mSmatter_lly.setCheck(false);
				mSmatter_lly.setEnabled(true);
				//设置为观看过了
				mList.get(mPostion).setmIsViewed(true);
			}else if(mList.get(mPostion).getmStudystatus() == 2){
				mIsKnow_lly.setCheck(false);
				mIsKnow_lly.setEnabled(true);

				mSmatter_lly.setCheck(true);
				mSmatter_lly.setEnabled(false);
				mList.get(mPostion).setmIsViewed(true);
			}else {
				mIsKnow_lly.setCheck(false);
				mIsKnow_lly.setEnabled(true);

				mSmatter_lly.setCheck(false);
				mSmatter_lly.setEnabled(true);
				mList.get(mPostion).setmIsViewed(false);
			}
		}
	}

}
