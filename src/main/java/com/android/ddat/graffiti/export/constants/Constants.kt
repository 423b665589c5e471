/*
 * Shared limits and codes for graffiti editing, plus conversions between text animation codes and
 * their labels: codes map to fixed Chinese labels, while labels map back by comparing against
 * string resources.
 */
package com.android.ddat.graffiti.export.constants

import android.content.Context
import com.android.ddat.graffiti.export.R

// 最大图层数
const val MAX_LAYER_SIZE = 10

// 最大帧数
const val MAX_FRAME_SIZE = 60

// 默认像素宽度
const val DEFAULT_PIXEL_WIDTH = 160

// 默认像素高度
const val DEFAULT_PIXEL_HEIGHT = 32

// 文字是单一颜色
const val COLOR_TYPE_SINGLE = 1

const val COLOR_TYPE_F = 2

// 文字左滚动
const val TEXT_ANIM_TYPE_SCROLL_LEFT = 0

// 文字右滚动
const val TEXT_ANIM_TYPE_SCROLL_RIGHT = 1

// 文字上滚动
const val TEXT_ANIM_TYPE_SCROLL_UP = 2

// 文字下滚动
const val TEXT_ANIM_TYPE_SCROLL_DOWN = 3

// 波浪跳动
const val TEXT_ANIM_TYPE_WAVE_WAVE = 4

const val TEXT_COLOR_DIRECTION_VERTICAL = 0

const val TEXT_COLOR_DIRECTION_HORIZONTAL = 1

/**
 * Any code outside 0 to 4 falls through the when and gets the left-scroll label, e.g. 7 gives
 * 向左滚动.
 */
fun transformTextAnimType(type: Int): String {
    when (type) {
        TEXT_ANIM_TYPE_SCROLL_LEFT -> {
            return "向左滚动"
        }
        TEXT_ANIM_TYPE_SCROLL_RIGHT -> {
            return "向右滚动"
        }
        TEXT_ANIM_TYPE_SCROLL_UP -> {
            return "向上滚动"
        }
        TEXT_ANIM_TYPE_SCROLL_DOWN -> {
            return "向下滚动"
        }
        TEXT_ANIM_TYPE_WAVE_WAVE -> {
            return "波浪跳动"
        }
    }
    return "向左滚动"
}

/**
 * Labels are compared to localized resources, not to the literals above, so a round trip through
 * both functions only holds when the resource text equals those literals; unmatched text becomes
 * TEXT_ANIM_TYPE_SCROLL_LEFT.
 */
fun transformTextStyleToType(type: String, context: Context): Int {
    return if (type == context.getString(R.string.scroll_left)) {
        TEXT_ANIM_TYPE_SCROLL_LEFT
    } else if (type == context.getString(R.string.scroll_right)) {
        TEXT_ANIM_TYPE_SCROLL_RIGHT
    } else if (type == context.getString(R.string.scroll_up)) {
        TEXT_ANIM_TYPE_SCROLL_UP
    } else if (type == context.getString(R.string.scroll_down)) {
        TEXT_ANIM_TYPE_SCROLL_DOWN
    } else if (type == context.getString(R.string.scroll_wave)) {
        TEXT_ANIM_TYPE_WAVE_WAVE
    } else {
        TEXT_ANIM_TYPE_SCROLL_LEFT
    }
}
