/*
 * Subclasses set bankLoadingView and call getBankDetailInfoForStudent with a card question. The
 * homework/bank-getQuestionDetail reply fills in the model's content and one accessory per blank,
 * copies the student's saved per-blank answers in, marks the model ready and hands it to
 * onGetBankQuestionDetailInfo. Replies that arrive after the fragment is detached are dropped. A
 * failed request or an unreadable reply only hides the loader and shows a toast.
 */
package com.iflytek.commonlibrary.bank.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.iflytek.commonlibrary.bank.model.BankQuestionAccessoryModel;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.bank.util.BankLoadingView;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the bank card question pages. The card lists only numbers and answers; the stem and
 * the options of a question are fetched here before the page draws it.
 */
public abstract class BankCardBaseFragment extends Fragment {

	/**
	 * Optional; every show and hide checks it for null.
	 */
	protected BankLoadingView bankLoadingView;

	/**
	 * Fetches the stem and options of the question, fills the model in and marks it ready, then
	 * calls onGetBankQuestionDetailInfo.
	 */
	protected void getBankDetailInfoForStudent(final BankQuestionModel model) {
		if (bankLoadingView != null) {
			bankLoadingView.setVisibility(View.VISIBLE);
		}
		RequestParams params = new RequestParams();
		params.put("questionid", model.getId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getBaseUrl() + "homework/bank-getQuestionDetail", new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						// The detached check comes first, so no view or activity is touched once
						// the fragment has left.
						if (CommonUtils.isFragmentDetached(BankCardBaseFragment.this)) {
							return;
						}
						hideLoading();
						try {
							JSONObject data = new JSONObject(result).getJSONObject("data");
							model.setContent(data.optString("content"));
							List<BankQuestionAccessoryModel> list = new ArrayList<BankQuestionAccessoryModel>();
							JSONArray accessories = data.optJSONArray("accessories");
							// The answer is split once before the loop, and its parts are matched
							// to accessories by index.
							String[] answers = splitAnswers(model);
							for (int i = 0; accessories != null && i < accessories.length(); i++) {
								JSONObject obj = accessories.getJSONObject(i);
								BankQuestionAccessoryModel accessory = new BankQuestionAccessoryModel();
								accessory.setDesc(obj.optString("desc"));
								JSONArray ids = obj.optJSONArray("optionIds");
								JSONArray descs = obj.optJSONArray("optionDescs");
								for (int j = 0; ids != null && j < ids.length(); j++) {
									accessory.getOptionIds().add(ids.getString(j));
									// A missing descs array gives empty texts, so the id and text
									// lists stay the same length.
									accessory.getOptionDescs().add(descs == null ? "" : descs.optString(j));
								}
								// A part of -1 leaves that blank's answer as the default empty
								// string, and so do blanks beyond the number of parts.
								if (answers != null && i < answers.length && !"-1".equals(answers[i])) {
									accessory.setStuAnswer(answers[i]);
								}
								list.add(accessory);
							}
							model.setAccessoryModelList(list);
							// The ready flag and the callback come only after every accessory has
							// parsed; a JSON error partway through leaves content set but the
							// model not ready.
							model.setReady(true);
							onGetBankQuestionDetailInfo(model);
						} catch (Exception e) {
							ToastUtil.showShort(getActivity(), "获取题目详情失败");
						}
					}

					@Override
					public void fail(String result) {
						if (CommonUtils.isFragmentDetached(BankCardBaseFragment.this)) {
							return;
						}
						hideLoading();
						ToastUtil.showShort(getActivity(), "获取题目详情失败");
					}
				});
	}

	/** A saved multi-blank answer "[A][-1]" gives one part per blank; other answers give null. */
	private static String[] splitAnswers(BankQuestionModel model) {
		String answer = model.getStuAnswer();
		// Single-blank questions and answers without brackets give null, so no accessory gets an
		// answer.
		if (model.getAccessorycount() > 1 && answer.startsWith("[") && answer.endsWith("]")) {
			// Strips the outer brackets and splits on "][": "[A][-1][C]" gives A, -1 and C.
			return answer.substring(1, answer.length() - 1).split("\\]\\[");
		}
		return null;
	}

	private void hideLoading() {
		if (bankLoadingView != null) {
			bankLoadingView.setVisibility(View.GONE);
		}
	}

	protected abstract void onGetBankQuestionDetailInfo(BankQuestionModel model);
}
