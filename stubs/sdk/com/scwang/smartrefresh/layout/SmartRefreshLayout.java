// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout; open source, not on
// Maven Central): wraps the content view given in the layout. Pulling down when the content is at its top starts a
// refresh, pulling up at its bottom a load-more; each shows a text until the app calls finishRefresh/finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmoreWhenContentNotFull;
    private boolean mRefreshing;
    private boolean mLoading;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPull;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = indicator(context);
        mFooter = indicator(context);
    }

    private static TextView indicator(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setVisibility(GONE);
        return t;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and footer rows are added only here, after inflation, and the content is sized by
        // weight between them, so a pull grows a plain text row and shrinks the content; the
        // library instead slides the content and draws an animated header.
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        View content = content();
        if (content != null) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != mHeader && v != mFooter) {
                return v;
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        mEnableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The header is hidden at once here, while the library animates it closed.
        mRefreshing = false;
        show(mHeader, 0, "");
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        mLoading = false;
        show(mFooter, 0, "");
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    private boolean canStart() {
        View c = content();
        return mEnableRefresh && mRefreshListener != null && (c == null || !c.canScrollVertically(-1));
    }

    private boolean canEnd() {
        View c = content();
        if (mLoadmoreListener == null || c == null || c.canScrollVertically(1)) {
            return false;
        }
        return c.canScrollVertically(-1) || mEnableLoadmoreWhenContentNotFull;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoading) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
            float dy = ev.getY() - mDownY;
            mPull = dy > mTouchSlop && canStart() ? 1 : -dy > mTouchSlop && canEnd() ? -1 : 0;
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPull == 0) {
            return false;
        }
        TextView indicator = mPull > 0 ? mHeader : mFooter;
        int pulled = (int) Math.max(0, mPull * (ev.getY() - mDownY) / 2);
        boolean far = pulled >= mThreshold;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                show(indicator, pulled, far ? "释放立即刷新" : mPull > 0 ? "下拉可以刷新" : "上拉加载更多");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pull = mPull;
                mPull = 0;
                if (far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (pull > 0) {
                        mRefreshing = true;
                        show(mHeader, mThreshold, "正在刷新...");
                        mRefreshListener.onRefresh(this);
                    } else {
                        mLoading = true;
                        show(mFooter, mThreshold, "正在加载...");
                        mLoadmoreListener.onLoadmore(this);
                    }
                } else {
                    show(indicator, 0, "");
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static void show(TextView indicator, int height, CharSequence text) {
        if (indicator.getLayoutParams() == null) {
            return;
        }
        indicator.setText(text);
        indicator.getLayoutParams().height = height;
        indicator.setVisibility(height > 0 ? VISIBLE : GONE);
        indicator.requestLayout();
    }
}
