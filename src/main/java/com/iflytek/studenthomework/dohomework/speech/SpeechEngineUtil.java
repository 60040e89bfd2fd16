/*
 * Process-wide holder for one speech evaluator and one speech synthesizer, kept in static fields.
 * Each init method registers the app id with SpeechUtility and creates the engines it names,
 * replacing any earlier instance; initNoneTextEvaluateEngine also points the service at a separate
 * server. The parameter methods must run after the matching init, because they call setParameter
 * on the static engine directly. Callers then fetch the engines through the two getters.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.R;

public class SpeechEngineUtil {
    private static SpeechEvaluator mSpeechEngine;
    /**
     * Null until initTtsEngine or initEvaluateAndTtsEngine runs, and initTtsParams dereferences
     * it.
     */
    private static SpeechSynthesizer mTts;
    /**
     * Written only by setNoneTextEvaluateEngineParams; initSpeechEvaluateParams builds its path in
     * a local variable of the same name.
     */
    private static String mEvalPath;
    /**
     * Passed as voice_name when initTtsParams configures the cloud engine.
     */
    private static String voicer = "Catherine";// 默认发音人
    /**
     * Never reassigned here, so the cloud branch of initTtsParams always runs.
     */
    private static String mEngineType = "cloud";
    /**
     * SharedPreferences file that can override the Chinese evaluation settings; for any absent
     * key, the hard-coded default is used.
     */
    private final static String PREFER_NAME = "SpeechEngineUtil";
    /**
     * 初始化评测引擎
     * @param context
     */
    public static void initEvaluateEngine(Context context){
        SpeechUtility.createUtility(context, "appid=" + context.getResources().getString(R.string.app_id));
        mSpeechEngine = SpeechEvaluator.createEvaluator(context, null);
    }

    /**
     * 初始化开放接口的评测引擎
     * @param context
     */
    public static void initNoneTextEvaluateEngine(Context context){
        // Unlike the other init methods, this one adds a server_url to the utility configuration,
        // and it pairs with setNoneTextEvaluateEngineParams.
        SpeechUtility.createUtility(context, "appid=" + context.getResources().getString(R.string.app_id)+ ",server_url=http://ise-edu.xf-yun.com/msp.do");
        mSpeechEngine = SpeechEvaluator.createEvaluator(context, null);
    }
    /**
     * 初始化tts引擎
     *
     * @param context
     */
    public static void initTtsEngine(Context context, InitListener mTtsInitListener) {
        SpeechUtility.createUtility(context, "appid=" + context.getResources().getString(R.string.app_id));
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
    }

    /**
     * 初始化评测和tts引擎
     *
     * @param context
     */
    public static void initEvaluateAndTtsEngine(Context context, InitListener mTtsInitListener) {
        // Registers once and creates both engines, replacing any evaluator or synthesizer made by
        // the single-engine init methods.
        SpeechUtility.createUtility(context, "appid=" + context.getResources().getString(R.string.app_id));
        mSpeechEngine = SpeechEvaluator.createEvaluator(context, null);
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
    }
    /**
     * 设置tts引擎参数
     *
     */
    public static void initTtsParams() {
        // 清空参数
        mTts.setParameter("params", null);

        // Voice, speed, pitch and volume are set only for the cloud engine type; the sample rate,
        // stream, focus, format and save-path settings after this block apply whatever the type.
        if (mEngineType.equals("cloud")) {
            // 根据合成引擎设置相应参数
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            // 设置合成语速
            mTts.setParameter("speed", "45");
            // 设置合成音调
            mTts.setParameter("pitch", "50");
            // 设置合成音量
            mTts.setParameter("volume", "90");
        }
        // 设置音频合成采样率
        mTts.setParameter("sample_rate", "16000");
        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        mTts.setParameter("ent", "x");

        // The save path that follows is a fixed file under external storage, the same on every
        // call.
        mTts.setParameter("audio_format", "wav");

        // 设置音频保存路径
        mTts.setParameter("tts_audio_path", Environment
                .getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    /**
     * 设置评测参数
     *
     * @param isChinese 是否中文评测
     * @param isWord    是否单词评测
     */
    public static void initSpeechEvaluateParams(Context context, boolean isChinese, boolean isWord) {
        // The Chinese branch reads language, category, start and end silence limits and speech
        // timeout from preferences, with defaults zh_cn, read_sentence, 30000, 30000 and -1. The
        // English branch hard-codes the same limits, uses en_us and picks read_word or
        // read_chapter from isWord. isWord has no effect for Chinese.
        if (isChinese) {//中文评测参数
            SharedPreferences pref = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
            String language = pref.getString("language", "zh_cn");//cn
            String category = pref.getString("category", "read_sentence");
            String vad_bos = pref.getString("vad_bos", "30000");
            String vad_eos = pref.getString("vad_eos", "30000");
            String speech_timeout = pref.getString("speech_timeout", "-1");

            mSpeechEngine.setParameter("language", language);
            mSpeechEngine.setParameter("channel", "jc");
            mSpeechEngine.setParameter("category", category);
            mSpeechEngine.setParameter("text_encoding", "utf-8");
            mSpeechEngine.setParameter("subject", "see");
            mSpeechEngine.setParameter("vad_bos", vad_bos);
            mSpeechEngine.setParameter("vad_eos", vad_eos);
            mSpeechEngine.setParameter("vad_enable", "0");
            mSpeechEngine.setParameter("speech_timeout", speech_timeout);
            // 设置最大超时时间
            mSpeechEngine.setParameter("timeout", "30000");
            // 设置结果等级
            mSpeechEngine.setParameter("result_level", "simple");
            mSpeechEngine.setParameter("sub", "see");
            // 设置超时时间
            mSpeechEngine.setParameter("timeout", "30000");
            mSpeechEngine.setParameter("plev", "0");
            mSpeechEngine.setParameter("sample_rate", "16000");
            mSpeechEngine.setParameter("result_type", "xml");
            // 设置音频格式
            mSpeechEngine.setParameter("audio_format", "wav");
            // 设置音频保存路径
            String mEvalPath = GlobalVariables.getTempPath()+System.currentTimeMillis()+ "/msc/ise.wav";
            // The path embeds System.currentTimeMillis, so each call records into a fresh
            // directory: at a time of 12345 the file is the temp path followed directly by
            // 12345/msc/ise.wav.
            mSpeechEngine.setParameter("ise_audio_path", mEvalPath);
        } else {//英语评测参数
            // 评测语言
            mSpeechEngine.setParameter("language", "en_us");
            mSpeechEngine.setParameter("channel", "jc");
            // 设置需要评测的类型
            if (isWord) {
                mSpeechEngine.setParameter("category", "read_word");
            } else {
                mSpeechEngine.setParameter("category", "read_chapter");
            }
            mSpeechEngine.setParameter("subject", "see");
            // 设置音频起始点
            mSpeechEngine.setParameter("vad_bos", "30000");
            // 设置结束断点
            mSpeechEngine.setParameter("vad_eos", "30000");
            mSpeechEngine.setParameter("vad_enable", "0");
            // 设置听写超时
            mSpeechEngine.setParameter("speech_timeout", "-1");
            // 设置引擎超时时间
            mSpeechEngine.setParameter("timeout", "60000");
            // 设置结果等级
            mSpeechEngine.setParameter("result_level", "simple");
            // The English branch sets timeout to 60000, twice the Chinese value of 30000.
            mSpeechEngine.setParameter("sub", "see");
            // 设置超时时间
            mSpeechEngine.setParameter("timeout", "60000");
            mSpeechEngine.setParameter("plev", "0");
            mSpeechEngine.setParameter("sample_rate", "16000");
            mSpeechEngine.setParameter("text_encoding", "utf-8");
            mSpeechEngine.setParameter("result_type", "xml");
            // 设置音频格式
            mSpeechEngine.setParameter("audio_format", "wav");
            // 设置音频保存路径
            String mEvalPath = GlobalVariables.getTempPath()+System.currentTimeMillis()+ "/msc/ise.wav";
            // Uses the same timestamped directory rule as the Chinese branch.
            mSpeechEngine.setParameter("ise_audio_path", mEvalPath);
        }


    }
    /**
     * 设置无文本评测参数
     *
     */
    public static void setNoneTextEvaluateEngineParams() {
        //设置评测模式
        mSpeechEngine.setParameter("sub", "ise");
        //设置评测类型
        mSpeechEngine.setParameter("category", "free_reading");
        //设置资源编号
        mSpeechEngine.setParameter("res_id", "test_topic");
        //设置评测语言为英文
        mSpeechEngine.setParameter("language", "en_us");
        //设置是否检测前后端点
        mSpeechEngine.setParameter("vad_enable", "false");
        //设置音频编码
        mSpeechEngine.setParameter("auf", "audio/L16");
        //设置音频采样率
        mSpeechEngine.setParameter("rate", "16000");
        // 设置音频格式
        mSpeechEngine.setParameter("audio_format", "wav");
        // Kept in the static field, unlike in initSpeechEvaluateParams; the directory name again
        // comes from the current time in milliseconds.
        mEvalPath = GlobalVariables.getTempPath()+System.currentTimeMillis()+ "/msc/ise.wav";
        mSpeechEngine.setParameter("ise_audio_path", mEvalPath);
    }

    /**
     * Returns null until one of the evaluator init methods has run.
     */
    public static SpeechEvaluator getmSpeechEngine() {
        return mSpeechEngine;
    }

    /**
     * Returns null until initTtsEngine or initEvaluateAndTtsEngine has run.
     */
    public static SpeechSynthesizer getmTts() {
        return mTts;
    }
}
