package com.iflytek.studenthomework.app.community;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.studenthomework.R;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Base for the community list tabs. It holds one inflated layout that is reused when the view is
 * recreated, a pull-to-refresh list, and a send button that slides away while the list scrolls
 * down and comes back on scroll up (quick return). Subclasses must set mBaseAdapter before the
 * first layout pass; the ones here do it in getData, which runs right after initView.
 */
public abstract class BaseCommunityFragment extends Fragment implements IMsgHandler {

	protected ListView mListView = null;

	protected PullToRefreshListView mPullToRefreshListView = null;

	protected LoadingView mLoadingView = null;

	protected boolean mIsLoaded = false;

	/** 展示的view */
	protected View mRootView;

	/** 列表数据适配器 */
	protected BaseAdapter mBaseAdapter;

	/** 发送记录的按钮 */
	private ImageView mSendPost;

	// Quick return state
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	/**
	 * OFFSCREEN means the button is pushed out by the full scroll distance. RETURNING means it
	 * slides back in step with upward scrolling.
	 */
	private static final int STATE_RETURNING = 2;

	private int mState = STATE_ONSCREEN;

	/**
	 * In OFFSCREEN this holds the deepest scroll offset reached. In RETURNING it is the reference
	 * point, so translation = rawY - mMinRawY + button height.
	 */
	private int mMinRawY = 0;

	/** 动画 */
	private TranslateAnimation mAnim;

	/** 列表展示的总高度 */
	private int mHeight;

	/** 列表元素高度数组 */
	private int[] mItemOffsetY;

	/** 列表元素数量 */
	private int mItemCount;

	/** 列表滚动的位移 */
	private int mScrollY;

	/** 快速返回view的高度 */
	private int mQuickReturnHeight;

	/**
	 * Once this is true, the row offsets are measured again only when the row count changes.
	 */
	private boolean mScrollIsComputed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeping the inflated view lets the list and its data survive when onCreateView runs
		// again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.community_question_main,
					container, false);
		}
		// A reused view may still be attached to its old container. Returning it without detaching
		// would throw IllegalStateException when it is added again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView and getData run only on the first call. Later calls reuse the kept root view
		// and its listeners.
		if (!mIsLoaded) {

			initView();

			getData();
		}
		mIsLoaded = true;
	}

	protected void getData() {

	}

	protected void initView() {

		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
		mLoadingView.loadView();

		mPullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.material_list);
		mSendPost = (ImageView) mRootView.findViewById(R.id.sendpost);

		mListView = mPullToRefreshListView.getRefreshableView();

		mSendPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickSend();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OnItemClick(parent, view, position, id);
			}
		});
		setRefresh();

		initlistView();
	}

	/**
	 * quick return需要调用这个方法
	 */
	private void initlistView() {
		// Heights are valid only after layout. This listener fires on every layout, but
		// computeScrollY measures again only when the row count has changed.
		ViewTreeObserver vto = mListView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mQuickReturnHeight = mSendPost.getHeight();
				computeScrollY();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Until the offsets are computed, rawY stays 0, so the button does not move.
				mScrollY = 0;
				int translationY = 0;

				if (scrollYIsComputed()) {
					mScrollY = getComputedScrollY();
				}
				int rawY = mScrollY;
				// Example with a button height of 100. At rawY 120 the state goes ONSCREEN to
				// OFFSCREEN, with min 120. Scrolling to 500 sets min 500. Scrolling back to 450
				// switches to RETURNING, and later steps give 450-500+100 = 50. At 380 the value
				// -20 clamps to 0 and min becomes 480.
				switch (mState) {
				case STATE_OFFSCREEN:
					if (rawY >= mMinRawY) {
						mMinRawY = rawY;
					} else {
						mState = STATE_RETURNING;
					}
					translationY = rawY;
					break;

				case STATE_ONSCREEN:
					if (rawY > mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					translationY = rawY;
					break;

				case STATE_RETURNING:
					translationY = (rawY - mMinRawY) + mQuickReturnHeight;

					System.out.println(translationY);

					if (translationY < 0) {
						translationY = 0;
						mMinRawY = rawY + mQuickReturnHeight;
					}

					// At the top of the list the button is always fully on screen.
					if (rawY == 0) {
						mState = STATE_ONSCREEN;
						translationY = 0;
					}

					if (translationY > mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					break;
				}

				/** this can be used if the build is below honeycomb **/
				if (Build.VERSION.SDK_INT <= 11) {
					mAnim = new TranslateAnimation(0, 0, translationY,
							translationY);
					mAnim.setFillAfter(true);
					mAnim.setDuration(0);
					mSendPost.startAnimation(mAnim);
				} else {
					mSendPost.setTranslationY(translationY);
				}
			}
		});
	}

	/**
	 * 设置刷新的监听器
	 */
	public void setRefresh() {
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							getData();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {

						}
					});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppModule.instace().RegisterShell(this);
	}

	protected abstract void ClickSend();

	protected abstract void OnItemClick(AdapterView<?> parent, View view,
			int position, long id);

	@Override
	public boolean handleMessage(Context context, int type, Object info) {
		// Every message is ignored, and false is returned.
		return false;
	}

	public int getListHeight() {
		return mHeight;
	}

	/**
	 * Measures every adapter row with unspecified specs. mItemOffsetY[i] is the top of row i, and
	 * mHeight is the total height. Example: rows of 80, 120 and 80 give offsets 0, 80 and 200, and
	 * a height of 280. The array is allocated again when its size does not match the row count.
	 */
	public void computeScrollY() {
		if (!mScrollIsComputed || mItemCount != mBaseAdapter.getCount()) {
			mHeight = 0;
			mItemCount = mBaseAdapter.getCount();
			if (mItemOffsetY == null || mItemOffsetY.length != mItemCount) {
				mItemOffsetY = new int[mItemCount];
			}
			for (int i = 0; i < mItemCount; ++i) {
				View view = mBaseAdapter.getView(i, null, mListView);
				view.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
						0, View.MeasureSpec.UNSPECIFIED));
				mItemOffsetY[i] = mHeight;
				mHeight += view.getMeasuredHeight();
				System.out.println(mHeight);
			}
			mScrollIsComputed = true;
		}
	}

	public boolean scrollYIsComputed() {
		return mScrollIsComputed;
	}

	/**
	 * Scroll offset = offset of the first visible row minus its on-screen top. Example: row 2 at
	 * offset 200 with a child top of -30 gives 230. With no child on screen, or a header row
	 * first, this gives 0; with a row past the measured ones, it gives the total height.
	 */
	public int getComputedScrollY() {
		int pos, nScrollY, nItemY;
		View view = null;
		pos = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
		view = mListView.getChildAt(0);
		if (view == null || pos < 0) {
			return 0;
		}
		if (pos >= mItemCount) {
			return mHeight;
		}
		nItemY = view.getTop();
		nScrollY = mItemOffsetY[pos] - nItemY;
		return nScrollY;
	}
}
