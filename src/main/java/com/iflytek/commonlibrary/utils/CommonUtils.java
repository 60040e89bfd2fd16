/*
 * Static helpers whose only shared state is the last click time used by isFastDoubleClick and the
 * STATIC_IS_TEST flag. The date helpers all use SimpleDateFormat with Locale.CHINA, and a parse
 * failure turns into null, 0 or the unchanged input. Every player method funnels into startView,
 * which builds one ACTION_VIEW intent and shows a toast when no app can handle it.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers the screens share: life-cycle guards, dates and numbers, the keyboard, text and web,
 * player and file intents, device facts and the login password's encryption.
 */
public class CommonUtils {
    /** Set by the application from R.bool.STATIC_IS_TEST. */
    public static boolean STATIC_IS_TEST = false;

    /**
     * Time of the previous isFastDoubleClick call in milliseconds; it starts at 0, so the first
     * call returns false.
     */
    private static long sLastClickTime;

    // ---------- guards ----------

    public static boolean isFragmentDetached(Fragment fragment) {
        // A null fragment, a detached fragment and a finishing or destroyed activity all count as
        // detached.
        return fragment == null || fragment.getActivity() == null || isActivityDestroyed(fragment.getActivity());
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // isDestroyed exists only from API 17, so older devices check only isFinishing.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when called again within 500 ms of the last call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Calls at 1000 and 1400 give 400 < 500, so the second returns true; every call resets the
        // time, so a run of quick taps keeps returning true.
        boolean fast = now - sLastClickTime < 500;
        sLastClickTime = now;
        return fast;
    }

    // ---------- analytics ----------

    /**
     * Records a usage event of a module (the big-data statistics; here into the app's log).
     */
    public static void prepareBigData(Object eventId, Object moduleId, Object... extras) {
        // For example, prepareBigData(3, "m", "x") logs "bigdata event:3 module:m x".
        StringBuilder sb = new StringBuilder("bigdata event:").append(eventId).append(" module:").append(moduleId);
        for (Object extra : extras) {
            sb.append(" ").append(extra);
        }
        Logging.writeLog(sb.toString());
    }

    // ---------- dates and numbers ----------

    public static String getStringDate(long time, String format) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    public static Date ConverToDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static long getLongDate(String date, String format) {
        Date d = ConverToDate(date, format);
        // An unparseable date gives 0.
        return d == null ? 0 : d.getTime();
    }

    /**
     * A duration in milliseconds as minutes and seconds, e.g. "1分30秒".
     */
    public static String getDateFormat(long millis) {
        // Integer division truncates: 90500 ms is 90 s, which gives "1分30秒"; minutes are not
        // capped, so 3 hours gives "180分0秒".
        long seconds = millis / 1000;
        return (seconds / 60) + "分" + (seconds % 60) + "秒";
    }

    /**
     * "yyyy-MM-dd HH:mm" as "今天 HH:mm" or "昨天 HH:mm" when it is today or yesterday.
     */
    public static String formatDateTime(String time) {
        Date date = ConverToDate(time, "yyyy-MM-dd HH:mm");
        if (date == null) {
            return time;
        }
        // Compares calendar-day strings rather than a 24-hour difference, so 23:59 yesterday is
        // still "昨天".
        Calendar day = Calendar.getInstance();
        String today = getStringDate(day.getTimeInMillis(), "yyyy-MM-dd");
        // Calendar subtraction crosses month and year ends correctly, such as March 1 back to the
        // last day of February.
        day.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = getStringDate(day.getTimeInMillis(), "yyyy-MM-dd");
        String dayOf = getStringDate(date.getTime(), "yyyy-MM-dd");
        String hm = getStringDate(date.getTime(), "HH:mm");
        if (dayOf.equals(today)) {
            return "今天 " + hm;
        }
        if (dayOf.equals(yesterday)) {
            return "昨天 " + hm;
        }
        // Older and future dates are returned exactly as given.
        return time;
    }

    /**
     * The value rounded to the given number of decimals.
     */
    public static float getNumber(double value, int decimals) {
        // Going through Double.toString keeps the decimal digits: 2.675 rounds to 2.68 at 2
        // decimals, where new BigDecimal(2.675) would give 2.67. The float conversion can add a
        // tiny error.
        return new java.math.BigDecimal(Double.toString(value)).setScale(decimals, java.math.BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 1..99 as Chinese numerals (一, 十二, 三十五); larger numbers as digits.
     */
    public static String formatInteger(int number) {
        String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        if (number < 0 || number > 99) {
            return String.valueOf(number);
        }
        if (number < 10) {
            return digits[number];
        }
        int tens = number / 10;
        int ones = number % 10;
        // 10 gives "十", 12 gives "十二", 35 gives "三十五" and 40 gives "四十".
        return (tens == 1 ? "" : digits[tens]) + "十" + (ones == 0 ? "" : digits[ones]);
    }

    // ---------- keyboard ----------

    public static void hideKeyboard(EditText editText) {
        hideInputMethod(editText.getContext(), editText);
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input manager or the view is missing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        // The field takes focus first, because showSoftInput acts on the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------- text and web ----------

    public static boolean isURL(String text) {
        // Accepts only http, https and ftp, in any case, after trimming, and needs at least one
        // character after "://".
        return text != null && Pattern.compile("^(https?|ftp)://.+", Pattern.CASE_INSENSITIVE).matcher(text.trim()).matches();
    }

    /**
     * An HTML fragment as a page whose pictures fit the screen width.
     */
    public static String wrapHtmlContent(String html) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + (html == null ? "" : html)
                + "</body></html>";
    }

    public static String getEncodeStr(String text) {
        try {
            // URLEncoder writes a space as "+"; replacing it gives "a%20b" for "a b", and a
            // literal plus is already "%2B", so it is not affected.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return text;
        }
    }

    public static String toURLDecoded(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String getFileNameByPath(String path) {
        // A path without '/' is returned whole.
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file name's extension with its dot, in lower case (".mp4"; "" when it has none).
     */
    public static String getNameExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // "Video.MP4" gives ".mp4" and "a.tar.gz" gives ".gz".
        return dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    public static String imageFile2StrByBase64(String path) {
        byte[] bytes = FileUtils.getBuffer(path);
        // Gives "" when getBuffer returns null.
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The login password as the server expects it: DES/ECB/PKCS5Padding with the key's UTF-8
     * bytes (the first 8), Base64 without line breaks.
     */
    public static String desEncrypt(String text, String key) {
        try {
            byte[] keyBytes = new byte[8];
            byte[] raw = key.getBytes("UTF-8");
            // A key shorter than 8 bytes is padded with zero bytes, and a longer one is cut to its
            // first 8.
            System.arraycopy(raw, 0, keyBytes, 0, Math.min(8, raw.length));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null text or key, gives "".
            return "";
        }
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Detached from its parent before it is destroyed.
        if (webView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Sums file sizes recursively: a missing path counts 0, directories add only their children,
     * and an unlistable directory counts 0.
     */
    public static long getCacheLength(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getCacheLength(child.getAbsolutePath());
            }
        }
        return size;
    }

    public static void clearCache(String path) {
        FileUtils.deleteAllFiles(new File(path));
    }

    /**
     * Writes a separator line with today's date into the app's log.
     */
    public static void updateLog() {
        Logging.writeLog("---------- " + getStringDate(System.currentTimeMillis(), "yyyy-MM-dd") + " ----------");
    }

    // ---------- players and file intents ----------

    private static void startView(Context context, String path, String type, String... extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A URL is passed as it is and anything else becomes a file URI; a null path becomes a
        // file with an empty name.
        Uri uri = isURL(path) ? Uri.parse(path) : Uri.fromFile(new File(path == null ? "" : path));
        intent.setDataAndType(uri, type);
        // Extras are positional: the first is lessonid, the second lessondynamicid and the third
        // title; missing ones are simply not set.
        if (extras.length > 0) {
            intent.putExtra("lessonid", extras[0]);
        }
        if (extras.length > 1) {
            intent.putExtra("lessondynamicid", extras[1]);
        }
        if (extras.length > 2) {
            intent.putExtra("title", extras[2]);
        }
        // A non-activity context has no task to start into, so the intent needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(context, "没有可以打开该文件的应用");
        }
    }

    public static void startPlayVideoActivity(Context context, String path) {
        startView(context, path, "video/*");
    }

    public static void startPlayVideoActivity(Context context, String path, String lessonId) {
        startView(context, path, "video/*", lessonId);
    }

    public static void startPlayVideoActivity(Context context, String path, String lessonId, String lessonDynamicId) {
        startView(context, path, "video/*", lessonId, lessonDynamicId);
    }

    public static void startPlayVideoActivity(Context context, String path, String lessonId, String lessonDynamicId, String title) {
        startView(context, path, "video/*", lessonId, lessonDynamicId, title);
    }

    /**
     * Opens a courseware (a local folder when isLocal, else a path on the courseware server).
     */
    public static void startCoursewareBasePlayerActivity(Context context, boolean isLocal, String path, String lessonId) {
        startView(context, path, "application/x-courseware", lessonId);
    }

    public static void startCoursewarePlayerActivity(Context context, boolean isLocal, String path, String lessonId, String lessonDynamicId) {
        startView(context, path, "application/x-courseware", lessonId, lessonDynamicId);
    }

    public static void startCoursewarePlayerActivity(Context context, boolean isLocal, String path, String lessonId, boolean isRecommend) {
        startView(context, path, "application/x-courseware", lessonId);
    }

    public static void startCoursewarePlayerActivity(Context context, boolean isLocal, String path, String lessonId, String lessonDynamicId, String title) {
        startView(context, path, "application/x-courseware", lessonId, lessonDynamicId, title);
    }

    /**
     * NEW_TASK is always added, so the intent can be started from any context.
     */
    protected static Intent fileIntent(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        return intent;
    }

    public static Intent getPdfFileIntent(String path) {
        return fileIntent(path, "application/pdf");
    }

    public static Intent getWordFileIntent(String path) {
        return fileIntent(path, "application/msword");
    }

    // ---------- device ----------

    public static String getMacAddress(Context context) {
        try {
            // Uses the application context to get the Wi-Fi service.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // Gives "" whenever the service, the connection info or the address is unavailable.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isTabletDevice(Context context) {
        // Both the large and the xlarge screen sizes count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeDevice(Context context) {
        return isTabletDevice(context);
    }

    /**
     * The statistics keys of the student app.
     */
    public static String getStuAppKey() {
        return "stuhomework";
    }

    public static String getEdcid() {
        return "";
    }
}
