/*
 * Single-color option; data-class equality compares only color, not the inherited isCheck.
 */
package com.tornerex.brileren.ui.speech.entity

import kotlinx.parcelize.Parcelize

@Parcelize
data class SingleColorEntity(val color:String): FontColor(false)
