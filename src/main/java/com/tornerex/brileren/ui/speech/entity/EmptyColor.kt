/*
 * Color option with no color value, starting unchecked like other FontColor subtypes.
 */
package com.tornerex.brileren.ui.speech.entity

import kotlinx.parcelize.Parcelize

@Parcelize
class EmptyColor : FontColor(false)
