/*
 * Defines a toast whose view, text, duration, gravity with offsets, animation and priority are set
 * through setters that return the interface itself, so calls chain before show() or cancel().
 */
package com.talreren.za_toast.toast.toast_type.inter;

import android.view.Gravity;
import android.view.View;

public interface IToast {
    int TOAST_DEFAULT_GRAVITY = Gravity.CENTER;

    void show();

    void cancel();

    IToast  setView(View view);

    View    getView();

    IToast  setDuration(int duration);

    int     getDuration();

    IToast  setGravity(int gravity);

    int     getGravity();

    IToast  setGravity(int gravity, int xOffset, int yOffset);

    IToast  setText(CharSequence text);

    CharSequence getText();

    IToast  setAnimation(int animation);

    int     getAnimation();

    int     getPriority();

    IToast  setPriority(int priority);
}
