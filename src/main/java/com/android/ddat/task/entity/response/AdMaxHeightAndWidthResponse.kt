/*
 * Splits the pixel string at "x" into width and height, for example "128x32" gives 128 and 32,
 * defaulting to 96 and 24 when a part is absent.
 */
package com.android.ddat.task.entity.response

/**
 * @description 广告位屏幕参数
 */
data class AdMaxHeightAndWidthResponse(val scrawlPixel: String) {
    fun getWidth(): Int = scrawlPixel.split("x").firstOrNull()?.toInt() ?: 96

    fun getHeight() = scrawlPixel.split("x").getOrNull(1)?.toInt() ?: 24
}
