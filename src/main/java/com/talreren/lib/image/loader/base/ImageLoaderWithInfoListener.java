package com.talreren.lib.image.loader.base;

/**
 * Hears whether an image load finished, with the loaded image's size.
 */
public interface ImageLoaderWithInfoListener {

    void onLoadingSuccess(ImageInfo imageInfo);

    void onLoadingFailed(Exception e);

    class ImageInfo {
        public final int width;
        public final int height;

        public ImageInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
