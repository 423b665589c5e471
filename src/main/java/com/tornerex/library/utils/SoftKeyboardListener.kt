package com.tornerex.library.utils

/**
 * Callback pair for SoftKeyboardHelper; each call receives the covered height in pixels.
 */
interface SoftKeyboardListener {
    fun onSoftKeyboardShow(softKeyboardHeight: Int)

    fun onSoftKeyboardHide(softKeyboardHeight: Int)
}
