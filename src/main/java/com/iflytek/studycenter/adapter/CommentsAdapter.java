/*
 * Shows a lesson's comments in a list, with a single placeholder row when there are none, and lets
 * the signed-in user delete their own comments. Pages of comments arrive through setCommentDetails
 * and are merged into one shared CommentModel, which getCount, getItem and getView all read. Each
 * row shows the author, emoji-parsed text, a relative date, the avatar and any nested replies. A
 * delete tap sends an HTTP request whose callback edits the shared list and posts a message to
 * MyHandler. On success MyHandler publishes a comment-count event; on failure it shows a toast and
 * restores the delete icon.
 */
package com.iflytek.studycenter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.common.StudyCenterApplication;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.helpers.EventBusType;
import com.iflytek.studycenter.model.CommentModel;
import com.iflytek.studycenter.model.OneComments;
import com.iflytek.studycenter.mycenter.McvDetailsActivity;
import com.iflytek.xrx.xeventbus.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommentsAdapter extends BaseAdapter {
	private Context mContext;
	private CommentModel mCommentDetails;
	/**
	 * Receives DEL_SUCCESS and DEL_FAIL messages from the delete callback, so the event post and
	 * the icon restore run on the handler's looper.
	 */
	private MyHandler myHandler;
	private static final int DEL_SUCCESS = 1;
	private static final int DEL_FAIL = 2;
	/**
	 * Read once in the constructor; compared with each comment's author to decide whether that row
	 * gets a delete icon.
	 */
	private String mStuId;
	private final LoadingView mLoadingView;

	/**
	 * 设置数据源方法
	 * @param commentDetails
	 */
	public void setCommentDetails(CommentModel commentDetails) {
		// The first non-empty page is adopted as the model, and later non-empty pages are appended
		// to its list. An empty or null incoming list changes nothing. getData() on the incoming
		// model is assumed non-null.
		if (commentDetails!=null) {
			if (mCommentDetails==null&&!CommonUtils.isEmpty(commentDetails.getData().getLessonCommentList())) {
				mCommentDetails=commentDetails;
			}else if (mCommentDetails!=null&&!CommonUtils.isEmpty(commentDetails.getData().getLessonCommentList())) {
				mCommentDetails.getData().getLessonCommentList().addAll(commentDetails.getData().getLessonCommentList());
			}
			// The refresh is skipped for an empty page, so a call that added no rows triggers no
			// redraw.
			if (mCommentDetails!=null&&!CommonUtils.isEmpty(commentDetails.getData().getLessonCommentList())) {
				notifyDataSetChanged();
			}
		}
	}
	/**
	 * After this, the next setCommentDetails starts a fresh model instead of appending. Nothing is
	 * redrawn here, so the old rows stay visible until the next notify.
	 */
	public void clearData(){
		mCommentDetails=null;
	}

	public Context getContext() {
		return mContext;
	}
	public void setContext(Context context) {
		this.mContext = context;
	}
	/**
	 * GlobalVariables must already hold a logged-in user, because the user id is read here.
	 */
	public CommentsAdapter(CommentModel commentDetails, Context context,LoadingView loadingView) {
		this.mCommentDetails = commentDetails;
		this.mContext = context;
		this.mStuId = GlobalVariables.getCurrentUserInfo().getUserId();
		mLoadingView = loadingView;
		this.myHandler = new MyHandler(context);
	}
	@Override
	public int getCount() {
		// Returns 1 rather than 0 when there is no data, so the list still draws one row, the
		// no-comment placeholder from getView.
		if (mCommentDetails==null||mCommentDetails.getData()==null||CommonUtils.isEmpty(mCommentDetails.getData().getLessonCommentList())) {
			return 1;
		}else {
			return this.mCommentDetails.getData().getLessonCommentList().size();
		}

	}

	@Override
	public Object getItem(int position) {
		if (mCommentDetails==null||mCommentDetails.getData()==null||CommonUtils.isEmpty(mCommentDetails.getData().getLessonCommentList())) {
			return null;
		}else {
			return mCommentDetails.getData().getLessonCommentList().get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// This is the same empty test as getCount, so the single placeholder row is always built
		// here.
		if (mCommentDetails==null||mCommentDetails.getData()==null||CommonUtils.isEmpty(mCommentDetails.getData().getLessonCommentList())) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.mcv_comments_nocomment, null);
			// The context must be a McvDetailsActivity, which receives touches on the placeholder.
			view.setOnTouchListener((McvDetailsActivity)getContext());
		}else {
			// Each row is inflated fresh and convertView is ignored, so reply views added later
			// never pile up on a reused row.
			final ViewHolder viewHolder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(R.layout.mcvitem_details_listviewitem, null);
			viewHolder.userHeader = (ImageView) view.findViewById(R.id.userheader);
			viewHolder.comment_author_name = (TextView) view.findViewById(R.id.commentor_name);
			viewHolder.comment_author_date = (TextView) view.findViewById(R.id.commentor_date);
			viewHolder.comment_author_content = (TextView) view.findViewById(R.id.commentor_content);
			viewHolder.response_re = (RelativeLayout) view.findViewById(R.id.response_re);
			viewHolder.receiver_content = (LinearLayout) view.findViewById(R.id.receiver_content);
			viewHolder.comment_icon = (ImageView) view.findViewById(R.id.comment_icon);
			viewHolder.commentDel_icon = (ImageView) view.findViewById(R.id.commentDel_icon);
			view.setTag(viewHolder);
			OneComments comment = mCommentDetails.getData().getLessonCommentList().get(position);
			setTimeAndResponse(comment,viewHolder);
		}
		return view;
	}

	/**
	 * 实现删除功能
	 * @param viewHolder
	 * @param commentId  删除对应评论的id
	 */
	private void showDel(final ViewHolder viewHolder, final String commentId,final String userId) {
		// comment_icon is hidden in both the owner and non-owner branches; only commentDel_icon
		// varies.
		viewHolder.comment_icon.setVisibility(View.GONE);
		viewHolder.commentDel_icon.setVisibility(View.VISIBLE);
		viewHolder.commentDel_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon is switched to a deleting image and disabled before the request, so
				// repeated taps cannot send duplicate deletes. A DEL_FAIL message turns it back
				// on.
				viewHolder.commentDel_icon.setBackgroundResource(R.drawable.deleting_icon);
				viewHolder.commentDel_icon.setEnabled(false);
				deleteComment(commentId, userId, viewHolder);
			}
		});
	}
	/**
	 * 设置评论时间
	 * @param comment
	 * @param viewHolder
	 */
	private void setTimeAndResponse(OneComments comment,ViewHolder viewHolder) {
		viewHolder.comment_author_name.setText(comment.getUserName());
		// Emoji codes in the text are converted into image spans before display.
		SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, comment.getComments());
		viewHolder.comment_author_content.setText(spannableString);

		matchDate(comment,viewHolder);

		ImageLoader.getInstance().displayImage(comment.getPhoto(), viewHolder.userHeader, StudyCenterApplication.getCircleImageOptions(),null);
		// Only the viewer's own comments get a delete icon, and the delete request is sent with
		// the viewer's id.
		if (comment.getUserId().equals(mStuId)) {
			showDel(viewHolder, comment.getId(), mStuId);
		}else {
			viewHolder.comment_icon.setVisibility(View.GONE);
			viewHolder.commentDel_icon.setVisibility(View.GONE);
		}

		// 判断是否有返回值
		List<OneComments> secondComments = comment.getScecondComments();
		isHaveResponse(viewHolder, secondComments);
	}
	private void matchDate(OneComments comment,final ViewHolder viewHolder){
		// addTime is parsed as epoch milliseconds and falls back to 0 if it cannot be parsed.
		long time = StringUtils.parseLong(comment.getAddTime(), 0);
		String time_day=CommonUtils.getStringDate(time, "yyyy年MM月dd日");
		String today_day=CommonUtils.getStringDate(TimeUtils.getNowTime(), "yyyy年MM月dd日");
		// "Yesterday" is found by formatting now minus 24 hours as a day string. A comment stamped
		// yesterday at 09:05 shows as "昨天 09:05", today's as "今天 HH:mm", and anything older shows
		// the full date and time.
		long yesterday_long=TimeUtils.getNowTime()-24*60*60*1000;
		String yesterday_day=CommonUtils.getStringDate(yesterday_long, "yyyy年MM月dd日");
		if (time_day.equals(today_day)) {
			viewHolder.comment_author_date.setText("今天 "+CommonUtils.getStringDate(time, "HH:mm"));
		}else if (time_day.equals(yesterday_day)) {
			viewHolder.comment_author_date.setText("昨天 "+CommonUtils.getStringDate(time, "HH:mm"));
		}else {
			viewHolder.comment_author_date.setText(CommonUtils.getStringDate(time, "yyyy年MM月dd日 HH:mm"));
		}
	}

	/**
	 * 判断是否有回复内容
	 * @param viewHolder
	 * @param secondComments
	 */
	private void isHaveResponse(ViewHolder viewHolder, List<OneComments> secondComments) {
		// Replies are appended by addResponseItem; with no replies the whole reply block is
		// hidden.
		if (CommonUtils.isEmpty(secondComments)) {
			viewHolder.response_re.setVisibility(View.GONE);
		} else {
			viewHolder.response_re.setVisibility(View.VISIBLE);
			viewHolder.receiver_content.setVisibility(View.VISIBLE);
			addResponseItem(secondComments, viewHolder);
		}
	}

	/**
	 * 实现删除评论功能
	 * @param commentId
	 * @param userId
	 * @param viewHolder
	 */
	private void deleteComment(final String commentId, final String userId, final ViewHolder viewHolder) {
		RequestParams params = new RequestParams();
		params.put("commentId", commentId);
		params.put("userId", userId);
		// safeid carries the same value as userId.
		params.put("safeid", userId);
		// The loading view is stopped in both success and fail, so it never stays on after the
		// request ends.
		mLoadingView.startLoadingView();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.deleteMcvComment(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				mLoadingView.stopLoadingView();
				int code = CommonJsonParse.getRequestCode(result);
				// Only server code 1 counts as success. Every model entry whose id matches is then
				// removed before the list is invalidated.
				if (code==1) {
					for (int i = 0; i < mCommentDetails.getData().getLessonCommentList().size(); i++) {
						if (mCommentDetails.getData().getLessonCommentList().get(i).getId().equals(commentId)) {
							mCommentDetails.getData().getLessonCommentList().remove(i);
						}
					}
					messageGenerate(DEL_SUCCESS, viewHolder);
					// The list is invalidated rather than just changed, so all rows, and the
					// placeholder if the list is now empty, are rebuilt.
					notifyDataSetInvalidated();
				}else {
					messageGenerate(DEL_FAIL, viewHolder);
				}
			}

			@Override
			public void fail(String result) {
				mLoadingView.stopLoadingView();
				messageGenerate(DEL_FAIL, viewHolder);
			}
		});
	}

	/**
	 * 添加返回内容
	 * @param secondList
	 * @param viewHolder
	 */
	private void addResponseItem(List<OneComments> secondList, ViewHolder viewHolder) {
		// Builds one reply row per second-level comment and adds it to this row's container. The
		// reply target shows as "我 :" when it is the current user.
		for (int i = 0; i < secondList.size(); i++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.mcv_secondcomments, null);
			((TextView) view.findViewById(R.id.myself)).setText(secondList.get(i).getUserName());
			if (GlobalVariables.getCurrentUserInfo().getUserId().equals(secondList.get(i).getReUserId())) {
				((TextView) view.findViewById(R.id.receiver)).setText("我 :");
			}else {
				((TextView) view.findViewById(R.id.receiver)).setText(secondList.get(i).getReUserName() + ":");
			}
			SpannableString spannableString = ParseEmojiMessage.getExpressionString(getContext(), secondList.get(i).getComments());
			((TextView) view.findViewById(R.id.receiver_content)).setText(spannableString );
			viewHolder.receiver_content.addView(view);
		}
	}

	class ViewHolder {
		private ImageView userHeader;
		private TextView comment_author_name;
		private TextView comment_author_date;
		private TextView comment_author_content;
		// 匹配response
		private RelativeLayout response_re;
		// 返回内容的linearLayout
		private LinearLayout receiver_content;
		private ImageView comment_icon;
		private ImageView commentDel_icon;
	}

	/**
	 * 用来回调handler
	 * @param count
	 */
	private void messageGenerate(Integer count,Object view) {
		// count becomes msg.what (DEL_SUCCESS or DEL_FAIL), and the ViewHolder travels in obj so
		// the failure branch can reach its delete icon.
		Message msg = new Message();
		msg.what = count;
		msg.obj = view;
		myHandler.sendMessage(msg);
	}

	/**
	 * Static, and holds the Context only weakly, so queued messages do not keep the screen alive.
	 * Messages that arrive after the Context has been collected are dropped.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<Context> mWeakReference;
		MyHandler(Context context){
			mWeakReference = new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			if (mWeakReference.get() == null) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// Publishes EventBusType(2) under the tag "isUpdateCommentsCount" so that subscribers
			// can refresh the comment count.
			case DEL_SUCCESS:
				EventBusType eventBusType = new EventBusType(2);
				EventBus.getDefault().post(eventBusType, "isUpdateCommentsCount");
				
				break;
			// Undoes the deleting state set in showDel: re-enables the icon and restores the
			// delete image so the user can retry.
			case DEL_FAIL:
				ToastUtil.showShort(mWeakReference.get(),"删除失败");
				((ViewHolder)msg.obj).commentDel_icon.setEnabled(true);
				((ViewHolder)msg.obj).commentDel_icon.setBackgroundResource(R.drawable.delete_comments);
				break;
			}
		}
	}

}
