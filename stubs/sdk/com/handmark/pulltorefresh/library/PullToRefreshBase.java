// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase; open source, only an
// apklib source bundle on Maven Central): a vertical layout holding a header, the refreshable view and a footer.
// Pulling down at the top (or up at the bottom) past a threshold and letting go starts a refresh and calls the
// listener; onRefreshComplete() closes it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header or footer: a text that follows the pull. */
    private static final class Indicator extends TextView implements ILoadingLayout {
        CharSequence pull = "下拉刷新";
        CharSequence release = "松开刷新";
        CharSequence refreshing = "正在加载...";

        Indicator(Context context, boolean start) {
            super(context);
            if (!start) {
                pull = "上拉加载更多";
            }
            setGravity(Gravity.CENTER);
            setText(pull);
            setVisibility(GONE);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            release = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshing = label;
        }

        void show(int height, CharSequence text) {
            setText(text);
            getLayoutParams().height = height;
            setVisibility(height > 0 ? VISIBLE : GONE);
            requestLayout();
        }
    }

    private final Indicator mHeader;
    private final Indicator mFooter;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mDragging;
    private boolean mDraggingStart;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        mMode = mode;
    }

    /**
     * The attributes reach only the refreshable view; the library also reads its own settings from
     * them, such as ptrMode, which this stub ignores.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60 dp trigger distance, where the library uses the measured size of the header
        // or footer.
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = new Indicator(context, true);
        mFooter = new Indicator(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** The header's (start) and/or the footer's (end) texts. */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final Indicator[] targets = includeStart && includeEnd ? new Indicator[] {mHeader, mFooter}
                : includeStart ? new Indicator[] {mHeader} : includeEnd ? new Indicator[] {mFooter} : new Indicator[0];
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (Indicator i : targets) {
                    i.setPullLabel(label);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (Indicator i : targets) {
                    i.setReleaseLabel(label);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (Indicator i : targets) {
                    i.setRefreshingLabel(label);
                }
            }
        };
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header refreshing and calls the listener, as a pull down would. */
    public final void setRefreshing() {
        startRefresh(true);
    }

    /**
     * Hides both indicators at once, even when no refresh is running; the library only resets
     * while refreshing and scrolls the indicator back smoothly.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.show(0, mHeader.pull);
        mFooter.show(0, mFooter.pull);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, moves pass on to the list here; the library by default holds back
        // scrolling until the refresh completes.
        if (mRefreshing || mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
                    mDragging = true;
                    mDraggingStart = true;
                } else if (-dy > mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
                    mDragging = true;
                    mDraggingStart = false;
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        // The pull is half the finger's travel from the press point, and it sets the indicator's
        // height directly, with no animation; the library scrolls the whole layout instead.
        int pulled = (int) Math.max(0, (mDraggingStart ? 1 : -1) * (ev.getY() - mDownY) / 2);
        Indicator indicator = mDraggingStart ? mHeader : mFooter;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                indicator.show(pulled, pulled >= mThreshold ? indicator.release : indicator.pull);
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                if (pulled >= mThreshold) {
                    startRefresh(mDraggingStart);
                } else {
                    indicator.show(0, indicator.pull);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                indicator.show(0, indicator.pull);
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        Indicator indicator = fromStart ? mHeader : mFooter;
        indicator.show(mThreshold, indicator.refreshing);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
