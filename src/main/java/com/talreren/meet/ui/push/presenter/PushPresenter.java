package com.talreren.meet.ui.push.presenter;

import com.talreren.business.push.PushDataEntity;

/**
 * Decides how a push notification is posted.
 */
public class PushPresenter {

    /**
     * A push that is delivered as it arrives (and broadcast in the app) rings; one posted again
     * without a broadcast is silent.
     */
    public boolean isSound(PushDataEntity pushDataEntity, boolean sendBroadcast) {
        return sendBroadcast;
    }
}
