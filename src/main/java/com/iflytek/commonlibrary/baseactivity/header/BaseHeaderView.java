/*
 * Builds a 48dp blue title bar in code: a RelativeLayout holding two white text views made by
 * addText, a back text pinned left and a larger title centred. Subclasses add their right-hand
 * button to mHeaderView the same way, and getHeaderView hands the finished bar to the activity
 * that places it.
 */
package com.iflytek.commonlibrary.baseactivity.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: a back button on the left (it closes the screen unless headerBackPressed sets
 * another action) and the title in the middle.
 */
public class BaseHeaderView implements IHeaderView {
    protected final Context mContext;
    protected final RelativeLayout mHeaderView;
    protected final TextView mLeftView;
    private final TextView mTitleView;

    public BaseHeaderView(Context context, ViewGroup parent) {
        mContext = context;
        mHeaderView = new RelativeLayout(context);
        // The height is fixed at 48dp, converted to pixels by dp. The width fills whatever holds
        // the bar.
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        mHeaderView.setBackgroundColor(Color.parseColor("#188BFF"));

        mLeftView = addText("返回", RelativeLayout.ALIGN_PARENT_LEFT);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a context that is not an Activity, the default back tap does nothing.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).onBackPressed();
                }
            }
        });
        mTitleView = addText("", RelativeLayout.CENTER_IN_PARENT);
        // This overrides the 15sp that addText gives every text, so the title reads larger than
        // the side buttons.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    protected int dp(int value) {
        // Rounds to the nearest pixel: at density 1.33, dp(12) is 15.96 + 0.5 = 16.46, truncated
        // to 16.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected TextView addText(String text, int rule) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        mHeaderView.addView(view, lp);
        return view;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Replaces the default onBackPressed listener rather than adding to it.
     */
    public void headerBackPressed(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }
}
