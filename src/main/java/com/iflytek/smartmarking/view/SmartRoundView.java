/*
 * Draws a circular progress ring: a full light background circle, a blue arc for the filled part,
 * and a small dot where the arc ends. onLayout derives the center, radius and arc rectangle from
 * the measured size, and onDraw reads them together with the progress, so drawing relies on a
 * layout pass having run. setProgress triggers a redraw, while the other setters only change state
 * for the next draw.
 */
package com.iflytek.smartmarking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SmartRoundView extends View {

    // 背景圆弧颜色
    private static final int BG_COLOR = Color.parseColor("#F2F4F5");
    // 前景颜色
    private static final int FG_COLOR = Color.parseColor("#297FDF");
    // 背景圆弧画笔
    private Paint mBgPaint;
    // 已进行进度画笔
    private Paint mFgPaint;
    // 前景圆角画笔
    private Paint mEndPointPaint;
    // 圆环的半径
    private int mRadius;
    /**
     * A padding of 15 leaves room for the end dot, whose radius of 9 plus half the 6-pixel stroke
     * reaches 12 pixels past the ring line.
     */
    private static final int ARC_PADDING = 15;
    private static final int ARC_WIDTH = 6;
    // 画弧的范围区域
    private RectF mRectF;
    // 画弧的起始点
    private int mStartDegrees = 90;
    // 圆环当前进度
    private int progress;
    // 圆环最大进度
    private int maxProgress = 100;
    // view中心点
    private int mCenterX, mCenterY;

    public SmartRoundView(Context context) {
        super(context);
        init();
    }

    public SmartRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartRoundView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // 背景的画笔
        mBgPaint = new Paint();
        mBgPaint.setStrokeWidth(ARC_WIDTH);
        // 画笔样式是空心圆环
        mBgPaint.setStyle(Paint.Style.STROKE);
        // 设置画笔的锯齿效果，设置是否抗锯齿
        mBgPaint.setAntiAlias(true);
        // 设置画笔的颜色
        mBgPaint.setColor(BG_COLOR);

        // 进度画笔，同背景画笔，只是颜色和圆角效果不同
        mFgPaint = new Paint();
        mFgPaint.setAntiAlias(true);
        mFgPaint.setColor(FG_COLOR);
        mFgPaint.setStrokeWidth(ARC_WIDTH);
        mFgPaint.setStyle(Paint.Style.STROKE);
        mFgPaint.setStrokeCap(Paint.Cap.ROUND);

        // 终点小圆点画笔
        mEndPointPaint = new Paint();
        mEndPointPaint.setAntiAlias(true);
        mEndPointPaint.setColor(Color.WHITE);
        mEndPointPaint.setStrokeWidth(ARC_WIDTH);
        mEndPointPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 获取view宽高的一半作为圆心的位置
        mCenterX = getMeasuredWidth() / 2;
        mCenterY = getMeasuredHeight() / 2;
        // 获取宽和高中较小的值
        int minRadius = mCenterX > mCenterY ? mCenterY : mCenterX;
        mRadius = minRadius - ARC_PADDING;  // 半径为较小的值减去边缘的宽度
        // 画圆环的矩形范围
        if (mRectF == null) {
            mRectF = new RectF();
        }
        mRectF.set(
                mCenterX - mRadius,
                mCenterY - mRadius,
                mCenterX + mRadius,
                mCenterY + mRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mBgPaint);
        // Uses integer math: 25 of 100 sweeps 90 degrees, and 33 of 100 gives 11880 / 100 = 118;
        // maxProgress must not be zero.
        int currentDegree = progress * 360 / maxProgress;
        // The arc starts at mStartDegrees, 90 by default, which in Android's clockwise angles is
        // the bottom of the ring.
        canvas.drawArc(mRectF, mStartDegrees, currentDegree, false, mFgPaint);
        // 画小圆点
        double targetDegree = (mStartDegrees + currentDegree) * Math.PI / 180;
        // The white filled disc covers the arc beneath it, and the same circle drawn with the
        // stroke paint then outlines it in blue.
        canvas.drawCircle(mCenterX + (float) Math.cos(targetDegree) * mRadius,
                mCenterY + (float) Math.sin(targetDegree) * mRadius, 9, mEndPointPaint);
        canvas.drawCircle(mCenterX + (float) Math.cos(targetDegree) * mRadius,
                mCenterY + (float) Math.sin(targetDegree) * mRadius, 9, mFgPaint);
    }

    /**
     * 设置进度
     * @param progress 实时进度
     */
    public void setProgress(int progress){
        this.progress = progress;
        // postInvalidate lets the progress be set from a thread other than the UI thread.
        postInvalidate();
    }


    /**
     * 获取圆环当前进度
     * @return 进度
     */
    public int getProgress(){
        return progress;
    }

    public int getMaxProgress(){
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress){
        // Nothing is invalidated here, so the new maximum appears on the next redraw, for example
        // after setProgress.
        this.maxProgress = maxProgress;
    }

    public int getmStartDegrees() {
        return mStartDegrees;
    }

    public void setmStartDegrees(int mStartDegrees) {
        this.mStartDegrees = mStartDegrees;
    }
}
