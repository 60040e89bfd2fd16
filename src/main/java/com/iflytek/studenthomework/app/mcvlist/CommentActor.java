/*
 * Loads the comments for one lesson into a two-level expandable list of top-level comments and
 * their replies, and lets the user post a comment, reply to a comment or reply to a reply, with an
 * emoji panel that takes turns with the keyboard. onCreateView runs initView to wire views and
 * listeners, then getMcvCommentData fetches a page; pull-down clears the list and reloads page 1,
 * while pull-up fetches the page number that the parser's callback advances. checkReply and
 * checkByReply record the target positions and isReply, which checkSend reads to choose the reply
 * id for addComment. On success, addComment calls insertComment to add the entry locally without a
 * reload. The comment-count view is held in a static field, written through showCommentCount and
 * cleared in onReleaseView.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.interfaces.McvCommentInterfaces;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.SendCommentPopupWindow;
import com.iflytek.studenthomework.model.McvCommentChildInfo;
import com.iflytek.studenthomework.model.McvCommentGroupInfo;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class CommentActor  extends BaseViewWrapper  implements View.OnClickListener,McvCommentInterfaces{

	/**
	 * 上下文
	 */
	private Context mContext = null;
	/**
	 * 返回按钮
	 */
	private ImageButton mBack = null;
	/**
	 * 评论按钮
	 */
	private Button mComment = null;
	/**
	 * 标题
	 */
	private TextView mCenterTitle = null;
	/**
	 * 显示列表
	 */
	private PullToRefreshExpandableListView mPullToRefreshExpandableListView = null;
	/**
	 * 加载
	 */
	private LoadingView mLoadingView = null;
	/**
	 * 列表
	 */
	private ExpandableListView mExpandableListView = null;
	/**
	 * 评论列表
	 */
	private List<McvCommentGroupInfo> mMcvComments = new ArrayList<McvCommentGroupInfo>();
	/**
	 * 评论列表适配器
	 */
	private McvCommentAdapter mAdapter = null;
	/**
	 * 回复时弹出窗口
	 */
	private SendCommentPopupWindow mSendPopupWindow = null;
	/**
	 * 教学课件 课件id
	 */
	private String mLessonId = "";
	/**
	 * 当前页码
	 */
	private int mCurrentPageNum = 1;
	
	/**
	 * 评论数量
	 */
	protected static TextView mCommentCount = null;

	/** Shows the comment count while the screen's count view is there. */
	static void showCommentCount(int count) {
		// mCommentCount is static and set to null in onReleaseView, so a call after the screen is
		// released changes nothing.
		if (mCommentCount != null) {
			mCommentCount.setText("评论："+count);
		}
	}
	
	/**
	 * 是否回复
	 */
	private static boolean isReply = false;											//是否回复评论
	
	/**
	 * 切换到表情所用的控件
	 */
    private ImageTextContentImageButton mChatFace= null;
    /**
     * 发送按钮
     */
    private TextView mSendBtn = null;
    /**
     * 表情容器
     */
    private View mFaceContainerView;
    /**
     * 编辑框
     */
    private EditText mEditMessage;
    /**
     * 表情
     */
    private EmojiGrid mEmojiGrid;
    /**
     * 编辑框容器
     */
    private LinearLayout mSendlly;
    /**
     * 外容器
     */
    private LinearLayout mMcv_comment_lly;
    /**
     * 是否显示表情
     */
    private boolean isVisbilityFace = false;
    /**
     * 判断回复时所用的下标
     */
    private int mGroupPosition = -1;
	/**
	 * 判断回复是所用的下标
	 */
	private int mChildPosition = -1;
	
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//回复是使键盘弹出
			mSendPopupWindow.showKeyboard();
		}
	};
	/**
	 * Holds the converted text from checkSend so that insertComment, which runs later from the
	 * asynchronous success callback, shows the same text that was sent.
	 */
	private String mCurrContent ="";
    /**
     * 插入表情
     */
    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {		
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				mEditMessage.append(spanEmojiStr);
			}
		}
		
		@Override
		public void onFaceDeleted() {
			 // Deletes a whole emoji code in one step or else one character; for example, with
			 // "hi[smile]" and the cursor at 9, the character before it is "]", lastIndexOf("[",
			 // 8) is 2, and deleting 2..9 leaves "hi".
			 int selection = mEditMessage.getSelectionStart();	        
		        String text = mEditMessage.getText().toString();  
		        if (selection > 0) {  
		        	// This is the one character just before the cursor.
		        	String text2 = text.substring(selection - 1, selection);  
		        	int start = text.lastIndexOf("[", selection - 1);  
		        	// If a "]" has no "[" before it, start is -1, and control falls through to the
		        	// single-character delete below.
		        	if ("]".equals(text2) && start >= 0) {  
		        		int end = selection;  
		        		// Removes from the last "[" before the cursor up to the cursor, so the
		        		// whole bracketed emoji code goes in one step.
		        		mEditMessage.getText().delete(start, end);  
		        		return;  
		          }  
		        	 mEditMessage.getText().delete(selection - 1, selection);  
		        }
		}
	};
    
	
	
	/**
	 * The context must be an Activity, because the back button casts it to one to finish.
	 */
	public CommentActor(Context context, int layoutId) {
		super(context, layoutId);
		mContext = context;
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		// getStringExtra gives null if the intent has no "lessonId" extra, and that value goes
		// into every request made here.
		mLessonId = getIntent().getStringExtra("lessonId");//获取教学课件题目id
		mBack = (ImageButton)findViewById(R.id.back);
		mComment = (Button)findViewById(R.id.finish);
		mCommentCount = (TextView)findViewById(R.id.comment_count);
		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView)findViewById(R.id.material_list);
		mCenterTitle  = (TextView)findViewById(R.id.center_title);
		mLoadingView = (LoadingView)findViewById(R.id.loadview);
		// The loading view stays up until the first request returns in either callback.
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		mFaceContainerView = findViewById(R.id.chat_bottom_face_container);
		mEditMessage = (EditText)findViewById(R.id.chat_message);
		mChatFace = (ImageTextContentImageButton)findViewById(R.id.chat_face);
		mSendlly = (LinearLayout)findViewById(R.id.send_lly);
		mMcv_comment_lly = (LinearLayout)findViewById(R.id.mcv_comment_lly);
		mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();	
		mSendBtn = (TextView)findViewById(R.id.chat_send);
		mComment.setText(R.string.comment_btn);
		mCenterTitle.setText(R.string.title_comment);
		mBack.setOnClickListener(this);
		mComment.setOnClickListener(this);
		mChatFace.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		pullToRefreshListener();
		
		//触摸编辑框时 隐藏表情父控件
		mEditMessage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still take the touch for focus and cursor
				// placement after the emoji panel is hidden.
				isVisbilityFace = false;
				mFaceContainerView.setVisibility(View.GONE);
				return false;
			}
		});
		
		
		//表情父控件，含有健盘全部控件
		mMcv_comment_lly.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//触摸时，如果健盘弹出 那么点击其他任何地方都可以使健盘隐藏
				int height = mMcv_comment_lly.findViewById(R.id.send_lly).getTop();
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (y < height) {
						//键盘隐藏方法
						CommonUtilsEx.hideKeyboard(mEditMessage);
						//初始化
						setContainerInit();
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		
		//评论详情，添加评论点击时，使健盘隐藏
		mExpandableListView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//恢复正常状态
					setContainerInit();
					CommonUtilsEx.hideKeyboard(mEditMessage);
					return false;
				}
			});
			
		}
		
	/**
	 * 添加下拉刷新监听器
	 */
	private void pullToRefreshListener() {
		mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
				// The list is cleared and the adapter notified before the fetch, so no stale rows
				// remain, and paging restarts at 1.
				mLoadingView.startLoadingView();
				mMcvComments.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mCurrentPageNum = 1;
				getMcvCommentData();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
				// Requests the page number currently held, which moves forward only when the
				// parser's changindex callback fires during a successful load.
				mLoadingView.startLoadingView();
				getMcvCommentData();
			}
		});
	}

	/**
	 * Returns false for every message, so CommentShell, which forwards here, reports each message
	 * as unhandled.
	 */
	public boolean handleMessage(Context context, int msgid, Object obj) {
		return false;
	}

	@Override
	public void onCreateView() {
		// initView must come first, because the request callbacks use the views it finds.
		initView();
		getMcvCommentData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.mcv_list_comment;
	}

	@Override
	public void onLoadView() {
	}

	@Override
	public void onCloseView() {		
	}

	@Override
	public void onReleaseView() {
		// Broadcasts id 1031 through AppModule with the number of top-level comments held, then
		// drops the static count view so that later showCommentCount calls do not touch a released
		// view.
		AppModule.instace().broadcast(mContext, 1031, mMcvComments.size());
		mCommentCount = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.back:
			((Activity) mContext).finish();
			break;
		// Starts a new top-level comment: clearing isReply makes checkSend send no lcid.
		case R.id.finish:
			//不回复
			isReply = false; 
			mEditMessage.setHint("");
			CommonUtilsEx.showKeyboard(mContext, mEditMessage);
			break;
		//发送按钮
		case R.id.chat_send:
			checkSend();
			break;		
		case R.id.chat_face:
			//表情按钮
			showFace();		
			break;
		default:
			break;
		}
	}
	/**
	 * 获取评论内容
	 */
	private void getMcvCommentData() {
		RequestParams params = new RequestParams();
		// The page number is sent as text, together with the lesson id.
		params.put("page", String.valueOf(mCurrentPageNum)); 
		params.put("lessonid", mLessonId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getComment(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				// Both callbacks stop the loader and end the pull gesture, so the list is never
				// left stuck in a refreshing state.
				mLoadingView.stopLoadingView();
				mPullToRefreshExpandableListView.onRefreshComplete();
				//解析mcv评论
				JsonParse.parseMcvComment(mMcvComments,result, new JsonParse.ChangIndexListenner() {
					
					@Override
					public void changindex() {
						mCurrentPageNum++;
					}
				});
				//设置控件显示评论数量
				showCommentCount(mMcvComments.size());
				//获取评论信息并显示
				if (mAdapter == null) {
					// The adapter is created on the first successful load, or by insertComment
					// when a comment is sent before any load has succeeded.
					mAdapter = new McvCommentAdapter(mContext,CommentActor.this);
					mAdapter.setData(mMcvComments);
					mExpandableListView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mMcvComments);
					mAdapter.notifyDataSetChanged();
				}
				//展开评论
				for (int i = 0; i < mMcvComments.size(); i++) {
					mExpandableListView.expandGroup(i);
				}
				//隐藏健盘
				CommonUtilsEx.hideKeyboard(mEditMessage);
			}
			
			@Override
			public void fail(String result) {
				mLoadingView.stopLoadingView();
				mPullToRefreshExpandableListView.onRefreshComplete();
				// On failure the list is left as it is, which after a pull-down means it stays
				// empty.
				Toast.makeText(mContext, mContext.getString(R.string.down_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 监听回复
	 */
	@Override
	public void checkReply(int groupPosition) {
		//当前没有进行子列表评论
		mChildPosition = -1; 
		//当前为评论第几个
		mGroupPosition = groupPosition;
		//将回复状态设置为true
		isReply = true;			
		// childPosition -1 marks a reply to the top-level comment itself; groupPosition must be a
		// valid index into mMcvComments, or get throws.
		mEditMessage.setHint("回复：@" + mMcvComments.get(groupPosition).getGroupName());
		CommonUtilsEx.showKeyboard(mContext, mEditMessage);
	}
	/**
	 * 回复的回复
	 * @param groupPosition
	 * @param childPosition
	 */
	@Override
	public void checkByReply(int groupPosition, int childPosition) {
		//当前为List中的第几个项目
		mChildPosition = childPosition; 
		//当前为评论第几个
		mGroupPosition = groupPosition;
		//设置回复的回复
		mEditMessage.setHint("回复：@"+ mMcvComments.get(groupPosition).getMcvCommentchildInfo()
										.get(childPosition).getChildName());
		//设置回复状态为真
		isReply = true;
		// Setting both positions makes checkSend send the child's id and makes insertComment name
		// the child's author as the one being replied to.
		CommonUtilsEx.showKeyboard(mContext, mEditMessage);
	}
	/**
	 * 检查发送状态
	 */
	private void checkSend(){
		
		//将含有unicode编码的字符进行转码
		String str = ParseEmojiMessage.convertToMsg(mEditMessage.getText(), mContext);		
		// The editor text is converted first by ParseEmojiMessage and then by EmojiParser, and the
		// result is both sent and kept in mCurrContent.
		String msg = EmojiParser.getInstance(mContext).parseEmoji(str);
		//检查发送的信息
		mCurrContent =msg;
		String userid = GlobalVariables.getCurrentUserInfo().getUserId();
		// An empty result sends nothing and only shows a toast.
		if (msg.length() > 0) {
			if (isReply) {
				// Picks lcid: a child's id for a reply to a reply, the group's id for a reply to a
				// comment, or null for a new comment; for example, replying to child 2 of group 0
				// sends that child's id.
				if (mChildPosition > -1) {
					addComment(mLessonId, userid, msg,mMcvComments.get(mGroupPosition)
											.getMcvCommentchildInfo().get(mChildPosition)
											.getChildID());								   //当前回复的回复的评论id
				} else {
					addComment(mLessonId, userid, msg, mMcvComments.get(mGroupPosition).getGroupID());  //当前回复的评论id
				}
			}else {
				addComment(mLessonId, userid, msg,null);
			}
			// The button stays disabled until the request returns; both callbacks re-enable it,
			// which blocks duplicate sends while one is in flight.
			mSendBtn.setEnabled(false);
		}else {
			Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
		}
		
	}

	public void showFace(){
		// The emoji grid is built lazily on the first toggle and reused after that.
		if (mEmojiGrid == null) {
			mEmojiGrid = new EmojiGrid(mContext, mFaceContainerView);	
			//显示表情
	        mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
		}
		//显示与隐藏的判断
		if (isVisbilityFace) {
			isVisbilityFace = false;
			mFaceContainerView.setVisibility(View.GONE);
	        //显示输入法
			CommonUtilsEx.showKeyboard(mContext, mEditMessage);
		}else {
			isVisbilityFace =true;
			mFaceContainerView.setVisibility(View.VISIBLE);
			//隐藏输入法
			CommonUtilsEx.hideKeyboard(mEditMessage);
		}
	}
	//初始化表情
	public void setContainerInit(){
		// Only hides the emoji panel; the keyboard is handled separately by callers.
		isVisbilityFace =false;
		mFaceContainerView.setVisibility(View.GONE);
	}
	
	/**
	 * 添加评论
	 * @param lessonid
	 * @param userid
	 * @param comments
	 * @param lcid 为null 则为第一条评论，不是null 为回复的id
	 */
		private void addComment(String lessonid,String userid,String comments,String lcid){
			RequestParams params = new RequestParams();
			params.put("lessonId", lessonid);
			params.put("userId", userid);
			params.put("comments", comments);
			// With no lcid the server gets no reply target, which makes the text a top-level
			// comment.
			if (lcid != null) {
				params.put("lcid",lcid);
			}
			
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.addComment(), new HomeworkHttpHandler.HttpCallBack() {
				
				@Override
				public void success(String result) {
					
					// A reply whose code is not 1 counts as a failure, and the editor text is kept
					// so the user can send it again.
					int code =CommonJsonParse.getRequestCode(result);
					//当code不等于1 发送失败
					if (code != 1) {
						mSendBtn.setEnabled(true);
						Toast.makeText(mContext, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
						
					}else {
						String newlcid = null;
						// If the response has no "lcid", the exception is caught and the entry is
						// still inserted with a null id.
						try {
							newlcid = new JSONObject(result).getString("lcid");						
						} catch (JSONException e) {
							e.printStackTrace();
						}
							//清空EditText
							mEditMessage.setText("");  
							//还原hint
							mEditMessage.setHint("");
							// Must run before isReply is reset below, because insertComment reads
							// isReply and the positions; clearing the editor first is fine because
							// the text was saved in mCurrContent.
							insertComment(newlcid);
							//隐藏键盘 表情 初始化
							setContainerInit();
							//还原回复状态值
							isReply = false;
							//设置控件显示评论数量
							showCommentCount(mMcvComments.size());
							// Re-enabled only after the local insert, so a second send cannot
							// start while the list is still being updated.
							mSendBtn.setEnabled(true);
							CommonUtilsEx.hideKeyboard(mEditMessage);
							
							Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
						}
				}
				
				@Override
				public void fail(String result) {
					mSendBtn.setEnabled(true);
					//发送失败时评论尚未插入列表，无需删除记录
					Toast.makeText(mContext, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});	
		}
	
		
		
	/**
	 * 	添加评论和回复的信息
	 * @param newlcid
	 */
	private void insertComment(String newlcid){
		
		// Builds the new entry locally from the current user's info and the device time, so it
		// appears without reloading the list.
		String uID = GlobalVariables.getCurrentUserInfo().getUserId();//发送用户id
		long createtime = System.currentTimeMillis();//发送时间
		String usename = GlobalVariables.getCurrentUserInfo().getNickName();//发送用户姓名
		String avator = GlobalVariables.getCurrentUserInfo().getAvator();//发送用户头像
		int index;
		// A reply is appended as a child of the target group, naming either the clicked child's
		// author or the group's author as the one replied to; index is then that group.
		if (isReply) {
			//如果是回复的回复的位置不为-1就加
			if (mChildPosition > -1) {
				//把当前列表的child信息添加
				McvCommentChildInfo mcvCommentchildInfo = new McvCommentChildInfo();
				mcvCommentchildInfo.setChildAvator(avator);
				//回复的回复应该是被点击的用户名
				mcvCommentchildInfo.setChildByReplyID(mMcvComments.get(mGroupPosition)
						.getMcvCommentchildInfo().get(mChildPosition).getChildUserID());
				mcvCommentchildInfo.setChildByReplyName(mMcvComments.get(mGroupPosition)
						.getMcvCommentchildInfo().get(mChildPosition).getChildName());
				mcvCommentchildInfo.setChildContent(mCurrContent);
				mcvCommentchildInfo.setChildID(newlcid);
				mcvCommentchildInfo.setChildName(usename);
				mcvCommentchildInfo.setChildTime(String.valueOf(createtime));
				mcvCommentchildInfo.setChildUserID(uID);
				mMcvComments.get(mGroupPosition).addMcvCommentchildInfo(mcvCommentchildInfo);
				index = mGroupPosition;
			}else {
				// 如果为-1为回复评论
				//把当前列表的child信息添加
				McvCommentChildInfo mcvCommentchildInfo = new McvCommentChildInfo();
				mcvCommentchildInfo.setChildAvator(avator);
				//回复的评论应该是修改评论的用户id和姓名
				mcvCommentchildInfo.setChildByReplyID(mMcvComments.get(mGroupPosition).getGroupUserid());	
				mcvCommentchildInfo.setChildByReplyName(mMcvComments.get(mGroupPosition).getGroupName());
				mcvCommentchildInfo.setChildContent(mCurrContent);
				mcvCommentchildInfo.setChildName(usename);
				mcvCommentchildInfo.setChildID(newlcid);
				mcvCommentchildInfo.setChildTime(String.valueOf(createtime));
				mcvCommentchildInfo.setChildUserID(uID);
				mMcvComments.get(mGroupPosition).addMcvCommentchildInfo(mcvCommentchildInfo);
				index = mGroupPosition;
			}
		}else {
			//如果是第一次评论则构建groupinfo
			McvCommentGroupInfo mcvCommentInfo = new McvCommentGroupInfo();
			mcvCommentInfo.setGroupContent(mCurrContent);
			mcvCommentInfo.setGroupAvator(avator);
			mcvCommentInfo.setGroupName(usename);
			mcvCommentInfo.setGroupTime(String.valueOf(createtime));
			mcvCommentInfo.setGroupUserid(uID);
			mcvCommentInfo.setGroupID(newlcid);
			mMcvComments.add(mcvCommentInfo);
			// The adapter can still be null if no load has succeeded yet, so it is created here on
			// first use.
			if (mAdapter == null) {
				mAdapter = new McvCommentAdapter(mContext,CommentActor.this);
				mAdapter.setData(mMcvComments);
				mExpandableListView.setAdapter(mAdapter);
			}
			// The new group is last; for example, with 5 groups before the add, index becomes 5.
			index = mAdapter.getGroupCount() - 1;
		}
		//添完评论记得进行刷新操作
		mAdapter.notifyDataSetChanged();	
		//判断是否有回复，如果有设置为展开
		if (mGroupPosition != -1) {
			mExpandableListView.expandGroup(mGroupPosition);
		}
		//挪到listview到添加的那个回复里
		mExpandableListView.setSelection(index);
		
	}

}
