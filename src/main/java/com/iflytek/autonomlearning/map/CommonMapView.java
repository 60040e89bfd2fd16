/*
 * Base layout for one region of the map, which subclasses fill in. They set mapWidth and mapHeight
 * and override the empty draw hooks, and onMeasure forces the layout to exactly that size. Stage
 * buttons share a touch listener that plays a press-scale animation and a click listener that
 * reports the selected region and stage to the registered select listener.
 */
package com.iflytek.autonomlearning.map;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.iflytek.autonomlearning.activity.base.AtBaseMapActivity;

public class CommonMapView extends RelativeLayout {

	protected int mapWidth;
	protected int mapHeight;

	protected Context mContext;
	protected AtBaseMapActivity.MapStageSelectListener mMapStageSelectListener;

	/**
	 * Zero-based; clicks report it plus one.
	 */
	protected int mRegionIndex = 0;

	public CommonMapView(Context context, int regionIndex) {
		super(context);
		mContext = context;
		mRegionIndex = regionIndex;
	}

	/**
	 * Empty hooks that subclasses override to draw the map, its stages and its mask.
	 */
	protected void drawMap() {
	}

	protected void drawStages() {
	}

	protected void drawMask() {
	}

	public void setMapStageSelectListener(AtBaseMapActivity.MapStageSelectListener listener) {
		mMapStageSelectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's size constraints are ignored; if a subclass never sets the size, the layout
		// measures as 0 by 0.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(mapWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(mapHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected OnTouchListener buttonTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				showPressDownAnim(v);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				showPressUpAnim(v);
			}
			// Returning false lets the button's click listener still run after the animation
			// starts.
			return false;
		}
	};

	protected OnClickListener buttonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMapStageSelectListener != null) {
				// The view's tag must hold the zero-based stage index as an Integer; region 0 with
				// tag 2 reports onSelect(1, 3).
				mMapStageSelectListener.onSelect(mRegionIndex + 1, (int) v.getTag() + 1);
			}
		}
	};

	/**
	 * Scales the view to 90% over 100 ms; showPressUpAnim plays the reverse when the touch ends.
	 */
	protected void showPressDownAnim(View v) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.9f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.9f);
		set.setDuration(100);
		set.setInterpolator(new DecelerateInterpolator());
		set.play(anim1).with(anim2);
		set.start();
	}

	protected void showPressUpAnim(View v) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "scaleX", 0.9f, 1f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleY", 0.9f, 1f);
		set.setDuration(100);
		set.setInterpolator(new DecelerateInterpolator());
		set.play(anim1).with(anim2);
		set.start();
	}

}
