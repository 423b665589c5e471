/*
 * Declares a Boolean callback that ignores its argument and does nothing.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

internal val locationCallback = { _: Boolean ->
}
