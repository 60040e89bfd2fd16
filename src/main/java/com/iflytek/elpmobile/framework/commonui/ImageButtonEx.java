/*
 * A Button that shows one of several background drawables, chosen from its enabled state, its
 * pressed state and a checked flag. The drawables come from styled attributes in the constructor
 * or from setImage, and the images whose names end in 1 are the checked-state variants. Touches
 * swap between the down and resting images through getCurrentImage. performClick derives the new
 * checked flag from the current background, redraws, calls the stored listener and stamps the
 * time. Touches that arrive within mInterval milliseconds of that stamp are swallowed, and
 * supplying a second normal image turns the button into a switch.
 */
package com.iflytek.elpmobile.framework.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.iflytek.studenthomework.R;

public class ImageButtonEx extends Button {
	private Drawable mNormalImage 	= null;
	private Drawable mNormalImage1	= null;
	private Drawable mDownImage 	= null;
	private Drawable mDownImage1	= null;
	private Drawable mDisableImage 		= null;
	private Drawable mDisableImage1 		= null;
	private ButtonType mBtnType				= ButtonType.BTN_NORMAL;
	private Boolean mChecked = false;	//选中状态,BTN_CHECK用
	private View.OnClickListener mClickListener = null;
	/**
	 * Milliseconds compared against mUpMills in onTouchEvent: with 300, a click stamped at t=1000
	 * makes a touch at t=1200 (200 < 300) get ignored.
	 */
	private int mInterval = 300;	//防止重复点击间隔
	/**
	 * Time of the last click, stamped at the end of performClick; 0 means no click has happened
	 * yet.
	 */
	private long mUpMills = 0;

	public enum ButtonType
	{
		BTN_NORMAL,	//单状态按钮
		BTN_SWITCH,	//双状态按钮
		BTN_CHECK	//可选择按钮
	}
	public ImageButtonEx(Context context) {
		super(context);
		super.setFocusable(true);
	}
	public ImageButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setFocusable(true);

		// Missing attributes default to enabled, and to resource id 0, which getResourceImage
		// turns into null.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageButtonEx);
		boolean bEnable = ta.getBoolean(R.styleable.ImageButtonEx_ibe_enabled,true);
		int nResID = 0;
		nResID = ta.getResourceId(R.styleable.ImageButtonEx_ibe_normal_image,0);
		mNormalImage = getResourceImage(nResID);
		nResID = ta.getResourceId(R.styleable.ImageButtonEx_ibe_down_image,0);
		mDownImage = getResourceImage(nResID);
		nResID = ta.getResourceId(R.styleable.ImageButtonEx_ibe_disable_image,0);
		mDisableImage = getResourceImage(nResID);
		nResID = ta.getResourceId(R.styleable.ImageButtonEx_ibe_normal_image1,0);
		mNormalImage1 = getResourceImage(nResID);
		nResID = ta.getResourceId(R.styleable.ImageButtonEx_ibe_down_image1,0);
		mDownImage1 = getResourceImage(nResID);
		nResID = ta.getResourceId(R.styleable.ImageButtonEx_ibe_disable_image1,0);
		mDisableImage1 = getResourceImage(nResID);
		ta.recycle();

		// Switch mode is inferred only here, from a checked normal image; setImage does not change
		// the type.
		if (null != mNormalImage1)
		{
			mBtnType = ButtonType.BTN_SWITCH;
		}
		// Makes the button transparent first, so it stays transparent when no normal image is
		// given, because setCurrentImage ignores null.
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// 初始化image
		if(bEnable == false && mDisableImage!=null)
			setCurrentImage(mDisableImage);
		else
			setCurrentImage(mNormalImage);
		// Calls super rather than the override so the image chosen just above is kept.
		super.setEnabled(bEnable);
	}

	public boolean getEnable()
	{
		return isEnabled();
	}

	public ButtonType getBtnType(){
		return mBtnType;
	}
	/** 设置Button各状态图
	 */
	public void setImage(
			Drawable normal,
			Drawable normal1,
			Drawable down,
			Drawable down1,
			Drawable disable,
			Drawable disable1){
		mNormalImage 			= normal;
		mNormalImage1 		= normal1;
		mDownImage				= down;
		mDownImage1			= down1;
		mDisableImage 		= disable;
		mDisableImage1		= disable1;

		// The enabled state and mChecked pick one of the four resting images; a null pick leaves
		// the background unchanged.
		if(!isEnabled() && !mChecked)
			setCurrentImage(mDisableImage);
		else if(!isEnabled() && mChecked)
			setCurrentImage(mDisableImage1);
		else if(!mChecked)
			setCurrentImage(mNormalImage);
		else
			setCurrentImage(mNormalImage1);

		invalidate();
	}

	//设置状态为可选
	public void setBtnChecked(){
		mBtnType = ButtonType.BTN_CHECK;
	}

	//设置checked状态
	public void setCheck(boolean bcheck){
		mChecked = bcheck;
		// ACTION_UP asks getCurrentImage for the resting image that matches the new checked state.
		setCurrentImage(getCurrentImage(MotionEvent.ACTION_UP));
		invalidate();
	}

	//获取当前check状态
	public boolean getChecked(){
		return mChecked;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled button gets default touch handling with no image swap.
		if(!isEnabled() ) {
			return super.onTouchEvent(event);
		}

		// Returning false here, including for ACTION_DOWN, lets the view ignore the touch during
		// the anti-repeat window.
		if( !super.isFocusable() || (System.currentTimeMillis() - mUpMills < mInterval)) {
			return false;
		}

		// Moves and other actions return null, so only down, up and cancel change the image.
		Drawable drawable = getCurrentImage(event.getAction());
		if (null != drawable)
		{
			setCurrentImage(drawable);
			invalidate();
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		if(!isEnabled() ) {
			return false;
		}

		// The checked flag is read from which drawable is showing, which onTouchEvent set on
		// ACTION_UP. For BTN_CHECK an unchecked button shows mNormalImage and becomes checked; a
		// checked one shows mDownImage and becomes unchecked.
		switch(mBtnType){
			case BTN_CHECK:
				if(mNormalImage == getBackground())
					mChecked = true;
				else
					mChecked = false;
				break;
			case BTN_SWITCH:
				if(mNormalImage == getBackground() || mDownImage == getBackground())
					mChecked = true;
				else
					mChecked = false;
				break;
			default:
				break;
		}

		//修改显示图片为默认图片
		Drawable drawable = getCurrentImage(MotionEvent.ACTION_UP);
		setCurrentImage(drawable);
		invalidate();
		if( null != mClickListener )
			mClickListener.onClick(this);
		// Stamped after the listener runs, which opens the anti-repeat window used by
		// onTouchEvent.
		mUpMills = System.currentTimeMillis();
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// performClick calls mClickListener itself instead of super.performClick, so a reference
		// is kept here as well.
		mClickListener = l;
		super.setOnClickListener(l);
	}

	/**
	 * 获取当前图片
	 * @param actionID MotionEvent.ACTION_DOWN|UP|CANCEL
	 * @return
	 */
	private Drawable getCurrentImage(int actionID) {
		Drawable drawable = null;
		// Any other action than down, up and cancel, such as move, returns null and leaves the
		// image unchanged.
		if (MotionEvent.ACTION_DOWN == actionID){
			switch(mBtnType){
				case BTN_NORMAL:
					drawable = mDownImage;
					break;
				case BTN_CHECK:
					drawable = (this.getChecked()?mDownImage:mDownImage);
					break;
				case BTN_SWITCH:
					if(isEnabled())
						drawable = getChecked()?((mDownImage1==null)?mDownImage:mDownImage1):mDownImage;
					else
						drawable = getChecked()?((mDisableImage1==null)?mDisableImage:mDisableImage1):mDisableImage;
					break;
				default:
					break;

			}
		} else if (MotionEvent.ACTION_UP == actionID || MotionEvent.ACTION_CANCEL == actionID) {
			switch(mBtnType){
				case BTN_NORMAL:
				drawable = mNormalImage;
				break;
				case BTN_CHECK:
					drawable = (this.getChecked()?mDownImage:mNormalImage);
					break;
				case BTN_SWITCH:
					if(isEnabled())
						drawable = getChecked()?((mNormalImage1==null)?mNormalImage:mNormalImage1):mNormalImage;
					else
						drawable = getChecked()?((mDisableImage1==null)?mDisableImage:mDisableImage1):mDisableImage;
					break;
				default:
					break;

			}
		}

		return drawable;
	}

	// 通过资源ID获取图片
	private Drawable getResourceImage(int nResID) {
		// Id 0 means the attribute was absent and maps to null.
		return (((0 == nResID) ? null : getContext().getResources()
				.getDrawable(nResID)));
	}

	// 设置当前显示图片
	private void setCurrentImage(Drawable drawable) {
		if (null != drawable) {
			setBackgroundDrawable(drawable);
		}
	}


	/**
	 * Only stores the images; the background changes on the next touch or state change.
	 */
	public void setFirstImage(int normal, int down){
		mNormalImage = getResourceImage(normal);
		mDownImage = getResourceImage(down);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(!isEnabled()){
			// Uses the checked variants without falling back; when they are null the current
			// background stays.
			setCurrentImage(getChecked() ? mDisableImage1 : mDisableImage);
		}
		else {
			setCurrentImage(getChecked() ? mNormalImage1 : mNormalImage);
		}
		invalidate();
	}

	public void setClickedInterval(int interval){
		mInterval = interval;
	}

}
