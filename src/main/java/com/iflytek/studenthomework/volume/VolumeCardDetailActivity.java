/*
 * Hosts an answer-sheet web page in a BridgeWebView and acts as its native backend, returning the
 * student's answers to the caller when it closes. startForResult puts the question and answer JSON
 * in static fields and the ids in the Intent. onCreateShell reads them, starts the timer,
 * registers bridge handlers and loads the main page, which is then told to initialise itself. Each
 * bridge handler starts native work (fetching content, camera, handwriting, Base64 encoding),
 * stores the result in a field and fires the callback with a plain notification string. The page
 * then pulls the stored result through the synchronous ZYPTJsNative interface.
 */
package com.iflytek.studenthomework.volume;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.keyboardviews.CustomKeyBoardShell;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.HomeworkTimeView;
import com.iflytek.commonlibrary.volumedetaillook.model.OpenAutoBlankModel;
import com.iflytek.commonlibrary.volumedetaillook.model.OpenCameraModel;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.pizhuanswer.PizhuProcessor;
import com.iflytek.studenthomework.processor.BankCameraProcessor;
import com.iflytek.studenthomework.utils.LocalCacheManager;
import com.iflytek.studenthomework.volume.listener.AddImageListener;
import com.iflytek.studenthomework.volume.model.js.GetHtmlContentModel;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题卡详情
 */
public class VolumeCardDetailActivity extends FragmentBaseShellEx {

    /**
     * Upper bound on entries kept in the in-memory URL content map; once 40 entries are held, new
     * content is only on disk and the JS getHtmlContent reads it from there.
     */
    private static final int MAX_GET_HTML_CONTENT_MAP_SIZE = 40;
    /**
     * Content longer than 10000 characters is never put in the memory map, so the page gets it
     * through the disk-cache fallback in MyJSInterface.getHtmlContent.
     */
    private static final int MAX_SINGLE_GET_HTML_CONTENT_SIZE = 10000;

    /**
     * Intent extra keys, written by startForResult and read back in handleIntent.
     */
    private static final String EXTRA_WORK_TITLE = "workTitle";
    private static final String EXTRA_WORK_ID = "workId";
    private static final String EXTRA_SHW_ID = "shwId";
    private static final String EXTRA_INIT_BIG_INDEX = "initBigIndex";
    private static final String EXTRA_INIT_SMALL_INDEX = "initSmallIndex";
    private static final String EXTRA_EXECUTE_TIME = "executeTime";
    /**
     * Request code for the handwriting keyboard screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER = 0x100;
    /**
     * Per-question photo limit; the page's picCount is subtracted to get how many more may be
     * taken, e.g. picCount 4 allows 5 more, and picCount 9 or above is rejected.
     */
    private static final int MAX_SINGLE_QUESTION_PICTURE_NUM = 9;

    private String mWorkTitle;
    private String mWorkId;
    private String mShwId;
    /**
     * Both indices default to 1 when absent and are treated as 1-based (registerWrite subtracts 1
     * before indexing).
     */
    private int mInitBigIndex;
    private int mInitSmallIndex;
    private int mExecuteTime;

    private HomeworkTimeView mHomeworkTimeView;
    private TextView mTvTitle;
    private BridgeWebView mWebView;

    /**
     * URL to content handoff buffer, filled by the getHtmlContent bridge handler and drained by
     * the JS getHtmlContent; guarded by synchronizing on the activity because it is touched from
     * the UI thread, OkHttp threads and the JS interface thread.
     */
    private ArrayMap<String, String> mGetHtmlContentMap;
    /**
     * Callback of the most recent openCamera or openWrite request; both processors notify it, so a
     * newer request replaces the target of an older one.
     */
    private CallBackFunction mOpenCameraCallBackFunction;
    private CallBackFunction mOpenAutoBlankCallBackFunction;
    /**
     * Photo result the page reads after being notified; reset to null at the start of each request
     * so an earlier result is not returned for a new one.
     */
    private String mOpenCameraReturnContent;
    /**
     * Handwriting result read by the JS openAutoBlank; null means the page receives the cancelled
     * placeholder.
     */
    private String mOpenAutoBlankReturnContent;
    /**
     * Created lazily by whichever path needs it first, so its pool type depends on that first
     * caller.
     */
    private ExecutorService mExecutorService;
    /**
     * Replaced on every getBase64WithLocalImagePath request and read by the matching JS method
     * after the callback fires.
     */
    private JSONArray mGetBase64WithLocalPathJsonArray;

    /**
     * Question and answer JSON are passed through static fields rather than the Intent; a second
     * launch overwrites them and onDestroy clears them.
     */
    private static String mQuesObj;
    private static String mAnswerObj;

    /**
     * listernId is the request code the caller gets back; RESULT_OK is set only in getStuAnswer,
     * with the answer text handed over in VolumeMainCardActivity.mAnswerStr.
     */
    public static void startForResult(Activity activity, String workTitle, String workId, String shwId,
                                      int initBigIndex, int initSmallIndex, String quesObj,
                                      String answerObj, int executetime, int listernId) {
        mQuesObj = quesObj;
        mAnswerObj = answerObj;

        Intent intent = new Intent(activity, VolumeCardDetailActivity.class);
        intent.putExtra(EXTRA_WORK_TITLE, workTitle);
        intent.putExtra(EXTRA_WORK_ID, workId);
        intent.putExtra(EXTRA_SHW_ID, shwId);
        intent.putExtra(EXTRA_INIT_BIG_INDEX, initBigIndex);
        intent.putExtra(EXTRA_INIT_SMALL_INDEX, initSmallIndex);
        intent.putExtra(EXTRA_EXECUTE_TIME, executetime);
        activity.startActivityForResult(intent, listernId);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_volume_card_detail);

        // handleIntent must run before initUI, because initHead uses the title and execute time
        // read from the extras.
        handleIntent();
        initUI();
    }

    @Override
    public void onDestroy() {
        // Clears the static question and answer data so it does not outlive this screen, then
        // stops the timer and tears down the WebView.
        mQuesObj = null;
        mAnswerObj = null;

        if (mHomeworkTimeView != null) {
            mHomeworkTimeView.cancel();
        }
        CommonUtils.destroyWebView(mWebView);
        super.onDestroy();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mWorkTitle = intent.getStringExtra(EXTRA_WORK_TITLE);
            mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
            mShwId = intent.getStringExtra(EXTRA_SHW_ID);
            mInitBigIndex = intent.getIntExtra(EXTRA_INIT_BIG_INDEX, 1);
            mInitSmallIndex = intent.getIntExtra(EXTRA_INIT_SMALL_INDEX, 1);
            mExecuteTime = intent.getIntExtra(EXTRA_EXECUTE_TIME, 0);
        }

    }

    private void initUI() {
        initHead();
        initView();
    }

    private void initHead() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.center_title);
        mTvTitle.setText(mWorkTitle);

        mHomeworkTimeView = (HomeworkTimeView) findViewById(R.id.homework_time_view);
        // The timer starts from the execute time passed in by the caller.
        mHomeworkTimeView.start(mExecuteTime, 1, null);
    }

    private void initView() {
        initWebView();
    }

    /**
     * The same URL is loaded and compared in onPageFinished, so both must come from this one
     * method.
     */
    private String getInitLoadUrl() {
        return UrlFactory.getVolumeMainPage();
    }


    private void initWebView() {
        mWebView = (BridgeWebView) findViewById(R.id.webview);
        // Synchronous channel the page uses to pull data prepared by the bridge handlers; all its
        // methods read shared fields.
        mWebView.addJavascriptInterface(new MyJSInterface(), "ZYPTJsNative");

        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // super is kept so the bridge library still finishes its own page setup.
                super.onPageFinished(view, url);
                // Only the main page triggers initMainPage; other page loads are ignored.
                if (TextUtils.equals(url, getInitLoadUrl())) {
                    startRenderHtml();
                }
            }
        });

        // Handlers are registered before loadUrl so they exist by the time the page first calls
        // into them.
        registerGetHtmlContent();
        registerOpenCamera();
        registerWrite();
        registerOpenAutoBlank();
        registerGetStuAnswer();
        registerGetBase64WithLocalImagePath();

        mWebView.loadUrl(getInitLoadUrl());
    }

    // 处理获取卷面url内容成功后的返回
    private void handleVolumeUrlContentSuccess(String url, final String urlContent, final CallBackFunction function) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(urlContent) && urlContent.length() <= MAX_SINGLE_GET_HTML_CONTENT_SIZE) {
            // Synchronized because this runs both on the UI thread (disk-cache hits) and on OkHttp
            // callback threads.
            synchronized (this) {
                if (mGetHtmlContentMap == null) {
                    mGetHtmlContentMap = new ArrayMap<>();
                }
                if (mGetHtmlContentMap.size() < MAX_GET_HTML_CONTENT_MAP_SIZE) {
                    mGetHtmlContentMap.put(url, urlContent);
                }
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback text is only a signal; the content itself is fetched through
                // MyJSInterface.
                function.onCallBack("success!Please call me");
            }
        });
    }

    /**
     * Builds the init JSON {mainIndex, optionIndex, quesObj, answerObj, fromPage:0} that the page
     * pulls through the JS initMainPage. If quesObj fails to parse, the exception is swallowed and
     * only the two indices are returned.
     */
    private String getInitMainPageContent() {
        JSONObject data = new JSONObject();
        try {
            data.put("mainIndex", mInitBigIndex);
            data.put("optionIndex", mInitSmallIndex);
            data.put("quesObj", new JSONArray(mQuesObj));

            JSONArray answerJson = null;
            if (!TextUtils.isEmpty(mAnswerObj)) {
                answerJson = new JSONArray(mAnswerObj);
            }
            // When there is no saved answer, answerJson is null and put with a null value leaves
            // answerObj out of the JSON entirely.
            data.put("answerObj", answerJson);
            data.put("fromPage", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }


    // 渲染出页面
    private void startRenderHtml() {
        // Only a notification; the page answers by calling ZYPTJsNative.initMainPage() to get the
        // data built by getInitMainPageContent.
        mWebView.callHandler("initMainPage", "initMainPage success!Please call me fetch it!", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // 无需处理
            }
        });
    }

    // 注册获取文本卷面需要的各种Html内容页面
    private void registerGetHtmlContent() {
        // Resolves a URL the page needs, first from the disk cache and then over the network. A
        // hit or a successful download is staged in the memory map before the page is notified. A
        // network failure shows a toast and never calls the callback.
        mWebView.registerHandler("getHtmlContent", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 根据data中的信息查找相关url的内容，然后回调
                        GetHtmlContentModel getHtmlContentModel = new Gson().fromJson(data, GetHtmlContentModel.class);
                        final String url = getHtmlContentModel.getUrl();
                        if (TextUtils.isEmpty(url)) {
                            // An empty URL is still acknowledged, with nothing stored, so the page
                            // is not left waiting.
                            handleVolumeUrlContentSuccess(url, null, function);
                            return;
                        }

                        // 磁盘查找
                        String urlContent = LocalCacheManager.getInstance(VolumeCardDetailActivity.this).getUrlCacheContent(url);
                        if (!TextUtils.isEmpty(urlContent)) {
                            handleVolumeUrlContentSuccess(url, urlContent, function);
                            return;
                        }

                        // 网络搜索
                        Request request = new Request.Builder().url(url).build();
                        // enqueue delivers results on an OkHttp thread, so every toast is posted
                        // back to the UI thread.
                        HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(VolumeCardDetailActivity.this, "数据请求错误，请重试");
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = null;
                                    try {
                                        result = response.body().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // A body read failure is reported like a network failure:
                                        // a toast, and no callback.
                                        onFailure(call, e);
                                        return;
                                    }
                                    // Saved to disk before notifying, so the disk fallback works
                                    // even when the memory map skips this content.
                                    LocalCacheManager.getInstance(VolumeCardDetailActivity.this).saveUrlCacheContent(result, url);
                                    handleVolumeUrlContentSuccess(url, result, function);
                                } else {
                                    // The body of an unsuccessful response is closed here, since
                                    // it is never read.
                                    response.body().close();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showShort(VolumeCardDetailActivity.this, "数据请求错误，请重试");
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void registerOpenCamera() {
        mWebView.registerHandler("openCamera", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                // Stores this request's callback and clears any earlier photo result before the
                // camera is launched.
                mOpenCameraCallBackFunction = function;
                final OpenCameraModel openCameraModel = new Gson().fromJson(data, OpenCameraModel.class);
                mOpenCameraReturnContent = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int picCount = openCameraModel.getPicCount();

                        // At the limit the page is told "has reached limit!", and since the result
                        // is null it then reads the empty placeholder.
                        if (picCount >= MAX_SINGLE_QUESTION_PICTURE_NUM) {
                            // 超过图片上传个数限制
                            ToastUtil.showShort(VolumeCardDetailActivity.this, "最多只能上传9张图片");
                            mOpenCameraCallBackFunction.onCallBack("has reached limit!");
                        } else {
                            // 开始拍照
                            getBankCameraProcessor().playCamera("getpicture", MAX_SINGLE_QUESTION_PICTURE_NUM - picCount, 0);

                        }


                    }
                });
            }
        });
    }


    /**
     * Like openCamera, but launches PizhuProcessor.cropView with a position string joined by '?'.
     * A main question with one child uses workId?shwId?mainId?childId. Otherwise the child at
     * optionIndex-1 is used: with nested childques, workId?shwId?mainIndex?optionIndex?childId;
     * with typecode 3, workId?shwId?mainIndex; else mainIndex and optionIndex run together.
     */
    private void registerWrite() {
        mWebView.registerHandler("openWrite", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                mOpenCameraCallBackFunction = function;
                final OpenCameraModel openCameraModel = new Gson().fromJson(data, OpenCameraModel.class);
                mOpenCameraReturnContent = null;


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int picCount = openCameraModel.getPicCount();
                        if (picCount >= MAX_SINGLE_QUESTION_PICTURE_NUM) {
                            // 超过图片上传个数限制
                            ToastUtil.showShort(VolumeCardDetailActivity.this, "最多只能上传9张图片");
                            // Same limit handling as openCamera.
                            mOpenCameraCallBackFunction.onCallBack("has reached limit!");
                        } else {

                             try {
                                 // Re-parses the static question JSON on each request; a JSON
                                 // error is only printed, and the page gets no callback.
                                 JSONArray array = new JSONArray(mQuesObj);

                                 // mainIndex is 1-based, so mainIndex 1 selects array element 0.
                                 JSONObject jsonObject = array.getJSONObject(openCameraModel.getMainIndex() - 1);
                                 JSONArray childarray = (JSONArray) jsonObject.get("childques");
                                 if(childarray.length()==1){

                                    Object quesid= jsonObject.get("id");
                                     JSONObject object=(JSONObject) childarray.get(0);
                                     Object quesid2= object.get("id");
                                     String postion=mWorkId + "?" + mShwId + "?" + quesid + "?" + quesid2;


                                     getPizhuProcessor().cropView(postion, MAX_SINGLE_QUESTION_PICTURE_NUM - picCount, 0);


                                }else {
                                    for (int i = 0; i < childarray.length(); i++) {
                                        // The loop only acts on the child at optionIndex-1; an
                                        // out-of-range optionIndex launches nothing and sends no
                                        // callback.
                                        if (i != openCameraModel.getOptionIndex() - 1) {
                                            continue;
                                        }
                                        JSONObject object1 = (JSONObject) childarray.get(i);
                                        String quesid1 = (String) object1.get("id");

                                       // The test is a substring search over the child's whole
                                       // JSON text, not a key lookup.
                                       if(object1.toString().contains("childques")){
                                           JSONArray array1 = (JSONArray) object1.get("childques");
                                              JSONObject jsonObject2 = (JSONObject) array1.get(0);
                                           int typecode= (int) jsonObject2.get("typecode");


                                              // Uses the page's indices plus the child id, e.g.
                                              // workId?shwId?2?3?childId for main 2, option 3.
                                              String postion = mWorkId + "?" + mShwId + "?" + openCameraModel.getMainIndex() + "?" + openCameraModel.getOptionIndex() + "?" + quesid1;
                                            getPizhuProcessor().cropView(postion, MAX_SINGLE_QUESTION_PICTURE_NUM - picCount, 0);
                                       }else{
                                           JSONObject jsonObject1 = (JSONObject) childarray.get(i);
                                           int typecode1= (int) jsonObject1.get("typecode");


                                           if (typecode1==3) {
                                               getPizhuProcessor().cropView(mWorkId + "?" + mShwId + "?" + openCameraModel.getMainIndex(), MAX_SINGLE_QUESTION_PICTURE_NUM - picCount, 0);
                                           }else{
                                               // The indices are concatenated with no separator, so
                                               // main 2, option 3 gives the suffix "23".
                                               getPizhuProcessor().cropView(mWorkId + "?" + mShwId + "?" + openCameraModel.getMainIndex()+openCameraModel.getOptionIndex(), MAX_SINGLE_QUESTION_PICTURE_NUM - picCount, 0);
                                           }

                                       }

                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        });
    }
    /**
     * Created lazily; its image results are handled as handwriting, so only the first image is
     * returned.
     */
    private PizhuProcessor pizhuProcessor=null;
    private PizhuProcessor getPizhuProcessor() {
        if (pizhuProcessor == null) {
            pizhuProcessor = new PizhuProcessor(this, new AddImageListener() {
                @Override
                public void onImageReturn(int pos, List<String> src) {
                    handleImageReturn(src, true);



                }

                @Override
                public void onCancelled() {
                    // A cancel is reported to whichever photo callback is current.
                    if (mOpenCameraCallBackFunction != null) {
                        mOpenCameraCallBackFunction.onCallBack("open camera has cancelled!please call me!");
                    }
                }
            });
        }
        return pizhuProcessor;
    }

    /**
     * Opens the handwriting keyboard for one blank, titled "第{option}小题第{blank}空" and seeded with
     * the current answer as [{"text": answer}]. The result comes back in onActivityResult under
     * REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER, and the stored callback is notified there.
     */
    private void registerOpenAutoBlank() {
        mWebView.registerHandler("openAutoBlank", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) {
                mOpenAutoBlankCallBackFunction = function;
                final OpenAutoBlankModel openAutoBlankModel = new Gson().fromJson(data, OpenAutoBlankModel.class);


                // Cleared so a cancel or failure makes the JS openAutoBlank return the cancelled
                // placeholder rather than an earlier answer.
                mOpenAutoBlankReturnContent = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 启动手写
                        String title = "第" + openAutoBlankModel.getOptionIndex() + "小题第" + openAutoBlankModel.getBlankIndex() + "空";

                        JSONArray dataArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("text", openAutoBlankModel.getAnswerStr());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dataArray.put(jsonObject);
                        String data = dataArray.toString();
                        CustomKeyBoardShell.startForResult(VolumeCardDetailActivity.this, 7, title, false, data, REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER);
                    }
                });
            }
        });
    }


    /**
     * Lets the page push its answers itself; getStuAnswer finishes the activity right away and the
     * bridge callback is never invoked.
     */
    private void registerGetStuAnswer() {
        mWebView.registerHandler("getStuAnswer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 获取学生答案
                getStuAnswer(data);
            }
        });
    }

    private void registerGetBase64WithLocalImagePath() {
        mWebView.registerHandler("getBase64WithLocalImagePath", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handleGetBase64WithLocalImagePath(data, function);
            }
        });
    }

    /**
     * Created lazily; its results return every selected image, not just the first.
     */
    private BankCameraProcessor mBankCameraProcessor;

    private BankCameraProcessor getBankCameraProcessor() {
        if (mBankCameraProcessor == null) {
            mBankCameraProcessor = new BankCameraProcessor(this,
                    new AddImageListener() {
                        @Override
                        public void onImageReturn(int pos, List<String> src) {
                            handleImageReturn(src, false);
                        }

                        @Override
                        public void onCancelled() {
                            if (mOpenCameraCallBackFunction != null) {
                                mOpenCameraCallBackFunction.onCallBack("open camera has cancelled!please call me!");
                            }
                        }
                    });
        }

        return mBankCameraProcessor;
    }

    /**
     * Turns returned image paths into the photo result and notifies the page. An empty list
     * returns early without a callback. Each path becomes {imgBase64, imgPath}; for handwriting
     * only the first object is kept, e.g. two paths give a 2-element array for the camera but just
     * the first object for handwriting. Work runs on the executor while a loading dialog is shown.
     */
    private void handleImageReturn(final List<String> imagePathArray, final boolean isWrite) {
        if (CommonUtils.isEmpty(imagePathArray)) {
            return;
        }

        final LoadingDialog loadingDialog = XrxDialogUtil.createLoadingDialog(this, "正在处理照片中...");
        loadingDialog.show();

        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray returnArray = new JSONArray();
                for (String imagePath : imagePathArray) {
                    JSONObject returnJson = new JSONObject();
                    try {
                        // The imgBase64 key holds the file URI string built from the path, not
                        // encoded image data.
                        returnJson.put("imgBase64", Uri.fromFile(new File(imagePath)).toString());
                        returnJson.put("imgPath", imagePath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    returnArray.put(returnJson);
                }

                //如果是手写，则只需要返回一条照片就行哦
                if (isWrite) {
                    try {
                        // Written on the worker thread; the page reads it only after the UI-thread
                        // callback below.
                        mOpenCameraReturnContent = returnArray.getJSONObject(0).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mOpenCameraReturnContent = returnArray.toString();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the callback, on the UI thread where it
                        // was shown.
                        loadingDialog.dismiss();
                        if (mOpenCameraCallBackFunction != null) {
                            mOpenCameraCallBackFunction.onCallBack("open camera return success!please call me!");
                        }
                    }
                });
            }
        });
    }


    /**
     * Takes a JSON array of image paths and builds a parallel array in which entries starting with
     * "http" (which includes https) are kept verbatim and local paths are replaced by their Base64
     * text. Unparseable input gives an empty array. The callback echoes the input, and the page
     * reads the result through the JS getBase64WithLocalImagePath.
     */
    private void handleGetBase64WithLocalImagePath(final String imagePathArray, final CallBackFunction function) {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray imagePathJsonArray = null;
                try {
                    imagePathJsonArray = new JSONArray(imagePathArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A new array is assigned for every request, so only the latest request's result
                // can be read.
                mGetBase64WithLocalPathJsonArray = new JSONArray();
                if (imagePathJsonArray != null && imagePathJsonArray.length() != 0) {
                    for (int i = 0; i < imagePathJsonArray.length(); i++) {
                        final String imagePath = imagePathJsonArray.optString(i);
                        if (imagePath.startsWith("http")) {
                            mGetBase64WithLocalPathJsonArray.put(imagePath);
                        } else {
                            String imageBase64 = CommonUtils.imageFile2StrByBase64(imagePath);
                            mGetBase64WithLocalPathJsonArray.put(imageBase64);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        function.onCallBack("getBase64WithLocalImagePath " + imagePathArray + " success!please call me!");
                    }
                });
            }
        });

    }

    /**
     * Placeholder returned to the page when no photo result is stored, e.g. after a cancel or when
     * the limit is reached: a one-element array with empty fields.
     */
    private String buildEmptyOpenCameraJson() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imgBase64", "");
            jsonObject.put("imgPath", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    /**
     * Placeholder for a handwriting cancel; isCancel true tells the page no answer was entered.
     */
    private String buildEmptyOpenAutoBlankJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imgBase64", "");
            jsonObject.put("imgPath", "");
            jsonObject.put("answerStr", "");
            jsonObject.put("isCancel", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches by request code: handwriting results are handled here, and the camera and
        // annotation codes are forwarded to their processors.
        switch (requestCode) {
            case REQUEST_CODE_MODIFY_FILL_AUTO_ANSWER:
                // 手写返回
                if (resultCode == Activity.RESULT_OK) {
                    // The keyboard returns a JSON array whose first element carries the recognised
                    // text and the path of the handwriting image.
                    String dataStr = data.getStringExtra("data");
                    try {
                        JSONArray dataArray = new JSONArray(dataStr);
                        JSONObject obj = dataArray.optJSONObject(0);
                        String text = obj.optString("text");
                        final String localpath = obj.optString("localpath");

                        final LoadingDialog loadingDialog = XrxDialogUtil.createLoadingDialog(this, "正在处理答案中...");
                        loadingDialog.show();
                        if (mExecutorService == null) {
                            mExecutorService = Executors.newCachedThreadPool();
                        }
                        final String finalText = text;
                        // Base64 encoding of the image is done off the UI thread behind a loading
                        // dialog; the result is stored before the callback fires.
                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                String imageBase64 = CommonUtils.imageFile2StrByBase64(localpath);
                                JSONObject returnJson = new JSONObject();
                                try {
                                    returnJson.put("imgBase64", imageBase64);
                                    returnJson.put("imgPath", localpath);
                                    returnJson.put("answerStr", finalText);
                                    returnJson.put("isCancel", false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Read later by the JS openAutoBlank, which then returns isCancel
                                // false with the text and image.
                                mOpenAutoBlankReturnContent = returnJson.toString();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        if (mOpenAutoBlankCallBackFunction != null) {
                                            mOpenAutoBlankCallBackFunction.onCallBack("openAutoBlank return success!please call me!");
                                        }
                                    }
                                });

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On cancel the stored result stays null, so the page's follow-up read gets
                    // the isCancel true placeholder.
                    if (mOpenAutoBlankCallBackFunction != null) {
                        mOpenAutoBlankCallBackFunction.onCallBack("openAutoBlank has cancelled!please call me!");
                    }
                }
                break;
            case 2001:
                // Results for these request codes are passed on unchanged to the processor's
                // onFinish, which in turn calls the listeners set up in the getters.
                getBankCameraProcessor().onFinish(requestCode, resultCode, data, 0);
                break;
            case 2008:
                getPizhuProcessor().onFinish(requestCode,resultCode,data);
        }
    }

    /**
     * Does not call super; it asks the page for its answers and finishes only when the page
     * replies, so if the page never replies, back does nothing.
     */
    @Override
    public void onBackPressed() {
        // 先让h5返回学生答案并回到上一个页面
        mWebView.callHandler("getStuAnswer", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // 获取学生答案
                getStuAnswer(data);
            }
        });
    }

    /**
     * Common exit for both the back path and the page-initiated path: it hands the answer string
     * to VolumeMainCardActivity through a static field, sets RESULT_OK and finishes.
     */
    private void getStuAnswer(String answer) {
        VolumeMainCardActivity.mAnswerStr = answer;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Methods the page calls synchronously; they run on the WebView's JavaScript thread, not the
     * UI thread. Most only return results staged earlier by the bridge handlers and ignore their
     * parameters.
     */
    class MyJSInterface {
        @JavascriptInterface
        public String initMainPage() {
            return getInitMainPageContent();
        }

        @JavascriptInterface
        public String getHtmlContent(String url) {
            // remove means each staged entry is served once; a repeat request for the same URL
            // falls through to the disk cache.
            synchronized (VolumeCardDetailActivity.this) {
                if (mGetHtmlContentMap != null) {
                    String s = mGetHtmlContentMap.remove(url);
                    if (!TextUtils.isEmpty(s)) {
                        return s;
                    }
                }
            }
            String s = LocalCacheManager.getInstance(VolumeCardDetailActivity.this).getUrlCacheContent(url);
            return s;
        }

        @JavascriptInterface
        public String openCamera(int mainIndex, int optionIndex, int complexIndex, int picCount) {
            // Returns the photo result staged by handleImageReturn, or the empty placeholder when
            // none is stored.
            return TextUtils.isEmpty(mOpenCameraReturnContent) ?
                    buildEmptyOpenCameraJson() : mOpenCameraReturnContent;
        }


        @JavascriptInterface
        public String openWrite(int mainIndex, int optionIndex, int complexIndex, int picCount) {
            return TextUtils.isEmpty(mOpenCameraReturnContent) ?
                    buildEmptyOpenCameraJson() : mOpenCameraReturnContent;
        }

        @JavascriptInterface
        public String openAutoBlank(int mainIndex, int optionIndex, int complexIndex, int blankIndex,
                                    String answerStr) {
            return TextUtils.isEmpty(mOpenAutoBlankReturnContent) ?
                    buildEmptyOpenAutoBlankJson() : mOpenAutoBlankReturnContent;
        }

        @JavascriptInterface
        public String getBase64WithLocalImagePath(JSONArray imgPathJsonArray) {

            // Null until a getBase64WithLocalImagePath request has run; the argument is not used.
            return mGetBase64WithLocalPathJsonArray == null ? null : mGetBase64WithLocalPathJsonArray.toString();
        }

        @JavascriptInterface
        public void saveData(String data) {
            // Answer data saved by the page is stored locally under this homework's shwId.
            LocalCacheManager.getInstance(VolumeCardDetailActivity.this).saveVolumeAnswer(data, mShwId);
        }
    }
}
