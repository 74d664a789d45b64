package com.talreren.common.utils.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Chained property animations of views:
 * <pre>
 * new ViewAnimator().addAnimationBuilder(view).alpha(0f, 1f).duration(300).start()
 *         .onStart(...).onStop(...);
 * </pre>
 * {@link #start()} runs the animations on the next main-loop pass, so listeners set right after
 * it are called. onStop is called when the animations end or are cancelled.
 */
public class ViewAnimator {

    private static final long DEFAULT_DURATION = 300;

    private final List<AnimationBuilder> mBuilders = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDuration = DEFAULT_DURATION;
    private AnimationListener.Start mStartListener;
    private AnimationListener.Stop mStopListener;
    private AnimatorSet mAnimatorSet;
    private boolean mStarted;

    public AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        mBuilders.add(builder);
        return builder;
    }

    /**
     * Default duration of builders that set none.
     */
    public ViewAnimator duration(long duration) {
        mDuration = duration;
        return this;
    }

    public ViewAnimator onStart(AnimationListener.Start startListener) {
        mStartListener = startListener;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        mStopListener = stopListener;
        return this;
    }

    /**
     * Schedules the animations; a second call does nothing.
     */
    public ViewAnimator start() {
        if (mStarted) {
            return this;
        }
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                runAnimations();
            }
        });
        return this;
    }

    /**
     * Cancels the animations (onStop is called if they were running).
     */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    private void runAnimations() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : mBuilders) {
            animators.addAll(builder.createAnimators(mDuration));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            private boolean mEnded;

            @Override
            public void onAnimationStart(Animator animation) {
                if (mStartListener != null) {
                    mStartListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEnded) {
                    return;
                }
                mEnded = true;
                if (mStopListener != null) {
                    mStopListener.onStop();
                }
            }
        });
        mAnimatorSet = set;
        set.start();
    }
}
