/*
 * Animates changes to a view's bounds, using a transition set that runs its single ChangeBounds
 * child in sequence.
 */
package com.talreren.meet.message.ui.chat.p2p.animation

import androidx.transition.ChangeBounds
import androidx.transition.TransitionSet

/**
 * 消息过渡动画
 */
class InputSlideTransition : TransitionSet() {
    init {
        addTransitions()
    }

    private fun addTransitions() {
        ordering = ORDERING_SEQUENTIAL
        addTransition(ChangeBounds())
    }
}
