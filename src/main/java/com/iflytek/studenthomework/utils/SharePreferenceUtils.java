/*
 * Holds per-user preferences for the app on top of IniUtils. getInstance creates a single instance
 * from the application context. Its constructor registers the package's private SharedPreferences
 * file in the inherited map. Each accessor then builds a key from a fixed prefix, the current
 * user's id and any further parts, and reads or writes it through the inherited get, put and clear
 * methods. Because the user id is in every key, one user's values are not read back for another.
 */
package com.iflytek.studenthomework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.IniUtils;

/**
 * SharePreference工具类, 直接调用其中的方法即可操作SharePreference
 */

public class SharePreferenceUtils extends IniUtils {

    /**
     * volatile so an instance assigned inside the synchronized block is seen fully by threads that
     * skip the lock in getInstance.
     */
    private static volatile SharePreferenceUtils mInstance = null;

    /**
     * The file is named after the package and is registered only when the inherited map is null or
     * empty; if it already holds entries, nothing is added here.
     */
    private SharePreferenceUtils(Context context) {
        if (sPreferencesMap == null || sPreferencesMap.isEmpty()) {
            if (sPreferencesMap == null) {
                sPreferencesMap = new ArrayMap<String, SharedPreferences>();
            }
            String proName = context.getPackageName();
            sPreferencesMap.put(proName, context.getSharedPreferences(proName, Context.MODE_PRIVATE));
        }
    }

    /**
     * The first check keeps later calls lock-free. The second check, inside the lock, stops two
     * threads that both saw null from building two instances. Only the application context reaches
     * the constructor, and the context passed to later calls is ignored.
     */
    public static SharePreferenceUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SharePreferenceUtils.class) {
                if (mInstance == null) {
                    mInstance = new SharePreferenceUtils(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    //错题本主界面引导页是否展示 key
    private static final String KEY_ERROR_BOOK_MAIN_PAGE_HINT_PREFIX = "error_book_main_page_hint_";

    //错题卡片学科教材本key
    private static final String KEY_ERROR_BOOK_CARD_TEACH_MATERIAL_BOOK_CODE_PREFIX = "error_book_card_teach_material_code_";
    //错题本评语key
    private static final String KEY_EVALUATE_AUDIO_PATH_PREFIX = "key_evaluate_audio_path_prefix";

    /***
     * 错题本主界面引导页展示
     * @param isShow
     * @return
     */
    public boolean setErrorBookMainPageHintShow(boolean isShow) {
        String key = KEY_ERROR_BOOK_MAIN_PAGE_HINT_PREFIX + GlobalVariables.getCurrentUserInfo().getUserId();
        return putBoolean(key, isShow);
    }

    /***
     * 错题本主界面引导页是否展示
     * @return
     */
    public boolean getErrorBookMainPageHintShow() {
        String key = KEY_ERROR_BOOK_MAIN_PAGE_HINT_PREFIX + GlobalVariables.getCurrentUserInfo().getUserId();
        // Defaults to true, so the hint counts as shown until false has been stored for this user.
        return getBoolean(key, true);
    }

    /***
     * 设置错题卡片学科教材本code
     * @param bookcede
     * @return
     */
    public boolean setErrorBookCardTeachMaterialCode(String studysection,String bankcode,String bookcede) {
        // Parts are joined with "_". For example, user "42", section "03" and bank "05" give
        // "error_book_card_teach_material_code_42_03_05". The getter must build the identical key
        // to read it back.
        String key = KEY_ERROR_BOOK_CARD_TEACH_MATERIAL_BOOK_CODE_PREFIX + GlobalVariables.getCurrentUserInfo().getUserId()+"_"+studysection+"_"+bankcode;
        return putString(key, bookcede);
    }

    /***
     * 获取错题卡片学科教材本code
     * @return
     */
    public String getErrorBookCardTeachMaterialCode(String studysection,String bankcode) {
        String key = KEY_ERROR_BOOK_CARD_TEACH_MATERIAL_BOOK_CODE_PREFIX + GlobalVariables.getCurrentUserInfo().getUserId()+"_"+studysection+"_"+bankcode;
        // Returns "" when nothing was saved for this user, section and bank.
        return getString(key, "");
    }

    /****
     * 设置 在线答题卡只有评语作弊数据
     * @param workid
     * @param shwid
     * @param path
     * @return
     */
    public boolean setEvaluateData(int type, String workid, String shwid, String path) {
        // This prefix has no trailing "_", so user "42", type 1, workid "w1" and shwid "s1" yield
        // "key_evaluate_audio_path_prefix42_1_w1_s1". The getter and cleartEvaluateData build the
        // key the same way, so all three must change together.
        String key = KEY_EVALUATE_AUDIO_PATH_PREFIX + GlobalVariables.getCurrentUserInfo().getUserId()+"_"+type+"_"+workid+"_"+shwid;
        return putString(key, path);
    }

    /***
     * 获取 在线答题卡只有评语作弊数据
     * @param workid
     * @param shwid
     * @return
     */
    public String getetEvaluateData(int type, String workid, String shwid) {
        String key = KEY_EVALUATE_AUDIO_PATH_PREFIX + GlobalVariables.getCurrentUserInfo().getUserId()+"_"+type+"_"+workid+"_"+shwid;
        return getString(key, "");
    }

    /****
     * 清除 在线答题卡只有评语作弊数据
     * @param workid
     * @param shwid
     */
    public void cleartEvaluateData(int type,String workid, String shwid) {
        String key = KEY_EVALUATE_AUDIO_PATH_PREFIX + GlobalVariables.getCurrentUserInfo().getUserId()+"_"+type+"_"+workid+"_"+shwid;
        clear(key);
    }


}
