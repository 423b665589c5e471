package com.tornerex.brileren.data.bean

/**
 * 水平翻转：第 x 列的像素移到第 width - 1 - x 列，返回新的画布
 */
fun CompactCanvas.getHorizontalFlip(): CompactCanvas {
    val target = CompactCanvas(width, height)
    for (pixel in getAllPixels()) {
        target.setPixel(width - 1 - pixel[0], pixel[1], pixel[2])
    }
    return target
}

/**
 * 垂直翻转：第 y 行的像素移到第 height - 1 - y 行，返回新的画布
 */
fun CompactCanvas.getVerticalFlip(): CompactCanvas {
    val target = CompactCanvas(width, height)
    for (pixel in getAllPixels()) {
        target.setPixel(pixel[0], height - 1 - pixel[1], pixel[2])
    }
    return target
}
