/*
 * Turns an image's width and height into a display size for a row of a given item width, returned
 * as a two-element list of width then height. Landscape images more than twice as wide as tall
 * fill the item width. Other images take half of it, and portrait heights are capped at twice the
 * item width.
 */
package com.android.ddat.activity.dynamic

import com.tornerex.library.utils.log.CLog

class ImageScaleRules {
    companion object {
        fun getImageWidthAndHeight(imageWidth: Int?, imageHeight: Int?, itemWidth: Int): List<Int> {
            val defaultWidth = itemWidth / 2
            // A missing side falls back to half the item width, so an image with both sides
            // missing takes the square branch.
            val bitmapWidth = imageWidth ?: defaultWidth
            val bitmapHeight = imageHeight ?: defaultWidth
            CLog.d(
                "ImageScaleRules", "bitmapWidth:$bitmapWidth bitmapHeight:$bitmapHeight"
            )
            val width: List<Int>
            if (bitmapWidth > bitmapHeight) {
                // 横向图片
                // 宽度 高度 都应该按照比例换算，
                val widthHeightRadio: Float = bitmapWidth.toFloat() / bitmapHeight
                // Example with itemWidth 600: a 1000x400 image has ratio 2.5, so it becomes 600
                // wide and 400 * 0.6 = 240 high.
                if (widthHeightRadio > 2) {
                    // 宽度 为高度的 2倍 以上, 宽度设为 item 宽度   width
                    CLog.d("ImageScaleRules", "widthHeightRadio > 2 :$widthHeightRadio")
                    val widthScale: Float = itemWidth / bitmapWidth.toFloat()
                    CLog.d("ImageScaleRules", "item 宽度 itemWidth :$itemWidth")
                    CLog.d("ImageScaleRules", "宽度缩放倍数 widthScale :$widthScale")
                    width = arrayListOf(itemWidth, (bitmapHeight * widthScale).toInt())
                } else {
                    CLog.d("ImageScaleRules", "widthHeightRadio <= 2 :$widthHeightRadio")
                    // Example with itemWidth 600: an 800x500 image scales by 300/800 = 0.375,
                    // giving 300x187 after toInt truncates 187.5.
                    val heightScale: Float = defaultWidth / bitmapWidth.toFloat()
                    width = arrayListOf(defaultWidth, (bitmapHeight * heightScale).toInt())
                }
            } else if (bitmapHeight > bitmapWidth) {
                // 竖向图片
                val widthScale: Float = defaultWidth / bitmapWidth.toFloat()
                // 高度按宽度比例缩放，但不超过 item 宽度的 2 倍
                val limitBitmapHeight = (bitmapHeight * widthScale).toInt()
                // Example with itemWidth 600: a 300x2000 image scales by 1.0 to a height of 2000,
                // which the cap cuts to 1200.
                val newBitmapHeight = kotlin.math.min(limitBitmapHeight, itemWidth * 2)
                CLog.d("ImageScaleRules", "竖屏图 宽 $defaultWidth 高 $newBitmapHeight")
                width = arrayListOf(defaultWidth, newBitmapHeight)
            } else {
                CLog.d("ImageScaleRules", "正方形图")
                width = arrayListOf(defaultWidth, defaultWidth)
            }
            return width
        }
    }
}
