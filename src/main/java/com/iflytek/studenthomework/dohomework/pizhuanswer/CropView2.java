/*
 * Draws freehand annotation strokes into an offscreen alpha-only bitmap and, when cropping is on,
 * overlays a crop frame that can be dragged or resized, with the area around it dimmed. Each touch
 * gesture goes one of two ways. With cropping off, it becomes a PaintPath smoothed with quadTo,
 * drawn into the buffer and recorded point by point in a PathInfo. With cropping on, it either
 * moves the whole frame or, if it starts near a corner, moves that corner. setQuestionId loads the
 * stored PathInfo for the current user and question, and onDraw replays those strokes into the
 * buffer once after each reload.
 */
package com.iflytek.studenthomework.dohomework.pizhuanswer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.commonlibrary.director.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图批注，利用quadTo在两点之间做曲线，
 * 路径对象PathInfo序列化到本地，放在canvas上显示
 */
public class CropView2 extends View {

    /**
     * Insets of the initial crop frame from the view edges, in pixels; onLayout places the four
     * corners at these distances.
     */
    private static final int MARGINLEFT = 54;
    private static final int MARGINRIGHT = 54;
    private static final int MARGINTOP = 100;
    private static final int MARGINBOTTOM = 100;
    private static final int RECT_BORDER_SIZE = 6;//四个角线条的粗细
    private static final int RECT_BORDER_WIDTH = 60;//四个角线条长度
    private static final int DEFAULT_MARKED_COLOR = Color.parseColor("#00000000");
    private static final int DEFAULT_UNMARKED_COLOR = Color.parseColor("#80000000");// 非裁剪区域颜色
    private static final int BORDER_COLOR = Color.parseColor("#FF287FDF");
    private Paint areaPaint;
    private Paint borderPaint;

    /**
     * ALPHA_8 stores only per-pixel alpha, so no stroke colour is kept, and the eraser's CLEAR
     * mode sets alpha back to zero.
     */
    private Bitmap bufferBitmap;//绘制临时位图
    private Canvas bufferCanvas;
    private Paint penPaint;     // 批注笔画画笔
    private Paint eraserPaint;  // 橡皮画笔
    private Paint grayPaint;    // 灰色画笔
    private Path path;          // 当前笔画
    private PaintPath currentPaintPath;//当前绘制的元素路径

    private PaintPath.PenMode penMode = PaintPath.PenMode.PEN;// 画笔模式
    private int totalHeight;//整个view高度
    private int totalWidth;//整个view的宽度
    public int borderWidth;//裁剪框最大宽度；
    public int borderHeight;//最大高度；
    /**
     * Index 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right, each as {x, y};
     * changeCornerCoordinates moves the shared edges together so the four points stay a rectangle.
     */
    public int[][] cornerCoordinates; // //四个角坐标
    private int lastX = 0, lastY = 0;//上一次x,y坐标
    private int offsetX = 0, offsetY = 0;//偏移量
    /**
     * point is the corner grabbed on ACTION_DOWN (-1 until one is hit). pointState is 0 when a
     * corner drag enlarges the frame and 1 otherwise.
     */
    private int point = -1, pointState = -1;//坐标选中到哪个点，点的状况（是否伸缩）
    private boolean isCroping = false;
    /**
     * True means a drag translates the whole frame; ACTION_DOWN near a corner clears it and
     * ACTION_UP or ACTION_CANCEL sets it again.
     */
    private boolean isMoving = true;
    private boolean isFirstRun = true;//是否首次绘制
    /**
     * undo removes the last element of both this list and pathInfo.mSerPaths, so the two are
     * expected to stay index-aligned.
     */
    private List<PaintPath> paintPathList = new ArrayList<>();//绘制的对象集合
    private String questionId;

    /**
     * Serializable record of the strokes; setQuestionId replaces it with the stored one for that
     * question.
     */
    private PathInfo pathInfo = new PathInfo();


    public CropView2(Context context, AttributeSet attr) {
        super(context, attr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        init();
    }

    /**
     * 初始化笔刷和 画笔
     * 初始化笔刷为正常笔
     */
    private void init() {
        penPaint = new Paint();
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(Color.BLACK);
        penPaint.setStrokeWidth(3);
        penPaint.setStyle(Paint.Style.STROKE);

        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        // 橡皮画笔
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setColor(Color.TRANSPARENT);
        eraserPaint.setDither(false);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(50);//橡皮笔粗点，好擦
        // CLEAR zeroes the covered pixels in the buffer, so an eraser stroke removes earlier ink
        // instead of painting over it.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // 区域画笔
        grayPaint = new Paint();
        // Fills the four rectangles around the crop frame.
        grayPaint.setColor(DEFAULT_UNMARKED_COLOR);
        grayPaint.setAntiAlias(true);

        areaPaint = new Paint();
        areaPaint.setColor(DEFAULT_MARKED_COLOR);
        areaPaint.setAntiAlias(true);
        areaPaint.setStyle(Paint.Style.STROKE);
        // Together with CLEAR this paint removes pixels rather than tinting them.
        areaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        borderPaint = new Paint();
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStrokeWidth(RECT_BORDER_SIZE);
        borderPaint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Compared before the fields are overwritten, so the first layout (fields still 0) and any
        // resize both count as a change.
        boolean sizeChanged = totalWidth != getWidth() || totalHeight != getHeight();
        //获取本view的宽高，减去裁剪框的间隙，得出裁剪框的最大宽高
        totalHeight = getHeight();
        totalWidth = getWidth();
        // Rebuilt only on the first layout or when the view size changes, so a frame the user has
        // resized or moved is kept across other layout passes.
        if (cornerCoordinates == null || sizeChanged) {
            // Example: a 1080x1920 view gives 1080-54-54-12 = 960 wide and 1920-100-100-12 = 1708
            // high.
            borderWidth = getWidth() - MARGINLEFT - MARGINRIGHT - (RECT_BORDER_SIZE << 1);
            borderHeight = getHeight() - MARGINTOP - MARGINBOTTOM - (RECT_BORDER_SIZE << 1);
            cornerCoordinates = new int[][]
                    {{MARGINLEFT, MARGINTOP}, {totalWidth - MARGINLEFT, MARGINTOP},//框的四个角坐标
                            {MARGINLEFT, totalHeight - MARGINBOTTOM}, {totalWidth - MARGINLEFT, totalHeight - MARGINBOTTOM}};
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 创建缓冲画布
        if (bufferBitmap == null) {
            // Built only once; a later size change keeps this bitmap, and only
            // onDetachedFromWindow and undo drop or rebuild it.
            bufferBitmap = Bitmap.createBitmap(this.getMeasuredWidth(), this.getMeasuredHeight(), Bitmap.Config.ALPHA_8);
            bufferCanvas = new Canvas(bufferBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before the layer so the frame interior is cleared before the dimming rectangles
        // are added around it.
        if (isCroping) {
            //画镂空矩形再叠加遮罩层
            canvas.drawRect(cornerCoordinates[0][0], cornerCoordinates[0][1],
                    cornerCoordinates[3][0], cornerCoordinates[3][1], areaPaint);
        }

        //剪切层，复制图层到 saveLayer
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //首次绘制时还原之前的批注痕迹
        if (!paintPathList.isEmpty() && isFirstRun) {
            // Replays stored strokes only after a reload or reattach; touch strokes go into the
            // buffer as they are drawn, so later frames just copy the bitmap.
            for (PaintPath paintPath : paintPathList) {
                if (paintPath != null)
                    bufferCanvas.drawPath(paintPath.path, paintPath.paint);
            }
            isFirstRun = false;
        }
        canvas.drawBitmap(bufferBitmap, 0, 0, new Paint());
        //恢复剪切层，全部可见
        canvas.restore();

        //遮罩层
        if (isCroping) {
            // The four rectangles meet without overlapping the frame. The top and bottom ones span
            // the full width, while the left and right ones run between the frame's top and bottom
            // edges, using corners 0/2 and 1/3.
            canvas.drawRect(0, 0, totalWidth, cornerCoordinates[0][1], grayPaint);//上矩形
            canvas.drawRect(0, cornerCoordinates[0][1], cornerCoordinates[0][0],
                    cornerCoordinates[2][1], grayPaint);//左矩形
            canvas.drawRect(0, cornerCoordinates[2][1], totalWidth, totalHeight, grayPaint);//下矩形
            canvas.drawRect(cornerCoordinates[1][0], cornerCoordinates[1][1], totalWidth,
                    cornerCoordinates[3][1], grayPaint); //右矩形
        }

        //框的四个角
        if (isCroping) {
            // Each corner gets two lines of RECT_BORDER_WIDTH + RECT_BORDER_SIZE = 66 px, shifted
            // inward by half the stroke (3 px) so the stroke's outer edge lies on the frame edge.
            canvas.drawLine(cornerCoordinates[0][0], cornerCoordinates[0][1] + RECT_BORDER_SIZE / 2,
                    cornerCoordinates[0][0] + RECT_BORDER_WIDTH + RECT_BORDER_SIZE, cornerCoordinates[0][1]
                            + RECT_BORDER_SIZE / 2, borderPaint);//左上
            canvas.drawLine(cornerCoordinates[0][0] + RECT_BORDER_SIZE / 2, cornerCoordinates[0][1],
                    cornerCoordinates[0][0] + RECT_BORDER_SIZE / 2, cornerCoordinates[0][1]
                            + RECT_BORDER_WIDTH + RECT_BORDER_SIZE, borderPaint);

            canvas.drawLine(cornerCoordinates[2][0], cornerCoordinates[2][1] - RECT_BORDER_SIZE / 2,
                    cornerCoordinates[2][0] + RECT_BORDER_WIDTH + RECT_BORDER_SIZE, cornerCoordinates[2][1] - RECT_BORDER_SIZE / 2, borderPaint);//左下
            canvas.drawLine(cornerCoordinates[2][0] + RECT_BORDER_SIZE / 2, cornerCoordinates[2][1],
                    cornerCoordinates[2][0] + RECT_BORDER_SIZE / 2, cornerCoordinates[2][1] - RECT_BORDER_WIDTH - RECT_BORDER_SIZE, borderPaint);

            canvas.drawLine(cornerCoordinates[1][0], cornerCoordinates[1][1] + RECT_BORDER_SIZE / 2,
                    cornerCoordinates[1][0] - RECT_BORDER_WIDTH - RECT_BORDER_SIZE, cornerCoordinates[1][1] + RECT_BORDER_SIZE / 2, borderPaint);//右上
            canvas.drawLine(cornerCoordinates[1][0] - RECT_BORDER_SIZE / 2, cornerCoordinates[1][1],
                    cornerCoordinates[1][0] - RECT_BORDER_SIZE / 2, cornerCoordinates[1][1] + RECT_BORDER_WIDTH + RECT_BORDER_SIZE, borderPaint);

            canvas.drawLine(cornerCoordinates[3][0], cornerCoordinates[3][1] - RECT_BORDER_SIZE / 2,
                    cornerCoordinates[3][0] - RECT_BORDER_WIDTH - RECT_BORDER_SIZE, cornerCoordinates[3][1]
                            - RECT_BORDER_SIZE / 2, borderPaint);//右下
            canvas.drawLine(cornerCoordinates[3][0] - RECT_BORDER_SIZE / 2, cornerCoordinates[3][1],
                    cornerCoordinates[3][0] - RECT_BORDER_SIZE / 2, cornerCoordinates[3][1]
                            - RECT_BORDER_WIDTH - RECT_BORDER_SIZE, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch within 50 px of a corner makes the gesture a corner resize; the test
                // runs in annotation mode too, but only the crop branch reads isMoving.
                if (atWhichCorner(event.getX(), event.getY()) != -1) {
                    isMoving = false;
                    point = (atWhichCorner(event.getX(), event.getY()));
                }
                if (!isCroping) {
                    path = new Path();
                    currentPaintPath = new PaintPath();
                    path.moveTo(x, y);//移动至某点
                    if (pathInfo != null) {
                        pathInfo.lineStart(x, y, penMode);
                    }
                    // With PenMode.NONE neither branch runs, so the stroke keeps a null paint.
                    if (penMode == PaintPath.PenMode.PEN) {
                        currentPaintPath.paint = penPaint;
                    } else if (penMode == PaintPath.PenMode.ERASER) {
                        currentPaintPath.paint = eraserPaint;
                    }
                    currentPaintPath.path = path;
                    currentPaintPath.mode = penMode;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are per move event, measured from the previous event, not from the start
                // of the gesture.
                offsetX = x - lastX;
                offsetY = y - lastY;

                // Both run in every mode; they only set pointState and trim offsetX/offsetY, so
                // annotation strokes are unaffected.
                NarrowOrExpand();
                adjustBorder();

                if (isCroping) {
                    if (isMoving) {
                        // Whole-frame drag: adjustBorder has already zeroed any axis that would
                        // push the frame to or past a view edge.
                        for (int i = 0; i < cornerCoordinates.length; i++) {
                            cornerCoordinates[i][0] += offsetX;
                            cornerCoordinates[i][1] += offsetY;
                        }
                    } else {
                        // Enlarging repeats the bounds check. Shrinking instead stops an axis once
                        // that side is at or below 120 px (2 x RECT_BORDER_WIDTH), tested before
                        // this step is applied.
                        if (pointState == 0) {
                            adjustBorder();
                        } else {
                            if (borderHeight <= RECT_BORDER_WIDTH << 1)//设置高度最小值
                                offsetY = 0;
                            if (borderWidth <= RECT_BORDER_WIDTH << 1)//设置宽度最小值
                                offsetX = 0;
                        }
                        //改变四个点坐标，并且改变裁剪框高宽
                        changeCornerCoordinates(point, offsetX, offsetY);
                        // Recomputed after every corner move, so the minimum-size test on the next
                        // event sees the current size.
                        updateBorderSize();
                    }
                } else {
                    //画笔批注模式，进行多点平滑连接
                    if (event.getPointerCount() == 1) {
                        // The previous touch point is the control point and the midpoint is the
                        // end point, so consecutive segments join smoothly. Example: last
                        // (100,100) and now (110,120) curve to (105,110).
                        path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                        // The whole stroke so far is redrawn into the buffer on each move, not
                        // just the newest segment.
                        bufferCanvas.drawPath(currentPaintPath.path, currentPaintPath.paint);
                        if (pathInfo != null) {
                            // PathInfo receives the raw touch point, not the midpoint used for the
                            // on-screen curve.
                            pathInfo.lineMove(x, y);
                        }
                    }
                }
                invalidate();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Restores whole-frame dragging for the next gesture unless it starts on a corner
                // again.
                isMoving = true;
                if (!isCroping) {
                    pathInfo.lineEnd(x, y);
                    // The finished stroke joins the list only here; its pixels are already in the
                    // buffer from the move events.
                    paintPathList.add(currentPaintPath);
                    currentPaintPath = null;
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        System.gc();
        //释放bitmap的内存
        if (null != bufferBitmap) {
            // Recycled and nulled; isFirstRun makes the next draw replay all strokes once
            // onAttachedToWindow rebuilds the buffer.
            bufferBitmap.recycle();
            bufferBitmap = null;
            bufferCanvas = null;
        }
        isFirstRun = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //重新附加时重建缓冲画布
        if (bufferBitmap == null && getWidth() > 0 && getHeight() > 0) {
            bufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
            bufferCanvas = new Canvas(bufferBitmap);
            isFirstRun = true;
        }
    }

    public void savePathInfo() {
        // The key is the current user id, "-" and the question id, matching setQuestionId and
        // undo; the write happens on a background thread.
        PathInfoUtil.save(GlobalVariables.getCurrentUserInfo().getUserId() + "-" + questionId, pathInfo);

    }

    /**
     * 更新裁剪框的宽高
     */
    private void updateBorderSize() {
        // Left x comes from corner 0, right x from corner 1, top y from corner 0 and bottom y from
        // corner 2. As in onLayout, twice the border size is subtracted, so x from 54 to 1026
        // gives 972 - 12 = 960.
        float bottomRightX = cornerCoordinates[0][0];
        float bottomRightY = cornerCoordinates[0][1];
        float topLeftX = cornerCoordinates[1][0];
        float topLeftY = cornerCoordinates[2][1];
        borderWidth = (int) Math.abs(bottomRightX - topLeftX) - (RECT_BORDER_SIZE << 1);
        borderHeight = (int) Math.abs(bottomRightY - topLeftY) - (RECT_BORDER_SIZE << 1);
    }

    /**
     * pointState becomes 0 only when both offsets point away from the frame for the grabbed
     * corner, such as up-left for corner 0 or down-right for corner 3. A mixed or inward move
     * gives 1, and with point -1 the value is left as it was.
     */
    private void NarrowOrExpand() {
        switch (point) {
            case 0:
                if (offsetX <= 0 && offsetY <= 0) {
                    pointState = 0;
                } else {
                    pointState = 1;
                }
                break;
            case 1:
                if (offsetX >= 0 && offsetY <= 0) {
                    pointState = 0;
                } else {
                    pointState = 1;
                }
                break;

            case 2:
                if (offsetX <= 0 && offsetY >= 0) {
                    pointState = 0;
                } else {
                    pointState = 1;
                }
                break;
            case 3:
                if (offsetX >= 0 && offsetY >= 0) {
                    pointState = 0;
                } else {
                    pointState = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 调整边界
     */
    private void adjustBorder() {
        // For a whole-frame move each axis is cancelled on its own, using corners 0 and 1 for left
        // and right and corners 0 and 2 for top and bottom.
        if (isMoving) {
            if (cornerCoordinates[0][0] + offsetX <= 0 ||
                    cornerCoordinates[1][0] + offsetX >= totalWidth) {
                offsetX = 0;
            }
            if (cornerCoordinates[0][1] + offsetY <= 0 ||
                    cornerCoordinates[2][1] + offsetY >= totalHeight) {
                offsetY = 0;
            }
        } else {
            // For a corner drag both offsets are cancelled together if the dragged corner would
            // reach or pass a view edge.
            switch (point) {
                case 0:
                    if (cornerCoordinates[0][0] + offsetX <= 0 ||
                            cornerCoordinates[0][1] + offsetY >= totalHeight ||
                            cornerCoordinates[0][1] + offsetY <= 0) {
                        offsetX = 0;
                        offsetY = 0;
                    }
                    break;
                case 1:
                    if (cornerCoordinates[1][0] + offsetX >= totalWidth || cornerCoordinates[1][1] + offsetY <= 0) {
                        offsetX = 0;
                        offsetY = 0;
                    }
                    break;
                case 2:
                    if (cornerCoordinates[2][0] + offsetX <= 0 || cornerCoordinates[2][1] + offsetY >= totalHeight) {
                        offsetX = 0;
                        offsetY = 0;
                    }
                    break;
                case 3:
                    if (cornerCoordinates[3][0] + offsetX >= totalWidth || cornerCoordinates[3][1] + offsetY >= totalHeight) {
                        offsetX = 0;
                        offsetY = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 改变角坐标
     */
    private void changeCornerCoordinates(int point, int offsetX, int offsetY) {
        // A step of 100 px or more on either axis is ignored entirely, so the corners do not
        // change for that event.
        if (Math.abs(offsetX) < 100 && Math.abs(offsetY) < 100) {
            switch (point) {
                case 0:
                    cornerCoordinates[0][0] += offsetX;
                    cornerCoordinates[0][1] += offsetY;
                    cornerCoordinates[1][1] += offsetY;
                    cornerCoordinates[2][0] += offsetX;
                    break;
                case 1:
                    cornerCoordinates[1][0] += offsetX;
                    cornerCoordinates[1][1] += offsetY;
                    cornerCoordinates[0][1] += offsetY;
                    cornerCoordinates[3][0] += offsetX;
                    break;
                case 2:
                    cornerCoordinates[2][0] += offsetX;
                    cornerCoordinates[2][1] += offsetY;
                    cornerCoordinates[0][0] += offsetX;
                    cornerCoordinates[3][1] += offsetY;
                    break;
                case 3:
                    cornerCoordinates[3][0] += offsetX;
                    cornerCoordinates[3][1] += offsetY;
                    cornerCoordinates[1][0] += offsetX;
                    cornerCoordinates[2][1] += offsetY;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击到裁剪框哪个角
     *
     * @return 角的下标，未点中返回-1
     */
    private int atWhichCorner(float X, float Y) {
        // Returns the first corner in index order within 50 px (straight-line distance), so when
        // two corners are that close, the lower index wins.
        int point = -1;
        for (int i = 0; i < cornerCoordinates.length; i++) {
            float x = cornerCoordinates[i][0];
            float y = cornerCoordinates[i][1];
            double distance = Math.sqrt((float) Math.pow(X - x, 2) + (float) Math.pow(Y - y, 2));
            if (distance <= 50) {
                point = i;
                break;
            }
        }
        return point;
    }

    /**
     * 撤销计数，防止同一时刻重复撤销
     */
    int count = 0;

    /**
     * Only the first call in a main-loop pass does any work. count is reset by a Runnable posted
     * to a Handler on the calling thread, so a second call before it runs sees count 2 and
     * returns.
     */
    public void undo() {
        count++;
        if (count == 1) {
            if (!pathInfo.mSerPaths.isEmpty()) {
                // count is 1 here, so this removes the last recorded stroke.
                pathInfo.mSerPaths.remove(pathInfo.mSerPaths.size() - count);
                paintPathList.remove(paintPathList.size() - count);
                // The buffer is rebuilt from scratch because erased pixels cannot be restored, and
                // the remaining strokes are replayed in order so each eraser stroke clears only
                // ink drawn before it.
                bufferBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ALPHA_8);
                bufferCanvas = new Canvas(bufferBitmap);
                if (paintPathList != null && !paintPathList.isEmpty()) {
                    for (PaintPath paintPath : paintPathList) {
                        if (paintPath != null)
                            bufferCanvas.drawPath(paintPath.path, paintPath.paint);
                    }
                }
                // Stores the shortened PathInfo under the same user-and-question key that
                // savePathInfo uses.
                PathInfoUtil.save(GlobalVariables.getCurrentUserInfo().getUserId() + "-" + questionId, pathInfo);
                invalidate();
            }

            new Handler().post(new Runnable() {
                public void run() {
                    count = 0;
                }
            });
        }
    }

    public void setCroping(boolean croping) {
        this.isCroping = croping;
        invalidate();
    }

    /**
     * Takes effect at the next ACTION_DOWN; a stroke already in progress keeps its paint.
     */
    public void setPenMode(PaintPath.PenMode penMode) {
        this.penMode = penMode;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
        // PathInfoUtil.get returns an empty PathInfo when nothing is stored for this key.
        pathInfo = PathInfoUtil.get(GlobalVariables.getCurrentUserInfo().getUserId() + "-" + questionId);
        paintPathList = pathInfo.transfer();
        if (bufferBitmap != null) {
            // The previous question's ink is wiped, and the loaded strokes are drawn into the
            // buffer on the next onDraw because isFirstRun is set.
            bufferBitmap.eraseColor(Color.TRANSPARENT);
        }
        isFirstRun = true;
        invalidate();
    }
}
