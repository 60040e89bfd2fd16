/*
 * Submits a student's homework in up to three network steps and reports progress to the UI through
 * mHandler messages. uploadHwFiles sends the answer files to OSS; when OSS reports success,
 * postFileInfoToServer posts the resulting URLs with each answer's metadata. For a revision, that
 * post ends the flow. Otherwise the returned ids are checked against the number of answers, and
 * uploadAllData submits the question answers with those ids. With no files, the flow skips
 * straight to uploadAllData. A failure at any step sends message 3001 with text followed by 3003;
 * the final success sends 3004 and deletes the local answer files.
 */
package com.iflytek.studenthomework.uploadHelpers;

import android.os.Handler;
import android.os.Message;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.model.StuHomeworkInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业上传辅助类
 * 
 */
public class DoHomeworkHelper implements OSSUploadListener {

	private boolean isCancelUpload = false;
	private boolean isRevise = false;

	private Handler mHandler;
	private OSSUploadHelper mOssHelper;

	private String mShwid;
	private String mOperatType;
	private JSONArray mQueAnsJonArr;
	private List<StuHomeworkInfo> mStuHwInfos;

	public DoHomeworkHelper(Handler handler) {
		mHandler = handler;
		mOssHelper = new OSSUploadHelper();
		mOssHelper.setUploadType("homework/");
	}

	/** 设置是否取消上传 **/
	public void setCancel(boolean isCancel) {
		// The flag is also passed to the OSS helper; here it is checked before the metadata post
		// and before the final submit.
		isCancelUpload = isCancel;
		mOssHelper.setCancelUpload(isCancelUpload);
	}

	/** 设置作业id **/
	public void setShwId(String shwId) {
		mShwid = shwId;
	}

	/** 设置作业上传参数 **/
	public void setHwUploadParams(String subType, JSONArray queAnsJonArr) {
		mOperatType = subType;
		mQueAnsJonArr = queAnsJonArr;
	}

	/** 上传答案 **/
	public void uploadHwFiles(List<StuHomeworkInfo> stuHwInfos, boolean revise) {
		mStuHwInfos = stuHwInfos;
		isRevise = revise;

		// Each new upload clears any earlier cancel.
		setCancel(false);

		showMsg("上传答案中，请等待...");
		// With no answer files there is nothing to send to OSS, so the final submit runs with an
		// empty result and therefore no file ids.
		if (mStuHwInfos == null || mStuHwInfos.size() == 0) {
			uploadAllData("");
		} else {
			mOssHelper.setOSSUploadListener(this);
			mOssHelper.startUpload(getFilePaths());
		}
	}

	// 获取需要上传的文件路径
	private List<String> getFilePaths() {
		List<String> relist = new ArrayList<String>();
		if (mStuHwInfos != null) {
			int len = mStuHwInfos.size();
			// Paths keep list order, which later pairs each returned URL with the info at the same
			// index.
			for (int x = 0; x < len; x++) {
				StuHomeworkInfo stuinfo = mStuHwInfos.get(x);
				relist.add(stuinfo.getPath());
			}
		}
		return relist;
	}

	@Override
	public void onSuccess(List<String> pathList) {
		if (!isCancelUpload) {
			// 提交答案到服务器
			postFileInfoToServer(pathList);
		}
	}

	@Override
	public void onProcess(int fileIndex) {
		// fileIndex is zero-based, so index 0 is shown as the first answer.
		String msg = "正在上传第" + (fileIndex + 1) + "个答案";
		showMsg(msg);
	}

	@Override
	public void onFail() {
		Message msg = new Message();
		msg.what = 3001;
		msg.obj = "上传文件失败，请重试！";
		mHandler.sendMessage(msg);
		mHandler.sendEmptyMessage(3003);
	}

	/** 设置文件上传参数 **/
	private RequestParams setFilesParams(List<String> pathList) {
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("shwid", mShwid + "");

		JSONArray uploadarray = new JSONArray();
		try {
			// The array is filled only when OSS returned exactly one URL per answer; otherwise an
			// empty array "[]" is sent. Revisions send path and tempid, while normal work sends
			// url, mainid, index, duration and score; both kinds send restype.
			if (pathList != null && pathList.size() > 0
					&& pathList.size() == mStuHwInfos.size()) {
				int size = mStuHwInfos.size();
				for (int x = 0; x < size; x++) {
					JSONObject fileobj = new JSONObject();
					if (isRevise) {
						fileobj.put("path", pathList.get(x));
						fileobj.put("tempid", mStuHwInfos.get(x).getMainid());
					} else {
						fileobj.put("url", pathList.get(x));
						fileobj.put("mainid", mStuHwInfos.get(x).getMainid());
						fileobj.put("index", mStuHwInfos.get(x).getIndex());
						fileobj.put("duration", mStuHwInfos.get(x)
								.getDuration());
						fileobj.put("score", mStuHwInfos.get(x).getScore());
					}
					fileobj.put("restype", mStuHwInfos.get(x).getRestype());
					uploadarray.put(fileobj);
				}
			}
			params.put("uploadjson", uploadarray.toString());
		} catch (Exception ex) {
			// Any failure while building the JSON sends an empty uploadjson instead.
			params.put("uploadjson", "");
		}
		return params;
	}

	/** 提交答案到服务器 **/
	private void postFileInfoToServer(List<String> pathList) {
		showMsg("上传答案中，请等待...");

		String url = null;
		if (isRevise) {
			url = UrlFactoryEx.getSubmitCorrentHwUrl();
		} else {
			url = UrlFactoryEx.getSavePathUrl();
		}
		RequestParams params = setFilesParams(pathList);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						if (1 != code) {
							onFail();
						} else {
							if (isRevise) {
								handleSucResult();
							} else {
								// For new work, the reply must carry as many ids as there are
								// answers before the final submit runs.
								if (isTrueFileIds(result)) {
									uploadAllData(result);
								} else {
									onFail();
								}
							}
						}
					}

					@Override
					public void fail(String result) {
						onFail();
					}
				});
	}

	private boolean isTrueFileIds(String result) {
		boolean istrue = false;
		try {
			String ids = new JSONObject(result).optString("ids");
			if (!StringUtils.isEmpty(ids)) {
				// E.g. ids "11,12,13" with three answers passes; a missing or empty ids field, or
				// a count mismatch, fails.
				String[] idarry = ids.split(",");
				if (idarry.length == mStuHwInfos.size()) {
					istrue = true;
				}
			}
		} catch (Exception e) {
			istrue = false;
		}
		return istrue;
	}

	/** 上传所有答案数据 **/
	private void uploadAllData(String result) {
		if (!isCancelUpload) {
			showMsg("上传答案中，请等待...");
			RequestParams params = setAllDataParams(result);
			String url = UrlFactoryEx.getSaveSubmitUrl();
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
					new HomeworkHttpHandler.HttpCallBack() {
						@Override
						public void success(String result) {
							int code = CommonJsonParse.getRequestCode(result);
							if (1 != code) {
								onFail();
							} else {
								// Once the server accepts the submission, the locally saved copy
								// for this homework id is removed.
								HomeworkLocalDao dao = new HomeworkLocalDao(
										null);
								dao.deleteById(String.valueOf(mShwid));
								handleSucResult();
							}
						}

						@Override
						public void fail(String result) {
							onFail();
						}
					});
		}
	}

	/** 设置全部的文件参数 **/
	private RequestParams setAllDataParams(String result) {

		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("shwid", mShwid + "");

		JSONObject workobj = new JSONObject();
		try {
			workobj.put("subtype", mOperatType);
			workobj.put("ques", mQueAnsJonArr);

			// The comma-separated ids are wrapped in brackets, e.g. "11,12" becomes "[11,12]", and
			// an empty result gives "[]".
			String picids = "[";
			if (!StringUtils.isEmpty(result)) {
				JSONObject fileid = new JSONObject(result);
				picids += fileid.optString("ids");
			}
			picids += "]";
			workobj.put("picids", picids);
			params.put("workjson", workobj.toString());
		} catch (Exception ex) {
			// If parsing the result fails, whichever fields were already put into workobj are
			// still sent.
			params.put("workjson", workobj.toString());
		}
		return params;
	}

	/** 更新UI信息 **/
	private void showMsg(String msginfo) {
		Message msg = new Message();
		msg.what = 3002;
		msg.obj = msginfo;
		mHandler.sendMessage(msg);
	}

	/** 处理最终结果 **/
	private void handleSucResult() {
		mHandler.sendEmptyMessage(3004);
		// Deletes the local files listed in mStuHwInfos after the submission succeeded; with no
		// infos the list is empty.
		FileUtils.deleteFiles(getFilePaths());
	}

}
