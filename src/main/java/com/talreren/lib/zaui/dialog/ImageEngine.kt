package com.talreren.lib.zaui.dialog

import android.content.Context
import android.widget.ImageView

/**
 * Description ：ImageEngine for load image
 */
interface ImageEngine
{
    // Loads the image at url into imageView.
    fun onDisplayImage(context: Context, imageView: ImageView, url: String?)
}
