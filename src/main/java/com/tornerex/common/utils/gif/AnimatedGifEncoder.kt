/*
 * Builds an animated GIF from bitmaps with a GIF encoding library. The library encoder is created
 * on the first frame, so size and repeat set before it apply. Each frame is scaled to that size,
 * read into an ARGB pixel array and written with the current delay and quantizer, so delay and
 * quality may change between frames.
 */
package com.tornerex.common.utils.gif

import android.graphics.Bitmap
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import com.squareup.gifencoder.KMeansQuantizer
import com.squareup.gifencoder.MedianCutQuantizer
import java.io.OutputStream
import java.util.concurrent.TimeUnit

/**
 * 逐帧写出动图：start → setRepeat/setDelay/setSize/setQuality → addFrame… → finish
 */
class AnimatedGifEncoder {
    private var output: OutputStream? = null
    private var encoder: GifEncoder? = null
    private var width = 0
    private var height = 0
    private var repeat = -1
    private var delay = 0
    private var quality = 10

    fun start(os: OutputStream) {
        output = os
        encoder = null
    }

    /** 0 为无限循环 */
    fun setRepeat(iter: Int) {
        repeat = iter
    }

    /** 每帧延时（毫秒） */
    fun setDelay(ms: Int) {
        delay = ms
    }

    /** 帧尺寸；不设置时取第一帧的尺寸，其余帧缩放到此尺寸 */
    fun setSize(w: Int, h: Int) {
        width = w
        height = h
    }

    /** 数值越小颜色越准、越慢：小于 10 用 K-means 取色，否则用中位切分 */
    fun setQuality(quality: Int) {
        this.quality = quality
    }

    fun addFrame(bitmap: Bitmap) {
        // Frames added before start are dropped.
        val os = output ?: return
        // With no size set, the first frame's size is used for the rest of the GIF.
        if (width <= 0 || height <= 0) {
            width = bitmap.width
            height = bitmap.height
        }
        val frame = if (bitmap.width == width && bitmap.height == height) bitmap
        else Bitmap.createScaledBitmap(bitmap, width, height, false)
        // A repeat of -1 plays once; GifEncoder takes 0 as loop forever, like setRepeat.
        val gif = encoder ?: GifEncoder(os, width, height, if (repeat < 0) 1 else repeat).also { encoder = it }
        // Stride equals width, so pixels holds the frame row by row: a 320x240 frame needs 76,800
        // ints.
        val pixels = IntArray(width * height)
        frame.getPixels(pixels, 0, width, 0, 0, width, height)
        val options = ImageOptions()
            .setDelay(delay.toLong(), TimeUnit.MILLISECONDS)
            .setColorQuantizer(if (quality < 10) KMeansQuantizer.INSTANCE else MedianCutQuantizer.INSTANCE)
        gif.addImage(pixels, width, options)
    }

    fun finish() {
        encoder?.finishEncoding()
        output?.flush()
        // A later start and addFrame then begin a new GIF with a fresh encoder.
        encoder = null
    }
}
