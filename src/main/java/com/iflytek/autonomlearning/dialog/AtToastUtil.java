/*
 * Builds toasts with a custom centred layout holding a title and an icon, and offers shortcuts
 * that show them with a notice, failure or check icon. Every shortcut goes through
 * createCustomToast. Text comes either as a String or as a string resource id that is resolved
 * first, and two shortcuts show fixed error messages.
 */
package com.iflytek.autonomlearning.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.commonlibrary.utils.CommonToast;

/**
 * Description：自定义的Toast
 */
public class AtToastUtil {

    /**
     * The toast gets the application context, while the layout is inflated with the given context.
     * An empty title keeps the layout's default text, and an iconRes of 0 keeps its default icon.
     * Duration starts as LENGTH_SHORT and can be changed before show().
     */
    public static Toast createCustomToast(Context context, String title, int iconRes) {
        Toast notice_toast = new CommonToast(context.getApplicationContext());
        notice_toast.setGravity(Gravity.CENTER, 0, 0);
        notice_toast.setDuration(Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_at_common, null);
        TextView notice_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView notice_icon = (ImageView) view.findViewById(R.id.iv_icon);

        if (!TextUtils.isEmpty(title)) {
            notice_title.setText(title);
        }

        if (iconRes != 0) {
            notice_icon.setBackgroundResource(iconRes);
        }
        notice_toast.setView(view);
        return notice_toast;
    }

    public static void showNoticeToast(Context context, String title) {
        createCustomToast(context, title, R.drawable.at_dialog_notice).show();
    }

    public static void showErrorToast(Context context, String title) {
        createCustomToast(context, title, R.drawable.at_dialog_fail).show();
    }

    public static void showHookToast(Context context, String title) {
        createCustomToast(context, title, R.drawable.at_dialog_hook).show();
    }

    public static void showNoticeToast(Context context, int resid) {
        createCustomToast(context, context.getResources().getString(resid), R.drawable.at_dialog_notice).show();
    }

    public static void showErrorToast(Context context, int resid) {
        createCustomToast(context, context.getResources().getString(resid), R.drawable.at_dialog_fail).show();
    }

    public static void showHookToast(Context context, int resid) {
        createCustomToast(context, context.getResources().getString(resid), R.drawable.at_dialog_hook).show();
    }

    /**
     * The only shortcut that overrides the duration. It expects Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showNoticeToast(Context context, int resid, int duration){
        Toast toast = createCustomToast(context, context.getResources().getString(resid), R.drawable.at_dialog_notice);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Both fixed messages contain a line break, so they render as two lines in the title view.
     */
    public static void showNoNetToast(Context context){
        showErrorToast(context, "当前网络不可用\n请检查网络设置");
    }

    public static void showGetFailToast(Context context){
        showErrorToast(context, "请求失败\n请稍后再试");
    }
}
