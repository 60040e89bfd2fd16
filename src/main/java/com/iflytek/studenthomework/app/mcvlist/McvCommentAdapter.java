/*
 * Shows a two-level list of comments, with top-level comments as groups and their replies as
 * children, for an expandable list view. It also lets the logged-in author delete their own
 * entries through a server call. The adapter holds the shared comment list. Each row builds a
 * GroupView or ChildView holder that reads that list by position and fills in the avatar, names,
 * time and emoji-parsed text. Reply-viewing taps go out through the McvCommentInterfaces callback.
 * A confirmed delete posts the entry's id; when the server answers with code 1, the entry is
 * removed from the shared list and the view is refreshed.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.interfaces.McvCommentInterfaces;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.model.McvCommentChildInfo;
import com.iflytek.studenthomework.model.McvCommentGroupInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class McvCommentAdapter extends BaseExpandableListAdapter {
	private Context mContext = null;
	/**
	 * setData stores the caller's list itself rather than a copy, so a successful delete also
	 * removes the entry from the list the caller holds.
	 */
	private List<McvCommentGroupInfo> mList = new ArrayList<McvCommentGroupInfo>();
	
	/**
	 * Gets a call with the tapped row's positions when the user asks to see replies to a comment
	 * or to a reply.
	 */
	public McvCommentInterfaces mInterfaces=null;//回调接口
	
	public McvCommentAdapter(Context mContext,McvCommentInterfaces mInterfaces) {
		super();
		this.mContext = mContext;
		this.mInterfaces=mInterfaces;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must trigger a refresh after replacing the
	 * data.
	 */
	public void setData(List<McvCommentGroupInfo> list) {
		mList = list;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getMcvCommentchildInfo().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, because a delete shifts every later
		// position down by one.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new row inflates its layout and stores its holder in the view tag. A recycled
		// convertView is rebound through that tag below.
		if (convertView == null) {
			convertView = new GroupView(mContext,groupPosition).getView();
		}
		
		
		GroupView gView = (GroupView)convertView.getTag();
		gView.setPosition(groupPosition);
		// A clickable row handles taps itself, so tapping the row does not reach the list's own
		// group or child click handling.
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ChildView(mContext,groupPosition, childPosition).getView();
		}

		ChildView cView = (ChildView)convertView.getTag();
		cView.setPosition(groupPosition, childPosition);
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's size is read live from its reply list, so replies removed by a delete stop
		// counting right away.
		return mList.get(groupPosition).getMcvCommentchildInfo().size();
	}

	/**
	 * Row holder for a top-level comment. Its fields are filled on every setPosition call, because
	 * one holder is reused for different groups as rows scroll.
	 */
	class GroupView implements View.OnClickListener{
		private Context mContext = null;
		public View mView = null;
		
		
		private CircleProgressBar mGroupAvator = null;
		private TextView mGroupName = null;
		private TextView mGroupTime = null;
		private TextView mGroupContent = null;
		private Button mCheckReply = null;
		
		/**
		 * Stays -1 until the first bind. The click handler and delComment read it to find the
		 * group this row currently shows.
		 */
		private int mGroupPosition=-1;
		private Button mDelcomment=null;
		
		public View getView() {
			return mView;
		}

		public GroupView(Context context, int position) {
			mContext = context;
			 View v = LayoutInflater.from(mContext).inflate(
					R.layout.mcv_list_comment_group_item, null);
			
			 mView=v;
			 mView.setTag(this);
		     setPosition(position);
		}
		
		@SuppressLint("SimpleDateFormat")
		public void setPosition(int position) {
			mGroupAvator = (CircleProgressBar)mView.findViewById(R.id.avator_group);
			ImageLoader.getInstance().displayImage(mList.get(position).getGroupAvator(), mGroupAvator,StudentHomeworkApplication.getDisplayOption());
			mGroupName = (TextView)mView.findViewById(R.id.name_group);
			
			mGroupTime = (TextView)mView.findViewById(R.id.time_group);
			mGroupContent = (TextView)mView.findViewById(R.id.content_group);
			mCheckReply = (Button)mView.findViewById(R.id.check_reply);
			
			mDelcomment=(Button)mView.findViewById(R.id.delcomment);
			String currentUserID=GlobalVariables.getCurrentUserInfo().getUserId();
			// The delete button shows only when the logged-in user wrote the comment. Otherwise it
			// is GONE and takes no space.
			if(currentUserID.equals(mList.get(position).getGroupUserid())){
				mDelcomment.setVisibility(View.VISIBLE);
			}else{
				mDelcomment.setVisibility(View.GONE);
			}
			
			SpannableString ss =  ParseEmojiMessage.getExpressionString(mContext, mList.get(position).getGroupContent());
			mGroupName.setText(""+mList.get(position).getGroupName());
			String createtime=(mList.get(position).getGroupTime());
		    // The stored time must be a decimal count of milliseconds since the epoch, and a
		    // non-numeric value throws. For example, "60000" formats as one minute past the epoch,
		    // in the device's time zone.
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    long t = Long.parseLong(createtime);
		    String time= formatter.format(t);
		    mGroupTime.setText(""+time);
			mGroupContent.setText(ss);
			mGroupPosition=position;
			
			
			mCheckReply.setOnClickListener(this);
			mDelcomment.setOnClickListener(this);
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_reply:
				mInterfaces.checkReply(mGroupPosition);
				break;
			case R.id.delcomment:
				// A delete needs confirmation first: confirming runs delComment, and cancelling
				// only closes the dialog.
				final ConfirmDialog dialog=new ConfirmDialog(mContext);
				dialog.createDialog("确定删除评论？").show();
				dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
					
					@Override
					public void onSureClick() {
						delComment();
					}

					@Override
					public void onCancelClick() {
						dialog.dismiss();
						
					}
				});
				break;

			default:
				break;
			}
			
		}

		/**
		 * Sends the current user id together with the group's id under "lcid". The group object is
		 * captured now so the success callback removes that exact entry even if positions change
		 * meanwhile.
		 */
		private void delComment() {
			
			RequestParams rp=new RequestParams();
			rp.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			final McvCommentGroupInfo group=mList.get(mGroupPosition);
			rp.put("lcid", group.getGroupID());
		
			HomeworkHttpHandler.getInstance().sendRequestUrl(rp, UrlFactoryEx.delComment(), new HomeworkHttpHandler.HttpCallBack() {
				
				@Override
				public void success(String result) {
					
					try {
						JSONObject jsonObject=new JSONObject(result);
						// optInt gives 0 when "code" is missing, so a reply without a code is
						// reported as a failed delete.
						int code=jsonObject.optInt("code");
						if(code==1){
							// The group is captured when the request is sent. This removes by
							// object, taking the first element equal to it.
							mList.remove(group);
							notifyDataSetChanged();
							// Reports the number of top-level comments left after the removal.
							CommentActor.showCommentCount(mList.size());
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void fail(String result) {
					Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
			
			
			
		}
	}

	
	/**
	 * Row holder for a reply. It keeps both the group and child positions, because a reply is
	 * found by indexing the group's reply list.
	 */
	class ChildView implements View.OnClickListener{
		private Context mContext = null;
		public View mView = null;

		private CircleProgressBar mChildAvator = null;
		private TextView mChildNameReply = null;
		private TextView mChildNameByReply = null;
		private TextView mChildTime = null;
		private TextView mChildContent = null;
		private Button mCheckByReply = null;
		
		
		private int mGroupPosition=-1;
		private int mChildPosition=-1;
		private Button mDelcomment=null;
		
		public View getView() {
			return mView;
		}

		@SuppressLint("InflateParams") 
		public ChildView(Context context,int groupPosition, int position) {
			mContext = context;
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.mcv_list_comment_child_item, null);
			mView = v;
			mView.setTag(this);
			setPosition(groupPosition,position);
		}
		
		@SuppressLint("SimpleDateFormat")
		public void setPosition(int groupPosition,int position) {
			mChildAvator = (CircleProgressBar)mView.findViewById(R.id.avator_child);
			ImageLoader.getInstance().displayImage(mList.get(groupPosition).getMcvCommentchildInfo().get(position).getChildAvator(), mChildAvator,StudentHomeworkApplication.getDisplayOption());
			mChildNameReply = (TextView)mView.findViewById(R.id.name_child_reply);
			mChildNameByReply = (TextView)mView.findViewById(R.id.name_child_byreply);
			mChildTime = (TextView)mView.findViewById(R.id.time_child);
			mChildContent = (TextView)mView.findViewById(R.id.content_child);
			mCheckByReply = (Button)mView.findViewById(R.id.check_byreply);
			mDelcomment=(Button)mView.findViewById(R.id.delcomment);
			
			String currentUserID=GlobalVariables.getCurrentUserInfo().getUserId();
			// Shows the delete button only for replies written by the logged-in user.
			if(currentUserID.equals(mList.get(groupPosition).getMcvCommentchildInfo().get(position).getChildUserID())){
				mDelcomment.setVisibility(View.VISIBLE);
			}else {
				mDelcomment.setVisibility(View.GONE);
			}
			
			SpannableString ss =  ParseEmojiMessage.getExpressionString(mContext, mList.get(groupPosition).getMcvCommentchildInfo().get(position).getChildContent());
			mChildNameReply.setText(""+mList.get(groupPosition).getMcvCommentchildInfo().get(position).getChildName());
			mChildNameByReply.setText(""+mList.get(groupPosition).getMcvCommentchildInfo().get(position).getChildByReplyName());
			String createtime=(mList.get(groupPosition).getMcvCommentchildInfo().get(position).getChildTime());
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    long t = Long.parseLong(createtime);
		    String time= formatter.format(t);
		    mChildTime.setText(""+time);
		    
			mChildContent.setText(ss);
			mCheckByReply.setOnClickListener(this);
			mDelcomment.setOnClickListener(this);
			
			// The positions are stored last. The click handlers read them only later, when a tap
			// happens, so they always see this bind's values.
			mGroupPosition=groupPosition;
			mChildPosition=position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_byreply:
				mInterfaces.checkByReply(mGroupPosition,mChildPosition);
			   break;
			case R.id.delcomment:
				final ConfirmDialog dialog=new ConfirmDialog(mContext);
				dialog.createDialog("确定删除评论？").show();
				dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
					@Override
					public void onSureClick() {
						delComment();
						
					}

					@Override
					public void onCancelClick() {
						dialog.dismiss();
						
					}
				});
				
				break;

			default:
				break;
			}
			
		}

		
		/**
		 * Captures the group and reply before sending, and posts the reply's own id as "lcid" on
		 * the same endpoint used for group deletes.
		 */
		private void delComment(){
			RequestParams rp=new RequestParams();
			rp.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			final McvCommentGroupInfo group=mList.get(mGroupPosition);
			final McvCommentChildInfo child=group.getMcvCommentchildInfo().get(mChildPosition);
			rp.put("lcid", child.getChildID());
		
			HomeworkHttpHandler.getInstance().sendRequestUrl(rp, UrlFactoryEx.delComment(), new HomeworkHttpHandler.HttpCallBack() {
				
				@Override
				public void success(String result) {
					
					try {
						JSONObject jsonObject=new JSONObject(result);
						int code=jsonObject.optInt("code");
						if(code==1){
							// Removes the reply captured when the request was sent, shifting
							// later replies down by one.
							group.getMcvCommentchildInfo().remove(child);
							notifyDataSetChanged();
							// Passes mList.size(), which counts top-level comments only.
							CommentActor.showCommentCount(mList.size());
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void fail(String result) {
					Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
			
		}
		
	}
}
