// Stand-in for the maker's custom camera library (com.mobile.customcamera.cropper.CropImageView; on no registry): an
// image with a crop frame. The frame starts inset by the padding values (fractions of width and height), its corners
// are dragged to resize it and its inside to move it; getCroppedImage() cuts the frame out of the bitmap.
package com.mobile.customcamera.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    /** The frame in fractions of the bitmap (0..1). */
    private final RectF mFrame = new RectF(0, 0, 1, 1);
    private boolean mInitAspectPadding;
    private float[] mPadding = {0, 0};
    /** What a drag moves: 0 none, 1..4 a corner (lt, rt, rb, lb), 5 the whole frame. */
    private int mDragging;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a new image starts with its frame inset by the padding values. */
    public void setInitAspectPadding(boolean init) {
        mInitAspectPadding = init;
    }

    /** {horizontal, vertical} insets of the first frame, as fractions of the image's width and height. */
    public void setPaddingValues(float[] padding) {
        mPadding = padding;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        float px = mInitAspectPadding && mPadding.length > 0 ? mPadding[0] : 0;
        float py = mInitAspectPadding && mPadding.length > 1 ? mPadding[1] : 0;
        mFrame.set(px, py, 1 - px, 1 - py);
        invalidate();
    }

    /** Turns the image (and the frame with it) clockwise by degrees, in steps of 90. */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
        for (int turns = ((degrees / 90) % 4 + 4) % 4; turns > 0; turns--) {
            mFrame.set(1 - mFrame.bottom, mFrame.left, 1 - mFrame.top, mFrame.right);
        }
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int left = Math.round(mFrame.left * w);
        int top = Math.round(mFrame.top * h);
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, Math.min(w - left, Math.round(mFrame.width() * w))),
                Math.max(1, Math.min(h - top, Math.round(mFrame.height() * h))));
    }

    public void releaseBitmap() {
        mBitmap = null;
        invalidate();
    }

    /** Where the bitmap is drawn: fitted into the view, centred. */
    private RectF imageRect() {
        float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF image = imageRect();
        canvas.drawBitmap(mBitmap, null, image, null);
        RectF frame = frameOnScreen(image);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, frame.top, mPaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, mPaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(frame, mPaint);
    }

    private RectF frameOnScreen(RectF image) {
        return new RectF(image.left + mFrame.left * image.width(), image.top + mFrame.top * image.height(),
                image.left + mFrame.right * image.width(), image.top + mFrame.bottom * image.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBitmap == null || getWidth() == 0) {
            return false;
        }
        RectF image = imageRect();
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF f = frameOnScreen(image);
                float grab = 40 * getResources().getDisplayMetrics().density;
                float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.right, f.bottom}, {f.left, f.bottom}};
                mDragging = f.contains(x, y) ? 5 : 0;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(corners[i][0] - x, corners[i][1] - y) < grab) {
                        mDragging = i + 1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (x - mLastX) / image.width();
                float dy = (y - mLastY) / image.height();
                drag(dx, dy);
                invalidate();
                break;
            default:
                mDragging = 0;
                break;
        }
        mLastX = x;
        mLastY = y;
        return mDragging != 0;
    }

    private void drag(float dx, float dy) {
        final float min = 0.05f;
        switch (mDragging) {
            case 1:
                mFrame.left = clamp(mFrame.left + dx, 0, mFrame.right - min);
                mFrame.top = clamp(mFrame.top + dy, 0, mFrame.bottom - min);
                break;
            case 2:
                mFrame.right = clamp(mFrame.right + dx, mFrame.left + min, 1);
                mFrame.top = clamp(mFrame.top + dy, 0, mFrame.bottom - min);
                break;
            case 3:
                mFrame.right = clamp(mFrame.right + dx, mFrame.left + min, 1);
                mFrame.bottom = clamp(mFrame.bottom + dy, mFrame.top + min, 1);
                break;
            case 4:
                mFrame.left = clamp(mFrame.left + dx, 0, mFrame.right - min);
                mFrame.bottom = clamp(mFrame.bottom + dy, mFrame.top + min, 1);
                break;
            case 5:
                mFrame.offset(clamp(dx, -mFrame.left, 1 - mFrame.right), clamp(dy, -mFrame.top, 1 - mFrame.bottom));
                break;
            default:
                break;
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
