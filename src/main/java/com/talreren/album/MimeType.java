package com.talreren.album;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Media types the picker can offer, each with its MIME name and file extensions.
 */
public enum MimeType {

    // images
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    HEIC("image/heic", "heic"),
    HEIF("image/heif", "heif"),

    // videos
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    THREEGPP2("video/3gpp2", "3g2", "3gpp2"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    TS("video/mp2ts", "ts"),
    AVI("video/avi", "avi");

    private final String mMimeTypeName;
    private final Set<String> mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(extensions)));
    }

    /**
     * The given types as a set, in declaration order.
     */
    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP, HEIC, HEIF);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI);
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isGif(String mimeType) {
        return GIF.mMimeTypeName.equals(mimeType);
    }

    /**
     * The MIME name, e.g. "image/jpeg".
     */
    @Override
    public String toString() {
        return mMimeTypeName;
    }

    /**
     * Whether the content at uri is of this type: by the type the resolver reports, or, when it
     * reports none, by the extension of the uri's path.
     */
    public boolean checkType(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return false;
        }
        String type = null;
        if (resolver != null) {
            try {
                type = resolver.getType(uri);
            } catch (Exception ignore) {
            }
        }
        if (!TextUtils.isEmpty(type)) {
            if (mMimeTypeName.equalsIgnoreCase(type)) {
                return true;
            }
            // a type with the same extension, e.g. "image/jpg" for JPEG
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            return ext != null && mExtensions.contains(ext.toLowerCase(Locale.ROOT));
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        return dot >= 0 && mExtensions.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
