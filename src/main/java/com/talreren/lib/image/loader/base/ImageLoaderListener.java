/*
 * Reports a load's outcome: a failure with its exception, or success without data.
 */
package com.talreren.lib.image.loader.base;

/**
 * 描述：图片加载监听器
 */
public interface ImageLoaderListener {

    void onLoadingFailed(Exception e);

    void onLoadingSuccess();

}
