/*
 * A progress dialog that cannot be cancelled, with one text label whose message can be changed
 * before or while it is showing. mTitle holds the text; onCreate and show() copy it into the label
 * and hide the label when it is empty. setTitle updates the label live only once the dialog is
 * showing.
 */
package com.iflytek.autonomlearning.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;

/**
 * 各个游戏进入前的弹框
 */
public class DialogAtLoading extends Dialog {

    private TextView loadingTitle;

    /**
     * Default message, used until setTitle supplies another one.
     */
    private String mTitle = "正在加载中...";

    public DialogAtLoading(Context context) {
        super(context,R.style.DialogUtil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_at_loading);
        setCanceledOnTouchOutside(false);//触摸对话框外是否消失，默认为true，可以取消
        setCancelable(false);  //可以用“返回键”取消，默认为true，可以取消
        // loadingTitle is bound only here, so setTitle and show depend on onCreate having run;
        // show() triggers it through super.show() before the label is touched.
        loadingTitle = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
            loadingTitle.setText(mTitle);
        }
        loadingTitle.setVisibility(TextUtils.isEmpty(mTitle)?View.GONE:View.VISIBLE);
    }

    /**
     * 给dialog显示设置文本内容
     * @param title
     */
    public void setTitle(String title) {
        // Overloads Dialog.setTitle(CharSequence) for String arguments. While showing, it makes
        // the label visible even for an empty title; only show() and onCreate hide the label.
        mTitle = title;
        if(isShowing()){
            loadingTitle.setText(mTitle);
            loadingTitle.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void show() {
        super.show();
        if(!TextUtils.isEmpty(mTitle)){
            loadingTitle.setText(mTitle);
        }

        loadingTitle.setVisibility(TextUtils.isEmpty(mTitle)?View.GONE:View.VISIBLE);
    }

    /**
     * 当模拟返回键的时候做的处理
     */
    @Override
    public void onBackPressed() {
        // dismiss() closes the dialog here, so back dismisses it even though setCancelable(false)
        // keeps the base class from cancelling.
        dismiss();
        super.onBackPressed();



    }
}
