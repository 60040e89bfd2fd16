/*
 * Binds a list of McvListInfo video records to list rows and turns taps on a row into interface
 * callbacks or server requests. Each row view carries a McvListView holder in its tag: getView
 * creates one for a new row or rebinds a recycled one, and the holder keeps its current position
 * in mPostion for its click handler. Play, comment and download taps go to the McvListInterfaces
 * given to the constructor. Like and collect change the record and the row at once, are then sent
 * through HomeworkHttpHandler, and are rolled back if the request fails or its code is not 1.
 * Study-state marks are shown only after the server accepts them.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.HttpCallBack;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.interfaces.McvListInterfaces;
import com.iflytek.studenthomework.model.McvListInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/***
 * 
 * @类功能描述: 视频适配器
 * 
 */
public class McvListAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Starts empty so getCount is 0 before setData. setData stores the caller's list object
	 * itself, so the like, collect and study handlers change the caller's records in place, and a
	 * null list makes getCount throw.
	 */
	private List<McvListInfo> mList = new ArrayList<McvListInfo>();
	/**
	 * Receives row positions for play, comment and download taps.
	 */
	public McvListInterfaces mInterfaces = null;

	public McvListAdapter(Context context, McvListInterfaces interfaces) {
		mContext = context;
		mInterfaces = interfaces;
	}

	/**
	 * Does not notify observers; the list redraws only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(List<McvListInfo> mcvListInfo) {
		mList = mcvListInfo;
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row gets a holder that inflates and binds it. A recycled row already holds its
		// holder in the tag, set in the McvListView constructor, and is rebound to the new
		// position.
		if (convertView == null) {
			McvListView mcvListView = new McvListView(mContext, position);
			convertView = mcvListView.getView();
		} else {
			McvListView mcvListView = (McvListView) convertView.getTag();
			mcvListView.setPosition(position);
		}
		return convertView;
	}

	/**
	 * Holder for one inflated row that also acts as the click listener for its buttons.
	 * setPosition rebinds every child to mList.get(pos), and mPostion (-1 until the first bind)
	 * tells handlers and request callbacks which record the row currently shows.
	 */
	class McvListView implements OnClickListener {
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
		private int mPostion = -1;
		private LinearLayout mDownLoad;
		private TextView mDown_tv;
		private ImageTextContentImageButton mIsKnow_lly;// 是否搞懂
		private ImageTextContentImageButton mSmatter_lly;// 是否高手
		private ImageTextContentImageButton mCollect;
		private ImageTextContentImageButton mLike;
		private TextView mLikeNum;
		private TextView mCollectNum;

		public McvListView(Context context, int position)
		{
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.mcv_listview_item, null);
			mView.setTag(this);
			// With an empty list there is no record to bind, so the row stays blank and mPostion
			// stays -1.
			if (mList.size() > 0) {
				setPosition(position);
			}

		}

		/**
		 * Child views are looked up again on every bind, then filled from the record; init needs
		 * mLabel, mDown_tv, mCollect, mLike and the count views, so they are found before it runs.
		 */
		public void setPosition(int pos) {
			mSubject = (TextView) mView.findViewById(R.id.mcv_subject);
			mChapter = (TextView) mView.findViewById(R.id.mcv_chapter);
			mDate = (TextView) mView.findViewById(R.id.mcv_date);
			mAuthor = (TextView) mView.findViewById(R.id.author);
			mPlayCount = (TextView) mView.findViewById(R.id.play_count);
			mMcvLength = (TextView) mView.findViewById(R.id.mcv_length);
			mLabel = (TextView) mView.findViewById(R.id.lable_bq);
			// Reset to visible because this recycled row may have been hidden for an earlier item
			// without tags; init hides it again if this item's tags are empty.
			mLabel.setVisibility(View.VISIBLE);
			mDown_tv = (TextView) mView.findViewById(R.id.mcv_down_tv);
			mMcvCover = (ImageView) mView.findViewById(R.id.mcv_cover);
			mDownLoad = (LinearLayout) mView.findViewById(R.id.download_ll);
			mCollect = (ImageTextContentImageButton) mView
					.findViewById(R.id.collect_lly);
			mLike = (ImageTextContentImageButton) mView
					.findViewById(R.id.like_lly);
			mLikeNum = (TextView) mView.findViewById(R.id.like_tv);
			mCollectNum = (TextView) mView.findViewById(R.id.collect_tv);
			init(pos);
			mComment = (ImageTextContentImageButton) mView
					.findViewById(R.id.comment);
			// Placeholder shown until ImageLoader finishes, so a recycled row does not keep the
			// previous item's cover meanwhile.
			mMcvCover.setImageResource(R.drawable.loading);
			// 跳转页面透明按钮
			RelativeLayout mcv_rrl = (RelativeLayout) mView
					.findViewById(R.id.mcv_rrl);
             // 收藏，点赞，下载，是否搞懂，是否高手，缩略图显示
			mIsKnow_lly = (ImageTextContentImageButton) mView
					.findViewById(R.id.IsKnow_lly);
			mSmatter_lly = (ImageTextContentImageButton) mView
					.findViewById(R.id.smatter_lly);
			RelativeLayout mcvInfoRly = (RelativeLayout) mView
					.findViewById(R.id.mcv_info_rly);
			// Alpha ranges 0–255, so 100 leaves the info strip's background about 39% opaque.
			mcvInfoRly.getBackground().setAlpha(100);

			// 类型一的视频列表中没有下载模块
			if (mList.get(pos).getPlayType() == 1) {
				mView.findViewById(R.id.line).setVisibility(View.GONE);
				mIsKnow_lly.setVisibility(View.GONE);
				mSmatter_lly.setVisibility(View.GONE);
				mDownLoad.setVisibility(View.GONE);
			} else {
                // 其他类型的视频列表有下载模块
				mView.findViewById(R.id.line).setVisibility(View.VISIBLE);
				mSmatter_lly.setVisibility(View.VISIBLE);
				mIsKnow_lly.setVisibility(View.VISIBLE);
				mDownLoad.setVisibility(View.VISIBLE);
				// 显示是否搞懂，是否高手
				checkButtonStatu(mList.get(pos).getStudystatus());
			}

			// The subject text is compared with the localized subject strings; only one of these
			// nine matches sets a background colour.
			int subject = Color.TRANSPARENT;
			String mSub = mList.get(pos).getmSubject().toString();
			if (mSub.equals(mContext.getString(R.string.math))) {
				subject = Color.parseColor("#8fc31f");
				mSubject.setBackgroundColor(subject);

			} else if (mSub.equals(mContext.getString(R.string.Chinese))) {
				subject = Color.parseColor("#ff8533");
				mSubject.setBackgroundColor(subject);

			} else if (mSub.equals(mContext.getString(R.string.physics))) {
				subject = Color.parseColor("#37acf4");
				mSubject.setBackgroundColor(subject);
			} else if (mSub.equals(mContext.getString(R.string.biology))) {
				subject = Color.parseColor("#fe525d");
				mSubject.setBackgroundColor(subject);

			} else if (mSub.equals(mContext.getString(R.string.English))) {
				subject = Color.parseColor("#1ec18e");
				mSubject.setBackgroundColor(subject);

			} else if (mSub.equals(mContext.getString(R.string.chemistry))) {
				subject = Color.parseColor("#33bfda");
				mSubject.setBackgroundColor(subject);

			} else if (mSub.equals(mContext.getString(R.string.history))) {
				subject = Color.parseColor("#aaaaaa");
				mSubject.setBackgroundColor(subject);

			} else if (mSub.equals(mContext.getString(R.string.political))) {
				subject = Color.parseColor("#ea68a2");
				mSubject.setBackgroundColor(subject);

			} else if (mSub.equals(mContext.getString(R.string.geography))) {
				subject = Color.parseColor("#04b10f");
				mSubject.setBackgroundColor(subject);
			}
			mSubject.setText("" + mSub);
			mChapter.setText("" + mList.get(pos).getChapter());
			String createtime = mList.get(pos).getmDate();

			// The record's date is epoch milliseconds as text, formatted in the device time zone;
			// for example "0" in UTC becomes "1970-01-01 00:00". Text that is not a number makes
			// parseLong throw NumberFormatException.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			long lcc = Long.parseLong(createtime);
			String time = formatter.format(lcc);

			mDate.setText("" + time);
			mAuthor.setText(mContext.getString(R.string.promulgator)
					+ mList.get(pos).getmAuthor());
			mPlayCount.setText(mList.get(pos).getmPlayCount() + "次");
			mMcvLength.setText("" + mList.get(pos).getmMcvLength());
			int comment = mList.get(pos).getmComment();
			mComment.setText("" + comment, "" + comment, "" + comment, ""
					+ comment, "" + comment, "" + comment);
			// Every clickable part shares this holder as listener; onClick tells them apart by
			// view id.
			mcv_rrl.setOnClickListener(this);
			mIsKnow_lly.setOnClickListener(this);
			mSmatter_lly.setOnClickListener(this);
			mComment.setOnClickListener(this);
			mDownLoad.setOnClickListener(this);
			mCollect.setOnClickListener(this);
			mLike.setOnClickListener(this);
			// 显示缩略图
			ImageLoader.getInstance().displayImage(
					mList.get(pos).getThumbpath(), mMcvCover,
					StudentHomeworkApplication.getDisplayOption());

			// Set last, after the row shows the new record; callbacks compare against it to check
			// the row still shows the record they changed.
			mPostion = pos;

		}

		public View getView() {
			return mView;
		}

		/**
		 * 
		 * @函数功能描述: 视频左上角显示的标签
		 * @输入参数：pos
		 */
		private void init(int pos) {
			// Tags are comma separated and only the first is shown, with a leading space:
			// "algebra,function" shows " algebra". An empty tag string splits to one empty
			// element, so the hidden label gets " ".
			String tag = mList.get(pos).getmTags();
			if (mList.get(pos).getmTags().equals("")) {
				mLabel.setVisibility(View.GONE);
			}
			String[] tags = tag.split(",");
			mLabel.setText(tags.length > 0 ? " " + tags[0] : "");
			// 显示下载数量
			String downNum = String.valueOf(mList.get(pos).getmDownNum());
			mDown_tv.setText(downNum);
			// 根据 状态改变收藏按钮状态
			if (mList.get(pos).getIsCollect()) {
				mCollect.setCheck(true);
			} else {
				mCollect.setCheck(false);
			}
			// 根据 状态改变点赞按钮状态
			if (mList.get(pos).getIsLike()) {
				mLike.setCheck(true);
			} else {
				mLike.setCheck(false);
			}
			// 显示点赞数量
			if (mList.get(pos).getmLikeNum() > 0) {
				mLikeNum.setText(String.valueOf(mList.get(pos).getmLikeNum()));
			} else {
				mLikeNum.setText("");
			}
			// 显示收藏数量
			if (mList.get(pos).getmCollectNum() > 0) {
				mCollectNum.setText(String.valueOf(mList.get(pos)
						.getmCollectNum()));
			} else {
				mCollectNum.setText("");
			}
			// 显示下载数量
			if (mList.get(pos).getmDownNum() > 0) {
				mDown_tv.setText(String.valueOf(mList.get(pos).getmDownNum()));
			} else {
				mDown_tv.setText("");
			}
		}

		/**
		 * 
		 * @函数功能描述: 检查是否点过"搞懂，高手"
		 * 
		 * @输入参数：status
		 */
		private void checkButtonStatu(int status) {
			// 0 clears both marks, 1 checks "understood", 2 checks "mastered". Any other value
			// leaves both buttons as they were.
			switch (status) {
			case 0:
				// 未学习
				mIsKnow_lly.setCheck(false);
				mSmatter_lly.setCheck(false);
				break;

			case 1:
				// 学习过
				mIsKnow_lly.setCheck(true);
				mSmatter_lly.setCheck(false);
				break;

			case 2:
				// 会了
				mIsKnow_lly.setCheck(false);
				mSmatter_lly.setCheck(true);
				break;

			default:
				break;
			}

		}

		@Override
		public void onClick(View v) {
			// Every branch acts on mPostion, the position this row was last bound to, not the
			// position it had when created.
			switch (v.getId()) {
			case R.id.mcv_rrl:
				mInterfaces.checkPayMcv(mPostion);
				break;
			case R.id.IsKnow_lly:
				// 搞懂了
				checkIsKnow(mPostion);
				break;
			case R.id.smatter_lly:
				// 都会了
				checkSmatter(mPostion);
				break;
			case R.id.comment:
				// 评论
				mInterfaces.checkComment(mPostion);
				break;
			case R.id.download_ll:
				// The row shows the download count plus one without storing it in the record, so a
				// later rebind shows the record's count again. The request below also saves study
				// status 1, which lets the understood and mastered taps through afterwards.
				mInterfaces.downLoadMcv(mPostion);
				String downNum = String.valueOf(mList.get(mPostion)
						.getmDownNum() + 1);
				mDown_tv.setText(downNum);
				String userid = GlobalVariables.getCurrentUserInfo()
						.getUserId();
				String lessonId = String
						.valueOf(mList.get(mPostion).getMcvID());
				int status = 1;
				savaStudyStatus(userid, lessonId, status, mPostion);
				break;

			// 点赞
			case R.id.like_lly:
				checkIsLike(mPostion);
				break;
			// 收藏
			case R.id.collect_lly:
				checkIsCollect(mPostion);
				break;
			default:
				break;
			}

		}

		/*
		 * 点赞 setIsLike 是否点赞 setmLikeNum 点赞加一减一
		 */
		public void checkIsLike(int position) {
			// Optimistic toggle: the flag and count change first, for example liked with 3 becomes
			// unliked with 2, and 1 becomes 0 with empty text. The button stays unclickable until
			// the request's callback, so a second tap cannot start another toggle meanwhile.
			// setLiveRequest reads the already flipped flag.
			if (mList.get(position).getIsLike()) {
				mList.get(position).setIsLike(false);
				int num = mList.get(position).getmLikeNum() - 1;
				mList.get(position).setmLikeNum(num);
				if (num < 1) {
					mLikeNum.setText("");
				} else {
					mLikeNum.setText(String.valueOf(num));
				}
			} else {
				mList.get(position).setIsLike(true);
				int num = mList.get(position).getmLikeNum() + 1;
				mList.get(position).setmLikeNum(num);
				mLikeNum.setText(String.valueOf(num));
			}
			mLike.setClickable(false);
			setLiveRequest(position);
		}

		/*
		 * 收藏 setIsCollect 是否收藏 setmCollectNum 收藏加一减一
		 */
		public void checkIsCollect(int position) {
			// Same optimistic toggle as checkIsLike, for collect: the flag and count flip here,
			// the button is locked, and setCollectRequest sends the new state.
			if (mList.get(position).getIsCollect()) {
				mList.get(position).setIsCollect(false);
				int num = mList.get(position).getmCollectNum() - 1;
				mList.get(position).setmCollectNum(num);
				if (num < 1) {
					mCollectNum.setText("");
				} else {
					mCollectNum.setText(String.valueOf(num));
				}
			} else {
				mList.get(position).setIsCollect(true);
				int num = mList.get(position).getmCollectNum() + 1;
				mList.get(position).setmCollectNum(num);
				mCollectNum.setText(String.valueOf(num));
			}
			mCollect.setClickable(false);
			setCollectRequest(position);
		}

		/**
		 * 
		 * @函数功能描述: 判断是否搞懂 @输入参数：position
		 */
		public void checkIsKnow(int position) {
			// 0 未学习 1 学习过 2 都会了
			int status;
			// Any nonzero status passes, so a lesson marked 2 can be set back to 1. For status 0
			// both marks are cleared again, matching the unlearned state.
			if (mList.get(position).getStudystatus() != 0) {
				// 学习过，才能标记“已搞懂”
				String userid = GlobalVariables.getCurrentUserInfo()
						.getUserId();
				String lessonId = String
						.valueOf(mList.get(position).getMcvID());
				status = 1;
				savaStudyStatus(userid, lessonId, status, position);
			} else {
				mIsKnow_lly.setCheck(false);
				mSmatter_lly.setCheck(false);
				// 其他情况，需要先学习一次，再标记
				Toast.makeText(mContext, "请先学习微课", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 
		 * @函数功能描述: 都会了
		 * 
		 * @输入参数：position
		 */
		public void checkSmatter(int position) {

			// 0 未学习 1 学习过 2 都会了
			int status;
			// Same rule as checkIsKnow, but sends status 2.
			if (mList.get(position).getStudystatus() != 0) {
				// 学习过，才能标记“都会了”
				String userid = GlobalVariables.getCurrentUserInfo()
						.getUserId();
				String lessonId = String
						.valueOf(mList.get(position).getMcvID());
				status = 2;
				savaStudyStatus(userid, lessonId, status, position);
			} else {
				mIsKnow_lly.setCheck(false);
				mSmatter_lly.setCheck(false);
				// 其他情况，需要先学习一次，再标记
				Toast.makeText(mContext, "请先学习微课", Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * 
		 * @函数功能描述: "搞懂或高手"提交
		 */
		private void savaStudyStatus(String userid, String lessonId,
				final int status, final int postion) {
			// Nothing changes locally before the reply. On success the record is updated, and the
			// buttons are redrawn only if this holder still shows that position. On failure the
			// record keeps its old status.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("lessonId", lessonId);
			params.put("status", String.valueOf(status));
			HomeworkHttpHandler
					.getInstance()
					.sendRequestUrl(params, UrlFactoryEx.saveStudyStatus(),
							new HttpCallBack() {

								@Override
								public void success(String result) {
									// The list may have been replaced or shortened while the
									// request was running, so the index is checked before use.
									if (mList.size() > postion) {
										mList.get(postion).setStudystatus(
												status);
										if (mPostion == postion) {
											checkButtonStatu(status);
										}
									}
								}

								@Override
								public void fail(String result) {
									Toast.makeText(mContext, "设置失败，请重试",
											Toast.LENGTH_SHORT).show();
								}
							});

		}

		/**
		 * 
		 * @函数功能描述: 设置收藏的实现网络连接功能
		 * 
		 * @输入参数：position
		 */
		private void setCollectRequest(final int position) {
			// The record is captured now, so the rollback hits this record even if the row is
			// rebound to another item before the reply. flag "1" means the record is now
			// collected.
			final McvListInfo info = mList.get(position);
			RequestParams params = new RequestParams();
			params.put("lessonId",
					String.valueOf(mList.get(position).getMcvID()));
			params.put("userid", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			if (mList.get(position).getIsCollect()) {
				params.put("flag", "1");
			} else {
				params.put("flag", "0");
			}
			HomeworkHttpHandler.getInstance().sendRequestUrl(params,
					UrlFactoryEx.setCollect(), new HttpCallBack() {

						@Override
						public void success(String result) {
							mCollect.setClickable(true);
							// Any code other than 1 counts as failure and undoes the toggle the
							// same way a network failure does.
							int code = CommonJsonParse.getRequestCode(result);
							if (code != 1) {
								revertToggle(info, position, false);
								ToastUtil.showShort(
										NetworkUtils.getApplicationContext(),
										"收藏失败,请稍后再试");
							}
						}

						@Override
						public void fail(String result) {
							mCollect.setClickable(true);
							revertToggle(info, position, false);
							ToastUtil.showShort(
									NetworkUtils.getApplicationContext(),
									"收藏失败,请稍后再试");
						}
					});
		}

		/**
		 * 
		 * @函数功能描述: 设置点赞的实现网络连接功能
		 * 
		 * @输入参数：position
		 */
		private void setLiveRequest(final int position) {
			// Same flow as setCollectRequest, for likes: flag "1" means the record is now liked,
			// and failure calls revertToggle with isLike true.
			final McvListInfo info = mList.get(position);
			RequestParams params = new RequestParams();
			params.put("lessonId",
					String.valueOf(mList.get(position).getMcvID()));
			params.put("userid", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			if (mList.get(position).getIsLike()) {
				params.put("flag", "1");
			} else {
				params.put("flag", "0");
			}
			HomeworkHttpHandler.getInstance().sendRequestUrl(params,
					UrlFactoryEx.setLive(), new HttpCallBack() {

						@Override
						public void success(String result) {
							mLike.setClickable(true);
							int code = CommonJsonParse.getRequestCode(result);
							if (code != 1) {
								revertToggle(info, position, true);
								ToastUtil.showShort(
										NetworkUtils.getApplicationContext(),
										"点赞失败,请稍后再试");
							}
						}

						@Override
						public void fail(String result) {
							mLike.setClickable(true);
							revertToggle(info, position, true);
							ToastUtil.showShort(
									NetworkUtils.getApplicationContext(),
									"点赞失败,请稍后再试");
						}
					});
		}

		/**
		 * Flips the flag back and moves the count to match: a like that took 2 to 3 reverts to
		 * unliked with 3 - 1 = 2. The row is redrawn through init only if this holder still shows
		 * that position and the list still holds the same record object.
		 */
		private void revertToggle(McvListInfo info, int position, boolean isLike) {
			if (isLike) {
				info.setIsLike(!info.getIsLike());
				info.setmLikeNum(info.getmLikeNum() + (info.getIsLike() ? 1 : -1));
			} else {
				info.setIsCollect(!info.getIsCollect());
				info.setmCollectNum(info.getmCollectNum() + (info.getIsCollect() ? 1 : -1));
			}
			if (mPostion == position && mList.size() > position && mList.get(position) == info) {
				init(position);
			}
		}
	}
}
