package com.talreren.base.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the app keeps its files. Every directory path returned here ends with a separator, so a
 * file name can be appended directly.
 */
public class FilePathUtils {

    /** Photos: taken, cropped and compressed images. */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_LOG = 4;

    /** Folder under the public Pictures directory that images saved for the user go to. */
    private static final String ALBUM_DIR_NAME = "Talreren";

    private static String sPackageName;

    private FilePathUtils() {
    }

    /**
     * Called once at start-up with the application's package name; it names the fallback root
     * when no Context is at hand.
     */
    public static void init(String packageName) {
        sPackageName = packageName;
    }

    /**
     * Root of the app's own files: the app-specific external files directory, or internal files
     * when external storage is unavailable.
     */
    public static String getDefaultFilePath(Context context) {
        File root = null;
        if (context != null) {
            try {
                root = context.getExternalFilesDir(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (root == null) {
                root = context.getFilesDir();
            }
        } else if (!TextUtils.isEmpty(sPackageName)) {
            root = new File(Environment.getExternalStorageDirectory(),
                    "Android" + File.separator + "data" + File.separator + sPackageName + File.separator + "files");
        } else {
            root = Environment.getExternalStorageDirectory();
        }
        return withSeparator(root.getAbsolutePath());
    }

    /**
     * Sub-directory of {@link #getDefaultFilePath(Context)} for one kind of file (see the TYPE_
     * constants). The directory is created if missing.
     */
    public static String getDefaultFilePathByType(Context context, int type) {
        String dirName;
        switch (type) {
            case TYPE_IMAGE:
                dirName = "image";
                break;
            case TYPE_VIDEO:
                dirName = "video";
                break;
            case TYPE_AUDIO:
                dirName = "audio";
                break;
            case TYPE_LOG:
                dirName = "log";
                break;
            default:
                dirName = "file";
                break;
        }
        String path = getDefaultFilePath(context) + dirName + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * Public album folder (Pictures/Talreren) for images the user saves, created if missing.
     */
    public static File getTalrerenAlbumDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String withSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
