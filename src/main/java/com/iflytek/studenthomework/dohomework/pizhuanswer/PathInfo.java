package com.iflytek.studenthomework.dohomework.pizhuanswer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of an annotation in a form that can be saved: per stroke its pen mode and points.
 * transfer() rebuilds the drawable paths.
 */
public class PathInfo implements Serializable {

	/** One saved stroke. */
	public static class SerPath implements Serializable {
		PaintPath.PenMode mode;
		List<int[]> points = new ArrayList<int[]>();
	}

	public List<SerPath> mSerPaths = new ArrayList<SerPath>();

	private SerPath mCurrent;

	public void lineStart(int x, int y, PaintPath.PenMode mode) {
		mCurrent = new SerPath();
		mCurrent.mode = mode;
		mCurrent.points.add(new int[]{x, y});
	}

	public void lineMove(int x, int y) {
		if (mCurrent != null) {
			mCurrent.points.add(new int[]{x, y});
		}
	}

	public void lineEnd(int x, int y) {
		if (mCurrent != null) {
			mCurrent.points.add(new int[]{x, y});
			mSerPaths.add(mCurrent);
			mCurrent = null;
		}
	}

	/** The saved strokes as paths with the pen's or the eraser's paint. */
	public List<PaintPath> transfer() {
		List<PaintPath> list = new ArrayList<PaintPath>();
		for (SerPath serPath : mSerPaths) {
			Path path = new Path();
			for (int i = 0; i < serPath.points.size(); i++) {
				int[] p = serPath.points.get(i);
				if (i == 0) {
					path.moveTo(p[0], p[1]);
				} else {
					path.lineTo(p[0], p[1]);
				}
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			if (serPath.mode == PaintPath.PenMode.ERASER) {
				paint.setColor(Color.TRANSPARENT);
				paint.setStrokeWidth(50);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			} else {
				paint.setColor(Color.BLACK);
				paint.setStrokeWidth(3);
			}
			list.add(new PaintPath(path, paint, serPath.mode));
		}
		return list;
	}
}
