/*
 * Color option holding a list of color strings; data-class equality ignores the inherited isCheck.
 */
package com.tornerex.brileren.ui.speech.entity

import kotlinx.parcelize.Parcelize

@Parcelize
data class HighLightColorEntity(val colorList: List<String>) : FontColor(false)
