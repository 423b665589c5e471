/*
 * Forwards each animator frame to the LikeView: kind 0 calls updateCheckFrame and any other kind
 * calls updateUncheckFrame, both receiving the shared holder and the animation.
 */
package com.tornerex.brileren.widgets

import android.animation.ValueAnimator

import kotlin.jvm.internal.Ref

class LikeAnimatorListener(
    @JvmField val view: LikeView,
    @JvmField val holder: Ref.ObjectRef<Any?>,
    @JvmField val kind: Int
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> view.updateCheckFrame(holder,animation)
            else -> view.updateUncheckFrame(holder,animation)
        }
    }
}
