package com.talreren.common.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Image file facts read without decoding the pixels.
 */
public class ImageUtilsEx {

    private ImageUtilsEx() {
    }

    /**
     * Bounds of the image at {@code path} (outWidth / outHeight / outMimeType). Never null; the
     * sizes are -1 or 0 when the file can't be decoded.
     */
    public static BitmapFactory.Options getOptionsByPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, options);
        }
        return options;
    }

    /**
     * Clockwise rotation (0, 90, 180 or 270) the EXIF orientation of the image asks for; 0 when
     * there is none or the file can't be read.
     */
    public static int getDegreeByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
