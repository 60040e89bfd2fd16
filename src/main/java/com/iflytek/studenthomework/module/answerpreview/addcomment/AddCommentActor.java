/*
 * Runs the page for adding a common phrase. onCreateView binds the edit box and buttons, and the
 * confirm button sends the typed phrase with the current user id to the server. Success and
 * failure both show a toast and finish the hosting Activity, as does the back button. getContext()
 * must be an Activity, because closing the page and hiding the keyboard cast it.
 */
package com.iflytek.studenthomework.module.answerpreview.addcomment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

public class AddCommentActor extends BaseViewWrapperEx {
	private EditText mComment_edt;

	public AddCommentActor(Context context, int resID) {
		super(context, resID);
	}

	/**
	 * mComment_edt is set only in initView, so this must be called after onCreateView.
	 */
	public void setCommentContent(String content) {
		mComment_edt.setText(content);
	}

	public void initView() {
		mComment_edt = (EditText) findViewById(R.id.commentcontent_edt);

		// The top bar's finish button is hidden; only fh and the confirm button get this listener.
		findViewById(R.id.fh).setOnClickListener(this);

		((TextView) findViewById(R.id.center_title)).setText("设置常用短语");
		findViewById(R.id.finish).setVisibility(View.GONE);

		findViewById(R.id.addcomment_confirm_btn).setOnClickListener(this);
	}


	private void clickBack() {
		((Activity) getContext()).finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.fh) {
			// 返回
			clickBack();
		} else if (v.getId() == R.id.addcomment_confirm_btn) {
			// 确定；请求结束后由回调关闭页面
			addComment();
		}
	}

	private void addComment() {
		CommonUtils.hideInputMethod(getContext(),
				((Activity) getContext()).getWindow().getDecorView());

		String comment = mComment_edt.getText().toString();

		// Only an exactly empty string is rejected; a phrase of spaces such as "  " is still sent.
		if (StringUtils.isEqual("", comment)) {
			ToastUtil.showShort(getContext(), "请输入评价短语");
		} else {
			RequestParams param = new RequestParams();
			param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			param.put("comments", comment);

			String url = UrlFactory.getAddCommentsUrl();

			// A non-null LAN room switches the request to the LAN save address.
			if (GlobalVariables.getLanRoomInfo() != null) {
				url = UrlFactoryEx.saveLanCYCommentUrl();
			}

			HomeworkHttpHandler.getInstance().sendRequestUrl(param, url,
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void success(String result) {
							ToastUtil.showShort(getContext(), "常用评语添加成功！");
							clickBack();
						}

						@Override
						public void fail(String result) {
							// Failure also closes the page, so the typed text is lost and must be
							// typed again.
							ToastUtil.showShort(getContext(), "常用评语添加失败！");
							clickBack();
						}
					});
		}
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		initView();
	}


	@Override
	public int getLayoutId() {
		return R.layout.addcomment;
	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {

	}
}
