/*
 * A sparse canvas that stores only non-transparent ARGB colors in a map keyed by "x,y" strings,
 * with width and height as nominal bounds. The setters drop any color whose top 8 alpha bits are
 * zero, so an absent key and a transparent pixel both read back as 0. The getters, transparency
 * checks and pixel count depend on that rule. Move, updateAlpha and the bulk helpers rewrite the
 * map in place, and getPixelMap returns the live map rather than a copy.
 */
package com.tornerex.brileren.data.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CompactCanvas(var width: Int, var height: Int) : Parcelable {
    // 存储像素数据的数据结构，这里使用 Map 来简化
    private val pixels: HashMap<String,Int> by lazy { hashMapOf() }

    // 获取像素颜色
    fun getPixel(x: Int, y: Int): Int {
        return pixels.getOrDefault("${x},${y}", 0)
    }

    // 按 "x,y" 键获取像素颜色
    fun getPixel(xy: String): Int {
        return pixels.getOrDefault(xy, 0)
    }

    // 设置像素颜色
    fun setPixel(x: Int, y: Int, color: Int) {
        // Out-of-range coordinates are ignored without any error, so with width 4 only x values 0
        // to 3 are stored.
        if (x in 0 until width && y in 0 until height) {
            val alpha = color.ushr(24)
            if (alpha == 0) {
                pixels.remove("${x},${y}")
            } else {
                pixels["${x},${y}"] = color
            }
        }
    }

    /**
     * Unlike the x,y overload, this one stores the key as given, with no bounds check and no
     * parsing.
     */
    fun setPixel(key: String, color: Int) {
        val alpha = color.ushr(24)
        if (alpha == 0) {
            pixels.remove(key)
        } else {
            pixels[key] = color
        }
    }

    // 获取非透明像素个数
    fun getNonTransparentPixelCount(): Int {
        // The map size equals the number of visible pixels because the setters never keep an
        // alpha-0 color.
        return pixels.size
    }

    /**
     * 判断指定坐标的像素是否是非透明的
     * @param x x坐标
     * @param y y坐标
     * @return 如果像素是非透明的返回true，否则返回false
     */
    fun isNotTransparent(x: Int, y: Int): Boolean {
        return !isTransparent(x, y)
    }

    /**
     * 判断指定坐标的像素是否是透明的
     * @param x x坐标
     * @param y y坐标
     * @return 如果像素是透明的返回true，否则返回false
     */
    fun isTransparent(x: Int, y: Int): Boolean {
        return getPixel(x, y) == 0
    }

    // 按 "x,y" 键判断像素是否透明
    fun isTransparent(xy: String): Boolean {
        return getPixel(xy) == 0
    }

    // 复制画布内容
    fun deepCopy(): CompactCanvas {
        val copy = CompactCanvas(width, height)
        // The copy gets its own map holding the same Int colors, so later edits to either canvas
        // stay separate.
        copy.pixels.putAll(this.pixels)
        return copy
    }

    fun printNonTransparentPixels() {
    }
    fun isNotEmpty() = pixels.isNotEmpty()

    /**
     * 将当前对象内所有像素的坐标进行偏移
     * @param xOffset x 轴偏移量
     * @param yOffset y 轴偏移量
     */
    fun move(xOffset: Int, yOffset: Int) {
        val newPixels = mutableMapOf<String, Int>()
        pixels.forEach { (key, color) ->
            val (xStr, yStr) = key.split(",")
            val newX = xStr.toInt() + xOffset
            val newY = yStr.toInt() + yOffset
            newPixels["${newX},${newY}"] = color
        }
        // The shifted keys are built in a separate map first, so a moved pixel cannot overwrite an
        // entry that has not been read yet.
        pixels.clear()
        pixels.putAll(newPixels)
    }

    /**
     *  清空画布并重置大小
     */
    fun resizeAndClear(newWidth: Int, newHeight: Int) {
        pixels.clear()
        width = newWidth
        height = newHeight
    }


    fun getAllPixels(): List<IntArray> {
        val result = mutableListOf<IntArray>()
        for (point in pixels) {
            val color = point.value
            val coord = point.key.split(",")
            val xX = coord[0].toInt()
            val yY = coord[1].toInt()
            val pixelInfo = IntArray(3).apply {
                this[0] = xX
                this[1] = yY
                this[2] = color
            }
            result.add(pixelInfo)
        }
        return result
    }

    fun updateAlpha(progress: Int) {
        pixels.forEach { k, v ->
            val originalAlpha = v ushr 24 and 0xff
            // Alpha is scaled as a percentage with integer division: alpha 200 at progress 50
            // becomes 100, and alpha 1 at progress 50 becomes 0.
            val newAlpha = (originalAlpha * progress) / 100
            val red = v ushr 16 and 0xff
            val green = v ushr 8 and 0xff
            val blue = v and 0xff
            val newColor = (newAlpha shl 24) or (red shl 16) or (green shl 8) or blue
            pixels[k] = newColor
        }
        // Colors whose alpha dropped to 0 are removed, so the map keeps only visible pixels, and
        // progress 0 empties it.
        pixels.values.removeIf { it ushr 24 == 0 }
    }


    /**
     *  获取所有像素点
     */
    fun getPixelMap(): MutableMap<String, Int> = pixels
    fun putAll(map: Map<String, Int>) = pixels.putAll(map)
    fun clear() = pixels.clear()
}
