/*
 * Open parcelable base for color options, with a mutable selection flag, isCheck.
 */
package com.tornerex.brileren.ui.speech.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
open class FontColor(var isCheck: Boolean = false) : Parcelable
