/*
 * Drives the photo step of registration as three states: no photo yet, one photo uploaded, and a
 * grid of up to six photos. Upload results arrive as a local broadcast, which the companion
 * receiver passes to onPhotoUploadSuccess, and preloaded photos arrive through onGetPhotoSuccess.
 * Both update mPhotoList and currentStep, then call updatePhotoView to swap which layout is
 * visible. The continue button acts on currentStep: from the one-photo state it hands the first
 * photo id to mCommitListener, and from the grid state it leaves for the welcome screen. init must
 * create the receiver before it is registered, and onDestroy unregisters it with the same context.
 */
package com.talreren.register.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ViewsUtil
import com.talreren.business.media.upload.UploadMediaView
import com.talreren.common.media_manager.entity.UploadPhotoEntity
import com.talreren.common.media_manager.entity.UploadPhotoEntity.PhotoEntity
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.meet.login.R
import com.talreren.register.WelComeActivity

class RegisterStepPhotoUploadFragment : BaseFragment(), IResultListenerView {
    companion object {
        /**
         * 上传单张相片
         */
        const val UPLOAD_ONE_PHOTO = 0

        /**
         * 上传单张相片成功
         */
        const val UPLOAD_ONE_PHOTO_SUCCESS = 1

        /**
         * 上传多张照片
         */
        const val UPLOAD_MANY_PHOTOS = 2

        /**
         * 最多6张
         */
        const val MAX_PHOTO_COUNT = 6
    }

    /**
     * Created in init and set back to null in onDestroy; registration dereferences it, so it must
     * exist first.
     */
    private var receiver: RegisterStepPhotoUploadFragmentBroadcastReceiver? = null
    /**
     * The activity used for registration, kept so unregistering goes to the same
     * LocalBroadcastManager; stays null when registration was skipped.
     */
    private var receiverContext: Context? = null
    /**
     * Always one of the three step constants; it decides the visible layout and what the continue
     * button does.
     */
    private var currentStep = UPLOAD_ONE_PHOTO

    /**
     * Held by the fragment rather than the view, so it survives view recreation and initViewData
     * can rebuild the screen from it.
     */
    private val mPhotoList: ArrayList<PhotoEntity> by lazy {
        ArrayList<PhotoEntity>()
    }
    /**
     * Grid slot views in slot order. A photo's index is used directly as a position here, so
     * indexes must fall in 0 until MAX_PHOTO_COUNT.
     */
    private val imageViewList: ArrayList<ImageView> by lazy {
        ArrayList<ImageView>()
    }
    private val mUploadMediaView by lazy { UploadMediaView(this) }
    var mCommitListener: CommitListener? = null
    private var onActivityResultListener: IResultListenerView.OnActivityResultListener? = null

    /**
     * Handles the "upload_img_result" entity from the broadcast. A single photo on the first step
     * is appended and moves to the one-photo state. Two or more photos switch to the grid and
     * replace the whole list. Empty or missing photos leave the state unchanged.
     */
    fun onPhotoUploadSuccess(bundle: Bundle?) {
        LoadingManager.hideLoading(context)
        bundle?.apply {
            (getSerializable("upload_img_result") as UploadPhotoEntity).also { entity ->
                val photos = entity.photos
                if (photos != null && photos.size > 0) {
                    if (currentStep == UPLOAD_ONE_PHOTO && photos.size == 1) {
                        currentStep = UPLOAD_ONE_PHOTO_SUCCESS
                        mPhotoList.addAll(photos)
                        updatePhotoView(currentStep)
                    } else {
                        if (photos.size > 1) {
                            currentStep = UPLOAD_MANY_PHOTOS
                            // updatePhotoView runs first so the grid slots exist before the loop
                            // below indexes imageViewList.
                            updatePhotoView(currentStep)
                            mPhotoList.clear()
                            mPhotoList.addAll(photos)
                            for (photo in photos) {
                                ImageLoaderUtil.loadCommonRoundListImage(
                                    imageViewList[photo.index.toInt()],
                                    photo.photoUrl,
                                    12
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the list outright. One photo while still on the first step shows the single-photo
     * state. Any other non-empty list, including one photo once past the first step, shows the
     * grid and loads each photo into its slot. An empty list clears mPhotoList but keeps the
     * current state and views.
     */
    fun onGetPhotoSuccess(photos: java.util.ArrayList<PhotoEntity>) {
        mPhotoList.clear()
        mPhotoList.addAll(photos)
        if (photos.size == 1 && currentStep == UPLOAD_ONE_PHOTO) {
            currentStep = UPLOAD_ONE_PHOTO_SUCCESS
            updatePhotoView(currentStep)
        } else if (photos.size >= 1) {
            currentStep = UPLOAD_MANY_PHOTOS
            updatePhotoView(currentStep)
            for (photo in mPhotoList) {
                ImageLoaderUtil.loadCommonRoundListImage(
                    imageViewList[photo.index.toInt()],
                    photo.photoUrl,
                    12
                )
            }
        }
    }

    /**
     * Moves from the single photo to the grid so more photos can be added; the grid slots are
     * created here on first use.
     */
    fun onAvatarUploadSuccess() {
        currentStep = UPLOAD_MANY_PHOTOS
        updatePhotoView(currentStep)
    }

    fun onAvatarUploadFail() {
    }

    /**
     * The receiver must exist before registering, since registration dereferences it with !!.
     */
    override fun init() {
        receiver = RegisterStepPhotoUploadFragmentBroadcastReceiver(this)
        _register_RegisterStepPhotoUploadFragment(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_register_step_photo_upload
    }

    override fun findViews() {
    }

    /**
     * Picks the state from photos kept across view recreation. None gives the first step and
     * exactly one gives the single-photo state. More than one keeps the current step.
     */
    override fun initViewData() {
        if (CollectionUtils.isEmpty(mPhotoList)) {
            currentStep = UPLOAD_ONE_PHOTO
        } else {
            if (mPhotoList.size == 1) {
                currentStep = UPLOAD_ONE_PHOTO_SUCCESS
            }
        }
        updatePhotoView(currentStep)
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(requireView().findViewById<FrameLayout>(R.id.add_photo_layout)) {
            // Opens the media popup with the same arguments the empty grid slots use.
            mUploadMediaView.showAvatarPopup(1, false, true, 1)
        }
        ViewsUtil.preventRepeatedClicks(requireView().findViewById<Button>(R.id.btn_continue)) {
            // On the first step the button is disabled and this branch does nothing. In the
            // single-photo state, the size check skips the commit when no photo is held.
            when (currentStep) {
                UPLOAD_ONE_PHOTO -> {}
                UPLOAD_ONE_PHOTO_SUCCESS -> {
                    if (mPhotoList.size > 0) {
                        showSetPhotoShowStatisticsPoint()
                        mCommitListener?.onCommitPhoto(mPhotoList[0].id)
                    }
                }
                UPLOAD_MANY_PHOTOS -> {
                    goToWelComeActivity()
                }
            }
        }
    }

    private fun showSetPhotoShowStatisticsPoint() {
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_reg_register")
            .setAccessPoint(28)
            .cacheData()
    }

    private fun goToWelComeActivity() {
        // Caches access point 30 before leaving. The other states cache 24, 28 and 29 under the
        // same resource key.
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_reg_register")
            .setAccessPoint(30)
            .cacheData()
        finish()
        WelComeActivity.start(requireActivity())
    }

    /**
     * Shows exactly one of the three photo areas per state, sets the titles and the continue
     * button, and caches a statistics report for the state. The single-photo branch reads
     * mPhotoList[0], so it needs at least one photo.
     */
    private fun updatePhotoView(step: Int) {
        when (step) {
            UPLOAD_ONE_PHOTO -> {
                requireView().findViewById<Button>(R.id.btn_continue).isEnabled = false
                requireView().findViewById<FrameLayout>(R.id.add_photo_layout).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.one_photo_layout).visibility = View.GONE
                requireView().findViewById<GridLayout>(R.id.add_many_photo_layout).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_photo_set_title).text = getString(R.string.set_photo_title_text)
                requireView().findViewById<TextView>(R.id.tv_set_photo_des).text = getString(R.string.set_photo_des)

                UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register").setAccessPoint(24).cacheData()
            }
            UPLOAD_ONE_PHOTO_SUCCESS -> {
                requireView().findViewById<FrameLayout>(R.id.add_photo_layout).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.one_photo_layout).visibility = View.VISIBLE
                requireView().findViewById<GridLayout>(R.id.add_many_photo_layout).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btn_continue).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_photo_set_title).text = getString(R.string.set_photo_title_text)
                requireView().findViewById<TextView>(R.id.tv_set_photo_des).text = getString(R.string.set_photo_des)
                ImageLoaderUtil.loadCommonRoundListImage(requireView().findViewById(R.id.one_photo_layout), mPhotoList[0].photoUrl, 12)
            }
            UPLOAD_MANY_PHOTOS -> {
                requireView().findViewById<Button>(R.id.btn_continue).isEnabled = true
                requireView().findViewById<FrameLayout>(R.id.add_photo_layout).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.one_photo_layout).visibility = View.GONE
                requireView().findViewById<GridLayout>(R.id.add_many_photo_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_photo_set_title).text = getString(R.string.set_many_photo_title_text)
                requireView().findViewById<TextView>(R.id.tv_set_photo_des).text = getString(
                        R.string.set_many_photo_des)
                // The photo slots are created once per view; later calls on the same view reuse them
                val slotsFromOldView = imageViewList.isNotEmpty() &&
                    imageViewList[0].parent !== requireView().findViewById<GridLayout>(R.id.add_many_photo_layout)
                // After the view is recreated, the kept slots belong to the old grid. They are
                // dropped and rebuilt, and the photos are reloaded into the new, blank slots.
                if (slotsFromOldView) {
                    imageViewList.clear()
                }
                if (imageViewList.isEmpty()) {
                    // Inflates MAX_PHOTO_COUNT slots, tagged 1 to 6 so that a tag can be compared
                    // with the photo count.
                    for (i in 1..MAX_PHOTO_COUNT) {
                        val iv_photo: ImageView = LayoutInflater.from(context).inflate(
                            R.layout.iv_photo_image_view,
                            requireView().findViewById(R.id.add_many_photo_layout),
                            false
                        ) as ImageView
                        iv_photo.tag = i
                        ViewsUtil.preventRepeatedClicks(iv_photo) {
                            // Only an empty slot opens the picker. With 2 photos, tapping slot 3
                            // (tag 3 > 2) opens it, while slots 1 and 2 do nothing; at 6 photos no
                            // slot responds.
                            if (iv_photo.tag as Int > mPhotoList.size && mPhotoList.size < MAX_PHOTO_COUNT) {
                                mUploadMediaView.showAvatarPopup(1, false, true, 1)
                            }
                        }
                        imageViewList.add(iv_photo)
                        requireView().findViewById<GridLayout>(R.id.add_many_photo_layout).addView(iv_photo)
                    }
                }
                if (slotsFromOldView) {
                    for (photo in mPhotoList) {
                        ImageLoaderUtil.loadCommonRoundListImage(
                            imageViewList[photo.index.toInt()],
                            photo.photoUrl,
                            12
                        )
                    }
                }
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register").setAccessPoint(29).cacheData()
            }
        }
    }

    interface CommitListener {
        /**
         * 提交照片
         */
        fun onCommitPhoto(picId: String)
    }

    override fun setOnActivityResultListener(listener: IResultListenerView.OnActivityResultListener?) {
        onActivityResultListener = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the listener set through setOnActivityResultListener, if one is
        // set.
        onActivityResultListener?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        _unregister_RegisterStepPhotoUploadFragment(this)
    }

    /**
     * Listens for "upload_img_2_server_result" on the activity's LocalBroadcastManager; with no
     * activity attached, nothing is registered.
     */
    private fun _register_RegisterStepPhotoUploadFragment(fragment: Fragment) {
        receiverContext = fragment.activity
        val context = receiverContext ?: return
        val filter = IntentFilter()
        filter.addAction("upload_img_2_server_result")
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(receiver!!, filter)
    }

    private fun _unregister_RegisterStepPhotoUploadFragment(unregisterHost: Any?) {
        val context = receiverContext
        if (context != null) {
            // Unregisters only when a context was stored at registration, then drops the receiver.
            receiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        }
        receiver = null
    }
}
