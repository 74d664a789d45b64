package com.talreren.base.frame.view;

/**
 * A view that presenters can ask to show a short message.
 */
public interface IToastView {

    void showToast(String message);
}
