/*
 * Entry activity for the evaluation: reads the eval_data and learn_type extras, creates an
 * EvalReadModule for the "read" type and registers it. When eval_data is a URL, the file is
 * downloaded to the temp path, and on completion its text and the type are wrapped in JSON and
 * passed to the actor's setEvalData. The literal "undefined" finishes at once with a null result.
 * Key events, activity results and actions are forwarded to the actor when one exists.
 */
package com.talvevo.englisheval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.talvevo.model.EvalConstDef;
import com.talvevo.model.GlobalVariables;
import com.iflytek.mcv.task.AsyncDownLoadTask;
import com.talvevo.utils.Utils;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 英语评测shell
 *
 */
public class EnglishEvalShell extends BaseShell {

    public static final String TAG = "EnglishEvalShell";
    private EnglishEvalActor mActor = null;

    private String mType = null;
    private StringBuffer mContent = null;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        NetworkUtils.onInitContext(this);
        Intent data = getIntent();
        if (data != null) {
            String eval_data = data.getStringExtra("eval_data");
            mType = data.getStringExtra("learn_type");

            //1、判断是否为url
            if (Utils.isURL(eval_data)) {
                List<String> urls = new ArrayList<String>();
                urls.add(eval_data);
                // Completion and failure of the download come back through the handler field
                // below.
                AsyncDownLoadTask dltask = new AsyncDownLoadTask(urls, GlobalVariables.getTempPath(), handler, EnglishEvalShell.this);
                dltask.startDownLoad();
            } else if (StringUtils.isEqual("undefined", eval_data)) {  //2、判断是否为undefined
                ToastUtil.showShort(getContext(), "数据异常");
                this.setResult(EvalConstDef.EVAL_ACTIVITY, null);
                this.finish();
                return;
            }
            if (StringUtils.isEqual("read", mType)) {
                mActor = new EvalReadModule(getContext(), R.id.baselinelayout);
            }

            registerViewGroup(mActor);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reads the downloaded file as UTF-8 and hands it to the actor; a null DataInfo is
                // ignored.
                case AsyncDownLoadTask.FILE_DL_FIN:
                    AsyncDownLoadTask.DataInfo datainfo = (AsyncDownLoadTask.DataInfo) msg.obj;
                    if (datainfo != null) {
                        String path = datainfo.getCurPath();
                        mContent = FileUtils.readText(path, "utf-8");
                        initActor();
                    }
                    break;

                // All three failure codes only show a toast; the activity stays open.
                case AsyncDownLoadTask.FILE_PATH_NULL:
                case AsyncDownLoadTask.FILE_DL_FAI:
                case AsyncDownLoadTask.FILE_DL_UNUSUAL:
                    ToastUtil.showShort(getContext(), "数据异常");
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActor != null) {
            mActor.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.out.println("onLowMemory");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onSaveInstanceState");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no actor, key events fall back to BaseShell, and so do actions in handleMessage.
        return mActor != null ? mActor.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Context context, int action, Object data) {
        return mActor != null ? mActor.handleMessage(context, action, data) : super.handleMessage(context, action, data);
    }

    /**
     * Builds JSON in the shape setEvalData parses, with the downloaded text trimmed; any exception
     * is logged and shown as a toast instead of propagating.
     */
    private void initActor() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("eval_data", mContent.toString().trim());
            obj.put("learn_type", mType);
            mActor.setEvalData(obj.toString());
        } catch (Exception ex) {
            Log.e(TAG, "onCreateShell:" + ex.getMessage());
            ToastUtil.showShort(getContext(), "数据异常");
        }
    }
}
