// Stand-in for bither-android-lib's NativeUtil (net.bither.util.NativeUtil; open source, a libjpeg JNI library on no
// registry): compresses a photo to a smaller JPEG in Java (longest side at most 1600 px, quality 60).
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {
    private static final int MAX_SIDE = 1600;
    private static final int QUALITY = 60;

    /** Writes the image at srcPath to dstPath as a compressed JPEG; does nothing when srcPath is no image. */
    public static void compressBitmap(String srcPath, String dstPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(srcPath, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(srcPath, options);
        if (bitmap != null) {
            compressBitmap(bitmap, dstPath);
        }
    }

    /** Reads through a stream the caller closes (callers run this on background threads). */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the bitmap to dstPath as a compressed JPEG. */
    public static void compressBitmap(Bitmap bitmap, String dstPath) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                    bitmap.getHeight() * MAX_SIDE / side, true);
        }
        try (FileOutputStream out = new FileOutputStream(dstPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            android.util.Log.e("NativeUtil", "compressBitmap " + dstPath + ": " + e);
        }
    }
}
