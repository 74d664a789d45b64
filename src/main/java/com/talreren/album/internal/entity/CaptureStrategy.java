package com.talreren.album.internal.entity;

/**
 * Where a camera capture is saved and which FileProvider authority shares it with the camera app.
 */
public class CaptureStrategy {

    /** true: the public Pictures directory; false: the app's own external Pictures directory */
    public final boolean isPublic;
    /** authority of the app's FileProvider (declared in the manifest) */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
