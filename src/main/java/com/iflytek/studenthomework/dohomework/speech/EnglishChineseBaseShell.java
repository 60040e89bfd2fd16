/*
 * Base activity for speech-evaluation screens. onCreate sets the subclass layout, builds the
 * evaluating dialog, calls loadView, then sets up the speech utility and evaluator and calls
 * loadData. Subclasses fetch their text by passing a URL to httpTxtContent, whose download reports
 * to handler. A finished file is read as UTF-8, stripped of byte-order marks and handed to
 * loadTxtData. A download error, or an empty or "undefined" URL, goes to loadfail, which closes
 * the screen; mSpeechEngine is shared with subclasses and destroyed in onDestroy.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.audio.Mp3File;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.mcv.task.AsyncDownLoadTask;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.director.ConstDefEx;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

abstract public class EnglishChineseBaseShell extends BaseShellEx implements EvaluatorListener, View.OnClickListener {
    /**
     * Created by either loadEngine overload and set back to null in onDestroy.
     */
    protected SpeechEvaluator mSpeechEngine;
    /**
     * 初始化组件
     */
    abstract void loadView();

    abstract int getContentViewId();

    /**
     * 获取数据
     */
    abstract void loadData();
    /**
     * 获取网络数据
     */
    abstract void loadTxtData(String path);

    /**
     * 数据加载组件
     */
    protected LoadingView mLoadView;
    /**
     * 初始化翻译加载组件
     */
    protected LoadingDialog mTransLoadView ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadView runs after the layout is set and before loadEngine, because loadEngine calls
        // loadData at once and any views it needs must already exist.
        setContentView(getContentViewId());
        mTransLoadView =XrxDialogUtil.createLoadingDialog(getContext(),"评测中..");
        loadView();
        //加载引擎
        loadEngine();
    }

    /**
     * http获取引擎地址
     */
    private void httpInitEngine() {
        if(mLoadView!=null)
        mLoadView.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.getSpeechUrl();
        // Asks the server for an engine address for the current student. A response code of 1 uses
        // the returned addr; any other code is routed to fail, which uses the fixed default
        // server. Both paths stop the loading view and then call loadData, so data loading waits
        // until the engine exists.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (1 == CommonJsonParse.getRequestCode(result)) {
                    String addr = CommonJsonParse.getObjectValue("addr", result);
                    loadEngine(addr);
                    if(mLoadView!=null) mLoadView.stopLoadingView();
                    loadData();
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                loadEngine("http://gz.voicecloud.cn:80/index.htm");
                if(mLoadView!=null) mLoadView.stopLoadingView();
                loadData();
            }
        });
    }
    /**
     * 加载引擎
     */
    private void loadEngine() {
        // Uses the fixed default server address; loadData is called only after the evaluator is
        // created, so subclasses may use mSpeechEngine there.
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id) + "," + "server_url=http://gz.voicecloud.cn:80/index.htm");
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
        loadData();
    }
    /**
     * 加载引擎
     */
    private void loadEngine(String serverurl) {
        SpeechUtility.createUtility(getContext(), "appid=" + getString(R.string.app_id) + "," + "server_url=" + serverurl);
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
    }

    /**
     * 加载文本数据文件生成txt对象
     */
    protected void httpTxtContent(String url) {
        if(mLoadView!=null) mLoadView.startLoadingView();
        // Only a valid URL starts a download; "undefined" or an empty string fails at once, and
        // any other text leaves the loading view running and does nothing more.
        if(CommonUtilsEx.isURL(url)){
            List<String> paths = new ArrayList<>();
            paths.add(url);
            AsyncDownLoadTask dltask = new AsyncDownLoadTask(paths, GlobalVariables.getTempPath(), handler, this);
            dltask.startDownLoad();
        }else if(StringUtils.isEqual("undefined",url)||StringUtils.isEqual("",url)){
            loadfail();
        }
    }
    /**
     * 数据异常
     */
    protected void loadfail(){
        if (mLoadView != null) mLoadView.stopLoadingView();
        ToastUtil.showShort(getContext(), "数据异常,请重试!");
        // Passes ConstDefEx.EVAL_ACTIVITY with no data intent to the starting activity before
        // finishing.
        setResult(ConstDefEx.EVAL_ACTIVITY,null);
        finish();
    }
    /**
     * 加载handler
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 文本文件下载完成
                case AsyncDownLoadTask.FILE_DL_FIN: {

                    AsyncDownLoadTask.DataInfo mdata = (AsyncDownLoadTask.DataInfo) msg.obj;
                    if (mdata != null) {
                        // Read as UTF-8; without the replace, a byte-order mark would reach
                        // loadTxtData as an invisible character, and replace removes every
                        // occurrence, not only a leading one.
                        String text = FileUtils.readText(mdata.getCurPath(), "utf-8").toString();
                        if (text.contains("\uFEFF")) {
                            text = text.replace("\uFEFF", "");
                        }
                        loadTxtData(text);
                        if (mLoadView != null) mLoadView.stopLoadingView();
                    }else {
                        loadfail();
                    }
                }
                break;
                // 下载失败或出错
                case AsyncDownLoadTask.FILE_PATH_NULL:
                case AsyncDownLoadTask.FILE_DL_FAI:
                case AsyncDownLoadTask.FILE_DL_UNUSUAL: {
                    loadfail();
                }
                break;
                // An Mp3File failure closes the screen the same way as a download error, while
                // MSG_DONE calls the subclass's showExport.
                case Mp3File.MSG_FAIL:
                    ToastUtil.showShort(getContext(), "数据获取失败，请重试！");
                    loadfail();
                    break;
                case Mp3File.MSG_DONE:
                    showExport();
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the evaluator and clears the field, so a second destroy is skipped.
        if (mSpeechEngine != null) {
            mSpeechEngine.destroy();
            mSpeechEngine = null;
        }
    }

    abstract void showExport();
}
