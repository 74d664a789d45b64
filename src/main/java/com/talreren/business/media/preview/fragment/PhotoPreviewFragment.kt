/*
 * Shows one photo full screen from a MediaInfo passed in the fragment's arguments, and closes the
 * host activity when the image is tapped. getInstance stores the MediaInfo, initVariable reads it
 * back, and initViewAndData builds the view from it. The lazy URL fields read mediaInfo, so
 * initVariable must run before them. An http or https photo is given to LongPhotoView with a
 * 120-size variant as well as the full URL; any other photo gets only the full URL, wrapped as a
 * file Uri.
 */
package com.talreren.business.media.preview.fragment

import android.net.Uri
import android.os.Bundle

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.talreren.business.R
import com.talreren.business.media.preview.entity.MediaInfo
import com.talreren.business.widget.longpic.LongPhotoView
import com.talreren.common.base.BasicFragment
import com.talreren.common.utils.PhotoUrlUtils
import com.talreren.log.LogUtils

class PhotoPreviewFragment : BasicFragment() {

    companion object {
        const val HTTP_SCHEME = "http"
        const val HTTPS_SCHEME = "https"
        const val LOCAL_FILE_SCHEME = "file"
        const val PIC_SMALL_WIDTH_HEIGHT = 120

        /**
         * The "media_info" key written here must match the key that initVariable reads.
         */
        fun getInstance(mediaInfo: MediaInfo): PhotoPreviewFragment {
            val photoPreviewFragment = PhotoPreviewFragment()
            val bundle = Bundle()
            bundle.putSerializable("media_info", mediaInfo)
            photoPreviewFragment.arguments = bundle
            return photoPreviewFragment
        }
    }

    private val TAG = "PhotoPreviewFragment"

    private lateinit var mediaInfo: MediaInfo

    private val lowReqUrl: String by lazy {
        getRealUrl(mediaInfo.photoURL, PIC_SMALL_WIDTH_HEIGHT)
    }

    private val photoUrl: String by lazy {
        mediaInfo.photoURL
    }


    override fun getLayout(): Int = R.layout.fragment_photo_preview

    override fun initVariable(savedInstanceState: Bundle?) {
        // Throws if the arguments or the key are missing; the lazy URL fields below depend on this
        // assignment.
        mediaInfo = arguments!!.getSerializable("media_info") as MediaInfo
    }

    override fun initViewAndData() {
        LogUtils.d(TAG, "lowReqUrl=$lowReqUrl,photoUrl=$photoUrl")

        if (isNetworkUri(Uri.parse(photoUrl))) {
            view!!.findViewById<LongPhotoView>(R.id.photoDraweeView).setImage(
                lowReqUrl.buildUri(),
                photoUrl.buildUri(),
                mediaInfo.defaultDrawableRes
            )
        } else {
            view!!.findViewById<LongPhotoView>(R.id.photoDraweeView).setImage(
                null,
                photoUrl.buildUri(),
                mediaInfo.defaultDrawableRes
            )
        }

        // 点击关闭页面
        view!!.findViewById<LongPhotoView>(R.id.photoDraweeView)
            .findViewById<SubsamplingScaleImageView>(R.id.longPicView).setOnClickListener {
                // activity is null once the fragment is detached, so a late click does nothing.
                activity?.finish()
            }

    }

    private fun isNetworkUri(uri: Uri?): Boolean {
        val scheme = uri?.scheme
        // A null Uri or a Uri with no scheme gives false.
        return HTTP_SCHEME == scheme || HTTPS_SCHEME == scheme
    }

    private fun getRealUrl(url: String, widthHeight: Int): String {
        // This is only a prefix check, so https also matches; "/sdcard/a.jpg" comes back
        // unchanged.
        if (url.startsWith(HTTP_SCHEME)) {
            return PhotoUrlUtils.formatLimitNoCrop(url, widthHeight)
        }
        return url
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d(TAG, "[onDestroyView]")
    }

    private fun String.buildUri(): Uri {
        var uri = Uri.parse(this)
        // A plain path such as "/sdcard/a.jpg" has no scheme, so it is rebuilt as a file-scheme
        // Uri with the whole string as its path.
        if (!isNetworkUri(uri)) {
            uri = Uri.Builder().scheme(LOCAL_FILE_SCHEME).path(this).build()
        }
        return uri
    }

}
