/*
 * Connects a homework page shown in a WebView to native features: loading homework details from
 * the local database or the server, saving and submitting answers, recording and playing audio,
 * opening image and question viewers, and deleting uploaded sources. Most JavaScript entry methods
 * store the page's callback event name in a field, then start local or HTTP work whose result is
 * posted as a Message to myHandler. The handler then calls eventDispatcher.trigger in the page
 * with that stored name. The WebView must be supplied through initView before results come back,
 * and releaseUI drops it again.
 */
package com.iflytek.studenthomework.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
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
import com.iflytek.studenthomework.model.StuHomeworkInfo;
import com.iflytek.studenthomework.processor.CameraProcessor;
import com.iflytek.studenthomework.processor.FileProcessor;
import com.iflytek.studenthomework.processor.ICameraProcessor;
import com.iflytek.studenthomework.uploadHelpers.DoHomeworkHelper;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.LanUrlFactory;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.HomeWorkJsonParse;
import com.iflytek.studenthomework.webviewfragment.WebViewTest;
import com.uraroji.garage.android.lame.Mp3Recorder;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/***
 * @ClassName CommCallAndroidMethods
 * @Description 供网页js调用的本地方法
 */
public class CommCallAndroidMethods {

	/**
	 * Message codes handled by myHandler. The 30xx values keep them apart from the codes 2 to 8,
	 * which the handler reports as recording failures.
	 */
	private static final int DELETE_FILE_MSG = 3005;
	public static final int DISMISS_DIALOG_MSG = 3003;
	public static final int SHOW_PROMPT = 3001;
	public static final int SHOW_DIALOG_MSG = 3002;
	public static final int UPLOAD_ACTION_SUC_MSG = 3004;// 上传成功
	private static final int GET_HWDETAIL_MSG = 3006;
	private static final int PLAY_FINISH_MSG = 3007;// 音频播放完成消息
	private static final int GET_ANSWER_MSG = 3008;// 获取查看答案数据
	private static final int SET_EXPLAIN_MSG = 3009;// 是否需要讲解

	/**
	 * Each callback name is set by the JavaScript method that starts the work and read later when
	 * the result is delivered. A second call made before the first finishes overwrites it, so both
	 * results are triggered under the newer name.
	 */
	private String mFinishEvalCallBackName = null;
	private String mPlayCompleteCallBackName = null;// 播放完成js回调
	private String mStartVoiceCallBackName = null;// js 录音回调名称
	private String mGetHwDetailCallBackName = null;// js 获取作业详情
	private String mGetWorkDetailsCallBackName = null;// js 查看答案获取作业详情
	private String mDeleteFileCallBackName = null;// 删除添加文件回调函数名称
	private String mIsExplainCallBackName = null;// 是否需要讲解回调js

	private Context mContext = null;
	/**
	 * Optional host handler, null-checked before each use. It receives what=1 from loadfinish
	 * after a one-second delay, what=3 from playCamera, and what=5 with arg1=1 when an
	 * answer-detail request finishes either way.
	 */
	private Handler mGetWebViewHightHandler = null;// 作业加载完成后获取webview
													// 内容的高度
	private long lastTime = 0;
	private JSONArray mAnswerArray = new JSONArray();

	/**
	 * Own homework id, fixed at construction. It keys the local homework row, uploads, deletes and
	 * detail requests.
	 */
	private String mShwid;
	/**
	 * Starts equal to mShwid and is replaced whenever openOtherPaper opens another student's
	 * paper. getShwid(1) returns it.
	 */
	private String mShareShwid;
	private CameraProcessor mCameraProcessor = null;// 处理所有相关的图片或拍照录视频操作
	private String mHomeWorkJson;//作业json
	/**
	 * Question id from the latest setneed call. It keeps its previous value if that call's JSON
	 * fails to parse.
	 */
	private String mQueid ="";
	private TextView mDialogTitle = null;

	/** * 录音功能OBJ **/
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Created lazily by the first startAudio and reused afterwards with a new file path.
	 */
	private Mp3Recorder mMp3Recorder = null;
	private MusicPlayDialog mPlayDialog = null;
	private ProgressDialog mProgressDialog = null;
	private SaveSubmitDialog mSaveDialog = null;
	/**
	 * Cleared and refilled by each submit path before the files are handed to the upload helper.
	 */
	private List<StuHomeworkInfo> mStuHwInfos = new ArrayList<StuHomeworkInfo>();// 上传过程文件集合
	/**
	 * Path of the most recent recording, reported by stopAudio.
	 */
	private String mVoiceName = "";
	private WebView mWebView = null;
	/***
	 * 负责把上传文件进行上传
	 ***/
	private DoHomeworkHelper mUploadHelper = null;

	/**
	 * Handler() binds to the Looper of the constructing thread, so this object must be built on
	 * the UI thread for the WebView and dialog calls below to be valid.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		@TargetApi(19)
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// obj is the id of the deleted source, passed back so the page can remove the matching
			// item.
			case DELETE_FILE_MSG:
				if (null != msg.obj) {
					mWebView.loadUrl(String.format(
							"javascript:eventDispatcher.trigger('%s', '%s')",
							mDeleteFileCallBackName, msg.obj));
				}
				break;
			// 录音出错
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// The toast includes the failure code. The empty-string callback tells the page
				// that recording ended without a file.
				ToastUtil.showShort(mContext, "录音失败" + msg.what);
				if (null != mWebView) {
					mWebView.loadUrl(String.format(
							"javascript:eventDispatcher.trigger('%s', '%s')",
							mStartVoiceCallBackName, ""));
				}
				break;

			case SHOW_DIALOG_MSG:
				if (msg.obj != null) {
					showDialog(msg.obj.toString());
				}
				break;
			case DISMISS_DIALOG_MSG:
				dismissDialog();
				// 发送消息，关闭webview
				AppModule.instace().broadcast(mContext, 3000, null);
				break;
			case SHOW_PROMPT:
				if (msg.obj != null) {
					ToastUtil.showShort(mContext, msg.obj.toString());
				}
				break;
			// Public so that code holding myHandler can report a finished upload. It closes the
			// progress dialog and broadcasts module event 1014.
			case UPLOAD_ACTION_SUC_MSG:

				dismissDialog();
				AppModule.instace().broadcast(mContext, 1014, null);
				break;
			case GET_HWDETAIL_MSG:
				// 加载作业详情
				if (msg.obj != null) {
					// JSONObject.quote turns the payload into an escaped JavaScript string
					// literal, so JSON text containing quotes arrives as one string argument. For
					// example, {"a":"x"} becomes "{\"a\":\"x\"}". The '%s' form used elsewhere
					// would break on such text.
					String jsFullCall = String.format("javascript:eventDispatcher.trigger('%s', %s)",
							mGetHwDetailCallBackName, JSONObject.quote(msg.obj.toString()));

					// evaluateJavascript exists from API 19, which is why handleMessage carries
					// @TargetApi(19). Older systems run the same code through a javascript: URL.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						mWebView.evaluateJavascript(jsFullCall, null);
					} else {
						mWebView.loadUrl(jsFullCall);
					}
				}
				break;
			case PLAY_FINISH_MSG:
				if (null != mWebView) {
					mWebView.loadUrl(String.format("javascript:eventDispatcher.trigger('%s', '%s')",
							mPlayCompleteCallBackName, ""));
				}
				break;
			case GET_ANSWER_MSG:
				// 查看答案获取作业详情
				if (msg.obj != null) {
					String jsFullCall = String.format("javascript:eventDispatcher.trigger('%s', %s)",
							mGetWorkDetailsCallBackName, JSONObject.quote(msg.obj.toString()));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						mWebView.evaluateJavascript(jsFullCall, null);
					} else {
						mWebView.loadUrl(jsFullCall);
					}
				}
				break;
			// obj is the question id captured in setneed, returned to the page under the explain
			// callback name.
			case SET_EXPLAIN_MSG:

					mWebView.loadUrl(String.format("javascript:eventDispatcher.trigger('%s', '%s')",
							mIsExplainCallBackName ,msg.obj ));

				break;
			}
		}
	};

	/**
	 * Result handler for getWorkDetails. Before looking at the body it sends what=5, arg1=1 to the
	 * host on both success and failure. A request code of 1 counts as success.
	 */
	private HomeworkHttpHandler.HttpCallBack getHomeWorkDeailsCback = new HomeworkHttpHandler.HttpCallBack() {

		@Override
		public void success(String result) {
			if (mGetWebViewHightHandler != null) {
				Message msag = new Message();
				msag.what = 5;
				msag.arg1 = 1;
				mGetWebViewHightHandler.sendMessage(msag);
			}
			if (CommonJsonParse.getRequestCode(result) == 1) {
				JSONTokener tokener = new JSONTokener(result);
				String json;
				try {
					// optString yields an empty string when "obj" is missing. A JSONException is
					// only logged, and the page then gets no callback.
					json = ((JSONObject) tokener.nextValue()).optString("obj");
					Message msg = new Message();
					msg.what = GET_ANSWER_MSG;
					msg.obj = json;
					myHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Dismissing also broadcasts module event 3000, so a server-side error ends the
				// whole page, not just the dialog.
				toastPrompt("数据获取失败,请重新尝试!");
				myHandler.sendEmptyMessage(DISMISS_DIALOG_MSG);
			}
		}

		@Override
		public void fail(String result) {
			if (mGetWebViewHightHandler != null) {
				Message msag = new Message();
				msag.what = 5;
				msag.arg1 = 1;
				mGetWebViewHightHandler.sendMessage(msag);
			}
			// On transport failure only a toast appears; the page receives no callback.
			toastPrompt("获取作业信息失败");
		}
	};

	/**
	 * @Title: getHwDetailCback
	 * @Description 获取作业详情
	 ****/
	private HomeworkHttpHandler.HttpCallBack getHwDetailCback = new HomeworkHttpHandler.HttpCallBack() {

		// Result handler for getStudentdoWork's server path. It reads the "json" field instead of
		// "obj" and delivers it under GET_HWDETAIL_MSG.
		@Override
		public void success(String result) {

			if (CommonJsonParse.getRequestCode(result) == 1) {
				JSONTokener tokener = new JSONTokener(result);
				String json;
				try {
					json = ((JSONObject) tokener.nextValue()).optString("json");
					Message msg = new Message();
					msg.what = GET_HWDETAIL_MSG;
					msg.obj = json;
					myHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				toastPrompt("数据获取失败,请重新尝试!");
				myHandler.sendEmptyMessage(DISMISS_DIALOG_MSG);
			}
		}

		@Override
		public void fail(String result) {
			toastPrompt("获取作业信息失败");
		}
	};

	/**
	 * The upload helper gets myHandler so that its messages reach this object's handler. It also
	 * gets the homework id up front.
	 */
	public CommCallAndroidMethods(Context mContext, String shwid, Handler mHandler) {
		this.mGetWebViewHightHandler = mHandler;
		this.mContext = mContext;
		this.mShwid = shwid;
		mShareShwid = shwid;
		this.mCameraProcessor = new CameraProcessor(mContext);
		this.mProgressDialog = new ProgressDialog(mContext);
		mUploadHelper = new DoHomeworkHelper(myHandler);
		mUploadHelper.setShwId(mShwid);

	}

	public ICameraProcessor getCameraProcessor() {
		return mCameraProcessor;
	}

	/**
	 * Hands the same view to the camera processor, so both deliver results to one page.
	 */
	public void initView(WebView webView) {
		this.mWebView = webView;
		mCameraProcessor.initView(webView);
	}

	/**
	 * Type 0 returns the own id; any other value returns the shared one. After openOtherPaper(42,
	 * name), getShwid(1) gives "42" while getShwid(0) is unchanged.
	 */
	@JavascriptInterface
	public String getShwid(int type) {
		return type == 0 ? String.valueOf(mShwid) : String.valueOf(mShareShwid);
	}

	@JavascriptInterface
	public int openOtherPaper(int shwid, String stuname) {

		mShareShwid = String.valueOf(shwid);

		Intent intent = new Intent();
		intent.setClass(mContext, WebViewTest.class);
		intent.putExtra("shwid", "" + shwid);
		intent.putExtra("stuname", stuname);
		mContext.startActivity(intent);
		return shwid;
	}

	@JavascriptInterface
	public void getContentHeight(String ScrollHeight) {

	}

	@JavascriptInterface
	public void loadfinish(String number) {
		// number must be decimal integer text, or Integer.parseInt throws. The value travels to
		// the host as arg1 of what=1.
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = Integer.parseInt(number);
		if (mGetWebViewHightHandler != null) {
			mGetWebViewHightHandler.sendMessageDelayed(msg, 1000);

		}

	}

	@JavascriptInterface
	public void cancelAudio(String guid) {
		// Releasing and nulling the player makes the next playAudio build a fresh one and attach a
		// new completion listener.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	/****
	 * @function 删除图片
	 * @param type
	 *            图片id evtName 删除完成回调名称
	 ***/
	@JavascriptInterface
	public void delsource(int type, String evtName) {

		// Converts the numeric source id to text for the delete request.
		String[] value = { "" + type, evtName };
		doDeleteSource(value[0], value[1]);
	}

	/**
	 * @Title: toastPrompt
	 * @Description 显示提示
	 * @param msg
	 * @return void
	 */
	private void toastPrompt(String msg) {
		// Routes the toast through myHandler so that HTTP callbacks and bridge-thread calls can
		// use it.
		Message msag = new Message();
		msag.what = SHOW_PROMPT;
		msag.obj = msg;
		myHandler.sendMessage(msag);
	}

	/****
	 * @function 删除图片操作
	 * @param id
	 *            图片编号 evName 删除完成回调名称
	 ***/
	@JavascriptInterface
	private void doDeleteSource(final String id, final String evName) {
		// The callback name is stored before the request starts. Success is taken from the
		// transport callback alone; the response body is not read.
		mDeleteFileCallBackName = evName;
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("wrsid", id);
		params.put("shwid", "" + mShwid);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getDeleteSourceUrl(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void fail(String result) {
						toastPrompt("图片删除失败");
					}

					@Override
					public void success(String result) {
						Message msag = new Message();
						msag.what = DELETE_FILE_MSG;
						msag.obj = id;
						myHandler.sendMessage(msag);
					}
				});

	}

	/****
	 * @function 把图片转换成base64字符编码给回调接口
	 * @param path
	 *            待转换的图片完整路径，须在临时文件夹内，否则返回空串
	 ***/
	@JavascriptInterface
	public String getBase64fromPic(String path) {
		try {
			// Canonical paths resolve ".." and links. The added separator stops a sibling folder
			// such as "tmp2" from matching "tmp". With a temp dir of /sd/tmp, "/sd/tmp/../x.jpg"
			// becomes /sd/x.jpg and yields "".
			if (!new File(path).getCanonicalPath().startsWith(new File(GlobalVariables.getTempPath()).getCanonicalPath() + File.separator)) {
				return "";
			}
		} catch (IOException e) {
			return "";
		}
		byte[] buffer = FileUtils.getBuffer(path);
		StringBuffer str = FileProcessor.convertBase64(buffer);
		return str.toString();
	}

	/**
	 * @Title: getHomework
	 * @Description 获取作业
	 * @param shwId
	 * @return HomeWorkInfoLocal
	 */
	private HomeWorkInfoLocal getHomework(String shwId) {
		// find returns null when no row exists for the id, which callers treat as "no local copy".
		HomeworkLocalDao dao = new HomeworkLocalDao(null);
		return dao.find(shwId);
	}

	/***
	 * 电子卡获取服务器地址
	 ****/
	@JavascriptInterface
	public String getHostUrl() {
		// A present LAN room selects the LAN base address; otherwise the public base URL is used.
		String url="";
		if (GlobalVariables.getLanRoomInfo() != null) {
			url =LanUrlFactory.getWebBaseUrl();
		} else {
			url =UrlFactoryEx.getBaseUrl();
		}
	
		return url;
	}
	/** * 查看答案 加载作业信息 **/

	@JavascriptInterface
	public void getWorkDetails(String evName, String shwid, final int isvideo) {
		// isvideo is sent as text. The endpoint follows the same LAN-or-public choice as
		// getHostUrl.
		mGetWorkDetailsCallBackName = evName;
		RequestParams params = new RequestParams();
		params.put("shwid", "" + shwid);
		params.put("isvideo", "" + isvideo);
		String homeurl;

		if (GlobalVariables.getLanRoomInfo() != null) {
			homeurl=	LanUrlFactory.getHomeWorkDeails();
		}else {
			homeurl=	UrlFactoryEx.getHomeWorkDeails();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,homeurl,
				getHomeWorkDeailsCback);
	}

	/**
	 * @Title: getStudentdoWork
	 * @Description 获取作业详情，优先读取本地
	 * @param evName
	 * @return void
	 */
	@JavascriptInterface
	public void getStudentdoWork(String evName) {
		// The local copy is used only when one exists and a WebView is attached. Otherwise the
		// server is asked, with encode=1.
		mGetHwDetailCallBackName = evName;

		HomeWorkInfoLocal hw = getHomework(mShwid);
		if (hw != null && mWebView != null) {
			Message msag = new Message();
			msag.what = GET_HWDETAIL_MSG;
			msag.obj = hw.getWorkJson();
			myHandler.sendMessage(msag);
		} else {
			// 加载分析作业
			RequestParams params = new RequestParams();
			params.put("shwid", "" + mShwid);
			params.put("encode", "1");
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getHomeworkInfolUrl(),
					getHwDetailCback);
		}
	}

	/****
	 * @function 插入作业
	 * @param json
	 *            作业json type 上传类型
	 ***/
	private boolean insertWork(String json, int type) {
		// Inserts or updates one row keyed by mShwid. Type -1 means saved only; 1 and 2 come from
		// the save/submit dialog. It returns false when the DAO reports no affected rows.
		boolean ret = true;

		HomeWorkInfoLocal obj = new HomeWorkInfoLocal();
		obj.setShwid(mShwid);
		obj.setWorkJson(json);
		obj.setUploadtype(type);
		obj.setWorkType(1);

		HomeworkLocalDao dao = new HomeworkLocalDao(null);
		HomeWorkInfoLocal objHw = dao.find(mShwid);

		if (objHw == null) {
			if (dao.insert(obj) <= 0) {
				ret = false;
			}
		} else {
			if (dao.update(obj) <= 0) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Forwards to the last music dialog created by playMp3, if there is one.
	 */
	public void pause() {
		if (mPlayDialog != null) {
			mPlayDialog.pause();

		}
	}

	/**
	 * * 播放录音
	 * 
	 * @param fileName
	 *            本地完整路径
	 ***/
	@JavascriptInterface
	public void playAudio(String fileName, String evtName) {
		// The callback name is set before the file check, so it changes even when the file is
		// missing.
		mPlayCompleteCallBackName = evtName;
		if (fileName != null && !StringUtils.isEmpty(fileName) && new File(fileName).exists()) {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer player) {
						myHandler.sendEmptyMessage(PLAY_FINISH_MSG);

					}
				});
			}
			// reset returns the player to Idle, which setDataSource requires. prepare is
			// synchronous, so the calling thread waits for the file. Any exception is only logged,
			// and no completion callback follows.
			try {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(fileName);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			toastPrompt("找不到文件");
		}
	}

	/****
	 * @function 录制视频,拍照
	 * @param evtName
	 *            回调名称
	 * @param piccount
	 *            图片数量
	 ***/
	@JavascriptInterface
	public void playCamera(String evtName, int piccount) {

		// Tells the host (what=3) before the camera processor starts its capture flow.
		if (mGetWebViewHightHandler != null) {
			mGetWebViewHightHandler.sendEmptyMessage(3);
		}
		mCameraProcessor.playCamera(evtName, piccount);

	}

	/****
	 * @function 播放音频
	 * @param fileName
	 *            音频地址 ****
	 ***/
	@JavascriptInterface
	public void playMp3(String fileName) {

		// Calls less than one second apart are ignored. With calls at 0, 600 and 1000 ms, the
		// second is dropped. The third passes because it is measured from the last accepted call.
		// lastTime starts at 0, so the first call always passes.
		if (!StringUtils.isEmpty(fileName)) {
			long time = System.currentTimeMillis();
			if ((time - lastTime) >= 1000) {
				mPlayDialog = new MusicPlayDialog(mContext);
				mPlayDialog.start(fileName);
				lastTime = time;
			}
		}

	}

	/***
	 * @function 播放图片信息
	 * @param picJson
	 *            图片信息json数组
	 **/
	@JavascriptInterface
	public void playpicture2(String picJson, int index) {

		// Each element must be an object with path, revise, quetitle, quescore and quefscore. A
		// non-object element leaves obj null, the exception is caught below, and no viewer opens.
		List<RevisalPicInfo> list = new ArrayList<RevisalPicInfo>();
		ArrayList<String> urls = new ArrayList<String>();
		try {
			JSONArray objs = new JSONArray(picJson);
			for (int i = 0; i < objs.length(); i++) {
				JSONObject obj = objs.optJSONObject(i);
				RevisalPicInfo info = new RevisalPicInfo();
				String path = obj.optString("path");
				info.setPath(path);
				info.setRevise(obj.optString("revise"));
				info.setQueTitle(obj.optString("quetitle"));
				info.setQueScore(obj.optString("quescore"));
				info.setQueFScore(obj.optString("quefscore"));
				urls.add(path);
				list.add(info);
			}
			Intent intent = new Intent(mContext, PhotoItemShell.class);
			intent.putStringArrayListExtra("urls", urls);
			intent.putExtra("index", index);
			intent.putExtra("revise", (Serializable) list);
			// A JSON array text starts with '[', so an external-storage path can only match after
			// index 0. For ["/storage/.../a.jpg"] the match is at index 2, which sets IS=1 to mark
			// local files.
			if (picJson.indexOf(Environment.getExternalStorageDirectory().getPath()) > 0) {
				intent.putExtra("IS", 1);
			}
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * @function 播放图片
	 * @param picJson
	 *            图片地址json数组
	 **/
	@JavascriptInterface
	public void playpicture(String picJson, int index) {
		// Takes a plain JSON array of image addresses and opens the same viewer without revision
		// details.
		ArrayList<String> explainList = new ArrayList<String>();
		JSONTokener tokener = new JSONTokener(picJson);
		try {
			JSONArray objs = (JSONArray) tokener.nextValue();
			for (int i = 0; i < objs.length(); i++) {
				String value = objs.getString(i);
				explainList.add(value);
			}
			Intent intent = new Intent(mContext, PhotoItemShell.class);
			intent.putStringArrayListExtra("urls", explainList);
			intent.putExtra("index", index);
			if (picJson.indexOf(Environment.getExternalStorageDirectory().getPath()) > 0) {
				intent.putExtra("IS", 1);
			}
			mContext.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * @function 点击语音讲解,批语跳转播放语音
	 * @param fileName
	 *            音视频文件
	 **/
	@JavascriptInterface
	public void playRecord(String fileName,String subject,String strType) {
		// The extension keeps its dot, so "v/a.mp4" gives ".mp4". Any extension containing "mp4"
		// goes to the video player, prefixed with the upload domain. Other files go unchanged,
		// with the subject, to the courseware player.
		int len = fileName.lastIndexOf(".");
		String extstr = fileName.substring(len);
		if (StringUtils.isContains(extstr, "mp4")) {
			CommonUtilsEx.startPlayVideoActivity(mContext, UrlFactory.getFileUploadDomain() + fileName);
		} else {
			CommonUtilsEx.startCoursewarePlayerActivity(mContext,false, fileName, subject);

		}
	}

	/**
	 * After this, the handler branches that check mWebView for null skip page callbacks.
	 */
	public void releaseUI() {
		this.mWebView = null;
		this.mCameraProcessor.releaseUI();

	}

	/****
	 * @function 保存登录的用户名和密码
	 * @param username
	 *            用户名 password 密码
	 ****/
	@JavascriptInterface
	public void saveLoginInfo(String username, String password) {
		// Both values are written as plain strings under the keys "username" and "password".
		IniUtils.putString("username", username);
		IniUtils.putString("password", password);
	}

	/****
	 * @function 保存作业
	 * @param json
	 *            作业json数据 num 未完成题目 iscompleted 提交方式（-1 仅保存，0 不弹出提交框，其他 弹出提交框）
	 ****/
	@JavascriptInterface
	public void savework(final String json, String num,String iscompleted) {

		// 作业保存到本地
		if (!insertWork(json, -1)) {
		
			Log.i("", "插入失败");
		}

		// The JSON is kept in mHomeWorkJson because the dialog listener is created only once and
		// reads the field when clicked. A later savework call therefore submits the newest
		// answers.
		if (-1 != StringUtils.parseInt(iscompleted)) {
			mHomeWorkJson = json;
			if (StringUtils.parseInt(iscompleted) != 0) {
				String quenum = "";

				// Any non-empty num prepends the unfinished-questions warning to the confirmation
				// text.
				if (num.length() != 0) {
					quenum = "作业未全部解答完成,";
				}
				final String message = quenum + "是否确认提交?";
				// JS calls arrive on the bridge thread: the dialog is made and shown on the main thread.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// Created once and reused. Each show builds its dialog again with the
						// current message.
						if (mSaveDialog == null) {
							mSaveDialog = new SaveSubmitDialog(mContext);
							mSaveDialog.setClickListenner(new SaveSubmitDialog.ClickListenner() {
								@Override
								public void submit(int type) {
									// Button type 0 maps to upload type 1, and anything else to 2.
									// The row is saved with that type before the upload starts.
									if (type == 0) {
										insertWork(mHomeWorkJson, 1);
										oprateWork(mHomeWorkJson, "1");
									} else {
										insertWork(mHomeWorkJson, 2);
										oprateWork(mHomeWorkJson, "2");
									}
								}

								@Override
								public void close() {
									myHandler.sendEmptyMessage(DISMISS_DIALOG_MSG);
								}

								@Override
								public void OnKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										myHandler.sendEmptyMessage(DISMISS_DIALOG_MSG);
									}
								}

							});
						}
						mSaveDialog.createDialog(message, "保存", "提交").show();
					}
				});
			}
		}
	}

	/**
	 * @Title: oprateWork
	 * @Description 构造本地作业对象
	 * @param content 作业内容
	 * @param sign 上传类型
	 */
	private void oprateWork(String content, String sign){
		// Parses the homework into the file list and an answers array. The helper gets the sign
		// and answers before uploading with the flag false.
		HomeWorkInfoLocal obj = new HomeWorkInfoLocal();
		obj.setShwid(mShwid);
		obj.setWorkJson(content);
		obj.setUploadtype(StringUtils.parseInt(sign));
		obj.setState(1050);
		obj.setWorkType(1);
		JSONArray answers = new JSONArray();
		mStuHwInfos.clear();
		HomeWorkJsonParse.parseHomeworkInfo(mStuHwInfos, answers, content, mShwid);
		mUploadHelper.setHwUploadParams(sign, answers);
		mUploadHelper.uploadHwFiles(mStuHwInfos, false);
	}

	/****
	 * @function 重新提交作业
	 * @param json
	 *            作业内容
	 ****/
	@JavascriptInterface
	public void submitWhenDingZheng(String json) {

		// 保存并提交
		this.mHomeWorkJson = json;

		// Resubmission parses with parseCorrectHomeworkInfo, sets no upload parameters, and passes
		// true to the helper.
		mStuHwInfos.clear();
		HomeWorkJsonParse.parseCorrectHomeworkInfo(mStuHwInfos, json, mShwid);
		mUploadHelper.uploadHwFiles(mStuHwInfos, true);

	}

	private void showDialog(String msg) {
		// Nothing happens if the context is an Activity that has been destroyed. If the dialog is
		// already visible, only its title changes, through the view saved on the first show.
		if (!(mContext instanceof Activity) || !CommonUtils.isActivityDestroyed((Activity) mContext)) {
			if (mProgressDialog.isShowing()) {
				mDialogTitle.setText(msg);
			} else {
				mProgressDialog.setCanceledOnTouchOutside(false);
				// setContentView comes after show() because ProgressDialog builds its own layout
				// in onCreate during the first show. A view set earlier would be replaced.
				mProgressDialog.show();
				View view = View.inflate(mContext, R.layout.login_dialog, null);
				mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
				mDialogTitle.setText(msg);
				mProgressDialog.setContentView(view);
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back dismisses the dialog, cancels pending uploads and broadcasts module
						// event 3000. Returning false leaves the key to default handling as well.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							mUploadHelper.setCancel(true);
							// 发送消息，关闭webview
							AppModule.instace().broadcast(mContext, 3000, null);
						}
						return false;
					}
				});
			}
		}
	}

	private void dismissDialog() {
		// Same destroyed-Activity guard as showDialog, so dismiss is never called on a dead
		// window.
		if (!(mContext instanceof Activity) || !CommonUtils.isActivityDestroyed((Activity) mContext)) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	}

	@JavascriptInterface
	public void showloading() {
		// No progress dialog is posted while the save/submit dialog is showing.
		if (mSaveDialog == null || !mSaveDialog.isShowing()) {
			Message msag = new Message();
			msag.what = SHOW_DIALOG_MSG;
			msag.obj = "即将处理作业...";
			myHandler.sendMessage(msag);
		}
	}

	/**** 开始录音 ****/
	@JavascriptInterface
	public void startAudio(String evtName) {

		mStartVoiceCallBackName = evtName;
		// Each recording gets a new file named from the temp path and the current millisecond
		// time, recorded at 16000 Hz. The recorder's messages go to myHandler, where codes 2 to 8
		// report failure.
		mVoiceName = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
		if (mMp3Recorder == null) {
			mMp3Recorder = com.uraroji.garage.android.lame.Mp3Recorder.instance(mVoiceName, 16000);
			mMp3Recorder.setHandle(myHandler);
		} else {
			mMp3Recorder.setFilePath(mVoiceName);
		}
		mMp3Recorder.start(mContext);
	}

	/***
	 * * 停止所有播放
	 **/
	@JavascriptInterface
	public void stopAll() {
		// Stops any recording and releases the player, so the next playAudio starts with a new
		// one.
		if (null != mMp3Recorder && Mp3Recorder.isRecording()) {
			mMp3Recorder.stop();
		}
		if (null != mMediaPlayer) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	/*** 停止录音 ****/
	@JavascriptInterface
	public String stopAudio() {
		// Returns {"audiopath":..., "totaltime":...}. If no recorder was ever created, getDuration
		// throws, the exception is caught, and only audiopath is returned.
		String result = "";
		if (null != mMp3Recorder && Mp3Recorder.isRecording()) {
			mMp3Recorder.stop();
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("audiopath", mVoiceName);
			obj.put("totaltime", mMp3Recorder.getDuration());
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = obj.toString();
		return result;
	}

	/***
	 * 关闭音频播放
	 ****/
	@JavascriptInterface
	public void stopPlayAudio() {
		// The player is stopped but kept. The next playAudio resets and reuses it.
		if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mMediaPlayer.stop();
		}
	}

	/***
	 * 获取共享作业信息
	 * 
	 * @param evtName
	 *            回调事件名称
	 * @param shwid
	 *            共享作业id
	 ***/
	@JavascriptInterface
	public void getShareWorks(final String evtName, String shwid) {
		// Always uses the public URL, even with a LAN room. The whole response text is quoted and
		// passed to the page.
		String url = UrlFactoryEx.getShareWorks();
		RequestParams params = new RequestParams();
		params.put("shwid", shwid);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				int code = CommonJsonParse.getRequestCode(result);
				if (1 != code) {
					ToastUtil.showShort(mContext, "请求失败，请重试！");
				} else {
					mWebView.loadUrl(String.format("javascript:eventDispatcher.trigger('%s', %s)", evtName, JSONObject.quote(result)));
				}

			}

			@Override
			public void fail(String result) {
				ToastUtil.showShort(mContext, "请求失败，请重试！");
			}
		});
	}

	
	/**
     * 返回作业列表界面
     */
	@JavascriptInterface
	public void toWorkList() {
		// Opens the homework list screen from this context.
		Intent intent = new Intent(mContext, HomeworkListFragmentShell.class);
		mContext.startActivity(intent);
	}
	
	/**
     * 查看题目
	 * @param workjson
     */
	@JavascriptInterface
	public void lookquestion( String workjson) {
		// The context must be an Activity because of the cast. Request code 4369 is shared with
		// lookElectronic.
		Log.d("来自js的调用 lookquestion", "workjson:" + workjson);
		Intent intent = new Intent(mContext, BankCardPageWithAnswerShell.class);
		intent.putExtra("workJson", workjson);
		((Activity) mContext).startActivityForResult(intent, 4369);
	}
	
	/**
     * 电子卡缩略图查看大图
	 * @param bqueid
	 * @param squeid
     */
	@JavascriptInterface
	public void lookElectronic(String shwid ,String bqueid,String squeid) {
		// Opens the electronic-card answer page for one big and one small question id.
		Intent intent = new Intent(mContext, ElectronicCardWithAnswerPageShell.class);
		intent.putExtra("shwid",shwid);
		intent.putExtra("bqueid", bqueid);
		intent.putExtra("squeid", squeid);
		((Activity) mContext).startActivityForResult(intent, 4369);
	}
	
	
	/**
     * 批改讲解不讲解切换
	 * @param json
     */
	@JavascriptInterface
	public void setneed(final String evrName,String json) {
		// Missing fields are sent as empty strings. mainid is added only when a LAN room is
		// present.
		mIsExplainCallBackName = evrName;
		RequestParams params = new RequestParams();
		try{
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			
			params.put("quetype", jsonObject.optString("quetype",""));
			params.put("isneed", jsonObject.optString("isneed",""));
			params.put("shwid", jsonObject.optString("shwid",""));
			mQueid=jsonObject.optString("queid","");
			params.put("queid",mQueid);
			if (GlobalVariables.getLanRoomInfo() != null) {
				params.put("mainid", jsonObject.optString("mainid",""));
			}

		}catch (JSONException e){
			e.printStackTrace();
		}


		String url = "" ;
		// The id is copied into a final local, so the callback reports the question of this
		// request even if another setneed changes mQueid first.
		final String queid = mQueid;
		if (GlobalVariables.getLanRoomInfo() != null) {
			url = LanUrlFactory.getExplain();
		} else {
			url = UrlFactoryEx.getExplain();
		}		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				// Only code 1 notifies the page. Failures and transport errors are only logged.
				int code = CommonJsonParse.getRequestCode(result);
				if (1 != code) {
					Log.e("来自js的调用 setneed是否需要讲解","调用接口失败!");
					
				} else {
					Message msg=new Message();
					msg.what=SET_EXPLAIN_MSG;
					msg.obj=queid;
					myHandler.sendMessage(msg);
					Log.e("来自js的调用 setneed是否需要讲解","调用接口成功！");
				}

			}

			@Override
			public void fail(String result) {
				Log.e("来自js的调用 setneed是否需要讲解","调用接口失败！");
			}
		});

	}

}
