package com.iflytek.commonlibrary.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.xrx.xeventbus.EventBus;

/**
 * A screen built from template methods: handleIntent reads the intent, getHeaderView gives the
 * title bar (or null), getLayoutId the content (0 for none; it goes into mMainContent), initUI sets
 * it up. The bar sits above the content, or over it when isHeaderOverLap. needEventBus registers
 * the screen with the EventBus while it lives.
 */
public abstract class ZYPTBaseActivity extends FragmentActivity {
    protected ViewGroup mMainContent;

    protected abstract int getLayoutId();

    protected abstract IHeaderView getHeaderView(ViewGroup parent);

    protected abstract void handleIntent(Intent intent);

    protected abstract void initUI();

    public Context getContext() {
        return this;
    }

    protected boolean needEventBus() {
        return false;
    }

    protected boolean isHeaderOverLap() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        ViewGroup root;
        if (isHeaderOverLap()) {
            root = new FrameLayout(this);
        } else {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            root = column;
        }
        mMainContent = new FrameLayout(this);
        root.addView(mMainContent, isHeaderOverLap()
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (getLayoutId() != 0) {
            LayoutInflater.from(this).inflate(getLayoutId(), mMainContent, true);
        }
        IHeaderView header = getHeaderView(root);
        if (header != null && header.getHeaderView() != null) {
            root.addView(header.getHeaderView(), isHeaderOverLap() ? root.getChildCount() : 0);
        }
        setContentView(root);
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
        initUI();
    }

    @Override
    protected void onDestroy() {
        if (needEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
