package com.talreren.meet.message.ui.video.contract

import com.talreren.base.frame.view.BaseView
import com.talreren.meet.message.ui.video.entity.VideoJoinEntity

/**
 * Holds the model, view and presenter roles for the video status screen. IModel declares no
 * members.
 */
class IVideoStatusContract {

    interface IModel {

    }

    interface IView : BaseView {
        /**
         * 响应邀请成功
         * @param isAccept true 同意  false 拒绝
         */
        fun inviteRespondSuccess(isAccept: Boolean)

        /**
         * 加入房间
         */
        fun videoJoinSuccess(videoJoinEntity: VideoJoinEntity)
    }

    /**
     * Requests whose outcomes reach the view through the matching IView success callbacks.
     */
    interface IPresenter {
        /**
         * 响应邀请
         * @param isAccept true 同意  false 拒绝
         */
        fun inviteRespond(objectId: Long, isAccept: Boolean)

        /**
         * 加入房间
         * @param hostId
         */
        fun videoJoin(hostId: Long, guestId: Long)

    }
}
