/*
 * Builds new canvases from existing ones without changing the sources. The flips mirror each pixel
 * into a fresh canvas of the same size, and mergeToOne layers a list into one canvas sized to the
 * largest width and height.
 */
package com.tornerex.brileren.data.bean

val CompactCanvas.horizontalFlip: CompactCanvas
    get() {
        val newPixels = CompactCanvas(width, height)
        val snapshot = getPixelMap()
        snapshot.forEach { k, color ->
            val coord = k.split(",")
            val x = coord[0].toInt()
            val y = coord[1].toInt()
            // With width 10, x 0 maps to 9 and x 9 maps to 0, and setPixel drops any result that
            // falls outside the bounds.
            newPixels.setPixel(width - x - 1, y, color)
        }
        return newPixels
    }

val CompactCanvas.verticalFlip: CompactCanvas
    get() {
        val newPixels = CompactCanvas(width, height)
        val points = getPixelMap()
        points.forEach { k, color ->
            val coord = k.split(",")
            val x = coord[0].toInt()
            val y = coord[1].toInt()
            // Mirrors rows the same way, so with height 5, y 0 maps to 4.
            newPixels.setPixel(x, height - y - 1, color)
        }
        return newPixels
    }



/**
 * 合并多个画布，列表靠前的画布图层优先，重复的像素用靠前的替换掉。
 * @param list 画布列表
 * @return 合并后的画布
 */
fun mergeToOne(list: List<CompactCanvas>): CompactCanvas {
    if (list.isEmpty())
        return CompactCanvas(0, 0)
    // 计算合并后画布的宽度和高度
    val maxWidth = list.maxOf { it.width }
    val maxHeight = list.maxOf { it.height }

    // 创建一个空的合并画布
    val mergedCanvas = CompactCanvas(maxWidth, maxHeight)

    // 遍历画布列表，将像素信息复制到合并画布中
    for (canvas in list.reversed()) {
        // Writing the canvases in reverse lets earlier ones overwrite later ones, so for [A, B]
        // with both set at "1,1", A's color wins.
        mergedCanvas.putAll(canvas.getPixelMap())
    }

    return mergedCanvas
}

// 合并多个画布，靠后的图层优先，重复的像素用当前列表靠后的替换掉。
fun List<CompactCanvas>.mergeToOneReversed(): CompactCanvas {
    return mergeToOne(reversed())
}
