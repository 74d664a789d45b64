/*
 * Groups the start and stop callback types of ViewAnimator; the private constructor blocks
 * instances.
 */
package com.talreren.common.utils.viewanimator;

/**
 * Callbacks of a {@link ViewAnimator}.
 */
public class AnimationListener {

    private AnimationListener() {
    }

    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }
}
