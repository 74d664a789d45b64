package com.talreren.meet.main.Contract;

import com.talreren.base.frame.view.BaseView;
import com.talreren.meet.main.MsgCountEntity;

/**
 * Contract of the home screen (MainActivity) and its presenter.
 */
public interface IMainContract {

    interface IView extends BaseView {
        /**
         * The footer tabs' status data arrived; called on business success only.
         */
        void getFootTabStatusInfoSuc(MsgCountEntity msgCountEntity);
    }

    interface IPresenter {
        /**
         * Asks the server for the footer tabs' status data (the unread message count).
         */
        void getFootTabStatusInfo();

        /**
         * Reports the location (may be null) and the Getui client id of this member.
         */
        void reportMemberAction(String longitude, String latitude, String getuiCid);
    }
}
