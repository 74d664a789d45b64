package com.talreren.base.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Writes bitmap to file, creating parent directories. ".png" files are written as PNG,
     * ".webp" as WEBP and anything else as JPEG at quality 100.
     *
     * @return the absolute path of the written file, or null if it could not be written
     */
    public static String saveBitmap(File file, Bitmap bitmap) {
        if (file == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        String suffix = FileUtils.getSuffix(file.getName());
        Bitmap.CompressFormat format;
        if (".png".equals(suffix)) {
            format = Bitmap.CompressFormat.PNG;
        } else if (".webp".equals(suffix)) {
            format = Bitmap.CompressFormat.WEBP;
        } else {
            format = Bitmap.CompressFormat.JPEG;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
