/*
 * Groups the login screen's callbacks for a sent message code, login success or error code, and
 * the fetched about-us entity.
 */
package com.talreren.login.view;

import com.talreren.base.frame.view.ILoadingView;
import com.talreren.business.mine.entity.AboutUsEntity;

public interface LoginView {

    interface UserLoginView extends ILoadingView {

        void sendMessageCodeSuccess();

        void loginErrorCode(String errorCode, String errorMsg);

        void loginSuc();

        void getAboutUrlSuccess(AboutUsEntity aboutUs);
    }

    
}
