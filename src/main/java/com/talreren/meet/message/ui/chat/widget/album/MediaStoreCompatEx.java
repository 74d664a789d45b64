/*
 * Extends the album library's MediaStoreCompat and adds a static factory for a fresh JPEG file
 * named from the current time. The directory falls back step by step, from public Pictures to the
 * app's external Pictures to internal files, and a numeric suffix keeps the name unused.
 */
package com.talreren.meet.message.ui.chat.widget.album;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.talreren.album.internal.utils.MediaStoreCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天相册的拍照助手，另外给保存到相册的聊天图片一个新文件
 */
public class MediaStoreCompatEx extends MediaStoreCompat {

    public MediaStoreCompatEx(Activity activity) {
        super(activity);
    }

    /**
     * New JPEG file for a picture saved from the chat: in the public Pictures directory when it is
     * writable (before Android 10), otherwise in the app's own Pictures directory.
     */
    public static File createImageFile(Context context) {
        // Locale.US keeps ASCII digits whatever the device locale; the stamp has one-second
        // resolution, hence the suffix loop below.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null || !(dir.exists() || dir.mkdirs())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null || !(dir.exists() || dir.mkdirs())) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, String.format("JPEG_%s.jpg", timeStamp));
        int index = 1;
        // Example: two saves in the same second give JPEG_<stamp>.jpg, then JPEG_<stamp>_1.jpg;
        // the file itself is not created here.
        while (file.exists()) {
            file = new File(dir, String.format(Locale.US, "JPEG_%s_%d.jpg", timeStamp, index++));
        }
        return file;
    }
}
