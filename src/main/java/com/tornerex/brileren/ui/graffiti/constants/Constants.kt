/*
 * Defines integer codes for text animation types, gradient directions, layer and frame limits and
 * color styles, plus two converters. transformTextAnimType maps a code to a fixed built-in label,
 * while transformTextStyleToType maps localized resource text back to a code.
 */
package com.tornerex.brileren.ui.graffiti.constants

import android.content.Context
import com.brileren.social.R

// 文字动画 滚动方式
// 向左滚动
const val TEXT_ANIM_TYPE_SCROLL_LEFT = 0
// 向右滚动
const val TEXT_ANIM_TYPE_SCROLL_RIGHT = 1
// 向上滚动
const val TEXT_ANIM_TYPE_SCROLL_UP = 2
// 向下滚动
const val TEXT_ANIM_TYPE_SCROLL_DOWN = 3
// 波浪
const val TEXT_ANIM_TYPE_WAVE_WAVE = 4

/**
 * Unknown codes fall back to the scroll-left label, so 7 yields the same text as 0.
 */
fun transformTextAnimType(type: Int): String =
    when (type) {
        TEXT_ANIM_TYPE_SCROLL_LEFT -> "\u5411\u5de6\u6eda\u52a8"
        TEXT_ANIM_TYPE_SCROLL_RIGHT -> "\u5411\u53f3\u6eda\u52a8"
        TEXT_ANIM_TYPE_SCROLL_UP -> "\u5411\u4e0a\u6eda\u52a8"
        TEXT_ANIM_TYPE_SCROLL_DOWN -> "\u5411\u4e0b\u6eda\u52a8"
        TEXT_ANIM_TYPE_WAVE_WAVE -> "\u6ce2\u6d6a\u8df3\u52a8"
        else -> "\u5411\u5de6\u6eda\u52a8"
    }

/**
 * Labels are resolved from context on each call and tried in order; unmatched text gives
 * TEXT_ANIM_TYPE_SCROLL_LEFT.
 */
fun transformTextStyleToType(type: String, context: Context): Int =
    when (type) {
        context.getString(R.string.scroll_left) -> TEXT_ANIM_TYPE_SCROLL_LEFT
        context.getString(R.string.scroll_right) -> TEXT_ANIM_TYPE_SCROLL_RIGHT
        context.getString(R.string.scroll_up) -> TEXT_ANIM_TYPE_SCROLL_UP
        context.getString(R.string.scroll_down) -> TEXT_ANIM_TYPE_SCROLL_DOWN
        context.getString(R.string.scroll_wave) -> TEXT_ANIM_TYPE_WAVE_WAVE
        else -> TEXT_ANIM_TYPE_SCROLL_LEFT
    }

// 文字颜色风格 上下渐变
const val TEXT_COLOR_DIRECTION_VERTICAL = 0

// 文字颜色风格 左右渐变
const val TEXT_COLOR_DIRECTION_HORIZONTAL = 1

// 最多的图层数
const val MAX_LAYER_SIZE = 10

// 最大帧数
const val MAX_FRAME_SIZE = 60


// 基础颜色样式
const val COLOR_TYPE_SINGLE = 1

// 颜色渐变风格
const val COLOR_TYPE_F = 2
