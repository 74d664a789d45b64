/*
 * Sets up the image-loading facade with a Glide-backed strategy, as a startup task that is flagged
 * to be waited for.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.application.BaseApplication
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.integration.glide.GlideImageLoaderStrategy
import com.talreren.lib.image.loader.utils.LogUtil

/**
 * 设置图片加载框架
 */
class InitImageLoader : Task() {
    override fun run() {
        // The image library's debug logging follows the application's debug flag and is set before
        // init.
        LogUtil.setEnableDebug(BaseApplication.getInstance().isDebug)
        ZAImageLoader.init(mContext, GlideImageLoaderStrategy())
    }

    override fun needWait() = true
}
