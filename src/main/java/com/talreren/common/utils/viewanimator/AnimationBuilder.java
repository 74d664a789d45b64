/*
 * Collects, for one group of views, one ObjectAnimator per view and animated property, plus an
 * optional duration, start delay and interpolator. The owning ViewAnimator calls createAnimators
 * when it runs; that call applies the stored settings and returns the animators so the owner can
 * play them together with those of its other builders. The setters return this builder for
 * chaining, while andAnimate and start hand control back to the owner.
 */
package com.talreren.common.utils.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The animations of a group of views, all run together. Made by
 * {@link ViewAnimator#addAnimationBuilder(View...)}.
 */
public class AnimationBuilder {

    private final ViewAnimator mViewAnimator;
    private final View[] mViews;
    private final List<Animator> mAnimators = new ArrayList<>();
    /**
     * -1 means unset: createAnimators then uses the default duration passed in, and leaves each
     * animator's start delay as it is.
     */
    private long mDuration = -1;
    private long mStartDelay = -1;
    private Interpolator mInterpolator;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        mViewAnimator = viewAnimator;
        // A null array becomes empty, so the property methods add no animators.
        mViews = views == null ? new View[0] : views;
    }

    /**
     * Adds one float animator per non-null view. Example: three views, one of them null, give two
     * animators for each property call.
     */
    public AnimationBuilder property(String propertyName, float... values) {
        for (View view : mViews) {
            if (view != null) {
                mAnimators.add(ObjectAnimator.ofFloat(view, propertyName, values));
            }
        }
        return this;
    }

    public AnimationBuilder alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", x);
    }

    public AnimationBuilder translationY(float... y) {
        return property("translationY", y);
    }

    public AnimationBuilder scaleX(float... scaleX) {
        return property("scaleX", scaleX);
    }

    public AnimationBuilder scaleY(float... scaleY) {
        return property("scaleY", scaleY);
    }

    /**
     * Adds a scaleX and a scaleY animator for each view, both with the same values.
     */
    public AnimationBuilder scale(float... scale) {
        scaleX(scale);
        return scaleY(scale);
    }

    public AnimationBuilder rotation(float... rotation) {
        return property("rotation", rotation);
    }

    /**
     * Duration in milliseconds of this builder's animations (else the animator's).
     */
    public AnimationBuilder duration(long duration) {
        mDuration = duration;
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        mStartDelay = startDelay;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    /**
     * Animates more views in the same animator.
     */
    public AnimationBuilder andAnimate(View... views) {
        return mViewAnimator.addAnimationBuilder(views);
    }

    /**
     * Starts the animator this builder belongs to.
     *
     * @return the animator, to set its listeners
     */
    public ViewAnimator start() {
        return mViewAnimator.start();
    }

    /**
     * @param defaultDuration duration used when this builder sets none
     */
    List<Animator> createAnimators(long defaultDuration) {
        // Only the list is new; it holds the same Animator instances, so calling this again
        // re-applies the settings to those instances.
        List<Animator> animators = new ArrayList<>(mAnimators);
        for (Animator animator : animators) {
            // Example: with duration(500) each animator gets 500 ms; with no duration set and a
            // default of 300, each gets 300.
            animator.setDuration(mDuration >= 0 ? mDuration : defaultDuration);
            if (mStartDelay >= 0) {
                animator.setStartDelay(mStartDelay);
            }
            if (mInterpolator != null) {
                animator.setInterpolator(mInterpolator);
            }
        }
        return animators;
    }
}
