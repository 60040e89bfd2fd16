/*
 * Submits queued homework items one at a time from a background loop. For each item it uploads
 * local audio, then fill-in answer pictures, then attachment files, and finally posts the answers
 * and file URLs to a submit URL. The loop takes the tail of mUploadObjs while mIsUpLoading is
 * false. Each upload step is handed to a helper that ends in uplodSuccess or uplodFail, with
 * uploadType telling which step finished, and the final post returns through success or fail.
 * setResultData closes an item, writes its state through HomeworkLocalDao and broadcasts
 * UPLOAD_STATE from the main looper; onDestroy and crashes save what is still queued.
 */
package com.iflytek.studenthomework.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.UploadDoworkInterface;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.interfaces.DistinguishUploadType;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.interfaces.UploadDoWorkFileInterfaces;
import com.iflytek.studenthomework.model.AutoFillAnswerModel;
import com.iflytek.studenthomework.model.StuHomeworkInfo;
import com.iflytek.studenthomework.utils.CacheUtils;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.LanUrlFactory;
import com.iflytek.studenthomework.utils.LocalCacheManager;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.HomeWorkJsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own callback for the upload helpers, the HTTP handler and its own crashes, so all of
 * an item's steps report back into this one object and its shared mCurr fields.
 */
public class UpLoadDoWorkThread extends Thread implements UploadDoWorkFileInterfaces,
        HomeworkHttpHandler.HttpCallBack, UploadDoworkInterface, Thread.UncaughtExceptionHandler {

    /**
     * Used as the thread name, also for the threads restarted in uncaughtException.
     */
    public static final String NAME = "UpLoadDoWorkThread";
    /**
     * New items are inserted at index 0 and getCurObj takes the last element, so items are served
     * oldest first; the list stays null until the first setDoworkInfo creates it.
     */
    private List<HomeWorkInfoLocal> mUploadObjs; // 待上传
    private Context mContext;
    private DistinguishUploadType mInterface;
    /**
     * Used instead of mInterface only for the attachment files of LAN homework (isLanHw).
     */
    private LanDistinguishUploadType mLanInterface;
    /**
     * True from startUploadTask until setResultData closes the item; the run loop starts a new
     * item only while it is false, which keeps uploads to one at a time.
     */
    private volatile boolean mIsUpLoading = false;

    /**
     * Created lazily wherever it is needed and set to null by onDestroy; in getCurObj and
     * setResultData it is locked before mUploadObjs.
     */
    private HomeworkLocalDao mHomeworkLocalDao = null;

    /**
     * Registers itself as its own uncaught-exception handler and builds the handler on the
     * context's main looper, so status broadcasts run on the main thread whichever thread closes
     * an item.
     */
    public UpLoadDoWorkThread(Context context) {
        setName(NAME);
        mContext = context;
        mIsUpLoading = false;
        this.setUncaughtExceptionHandler(this);
        // mInterface handles the audio, the fill-in pictures and non-LAN attachments;
        // mLanInterface handles only LAN attachments.
        mInterface = new UploadDoWorkHelper().getInterface(this);
        mLanInterface = new LanUploadDoWorkHelper().getLanInterface(this);

        mMyHandler = new MyHandler(mContext.getMainLooper());
    }

    /**
     * Queues an item at the head and broadcasts UPLOAD_STATE; a null item is ignored.
     */
    public void setDoworkInfo(HomeWorkInfoLocal hwInfo) {
        if (mUploadObjs == null) {
            mUploadObjs = new ArrayList<HomeWorkInfoLocal>();
        }
        synchronized (mUploadObjs) {
            if (hwInfo != null) {
                int size = mUploadObjs.size();
                // The scan starts at size - 2, so the last entry, the one getCurObj takes, is
                // never removed. Example: queue [B1, A] with A at the tail; a new B2 sharing B1's
                // shwid removes B1, giving [B2, A], while a new A2 sharing A's shwid leaves A,
                // giving [A2, A].
                for (int i = size - 2; i >= 0; i--) {
                    if (StringUtils.isEqual(hwInfo.getShwid(), mUploadObjs.get(i).getShwid())) {
                        mUploadObjs.remove(i);
                    }
                }
                printLogcat("insert thread, shwid:" + hwInfo.getShwid(), true);
                mUploadObjs.add(0, hwInfo);
                mMyHandler.sendEmptyMessage(UPLOAD_STATE);
            }
        }
    }

    /**
     * Removes the first queued item whose shwid matches. It iterates over a copy because removing
     * from the list being iterated would throw ConcurrentModificationException. If the item is the
     * one in progress, the next step that checks isCancel closes it with state 1048.
     */
    public void cancelWorkUpload(String hwsid) {
        if (mUploadObjs != null) {
            List<HomeWorkInfoLocal> tmpList = new ArrayList<HomeWorkInfoLocal>(mUploadObjs);
            for (HomeWorkInfoLocal info : tmpList) {
                if (TextUtils.equals(info.getShwid(), hwsid)) {
                    mUploadObjs.remove(info);
                    break;
                }
            }
        }
    }

    public UploadDoworkInterface getInterface() {
        return this;
    }

    /**
     * Stops the run loop at its next check, marks every still-queued item with state 1048 and
     * inserts them through the DAO, then drops the DAO reference and broadcasts UPLOAD_STATE. The
     * item in progress stays in the queue until setResultData removes it, so it is saved as well.
     */
    public void onDestroy() {
        printLogcat("UpLoadDoWorkThread" + "ondestroy", true);
        mIsUpLoading = false;
        isStopThread = true;
        saveAllObjs();
        mHomeworkLocalDao = null;
        mMyHandler.sendEmptyMessage(UPLOAD_STATE);
    }

    /**
     * Does nothing when the queue is null or empty. Otherwise it sets state 1048 on each queued
     * item and writes the whole list with insertList while holding the queue lock, so
     * setDoworkInfo and setResultData cannot change the list midway.
     */
    private void saveAllObjs() {
        if (mUploadObjs != null && mUploadObjs.size() != 0) {
            printLogcat(NAME + "savealldata start", true);
            if (mHomeworkLocalDao == null) {
                mHomeworkLocalDao = new HomeworkLocalDao(null);
            }
            synchronized (mUploadObjs) {
                for (HomeWorkInfoLocal info : mUploadObjs) {
                    info.setState(1048);
                }
                mHomeworkLocalDao.insertList(mUploadObjs);
            }
            printLogcat(NAME + "savealldata end", true);
        }
    }

    /**
     * Set only by onDestroy; the run loop checks it at the top of each pass.
     */
    private volatile boolean isStopThread = false;
    /**
     * Upper bound on the restarts done by uncaughtException; mCount counts the restarts made so
     * far.
     */
    public static final int MAXCOUNT = 5;
    private int mCount = 0;

    /**
     * 重写run方法
     */
    public void run() {
        // Each pass either starts the tail item, when the queue is non-empty and nothing is
        // uploading, or sleeps 500 ms. startUploadTask sets mIsUpLoading before it returns, so the
        // following passes sleep until setResultData clears it.
        try {
            while (!isStopThread) {
                printLogcat(NAME, false);
                if (mUploadObjs != null && mUploadObjs.size() != 0 && !mIsUpLoading) {
                    if (!mIsUpLoading) {
                        startUploadTask();
                    }
                    continue;
                }
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            printLogcat(getExceptionMsg(e), true);
            mIsUpLoading = false;
            setResultData(1048);
            saveAllObjs();
        }
    }

    /**
     * Records the current item as failed, then restarts the loop on a new Thread that runs this
     * object's run method. mCount allows five restarts, from 0 up to MAXCOUNT; on the next crash
     * the queue is saved to the database instead and no new thread is started.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        setResultData(1048);
        printLogcat(NAME + " " + (mCount + 1) + " is crash" + ", ex:" + (e == null ? "" : e.getMessage()),
                true);
        mIsUpLoading = false;
        if (mCount < MAXCOUNT) {
            Thread thread = new Thread(this, NAME);
            thread.setUncaughtExceptionHandler(this);
            thread.start();
            mCount++;
        } else {
            saveAllObjs();
        }
    }

    /**
     * Closes the current item: removes it from the queue, writes the outcome through the DAO,
     * resets the per-item data, clears mIsUpLoading so run can pick the next item, and broadcasts
     * UPLOAD_STATE. Does nothing while no item has been taken yet.
     */
    private void setResultData(int state) {
        if (mCurrHomeWorkInfoLocal != null) {
            if (mHomeworkLocalDao == null) {
                mHomeworkLocalDao = new HomeworkLocalDao(null);
            }
            synchronized (mHomeworkLocalDao) {
                synchronized (mUploadObjs) {
                    mUploadObjs.remove(mCurrHomeWorkInfoLocal);
                }
                int result = 0;
                // State 1048 keeps the row and stores the state on it, so the item stays in the
                // database.
                if (state == 1048) {
                    mCurrHomeWorkInfoLocal.setState(1048);
                    result = mHomeworkLocalDao.update(mCurrHomeWorkInfoLocal);
                    printLogcat("update db failstatus,shwid:"
                            + mCurrHomeWorkInfoLocal.getShwid() + ",result:" + result, true);
                } else if (state == 1049) {
                    // State 1049 deletes the row by shwid. Only when no row was deleted (result
                    // below 1) is the state stored through update instead.
                    result = mHomeworkLocalDao.deleteById(String
                            .valueOf(mCurrHomeWorkInfoLocal.getShwid()));
                    printLogcat("delete db sucstatus,shwid:"
                            + mCurrHomeWorkInfoLocal.getShwid() + ",result:" + result, true);
                    if (result < 1) {
                        mCurrHomeWorkInfoLocal.setState(1049);
                        result = mHomeworkLocalDao.update(mCurrHomeWorkInfoLocal);
                        printLogcat("update db sucstatus,shwid:"
                                + mCurrHomeWorkInfoLocal.getShwid() + ",result:" + result, true);
                    }
                    // On success, the item's cached evaluate-result map and its two volume cache
                    // files are deleted.
                    FileUtils.deleteFile(CacheUtils
                            .getEvaluateResultEventMapFilePath(mCurrHomeWorkInfoLocal.getShwid()));
                    FileUtils.deleteFile(LocalCacheManager.getInstance(mContext)
                            .getVolumeWorkInfoCachePath(mCurrHomeWorkInfoLocal.getShwid()));
                    FileUtils.deleteFile(LocalCacheManager.getInstance(mContext)
                            .getVolumeAnswerCachePath(mCurrHomeWorkInfoLocal.getShwid()));
                    // The current item was already removed above, so this finds only other queued
                    // entries. The execute-time key read by setAllDataParams is cleared only when
                    // none of them shares this shwid, so such an entry still finds its value.
                    boolean sameShwidQueued = false;
                    if (mUploadObjs != null) {
                        for (HomeWorkInfoLocal info : mUploadObjs) {
                            if (StringUtils.isEqual(mCurrHomeWorkInfoLocal
                                    .getShwid(), info.getShwid())) {
                                sameShwidQueued = true;
                                break;
                            }
                        }
                    }
                    if (!sameShwidQueued) {
                        IniUtils.clear("homework_execute_time_key_"
                                + mCurrHomeWorkInfoLocal.getShwid());
                    }
                }
            }
            // After the database work and outside its lock, a successful LAN item also sends the
            // notice built by uploadDuoBo.
            if (state == 1049) {
                /** 群播作业提交成功后执行请求 **/
                if (mCurrHomeWorkInfoLocal.isLanHw()) {
                    uploadDuoBo();
                }
                if (mCurrHomeWorkInfoLocal.getWorkType() == 3) {
                	
                }
            }
            // Nulling these makes getCurObj create fresh containers for the next item.
            mCurrStuHwInfos = null;
            mCurrAnswerArray = null;
            mIsUpLoading = false;
            Message msg = new Message();
            int flag = 0;
            if (!StringUtils.isEmpty(mCurrHomeWorkInfoLocal.getEvaluateResult())) {
                flag = 1;
            }
            // obj is 1 when the item has an evaluate result and 0 otherwise; for example, an empty
            // evaluate result sends 0.
            msg.obj = flag;
            msg.what = UPLOAD_STATE;
            mMyHandler.sendMessage(msg);
        }
    }

    /**
     * Message code for every status broadcast.
     */
    private static final int UPLOAD_STATE = 170393;

    /**
     * Passes each message's what and obj unchanged to AppModule.broadcast on the looper it was
     * built with, which is the context's main looper.
     */
    class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            AppModule.instace().broadcast(mContext, msg.what, msg.obj);
        }
    }

    private MyHandler mMyHandler;

    /**
     * Filled by the parse in getCurObj, or reset to empty for work type 2, and sent as workid by
     * uploadDuoBo.
     */
    private String mWorkID = "";

    /**
     * Set to the first returned path after the attachment upload of a work type 3 item;
     * requestEval sends it as url.
     */
    private String mCurrUploadSuccessPath;

    /**
     * Posts an evaluate request with the stored upload path, the shwid and the read count kept
     * under the ini key count, sending 1 when that value is 0. No callback is passed, and the
     * count key is cleared afterwards.
     */
    private void requestEval() {
        RequestParams params = new RequestParams();
        params.put("url", mCurrUploadSuccessPath);
        params.put("shwid", mCurrHomeWorkInfoLocal.getShwid());
        int readCount = IniUtils.getInt("count", 0);
        params.put("readCount", String.valueOf(readCount == 0 ? 1 : readCount));
        // 本地音频不需要服务端转换
        if (mCurrHomeWorkInfoLocal.getMp3Path() != null
                && mCurrHomeWorkInfoLocal.getMp3Path().length() > 0
                && !mCurrHomeWorkInfoLocal.getMp3Path().startsWith("http")) {
            params.put("needConvert", "false");
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.EVALUATESPX(), null);
        IniUtils.clear("count");
    }

    /**
     * 多播发起提交
     **/
    private void uploadDuoBo() {
        // Builds the LAN submit notice. The data payload holds the user's id and name, mWorkID,
        // the first class id when there is one, the shwid and the stored lan_teacherid, and it is
        // wrapped in fixed classid, usetype, method and msgid fields.
        JSONObject data = new JSONObject();
        try {
            data.put("studentid", GlobalVariables.getCurrentUserInfo().getUserId());
            data.put("studentname", GlobalVariables.getCurrentUserInfo().getUserName());
            data.put("workid", mWorkID);
            if (GlobalVariables.getCurrentUserInfo().getClassIds().size() > 0) {
                data.put("classid", GlobalVariables.getCurrentUserInfo().getClassIds().get(0));
            }
            data.put("shwid", mCurrHomeWorkInfoLocal.getShwid());
            data.put("teacherid", IniUtils.getString("lan_teacherid", ""));
        } catch (Exception e) {
            Logging.writeLog("---------HTTTPREQUEST--------- request多播: "
                    + "打包JSonException" + e.getMessage());
        }
        RequestParams params = new RequestParams();
        params.put("classid", "homework");
        params.put("usetype", "student");
        params.put("iscache", "1");
        params.put("method", "send");
        params.put("data", data.toString());
        params.put("msgid", "studentSubmit");
        String duoboUrl = LanUrlFactory.getQry();
        Logging.writeLog("---------HTTTPREQUEST--------- request多播: start"
                + params.toString() + "url:" + duoboUrl);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, duoboUrl, null);
    }

    /**
     * The item all steps work on; getCurObj sets it and nothing resets it to null.
     */
    private HomeWorkInfoLocal mCurrHomeWorkInfoLocal;
    // 获取当前的填空作业的题目信息
    private List<AutoFillAnswerModel> mCurrAutoFillInfos = new ArrayList<AutoFillAnswerModel>();
    /**
     * Both are filled by the parse in getCurObj and read when the submit request is built;
     * setAllDataParams also appends the fill-in answers to mCurrAnswerArray.
     */
    private List<StuHomeworkInfo> mCurrStuHwInfos = new ArrayList<StuHomeworkInfo>();
    private JSONArray mCurrAnswerArray = new JSONArray();

    /**
     * Marks the loop busy, loads the tail item and starts the chain at the audio step; the later
     * steps are driven by callbacks.
     */
    private void startUploadTask() {
        mIsUpLoading = true;
        getCurObj();
        uploadSpeechMp3();
    }

    /**
     * Third step. When the list is null or no attachment lacks a server path, it goes straight to
     * the final post with no returned paths. Otherwise it hands the missing files, in list order,
     * to the LAN helper as StuHomeworkInfo objects or to mInterface as local paths.
     */
    private void startUploadFiles() {
        if (isCancel()) {
            setResultData(1048);
        } else if (mCurrStuHwInfos == null || !isNeedUpFile()) {
            uploadAllData(null);
        } else {
            printLogcat("uploadPic start,shwid:" + mCurrHomeWorkInfoLocal.getShwid(), true);
            uploadType = 2;
            if (mCurrHomeWorkInfoLocal.isLanHw()) {
                mLanInterface.setFilePath(getLanFilePaths());
            } else {
                mInterface.setFilePath(getFilePaths());
            }
        }
    }

    /**
     * First step. An empty or http audio path needs no upload, so the chain moves on to the
     * fill-in pictures; a local path is uploaded with uploadType 0.
     */
    private void uploadSpeechMp3() {
        if (StringUtils.isEmpty(mCurrHomeWorkInfoLocal.getMp3Path())
                || mCurrHomeWorkInfoLocal.getMp3Path().startsWith("http")) {
            uploadAutoFillPics();
        } else {
            printLogcat("uploadAudio start,shwid:" + mCurrHomeWorkInfoLocal.getShwid(), true);
            uploadType = 0;
            mInterface.setFilePath(mCurrHomeWorkInfoLocal.getMp3Path());
        }
    }

    /**
     * Second step. Collects the fill-in answer paths that are not http URLs, do not start with
     * aliba and are not blank. With none it moves on to the attachments; otherwise it uploads them
     * with uploadType 1.
     */
    private void uploadAutoFillPics() {
        if (isCancel()) {
            setResultData(1048);
        } else {
            List<String> paths = new ArrayList<String>();
            for (AutoFillAnswerModel tmpModel : mCurrAutoFillInfos) {
                if (!tmpModel.getPath().startsWith("http")
                        && !tmpModel.getPath().startsWith("aliba")
                        && tmpModel.getPath().trim().length() > 0) {
                    paths.add(tmpModel.getPath());
                }
            }
            if (paths.size() == 0) {
                startUploadFiles();
            } else {
                printLogcat("uploadAutoFill start,shwid:" + mCurrHomeWorkInfoLocal.getShwid(), true);
                uploadType = 1;
                mInterface.setFilePath(paths);
            }
        }
    }

    private void fillAutoFillPics(List<String> paths) {
        if (!CommonUtils.isEmpty(paths)) {
            int j = 0;
            int size = paths.size();
            for (AutoFillAnswerModel tmpModel : mCurrAutoFillInfos) {
                if (!tmpModel.getPath().startsWith("http")
                        && !tmpModel.getPath().startsWith("aliba")
                        && tmpModel.getPath().trim().length() > 0) {
                    if (j <= size - 1) {
                        // A returned path starting with "aliba" gets the file domain as prefix, so
                        // it becomes a full http URL.
                        if (paths.get(j).startsWith("aliba")) {
                            tmpModel.setPath(UrlFactory.getFileUploadDomain() + paths.get(j));
                        } else {
                            tmpModel.setPath(paths.get(j));
                        }
                        j++;
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * True as soon as one attachment has an empty server path; an empty list gives false.
     */
    private boolean isNeedUpFile() {
        boolean isNeed = false;
        int size = mCurrStuHwInfos.size();
        for (int i = 0; i < size; i++) {
            StuHomeworkInfo stuFileInfo = mCurrStuHwInfos.get(i);
            if (StringUtils.isEmpty(stuFileInfo.getSeverPath())) {
                isNeed = true;
                break;
            }
        }
        return isNeed;
    }

    /**
     * Set just before each asynchronous upload, so uplodSuccess knows which step finished and
     * which comes next.
     */
    private int uploadType = 0;// 0音频 1填空 2多文件

    /**
     * Final step. Builds the submit request from the answer data, the attachment entries and
     * device details, then posts it with this object as callback, so the reply arrives in success
     * or fail.
     */
    private void uploadAllData(List<String> paths) {
        if (isCancel()) {
            setResultData(1048);
        } else {
            RequestParams params = setAllDataParams();
            setFilesParams(paths, params);
            params.put("device", Build.MODEL);
            params.put("sysversion", Build.VERSION.RELEASE);
            params.put("softversion", getClientVersion());
            params.put("mac", CommonUtilsEx.getMacAddress(mContext));
            if (!mCurrHomeWorkInfoLocal.isLanHw()) {
                params.put("isall", "1");
            }
            String url;
            // Voice types 1, 2 and 3 use submitReadHw and other types use getSaveSubmitUrl; a LAN
            // item overrides both with the LAN submit URL.
            if (StringUtils.isEqual("1", mCurrHomeWorkInfoLocal.getmVoiceType())) {
                url = UrlFactoryEx.submitReadHw();
            } else if (StringUtils.isEqual("2",
                    mCurrHomeWorkInfoLocal.getmVoiceType())) {
                url = UrlFactoryEx.submitReadHw();
            } else if (StringUtils.isEqual("3",
                    mCurrHomeWorkInfoLocal.getmVoiceType())) {
                url = UrlFactoryEx.submitReadHw();
            } else {
                url = UrlFactoryEx.getSaveSubmitUrl();
            }
            if (mCurrHomeWorkInfoLocal.isLanHw()) {
                url = LanUrlFactory.getSubmit();
            }
            printLogcat("httpAllData start,shwid:" + mCurrHomeWorkInfoLocal.getShwid(), true);
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
            // The read count under count is cleared once the request is sent; readers treat the
            // resulting 0 as 1.
            IniUtils.clear("count");
        }
    }

    /**
     * 获取软件版本
     *
     * @return String 当前软件版本
     */
    private String getClientVersion() {
        // Reads versionName of this app's own package from PackageManager.
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * Uses the same filter as getFilePaths but returns the StuHomeworkInfo entries themselves for
     * the LAN helper. Both keep list order, which setFilesParams relies on when it pairs returned
     * paths with entries.
     */
    private List<StuHomeworkInfo> getLanFilePaths() {
        List<StuHomeworkInfo> list = new ArrayList<StuHomeworkInfo>();
        int size = mCurrStuHwInfos.size();
        for (int i = 0; i < size; i++) {
            StuHomeworkInfo stuFileInfo = mCurrStuHwInfos.get(i);
            if (StringUtils.isEmpty(stuFileInfo.getSeverPath())) {
                list.add(stuFileInfo);
            }
        }
        return list;
    }

    private List<String> getFilePaths() {
        List<String> list = new ArrayList<String>();
        int size = mCurrStuHwInfos.size();
        for (int i = 0; i < size; i++) {
            StuHomeworkInfo stuFileInfo = mCurrStuHwInfos.get(i);
            if (StringUtils.isEmpty(stuFileInfo.getSeverPath())) {
                list.add(stuFileInfo.getPath());
            }
        }
        return list;
    }

    /**
     * Takes the tail of the queue as the current item, stores state 1047 for it and broadcasts
     * UPLOAD_STATE. It then parses the item's work JSON into mCurrStuHwInfos and mCurrAnswerArray,
     * and, except for work type 2, into mCurrAutoFillInfos and mWorkID. run calls it only after
     * seeing a non-empty queue.
     */
    private void getCurObj() {
        if (mHomeworkLocalDao == null) {
            mHomeworkLocalDao = new HomeworkLocalDao(null);
        }
        synchronized (mHomeworkLocalDao) {
            HomeWorkInfoLocal tmpHomeworkInfoLocal;
            synchronized (mUploadObjs) {
                tmpHomeworkInfoLocal = mUploadObjs.get(mUploadObjs.size() - 1);
            }
            mCurrHomeWorkInfoLocal = tmpHomeworkInfoLocal;
            printLogcat("getCurObj start,shwid:" + mCurrHomeWorkInfoLocal.getShwid(), true);
            // These are recreated here after setResultData nulled them; the parse fills them in
            // place.
            if (mCurrStuHwInfos == null) {
                mCurrStuHwInfos = new ArrayList<StuHomeworkInfo>();
            }
            if (mCurrAnswerArray == null) {
                mCurrAnswerArray = new JSONArray();
            }
            tmpHomeworkInfoLocal.setState(1047);
            mHomeworkLocalDao.update(tmpHomeworkInfoLocal);
            mMyHandler.sendEmptyMessage(UPLOAD_STATE);
            // Work type 2 is parsed with an empty mCurrAutoFillInfos and mWorkID.
            // Other types reset both from the parse.
            if (tmpHomeworkInfoLocal.getWorkType() == 2) {
                mCurrAutoFillInfos = new ArrayList<AutoFillAnswerModel>();
                mWorkID = "";
                HomeWorkJsonParse.parseAnswers(tmpHomeworkInfoLocal.getWorkJson(), mCurrAnswerArray,
                        mCurrStuHwInfos, tmpHomeworkInfoLocal.getShwid());
            } else {
                mCurrAutoFillInfos = new ArrayList<AutoFillAnswerModel>();
                mWorkID = HomeWorkJsonParse.parseHomeworkInfo(mCurrStuHwInfos, mCurrAnswerArray,
                        mCurrAutoFillInfos, tmpHomeworkInfoLocal.getWorkJson(),
                        tmpHomeworkInfoLocal.getShwid());
            }
        }
        printLogcat("getCurObj end,shwid:" + mCurrHomeWorkInfoLocal.getShwid(), true);
    }

    /**
     * The current item counts as cancelled once it is no longer in the queue. In that case the
     * caller records the failure result.
     */
    private boolean isCancel() {
        boolean flag = false;
        if (mUploadObjs != null && !mUploadObjs.contains(mCurrHomeWorkInfoLocal)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Continues the chain according to uploadType. After the audio come the fill-in pictures;
     * after the fill-in pictures, the returned paths are written back and the attachments follow;
     * after the attachments, the returned paths go to the final post. A cancelled item is closed
     * with state 1048 instead.
     */
    public void uplodSuccess(List<String> paths) {
        if (isCancel()) {
            setResultData(1048);
        } else {
            if (uploadType == 0) {
                printLogcat("uploadAudio end suc,shwid:" + mCurrHomeWorkInfoLocal.getShwid(), true);
                uploadAutoFillPics();
            } else if (uploadType == 1) {
                printLogcat("uploadAutoFill end suc,shwid:" + mCurrHomeWorkInfoLocal.getShwid(),
                        true);
                fillAutoFillPics(paths);
                startUploadFiles();
            } else {
                printLogcat("uploadPic end suc,shwid:" + mCurrHomeWorkInfoLocal.getShwid(), true);
                if (mCurrHomeWorkInfoLocal.getWorkType() == 3) {
                    // Only work type 3 keeps its first returned path, for requestEval.
                    mCurrUploadSuccessPath = paths.get(0);
                }
                uploadAllData(paths);
            }
        }
    }

    /**
     * A failed file upload closes the item with state 1048; nothing is retried here.
     */
    public void uplodFail() {
        setResultData(1048);
    }

    /**
     * The submit reply counts as success only when CommonJsonParse reports code 1. Any other code
     * closes the item with 1048, the same as a failure reported through fail.
     */
    public void success(String response) {
        printLogcat("httpAllData end suc,shwid:" + mCurrHomeWorkInfoLocal.getShwid() + ",result:"
                + response, true);
        int result = CommonJsonParse.getRequestCode(response);
        if (1 != result) {
            setResultData(1048);
        } else {
            setResultData(1049);
        }
    }

    public void fail(String response) {
        setResultData(1048);
    }

    /**
     * Builds uploadjson with one object per attachment, in list order. An entry without a server
     * path takes the next returned path, removed from the front of paths, which changes the
     * caller's list; the other entries reuse their server path. Example: server paths empty, s1
     * and empty with paths [p0, p1] give p0, s1 and p1.
     */
    private RequestParams setFilesParams(List<String> paths, RequestParams params) {
        // 拼装获取的上传文件信息
        JSONObject fileobj = null;
        JSONArray uploadarray = new JSONArray();
        try {
            int size = mCurrStuHwInfos.size();
            for (int i = 0; i < size; i++) {
                fileobj = new JSONObject();
                StuHomeworkInfo stuFileInfo = mCurrStuHwInfos.get(i);
                String brandoUrl = "";
                if (paths != null && paths.size() > 0
                        && StringUtils.isEmpty(stuFileInfo.getSeverPath())) {
                    brandoUrl = paths.get(0);
                    paths.remove(0);
                } else {
                    brandoUrl = stuFileInfo.getSeverPath();
                }
                if (mCurrHomeWorkInfoLocal.isLanHw()) {
                    fileobj.put("bigid", stuFileInfo.getBigid());
                }
                // LAN items send only the file name of a URL, and other items send the URL from
                // aliba/ onward. If a URL lacks aliba/, indexOf gives -1, substring throws, and
                // the catch below runs.
                if (mCurrHomeWorkInfoLocal.isLanHw() && CommonUtils.isURL(brandoUrl)) {
                    brandoUrl = CommonUtils.getFileNameByPath(brandoUrl);
                } else {
                    if (CommonUtils.isURL(brandoUrl)) {
                        brandoUrl = brandoUrl.substring(brandoUrl.indexOf("aliba/"),
                                brandoUrl.length());
                    }
                }
                fileobj.put("url", brandoUrl);
                fileobj.put("mainid", stuFileInfo.getMainid());
                fileobj.put("index", stuFileInfo.getIndex());
                fileobj.put("duration", stuFileInfo.getDuration());
                fileobj.put("score", stuFileInfo.getScore());
                fileobj.put("restype", stuFileInfo.getRestype());
                fileobj.put("readCount", "" + stuFileInfo.getReadCount());
                // A stored read count of 0 is replaced by the value saved under count, and a 0
                // there is sent as 1. Example: an entry count of 0 with 3 saved sends "3"; with
                // nothing saved it sends 1.
                if (stuFileInfo.getReadCount() == 0) {
                    int readCount = IniUtils.getInt("count", 0);
                    fileobj.put("readCount", readCount == 0 ? 1 : "" + readCount);
                }
                uploadarray.put(fileobj);
            }
            params.put("uploadjson", uploadarray.toString());
            // evalResult is put in both branches, as an empty string when the item has none.
            String evalresult = mCurrHomeWorkInfoLocal.getEvaluateResult();
            if (StringUtils.isEqual("1", mCurrHomeWorkInfoLocal.getmVoiceType())) {
                if (StringUtils.isEmpty(evalresult)) {
                    evalresult = "";
                }
                params.put("evalResult", evalresult);
            } else {
                if (StringUtils.isEmpty(evalresult)) {
                    evalresult = "";
                }
                params.put("evalResult", evalresult);
            }
        } catch (Exception e) {
            // On any error the attachment list is sent as an empty string, and evalResult may be
            // left out.
            params.put("uploadjson", "");
        }
        return params;
    }

    /**
     * Builds userid, shwid and workjson. excutetime, read from the per-shwid ini key with 0 as
     * default, is sent only for voice types other than 1, 2 and 3.
     */
    private RequestParams setAllDataParams() {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("shwid", "" + mCurrHomeWorkInfoLocal.getShwid());
        if (StringUtils.isEqual("1", mCurrHomeWorkInfoLocal.getmVoiceType())
                || StringUtils.isEqual("2", mCurrHomeWorkInfoLocal.getmVoiceType())
                || StringUtils.isEqual("3", mCurrHomeWorkInfoLocal
                .getmVoiceType())) {
        } else {
            int executeTime = IniUtils.getInt(
                    "homework_execute_time_key_" + mCurrHomeWorkInfoLocal.getShwid(), 0);
            params.put("excutetime", String.valueOf(executeTime));
        }
        JSONObject tmpJsonObject = new JSONObject();
        JSONObject tmpJsonSmall = null;
        try {
            JSONArray tmpJsonArray = new JSONArray();
            // Groups the fill-in answers by small question. A model with index 0 adds the open
            // group to mCurrAnswerArray and opens a new group with its small-question id; other
            // models add to the open group. Example: indexes 0, 1 and 0 give two groups, with two
            // answers and one answer.
            for (int i = 0; i < mCurrAutoFillInfos.size(); i++) {
                AutoFillAnswerModel tmpmodel = mCurrAutoFillInfos.get(i);
                if (tmpmodel.getIndex() == 0) {
                    if (tmpJsonSmall != null) {
                        tmpJsonSmall.put("answer", tmpJsonArray);
                        mCurrAnswerArray.put(tmpJsonSmall);
                    }
                    tmpJsonSmall = new JSONObject();
                    tmpJsonSmall.put("id", tmpmodel.getSmallQueId());
                    tmpJsonArray = new JSONArray();
                }
                JSONObject tmpItemObj = new JSONObject();
                tmpItemObj.put("index", tmpmodel.getIndex());
                tmpItemObj.put("blankAnswer", tmpmodel.getStr());
                tmpItemObj.put("answerAddress", tmpmodel.getPath());
                tmpJsonArray.put(tmpItemObj);
            }
            // Closes the last group. If no model has index 0, tmpJsonSmall is still null here, and
            // the catch sends tmpJsonObject before subtype and ques were added to it.
            if (mCurrAutoFillInfos != null && mCurrAutoFillInfos.size() > 0) {
                tmpJsonSmall.put("answer", tmpJsonArray);
                mCurrAnswerArray.put(tmpJsonSmall);
            }
            tmpJsonObject.put("subtype", mCurrHomeWorkInfoLocal.getUploadtype() + "");
            tmpJsonObject.put("ques", mCurrAnswerArray);
            params.put("workjson", tmpJsonObject.toString());
        } catch (Exception e) {
            params.put("workjson", tmpJsonObject.toString());
        }
        return params;
    }

    /**
     * Has an empty body, so every log call in this class does nothing.
     */
    private void printLogcat(String msg, boolean isSave) {
    }

    /**
     * Formats an exception message for the log, with an empty text for a null exception.
     */
    private String getExceptionMsg(Exception e) {
        return ",ex:" + (e == null ? "" : e.getMessage());
    }
}
