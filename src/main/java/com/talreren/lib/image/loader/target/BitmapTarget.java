package com.talreren.lib.image.loader.target;

/**
 * A SimpleBitmapTarget that is also told when the load fails.
 */
public abstract class BitmapTarget extends SimpleBitmapTarget {

    public void onLoadFailed(Exception e) {
    }
}
