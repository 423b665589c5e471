/*
 * Subclass of FontColor holding a start and an end color int, which also implements BaseEntity.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity
import com.tornerex.brileren.ui.speech.entity.FontColor

data class GradientColorEntity(val startColor: Int, val endColor: Int) : FontColor(),BaseEntity
