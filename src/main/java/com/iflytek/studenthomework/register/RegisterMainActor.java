/*
 * Builds the header of a registration screen inside a view wrapper. onCreateView fills the header
 * with a left text reading 取消, a 注册 title and a right text reading 下一步. onClick closes the hosting
 * Activity when the left text is tapped. The layout-loading and teardown callbacks are left empty.
 */
package com.iflytek.studenthomework.register;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.studenthomework.R;

public class RegisterMainActor extends BaseViewWrapperEx {

    /**
     * Kept so that onClick can cast it to Activity and finish it, so the constructor must receive
     * an Activity or that cast throws ClassCastException.
     */
    private Context mContext;

    public RegisterMainActor(Context context, int id) {
        super(context, id);
        mContext = context;
    }

    @Override
    public void onCreateView() {
        initHead();
        initView();
    }

    private void initView() {

    }

    private void initHead() {
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText("取消");
        leftText.setOnClickListener(this);

        MarqueeTextView title = (MarqueeTextView) findViewById(R.id.title);
        title.setText("注册");
        title.setVisibility(View.VISIBLE);

        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText("下一步");
        rightText.setVisibility(View.VISIBLE);
        rightText.setClickable(false);
        // Both side texts use this wrapper as their click listener, so both taps arrive in
        // onClick.
        rightText.setTextColor(Color.parseColor("#8FB9F1"));
        rightText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.register_main;
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }

    @Override
    public void onClick(View v) {
        // Only the left text has a case here; taps on any other view, the right text included,
        // fall through and do nothing.
        switch (v.getId()) {
            case R.id.leftText:
                ((Activity) mContext).finish();
                break;
        }
    }
}
