/*
 * Forwards each animation frame to one of two ScrawlGroupFragment handlers, chosen by mode,
 * passing the image view and shared reference.
 */
package com.tornerex.brileren.ui.founds.scrawl.group

import android.animation.ValueAnimator
import android.widget.ImageView
import kotlin.jvm.internal.Ref

class ScrawlAnimationUpdater(
    val imageView: ImageView,
    val ref: Ref.ObjectRef<*>,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Mode 0 selects the like handler; any other value selects the unlike handler.
        when (mode) {
            0 -> {
                ScrawlGroupFragment.onLikeAnimationUpdate(imageView, ref, animation)
            }
            else -> {
                ScrawlGroupFragment.onUnlikeAnimationUpdate(imageView, ref, animation)
            }
        }

    }
}
