/*
 * Shows a video dating card for a chat with one user and sends its taps either to a
 * VideoStatusPresenter or to a listener supplied by the host screen. The layout is inflated and
 * the presenter created once, in init. setVideoStatus must be called before any tap is handled: it
 * stores the listener, picks one of three display states from the dating info, restyles the card
 * for that state and wires the card and its accept and cancel buttons. Presenter results come back
 * through the IView overrides, which either pass them to the listener or hide the card.
 */
package com.talreren.meet.message.ui.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.ViewsUtil
import com.talreren.business.account.AccountManager
import com.talreren.business.utils.LivePermissionUtil
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.video.contract.IVideoStatusContract
import com.talreren.meet.message.ui.video.entity.VideoChatInfoEntity
import com.talreren.meet.message.ui.video.entity.VideoJoinEntity
import com.talreren.meet.message.ui.video.presenter.VideoStatusPresenter

/**
 * 视频聊天状态view.
 */
class VideoChatStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IVideoStatusContract.IView {
    /**
     * Assigned in init right after inflation and never reassigned, so it is set before
     * setVideoStatus can use it.
     */
    private lateinit var mPresenter: IVideoStatusContract.IPresenter

    init {
        LayoutInflater.from(context).inflate(R.layout.message_video_status_common_layout, this, true)
        mPresenter = VideoStatusPresenter(this)
    }


    /** 监听事件 */
    private var mListener: OnVideoStatusListener? = null

    /**
     * 设置视频聊天状态view
     *
     * @param userId 用户ID
     */
    fun setVideoStatus(
        userId: Long,
        videoInfo: VideoChatInfoEntity,
        listener: OnVideoStatusListener?
    ) {
        // This is replaced on every call, and the IView overrides read it when a result arrives,
        // so a later call redirects pending results to the newer listener.
        mListener = listener
        // The card is made visible again here because a declined invite hides it in
        // inviteRespondSuccess.
        visibility = VISIBLE

        // getStatus force-unwraps datingInfo, so a videoInfo with null datingInfo throws here,
        // before any text is set or any click is wired.
        prepareView(getStatus(userId, videoInfo))

        findViewById<TextView>(R.id.video_title_tv).text = videoInfo.datingInfo!!.showInfo
        findViewById<TextView>(R.id.video_time_tv).text = videoInfo.datingInfo!!.showTime

        // The click handlers capture the userId and videoInfo of this call, so they act on the
        // data from the latest call that wired them.
        ViewsUtil.preventRepeatedClicks(
            findViewById<View>(R.id.video_status_root_layout),
            object : OnClickListener {
                override fun onClick(v: View) {
                    val liveVideoPermissionCallback = object : LivePermissionUtil.LiveVideoPermissionCallback() {
                        override fun onGrant(context: Context) {
                            // An ongoing meeting is re-entered with its stored token, and an
                            // agreed meeting that has not started asks the presenter to join. In
                            // any other state, a grant does nothing.
                            if (videoInfo.datingInfo!!.isMeeting()) {
                                mListener?.gotoVideoChatAgain(videoInfo.datingInfo!!.token!!)
                            } else if (videoInfo.datingInfo!!.hasAgree()) {
                                var hostId: Long
                                var guestId: Long
                                // Roles are set relative to the logged-in member. If the other
                                // user is the guest, the member is the host; otherwise the other
                                // user hosts. For example, userId 42 with guestId 42 and own
                                // memberID 7 gives hostId 7 and guestId 42.
                                if (videoInfo.datingInfo!!.guestId == userId) {
                                    hostId = AccountManager.getInstance().memberID
                                    guestId = userId
                                } else {
                                    hostId = userId
                                    guestId = AccountManager.getInstance().memberID
                                }
                                mPresenter.videoJoin(hostId, guestId)
                            }
                        }
                    }
                    // Joining or re-entering runs from onGrant inside this permission check, not
                    // directly from the click.
                    LivePermissionUtil.checkCameraAudioPermission(
                        context,
                        liveVideoPermissionCallback,
                        false
                    )
                }
            })
        ViewsUtil.preventRepeatedClicks(
            findViewById<View>(R.id.video_accept_btn),
            object : OnClickListener {
                override fun onClick(v: View) {
                    // Accept and cancel both call inviteRespond with the same userId. They differ
                    // only in the boolean passed and in extInt3, which is 1 for accept and 0 for
                    // cancel in the cached report.
                    mPresenter.inviteRespond(userId, true)
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(6)
                        .setExtInt3(1)
                        .cacheData()
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<View>(R.id.video_cancel_btn),
            object : OnClickListener {
                override fun onClick(v: View) {
                    mPresenter.inviteRespond(userId, false)
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(6)
                        .setExtInt3(0)
                        .cacheData()
                }
            }
        )
    }

    /**
     * 获取 状态
     */
    private fun getStatus(userId: Long, videoInfo: VideoChatInfoEntity): Int {
        // The checks run in order. afterDatingTime wins over the rest. Next, an invite not yet
        // agreed, where the other user is the host, shows the buttons. Anything else shows plain
        // info. For example, afterDatingTime false, hostId equal to userId and not agreed gives
        // SHOW_INVITE_BUTTON.
        return if (videoInfo.datingInfo!!.afterDatingTime) {
            SHOW_MEETING_TIME
        } else if (userId == videoInfo.datingInfo!!.hostId && !videoInfo.datingInfo!!.hasAgree()) {
            SHOW_INVITE_BUTTON
        } else {
            SHOW_MEETING_INFO
        }
    }

    /**
     * 准备展示view.
     */
    private fun prepareView(status: Int) {
        // Each of the three states sets the same six views, so a reused card keeps no styling from
        // an earlier state. A status outside the three leaves the views untouched.
        if (status == SHOW_MEETING_INFO) {
            findViewById<ImageView>(R.id.meeting_time_icon_view).visibility = GONE
            findViewById<ImageView>(R.id.arrow_view).visibility = GONE

            findViewById<TextView>(R.id.video_title_tv).setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.color_222222,
                    context.theme
                )
            )
            findViewById<TextView>(R.id.video_time_tv).setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.color_222222,
                    context.theme
                )
            )
            findViewById<LinearLayout>(R.id.bottom_button_layout).visibility = GONE
            findViewById<ConstraintLayout>(R.id.video_status_root_layout)
                .setBackgroundResource(R.drawable.bg_video_tips_white_shape)
        } else if (status == SHOW_INVITE_BUTTON) {
            findViewById<ImageView>(R.id.meeting_time_icon_view).visibility = GONE
            findViewById<ImageView>(R.id.arrow_view).visibility = GONE

            findViewById<TextView>(R.id.video_title_tv).setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.color_222222,
                    context.theme
                )
            )
            // Only the invite state greys the time text while the title stays dark.
            findViewById<TextView>(R.id.video_time_tv).setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.color_6b6b6b,
                    context.theme
                )
            )
            // The accept and cancel buttons are shown only in the invite state.
            findViewById<LinearLayout>(R.id.bottom_button_layout).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.video_status_root_layout)
                .setBackgroundResource(R.drawable.bg_video_tips_white_shape)
        } else if (status == SHOW_MEETING_TIME) {
            // Only the time state shows the icon and arrow and uses orange text on the orange
            // background.
            findViewById<ImageView>(R.id.meeting_time_icon_view).visibility = VISIBLE
            findViewById<ImageView>(R.id.arrow_view).visibility = VISIBLE

            findViewById<TextView>(R.id.video_title_tv).setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.color_ff8000,
                    context.theme
                )
            )
            findViewById<TextView>(R.id.video_time_tv).setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.color_ff8000,
                    context.theme
                )
            )
            findViewById<LinearLayout>(R.id.bottom_button_layout).visibility = GONE
            findViewById<ConstraintLayout>(R.id.video_status_root_layout)
                .setBackgroundResource(R.drawable.bg_video_tips_orange_shape)
        }
    }

    /**
     * Accepting leaves the card shown and defers to the listener. Declining only hides the card,
     * which the next setVideoStatus call shows again.
     */
    override fun inviteRespondSuccess(isAccept: Boolean) {
        if (isAccept) {
            mListener?.onAcceptInvite()
        } else {
            visibility = GONE
        }
    }

    override fun showNetErrorView() {

    }

    override fun videoJoinSuccess(videoJoinEntity: VideoJoinEntity) {
        // The join result is passed straight on. Nothing happens if no listener has been set.
        mListener?.gotoVideoChat(videoJoinEntity)
    }

    interface OnVideoStatusListener {
        /**
         * 进入视频聊天
         */
        fun gotoVideoChat(videoJoinEntity: VideoJoinEntity)

        /**
         * 重新进入视频聊天
         */
        fun gotoVideoChatAgain(token: String)

        /**
         * 接受视频邀请
         */
        fun onAcceptInvite()
    }

    /**
     * A lifecycle provider is returned only when the hosting context is a BaseActivity, and the
     * cast relies on BaseActivity being a LifecycleProvider. Any other context gives null.
     */
    override fun getLifecycleProvider(): LifecycleProvider<*>? {
        if (context is BaseActivity) {
            return context as LifecycleProvider<*>
        }
        return null
    }

    /**
     * These three distinct codes are returned by getStatus and compared in prepareView; only their
     * being different matters to that code.
     */
    companion object {
        /** 显示邀请按钮 */
        private const val SHOW_INVITE_BUTTON = 0x02
        /** 显示见面信息 */
        private const val SHOW_MEETING_INFO = 0x01
        /** 显示见面时间 */
        private const val SHOW_MEETING_TIME = 0x03
    }
}
