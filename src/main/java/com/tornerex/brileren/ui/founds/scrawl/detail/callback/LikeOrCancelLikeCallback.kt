/*
 * Carries a scrawl id and an isLike flag, and equality compares both fields.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail.callback

data class LikeOrCancelLikeCallback(val scrawlId: String, val isLike: Boolean)
