/*
 * Binds a list of lesson comments to rows, each showing the author's avatar, name, time,
 * emoji-parsed text and like count, a sticky marker, a delete button on the current user's own
 * comments, and an optional reply with its own like icon. getView inflates or reuses a ViewHolder,
 * fills it from the LessonDetailCommentVo at that position, and wires click listeners that send
 * like, unlike and delete requests through HomeworkHttpHandler. Like and unlike callbacks update
 * the comment object first, then change the row's views only if tv_num's tag still points at that
 * object, because the row may have been reused for another comment. A successful delete removes
 * the object from the shared list and posts an EventBus event so the owner refreshes. The params
 * field is one instance shared by the comment like, unlike and delete requests, while reply likes
 * build their own.
 */
package com.iflytek.studenthomework.lessonrest.lesson_adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.lessonrest.lessonbean.LessonDetailCommentVo;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.xrx.xeventbus.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LessonRestDetailAdapter extends BaseAdapter{
	/**
	 * Filled by setPraiseParams or delCommentContent just before each request that uses it.
	 */
	RequestParams params = new RequestParams();

	private Context context;
	private ArrayList<LessonDetailCommentVo> datas;

	public LessonRestDetailAdapter(Context context, ArrayList<LessonDetailCommentVo> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Read once when the adapter is built, so a current user must already exist then. Only the
	 * reply like requests use this value; setPraiseParams reads the current user again on every
	 * call.
	 */
	private String userId = GlobalVariables.getCurrentUserInfo().getUserId();
	protected RequestParams mParams = new RequestParams();
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a comment is removed from datas.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LessonDetailCommentVo vo = datas.get(position);
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so a new holder inflates one and is
		// stored as the view's tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.itemView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// The stored head image path is appended to the file server's address.
		ImageLoader.getInstance().displayImage(
				UrlFactory.getFileUploadDomain() + vo.getHeadImage(), holder.iv_left,
				StudentHomeworkApplication.getDisplayOption3());

		holder.tv_name.setText(vo.getName());
		holder.tv_time.setText(vo.getCommentTime());
		// The empty string turns the int into text; passing a bare int to setText would be read as
		// a string resource id.
		holder.tv_num.setText(vo.getLikedNum() +"");
		// The tag records which comment this row currently shows; the like callbacks compare
		// against it before touching the row.
		holder.tv_num.setTag(vo);
		
		// Only 0 shows the empty like button; any other value shows the filled one. INVISIBLE
		// keeps the hidden button's space, and re-enabling clears a disabled state left over from
		// a tap made while the row showed another comment.
		if (vo.getLiked() == 0) {// 0：没点赞
			holder.btn_praise.setVisibility(View.VISIBLE);
			holder.btn_praise2.setVisibility(View.INVISIBLE);
			
			holder.btn_praise.setEnabled(true);
			holder.btn_praise.setClickable(true);

		} else {// 1:点赞
			holder.btn_praise.setVisibility(View.INVISIBLE);
			holder.btn_praise2.setVisibility(View.VISIBLE);
			
			holder.btn_praise2.setEnabled(true);
			holder.btn_praise2.setClickable(true);
		}

		// Delete and its divider appear only when the comment's userId equals the current user's,
		// and getUserId must not be null here.
		if (vo.getUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
		}

		if (!vo.isSticked()) {
			holder.iv_sticked.setVisibility(View.GONE);
		} else {
			holder.iv_sticked.setVisibility(View.VISIBLE);
		}

		// Emoji codes in the comment text become image spans.
		SpannableString spannableString = ParseEmojiMessage.getExpressionString(context, vo.getCommmentContent());
		holder.tv_comment.setText(spannableString);

		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitDialog(position, vo);
			}
		});

		// holder is assigned in both branches, so the anonymous listeners need this final copy to
		// reach it.
		final ViewHolder finalHolder = holder;
		holder.btn_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so a second tap cannot send a second request. On failure it is
				// enabled again.
				finalHolder.btn_praise.setEnabled(false);
				finalHolder.btn_praise.setClickable(false);
				httpPraise(vo, "2", false);
			}

			// Type "2" makes setPraiseParams send the comment id as parentId. Every call in this
			// class passes isDetailContent as false, so the new count always comes from the
			// comment object.
			private void httpPraise(
					final LessonDetailCommentVo lessonDetailCommentVo,
					String type, final boolean isDetailContent) {
				setPraiseParams(lessonDetailCommentVo, type);

				HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getPraise(),
						new HomeworkHttpHandler.HttpCallBack() {

							@Override
							public void fail(String result) {
								// Runs the callback body when the context is not an Activity, or
								// when it is an Activity that has not been destroyed; callbacks
								// for a closed screen are dropped.
								if (!(context instanceof Activity)
										|| !CommonUtils
											.isActivityDestroyed((Activity) context)) {
									Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
									enablePraise(lessonDetailCommentVo);
								}
							}

							@Override
							public void success(String result) {
								if (!(context instanceof Activity)
										|| !CommonUtils
											.isActivityDestroyed((Activity) context)) {
									int code = CommonJsonParse
											.getRequestCode(result);
									// Only code 1 counts as success; any other code shows the
									// failure toast and re-enables the button just like a network
									// failure.
									if (code == 1) {
										try {
											int praiseNUm = 0;
											if (!isDetailContent) {
												lessonDetailCommentVo
														.setLiked(1);
												// The new count is derived from vo, not from the
												// label text, which may belong to another comment.
												praiseNUm = lessonDetailCommentVo
														.getLikedNum();
											}
											setPraiseNum(praiseNUm,
													isDetailContent,
													lessonDetailCommentVo);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										Toast.makeText(context, "点赞失败",
												Toast.LENGTH_SHORT).show();
										enablePraise(lessonDetailCommentVo);
									}
								}
							}
						});
			}

			private void enablePraise(LessonDetailCommentVo lessonDetailCommentVo) {
				// Re-enables only if the row still shows this comment; if the row was reused, its
				// new binding has already set the button state.
				if (finalHolder.tv_num.getTag() == lessonDetailCommentVo) {
					finalHolder.btn_praise.setEnabled(true);
					finalHolder.btn_praise.setClickable(true);
				}
			}

			// Example: likedNum 4 becomes 5 on the object, and the label shows "5" if the row
			// still shows this comment.
			private void setPraiseNum(int praiseNUm, boolean isDetailContent,
					LessonDetailCommentVo lessonDetailCommentVo) {
				if (!isDetailContent) {
					lessonDetailCommentVo.setLikedNum(praiseNUm + 1);
					// The object keeps the new count even when the row was reused, so the next
					// bind of this comment shows it.
					if (finalHolder.tv_num.getTag() != lessonDetailCommentVo) {
						return;
					}
					finalHolder.tv_num.setText((praiseNUm + 1) + "");

					finalHolder.btn_praise.setVisibility(View.INVISIBLE);
					finalHolder.btn_praise2.setVisibility(View.VISIBLE);
					
					finalHolder.btn_praise2.setEnabled(true);
					finalHolder.btn_praise2.setClickable(true);

				}
			}
		});

		holder.btn_praise2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button is disabled the same way until the request ends, and
				// enablePraise2 restores it on failure.
				finalHolder.btn_praise2.setEnabled(false);
				finalHolder.btn_praise2.setClickable(false);
				httpCancelPraise(vo, "2", false);
			}

			// Mirrors httpPraise against the cancel URL; the liked flag is cleared before the
			// count is lowered.
			private void httpCancelPraise(
					final LessonDetailCommentVo lessonDetailCommentVo,
					String type, final boolean isDetailContent) {
				setPraiseParams(lessonDetailCommentVo, type);

				HomeworkHttpHandler.getInstance().sendRequestUrl(params,
						UrlFactoryEx.getCancelPraise(),
						new HomeworkHttpHandler.HttpCallBack() {

							@Override
							public void fail(String result) {
								if (!(context instanceof Activity)
										|| !CommonUtils
											.isActivityDestroyed((Activity) context)) {
									Toast.makeText(context, "取消赞失败", Toast.LENGTH_SHORT).show();
									enablePraise2(lessonDetailCommentVo);
								}
							}

							@Override
							public void success(String result) {
								if (!(context instanceof Activity)
										|| !CommonUtils
											.isActivityDestroyed((Activity) context)) {
									int code = CommonJsonParse
											.getRequestCode(result);
									if (code == 1) {
										lessonDetailCommentVo.setLiked(0);
										try {
											int praiseNUm = 0;
											if (!isDetailContent) {
												praiseNUm = lessonDetailCommentVo
														.getLikedNum();
											}
											setPraiseNum2(praiseNUm,
													lessonDetailCommentVo,
													isDetailContent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										Toast.makeText(context, "取消赞失败",
												Toast.LENGTH_SHORT).show();
										enablePraise2(lessonDetailCommentVo);
									}
								}
							}
						});
			}

			private void enablePraise2(LessonDetailCommentVo lessonDetailCommentVo) {
				if (finalHolder.tv_num.getTag() == lessonDetailCommentVo) {
					finalHolder.btn_praise2.setEnabled(true);
					finalHolder.btn_praise2.setClickable(true);
				}
			}

			private void setPraiseNum2(int praiseNUm,
					LessonDetailCommentVo lessonDetailCommentVo,
					boolean isDetailContent) {
				if (!isDetailContent) {
					lessonDetailCommentVo
							.setLikedNum(praiseNUm - 1 <= 0 ? 0 : praiseNUm - 1);
					if (finalHolder.tv_num.getTag() != lessonDetailCommentVo) {
						return;
					}
					finalHolder.tv_num.setText((praiseNUm - 1 <= 0 ? 0
							: praiseNUm - 1) + "");

					finalHolder.btn_praise2.setVisibility(View.INVISIBLE);
					finalHolder.btn_praise.setVisibility(View.VISIBLE);
					
					finalHolder.btn_praise.setEnabled(true);
					finalHolder.btn_praise.setClickable(true);
				}
			}
		});

		// The reply block is bound after the comment itself, and it uses its own listener and
		// request code.
		setReply(holder, position);
		
		return convertView;
	}

	/**
	 * userId is read fresh on each call, parentId is added only for type "2", and type is always
	 * sent, even when it is null or empty.
	 */
	private void setPraiseParams(LessonDetailCommentVo lessonDetailCommentVo,
			String type) {
			params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
		if (type != null && type.length() != 0) {
			if (type.equals("2")) {
				params.put("parentId", lessonDetailCommentVo.getId());
			} 
		}
		params.put("type", type);

	}

	/**
	 * getResponse() must not return null. An empty reply id means there is no reply, and the whole
	 * reply block is hidden.
	 */
	private void setReply(final ViewHolder holder, final int position) {
		LessonDetailCommentVo temp = datas.get(position).getResponse();
		if (TextUtils.isEmpty(temp.getId())) {
			holder.replyLiner.setVisibility(View.GONE);
		} else {
			holder.replyLiner.setVisibility(View.VISIBLE);
			holder.reply_time.setText(temp.getCommentTime());
			holder.reply_content.setText(temp.getCommmentContent());
			holder.parise_count.setText(String.valueOf(temp.getLikedNum()));
			// Liked 1 shows the filled icon; any other value shows the empty one.
			if (temp.getLiked() == 1) {
				holder.unparise.setVisibility(View.GONE);
				holder.pariseed.setVisibility(View.VISIBLE);
			} else {
				holder.unparise.setVisibility(View.VISIBLE);
				holder.pariseed.setVisibility(View.GONE);
			}

			// A new listener is made on each bind, so it carries this row's views and its current
			// position.
			View.OnClickListener listener = new ReplyListener(holder.unparise, holder.pariseed, holder.parise_count, position);
			holder.unparise.setOnClickListener(listener);
			holder.pariseed.setOnClickListener(listener);
		}

	}
	
	/**
	 * The delete request goes out only from the confirm button; cancel does nothing.
	 */
	private void showExitDialog(final int position, final LessonDetailCommentVo lessonDetailCommentVo){
		ConfirmDialog confirmDialog = new ConfirmDialog(context);
		confirmDialog.createDialog("是否确认删除?")
				.show();
		confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
			@Override
			public void onSureClick() {
				delCommentContent(position, lessonDetailCommentVo);
			}

			@Override
			public void onCancelClick() {
			}
		});
	}

	private void delCommentContent(final int position,
			final LessonDetailCommentVo lessonDetailCommentVo) {
		// The comment id is added to the shared params under "id" before the delete request.
		params.put("id", lessonDetailCommentVo.getId());
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.delCommentContent(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void fail(String result) {
						if (!(context instanceof Activity)
								|| !CommonUtils.isActivityDestroyed((Activity) context)) {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void success(String result) {
						if (!(context instanceof Activity)
								|| !CommonUtils.isActivityDestroyed((Activity) context)) {
							int code = CommonJsonParse.getRequestCode(result);
							// Any code other than 1 leaves the list as it is and shows the failure
							// toast.
							if (code == 1) {
								// Removes the comment object itself, not a bound position. The
								// list refresh is driven by the EventBus post tagged
								// "isLessonDetail"; this adapter does not call
								// notifyDataSetChanged itself.
								datas.remove(lessonDetailCommentVo);
								EventBus.getDefault().post(new FirstEvent("isRefreshData"), "isLessonDetail");
							} else {
								Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
	

	/**
	 * Field initializers run in declaration order, so itemView is inflated before any findViewById
	 * below reads it. As an inner class it uses the adapter's context.
	 */
	public class ViewHolder {
		private View itemView = View.inflate(context,
				R.layout.lesson_rest_comment, null);
		private final CircleProgressBar iv_left = (CircleProgressBar) itemView
				.findViewById(R.id.iv_left);
		private final TextView tv_name = (TextView) itemView
				.findViewById(R.id.tv_name);
		private final TextView tv_num = (TextView) itemView
				.findViewById(R.id.tv_num);
		private final TextView tv_time = (TextView) itemView
				.findViewById(R.id.tv_time);
		private final TextView tv_comment = (TextView) itemView
				.findViewById(R.id.tv_comment);
		public final LinearLayout delete = (LinearLayout) itemView
				.findViewById(R.id.delete);
		private final View view = itemView.findViewById(R.id.view);
		private final ImageView iv_sticked = (ImageView) itemView
				.findViewById(R.id.iv_sticked);
		public final LinearLayout btn_praise = (LinearLayout) itemView
				.findViewById(R.id.btn_praise);
		public final LinearLayout btn_praise2 = (LinearLayout) itemView
				.findViewById(R.id.btn_praise2);
		private final View replyLiner = itemView.findViewById(R.id.replyliner);
		private final TextView reply_time = (TextView) itemView.findViewById(R.id.reply_time);
		private final TextView reply_content = (TextView) itemView.findViewById(R.id.reply_content);
		private final ImageView unparise = (ImageView) itemView.findViewById(R.id.unparise);
		private final ImageView pariseed = (ImageView) itemView.findViewById(R.id.pariseed);
		private final TextView parise_count = (TextView) itemView.findViewById(R.id.parise_count);
	}
	
	class ReplyListener implements View.OnClickListener {
		private ImageView unparise;
		private ImageView pariseed;
		private TextView parise_count;
		private int position;
		
		public ReplyListener(ImageView unparise, ImageView pariseed, TextView parise_count, int position) {
			this.unparise = unparise;
			this.pariseed = pariseed;
			this.parise_count = parise_count;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// One listener serves both reply icons and picks the action from the clicked view's
			// id; any other id is ignored.
			switch (v.getId()) {
			case R.id.unparise:
				replyPraise(unparise, pariseed, parise_count, position);
				break;
			case R.id.pariseed:
				cancelRePraise(unparise, pariseed, parise_count, position);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The empty icon stays disabled until the request ends. On success the count is taken from the
	 * displayed text, so "3" becomes "4", and the reply is marked liked in datas.
	 */
	private void replyPraise(final ImageView unparise, final ImageView pariseed, final TextView parise_count, 
			final int position) {
		unparise.setEnabled(false);
		// A local params object, so reply requests do not add to or read the shared field.
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(2));
		params.put("parentId", datas.get(position).getResponse().getId());
		params.put("userId", userId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getPraise(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if (!(context instanceof Activity)
						|| !CommonUtils.isActivityDestroyed((Activity)context)) {
					// A non-1 code is passed to fail, which shows the toast and re-enables the
					// icon.
					if (CommonJsonParse.getRequestCode(result) == 1) {
						((Activity)context).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								unparise.setVisibility(View.GONE);
								pariseed.setVisibility(View.VISIBLE);
								parise_count.setText(String.valueOf(Integer.parseInt(parise_count.getText().toString())+1));
								datas.get(position).getResponse().setLiked(1);
								unparise.setEnabled(true);
							}
						});
						
					} else {
						fail(result);
					}
				}
			}
			
			@Override
			public void fail(String result) {
				if (!(context instanceof Activity)
						|| !CommonUtils.isActivityDestroyed((Activity)context)) {
					ToastUtil.showShort(context, "点赞失败");
					unparise.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Mirrors replyPraise against the cancel URL. The filled icon stays disabled until the request
	 * ends, and on success "3" becomes "2" and liked is set to 0.
	 */
	private void cancelRePraise(final ImageView unparise, final ImageView pariseed, final TextView parise_count, final int position) {
		pariseed.setEnabled(false);
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(2));
		params.put("parentId", datas.get(position).getResponse().getId());
		params.put("userId", userId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getCancelPraise(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if (!(context instanceof Activity)
						|| !CommonUtils.isActivityDestroyed((Activity)context)) {
					// As in replyPraise, a non-1 code goes through fail, which shows the toast and
					// re-enables the filled icon.
					if (CommonJsonParse.getRequestCode(result) == 1) {
						((Activity)context).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								unparise.setVisibility(View.VISIBLE);
								pariseed.setVisibility(View.GONE);
								parise_count.setText(String.valueOf(Integer.parseInt(parise_count.getText().toString())-1));
								datas.get(position).getResponse().setLiked(0);
								pariseed.setEnabled(true);
							}
						});
						
					} else {
						fail(result);
					}
				}
			}
			
			@Override
			public void fail(String result) {
				if (!(context instanceof Activity)
						|| !CommonUtils.isActivityDestroyed((Activity)context)) {
					ToastUtil.showShort(context, "取消失败");
					pariseed.setEnabled(true);
				}
			}
		});
	}
}
