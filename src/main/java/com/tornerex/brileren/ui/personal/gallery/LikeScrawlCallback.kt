/*
 * Bundles a scrawl id with an integer like flag and an integer like count.
 */
package com.tornerex.brileren.ui.personal.gallery

data class LikeScrawlCallback(
    val scrawlId:String,
    val isLike:Int,
    val likeNum:Int
)
