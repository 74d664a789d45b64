package com.talreren.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading the picture to crop and writing the crop.
 */
public class CropUtil {

    /**
     * Outcome of a crop step: on success data holds what it made, otherwise errorMsg says why.
     */
    public static class ResultEntity {
        public boolean isSuccess;
        public Object data;
        public String errorMsg;
    }

    /**
     * Writes bitmap as a JPEG of this quality (0-100) to saveUri.
     */
    public static ResultEntity saveOutput(Context context, Uri saveUri, Bitmap bitmap, int quality) {
        ResultEntity result = new ResultEntity();
        if (bitmap == null) {
            result.errorMsg = "no bitmap to save";
            return result;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(saveUri)) {
            result.isSuccess = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (!result.isSuccess) {
                result.errorMsg = "cannot write " + saveUri;
            }
        } catch (IOException | RuntimeException e) {
            result.errorMsg = e.toString();
        }
        return result;
    }

    /**
     * The picture at uri, upright as its EXIF orientation says, scaled down by powers of two until
     * no side is above maxSide; null when it is no picture.
     */
    static Bitmap decode(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        int degrees;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        return bitmap == null || degrees == 0 ? bitmap : rotate(bitmap, degrees);
    }

    static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
