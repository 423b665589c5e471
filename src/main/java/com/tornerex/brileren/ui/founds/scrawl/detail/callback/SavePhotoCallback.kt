/*
 * Bundles a progress string with the end and isNeedToShared flags as one immutable value.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail.callback

data class SavePhotoCallback(
    val progress: String,
    val end : Boolean,
    val isNeedToShared: Boolean
)
