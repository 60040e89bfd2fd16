/*
 * Bridges a web page, through its @JavascriptInterface methods, to native homework handling:
 * answer JSON is kept in a local table keyed by the homework id, image viewers and other screens
 * are opened, and the server is asked to delete resources or send homework details. UI work is
 * sent as messages or posts to myHandler, which shows or dismisses the progress dialog, shows
 * toasts and broadcasts the codes 3000 and 1014 through AppModule. The oprate* methods save to the
 * database and then hand a HomeWorkInfoLocal to the upload binder, so setUpLoadBinder must be
 * called before them. mShwid is fixed at construction, while mShareShwid starts equal to it and
 * changes each time openOtherPaper runs.
 */
package com.iflytek.studenthomework.bank.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.HomeworkListFragmentShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.SaveSubmitDialog;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.processor.FileProcessor;
import com.iflytek.studenthomework.uploadHelpers.DoHomeworkHelper;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.webviewfragment.WebViewTest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 功能描述: 点击提交，保存等JS接口的处理
 */
public class SubmitBankCardMethods {

	/**
	 * 显示dialog
	 */
	public static final int SHOW_DIALOG_MSG = 3002;
	
	/**
	 * 上传成功
	 */
	public static final int UPLOAD_ACTION_SUC_MSG = 3004;

	/**
	 * 显示Toast提示
	 */
	public static final int SHOW_PROMPT = 3001;

	/** 删除资源成功 */
	private static final int DELETE_FILE_MSG = 3005;

	/** 获取作业信息 */
	private static final int GET_HWDETAIL_MSG = 3006;

	/**
	 * 关闭dialog
	 */
	public static final int DISMISS_DIALOG_MSG = 3003;

	private long lastTime;

	/**
	 * Set to the page's event name on each delete request; a later request overwrites it.
	 */
	private String mDeleteFileCallBackName = "";

	/**
	 * Set to the page's event name on each getStudentdoWork call; a later call overwrites it.
	 */
	private String mGetHwDetailCallBackName = "";

	/**
	 * Filled when the progress dialog is first shown; showDialog reuses it to change the text
	 * while the dialog is showing.
	 */
	private TextView mDialogTitle = null;
	
	private ProgressDialog mProgressDialog = null;

	/**
	 * Holds the latest JSON passed to savework (when type is not -1) or to submitWhenDingZheng.
	 */
	private String mHomeWorkJson;

	private DoHomeworkHelper mUploadHelper;

	/**
	 * Built lazily once, on the handler's thread, and reused by later savework calls; showloading
	 * checks it so the progress dialog does not cover it.
	 */
	private SaveSubmitDialog mSaveDialog = null;

	/**
	 * Null until setUpLoadBinder is called.
	 */
	private BaseBinder mUpLoadBinder = null;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG_MSG:
				if(null != msg.obj){
					showDialog(msg.obj.toString());
				}
				
				break;
			case DISMISS_DIALOG_MSG:
				dismissDialog();
				// Closing the dialog broadcasts 3000, the same code the back key sends from
				// showDialog.
				AppModule.instace().broadcast(mContext, 3000, null);
				break;
			case UPLOAD_ACTION_SUC_MSG:
				dismissDialog();
				// A finished upload broadcasts 1014 instead of 3000.
				AppModule.instace().broadcast(mContext, 1014, null);
				Log.e("作业完成", "ssasd");
				break;
			case SHOW_PROMPT:
				if (msg.obj != null) {
					ToastUtil.showShort(mContext, msg.obj.toString());
				}
				break;
			case DELETE_FILE_MSG:
				if (msg.obj != null) {
				}
				break;
			case GET_HWDETAIL_MSG:
				if (msg.obj != null) {
				}
				break;
			}
		};
	};

	private Context mContext;

	/** 当前作业ID */
	private String mShwid;

	/** 模块中传入的作业ID */
	private String mShareShwid;

	/**
	 * 功能描述：处理Javascript接口的方法
	 * @param context
	 *            上下文对象
	 * @param shwid
	 *            作业id
	 */
	public SubmitBankCardMethods(Context context,
			String shwid) {
		this.mContext = context;
		this.mShwid = shwid;
		this.mShareShwid = shwid;
		// Created here so showDialog and dismissDialog can use it without a null check of their
		// own.
		mProgressDialog = new ProgressDialog(mContext);

		// The helper receives this handler and the same homework id.
		mUploadHelper = new DoHomeworkHelper(myHandler);
		mUploadHelper.setShwId(shwid);
	}
	/**
	 * 功能描述:低正提交作业的处理流程
	 * @param oriJson
	 * @param Uploadtype
	 */
	public void oprateWork(JSONObject oriJson,int Uploadtype) {
		// 保存数据库
		insertWork(oriJson.toString(), Uploadtype);
		// The result of the database write is ignored; a second info with the same fields (work
		// type 2) then goes to the binder, which throws NullPointerException if setUpLoadBinder
		// was never called.
		HomeWorkInfoLocal info = new HomeWorkInfoLocal();
		info.setShwid(mShwid);
		info.setWorkJson(oriJson.toString());
		info.setWorkType(2);
		info.setUploadtype(Uploadtype);
		mUpLoadBinder.setDoworkInfo(info);
	}
	/**
	 * Same flow as oprateWork, but saved through insertElectronicWork with work type 1.
	 */
	public void oprateElectronicWork(JSONObject oriJson,int Uploadtype) {
		// 保存数据库
		insertElectronicWork(oriJson.toString(), Uploadtype);
		HomeWorkInfoLocal info = new HomeWorkInfoLocal();
		info.setShwid(mShwid);
		info.setWorkJson(oriJson.toString());
		info.setWorkType(1);
		info.setUploadtype(Uploadtype);
		mUpLoadBinder.setDoworkInfo(info);
	}
	
	/**
	 * Same body as oprateElectronicWork: work type 1, saved through insertElectronicWork.
	 */
	public void oprateVolumeWork(JSONObject oriJson,int Uploadtype) {
		// 保存数据库
		insertElectronicWork(oriJson.toString(), Uploadtype);
		HomeWorkInfoLocal info = new HomeWorkInfoLocal();
		info.setShwid(mShwid);
		info.setWorkJson(oriJson.toString());
		info.setWorkType(1);
		info.setUploadtype(Uploadtype);
		mUpLoadBinder.setDoworkInfo(info);
	}

	/**
	 * 功能描述：插入作业本地数据库
	 * @return 是否插入成功
	 */
	public boolean insertWork(String json,int Uploadtype) {
		// Upsert keyed by mShwid, not mShareShwid: a new row is inserted when none exists,
		// otherwise the row is updated; false is returned when the DAO call returns 0 or less.
		boolean saved = true;
		HomeWorkInfoLocal info = new HomeWorkInfoLocal();
		info.setShwid(mShwid);
		info.setWorkJson(json);
		info.setWorkType(2);
		info.setUploadtype(Uploadtype);
		Log.i("workJson", json);
		HomeworkLocalDao dao = new HomeworkLocalDao(null);

		HomeWorkInfoLocal temp = dao.find(mShwid);
		if (temp == null) {
			if (dao.insert(info) <= 0) {
				saved = false;
			}
		} else {
			if (dao.update(info) <= 0) {
				saved = false;
			}
		}

		return saved;
	}
	/**
	 * Same upsert as insertWork but with work type 1 and without logging the JSON.
	 */
	public boolean insertElectronicWork(String json,int Uploadtype) {
		boolean saved = true;
		HomeWorkInfoLocal info = new HomeWorkInfoLocal();
		info.setShwid(mShwid);
		info.setWorkJson(json);
		info.setWorkType(1);
		info.setUploadtype(Uploadtype);
		HomeworkLocalDao dao = new HomeworkLocalDao(null);
		
		HomeWorkInfoLocal temp = dao.find(mShwid);
		if (temp == null) {
			if (dao.insert(info) <= 0) {
				saved = false;
			}
		} else {
			if (dao.update(info) <= 0) {
				saved = false;
			}
		}
		
		return saved;
	}

	/**
	 * 功能描述：获取作业试卷的Json
	 * @param shwid
	 * @return
	 */
	public String getHomeworkJson(String shwid) {
		// Looks up any id given, not only the current one; returns null when no row exists.
		HomeworkLocalDao dao = new HomeworkLocalDao(null);
		HomeWorkInfoLocal info = dao.find(shwid);

		if (info != null) {
			return info.getWorkJson();
		}

		return null;
	}

	/**
	 * 功能描述：找到数据库保存的作业实体
	 * @param shwid
	 * @return
	 */
	private HomeWorkInfoLocal getHomework(String shwid) {
		HomeworkLocalDao dao = new HomeworkLocalDao(null);
		HomeWorkInfoLocal info = dao.find(shwid);

		return info;
	}

	/**
	 * 获取作业号id
	 * @return 作业id
	 */
	@JavascriptInterface
	public String getShwid(int flag) {
		// Flag 0 returns this paper's id and any other flag returns the paper last opened by
		// openOtherPaper; e.g. with shwid "12" and then openOtherPaper(34), flag 0 gives "12" and
		// flag 1 gives "34". Before any openOtherPaper, both give the same id.
		return (flag == 0 ? (String.valueOf(mShwid))
				: String.valueOf(mShareShwid));
	}

	/**
	 * 功能描述：打开另一份试卷
	 * @param shwid
	 * @param stuname
	 * @return
	 */
	@JavascriptInterface
	public int openOtherPaper(int shwid, String stuname) {
		// The id is recorded before the screen starts, so getShwid with a non-zero flag reports
		// it; the id, as text, and the student name go to WebViewTest as extras.
		mShareShwid = String.valueOf(shwid);
		Intent intent = new Intent();
		intent.setClass(mContext, WebViewTest.class);
		intent.putExtra("shwid", shwid + "");
		intent.putExtra("stuname",stuname);
		this.mContext.startActivity(intent);
		return shwid;
	}

	// 1缩放页面完成
	@JavascriptInterface
	public void getContentHeight(String value) {

	}

	// 2加载页面完成
	@JavascriptInterface
	public void loadfinish(String value) {
		Message msg = new Message();
		msg.what = 1;
		// value must be decimal integer text; otherwise parseInt throws NumberFormatException back
		// into the bridge call.
		msg.arg1 = Integer.parseInt(value);
	}

	/**
	 * 删除资源
	 */
	@JavascriptInterface
	public void delsource(int id,String evtName) {
		// The numeric id is turned into text before the request is made.
		String[] args = new String[ ] { id + "", evtName };
		doDeleteSource(args[0], args[1]);
	}

	/**
	 * Toast提示
	 * @param text 要显示的提示语
	 */
	private void toastPrompt(String text) {
		// Goes through the handler so the toast is shown on the handler's thread even when called
		// from an HTTP callback.
		Message msg = new Message();
		msg.what = SHOW_PROMPT;
		msg.obj = text;
		myHandler.sendMessage(msg);
	}

	/**
	 * 删除文件
	 * @param id
	 * @param evName
	 */
	@JavascriptInterface
	private void doDeleteSource(String id, String evName) {
		// Sends user id, resource id (wrsid) and homework id; success posts DELETE_FILE_MSG with
		// the id, while failure only shows a toast.
		mDeleteFileCallBackName = evName;
		RequestParams params = new RequestParams();
		params.put("userid",GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("wrsid", id);
		params.put("shwid", mShwid + "");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,UrlFactoryEx.getDeleteSourceUrl(),new HomeworkHttpHandler.HttpCallBack() {
			public void fail(String result) {
				toastPrompt("图片删除失败");
			}
			public void success(String result) {
				Message msg = new Message();
				msg.what = DELETE_FILE_MSG;
				msg.obj = id;
				myHandler.sendMessage(msg);
			}
		});
	}
	
	
	// 图片转Base64（路径须在临时文件夹内，否则返回空串）
	@JavascriptInterface
	public String getBase64fromPic(String path) {
		try {
			// Both sides are canonical, so ".." and symbolic links are resolved before comparing;
			// the appended separator stops a sibling folder whose name merely starts with the temp
			// path from matching.
			if (!new File(path).getCanonicalPath().startsWith(new File(GlobalVariables.getTempPath()).getCanonicalPath() + File.separator)) {
				return "";
			}
		} catch (IOException e) {
			return "";
		}
		// Reads the whole file into memory, then Base64-encodes it.
		byte[] buffer = FileUtils.getBuffer(path);
		StringBuffer image = FileProcessor.convertBase64(buffer);
		return image.toString();
	}
	
	
	/**
	 * 获取服务器地址
	 * @return
	 */
	@JavascriptInterface
	public String getHostUrl() {
		return UrlFactoryEx.getBaseUrl();
	}


	/**
	 * 获取作业信息
	 * @param evName
	 */
	@JavascriptInterface
	public void getStudentdoWork(String evName) {
		mGetHwDetailCallBackName = evName;
		// Local data comes first: a saved row's JSON is posted at once as GET_HWDETAIL_MSG; only
		// when no row exists is the server asked, with encode=1, and the reply handled by
		// getHwDetailCback.
		HomeWorkInfoLocal info = getHomework(mShwid);

		if (info != null) {
			Message msg = new Message();
			msg.what = GET_HWDETAIL_MSG;
			msg.obj = info.getWorkJson();
			myHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("shwid", mShwid + "");
			params.put("encode", "1");
			HomeworkHttpHandler.getInstance().sendRequestUrl(params,
					UrlFactoryEx.getHomeworkInfolUrl(), getHwDetailCback);
		}
	}

	@JavascriptInterface
	public void playpicture2(String imgJson,int sort) {
		// Expects a JSON array of objects with "path" and "revise"; optString yields "" for a
		// missing key. E.g. [{"path":"/a.jpg","revise":"x"}] with sort 0 opens the viewer on
		// "/a.jpg" at index 0. Any exception is printed and no viewer is opened.
		List<RevisalPicInfo> list = new ArrayList<RevisalPicInfo>();
		ArrayList<String> urls = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(imgJson);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				RevisalPicInfo info = new RevisalPicInfo();
				String url = obj.optString("path");
				info.setPath(url);
				info.setRevise(obj.optString("revise"));
				urls.add(url);
				list.add(info);
			}
			Intent intent = new Intent(mContext, PhotoItemShell.class);
			intent.putStringArrayListExtra("urls", urls);
			intent.putExtra("index", sort);
			intent.putExtra("revise", (Serializable)list);
			if (urls.indexOf(Environment.getExternalStorageDirectory().getPath()) > 0) {
				intent.putExtra("IS", 1);
			}
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public void playpicture(String urls, int index) {
		ArrayList<String> murls = new ArrayList<String>();
		JSONTokener tokenner = new JSONTokener(urls);
		try {
			// A top-level value that is not an array causes a ClassCastException, which the
			// JSONException catch does not handle.
			JSONArray array = (JSONArray) tokenner.nextValue();
			for (int i = 0; i < array.length(); i++) {
				String url = array.getString(i);
				murls.add(url);
			}
			Intent intent = new Intent(mContext, PhotoItemShell.class);
			intent.putStringArrayListExtra("urls", murls);
			intent.putExtra("index", index);
			// This is a substring search on the raw JSON text: for ["/storage/x.jpg"], if the
			// storage path is "/storage", it is found at 2, which is above 0, so IS is set to 1.
			if (urls.indexOf(Environment.getExternalStorageDirectory().getPath()) > 0) {
				intent.putExtra("IS", 1);
			}
			mContext.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void saveLoginInfo(String username, String password) {
		IniUtils.putString("username", username);
		IniUtils.putString("password", password);
	}

	// 0：暂存 1：提交
	@JavascriptInterface
	public void savework(String json, String nums, String type) {
		// The JSON is always saved first with upload type -1, whatever type is; a failed save is
		// only logged.
		boolean insertWflag = insertWork(json, -1);
		if (!insertWflag) {
			Log.i("", "插入失败");
		}
		
			// Type -1 stops after the save; 0 also records the JSON; any other value records it
			// and asks for confirmation.
			if (-1 != StringUtils.parseInt(type)) {
				mHomeWorkJson = json;
				if (StringUtils.parseInt(type) == 0) {

				} else {
					// 提示dialog
					String quenum = "";
					// A non-empty nums adds a note that not every question is answered.
					if (nums.length() != 0) {
						quenum = "作业未全部解答完成,";
					}
					final String message = quenum + "是否确认提交?";
					// JS calls arrive on the bridge thread: the dialog is made and shown on the main thread.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							// The progress dialog is closed first so it does not sit over the
							// confirmation dialog.
							dismissDialog();
							if (mSaveDialog == null) {
								mSaveDialog = new SaveSubmitDialog(mContext);
								mSaveDialog.setClickListenner(new SaveSubmitDialog.ClickListenner() {
									@Override
									public void submit(int action) {

									}

									@Override
									public void close() {
										// Closing and the back key both lead to
										// DISMISS_DIALOG_MSG, which broadcasts 3000.
										myHandler.sendEmptyMessage(DISMISS_DIALOG_MSG);
									}

									@Override
									public void OnKey(DialogInterface dialog,
											int keyCode, KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK) {
											myHandler.sendEmptyMessage(DISMISS_DIALOG_MSG);
										}
									}
								});
							}
							// createDialog is called on every show, so the reused dialog gets the
							// current message.
							mSaveDialog.createDialog(message, "保存", "提交").show();
						}
					});
				}
			}
	}

	@JavascriptInterface
	public void submitWhenDingZheng(String submitjson) {
		// Only records the JSON; nothing is saved or uploaded here.
		mHomeWorkJson = submitjson;
	}

	/**
	 * 功能描述：获取作业试卷回调
	 */
	private HomeworkHttpHandler.HttpCallBack getHwDetailCback = new HomeworkHttpHandler.HttpCallBack() {

		@Override
		public void success(String result) {
			// Request code 1 means the server answered with data; its "json" field is posted as
			// GET_HWDETAIL_MSG, and any other code shows a toast and closes the progress dialog.
			if (CommonJsonParse.getRequestCode(result) == 1) {
				JSONTokener jsonTokener = new JSONTokener(result);
				try {
					JSONObject mainObj = (JSONObject) jsonTokener.nextValue();
					String data = mainObj.optString("json");
					Message msg = new Message();
					msg.what = GET_HWDETAIL_MSG;
					msg.obj = data;
					myHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				toastPrompt("数据获取失败失败,请重新尝试!");
				myHandler.sendEmptyMessage(DISMISS_DIALOG_MSG);
			}
		}

		@Override
		public void fail(String result) {
			// A transport failure only shows a toast; any progress dialog stays open.
			toastPrompt("获取作业信息失败");
		}
	};

	/**
	 * 功能描述：显示对话框
	 * @param msg
	 */
	private void showDialog(String msg) {
		// Activity退出时，不能显示对话框
		if (!(mContext instanceof Activity) || !CommonUtils.isActivityDestroyed((Activity) mContext)) {
			// When already showing, only the text changes; the layout is inflated and the key
			// listener set only on the first show.
			if (mProgressDialog.isShowing()) {
				mDialogTitle.setText(msg);
			} else {
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
				View view = View.inflate(mContext, R.layout.login_dialog, null);
				mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
				mDialogTitle.setText(msg);
				mProgressDialog.setContentView(view);
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						// Back closes the dialog, marks the upload helper as cancelled and
						// broadcasts 3000; returning false lets the key event go on.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							mUploadHelper.setCancel(true);
							AppModule.instace().broadcast(mContext,
									3000, null);
						}
						return false;
					}
				});
			}
		}
	}
	
	/**
	 * 功能描述：关闭对话框
	 */
	private void dismissDialog() {
		//Activity退出时，Dialog的dismiss方法会报异常。
		if ((!(mContext instanceof Activity) || !CommonUtils.isActivityDestroyed((Activity)mContext)) && mProgressDialog != null) {
			// The progress dialog is never null after construction, so the destroyed-Activity
			// check is what normally decides.
			mProgressDialog.dismiss();
		}
	}

	@JavascriptInterface
	public void showloading() {

		// The loading dialog is shown only when the save dialog is absent or hidden, so it never
		// covers the confirmation.
		if (mSaveDialog == null || !mSaveDialog.isShowing()) {
			Message msg = new Message();
			msg.what = SHOW_DIALOG_MSG;
			msg.obj = "即将处理作业...";
			myHandler.sendMessage(msg);
		}
	}

	@JavascriptInterface
	public void toWorkList(){
		// Opens the homework list screen from mContext.
		Intent intent = new Intent(mContext, HomeworkListFragmentShell.class);
        mContext.startActivity(intent);
	}
	
	public void setUpLoadBinder(BaseBinder binder){
		// Must run before any oprate* method, which hands its data to this binder.
		mUpLoadBinder = binder;
	}

}
