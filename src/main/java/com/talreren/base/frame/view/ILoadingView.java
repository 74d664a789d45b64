package com.talreren.base.frame.view;

/**
 * A view that can show and hide a blocking loading indicator while its presenter works.
 */
public interface ILoadingView extends BaseView {

    void showLoading();

    void hideLoading();
}
