/*
 * Renders a rounded progress track in white with a red fill that leads up to an icon, and slides
 * that icon into place with a short animation. setProgress saves the requested value and restarts
 * a ValueAnimator; on each update the animated fraction times that value becomes progress, and the
 * view is invalidated. onMeasure scales the icon bitmap to fit the height, and onDraw converts
 * progress/max into the icon's horizontal offset. head is only set when onMeasure sees a positive
 * height, and onDraw dereferences it, so a measure pass must precede drawing.
 */
package com.iflytek.autonomlearning.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.iflytek.autonomlearning.R;

/**
 * The type Progress with image.
 */
public class ProgressWithImage extends View {

    /**
     * The constant TAG.
     */
    public static final String TAG = "ProgressWithImage";
    private int mWidth;
    private int border = 5;
    private int mHeight;
    private Paint filledPaint, unFilledPaint;
    private Bitmap head;
    /**
     * realProgress is the target from setProgress; progress is the animated value onDraw actually
     * uses.
     */
    private int progress = 0, realProgress = 0;
    private int lastProgress = 0;
    /**
     * Divisor for the fraction drawn; onDraw substitutes 1 when it is zero or negative.
     */
    private int max = 100;
    private ValueAnimator mValueAnimator;
    private static final int DURATION = 375;
    /**
     * When left at at_power the icon fills the height with nothing behind it; other icons get a
     * border inset and a white backing circle.
     */
    private int iconResId;

    /**
     * Instantiates a new Progress with image.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public ProgressWithImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styled values come from the XML attributes with the theme as fallback; recycle follows
        // once initAttr has read them.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressWithImage, defStyleAttr, 0);
        initAttr(ta);
        ta.recycle();
        init();
    }

    /**
     * Instantiates a new Progress with image.
     *
     * @param context the context
     */
    public ProgressWithImage(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Progress with image.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ProgressWithImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initAttr(TypedArray a) {

        // Falls back to 5dp converted to pixels; the float dimension is truncated to an int.
        border = (int) a.getDimension(R.styleable.ProgressWithImage_border, dp2px(5f));
        iconResId = a.getResourceId(R.styleable.ProgressWithImage_res_icon, R.drawable.at_power);
    }

    private void init() {
        filledPaint = new Paint();
        filledPaint.setColor(Color.parseColor("#ff5050"));
        filledPaint.setStyle(Paint.Style.FILL);
        filledPaint.setAntiAlias(true);

        unFilledPaint = new Paint();
        unFilledPaint.setColor(Color.WHITE);
        unFilledPaint.setStyle(Paint.Style.FILL);
        unFilledPaint.setAntiAlias(true);

        // The listener reads getAnimatedFraction, so this animator's 0-to-100 int value affects
        // nothing drawn.
        mValueAnimator = ValueAnimator.ofInt(100);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.d(TAG, "onAnimationUpdate: " + animation.getAnimatedFraction());
                Log.d(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                // Fraction 0.25 with realProgress 60 yields progress 15, truncated toward zero.
                progress = (int) (animation.getAnimatedFraction() * realProgress);
                if (progress >= lastProgress)
                    invalidate();
            }
        });
        mValueAnimator.setDuration(DURATION);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mHeight > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconResId);
            // Non-default icons are scaled to mHeight minus twice the border, leaving room for the
            // backing circle whose radius adds border back.
            if (iconResId != R.drawable.at_power)
                head = Bitmap.createScaledBitmap(bitmap, mHeight - border * 2, mHeight - border * 2, false);
            else
                head = Bitmap.createScaledBitmap(bitmap, mHeight, mHeight, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // How far the icon can travel: at fraction 1 its right edge reaches the view's right edge.
        int canMoveWidth = mWidth - head.getWidth();
        int headerBottom = mHeight - border * 2;
        RectF rectF = new RectF(0, border, mWidth - border, mHeight - border);
        //绘制背景
        canvas.drawRoundRect(rectF
                , mHeight / 2 - border
                , mHeight / 2 - border
                , unFilledPaint);
        // Example: mWidth 200, mHeight 30, border 3, custom 24px icon: canMoveWidth 176, progress
        // 25 of 100 gives currPosition 44, a fill from x 3 to 68 between y 6 and 24, a circle at x
        // 56 with radius 15, and the icon at x 44, y 3.
        float fraction = progress * 1f / (max > 0 ? max : 1);

        if (fraction > 1)
            fraction = 1;
        int currPosition = (int) (canMoveWidth * fraction);

        // Inset a further border inside the background vertically; its right end tracks the icon's
        // right edge.
        RectF f = new RectF(border
                , border * 2
                , currPosition + head.getWidth()
                , headerBottom);
        //绘制已选择区域
        canvas.drawRoundRect(f
                , mHeight / 2 - border
                , mHeight / 2 - border
                , filledPaint);
        //绘制背面
        if (iconResId != R.drawable.at_power) {
            // The circle shares the icon's centre and extends border past it, drawing a white
            // halo.
            canvas.drawCircle(head.getWidth() / 2 + currPosition
                    , mHeight / 2
                    , head.getWidth() / 2 + border
                    , unFilledPaint);
        }
        //绘制头像
        canvas.drawBitmap(head, currPosition, mHeight / 2 - head.getHeight() / 2, null);
    }

    /**
     * 设置进度条当前进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        this.realProgress = progress;
        // Cancelling then starting resets the fraction to 0, so each new value animates up from an
        // empty bar.
        if (mValueAnimator.isStarted()) {
            mValueAnimator.cancel();
            mValueAnimator.start();
        } else {
            mValueAnimator.start();
        }
    }

    /**
     * 设置进度条最大值
     *
     * @param max 最大值
     */
    public void setMax(int max) {
        // Takes effect on the next redraw; nothing is invalidated here.
        this.max = max;
    }


    /**
     * dp to px
     *
     * @param dipValue dp
     * @return int px
     */
    public int dp2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // The 0.5 offset rounds to the nearest pixel for positive values: 5dp at density 2 gives
        // 10.5, cast to 10.
        return (int) (dipValue * scale + 0.5f);
    }
}
