/*
 * Shows one recommended profile card in a bottom-sheet dialog and lets the user act on it (like,
 * dislike, edit own profile, remove or restart a match), choosing the controls from `source`. The
 * caller invokes setObjectId after the views are found; it sets the bottom controls, waits for the
 * card's first layout to load the profile, and keeps a loading overlay up until the card finishes.
 * Card callbacks and button clicks go to ProfileDialogPresenter, whose results come back through
 * operaSuccess, removeRelationSuc and restartRelationSuc. A local broadcast receiver, registered
 * in init and unregistered on detach, closes the dialog when the shown match is removed elsewhere.
 */
package com.talreren.recommend.dialog

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.utils.TextUtils
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.business.account.AccountManager
import com.talreren.business.constants.PageSource
import com.talreren.business.media.preview.MediaPreviewActivity
import com.talreren.business.media.preview.entity.MediaInfo
import com.talreren.business.media.preview.entity.ViewConfig
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.business.widget.LoadingView
import com.talreren.common.application.BaseApplication
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.widget.BaseBottomDialog
import com.talreren.gradle.plugin.instrument.ShadowDialog
import com.talreren.recommend.R
import com.talreren.recommend.contract.IProfileDialogContract
import com.talreren.recommend.entity.RecommendEntity
import com.talreren.recommend.presenter.ProfileDialogPresenter
import com.talreren.recommend.view.RecommendItemView
import kotlinx.android.synthetic.main.dialog_profile_layout.*
import kotlinx.android.synthetic.main.item_recommend_card_layout.recommend_bottom_layout

/**
 * 推荐页上滑详情弹窗
 */
class ProfileDialog(context: Context?, var source: Int) :
    BaseBottomDialog(context, R.style.CustomBottomSheetDialogTheme),
    IProfileDialogContract.IView {

    /**
     * Created on first use; the presenter gets this dialog as its view and reports results back
     * through the IView callbacks below.
     */
    private val mPresenter by lazy { ProfileDialogPresenter(this) }
    /**
     * Assigned in findViews, so setObjectId and initViewData must run after it or the lateinit
     * access throws.
     */
    private lateinit var mRecommendView: RecommendItemView
    /**
     * Id of the shown profile, used for like and dislike buttons, statistics, outgoing broadcasts
     * and matching incoming removals.
     */
    private var objectId: Long = 0L
    /**
     * Identifies the match passed to removeRelation and restartRelation.
     */
    private var relationId: Long = 0L
    /**
     * Only the value 0 is acted on: it turns the rematch button into an enabled orange button.
     */
    private var restart = 0
    /**
     * Stays null until the card reports a loaded profile; the like and dislike buttons ignore taps
     * until then.
     */
    private var mRecommendEntity: RecommendEntity? = null
    /**
     * Kept so unregistering uses the same context as registering.
     */
    private var mReceiverContext: Context? = null
    private var mReceiver: ProfileDialogReceiver? = null
    override fun getLayoutResId(): Int {
        return R.layout.dialog_profile_layout
    }

    /**
     * Must be called after findViews. Sets ids, lays out the controls, starts the profile request
     * and shows the loading overlay.
     */
    fun setObjectId(objectId: Long, relationId: Long, restart: Int) {
        this.objectId = objectId
        this.relationId = relationId
        this.restart = restart
        // Runs again in onProfileGetSuccess, after the card hides its own bottom buttons.
        changeBottomButton()
        requestProfile(objectId)
        if (restart == 0) {
            rematch_btn.setBackgroundResource(R.drawable.bg_shape_orange)
            rematch_btn.text = "重新配对"
            rematch_btn.isEnabled = true
        }
        // Removed only when the card calls onItemViewLoadingFinish.
        LoadingView.showLoading(dialog_recommend_item_view, null, 0)

        // ExtInt3 comes from isTimeOut, e.g. source 3 reports 0 and source 1 reports 1.
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_mail_message")
            .setAccessPoint(4)
            .setExtInt1(AccountManager.getInstance().gender)
            .setExtInt2(source)
            .setExtInt3(isTimeOut())
            .setExtString1(objectId.toString())
            .cacheData()
    }

    /**
     * Source groups: -3, 0 and 3 show the single bottom button and invalid-match text; -2, 1, 2, 4
     * and 5 only set the remove-and-report text; -1 shows the like layout; -4 shows the edit
     * button. Any other source, e.g. 6, changes nothing.
     */
    internal fun changeBottomButton() {
        when (source) {
            -3, 0, 3 -> {
                bottom_area.visibility = View.GONE
                bottom_btn.visibility = View.VISIBLE
                match_invalid__tv.visibility = View.VISIBLE
                recommend_bottom_layout.setBottomText("")
            }
            -2, 1, 2, 4, 5 -> recommend_bottom_layout.setBottomText(
                context.getString(R.string.remove_match_and_report)
            )
            -1 -> {
                bottom_area.visibility = View.GONE
                like_layout.visibility = View.VISIBLE
            }
            -4 -> {
                bottom_area.visibility = View.GONE
                edit_profile_btn.visibility = View.VISIBLE
                recommend_bottom_layout.setBottomText("")
            }
        }
    }

    /**
     * A null listener makes the like, dislike and hide-and-report notifications no-ops.
     */
    fun setListener(mListener: ProviderManager.OnProfileDialogListener?) {
        this.mListener = mListener
    }

    private var mListener: ProviderManager.OnProfileDialogListener? = null

    /**
     * Delays the request until the card's first global layout so it can pass the measured height.
     * Each call adds one listener.
     */
    private fun requestProfile(objectId: Long) {
        mRecommendView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener on its first callback means each call issues exactly one
                // request.
                mRecommendView.viewTreeObserver.removeOnGlobalLayoutListener(this) //防止多次回调
                mRecommendView.requestData(
                    objectId,
                    true,
                    mRecommendView.height,
                    false,
                    object : WrapOnCardItemListener() {
                        override fun onImageClick(url: String, entity: RecommendEntity) {
                            super.onImageClick(url, entity)
                            // An empty URL opens the preview with the default avatar drawable
                            // instead.
                            MediaPreviewActivity.start(
                                context, entity.objectId.toLong(),
                                if (TextUtils.isEmpty(url)) MediaInfo(
                                    url,
                                    R.drawable.icon_recommend_default_avatar
                                ) else MediaInfo(url),
                                ViewConfig(
                                    false
                                )
                            )
                        }

                        override fun onLikeClick(entity: RecommendEntity) {
                            super.onLikeClick(entity)
                            // Card clicks use the entity's own id, while the dialog buttons use
                            // the objectId field.
                            mPresenter.operaCardView(entity.objectId.toLong(), true, entity.superLike)
                        }

                        override fun onDisLikeClick(entity: RecommendEntity) {
                            super.onDisLikeClick(entity)
                            mPresenter.operaCardView(entity.objectId.toLong(), false, entity.superLike)
                        }

                        override fun onItemViewLoadingFinish() {
                            super.onItemViewLoadingFinish()
                            LoadingView.hideLoading(dialog_recommend_item_view)
                        }

                        override fun onProfileGetSuccess(uid: Long, entity: RecommendEntity) {
                            super.onProfileGetSuccess(uid, entity)
                            // Storing the entity enables the dialog's like and dislike buttons.
                            mRecommendEntity = entity
                            mRecommendView.setBottomButtonIsGone()
                            changeBottomButton()
                        }

                        override fun onHideAndReportClick(entity: RecommendEntity) {
                            super.onHideAndReportClick(entity)
                            mListener?.onHideAndReportClick(entity.objectId.toLong(), this@ProfileDialog)
                        }
                    })
            }
        })
    }

    /**
     * The local `context` shadows the property; the receiver must exist before registering, or
     * registration is skipped.
     */
    override fun init() {
        val context = context
        mReceiver = ProfileDialogReceiver(this)
        registerMatchReceiver(context)
    }

    /**
     * Unregistering here pairs with init; mReceiver is then null, so a later detach does nothing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterMatchReceiver()
    }

    private fun registerMatchReceiver(context: Context?) {
        mReceiverContext = context
        val receiver = mReceiver
        // With a null context the stored mReceiverContext is null too, so unregistering is also
        // skipped.
        if (context == null || receiver == null) {
            return
        }
        val filter = IntentFilter()
        filter.addAction("match_remove")
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
    }

    private fun unregisterMatchReceiver() {
        val context = mReceiverContext
        val receiver = mReceiver
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
        mReceiver = null
    }

    override fun findViews() {
        mRecommendView = find(R.id.dialog_recommend_item_view)
    }

    override fun initViewData() {
        mRecommendView.changeProfileStatus()
    }

    /**
     * Returns 0 for sources -3, 0 and 3, the same group that shows the single bottom button, and 1
     * for every other source.
     */
    private fun isTimeOut(): Int {
        return when(source) {
            -3, 0, 3 -> {
                0
            }
            else -> {
                1
            }
        }
    }

    override fun bindListener() {
        // A tap on the root view closes the dialog through ShadowDialog.
        ViewsUtil.preventRepeatedClicks(dialog_root_view) {
            ShadowDialog.dismiss(this)
        }

        ViewsUtil.preventRepeatedClicks(like_btn) {
            // Taps before the profile loads are ignored, since superLike is unknown until then.
            if(mRecommendEntity != null) {
                mPresenter.operaCardView(objectId, true, mRecommendEntity!!.superLike)
            }
        }

        ViewsUtil.preventRepeatedClicks(dislike_btn) {
            if(mRecommendEntity != null) {
                mPresenter.operaCardView(objectId, false, mRecommendEntity!!.superLike)
            }
        }

        ViewsUtil.preventRepeatedClicks(edit_profile_btn) {
            RouterManager.getARouter("/module_mine/MyProfileActivity")
                .withInt("source", 1) //跳转编辑参数
                .navigation()
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_me_me")
                .setAccessPoint(7)
                .cacheData()
        }

        ViewsUtil.preventRepeatedClicks(remove_btn) {
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_mail_message")
                .setAccessPoint(5)
                .setExtInt1(AccountManager.getInstance().gender)
                .setExtInt2(source)
                .setExtString1(objectId.toString())
                .cacheData()
            // The remove request always uses the time-out removal type.
            mPresenter.removeRelation(relationId, ProfileDialogPresenter.REMOVE_RELATION_TYPE_TIME_OUT)
        }

        ViewsUtil.preventRepeatedClicks(rematch_btn) {
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_mail_message")
                .setAccessPoint(6)
                .setExtInt1(AccountManager.getInstance().gender)
                .setExtInt2(source)
                .setExtString1(objectId.toString())
                .cacheData()

            // Non-VIP users get no restart request; the pay page opens with PageSource 9 instead.
            if (ProviderManager.isVip()) {
                mPresenter.restartRelation(relationId)
            } else {
                PageSource.setSource(9)
                RouterManager.getARouter("/apppay/PayVipActivity")
                    .navigation()
            }
        }
    }

    /**
     * The dialog itself is not dismissed here; the listener receives it along with the result.
     */
    override fun operaSuccess(uid: Long, like: Boolean, entity: RecommendMatchEntity) {
        if(like) {
            mListener?.onLikeSuccess(uid, this, entity)
        } else {
            mListener?.onDisLikeSuccess(uid, this)
        }
    }

    /**
     * Sends "remove_success" with object_id through the application context, then closes the
     * dialog.
     */
    override fun removeRelationSuc() {
        val context = BaseApplication.getContext()
        val bundle = Bundle()
        bundle.putLong("object_id", objectId)
        BroadcastUtil.sendBroadcast(context, bundle, "remove_success")
        dismiss()
    }

    /**
     * Same as removeRelationSuc but sends "restart_success".
     */
    override fun restartRelationSuc() {
        val context = BaseApplication.getContext()
        val bundle = Bundle()
        bundle.putLong("object_id", objectId)
        BroadcastUtil.sendBroadcast(context, bundle, "restart_success")
        dismiss()
    }

    /**
     * Network errors produce no UI change in this dialog.
     */
    override fun showNetErrorView() {}

    /**
     * A bundle without object_id reads as 0, which matches only while objectId is still its
     * initial 0.
     */
    fun onMatchRemove(bundle: Bundle) {
        if(bundle.getLong("object_id") == objectId) {
            ToastUtils.toast(context, R.string.match_is_removed_by_other)
            dismiss()
        }
    }

    /**
     * Returns no lifecycle provider.
     */
    override fun getLifecycleProvider(): LifecycleProvider<*>? = null
}
