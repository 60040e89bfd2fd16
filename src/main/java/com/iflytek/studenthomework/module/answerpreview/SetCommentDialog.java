/*
 * Shows a pop-up list of the current user's common comment phrases, fetched from the server each
 * time onLoadView runs. The first successful response builds the dialog, the adapter and the
 * footer; later responses only refresh the shared comments list and show the dialog again. Tapping
 * a phrase hands it to the weakly held AnswerPreviewActor and closes the dialog. Tapping the red
 * footer opens AddCommentShell to add a phrase. show, dismiss and isShowing all use mDialog, so
 * they must not be called before a load has succeeded.
 */
package com.iflytek.studenthomework.module.answerpreview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.module.answerpreview.addcomment.AddCommentShell;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SetCommentDialog implements View.OnClickListener {

	private Context mContext = null;
	private Dialog mDialog = null;
	private View mParent = null;

	private ListView mCommentListView = null;
	/**
	 * Held weakly so the open dialog does not keep the actor alive; each callback checks get() for
	 * null before using it.
	 */
	private WeakReference<AnswerPreviewActor> mRef = null;

	private MyAdapter mAdapter = null;

	/**
	 * Backing data for MyAdapter; every successful load clears and refills it before the adapter
	 * is notified.
	 */
	public List<String> comments = new ArrayList<String>();

	/**
	 * Maps comments one-to-one onto rows and uses the position as the item id.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int arg0) {
			return comments.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			// Reuses the recycled row when the list supplies one, and inflates comment_item
			// otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.comment_item, null);
			}

			TextView comment_content_text = (TextView) ViewHolder.get(convertView,
					R.id.comment_content_text);

			comment_content_text.setText(comments.get(position));

			return convertView;
		}
	}

	public SetCommentDialog(Context context, AnswerPreviewActor actor) {
		mContext = context;

		mRef = new WeakReference<AnswerPreviewActor>(actor);
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	private View findViewById(int id) {
		return mParent.findViewById(id);
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	@Override
	public void onClick(View arg0) {

	}

	public void onLoadView() {

		RequestParams param = new RequestParams();
		param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

		String url = UrlFactory.getCommentListUrl();

		// A non-null LAN room switches the request to the LAN comment list address.
		if (GlobalVariables.getLanRoomInfo() != null) {
			url = UrlFactoryEx.getLanCommentsList();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(param, url,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						Log.e("", "");

						// Clearing first keeps phrases from an earlier load from being listed
						// twice.
						comments.clear();
						JsonParse.parseCommentsList(result, comments);

						// Both exist only after the first successful load, so later loads skip
						// rebuilding the views.
						if (mAdapter != null && mDialog != null) {
							mAdapter.notifyDataSetChanged();

							show();
						} else {
							mAdapter = new MyAdapter();

							mParent = View.inflate(mContext,
									R.layout.comment_dialog, null);
							mDialog = new Dialog(mContext, R.style.commentDialog);

							mDialog.setContentView(mParent);

							mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface arg0) {

								}
							});

							{

								// 设置常用短语
								mCommentListView = (ListView) findViewById(R.id.comments_list);

								View convertView = LayoutInflater.from(mContext)
										.inflate(R.layout.comment_item, null);

								convertView
										.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mRef.get() != null) {
											mRef.get().showCommentsLly();
										}

										Intent intent = new Intent(mContext,
												AddCommentShell.class);
										mContext.startActivity(intent);

										dismiss();
									}
								});

								TextView comment_content_text = (TextView) convertView
										.findViewById(R.id.comment_content_text);
								comment_content_text.setText("设置常用评价短语");
								comment_content_text.setTextColor(Color.RED);

								// Older Android releases accept footer views only before
								// setAdapter, so the footer is added before the adapter is set.
								mCommentListView.addFooterView(convertView);
							}

							mCommentListView.setAdapter(mAdapter);
							mCommentListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {

											// The footer has its own click listener, so positions
											// here index comments directly. If the actor is gone,
											// the dialog stays open.
											if (mRef.get() != null) {
												mRef.get().setCommentContent(
														comments.get(arg2));
												dismiss();
											}
										}
									});

							show();
						}
					}

					// Failures are ignored, so if the first load fails no dialog is created or
					// shown.
					@Override
					public void fail(String result) {

					}
				});
	}

	public void show() {
		mDialog.show();
	}

}
