// Stand-in for the maker's custom camera library (com.mobile.customcamera.view.CameraContainer; on no registry): a
// camera preview (android.hardware.Camera) that takes JPEG pictures, turned by an extra rotation. When the camera
// hands back no bytes (an emulated camera, as under Robolectric), the picture is what the preview view shows.
package com.mobile.customcamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraContainer extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView mSurface;
    private Camera mCamera;
    private int mExtraRotation;

    public CameraContainer(Context context) {
        this(context, null);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurface = new SurfaceView(context);
        mSurface.getHolder().addCallback(this);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.DKGRAY);
    }

    /** Degrees the preview and the pictures are turned by (the back camera's sensor lies sideways). */
    public void setmExteaRotation(int degrees) {
        mExtraRotation = degrees;
        if (mCamera != null) {
            mCamera.setDisplayOrientation(degrees);
        }
    }

    public void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
            return;
        }
        if (mCamera == null) {
            return;
        }
        mCamera.setDisplayOrientation(mExtraRotation);
        try {
            mCamera.setPreviewDisplay(mSurface.getHolder());
        } catch (IOException e) {
            android.util.Log.e("CameraContainer", "preview: " + e);
        }
        mCamera.startPreview();
    }

    public void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Camera.Parameters.FLASH_MODE_*, where the camera supports it. */
    public void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters p = mCamera.getParameters();
        List<String> supported = p.getSupportedFlashModes();
        if (supported == null || supported.contains(mode)) {
            p.setFlashMode(mode);
            mCamera.setParameters(p);
        }
    }

    /** Takes a picture; jpeg gets the JPEG bytes, turned by the extra rotation. */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            final Camera.PictureCallback jpeg) {
        openCamera();
        if (mCamera == null) {
            if (jpeg != null) {
                jpeg.onPictureTaken(rotated(null), null);
            }
            return;
        }
        mCamera.takePicture(shutter, raw, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (jpeg != null) {
                    jpeg.onPictureTaken(rotated(data), camera);
                }
            }
        });
    }

    private byte[] rotated(byte[] data) {
        Bitmap picture = data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) {
            picture = Bitmap.createBitmap(Math.max(getWidth(), 640), Math.max(getHeight(), 480),
                    Bitmap.Config.ARGB_8888);
            draw(new Canvas(picture));
        } else if (mExtraRotation % 360 != 0) {
            Matrix m = new Matrix();
            m.postRotate(mExtraRotation);
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), m, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                android.util.Log.e("CameraContainer", "preview: " + e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
