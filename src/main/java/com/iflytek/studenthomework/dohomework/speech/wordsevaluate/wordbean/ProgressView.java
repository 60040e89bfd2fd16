/*
 * Draws a score gauge as arcs on a canvas. The constructor prepares four white paints,
 * setTranslateDu stores a score and asks for a redraw, and onDraw reads dimension resources and
 * the screen width to lay out an inner dashed arc, a faint outer track, a fixed start dot, and a
 * progress arc with an end dot. getTranslateDu turns the score into the progress angle at 1.9
 * degrees per point, and the two trigonometry helpers place the dots on the outer arc.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.studenthomework.R;

/**
 * Description：自定义的弧形的进度条<br>
 */
public class ProgressView extends View {
    /**
     * paint dashes the inner arc, paint2 draws the faint outer track, paint3 strokes the progress
     * arc, and paint4 fills the two dots.
     */
    private Paint paint;
    private Paint paint2;
    private Paint paint3;
    private Paint paint4;
    /**
     * Score driving the progress arc; it is changed only through setTranslateDu.
     */
    private int mScore = 0;
    private Context mContext;

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint2 = new Paint();
        paint2.setColor(Color.parseColor("#ffffff"));
        paint2.setAlpha(50);
        paint3 = new Paint();
        paint3.setColor(Color.parseColor("#ffffff"));
        paint4 = new Paint();
        paint4.setColor(Color.parseColor("#ffffff"));

        paint.setAntiAlias(true);
        paint2.setAntiAlias(true);
        paint3.setAntiAlias(true);
        paint4.setAntiAlias(true);
        //虚线的效果
        PathEffect effects = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);
        paint.setPathEffect(effects);
        paint.setStyle(Paint.Style.STROKE);
        paint2.setStyle(Paint.Style.STROKE);
        paint3.setStyle(Paint.Style.STROKE);
        paint4.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //从资源中读取弧形的尺寸（px）
        int outPixelSize = this.getResources().getDimensionPixelSize(R.dimen.circle_radius);
        int innerPixelSize = this.getResources().getDimensionPixelSize(R.dimen.circle_inner_radius);
        int outTopPixelSize = this.getResources().getDimensionPixelSize(R.dimen.circle_top);
        int innerTopPixelSize = this.getResources().getDimensionPixelSize(R.dimen.circle_inner_top);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //获取屏幕宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        //内侧的虚线弧形、外侧的大弧形和进度弧形
        RectF oval1 = new RectF((width - innerPixelSize) / 2, innerTopPixelSize, (width + innerPixelSize) / 2, innerTopPixelSize + innerPixelSize);
        RectF oval2 = new RectF((width - outPixelSize) / 2, outTopPixelSize, (width + outPixelSize) / 2, outTopPixelSize + outPixelSize);
        RectF oval3 = new RectF((width - outPixelSize) / 2, outTopPixelSize, (width + outPixelSize) / 2, outTopPixelSize + outPixelSize);
        paint.setStrokeWidth(2);
        paint2.setStrokeWidth(2);
        paint3.setStrokeWidth(4);
        paint4.setStrokeWidth(18);
        // Both background arcs start at 170 degrees, measured clockwise from the positive x axis,
        // and sweep 200 degrees, running from just below the left side over the top to just below
        // the right.
        canvas.drawArc(oval1, 170, 200, false, paint);
        canvas.drawArc(oval2, 170, 200, false, paint2);
        //在外侧的大弧形上画上一个点
        float cos = (float) (outPixelSize * calcuLateHuduCos(10));
        float sin = calcuLateHuduSin(10);
        canvas.drawCircle((width - cos) / 2, outTopPixelSize + (outPixelSize + outPixelSize * sin) / 2, 10, paint4);

        // The progress dot sits at (cx - r cos d, cy - r sin d), the canvas point at 180 + d
        // degrees, exactly where an arc from 170 with a sweep of d + 10 ends. Score 50 gives d =
        // 95 and a 105-degree sweep; score 100 gives 190 and the full 200 degrees.
        int dot = getTranslateDu(mScore);
        float cos2 = (float) (outPixelSize * calcuLateHuduCos(dot));
        float sin2 = outPixelSize * calcuLateHuduSin(dot);
        // The three branches draw the same thing and together cover d from 1 to 190; a d of 0 or
        // less, or above 190 (any score over 100), draws no progress arc and no dot.
        if (dot > 0 && dot <= 10) {
            canvas.drawCircle((width - cos2) / 2, outTopPixelSize + (outPixelSize - sin2) / 2, 10, paint4);
            canvas.drawArc(oval3, 170, dot + 10, false, paint3);
        } else if (dot >= 10 && dot < 180) {
            canvas.drawCircle((width - cos2) / 2, outTopPixelSize + (outPixelSize - sin2) / 2, 10, paint4);
            canvas.drawArc(oval3, 170, dot + 10, false, paint3);
        } else if (dot >= 180 && dot <= 190) {
            canvas.drawCircle((width - cos2) / 2, outTopPixelSize + (outPixelSize - sin2) / 2, 10, paint4);
            canvas.drawArc(oval3, 170, dot + 10, false, paint3);
        }
    }

    /**
     * 计算角度对应弧度的余弦值
     */
    public double calcuLateHuduCos(int x) {
        double hudu = ((double) x * Math.PI) / (double) 180;
        double cos = Math.cos(hudu);
        return cos;
    }

    /**
     * 计算角度对应弧度的正弦值
     */
    public float calcuLateHuduSin(int y) {
        double hudu = ((double) y * Math.PI) / (double) 180;
        float sin = (float) Math.sin(hudu);
        return sin;
    }


    /**
     * 将分数换算为进度弧形的角度
     */
    public int getTranslateDu(int score) {
        // Rounds the score times 1.9 to whole degrees; for example, 37 gives 70.3, which becomes
        // 70.
        int du = Math.round(1.90F * (score));
        invalidate();
        return du;
    }

    /**
     * 设置分数并重绘
     */
    public int setTranslateDu(int score) {
        // onDraw reads mScore on the next pass, and the stored score is returned to the caller.
        mScore = score;
        invalidate();
        return mScore;
    }

}
