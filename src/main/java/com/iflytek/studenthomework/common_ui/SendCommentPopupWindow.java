/*
 * Shows a popup with a text field and a send button that posts a comment or a reply for a lesson.
 * The list of comment groups and the group and child positions passed in pick the target. With
 * type "reply", the child's ID is sent when a child position is given, otherwise the group's ID;
 * any other type sends a top-level comment. Sending dismisses the popup at once, and the HTTP
 * result only shows a toast and, on success, broadcasts event 1029 through AppModule.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.McvCommentChildInfo;
import com.iflytek.studenthomework.model.McvCommentGroupInfo;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送评论
 * 
 */
public class SendCommentPopupWindow extends PopupWindow{

	private List<McvCommentGroupInfo> mMcvComments = new ArrayList<McvCommentGroupInfo>();
	/**
	 * Minus one means no position; a child position above -1 turns a reply into a reply to that
	 * child.
	 */
	private int mGroupPosition = -1;
	private int mChildPosition = -1;
	private String mType = null;//操作类型，"reply"为回复
	private String mLessonId = null;
	private Context mContext;
	private View mView;
	private EditText mCommentEdittext;
	private Button mSendBtn;
	
	public SendCommentPopupWindow(Context ctx,List<McvCommentGroupInfo> beans,int groupPosition,int childPosition,
			String type,String lessonId) {
		super(ctx);
		mContext = ctx;
		mMcvComments = beans;
		mGroupPosition = groupPosition;
		mChildPosition = childPosition;
		mLessonId = lessonId;
		mType = type;
		
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.send_comment_popupwindow, null);
		mCommentEdittext = (EditText) mView.findViewById(R.id.comment_edittext);
		mSendBtn = (Button) mView.findViewById(R.id.send_btn);
		setContentView(mView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the text field inside the popup can take keyboard input.
		setFocusable(true);
		setAnimationStyle(R.style.mypopwindow_anim_style); // 设置动画
		
		mView.setOnTouchListener(new OnTouchListener() {
						
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of the input row marks where the popup content starts. A release above
				// it counts as a tap outside, which dismisses the popup and hides the keyboard.
				int height = mView.findViewById(R.id.send_comment_lly).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
					if (y < height) {
						dismiss();
						CommonUtilsEx.hideKeyboard(mCommentEdittext);
					}
				// Touches reaching the root view are always consumed, whether or not they dismiss
				// the popup.
				return true;
			}
		});
		
		onClickListener();
	}
	
	/**
	 * 点击发送按钮事件处理
	 */
	private void onClickListener(){
		mSendBtn.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				String content = mCommentEdittext.getText().toString();
				String userid = GlobalVariables.getCurrentUserInfo().getUserId();
				// Empty text sends nothing and leaves the popup open with a toast.
				if(content.length() > 0){
					if(mType.equals("reply")){
						if(mChildPosition > -1){
							// The positions index into the list given to the constructor, so they
							// must still match that list when send is tapped.
							List<McvCommentChildInfo> childs = mMcvComments.get(mGroupPosition).getMcvCommentchildInfo();
							String lcid = childs.get(mChildPosition).getChildID();
							addComment(mLessonId,userid,content,lcid);
						}else{
							String lcid = mMcvComments.get(mGroupPosition).getGroupID();
							addComment(mLessonId,userid,content,lcid);
						}
					}else{
						addComment(mLessonId,userid,content,null);
					}
					dismiss();
					CommonUtilsEx.hideKeyboard(mCommentEdittext);
				}else{
					Toast.makeText(mContext, "请输入评论内容",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 发送评论
	 * @param lessonId
	 * @param userId
	 * @param comments
	 * @param lcid
	 */
	private void addComment(String lessonId,String userId,String comments,String lcid) {
		RequestParams params = new RequestParams();
		params.put("lessonId", lessonId);
		params.put("userId", userId);
		params.put("comments", comments);
		// Top-level comments leave out lcid entirely instead of sending an empty value.
		if(lcid != null){
			params.put("lcid", lcid);
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,UrlFactoryEx.addComment(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String json) {
				AppModule.instace().broadcast(mContext, 1029, null);
				Toast.makeText(mContext, "发送成功",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void fail(String error) {
				Toast.makeText(mContext, "发送失败，请稍后再试",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * 显示输入法软键盘
	 */
	public void showKeyboard(){
		CommonUtilsEx.showKeyboard(mContext, mCommentEdittext);
	}
}
