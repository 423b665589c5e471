/*
 * Decodes a whole GIF into memory with Glide's standard GIF decoder. read buffers the stream,
 * renders each frame in order and keeps a separate ARGB_8888 copy of it with its delay. Frames and
 * delays share indexes, so getFrame(n) and getDelay(n) describe the same frame; an out-of-range n
 * gives null and -1.
 */
package com.tornerex.common.utils.gif

import android.graphics.Bitmap
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import java.io.InputStream

/**
 * 读取整个 gif，解码出每一帧及其延时。read 返回 0 表示成功。
 */
class GifDecoder {

    private val frames = mutableListOf<Bitmap>()
    private val delays = mutableListOf<Int>()

    var width = 0
        private set

    var height = 0
        private set

    val frameCount: Int
        get() = frames.size

    /**
     * 读取并解码全部帧；返回 STATUS_OK(0)、STATUS_FORMAT_ERROR(1) 或 STATUS_OPEN_ERROR(2)
     */
    fun read(input: InputStream?): Int {
        frames.clear()
        delays.clear()
        input ?: return STATUS_OPEN_ERROR
        // use closes the stream after reading, whatever happens next.
        val bytes = input.use { it.readBytes() }
        val decoder = StandardGifDecoder(SimpleBitmapProvider())
        val status = decoder.read(bytes)
        // Any other decoder status is passed back unchanged.
        if (status != STATUS_OK) return status
        width = decoder.width
        height = decoder.height
        for (i in 0 until decoder.frameCount) {
            // advance comes before nextFrame; the first call moves to frame 0.
            decoder.advance()
            // Each frame is drawn over the previous ones, so it is copied before the next advance.
            val frame = decoder.nextFrame ?: return STATUS_FORMAT_ERROR
            frames.add(frame.copy(Bitmap.Config.ARGB_8888, false))
            delays.add(decoder.getDelay(i))
        }
        return STATUS_OK
    }

    fun getFrame(n: Int): Bitmap? = frames.getOrNull(n)

    /** 第 n 帧的延时（毫秒） */
    fun getDelay(n: Int): Int = delays.getOrElse(n) { -1 }

    private class SimpleBitmapProvider : com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        /**
         * Plain allocation with no pooling; the release methods leave memory to the garbage
         * collector.
         */
        override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)

        override fun release(bitmap: Bitmap) {}

        override fun obtainByteArray(size: Int): ByteArray = ByteArray(size)

        override fun release(bytes: ByteArray) {}

        override fun obtainIntArray(size: Int): IntArray = IntArray(size)

        override fun release(array: IntArray) {}
    }

    companion object {
        const val STATUS_OK = 0
        const val STATUS_FORMAT_ERROR = 1
        const val STATUS_OPEN_ERROR = 2
    }
}
