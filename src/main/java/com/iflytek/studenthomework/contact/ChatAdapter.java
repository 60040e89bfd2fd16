/*
 * Binds a list of ChatInfo to chat rows, using a right-side layout for messages whose user id
 * equals the current user's id and a left-side layout for everyone else. Two view types keep
 * recycled rows on the matching side. Each row shows either emoji-parsed text or the first picture
 * with an upload spinner, plus a send time and an avatar. Tapping the picture or avatar opens
 * CheckPictureDialog, and the current user's failed messages show an icon that reports back
 * through SendFailInterfaces.
 */
package com.iflytek.studenthomework.contact;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private List<ChatInfo> mList = new ArrayList<ChatInfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	private SendFailInterfaces mInterfaces;
	
	public interface IMsgViewType {
		int IMVT_MY_MSG = 0;// 自己发送的
		int IMVT_TO_MSG = 1;// 收到的
	}

	public ChatAdapter(Context context,SendFailInterfaces interfaces) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mInterfaces = interfaces;
		
	}

	/**
	 * The list is kept by reference, not copied, so later changes to it change what getCount and
	 * getView read; a null list would fail in getCount.
	 */
	public void setData(List<ChatInfo> list) {
		this.mList = list;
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatInfo mInfo = mList.get(position);
		return mInfo.getUserid().equals(Director.getCurrentUserInfo().getUserId()) ? IMsgViewType.IMVT_MY_MSG
				: IMsgViewType.IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//动态设置显示的item样式，依据是否为自己的userId。
		final ChatInfo info = mList.get(position);
		ViewHolder holder;
		
		if (convertView == null) {
			if (info.getUserid().equals(Director.getCurrentUserInfo().getUserId()))
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			else
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			holder = new ViewHolder();
			holder.mAvator = (CircleProgressBar) convertView.findViewById(R.id.avator_menu);
			holder.mIvContent = (ImageView) convertView.findViewById(R.id.image_chatcontent);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.mTvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (info.getUserid().equals(Director.getCurrentUserInfo().getUserId())) {
			// The fail icon is looked up on every bind rather than when the holder is created, and
			// its visibility is set both ways because the row may be recycled.
			holder.mSendFail =(ImageView) convertView.findViewById(R.id.sendfail);
		    ImageLoader.getInstance().displayImage(Director.getCurrentUserInfo().getAvator(), holder.mAvator, StudentHomeworkApplication.getDisplayOption(), null);
			if(info.isSendFail()){
				holder.mSendFail.setVisibility(View.VISIBLE);
			}else{
				holder.mSendFail.setVisibility(View.GONE);
			}
			
			holder.mSendFail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item is read from mList at tap time using the captured index, so if the
					// list changes first, whatever now sits at that index is reported.
					mInterfaces.clickSendFail(mList.get(position),position);
				}
			});
		} else {
			TextView name = (TextView) convertView.findViewById(R.id.name);
			// Only a null name hides the label; an empty name still leaves it visible.
			if(info.getReuserName()!=null){
				name.setVisibility(View.VISIBLE);
				name.setText(info.getReuserName() + "");
			} else {
				name.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(info.getAvator(), holder.mAvator, StudentHomeworkApplication.getDisplayOption(), null);
		}
	
		// Time is formatted to minute precision, date first.
		String time = CommonUtilsEx.getStringDate(info.getTime(), "yyyy-MM-dd HH:mm");

		holder.mTvSendTime.setText(time);

		holder.mIvContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first picture is opened; with an empty list the tap does nothing.
				if (info.getPiclist().size() >= 1) {
					CheckPictureDialog dialog = new CheckPictureDialog(mContext);
					dialog.createDialog(info.getPiclist().get(0)).show();
				}
			}
		});

		holder.mAvator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckPictureDialog dialog = new CheckPictureDialog(mContext);
				// Own messages use the current user's avatar, matching the image loaded during
				// binding, rather than the avatar stored on the message.
				if (info.getUserid().equals(Director.getCurrentUserInfo().getUserId()))
					dialog.createDialog(Director.getCurrentUserInfo().getAvator()).show();
				else
					dialog.createDialog(info.getAvator()).show();
			}
		});

		// Both branches set every view's visibility because rows are recycled: a reused picture
		// row must hide its image and show text, and the reverse. The mProgressBar null checks
		// allow a layout without a spinner.
		if (info.getPiclist().size() <= 0) {
			if (holder.mProgressBar != null)
				holder.mProgressBar.setVisibility(View.GONE);

			holder.mIvContent.setVisibility(View.GONE);
			holder.mTvContent.setVisibility(View.VISIBLE);
			SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, info.getContent());
			holder.mTvContent.setText(spannableString);
		} else if (info.getPiclist().size() > 0) {
			// The spinner is shown while the message is marked as uploading and hidden otherwise.
			if (mList.get(position).isUpload() && holder.mProgressBar != null)
				holder.mProgressBar.setVisibility(View.VISIBLE);
			else if (!mList.get(position).isUpload() && holder.mProgressBar != null)
				holder.mProgressBar.setVisibility(View.GONE);
			holder.mIvContent.setVisibility(View.VISIBLE);
			holder.mTvContent.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(info.getPiclist().get(0), holder.mIvContent, StudentHomeworkApplication.getDisplayOption(), null);
		}
		return convertView;
	}

	class ViewHolder {
		public CircleProgressBar mAvator;
		public ImageView mIvContent;
		public ImageView mSendFail;
		public TextView mTvContent;
		public ProgressBar mProgressBar;
		public TextView mTvSendTime;
		public TextView mPicCount;
	}

	/**
	 * Implemented by the adapter's owner, which receives the failed message and its list index
	 * when the fail icon is tapped.
	 */
	interface SendFailInterfaces{
		public void clickSendFail(ChatInfo info,int position);
	}
}
