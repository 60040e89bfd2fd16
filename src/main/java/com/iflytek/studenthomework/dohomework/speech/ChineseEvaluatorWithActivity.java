/*
 * Has a student read a Chinese text aloud, scores the recording with a speech evaluation engine,
 * and submits the result as homework. Loading fetches the homework details for mShwid, takes the
 * first small question and downloads its reading text into tv_content. The record button cleans
 * that text and starts the engine, and the stop button ends the recording. The final XML result is
 * parsed by parseData into nineteen pronunciation buckets and per-sentence scores, and a weighted
 * total is computed. The wav is then handed to Mp3File for conversion, the report screen opens,
 * and a JSON result returned from it is saved locally and passed to the binder of the bound upload
 * service.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.audio.Mp3File;
import com.iflytek.speech.utilities.LogUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.dohomework.bean.ChineseDataVo;
import com.iflytek.studenthomework.dohomework.ise.result.Result;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Phone;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Sentence;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Syll;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Word;
import com.iflytek.studenthomework.dohomework.ise.result.xml.XmlResultParser;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;
import com.iflytek.studenthomework.model.VoiceEvalInfo;
import com.iflytek.studenthomework.report.ChineseReporterActivity;
import com.iflytek.studenthomework.report.ReportVo.ReportBean;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;
import com.iflytek.studenthomework.utils.AudioTools;
import com.iflytek.studenthomework.utils.ChineseTools;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.studenthomework.utils.jsonparse.PackJson;
import com.iflytek.sunflower.FlowerCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Implements the base shell hooks (content view, loadView, loadData, loadTxtData, showExport) and
 * the engine listener callbacks. The callbacks talk to each other only through the fields below,
 * and each new final result rebuilds reportBean, datas, cnDatas and the score fields.
 */
public class ChineseEvaluatorWithActivity extends EnglishChineseBaseShell {

    /**
     * Name of the private SharedPreferences file that setParams reads engine settings from. When a
     * key is missing, setParams uses its own default instead.
     */
    private static final String PREFER_NAME = "ChineseEvaluatorWithActivity"; // 本地保存设置的名字

    /**
     * Serves both as the log tag and as the page name passed to the page-start and page-end
     * statistics calls in onResume and onPause.
     */
    private static String TAG = ChineseEvaluatorWithActivity.class.getSimpleName();

    /**
     * Raw result string from the last final engine callback. buttonClick resets it to null when a
     * recording starts, and onResult fills it.
     */
    private String mLastResult;

    /**
     * mWorkId, mShwid and mTitle are read from the launching intent in initView. mShwid keys the
     * detail request, the local database row and the report extras.
     */
    private String mWorkId;
    private String mShwid;
    private String mTitle;

    /**
     * Holds the downloaded reading text, which buttonClick also uses as the source of the text
     * sent to the engine.
     */
    private TextView tv_content;
    /**
     * media_button starts a recording and media_button2 stops it. Only one of them is visible at a
     * time; buttonClick swaps them, and onError puts the start button back.
     */
    private ImageView media_button;
    private ImageView media_button2;

    /**
     * Volume images on each side of the button, plus the label that switches between the
     * start-reading and stop-reading texts.
     */
    private ImageView voice_left, voice_right;
    private TextView voice_info;

    /**
     * Homework details parsed from the detail response. The field is null until that request
     * succeeds, and saveHomeWork returns null while it is still null.
     */
    private DoHomeWorkInfo mDoHomeWorkInfo = null;

    /**
     * Engine volume value that fills the meter completely in onVolumeUi. Larger volumes are capped
     * at a rate of 1.
     */
    private double MAX_VOL = 20.0;

    /**
     * Weighted score after scores below 30 have been turned into 0; onResult copies it into
     * mEvalScore.
     */
    private int lastScore = 0;

    /**
     * mEvalScore is sent to the report and stored in the saved answer. mEvalPath is the wav path
     * the engine writes the current recording to, and setParams builds a fresh one on every call.
     */
    private int mEvalScore;
    private String mEvalPath;

    /**
     * mCurrInfo is the first small question of the first question, set in initEval; myHandler
     * writes audio details into it. mBaseBinder comes from the service connection and stays null
     * until the service connects.
     */
    private DoHomeWorkSmallQuesInfo mCurrInfo;
    private BaseBinder mBaseBinder;

    /**
     * Nineteen buckets in createListData order. parseData reaches them by the fixed indexes 0 to
     * 18, so the list order and those indexes must change together.
     */
    private List<ChineseDataVo> datas = new ArrayList<ChineseDataVo>();
    /**
     * One ReportEnVo per parsed sentence. onResult clears it before each parse, so it only ever
     * holds the latest attempt.
     */
    private ArrayList<ReportEnVo> cnDatas = new ArrayList<ReportEnVo>();
    /**
     * Syllable texts that had an error in the sentence being parsed. parseData replaces the list
     * for each sentence, and the list is handed on inside that sentence's ReportEnVo.
     */
    private ArrayList<String> cnWords = new ArrayList<String>();

    /**
     * Holds the four sub-score strings of the latest result. It is created at the start of
     * parseData and read by onResult and showExport, so it is null until the first result has been
     * parsed.
     */
    private ReportBean reportBean;

    /**
     * Language and question category, loaded from preferences by setParams and passed to the
     * engine.
     */
    private String language;// 语言
    private String category;// 评测题型

    /**
     * result_level is the preference value for result detail. mp3File is the converter for the
     * latest recording; its target path feeds showExport and saveHomeWork. duration is the mp3
     * length, computed in saveHomeWork.
     */
    private String result_level; // 结果等级
    private Mp3File mp3File;
    private int duration;

    @Override
    int getContentViewId() {
        return R.layout.activity_chinese_evaluator;
    }

    @Override
    void loadView() {
        // The views must exist before the service is bound, because the connection callback only
        // stores the binder. submitHomeWork later needs that binder.
        initView();
        Intent intentservice = new Intent();

        // Binds by explicit component and package inside this app with BIND_AUTO_CREATE, so the
        // service is started if it is not already running.
        intentservice.setComponent(new ComponentName("com.iflytek.studenthomework",
                "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
        intentservice.setPackage(getPackageName());
        bindService(intentservice, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    void loadData() {
        // Only the detail request starts here. The reading text is requested later, from initEval,
        // once the details have been parsed.
        httpRequestTxtUrl();
    }

    @Override
    void loadTxtData(String content) {
        // Trimmed content that ends up empty, for example a body of only spaces, is treated as a
        // load failure and goes to loadfail; tv_content is not touched in that case.
        String s = content.trim();
        if (StringUtils.isEmpty(s)) {
            loadfail();
        } else {
            tv_content.setText(s);
        }
    }

    @Override
       void showExport() {
        // Passes to the report screen the score, the nineteen buckets, the per-sentence results,
        // the mp3 path and its duration, the homework details and the sub-scores. mp3File must
        // already be set, which happens in translateMp3 or in handleMessage for id 0x1106.
        Intent intent = new Intent(NetworkUtils.getApplicationContext(), ChineseReporterActivity.class);


        intent.putExtra("mEvalScore", String.valueOf(mEvalScore));

        intent.putExtra("data", (Serializable) datas);
        intent.putExtra("cnDatas", cnDatas);

        intent.putExtra("mShwid", mShwid);
        intent.putExtra("path", mp3File.getPcmTmpFile());
        // Duration is measured from the converted mp3 file at this point rather than taken from
        // the duration field, which saveHomeWork only fills later.
        intent.putExtra("duration", String.valueOf(AudioTools.getDuration(mp3File.getPcmTmpFile())));

        intent.putExtra("test", mDoHomeWorkInfo);

        intent.putExtra("reportBean", reportBean);

        // The transition loader shown when recording stopped is dismissed just before leaving.
        // Request code 1 is the value onActivityResult checks for.
        mTransLoadView.cancel();
        startActivityForResult(intent, 1);
    }

    private void initView() {
        // Finds the widgets, starts the loading view, and reads workid, shwid and title from the
        // intent.
        voice_left = (ImageView) findViewById(R.id.voice_left);
        voice_right = (ImageView) findViewById(R.id.voice_right);
        voice_info = (TextView) findViewById(R.id.voice_info);

        media_button = (ImageView) findViewById(R.id.media_button);
        media_button2 = (ImageView) findViewById(R.id.media_button2);

        mLoadView = (LoadingView) findViewById(R.id.loadview);
        // The loading view shows at once and is stopped by httpRequestTxtUrl when the detail
        // request ends, whether it succeeds or fails.
        mLoadView.loadView();

        Intent data = getIntent();
        // The title, back button and tv_content are set up only inside this branch, when an intent
        // is present.
        if (data != null) {
            mWorkId = getIntent().getStringExtra("workid");
            mShwid = getIntent().getStringExtra("shwid");
            mTitle = getIntent().getStringExtra("title");
            tv_content = (TextView) findViewById(R.id.tv_content);

            findViewById(R.id.title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title)).setText(mTitle);

            findViewById(R.id.leftButton).setVisibility(View.VISIBLE);
            findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Back closes the screen without saving anything.
                    quitView();
                }
            });

            // Makes a long reading text scrollable inside its TextView.
            tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    private void quitView() {
        finish();
    }


    // 生成参考的数据类型
    private void createListData() {
        // Builds fifteen initial and final groups followed by four tone groups, each with its
        // label in sign and an empty content that parseData appends sample syllables to. The order
        // here defines the indexes parseData uses.
        ChineseDataVo vo1 = new ChineseDataVo();
        vo1.sign = "双唇音b,p,m";
        vo1.content = "";
        ChineseDataVo vo2 = new ChineseDataVo();
        vo2.sign = "唇牙音f";
        vo2.content = "";
        ChineseDataVo vo3 = new ChineseDataVo();
        vo3.sign = "舌尖前音z,c,s";
        vo3.content = "";
        ChineseDataVo vo4 = new ChineseDataVo();
        vo4.sign = "舌尖中音d,t,n,l";
        vo4.content = "";
        ChineseDataVo vo5 = new ChineseDataVo();
        vo5.sign = "舌尖后音zh,ch,sh,r";
        vo5.content = "";
        ChineseDataVo vo6 = new ChineseDataVo();
        vo6.sign = "舌面音j,q,x";
        vo6.content = "";
        ChineseDataVo vo7 = new ChineseDataVo();
        vo7.sign = "舌根音g,k,h";
        vo7.content = "";

        ChineseDataVo vo8 = new ChineseDataVo();
        vo8.sign = "舌面元音单韵母a,o,e,i,u,ü";
        vo8.content = "";
        ChineseDataVo vo9 = new ChineseDataVo();
        vo9.sign = "舌面元音单韵母-i(出现在z,c,s之后)-i(zh,ch,sh,r之后)";
        vo9.content = "";
        ChineseDataVo vo10 = new ChineseDataVo();
        vo10.sign = "卷舌单韵母er";
        vo10.content = "";
        ChineseDataVo vo11 = new ChineseDataVo();
        vo11.sign = "前响复韵母ai,ei,ao,ou";
        vo11.content = "";
        ChineseDataVo vo12 = new ChineseDataVo();
        vo12.sign = "中响复韵母iu,iao,ui,uai";
        vo12.content = "";
        ChineseDataVo vo13 = new ChineseDataVo();
        vo13.sign = "后响复韵母ia,ie,uo,ua,üe";
        vo13.content = "";
        ChineseDataVo vo14 = new ChineseDataVo();
        vo14.sign = "前鼻音韵母an,en,ian,uan,üan,in,un,ün";
        vo14.content = "";
        ChineseDataVo vo15 = new ChineseDataVo();
        vo15.sign = "后鼻音韵母ang,eng,uang,ing,ueng,ong,iong";
        vo15.content = "";

        // 声调
        ChineseDataVo vo16 = new ChineseDataVo();
        // The tone buckets land at indexes 15 to 18. parseData matches them by a phone's mono_tone
        // value, not by its content.
        vo16.sign = "阴平第1声";
        vo16.content = "";
        ChineseDataVo vo17 = new ChineseDataVo();
        vo17.sign = "阳平第2声";
        vo17.content = "";
        ChineseDataVo vo18 = new ChineseDataVo();
        vo18.sign = "上声第3声";
        vo18.content = "";
        ChineseDataVo vo19 = new ChineseDataVo();
        vo19.sign = "去声第4声";
        vo19.content = "";


        // Added in order, so bucket voN sits at index N minus 1: vo1 at 0 and vo19 at 18.
        datas.add(vo1);
        datas.add(vo2);
        datas.add(vo3);
        datas.add(vo4);
        datas.add(vo5);
        datas.add(vo6);
        datas.add(vo7);
        datas.add(vo8);
        datas.add(vo9);
        datas.add(vo10);
        datas.add(vo11);
        datas.add(vo12);
        datas.add(vo13);
        datas.add(vo14);
        datas.add(vo15);
        datas.add(vo16);
        datas.add(vo17);
        datas.add(vo18);
        datas.add(vo19);
    }

    /**
     * Stores the binder cast to BaseBinder. The disconnect callback does nothing, so mBaseBinder
     * keeps the last reference it was given.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBaseBinder = (BaseBinder) service;
        }
    };

    private void httpRequestTxtUrl() {
        // Sends shwid with encode 0 to the homework-detail URL. On response code 1 the json field
        // is parsed into a new DoHomeWorkInfo and initEval runs. On any other outcome fail shows a
        // toast, stops loading and finishes the activity.
        mLoadView.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("shwid", mShwid);
        params.put("encode", "0");

        String url = UrlFactoryEx.getHomeworkInfolUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // success handles both outcomes: a body whose request code is not 1 is sent
                // through fail, exactly like a transport failure.
                if (CommonJsonParse.getRequestCode(result) != 1) {
                    fail(result);
                } else {
                    mDoHomeWorkInfo = new DoHomeWorkInfo();
                    JsonParse.parseDoHomeWorkInfo(mDoHomeWorkInfo, CommonJsonParse.getObjectValue("json", result),
                            mShwid);

                    // Loading stops before initEval, so the text download that follows does not
                    // run under this loading view.
                    mLoadView.stopLoadingView();
                    initEval();
                }

            }

            @Override
            public void fail(String result) {
                Toast.makeText(getContext(), "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                mLoadView.stopLoadingView();
                finish();
            }
        });

    }

    private void initEval() {
        // Only the first small question of the first question is evaluated. Its content value is
        // passed to httpTxtContent so the reading text can be fetched, and the same object later
        // receives audio details in myHandler.
        mCurrInfo = mDoHomeWorkInfo.getQuesList().get(0)
                .getSmallInfo().get(0);
        // 下载并初始化文本
        httpTxtContent(mCurrInfo.getContent());
    }

    /**
     * 图片（开始录音和完成）点击事件
     *
     * @param v
     */
    public void buttonClick(View v) {
        // Start branch: swaps the buttons and label, builds the text to evaluate, disables the
        // start button until onResult or onError re-enables it, applies the parameters, and starts
        // the engine with this screen as listener. If mSpeechEngine is null, only the UI swap
        // happens.
        if (v.getId() == R.id.media_button) {
            media_button2.setVisibility(View.VISIBLE);
            media_button.setVisibility(View.GONE);
            voice_info.setText("停止朗读");
            if (null != mSpeechEngine) {
                // 设置需要评测的文本
                String evaText = tv_content.getText().toString();
                // Removes blanks through ChineseTools and trims, so later index arithmetic works
                // on the compacted text.
                String strText = ChineseTools.getStringNoBlank(evaText).trim();
                // 截取到最后一个汉字为止
                int indexnum = 0;
                // Scans backwards for the last Chinese character. For "春眠不觉晓。ab" that character is
                // at index 4, so substring(0, 5) gives "春眠不觉晓" and a full stop is appended. If no
                // character qualifies, indexnum stays 0 and only the first character is kept.
                char charsnum[] = strText.toCharArray();
                for (int is = charsnum.length - 1; is >= 0; is--) {
                    if (ChineseTools.isChinese(charsnum[is])) {
                        indexnum = is;
                        break;
                    }
                }
                String substring = strText.substring(0, indexnum + 1);
                evaText = substring + "。".trim();
                // parseTxtCharNew then keeps only Chinese characters and punctuation that directly
                // follows one.
                evaText = parseTxtCharNew(evaText);

                // Cleared first so a previous attempt's result cannot survive into this one.
                mLastResult = null;
                media_button.setEnabled(false);
                // setParams must run before startEvaluating: it builds the new mEvalPath that the
                // engine records into and that translateMp3 reads afterwards.
                setParams();

                mSpeechEngine.startEvaluating(evaText, null, this);


            }
        } else if (v.getId() == R.id.media_button2) {
            // Stop branch: each press adds 1 to count and persists it under "count", which
            // submitHomeWork reports as the read count. The meter and buttons are reset, and only
            // if the engine is still evaluating is it stopped and the transition loader shown
            // until onResult or onError dismisses it.
            count += 1;
            IniUtils.putInt("count", count);
            media_button.setVisibility(View.VISIBLE);
            media_button2.setVisibility(View.GONE);
            voice_info.setText("开始朗读");
            onVolumeUi(0);
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
                mTransLoadView.show();
            }
        }
    }

    /**
     * 过滤评测文本，只保留汉字及紧跟汉字的标点
     */
    private String parseTxtCharNew(String oldstr) {
        // Builds the result one character at a time by string concatenation. For "ab，你好，，世界!" the
        // first comma is dropped because nothing is kept yet, "你好，" is kept, the second comma is
        // dropped because the last kept character is a comma, and "世界!" is kept, giving "你好，世界!".
        String newstr = "";
        //省略号化为句号
        oldstr = oldstr.replace("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7", "。").replace("\u00b7\u00b7\u00b7", "。");
        // The doubled ellipsis is replaced before the single one, so it becomes one full stop
        // rather than two. The six-then-three run replaced above follows the same longest-first
        // order.
        oldstr = oldstr.replace("⋯⋯", "。").replace("⋯", "。");

        //转换成数组
        char[] charArray = oldstr.toCharArray();

        //加入例外的标点符号
        String biaodian = "，。；！？,.?!;";

        // Characters in the ideograph range are always kept. Full-width and ASCII marks listed in
        // biaodian are kept only right after such a character. Everything else, including letters,
        // digits and spaces, is dropped.
        for (int i = 0; i < charArray.length; i++) {
            char curChar = oldstr.charAt(i);
            //汉字 19968-40869
            if (curChar >= 19968 && curChar <= 40869) {
                newstr = newstr + charArray[i];
            } else if (biaodian.contains(String.valueOf(charArray[i]))) {
                // An empty newstr means punctuation at the very start is dropped.
                int fnums = newstr.length();
                if (fnums >= 1) {
                    curChar = newstr.charAt(fnums - 1);
                    if (curChar >= 19968 && curChar <= 40869) {
                        newstr = newstr + charArray[i];
                    }
                }
            }

        }

        return newstr;
    }

    /**
     * 去除评测文本中的标点、字母和数字
     */
    private String parseTxtCharOld(String evaText2) {
        // Walks the original characters and, for each non-Chinese one found in regEx, removes
        // every occurrence of it from the working string. For "你好,ab" the comma, a and b are
        // removed, giving "你好". It returns null when the input is empty or when nothing was
        // removed.
        char[] c = null;
        String regEx = ".!;\u2026\u2026\u2026?\u2026,,\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7ABCDEFGHIJKLMNOPQRSTUVWXYZ\u2018\u2019abcdefghijklmnopqrstuvwxyz\u00b7\u00b7\u00b70123456789\u22ef\u22ef"; // 用于去除特殊字符
        String result = null; // 结果
        if (evaText2.length() > 0) { // 字符串是否为空
            c = evaText2.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (!ChineseTools.isChinese(c[i])) { // 是否为汉字
                    if (regEx.contains(String
                            .valueOf(c[i]))) {
                        result = evaText2
                                .replace(String.valueOf(c[i]), "");
                        evaText2 = result;
                    }
                } else if (String.valueOf(c[i]).equals("…")
                        || String.valueOf(c[i]).equals("‘’")
                        || String.valueOf(c[i]).equals("，")
                        || String.valueOf(c[i]).equals("；")
                        || String.valueOf(c[i]).equals("！")
                        || String.valueOf(c[i]).equals("？")
                        || String.valueOf(c[i]).equals(",")) {
                    // This branch only runs for characters ChineseTools.isChinese accepts, and
                    // then removes every occurrence of the matching listed mark from the working
                    // string.
                    result = evaText2.replace(String.valueOf(c[i]), "");
                    evaText2 = result;
                }

            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so every click that reaches this method is
        // ignored.
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Number of stop presses in this activity instance. Each press writes the new total to
     * IniUtils "count"; the stored value is cleared only in submitHomeWork.
     */
    private int count;

    // 设置参数配置
    private void setParams() {
        // 读取保存的参数
        SharedPreferences pref = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);

        // Each value falls back to the shown default when the preferences file lacks the key. All
        // of them are strings because they are passed straight to setParameter.
        language = pref.getString("language", "zh_cn");// 语言
        category = pref.getString("category", "read_sentence");// 评测题型
        result_level = pref.getString("result_level", "plain");
        String vad_bos = pref.getString("vad_bos", "30000");// 前端点
        String vad_eos = pref.getString("vad_eos", "30000");// 后端点
        String speech_timeout = pref.getString("speech_timeout", "-1");// 语音最大输入

        // 根据评测语种设置语言
        mSpeechEngine.setParameter("language", language);
        // 设置评测题型
        mSpeechEngine.setParameter("category", category);
        // 设置文本编码格式
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        // 设置学段，中文评测
        mSpeechEngine.setParameter("subject", "see");

        // 设置前端点
        mSpeechEngine.setParameter("vad_bos", vad_bos);
        // 设置后端点
        mSpeechEngine.setParameter("vad_eos", vad_eos);

        // 设置单次录音最大时长
        mSpeechEngine.setParameter("speech_timeout", speech_timeout);
        // 设置返回结果等级
        mSpeechEngine.setParameter("result_level", result_level);
        // The block below also sets result_level, timeout and text_encoding, which were already
        // set earlier in this method. It adds sub, ent, plev, a 16000 sample rate, xml results and
        // wav audio.
        mSpeechEngine.setParameter("timeout", "30000");

        mSpeechEngine.setParameter("result_level", "simple");
        mSpeechEngine.setParameter("sub", "see");//学段
        mSpeechEngine.setParameter("ent", "cn");//引擎类型
        mSpeechEngine.setParameter("timeout", "30000");
        mSpeechEngine.setParameter("plev", "0");
        mSpeechEngine.setParameter("sample_rate", "16000");
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("result_type", "xml");
        mSpeechEngine.setParameter("audio_format", "wav");

        // The directory is named by the current time in milliseconds, so each recording writes its
        // own ise.wav. translateMp3 and handleMessage later read from this same path.
        mEvalPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + "/msc/ise.wav";

        mSpeechEngine.setParameter("ise_audio_path", mEvalPath);

    }

    @Override
    public void onResume() {
        // Page statistics start here and end in onPause, using TAG as the page name.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);// 开始页面统计
        super.onResume();
    }

    @Override
    public void onPause() {
        FlowerCollector.onPageEnd(TAG);// 结束页面统计
        FlowerCollector.onPause(this);
        super.onPause();

    }

    /**
     * JSON string returned by the report screen and stored as the evaluate result on submit. It
     * starts empty and is set only in onActivityResult.
     */
    private String evaluateJson = "";

    private void submitHomeWork() {
        // saveHomeWork writes the row to the database with uploadtype 1, workType 4 and state
        // 1050. The returned object is then changed to uploadtype 2 and workType 1 before going to
        // the binder, while the database row keeps the earlier values. The method relies on
        // mBaseBinder being connected and saveHomeWork returning a record.
        HomeWorkInfoLocal info = saveHomeWork(1, 1050);
        info.setUploadtype(2);
        info.setState(1050);
        info.setWorkType(1);

        info.setEvaluateResult(evaluateJson);

        // Uses the persisted stop count, stored as "count". A value of 0, meaning no stop press
        // since the last clear, is reported as 1.
        int readCount = IniUtils.getInt("count", 0);
        if (readCount == 0) {
            readCount = 1;
        }
        info.setReadCount(readCount);

        info.setLanHw(false);
        mBaseBinder.setDoworkInfo(info);
        // The stored count is cleared after the hand-off so the next homework starts from zero,
        // and then the screen closes.
        IniUtils.clear("count");
        IniUtils.getInt("count", 0);
        getContext().finish();
    }

    /**
     * 保存作业答案信息
     */
    private HomeWorkInfoLocal saveHomeWork(int submitType, int state) {
        // Returns null when there are no details or the first question has no small questions.
        // Otherwise it fills the first small question's voice info, packs the whole homework to
        // JSON, builds the local record, and writes it to the database only if packing reports
        // success. The record is returned either way.
        HomeWorkInfoLocal tempInfoLocal = null;
        if (mDoHomeWorkInfo == null || mDoHomeWorkInfo.getQuesList().size() == 0
                || mDoHomeWorkInfo.getQuesList().get(0).getSmallInfo().size() == 0) {
            // 题目列表为空时返回null
            return tempInfoLocal;
        }

        DoHomeWorkSmallQuesInfo quesInfo = mDoHomeWorkInfo.getQuesList().get(0)
                .getSmallInfo().get(0);
        // 标记分题有音频
        quesInfo.setHasaudio(1);
        // The server path is set empty and the local mp3 path is stored. Both the audio path and
        // the duration come from mp3File, so a conversion must have been set up before this runs.
        VoiceEvalInfo eval = quesInfo.getSmallVoice();
        eval.setSeverPath("");
        eval.setAudioPath(mp3File.getPcmTmpFile());
        eval.setEvaScore(String.valueOf(mEvalScore));

        duration = AudioTools.getDuration(mp3File.getPcmTmpFile());
        eval.setTotalTime(String.valueOf(duration));

        HashMap<String, String> bHasUpload = null;

        JSONObject newQuesListOb = new JSONObject();
        // Passes null for bHasUpload. The pack result decides below whether the database is
        // written.
        boolean bPack = PackJson.packDoHomeWorkSave(newQuesListOb, mDoHomeWorkInfo,
                bHasUpload);

        tempInfoLocal = new HomeWorkInfoLocal();
        tempInfoLocal.setShwid(mShwid);
        tempInfoLocal.setWorkJson(newQuesListOb.toString());
        tempInfoLocal.setUploadtype(submitType);
        tempInfoLocal.setWorkType(4);
        tempInfoLocal.setState(state);
        tempInfoLocal.setLanHw(false);

        if (bPack) {
            // Inserts when no row for mShwid exists yet and overwrites the row otherwise, so
            // repeated submits keep a single row per homework.
            HomeworkLocalDao studentHomeworkDao = new HomeworkLocalDao(null);
            HomeWorkInfoLocal otempInfoLocal = studentHomeworkDao.find(mShwid);
            if (otempInfoLocal == null) {
                studentHomeworkDao.insert(tempInfoLocal);
            } else {
                studentHomeworkDao.update(tempInfoLocal);
            }
        }
        Logging.writeLog("------DoHomeWork-----savedata" + newQuesListOb.toString());
        return tempInfoLocal;
    }

    /**
     * Expects msg.obj to be an Intent whose "eval_result_data" extra holds JSON with audiopath,
     * score and totaltime. Those values are copied into mCurrInfo's voice info, audio is marked
     * present and isserver is set to "0". A null Intent or an empty string returns early, and a
     * JSON error is printed while the rest is skipped.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent temp = (Intent) msg.obj;
            if (temp != null) {
                String result = temp.getStringExtra("eval_result_data");
                if (result == null || result.isEmpty()) {
                    return;
                } else {
                    try {
                        JSONObject data = new JSONObject(result);
                        mCurrInfo.getSmallVoice().setSeverPath("");
                        mCurrInfo.getSmallVoice().setAudioPath(data.optString("audiopath", ""));
                        mCurrInfo.setHasaudio(1);
                        mCurrInfo.getSmallVoice().setEvaScore(data.optString("score", ""));
                        String totaltime = data.optString("totaltime", "");
                        // A total time of "0" is stored as "1". A missing key stays as the empty
                        // string.
                        if (StringUtils.isEqual(totaltime, "0")) {
                            totaltime = "1";
                        }
                        mCurrInfo.getSmallVoice().setTotalTime(totaltime);
                        mCurrInfo.setIsserver("0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public boolean handleMessage(Context activity, int msgId, Object param) {
        // For id 0x1106 this builds a fresh Mp3File from mEvalPath with a timestamped mp3 target
        // and opens it, the same steps translateMp3 takes. Every id, including 0x1106, is then
        // passed to super, whose result is returned.
        switch (msgId) {
            case 0x1106:
                mp3File = new Mp3File();
                mp3File.setPcmPath(mEvalPath);
                mp3File.setHandle(handler);
                mp3File.setPcmTmpFile(GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3");
                mp3File.openPcmFile();
                break;
        }
        return super.handleMessage(activity, msgId, param);
    }

    private void onVolumeUi(int volume) {
        LogUtil.debug("xrx", "volume:" + volume);
        // The rate is volume divided by 20 and capped at 1, and it picks one of five image pairs.
        // Volume 10 gives 0.5, level 4; 7 gives 0.35, level 3; 4 gives 0.2, level 2; 2 gives 0.1,
        // level 1; 1 gives 0.05, which is not above 0.05, so no level. A call with 0 resets the
        // meter.
        double rate = (double) volume / MAX_VOL;
        if (rate > 1) rate = 1;
        if (rate > 0.45) {
            voice_left.setBackgroundResource(R.drawable.voice_left4);
            voice_right.setBackgroundResource(R.drawable.voice_right4);
        } else if (rate > 0.3) {
            voice_left.setBackgroundResource(R.drawable.voice_left3);
            voice_right.setBackgroundResource(R.drawable.voice_right3);
        } else if (rate > 0.15) {
            voice_left.setBackgroundResource(R.drawable.voice_left2);
            voice_right.setBackgroundResource(R.drawable.voice_right2);
        } else if (rate > 0.05) {
            voice_left.setBackgroundResource(R.drawable.voice_left1);
            voice_right.setBackgroundResource(R.drawable.voice_right1);
        } else {
            voice_left.setBackgroundResource(R.drawable.voice_none);
            voice_right.setBackgroundResource(R.drawable.voice_none);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the report started in showExport with request 1 that returns result code 2 leads to
        // a submit, and other results are ignored. A missing "data" extra shows an error toast and
        // nothing is saved.
        if (requestCode == 1 && resultCode == 2) {
            evaluateJson = data.getStringExtra("data");
            if (evaluateJson == null) {
                Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            } else {
                submitHomeWork();
            }
        }
    }

    @Override
    public void onBeginOfSpeech() {
        // The start and end of speech are only logged; no state changes in either callback.
        Log.d(TAG, "evaluator begin");
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "evaluator stoped");
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        // The meter updates on every volume callback, and the length of the audio chunk is logged.
        onVolumeUi(volume);
        Log.d(TAG, "返回音频数据：" + data.length);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        // 获取与云端的会话id
        String sid = obj.getString("session_id");
        // The session id read from the event bundle is only logged.
        Log.d(TAG, "session id =" + sid);
    }

    @Override
    public void onResult(EvaluatorResult result, boolean isLast) {
        // Partial results are ignored: only the callback with isLast set does any work, and it
        // re-enables the start button.
        if (isLast) {
            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append(result.getResultString());

            if (!TextUtils.isEmpty(resultBuilder)) {
            }

            media_button.setEnabled(true);
            // When the final result string is empty, nothing further happens in this callback.
            mLastResult = resultBuilder.toString();

            if (!TextUtils.isEmpty(mLastResult)) {
                XmlResultParser resultParser = new XmlResultParser();
                // If parsing the XML yields null, the else branch below cancels the loader and
                // shows a toast, and no score or conversion follows.
                Result mResult = resultParser.parse(mLastResult);

                if (mResult != null) {
                    // 解析内容
                    try {
                        // The lists are cleared so a previous attempt's sentences do not
                        // accumulate. A parse exception is printed and scoring still runs, because
                        // reportBean is assigned on parseData's first line.
                        cnDatas.clear();
                        cnWords.clear();

                        parseData(mResult);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // 结束时的UI界面的恢复 START
                    onVolumeUi(0);
                    // 结束时的UI界面的恢复 END

                    int integrity;
                    int fluency;
                    int pron;
                    int tone;

                    if (reportBean.integrity_score.isEmpty()) {
                        integrity = 0;
                    } else {
                        // Each score string is cut to its first four characters, parsed and
                        // truncated to an int: "85.123456" becomes "85.1", then 85. An empty score
                        // counts as 0.
                        integrity = (int) Float
                                .parseFloat(reportBean.integrity_score.substring(0, 4));
                    }
                    if (reportBean.fluency_score.isEmpty()) {
                        fluency = 0;
                    } else {
                        fluency = (int) Float
                                .parseFloat(reportBean.fluency_score.substring(0, 4));
                    }
                    if (reportBean.phone_score.isEmpty()) {
                        pron = 0;
                    } else {
                        pron = (int) Float
                                .parseFloat(reportBean.phone_score.substring(0, 4));
                    }
                    if (reportBean.tone_score.isEmpty()) {
                        tone = 0;
                    } else {
                        tone = (int) Float
                                .parseFloat(reportBean.tone_score.substring(0, 4));
                    }
                    // 加权总分，低于30分按0分计
                    int tempScore = (int) (fluency * 0.1 + integrity * 0.3 + pron * 0.3 + tone * 0.3);
                    // Example: fluency 80, integrity 90, pron 70 and tone 60 give 8 + 27 + 21 + 18
                    // = 74, which is kept. If all four are 25, the total is 25 and is stored as 0.
                    // The int cast truncates, so 74.9 becomes 74.
                    if (tempScore < 30) {
                        lastScore = 0;
                    } else {
                        lastScore = tempScore;
                    }

                    mEvalScore = lastScore;

                    // Starts converting the recorded wav to mp3. showExport and saveHomeWork later
                    // read the converted file path from mp3File.
                    translateMp3();
                } else {
                    // The transition loader shown at stop is dismissed so the screen does not stay
                    // blocked when the result cannot be parsed.
                    mTransLoadView.cancel();
                    Toast.makeText(this, "结析结果空为", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    @Override
    public void onError(SpeechError error) {
        // The start button is re-enabled for any call. With a non-null error, the buttons, meter,
        // label and loader are reset and a toast is shown: codes 28673 and 10118 get the too-quiet
        // or too-short message, 20002 gets the busy-network message, and any other code gets the
        // engine's description. A null error is only logged.
        media_button.setEnabled(true);

        if (error != null) {
            media_button.setVisibility(View.VISIBLE);
            media_button2.setVisibility(View.GONE);
            // 恢复初始界面 START
            onVolumeUi(0);
            voice_info.setText("开始朗读");
            if (mTransLoadView.isShowing()) mTransLoadView.cancel();
            // 恢复初始界面 STOP

            if (error.getErrorCode() == 28673 || error.getErrorCode() == 10118) {
                Toast.makeText(this, "声音太小或朗读时间太短，请重新朗读",
                        Toast.LENGTH_SHORT).show();
            } else if (error.getErrorCode() == 20002) {
                Toast.makeText(this, "网络忙，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "" + error.getErrorDescription(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Log.d(TAG, "evaluator over");
        }
    }

    private void translateMp3() {
        // A new Mp3File per result means the previous recording's target path is never reused. The
        // source is the mEvalPath set for this recording, the target is the temp path plus
        // milliseconds plus ".mp3", and the base shell's handler is attached before openPcmFile.
        mp3File = new Mp3File();
        mp3File.setPcmPath(mEvalPath);
        mp3File.setHandle(handler);

        mp3File.setPcmTmpFile(GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3");
        mp3File.openPcmFile();
    }

    private void parseData(Result mResult) {
        // Creates a fresh ReportBean with the four sub-scores and resets datas to new empty
        // buckets, so counts from earlier attempts never carry over. It then scores each sentence
        // and sorts every phone into buckets.
        reportBean = new ReportBean();

        reportBean.fluency_score = mResult.fluency_score;
        reportBean.integrity_score = mResult.integrity_score;
        reportBean.phone_score = mResult.phone_score;
        reportBean.tone_score = mResult.tone_score;
        datas.clear();
        createListData();

        ArrayList<Sentence> sentences = mResult.sentences;
        for (int i = 0; i < sentences.size(); i++) {
            Sentence sentence = sentences.get(i);
            int countNum = 0;
            // sizeNum is the maximum of three points per word. For "paper" syllables whose
            // dp_message is 0, a phone with dp_message 0 earns 2 as a final or 1 otherwise when
            // perr_msg is 0; a final with perr_msg 1 or 2 earns 1, and anything else earns 0. With
            // two one-syllable words, each an initial plus a final, a perfect reading gives 6 *
            // 100 / 6 = 100, and one misread final gives 500 / 6 = 83 under integer division.
            int sizeNum = sentence.words.size() * 3;//每个字按三分计

            // A new list per sentence lets each ReportEnVo keep its own error list. The field
            // cleared in onResult is replaced on the first sentence.
            cnWords = new ArrayList<>();
            ArrayList<Word> words = sentence.words;
            for (int j = 0; j < words.size(); j++) {
                Word word = words.get(j);
                ArrayList<Syll> sylls = word.sylls;
                for (int k = 0; k < sylls.size(); k++) {
                    Syll syll = sylls.get(k);

                    int dp_message1 = syll.dp_message;
                    String content1 = syll.content;
                    String symbol = syll.symbol;
                    ArrayList<Phone> phones = syll.phones;

                    String rec_node_type = syll.rec_node_type;

                    // Only syllables marked "paper" with a syllable dp_message of 0 earn points.
                    // Other syllables add nothing to countNum but still go through the bucket step
                    // below.
                    if (rec_node_type.equals("paper")) {
                        if (syll.dp_message == 0) {
                            for (int l = 0; l < phones.size(); l++) {
                                Phone phone = phones.get(l);
                                String is_yun = phone.is_yun;// 是否是韵母1代表是，0代表不是
                                int perr_msg = phone.perr_msg;// 误读信息
                                int dp_message = phone.dp_message;
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        if (is_yun.equals("1")) {
                                            countNum += 2;
                                        } else {
                                            countNum += 1;
                                        }
                                    } else if (perr_msg == 1) {
                                        if (is_yun.equals("1")) {
                                            countNum += 1;
                                        } else {
                                            countNum += 0;
                                        }
                                    } else if (perr_msg == 2) {
                                        if (is_yun.equals("1")) {
                                            countNum += 1;
                                        } else {
                                            countNum += 0;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Bucket step for every phone: its content matches at most one of buckets 0 to
                    // 14, since each test compares the whole string ("ang" matches only 14, not
                    // 13). mono_tone TONE1 to TONE4 can also pick 15 to 18, so one phone may count
                    // in two buckets. In a bucket, count rises; right rises only if the syllable
                    // dp_message, phone dp_message and perr_msg are all 0; otherwise error rises
                    // and the syllable text is added to cnWords.
                    for (int l = 0; l < phones.size(); l++) {
                        ChineseDataVo vo;
                        Phone phone = phones.get(l);

                        String content = phone.content;
                        int dp_message = phone.dp_message;
                        int perr_msg = phone.perr_msg;// 误读信息
                        String mono_tone = phone.mono_tone;

                        // The sample appended is the syllable text plus its symbol minus the last
                        // character, in parentheses: text "八" with symbol "ba1" gives "八(ba)". It
                        // is appended only while content is shorter than 15, so content can end a
                        // little over 15 because the check comes before the append.
                        if (content.equals("b") || content.equals("p") || content.equals("m")) {
                            vo = datas.get(0);
                            vo.count++;
                            // Reassigning sign keeps the same label createListData gave index 0.
                            // The same holds in every branch below.
                            vo.sign = "双唇音b,p,m";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        // An error adds the syllable text once per failing bucket,
                                        // so one syllable can appear in cnWords several times
                                        // within a sentence.
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("f")) {
                            // Index 1 is the f bucket, vo2 in createListData.
                            vo = datas.get(1);
                            vo.count++;
                            vo.sign = "唇牙音f";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("z") || content.equals("c") || content.equals("s")) {
                            // Index 2 holds z, c and s. The whole-string test keeps zh, ch and sh
                            // out of it; they go to index 4.
                            vo = datas.get(2);
                            vo.count++;
                            vo.sign = "舌尖前音z,c,s";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("d") || content.equals("t") || content.equals("n") || content.equals("l")) {
                            // Index 3 holds d, t, n and l.
                            vo = datas.get(3);
                            vo.count++;
                            vo.sign = "舌尖中音d,t,n,l";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("zh") || content.equals("ch") || content.equals("sh") || content.equals("r")) {
                            vo = datas.get(4);
                            vo.count++;
                            vo.sign = "舌尖后音zh,ch,sh,r";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("j") || content.equals("q") || content.equals("x")) {
                            // Index 5 holds j, q and x.
                            vo = datas.get(5);
                            vo.count++;
                            vo.sign = "舌面音j,q,x";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("g") || content.equals("k") || content.equals("h")) {
                            // Index 6 holds g, k and h.
                            vo = datas.get(6);
                            vo.count++;
                            vo.sign = "舌根音g,k,h";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("a") || content.equals("o") || content.equals("e") || content.equals("i")
                                || content.equals("u") || content.equals("ü")) {
                            // Index 7 matches only single-letter finals, so a compound such as
                            // "ai" falls to index 10 instead.
                            vo = datas.get(7);
                            vo.count++;
                            vo.sign = "舌面元音单韵母a,o,e,i,u,ü";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("iii") || content.equals("ii")) {
                            // The phone contents "iii" and "ii" are what fill index 8, whose label
                            // covers both -i finals.
                            vo = datas.get(8);
                            vo.count++;
                            vo.sign = "舌面元音单韵母-i(出现在z,c,s之后)-i(zh,ch,sh,r之后)";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }

                        // Index 9 is the er bucket.
                        if (content.equals("er")) {
                            vo = datas.get(9);
                            vo.count++;
                            vo.sign = "卷舌单韵母er";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("ai") || content.equals("ei")
                                || content.equals("ao") || content.equals("ou")) {
                            // Index 10 holds ai, ei, ao and ou; index 11 below holds iu, iao, ui
                            // and uai.
                            vo = datas.get(10);
                            vo.count++;
                            vo.sign = "前响复韵母ai,ei,ao,ou";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }

                        if (content.equals("iu") || content.equals("iao")
                                || content.equals("ui") || content.equals("uai")) {
                            vo = datas.get(11);
                            vo.count++;
                            vo.sign = "中响复韵母iu,iao,ui,uai";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }

                        if (content.equals("ia") || content.equals("ie")
                                || content.equals("uo") || content.equals("ua") || content.equals("üe")) {
                            // Index 12 holds ia, ie, uo, ua and üe.
                            vo = datas.get(12);
                            vo.count++;
                            vo.sign = "后响复韵母ia,ie,uo,ua,üe";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }

                        if (content.equals("an") || content.equals("en")
                                || content.equals("ian") || content.equals("uan")
                                || content.equals("üan") || content.equals("in") ||
                                content.equals("un") || content.equals("ün")) {
                            // Index 13 holds the front nasal finals and index 14 below the back
                            // nasal ones; whole-string matching keeps, for example, "in" and "ing"
                            // apart.
                            vo = datas.get(13);
                            vo.count++;
                            vo.sign = "前鼻音韵母an,en,ian,uan,üan,in,un,ün";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        if (content.equals("ang") || content.equals("eng")
                                || content.equals("uang") || content.equals("ing")
                                || content.equals("ueng") || content.equals("ong") ||
                                content.equals("iong")) {
                            vo = datas.get(14);
                            vo.count++;
                            vo.sign = "后鼻音韵母ang,eng,uang,ing,ueng,ong,iong";
                            if (dp_message1 == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        vo.right++;
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                vo.error++;
                                cnWords.add(syll.content);
                            }
                            if (vo.content.length() < 15) {
                                vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                            }
                        }
                        // The tone test is independent of the content tests above and is skipped
                        // when mono_tone is null, so a phone without tone information counts only
                        // in its content bucket.
                        if (mono_tone != null) {
                            if (mono_tone.equals("TONE1")) {
                                vo = datas.get(15);
                                vo.count++;
                                vo.sign = "阴平第1声";
                                if (dp_message1 == 0) {
                                    if (dp_message == 0) {
                                        if (perr_msg == 0) {
                                            vo.right++;
                                        } else {
                                            vo.error++;
                                            cnWords.add(syll.content);
                                        }
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                                if (vo.content.length() < 15) {
                                    vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                                }
                            }

                            if (mono_tone.equals("TONE2")) {
                                vo = datas.get(16);
                                vo.count++;
                                vo.sign = "阳平第2声";
                                if (dp_message1 == 0) {
                                    if (dp_message == 0) {
                                        if (perr_msg == 0) {
                                            vo.right++;
                                        } else {
                                            vo.error++;
                                            cnWords.add(syll.content);
                                        }
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                                if (vo.content.length() < 15) {
                                    vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                                }
                            }

                            if (mono_tone.equals("TONE3")) {
                                vo = datas.get(17);
                                vo.count++;
                                vo.sign = "上声第3声";
                                if (dp_message1 == 0) {
                                    if (dp_message == 0) {
                                        if (perr_msg == 0) {
                                            vo.right++;
                                        } else {
                                            vo.error++;
                                            cnWords.add(syll.content);
                                        }
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                                if (vo.content.length() < 15) {
                                    vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                                }
                            }

                            if (mono_tone.equals("TONE4")) {
                                vo = datas.get(18);
                                vo.count++;
                                vo.sign = "去声第4声";
                                if (dp_message1 == 0) {
                                    if (dp_message == 0) {
                                        if (perr_msg == 0) {
                                            vo.right++;
                                        } else {
                                            vo.error++;
                                            cnWords.add(syll.content);
                                        }
                                    } else {
                                        vo.error++;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    vo.error++;
                                    cnWords.add(syll.content);
                                }
                                if (vo.content.length() < 15) {
                                    vo.content = vo.content + content1 + "(" + symbol.substring(0, symbol.length() - 1) + ")";
                                }
                            }
                        }
                    }
                }
            }
            // One entry per sentence: the sentence text, the percentage as a string and that
            // sentence's error syllables. For the 83 example above, the string is "83".
            ReportEnVo devo = new ReportEnVo(sentence.content, countNum * 100 / sizeNum + "", cnWords);
            cnDatas.add(devo);
        }

    }
}
