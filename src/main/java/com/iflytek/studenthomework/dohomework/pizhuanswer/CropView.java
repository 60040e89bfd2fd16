/*
 * Provides a view that draws freehand pen and eraser strokes and can switch into a crop mode that
 * shows a movable, resizable frame over a gray mask. isCroping routes every touch. When drawing,
 * ACTION_DOWN starts a Path, ACTION_MOVE extends it with smoothed segments, and ACTION_UP commits
 * it to paintPathList. Each stroke is also mirrored into pathInfo. When cropping, a move either
 * shifts all four corners or drags one corner together with its two neighbours. The corner array
 * is built in onLayout, and the hit test, clamping and drawing all read it. Strokes are saved
 * through PathInfoUtil under a userId-questionId key on detach and after each undo.
 */
package com.iflytek.studenthomework.dohomework.pizhuanswer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.commonlibrary.director.GlobalVariables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CropView extends View {


	// 裁剪区域颜色（透明）
	private static final int DEFAULT_MARKED_COLOR = Color.parseColor("#00000000");
	// 裁剪区域外的遮罩颜色
	private static final int DEFAULT_UNMARKED_COLOR = Color.parseColor("#80000000");
	// 边框颜色
	private static final int BORDER_COLOR = Color.parseColor("#FF287FDF");
	// 矩形框边框粗细
	private static final int RECT_BORDER_SIZE = 6;
	// 矩形角边长度
	private static final int RECT_BORDER_WIDTH = 60;
	// 距左边边距
	private static final int MARGINLEFT = 54;
	// 距右边边距
	private static final int MARGINRIGHT = 54;
	// 距上边边距
	private static final int MARGINTOP = 100;
	// 距下边边距
	private static final int MARGINBOTTOM = 100;

	/**
	 * Read only at ACTION_DOWN, so a change takes effect from the next stroke.
	 */
	private PaintPath.PenMode penMode = PaintPath.PenMode.PEN;
	private Paint penPaint;
	private Paint eraserPaint;
	private Paint areaPaint;
	private Paint grayPaint;
	private Paint borderPaint;
	private Path path;

	/**
	 * Committed strokes, drawn in insertion order. Indexes must stay parallel to
	 * pathInfo.mSerPaths, because undo removes the last entry of both by the same index.
	 */
	private List<PaintPath> paintPathList;
	private PaintPath currentPaintPath;
	private int lastX = 0;
	private int lastY = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * Index of the corner grabbed at ACTION_DOWN, following the onLayout order: 0 top-left, 1
	 * top-right, 2 bottom-left, 3 bottom-right. It is -1 until a touch lands near a corner.
	 */
	private int point = -1;
	/**
	 * Set on each move by NarrowOrExpand: 0 when the grabbed corner moves outward on both axes,
	 * otherwise 1.
	 */
	private int pointState = -1;
	// 是否处于裁剪模式
	private boolean isCroping = false;
	// 是否正在移动选择框
	private boolean isMoving = true;
	private int totalWidth;
	private int totalHeight;
	/**
	 * Holds one {x, y} pair per corner. onDraw treats rows 0 and 3 as opposite corners of the
	 * frame, so the four rows must keep forming an axis-aligned rectangle.
	 */
	public int[][] cornerCoordinates;
	/**
	 * Width is the gap between the left and right corners minus two border thicknesses. Together
	 * with the height, it stops a corner drag from shrinking the frame below two corner-arm
	 * lengths.
	 */
	public int borderWidth;
	public int borderHeight;
	
	private String questionId;
	
	//用于保存绘制的轨迹
	private PathInfo pathInfo;

	public void setQuestionId(String questionId){
		this.questionId = questionId;
	}
	
	public PathInfo getPathInfo(){
		return pathInfo;
	}
	
	/**
	 * Replaces all committed strokes with the ones rebuilt by transfer(), then redraws.
	 */
	public void setPathInfo(PathInfo pathInfo){
		this.pathInfo = pathInfo;
		paintPathList = pathInfo.transfer();
		invalidate();
	}
	
	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		paintPathList = new ArrayList<PaintPath>();
		pathInfo = new PathInfo();
		init();
		invalidate();
	}

	private void init() {
		
		penPaint = new Paint();
		penPaint.setAntiAlias(true);
		penPaint.setDither(true);
		penPaint.setColor(Color.BLACK);		//黑色画笔
		penPaint.setStrokeWidth(4);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
		penPaint.setStrokeJoin(Paint.Join.ROUND);

		eraserPaint = new Paint();
		eraserPaint.setAntiAlias(true);
		eraserPaint.setColor(Color.TRANSPARENT);  //橡皮
		eraserPaint.setDither(false);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeWidth(50);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		grayPaint = new Paint();
		grayPaint.setColor(DEFAULT_UNMARKED_COLOR);
		grayPaint.setAntiAlias(true);
		
		areaPaint = new Paint();
		areaPaint.setColor(DEFAULT_MARKED_COLOR);
		areaPaint.setAntiAlias(true);
		areaPaint.setStyle(Paint.Style.STROKE);
		areaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		borderPaint = new Paint();
		borderPaint.setColor(BORDER_COLOR);
		borderPaint.setStrokeWidth(RECT_BORDER_SIZE);
		borderPaint.setAntiAlias(true);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// 初始化四个角的坐标
		super.onLayout(changed, left, top, right, bottom);
		// On a 1080x1920 view, borderWidth is 1080-54-54-12 = 960 and borderHeight is 1920-200-12
		// = 1708. The corners become (54,100), (1026,100), (54,1820) and (1026,1820).
		boolean sizeChanged = totalWidth != getWidth() || totalHeight != getHeight();
		totalHeight = getHeight();
		totalWidth = getWidth();
		// Rebuilt only on the first layout or when the view size changes, so a frame the user has
		// resized or moved is kept across other layout passes.
		if (cornerCoordinates == null || sizeChanged) {
			borderWidth = getWidth() - MARGINLEFT - MARGINRIGHT - RECT_BORDER_SIZE*2;
			borderHeight = getHeight() - MARGINTOP - MARGINBOTTOM - RECT_BORDER_SIZE*2;
			cornerCoordinates = new int[][] { { MARGINLEFT, MARGINTOP },
					{ totalWidth - MARGINRIGHT, MARGINTOP },
					{ MARGINLEFT, totalHeight - MARGINBOTTOM },
					{ totalWidth - MARGINRIGHT, totalHeight - MARGINBOTTOM } };
		}
	}

	/**
	 * Strokes are drawn into an offscreen layer so the eraser's CLEAR mode only wipes stroke
	 * pixels, not content under the view. The mask and corner marks are drawn after restore so no
	 * stroke can cover them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 纯色矩形背景
		if (isCroping)
			canvas.drawRect(cornerCoordinates[0][0], cornerCoordinates[0][1],
					cornerCoordinates[3][0], cornerCoordinates[3][1], areaPaint);
		// 层级覆盖，上层颜色会覆盖下层的颜色
		canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		//画已经完成的笔记，由历史轨迹组成
		if (!paintPathList.isEmpty()) {
			// Entries are drawn in list order, so a later eraser stroke clears earlier pen
			// strokes. Null entries are skipped.
			Iterator iter = paintPathList.iterator();
			while (iter.hasNext()) {
				PaintPath paintPath = (PaintPath) iter.next();
				if (paintPath != null)
					canvas.drawPath(paintPath.path, paintPath.paint);
			}
		}
		// 画现在再画的笔记（画到一半），当前需要绘制的轨迹
		if (currentPaintPath != null)
			canvas.drawPath(currentPaintPath.path, currentPaintPath.paint);
		// 层级覆盖结束
		canvas.restore();
		// The four rectangles are a full-width top band, a left strip between the top and bottom
		// edges, a full-width bottom band and a right strip. Together they cover everything
		// outside the frame.
		if (isCroping) {
			// 围绕矩形画剩余区域的灰色遮罩
			canvas.drawRect(0, 0, totalWidth, cornerCoordinates[0][1],
					grayPaint);
			canvas.drawRect(0, cornerCoordinates[0][1], cornerCoordinates[0][0],
					cornerCoordinates[2][1], grayPaint);
			canvas.drawRect(0, cornerCoordinates[2][1], totalWidth,
					totalHeight, grayPaint);
			canvas.drawRect(cornerCoordinates[1][0], cornerCoordinates[1][1],
					totalWidth, cornerCoordinates[3][1], grayPaint);
		}
		// Each corner mark is two lines of RECT_BORDER_WIDTH + RECT_BORDER_SIZE = 66 px. Each line
		// is shifted inward by half the border size (3 px), so the 6 px stroke lies inside the
		// frame edge.
		if (isCroping) {
			// 画矩形角
			// 左上
			canvas.drawLine(cornerCoordinates[0][0], cornerCoordinates[0][1]
					+ RECT_BORDER_SIZE / 2, cornerCoordinates[0][0]
					+ RECT_BORDER_WIDTH + RECT_BORDER_SIZE, cornerCoordinates[0][1]
							+ RECT_BORDER_SIZE / 2, borderPaint);
			canvas.drawLine(cornerCoordinates[0][0] + RECT_BORDER_SIZE / 2,
					cornerCoordinates[0][1], cornerCoordinates[0][0]
							+ RECT_BORDER_SIZE / 2, cornerCoordinates[0][1]
							+ RECT_BORDER_WIDTH + RECT_BORDER_SIZE, borderPaint);
			// 左下
			canvas.drawLine(cornerCoordinates[2][0], cornerCoordinates[2][1]
					- RECT_BORDER_SIZE / 2, cornerCoordinates[2][0]
					+ RECT_BORDER_WIDTH + RECT_BORDER_SIZE, cornerCoordinates[2][1]
					- RECT_BORDER_SIZE / 2, borderPaint);
			canvas.drawLine(cornerCoordinates[2][0] + RECT_BORDER_SIZE / 2,
					cornerCoordinates[2][1], cornerCoordinates[2][0]
							+ RECT_BORDER_SIZE / 2, cornerCoordinates[2][1]
							- RECT_BORDER_WIDTH - RECT_BORDER_SIZE, borderPaint);
			// 右上
			canvas.drawLine(cornerCoordinates[1][0], cornerCoordinates[1][1]
					+ RECT_BORDER_SIZE / 2, cornerCoordinates[1][0]
					- RECT_BORDER_WIDTH - RECT_BORDER_SIZE, cornerCoordinates[1][1]
					+ RECT_BORDER_SIZE / 2, borderPaint);
			canvas.drawLine(cornerCoordinates[1][0] - RECT_BORDER_SIZE / 2,
					cornerCoordinates[1][1], cornerCoordinates[1][0]
							- RECT_BORDER_SIZE / 2, cornerCoordinates[1][1]
							+ RECT_BORDER_WIDTH + RECT_BORDER_SIZE, borderPaint);
			// 右下
			canvas.drawLine(cornerCoordinates[3][0], cornerCoordinates[3][1]
					- RECT_BORDER_SIZE / 2, cornerCoordinates[3][0]
					- RECT_BORDER_WIDTH - RECT_BORDER_SIZE, cornerCoordinates[3][1]
					- RECT_BORDER_SIZE / 2, borderPaint);
			canvas.drawLine(cornerCoordinates[3][0] - RECT_BORDER_SIZE / 2,
					cornerCoordinates[3][1], cornerCoordinates[3][0]
							- RECT_BORDER_SIZE / 2, cornerCoordinates[3][1]
							- RECT_BORDER_WIDTH - RECT_BORDER_SIZE, borderPaint);
		}

	}

	/**
	 * Returning true on every action keeps the move and up events of the gesture coming to this
	 * view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		// 选择裁剪区域或画笔事件
		case MotionEvent.ACTION_DOWN:
			Log.i("cropview", "actiondown");
			// The corner hit test runs even in drawing mode, so a stroke starting near a corner
			// still updates point and isMoving.
			if (atWhichCorner(event.getX(), event.getY()) != -1) {
				// 选中了某一个点
				isMoving = false;
				point = atWhichCorner(event.getX(), event.getY());
			}
			if (!isCroping) {
				path = new Path();
				currentPaintPath = new PaintPath();
				path.moveTo(x, y);
				if (pathInfo != null){
					pathInfo.lineStart(x, y, penMode);
				}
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
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			Log.i("cropview", "actioncancel");
			isMoving = true;
			// A stroke is committed even for a plain tap. Its closing curve is added only when the
			// finger ended at least 5 px from the last point on either axis.
			if (!isCroping) {
				pathInfo.lineEnd(x, y);
				if (Math.abs(lastX - x) >= 5 || Math.abs(lastY - y) >= 5) {
					path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
				}
				paintPathList.add(currentPaintPath);
				currentPaintPath = null;
			}
			invalidate();

			break;
		case MotionEvent.ACTION_MOVE:
			// Offsets are measured from the previous event. Both helpers below run in either mode,
			// but their results are used only while cropping.
			offsetX = x - lastX;
			offsetY = y - lastY;
			Log.i("cropview", "actionmove" + offsetX + "-" + offsetY);
			// 判断是放大还是缩小
			NarrowOrExpand();

			// 确保移动在规定的范围内
			adjustBorder();

			if (isCroping) {
				if (isMoving) {
					// 框体移动
					for (int i = 0; i < cornerCoordinates.length; i++) {
						cornerCoordinates[i][0] += offsetX;
						cornerCoordinates[i][1] += offsetY;
					}
				} else {
					// 角移动
					if (pointState == 0) {
						adjustBorder();
					} else {
						// For shrinking or mixed moves, an axis is frozen once that side is at
						// most 2 * RECT_BORDER_WIDTH = 120 px. For example, borderWidth 118 blocks
						// any horizontal change.
						if (borderHeight <= RECT_BORDER_WIDTH * 2)
							offsetY = 0;
						if (borderWidth <= RECT_BORDER_WIDTH * 2)
							offsetX = 0;
					}
					changeCornerCoordinates(point, offsetX, offsetY);
					// Recomputed after each corner change so the next move's size check sees the
					// new frame.
					updateBorderSize();
				}
			} else {
				// Only single-finger moves extend the stroke.
				if (event.getPointerCount() == 1) {
					invalidate();
					// The previous point is the control point and the midpoint is the end point.
					// For example, last (100,200) and now (110,220) curve to (105,210), which
					// smooths the line between events.
					path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
					if (pathInfo != null){
						pathInfo.lineMove(x, y);
					}
				}
			}
			invalidate();
			lastX = x;
			lastY = y;
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Uses the same key as undo, so both save over one entry per user and question.
		PathInfoUtil.save(GlobalVariables.getCurrentUserInfo().getUserId() + "-" + questionId, pathInfo);
	}

	/**
	 * Uses only the top-left x, top-left y, top-right x and bottom-left y. For example, x values
	 * 54 and 1026 give a borderWidth of 972-12 = 960.
	 */
	private void updateBorderSize() {
		float a = cornerCoordinates[0][0];
		float b = cornerCoordinates[0][1];
		float c = cornerCoordinates[1][0];
		float d = cornerCoordinates[2][1];
		borderWidth = (int) Math.abs(a - c)
				- RECT_BORDER_SIZE * 2;
		borderHeight = (int) Math.abs(b - d)
				- RECT_BORDER_SIZE * 2;
	}

	/**
	 * A zero offset counts as outward. So for corner 0, any move with neither offset positive
	 * gives state 0.
	 */
	private void NarrowOrExpand() {
		// 角向外移动（放大）为0，否则为1
		switch (point) {
		case 0:
			if (offsetX <= 0 && offsetY <= 0)
				pointState = 0;
			else
				pointState = 1;
			break;
		case 1:
			if (offsetX >= 0 && offsetY <= 0)
				pointState = 0;
			else
				pointState = 1;
			break;
		case 2:
			if (offsetX <= 0 && offsetY >= 0)
				pointState = 0;
			else
				pointState = 1;
			break;
		case 3:
			if (offsetX >= 0 && offsetY >= 0)
				pointState = 0;
			else
				pointState = 1;
			break;
		}
	}

	/**
	 * A frame move zeroes each axis separately if the shifted frame would reach or cross a view
	 * edge. A corner drag zeroes both offsets if that corner would reach an edge. For example, a
	 * frame left edge at 5 with offsetX -5 gives 0 <= 0, so offsetX becomes 0.
	 */
	private void adjustBorder() {

		if (isMoving) {
			if (cornerCoordinates[0][0] + offsetX <= 0
					|| cornerCoordinates[1][0] + offsetX >= totalWidth)
				offsetX = 0;
			if (cornerCoordinates[0][1] + offsetY <= 0
					|| cornerCoordinates[2][1] + offsetY >= totalHeight)
				offsetY = 0;
		} else {
			switch (point) {
			case 0:
				if (cornerCoordinates[0][0] + offsetX <= 0
						|| cornerCoordinates[0][1] + offsetY >= totalHeight
						|| cornerCoordinates[0][1] + offsetY <= 0) {
					offsetX = 0;
					offsetY = 0;
				}
				break;
			case 1:
				if (cornerCoordinates[1][0] + offsetX >= totalWidth
						|| cornerCoordinates[1][1] + offsetY <= 0) {
					offsetX = 0;
					offsetY = 0;
				}
				break;
			case 2:
				if (cornerCoordinates[2][0] + offsetX <= 0
						|| cornerCoordinates[2][1] + offsetY >= totalHeight) {
					offsetX = 0;
					offsetY = 0;
				}
				break;
			case 3:
				if (cornerCoordinates[3][0] + offsetX >= totalWidth
						|| cornerCoordinates[3][1] + offsetY >= totalHeight) {
					offsetX = 0;
					offsetY = 0;
				}
				break;
			}
		}
	}

	// 修改选中角及其相邻角的坐标，维持矩形
	private void changeCornerCoordinates(int point, int offsetX, int offsetY) {
		// 单步移动小于100像素时才生效
		if (Math.abs(offsetX) < 100 && Math.abs(offsetY) < 100)
			switch (point) {
			// The corner that shares the grabbed corner's top or bottom edge takes its y change.
			// The corner that shares its left or right edge takes its x change, which keeps the
			// edges axis-aligned. A single step of 100 px or more on either axis is ignored
			// entirely.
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
			}
	}

	/**
	 * Returns the first corner within 50 px by straight-line distance, checked in index order, so
	 * overlapping zones favour the lower index. For example, a touch at (80,130) against (54,100)
	 * has dx 26 and dy 30, a distance of about 39.7, so it returns 0.
	 */
	private int atWhichCorner(float x, float y) {
		for (int i = 0; i < cornerCoordinates.length; i++) {
			// cornerCoordinates[i][0]表示x,cornerCoordinates[i][1]表示y
			float a = cornerCoordinates[i][0];
			float b = cornerCoordinates[i][1];
			// 计算点与4个角的距离，若不大于50就返回编号
			float temp1 = (float) Math.pow(x - a, 2);
			float temp2 = (float) Math.pow(y - b, 2);
			if (50.0 >= Math.sqrt(temp1 + temp2))
				return i;
		}
		return -1;
	}

	/**
	 * Removes the newest stroke from both the drawn list and pathInfo, saves the result
	 * immediately, and redraws. It does nothing when no stroke is committed.
	 */
	public void undo() {
		if (!paintPathList.isEmpty()) {
			pathInfo.mSerPaths.remove(paintPathList.size() - 1);
			paintPathList.remove(paintPathList.size() - 1);
			PathInfoUtil.save(GlobalVariables.getCurrentUserInfo().getUserId() + "-" + questionId, pathInfo);
			invalidate();
		}
	}

	/**
	 * Only switches how touches are handled and whether the frame is drawn. Committed strokes are
	 * kept.
	 */
	public void setCroping(boolean croping) {
		this.isCroping = croping;
		invalidate();
	}

	/**
	 * The new mode picks the paint for strokes started after this call.
	 */
	public void setPenMode(PaintPath.PenMode penMode) {
		this.penMode = penMode;
	}
}
