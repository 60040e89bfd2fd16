/*
 * Decodes files in two passes: first bounds only, to pick a power-of-two sample size, then the
 * pixels. The sampled bitmap is then scaled to an exact size, or turned upright by its EXIF
 * orientation and written out as a JPEG; helpers also convert bitmaps to bytes and from Base64.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Decoding, scaling, rotating and saving of pictures.
 */
public class BitmapUtils {
    /** Longest side that revitionBitmap and revitionImageSize decode to. */
    private static final int MAX_SIDE = 1280;

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
     * 0.5 = 5 px.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Bitmap decode(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        decodeStream(path, options);
        int sample = 1;
        // Doubles the sample while both sides would stay at least the limit: a 4000 x 3000 file
        // with limit 1280 gets 2 (2000 x 1500), since 4 would give 1000 x 750.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeStream(path, options);
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                // Any error, such as a missing or unreadable file, gives null, and the stream is
                // closed either way.
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The picture at path scaled to width x height.
     */
    public static Bitmap getBitmapPath(String path, int width, int height) {
        // width and height serve first as sampling limits, then as the exact output size, so the
        // aspect ratio is not kept.
        Bitmap bitmap = decode(path, width, height);
        return bitmap == null ? null : getBitmapNewSize(bitmap, width, height, false);
    }

    public static Bitmap getBitmapNewSize(Bitmap bitmap, int width, int height, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The check keeps the source from being recycled when the scaled result is the same
        // object.
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * The picture at path, sampled down so that it stays near MAX_SIDE, and turned upright.
     */
    public static Bitmap revitionBitmap(String path) {
        return getRotateImg(path, revitionImageSize(path));
    }

    public static Bitmap revitionImageSize(String path) {
        return decode(path, MAX_SIDE, MAX_SIDE);
    }

    /**
     * The bitmap turned by the orientation its file's EXIF data records.
     */
    public static Bitmap getRotateImg(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only plain 90, 180 and 270 turns are handled; any other orientation, such as a
            // mirrored one, leaves degree at 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (Exception e) {
            // An unreadable EXIF block returns the bitmap unturned.
            return bitmap;
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A new rotated bitmap; the source is not recycled here, so the caller holds both.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean saveFile(Bitmap bitmap, String path) {
        return saveFile(bitmap, path, Bitmap.CompressFormat.JPEG, 90);
    }

    public static boolean saveFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // Creates missing parent folders first; if that fails, the stream throws and the
                // result is false.
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, quality, out);
            out.close();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Saves an upright, sampled-down copy of the picture at src to dest.
     */
    public static boolean preparePicList(String src, String dest) {
        return saveFile(revitionBitmap(src), dest);
    }

    /**
     * An upright, sampled-down JPEG copy of the picture at path in the folder dir; its path.
     */
    public static String compressImage(String path, String dir) {
        // dir is joined as plain text, so it must end with a separator; the file name is the
        // current time in milliseconds.
        String dest = dir + System.currentTimeMillis() + ".jpg";
        // On failure the source path is returned instead.
        return preparePicList(path, dest) ? dest : path;
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    public static Bitmap getBitmapForBase64(String base64) {
        try {
            // Bad Base64 or a null input throws inside the try and yields null; bytes that are not
            // an image also give null from decodeByteArray.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
