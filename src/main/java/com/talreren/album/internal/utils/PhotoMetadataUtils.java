package com.talreren.album.internal.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Facts about a picture.
 */
public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /**
     * The size to load the picture at uri: its own size, scaled down to the screen's width when it
     * is wider; 0x0 when it cannot be read.
     */
    public static Point getBitmapSize(Uri uri, Activity activity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return new Point(0, 0);
        }
        int width = Math.max(options.outWidth, 0);
        int height = Math.max(options.outHeight, 0);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (width > metrics.widthPixels) {
            height = (int) ((long) height * metrics.widthPixels / width);
            width = metrics.widthPixels;
        }
        return new Point(width, height);
    }
}
