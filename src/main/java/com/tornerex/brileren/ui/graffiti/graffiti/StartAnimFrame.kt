/*
 * Displays one frame in iconHint through Glide. The current drawable stays as the placeholder and
 * animation is disabled, so frames swap without blanking.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * position must be a valid index in currentBitmapList, otherwise the list lookup throws.
 */
private fun GraffitiFragment.startAnimFrame(currentBitmapList: List<Bitmap>, position: Int) {
    Glide.with(mViewBiding.iconHint)
        .asDrawable()
        .load(
            currentBitmapList[position]
        )
        .apply(RequestOptions.diskCacheStrategyOf(w2.q.a))
        .placeholder(mViewBiding.iconHint.drawable)
        .diskCacheStrategy(w2.q.a)
        .dontAnimate()
        .into(mViewBiding.iconHint)
}
