/*
 * Shrinks images: compress decodes a downsampled copy and writes it as JPEG, while
 * readPictureDegree separately reports the EXIF rotation, which compress neither applies nor
 * carries over.
 */
package com.dalmenix.sunsun.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCompress {
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a JPEG copy of the image at path, scaled down to at most 1280 px a side, to a temporary file and returns
     * its path; returns path itself when the image can't be read or written.
     */
    public static String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, so no pixel memory is used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits: 4000x3000 tries 1, then 2 (2000
        // still too big), then 4, giving about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file the decoder can't read gives null here.
        if (bitmap == null) return path;
        try {
            // The caller owns the temporary file; nothing here deletes it.
            File out = File.createTempFile("compress", ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // Runs on every outcome once decoding succeeded; the JPEG bytes are written by then.
            bitmap.recycle();
        }
    }

    /** The clockwise rotation in degrees that the image's EXIF orientation asks for; 0 when it has none. */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped or transposed orientations also give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
