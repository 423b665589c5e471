/*
 * Each invocation returns a new empty list of animation entities, never a shared one.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity

object AnimFrameItemsFactory : () -> ArrayList<GraffitiAnimationEntity> {
    override fun invoke(): ArrayList<GraffitiAnimationEntity> {
        return arrayListOf()
    }
}
