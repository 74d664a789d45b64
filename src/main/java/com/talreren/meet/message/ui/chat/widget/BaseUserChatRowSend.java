/*
 * Base for sent message rows that adds send status to the shared row. updateView reads sendState:
 * while sending it posts, after DELAY_TIME, a looping pulse on the sending indicator, so sends
 * that finish quickly never show it. Once the message is sent or failed it drops the pending post
 * and the animation, and a failure also shows a retry icon and the error text. The main-thread
 * handler and isStopAnim link the delayed start to later cancels, and detaching from the window
 * clears both. handleTimeView also broadcasts the timestamp whenever it differs from the last one
 * sent for that message.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.meet.message.R;

public abstract class BaseUserChatRowSend extends BaseUserChatRowView {
    protected static final long DELAY_TIME = 2000;
    protected ImageView mStateIv;
    protected TextView mSendingPb;
    protected TextView mTvError;
    protected View mTvHaveRead;
    /**
     * Set by stopRotateAnimation and cleared when a sending state is bound; startAnimationScaleIn
     * checks it, so a start that runs after the message finished does nothing.
     */
    protected boolean isStopAnim = false;
    private ObjectAnimator mScaleAnimator;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseUserChatRowSend(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mStateIv = (ImageView) findViewById(R.id.iv_send_status);
        mSendingPb = (TextView) findViewById(R.id.tb_pb);
        mTvHaveRead = findViewById(R.id.tv_have_read);
        mTvError = (TextView) findViewById(R.id.tv_error_tips);
    }

    @Override
    protected void updateView() {
        super.updateView();

        // The default isInterceptShowHasRead returns true, so the read marker is left as the
        // layout sets it unless a subclass returns false.
        if (!isInterceptShowHasRead()) {
            if (mMessageEntity.isObjectHasRead()) {
                mTvHaveRead.setVisibility(View.VISIBLE);
            } else {
                mTvHaveRead.setVisibility(View.GONE);
            }
        }

        // sendState: 1 sending, 0 sent, otherwise failed
        if (mMessageEntity.sendState == 1) {
            // The flag is cleared after posting, but both run on the main thread, so it is false
            // before the post runs. Binding again while still sending queues another start, and
            // startAnimationScaleIn then cancels the earlier animator.
            mHandler.postDelayed(this::startAnimationScaleIn, DELAY_TIME);
            isStopAnim = false;
            mStateIv.setVisibility(View.GONE);
            mTvError.setVisibility(GONE);
        } else if (mMessageEntity.sendState == 0) {
            stopRotateAnimation();
            mSendingPb.setVisibility(View.GONE);
            mStateIv.setVisibility(View.GONE);
            mTvError.setVisibility(GONE);
        } else {
            stopRotateAnimation();
            mSendingPb.setVisibility(View.GONE);
            mStateIv.setVisibility(View.VISIBLE);
            // The retry icon is only made clickable in this branch, and onStateIconClick resends
            // only for sendState 2, so other failure values ignore the tap.
            mStateIv.setOnClickListener(this::onStateIconClick);
            mTvError.setVisibility(View.VISIBLE);
            mTvError.setText(mMessageEntity.error);
        }
    }

    private void onStateIconClick(View view) {
        if (mMessageEntity.sendState == 2) {
            resendMessageClick();
        }
    }

    @Override
    protected void handleTimeView() {
        super.handleTimeView();
        if (mMessageEntity.sendTimeLocal != mMessageEntity.timestamp) {
            Bundle bundle = new Bundle();
            bundle.putLong("time_stamp", mMessageEntity.timestamp);
            BroadcastUtil.sendBroadcast(getContext(), bundle, "mail_time_change_event");
            // Storing the timestamp as sent keeps a rebind of the same entity from broadcasting
            // again.
            mMessageEntity.sendTimeLocal = mMessageEntity.timestamp;
        }
    }


    protected void stopRotateAnimation() {
        isStopAnim = true;
        // Passing null removes every pending post on this handler, including a delayed animation
        // start.
        mHandler.removeCallbacksAndMessages(null);
        if (mScaleAnimator != null) {
            mScaleAnimator.cancel();
            mScaleAnimator = null;
        }
        if (mSendingPb != null && mSendingPb.getVisibility() == View.VISIBLE) {
            mSendingPb.clearAnimation();
            mSendingPb.setVisibility(View.GONE);
        }
    }

    protected void startAnimationScaleIn() {
        if (isStopAnim) {
            return;
        }
        mSendingPb.setVisibility(View.VISIBLE);

        // Six evenly spaced keyframes over 500 ms give 100 ms steps: grow to 1.2, hold, shrink to
        // 0.8, hold, then return to 1.0, repeated until cancelled.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.2f, 0.8f, 0.8f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.2f, 0.8f, 0.8f, 1.0f);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(mSendingPb,
                scaleX, scaleY);
        scaleAnimator.setDuration(500);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        if (mScaleAnimator != null) {
            mScaleAnimator.cancel();
        }
        mScaleAnimator = scaleAnimator;
        scaleAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            stopRotateAnimation();
        }
    }

    /**
     * 重新发送
     */
    protected abstract void resendMessageClick();

    /**
     * 重置布局
     */
    @Override
    protected void resetLayout() {
        mStateIv.setVisibility(GONE);
        mSendingPb.setVisibility(GONE);
    }

    /**
     * 是否拦截展示已读未读
     *
     * @return 是否拦截
     */
    protected boolean isInterceptShowHasRead() {
        return true;
    }
}
