/*
 * Renders a text item, optionally with one Base64-encoded inline image, into the frames of a
 * scrolling animation on a fixed-size pixel canvas. The TextData overload unpacks origin, content
 * size, colors and scroll style and forwards them to the long overload. That overload picks one of
 * three branches from the style string: horizontal scroll, wave scroll or vertical scroll.
 * Horizontal and vertical paint the content once onto a long strip and slice it into frame-sized
 * windows, while wave redraws every frame. Per-letter highlight colors, a two-color gradient or
 * one solid color are applied through one shared TextPaint whose color and shader change as
 * drawing proceeds. Decoded inline images are kept in a companion-level map shared by all calls.
 */
package com.tornerex.brileren.ui.graffiti.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.Base64
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.data.bean.database.TextContentSize
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.database.TextImage
import com.tornerex.brileren.data.bean.database.TextOrigin
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import com.tornerex.brileren.ui.graffiti.constants.COLOR_TYPE_F
import com.tornerex.brileren.ui.graffiti.constants.COLOR_TYPE_SINGLE
import com.tornerex.brileren.ui.graffiti.tools.entity.WaveItemEntity
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import kotlin.math.cos

/**
 * Holds no instance state; all rendering goes through the companion object.
 */
class TextBitmap {

    /**
     * Result of one render: bitmapList holds the frames in playback order, textPreviewBitmap the
     * unanimated content (left null by the empty-input result and by a style no branch accepts),
     * and text the trimmed input.
     */
    data class TextBitmapResponse(
        val bitmapList: List<Bitmap>,
        var textPreviewBitmap: Bitmap? = null,
        var text: String,
    )

    companion object {
        /**
         * Keyed by the exact Base64 string; entries are never removed, so each distinct image is
         * decoded once and the same Bitmap instance is reused by later draws in every branch and
         * every call.
         */
        private val base64BitmapCache = mutableMapOf<String, Bitmap>()
        /**
         * Returns the cached bitmap when the string was seen before; otherwise decodes the Base64
         * text to bytes, decodes those bytes as an image and stores the result under the same
         * string.
         */
        private fun base64ToBitmap(base64Str: String): Bitmap {
            if (base64BitmapCache.containsKey(base64Str)) {
                return base64BitmapCache[base64Str]!!
            }

            val decodedBytes = Base64.decode(base64Str, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)

            base64BitmapCache[base64Str] = bitmap

            return bitmap
        }

        @Suppress("LocalVariableName")
        private fun generateText(
            bitmap: Bitmap,
            arrayWidthSize: Int,
            arrayHeightSize: Int,
            textMinX: Int,
            textMinY: Int,
        ): Array<IntArray> {
            val textArr = array2dOfInt(arrayWidthSize, arrayHeightSize)
            for (x in 0..<bitmap.width) {
                for (y in 0..<bitmap.height) {
                    // 获取像素点颜色
                    val pixelALPHA = bitmap.getPixel(x, y) shr 24 and 0xFF
                    val pixelR = bitmap.getPixel(x, y) shr 16 and 0xFF
                    val pixelG = bitmap.getPixel(x, y) shr 8 and 0xFF
                    val pixelB = bitmap.getPixel(x, y) and 0xFF

                    if (textMinX + x <= arrayWidthSize - 1 && textMinY + y <= arrayHeightSize - 1) {
                        textArr[textMinX + x][textMinY + y] =
                            AnimationUtils.argbFromRadix(
                                a = Integer.parseInt(pixelALPHA.toString(), 10),
                                r = Integer.parseInt(pixelR.toString(), 10),
                                g = Integer.parseInt(pixelG.toString(), 10),
                                second = pixelB,
                                radix = 10,
                            )
                    }
                }
            }
            return textArr
        }

        /**
         * 生成文本预览bitmap
         * @param [frameW]
         * @param [frameH]
         */
        @Suppress("LocalVariableName")
        private fun generateTextPreviewBitmap(
            bitmap: Bitmap,
            frameW: Int,
            frameH: Int,
        ): Bitmap {
            // 定义目标宽度和高度
            val targetWidth = frameW
            val targetHeight = frameH
            // Passing a null source rect draws the whole input scaled into the target rect, so a
            // 16x8 input with frameW 32 and frameH 16 is stretched two times on each axis; an
            // input already frameW by frameH is copied one to one.
            val resizedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)

            // 使用Canvas和Paint来绘制缩放后的图像
            val canvas = Canvas(resizedBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            canvas.drawBitmap(bitmap, null, Rect(0, 0, targetWidth, targetHeight), paint)
            return resizedBitmap
        }

        private fun getAngleXY(
            rectWidth: Float,
            rectHeight: Float,
            angle: Float,
        ): FloatArray {
            var adjustedAngle = angle % 360

            // 如果角度是负数，调整为适当的正值
            if (adjustedAngle < 0) {
                adjustedAngle += 360
            }
            // 求射线与矩形的交点
            val x: Float
            val y: Float
            val dx: Float
            val dy: Float

            if (adjustedAngle >= 0 && adjustedAngle <= 45) {
                y = 0f // 射线与矩形上边相交
                x = (rectWidth / 2) + (adjustedAngle / 45) * (rectWidth / 2) // 根据角度计算x坐标
                dx = rectWidth - x // 右下角相对于交点的x偏移量
                dy = rectHeight - y // 右下角相对于交点的y偏移量
            } else if (adjustedAngle <= 90) {
                x = rectWidth // 射线与矩形右边相交
                y = (rectHeight / 2) * ((adjustedAngle - 45) / 45) // 根据角度计算y坐标
                dx = rectWidth - x // 右下角相对于交点的x偏移量
                dy = rectHeight - y // 右下角相对于交点的y偏移量
            } else if (adjustedAngle <= 135) {
                x = rectWidth // 射线与矩形右边相交
                y = (rectHeight / 2) + ((adjustedAngle - 90) / 45) * (rectHeight / 2) // 根据角度计算y坐标
                dx = rectWidth - x // 右下角相对于交点的x偏移量
                dy = rectHeight - y
            } else if (adjustedAngle <= 180) {
                y = rectHeight // 射线与矩形下边相交
                x = (1f - (adjustedAngle - 135) / 45) * (rectWidth / 2) + rectWidth / 2 // 根据角度计算x坐标
                dx = rectWidth - x
                dy = rectHeight - y
            } else if (adjustedAngle <= 225) {
                y = rectHeight // 射线与矩形下边相交
                x = (rectWidth / 2) - ((adjustedAngle - 180) / 45) * (rectWidth / 2) // 根据角度计算x坐标
                dx = rectWidth - x // 右下角相对于交点的x偏移量
                dy = rectHeight - y // 右下角相对于交点的y偏移量
            } else if (adjustedAngle <= 270) {
                x = 0f // 射线与矩形左边
                y = rectHeight - (rectHeight / 2) * ((adjustedAngle - 225) / 45) // 根据角度计算y坐标
                dx = rectWidth - x // 右下角相对于交点的x偏移量
                dy = rectHeight - y // 右下角相对于交点的y偏移量
            } else if (adjustedAngle <= 315) {
                x = 0f // 射线与矩形左边
                y = (rectHeight / 2) - ((adjustedAngle - 270) / 45) * (rectHeight / 2) // 根据角度计算y坐标
                dx = rectWidth - x // 右下角相对于交点的x偏移量
                dy = rectHeight - y // 右下角相对于交点的y偏移量
            } else {
                y = 0f // 射线与矩形上边相交
                x = (rectWidth / 2) * ((adjustedAngle - 315) / 45) // 根据角度计算x坐标
                dx = rectWidth - x // 右下角相对于交点的x偏移量
                dy = rectHeight - y // 右下角相对于交点的y偏移量
            }

            return floatArrayOf(x, y, dx, dy)
        }

        /**
         * Styles that select the horizontal branch: the numeric codes "0" and "1", two literal
         * labels and the localized scroll_left and scroll_right strings. transformTextToBitmap
         * tests this predicate before the wave and vertical ones, so it wins for every value it
         * accepts.
         */
        private fun isHorizontalAnim(
            textAnimStyle: String,
            context: Context,
        ): Boolean =
            textAnimStyle == "" ||
                textAnimStyle == "向右滚动" ||
                textAnimStyle == "向左滚动" ||
                textAnimStyle == context.resources.getString(R.string.scroll_left) ||
                textAnimStyle == context.resources.getString(R.string.scroll_right) ||
                textAnimStyle == "0" ||
                textAnimStyle == "1"

        private fun isVerticalAnim(
            textAnimStyle: String,
            context: Context,
        ): Boolean {
            // Vertical styles: code "2", code "3", two literal labels and the localized scroll_up
            // and scroll_down strings; the vertical branch reverses frames only for "3", one of
            // the literals and scroll_down.
            return textAnimStyle == "2" ||
                textAnimStyle == "3" ||
                textAnimStyle == "向上滚动" ||
                textAnimStyle == "向下滚动" ||
                textAnimStyle == context.getString(R.string.scroll_up) ||
                textAnimStyle == context.getString(R.string.scroll_down)
        }

        /**
         * Wave styles: code "4", one literal label and the localized scroll_wave string.
         */
        private fun isWaveAnim(
            textAnimStyle: String,
            context: Context,
        ) = textAnimStyle == "4" ||
            textAnimStyle == "波浪滚动" ||
            textAnimStyle == context.resources.getString(R.string.scroll_wave)

        private fun isRtl(
            textAnimStyle: String,
            context: Context,
        ): Boolean {
            // Leftward subset of the horizontal styles; a match puts a blank gap one frame wide
            // before the content on the strip.
            return textAnimStyle == "向左滚动" ||
                textAnimStyle == "0" ||
                textAnimStyle == context.resources.getString(R.string.scroll_left)
        }

        private fun isLtR(
            textAnimStyle: String,
            context: Context,
        ): Boolean {
            // Rightward subset of the horizontal styles; a match reverses the frame list after
            // slicing.
            return textAnimStyle == "向右滚动" ||
                textAnimStyle == "1" ||
                textAnimStyle == context.resources.getString(R.string.scroll_right)
        }

        /**
         * 将一个字符串按照emoji与非emoji分割
         * @param [input]
         * @return [List<String>]
         */
        fun splitStringPreservingEmoji(input: String): List<String> {
            // Splits by Unicode code point, not by grapheme: a surrogate pair such as an emoji
            // outside the Basic Multilingual Plane becomes one entry, while a sequence built from
            // several code points comes out as several entries. The position in this list is the
            // index used in highlight keys.
            val result = mutableListOf<String>()

            var index = 0
            while (index < input.length) {
                val codePoint = input.codePointAt(index)
                val charArray = Character.toChars(codePoint)
                result.add(String(charArray))
                // Steps by the UTF-16 length of the code point: 2 for a supplementary one, 1
                // otherwise; an unpaired surrogate is returned by codePointAt as itself and is
                // consumed in one step.
                index += if (Character.isSupplementaryCodePoint(codePoint)) 2 else 1
            }

            return result
        }

        fun transformTextToBitmap(
            context: Context,
            textData: TextData,
            arrayWidthSize: Int,
            arrayHeightSize: Int,
        ): TextBitmapResponse {
            val text = textData.text
            val textFontSize = textData.getFontSize().toFloat()
            val textColor = textData.textColor
            val textEndColor = textData.textEndColor
            val highlightTexts = textData.highlightTexts
            // Letters without a matching highlight entry fall back to this value, which is the
            // normal text color.
            val highlightDefaultColor = textData.textColor
            // colorType: 1 纯色, 2 渐变色
            // 渐变色字体 isGradient = true
            // 纯色字体 isGradient = false
            val colorType = if (textData.isGradient()) COLOR_TYPE_F else COLOR_TYPE_SINGLE
            val textFontType = textData.textFontName
            val textMinX = textData.textOrigin.x
            // Max minus min gives back col here and row below, so the frame is col by row pixels;
            // the drawing code uses only these differences, and the origin values themselves only
            // reach the log.
            val textMaxX = textData.textOrigin.x + textData.textContentSize.col
            val textMinY = textData.textOrigin.y
            val textMaxY = textData.textOrigin.y + textData.textContentSize.row
            val speed = textData.textAnimationSpeed
            val textAnimStyle = textData.textScrollDirection
            val textColorDirection = textData.textGradientDirection
            // textDY is also the content row count, the frame height that textDrawDy centers the
            // baseline in.
            val textDY = textData.textContentSize.row
            val textImageList = textData.textImages

            return transformTextToBitmap(
                context = context,
                text = text,
                textFontSize = textFontSize,
                textColor = textColor,
                textEndColor = textEndColor,
                highlightTexts = highlightTexts,
                highlightDefaultColor = highlightDefaultColor,
                colorType = colorType,
                textFontType = textFontType,
                arrayWidthSize = arrayWidthSize,
                arrayHeightSize = arrayHeightSize,
                textMinX = textMinX,
                textMaxX = textMaxX,
                textMinY = textMinY,
                textMaxY = textMaxY,
                speed = speed,
                textAnimStyle = textAnimStyle,
                textColorDirection = textColorDirection,
                textDY = textDY,
                textImageList = textImageList,
            )
        }

        /**
         * Builds a TextData for a width-by-height content box at a default origin. The font size
         * is truncated to an integer string, so 12.7 becomes "12", and a null end color is stored
         * as an empty string; the gradient branches need a non-empty end color and otherwise draw
         * solid.
         */
        fun transformTextToTextData(
            text: String,
            textFontSize: Float,
            textColor: String,
            textEndColor: String? = null,
            highlightTexts: List<HighlightText>,
            textFontType: String,
            speed: Int,
            textAnimStyle: String,
            textColorDirection: Int,
            width: Int,
            height: Int,
        ): TextData {
            val textContentSize = TextContentSize(width, height)
            return TextData(
                text = text,
                textAnimationSpeed = speed,
                textColor = textColor,
                textEndColor = textEndColor ?: "",
                textGradientDirection = textColorDirection,
                textFontName = textFontType,
                textFontSize = textFontSize.toInt().toString(),
                textOrigin = TextOrigin(),
                textContentSize = textContentSize,
                textScrollDirection = textAnimStyle,
                highlightTexts = highlightTexts,
            )
        }

        /**
         * 将文本转换为bitmap列表(左上角为坐标原点)
         * @param [context]
         * @param [text] 待显示文本
         * @param [textFontSize] 文本大小
         * @param [textColor] 文本颜色
         * @param [textEndColor] 渐变文本色结束颜色
         * @param [highlightDefaultColor] 高亮颜色
         * @param [highlightTexts] 高亮文本颜色特殊填充
         * @param [colorType] 文本色类型
         * @param [textFontType] 文本字体类型
         * @param [arrayWidthSize] 画布宽度
         * @param [arrayHeightSize] 画布高度
         * @param [textMaxX] 文本的最大的X位置
         * @param [textMinY] 文本的最小的Y位置
         * @param [textMaxY] 文本的最大的Y位置
         * @param [textMinX] 文本的最小的X位置
         * @param [speed] 文字滚动速度(每帧移动的像素数)
         * @param [textAnimStyle] 文字滚动样式
         * @param [textColorDirection] 文字渐变色方向
         * @param [textDY] 文字画笔DY
         * @param [textImageList]
         * @return [TextBitmapResponse]
         */
        @Deprecated("Use transformTextToBitmap instead")
        fun transformTextToBitmap(
            context: Context,
            text: String,
            textFontSize: Float,
            textColor: String,
            textEndColor: String? = null,
            highlightTexts: List<HighlightText>,
            highlightDefaultColor: String = "#FFFFFF",
            colorType: Int = COLOR_TYPE_SINGLE,
            textFontType: String,
            arrayWidthSize: Int,
            arrayHeightSize: Int,
            textMaxX: Int,
            textMinX: Int,
            textMaxY: Int,
            textMinY: Int,
            speed: Int,
            textAnimStyle: String,
            textColorDirection: Int,
            textDY: Int,
            textImageList: List<TextImage>? = null,
        ): TextBitmapResponse {
            // Preconditions for the rest of the call: speed must be greater than zero because it
            // is a loop step and step throws IllegalArgumentException otherwise, and textMaxX -
            // textMinX and textMaxY - textMinY must be positive because they become bitmap sizes.
            CLog.d(TAG, "arrayWidthSize $arrayWidthSize arrayHeightSize $arrayHeightSize")
            CLog.d(TAG, "textMinX $textMinX textMaxX $textMaxX textMinY $textMinY textMaxY $textMaxY textDY $textDY")
            CLog.d(TAG, "textColorDirection $textColorDirection")
            CLog.d(TAG, "textAnimStyle $textAnimStyle")

            // trim strips leading and trailing whitespace; the trimmed text is what every branch
            // draws and what the response carries.
            val textRealContent = text.trim().toString() // 去除前后空格和不可见字符
            // Only the first inline image is used; further entries are ignored.
            val textImage: TextImage? = textImageList?.firstOrNull()

            // 字符串为空直接返回一个空透明画布
            if ((TextUtils.isEmpty(textRealContent) || textRealContent == "(null)") &&
                (textImageList == null || textImageList.isEmpty())
            ) {
                // Empty or literal "(null)" text with no image yields one transparent bitmap of
                // the whole canvas size rather than frame size, and no preview. Empty text that
                // has an image continues below.
                val bitmap = Bitmap.createBitmap(arrayWidthSize, arrayHeightSize, Bitmap.Config.ARGB_8888)
                return TextBitmapResponse(
                    bitmapList = mutableListOf(bitmap),
                    text = textRealContent,
                )
            }

            // 文本Bitmap列表
            val textBitmapList: MutableList<Bitmap> = mutableListOf()

            // 文字预览Bitmap
            val textBitmapResponse =
                TextBitmapResponse(
                    bitmapList = textBitmapList,
                    text = textRealContent,
                )

            // One paint serves every draw call; branches change its color or shader in place, and
            // a shader once set stays on it for the rest of the call.
            val mTextPaint = TextPaint()
            // Anti-aliasing and bitmap filtering are off so glyph and image edges stay hard pixels
            // instead of blended partial alpha; the zero-radius shadow layer below removes any
            // shadow.
            mTextPaint.isAntiAlias = false
            mTextPaint.textSize = textFontSize
            mTextPaint.textAlign = Paint.Align.LEFT
            // Only "dt-unifont" loads its own asset; every other name, "Unifont" included, falls
            // back to the unifont asset. The Typeface is created from assets again on every call.
            when (textFontType) {
                "Unifont", "" -> {
                    mTextPaint.typeface = Typeface.createFromAsset(context.assets, "fonts/unifont-15.0.06.otf")
                }

                "dt-unifont" -> {
                    mTextPaint.typeface = Typeface.createFromAsset(context.assets, "fonts/dt-unifont.otf")
                }

                else -> {
                    mTextPaint.typeface = Typeface.createFromAsset(context.assets, "fonts/unifont-15.0.06.otf")
                }
            }

            mTextPaint.isFilterBitmap = false
            mTextPaint.setShadowLayer(0f, 0f, 0f, 0)
            // 计算 Y 轴基线位置，确保文字垂直居中
            val textDrawDy: Float = Math.abs(mTextPaint.fontMetrics.ascent) + (textDY - textFontSize) / 2
            CLog.d(TAG, "drawTextY $textDrawDy")
            // 计算 X 轴
            val inbformationList = textRealContent.substring(0, Math.min(1, textRealContent.length)) // 取第一个字
            // Measures only the first character, or a fixed fallback character when the text is
            // empty and only an image is present.
            val textMeasureWidth = mTextPaint.measureText(if (inbformationList.isEmpty()) "正" else inbformationList)
            // Centers that single character on arrayWidthSize, the full canvas width rather than
            // the frame width; only the vertical branch draws at this x.
            val textStartX = (arrayWidthSize - textMeasureWidth) / 2

            val highlightTextsMap = HashMap<String, String>()
            // Keys are "index_letter", e.g. index 2 with text "c" becomes "2_c". Lookups build the
            // same key from each split letter's code-point position, so an entry matches only when
            // both position and character agree; a later entry with the same key overwrites an
            // earlier one.
            highlightTexts.forEach {
                // 为每个高亮字符添加索引
                highlightTextsMap[it.index.toString() + "_" + it.text] = it.colorHex
            }
            highlightTextsMap.forEach { (index, colorHex) ->
                CLog.d(TAG, "highlightTextsMap $index $colorHex")
            }

            val textRangeWidth = textMaxX - textMinX
            val textRangeHeight = textMaxY - textMinY
            CLog.d(TAG, "textRangeWidth $textRangeWidth height $textRangeHeight")
            CLog.d(TAG, "highlightDefaultColor $highlightDefaultColor")
            CLog.d(TAG, "highlightTexts $highlightTexts")
            CLog.d(TAG, "textImage $textImage")
            CLog.d(TAG, "textAnimStyle $textAnimStyle")
            // Width of the whole trimmed text in one measure; it sizes the horizontal strip, the
            // wave travel distance and both previews.
            val textMeasureWidth2 = mTextPaint.measureText(textRealContent)
            CLog.d(TAG, "textMeasureWidth $textMeasureWidth2")
            // 生成Bitmap列表的逻辑
            if (isHorizontalAnim(textAnimStyle, context)) {
                val rtl = isRtl(textAnimStyle, context)
                // Strip width = text width + one frame width + image width, truncated; e.g. 50.6 +
                // 32 + 0 gives 82. The extra frame width is blank space so the slicing loop can
                // show the content entering and leaving the frame.
                val bitmapWidth = (textMeasureWidth2 + textRangeWidth + (textImage?.w ?: 0)).toInt()
                // 横向滚动
                // 向左滚动时左侧空出画布宽度的距离
                val textOffset = if (rtl) textRangeWidth else 0
                CLog.d(TAG, "bitmapWidth $bitmapWidth")
                CLog.d(TAG, "rtl $rtl")
                // The strip is exactly one frame tall.
                val bitmap = Bitmap.createBitmap(bitmapWidth, textRangeHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // 绘制文字图片

                if (textImage != null) {
                    // isAfter puts the image right after the text; otherwise it starts at
                    // textOffset. It is centered vertically with integer division, e.g. (16 - 10)
                    // / 2 = 3. When isBefore is set, the text start below moves right by the image
                    // width.
                    val imageStartX = if (textImage.isAfter) textOffset + textMeasureWidth2 else textOffset.toFloat()
                    canvas.drawBitmap(
                        base64ToBitmap(textImage.imgBase64String),
                        imageStartX,
                        ((textRangeHeight - textImage.h) / 2).toFloat(),
                        mTextPaint,
                    )
                }

                // 绘制文字
                val textStartX2 = (if (textImage?.isBefore == true) (textOffset + (textImage.w)) else textOffset)
                    .toFloat()

                // 高亮文字
                if (colorType == COLOR_TYPE_SINGLE && highlightTexts.isNotEmpty()) {
                    // Highlighted text is drawn one code point at a time, advancing x by each
                    // letter's measured width so each letter can carry its own color.
                    val splitStringPreservingEmoji = splitStringPreservingEmoji(textRealContent)
                    var textStartX = textStartX2.toFloat()
                    splitStringPreservingEmoji.forEachIndexed { index, letter ->
                        val key = "${index}_$letter"
                        val color = highlightTextsMap.get(key) ?: highlightDefaultColor
                        val letterColor = ColorUtil.parseColor(color)
                        CLog.d(TAG, "文字高亮 letterColor $letterColor")
                        mTextPaint.color = letterColor
                        canvas.drawText(letter, textStartX, textDrawDy, mTextPaint)
                        textStartX += mTextPaint.measureText(letter)
                    }
                } else {
                    // The gradient needs COLOR_TYPE_F and a non-empty end color, otherwise the
                    // text is drawn in one solid color. Direction 1 runs left to right from the
                    // text start over the text width; any other value runs top to bottom over the
                    // frame height, and CLAMP holds the end colors beyond those points.
                    if (colorType == COLOR_TYPE_F && !textEndColor.isNullOrEmpty()) {
                        // 渐变文字
                        val linearGradientList =
                            if (textColorDirection == 1) {
                                // 横向
                                floatArrayOf(
                                    textStartX2.toFloat(),
                                    0f,
                                    textStartX2 + textMeasureWidth2,
                                    0f,
                                )
                            } else {
                                // 纵向
                                floatArrayOf(
                                    0f,
                                    0f,
                                    0f,
                                    textRangeHeight.toFloat(),
                                )
                            }

                        CLog.d(
                            TAG,
                            "向左滚动 linearGradientList ${linearGradientList[0]} ${linearGradientList[1]} ${linearGradientList[2]} ${linearGradientList[3]}",
                        )
                        CLog.d(TAG, "textColor $textColor textEndColor $textEndColor")
                        val startColor = ColorUtil.parseColor(textColor)
                        val endColor = ColorUtil.parseColor(textEndColor)

                        // 设置渐变的 Shader
                        mTextPaint.shader =
                            LinearGradient(
                                linearGradientList[0],
                                linearGradientList[1],
                                linearGradientList[2],
                                linearGradientList[3],
                                startColor,
                                endColor,
                                Shader.TileMode.CLAMP,
                            )
                        // The whole string goes through one drawText call, so the gradient runs
                        // continuously across letters.
                        canvas.drawText(textRealContent, textStartX2.toFloat(), textDrawDy, mTextPaint)
                    } else {
                        // 文字
                        CLog.d(TAG, "单色 textColor $textColor textStartX $textStartX2")
                        mTextPaint.color = ColorUtil.parseColor(textColor)
                        canvas.drawText(textRealContent, textStartX2.toFloat(), textDrawDy, mTextPaint)
                    }
                }

                /**
                 * *     将文字长图分割为多张图片。
                 *     每张图片的宽度为 textRangeWidth，每次往右移动 speed 个像素。
                 *     根据文字长度生成不同数量的图片，确保文字从左到右均匀覆盖。
                 *     对于每个像素点，逐个从文字长图复制到图片。
                 *     最后将生成的图片保存为 Bitmap。
                 */
                for (index in 0 until bitmap.width step speed) {
                    // 第一个点生成一张全图
                    val subBitmap = Bitmap.createBitmap(textRangeWidth, textRangeHeight, Bitmap.Config.ARGB_8888)
                    // Each frame copies a frame-wide window of the strip starting at column index;
                    // e.g. strip width 100 and speed 4 give index 0, 4, ..., 96, which is 25
                    // frames. Appending in increasing index makes the content move leftward across
                    // the frame.
                    for (subX in 0 until subBitmap.width) {
                        for (y in 0 until subBitmap.height) {
                            val alphaX = subX + index
                            // Columns past the strip end wrap to its start: with frame width 32
                            // and index 96, subX 10 reads column 106 - 100 = 6. One wrap suffices
                            // because index stays below the strip width and the frame is never
                            // wider than the strip.
                            if (alphaX < bitmap.width) {
                                subBitmap.setPixel(subX, y, bitmap.getPixel(alphaX, y))
                            } else {
                                // 当alphaX超出bitmap宽度时，从头开始读取
                                subBitmap.setPixel(subX, y, bitmap.getPixel(alphaX - bitmap.width, y))
                            }
                        }
                    }
                    textBitmapList.add(subBitmap)
                }

                // 预览图
                var previewBitmapWidth = (textMeasureWidth2 + (textImage?.w ?: 0)).toInt()
                CLog.d(TAG, "offsetX $textOffset previewBitmapWidth $previewBitmapWidth")

                // Crops the text and image out of the strip, skipping the leading gap through
                // textOffset; the source region fits because the strip is one full frame width
                // wider than the preview.
                val previewTextBitmap = Bitmap.createBitmap(bitmap, textOffset, 0, previewBitmapWidth, bitmap.height)

                // Reversing the frame order makes the window travel from the strip end back to its
                // start, so the content moves rightward.
                if (isLtR(textAnimStyle, context)) {
                    // 向右滚动
                    textBitmapList.reverse()
                }
                textBitmapResponse.textPreviewBitmap = previewTextBitmap
            } else if (isWaveAnim(textAnimStyle, context)) {
                // Unlike the other two branches, wave redraws every frame from scratch, because
                // each item gets its own vertical offset that changes per frame.
                val content = textRealContent
                val contentSplitLetters = splitStringPreservingEmoji(content)
                // Items are letters in code-point order, each keeping its index for highlight
                // keys; the image, when present, is inserted first if isBefore and appended
                // otherwise.
                val waveItemEntityList = mutableListOf<WaveItemEntity>()
                waveItemEntityList.addAll(
                    contentSplitLetters.mapIndexed { index, letter ->
                        WaveItemEntity(
                            letter = letter,
                            letterIndex = index,
                        )
                    },
                )

                textImage?.let {
                    if (it.isBefore) {
                        waveItemEntityList.add(0, WaveItemEntity(textImage = it))
                    } else {
                        waveItemEntityList.add(waveItemEntityList.size, WaveItemEntity(textImage = it))
                    }
                }

                val textImageW = textImage?.w ?: 0

                // 文本高度
                val textHeight = textRangeHeight
                // 波浪滚动的振幅, 字体大于24时为6, 否则为3
                val amplitude = if (textFontSize > 24) 6 else 3
                val textWaveMeasureWidth = mTextPaint.measureText(textRealContent)
                // Text starts after the image when isBefore; the horizontal gradient spans from
                // there over the text width, the vertical one over the frame height. These
                // endpoints are in frame coordinates and do not move with index.
                val textStartX = (if (textImage?.isBefore == true) (textImage.w) else 0).toFloat()

                // 渐变色和普通色
                val linearGradientList =
                    if (textColorDirection == 1) {
                        // 横向
                        floatArrayOf(textStartX, 0f, textStartX + textWaveMeasureWidth, 0f)
                    } else {
                        // 纵向
                        floatArrayOf(0f, 0f, 0f, textHeight.toFloat())
                    }
                CLog.d(
                    TAG,
                    "波浪 linearGradientList ${linearGradientList[0]} ${linearGradientList[1]} ${linearGradientList[2]} ${linearGradientList[3]}",
                )

                // 总长度
                val totalLength = textWaveMeasureWidth + textRangeWidth + textImageW
                // Frames run for index 0 up to and including the truncated total length, in steps
                // of speed; e.g. total 82.7 with speed 4 gives 0, 4, ..., 80, which is 21 frames.
                // At index 0 the content starts just past the right edge, and by the end it has
                // moved past the left edge.
                for (index in 0..totalLength.toInt() step speed) {
                    // 图片
                    val subBitmap = Bitmap.createBitmap(textRangeWidth, textHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(subBitmap)
                    var width = 0f
                    waveItemEntityList.forEachIndexed { i, item ->
                        val y = cos((amplitude * 2 * index + i).toDouble()) * amplitude
                        if (item.letter != null) {
                            // 文字
                            val drawLetterX = 0f + (-index) + width + textRangeWidth // 文字开始绘制的x坐标

                            // The x above is textRangeWidth - index + width, where width sums the
                            // items already placed, so at index 0 the first item sits at the right
                            // edge and each frame moves everything left by speed pixels. A missing
                            // letterIndex reads as 0.
                            val letterIndex = item.letterIndex ?: 0

                            // 高亮文字
                            if (colorType == COLOR_TYPE_SINGLE && highlightTexts.isNotEmpty()) {
                                // Same key scheme as the highlight map: code-point position,
                                // underscore, letter.
                                val letter = contentSplitLetters.get(letterIndex)
                                val key = letterIndex.toString() + "_" + letter
                                CLog.d(TAG, "Key is ${key}")
                                val color = highlightTextsMap.get(key) ?: highlightDefaultColor

                                mTextPaint.color = ColorUtil.parseColor(color)
                                canvas.drawText(letter, drawLetterX, (textDrawDy + y).toFloat(), mTextPaint)
                            } else {
                                if (colorType == COLOR_TYPE_F && !textEndColor.isNullOrEmpty()) {
                                    // 渐变色
                                    val startColor = ColorUtil.parseColor(textColor)
                                    val endColor = ColorUtil.parseColor(textEndColor)
                                    // The gradient is rebuilt for every letter in every frame with
                                    // the same fixed endpoints, so letters change color as they
                                    // move through it.
                                    mTextPaint.shader =
                                        LinearGradient(
                                            linearGradientList[0],
                                            linearGradientList[1],
                                            linearGradientList[2],
                                            linearGradientList[3],
                                            startColor,
                                            endColor,
                                            Shader.TileMode.CLAMP,
                                        )
                                    canvas.drawText(contentSplitLetters[letterIndex], drawLetterX, (textDrawDy + y).toFloat(), mTextPaint)
                                } else {
                                    // 纯色
                                    mTextPaint.color = ColorUtil.parseColor(textColor)
                                    canvas.drawText(contentSplitLetters[letterIndex], drawLetterX, (textDrawDy + y).toFloat(), mTextPaint)
                                }
                            }

                            // Advancing by the measured width of each letter keeps frame spacing
                            // equal to the preview spacing.
                            width += mTextPaint.measureText(contentSplitLetters[letterIndex])
                        } else if (item.textImage != null) {
                            // 图片文字
                            val drawTextImageX = 0f + (-index) + width + textRangeWidth // 图片开始绘制的x坐标
                            // The image takes the same wave offset as the letters and is centered
                            // on the frame height; it advances x by its stored w rather than by
                            // the decoded bitmap's width.
                            canvas.drawBitmap(
                                base64ToBitmap(item.textImage!!.imgBase64String),
                                drawTextImageX,
                                ((textHeight - item.textImage!!.h) / 2 + y).toFloat(),
                                mTextPaint,
                            )
                            width += item.textImage!!.w.toFloat()
                        }
                    }
                    textBitmapList.add(subBitmap)
                }
                // 预览图 (文本原样)
                val textPreviewBitmapWidth = textWaveMeasureWidth.toInt() + textImageW
                // The preview is the flat content with no wave offset: text width plus image
                // width, one frame tall, items laid left to right from x 0.
                val textPreviewBitmap = Bitmap.createBitmap(textPreviewBitmapWidth, textHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(textPreviewBitmap)

                var startX = 0f
                waveItemEntityList.forEach { item ->
                    if (item.letter != null) {
                        // 文字

                        val letter = item.letter ?: ""
                        val letterWidth = mTextPaint.measureText(letter)
                        val index = item.letterIndex ?: 0

                        // Uses the same color rules as the frames: highlight, then gradient, then
                        // solid.
                        if (colorType == COLOR_TYPE_SINGLE && highlightTexts.isNotEmpty()) {
                            val key = index.toString() + "_" + letter
                            val color = highlightTextsMap.get(key) ?: highlightDefaultColor
                            // 文字
                            mTextPaint.color = ColorUtil.parseColor(color)
                            canvas.drawText(contentSplitLetters[index], startX, textDrawDy, mTextPaint)
                        } else {
                            if (colorType == COLOR_TYPE_F && !textEndColor.isNullOrEmpty()) {
                                // 渐变色
                                val startColor = ColorUtil.parseColor(textColor)
                                val endColor = ColorUtil.parseColor(textEndColor)

                                mTextPaint.shader =
                                    LinearGradient(
                                        linearGradientList[0],
                                        linearGradientList[1],
                                        linearGradientList[2],
                                        linearGradientList[3],
                                        startColor,
                                        endColor,
                                        Shader.TileMode.CLAMP,
                                    )
                                canvas.drawText(contentSplitLetters[index], startX, textDrawDy, mTextPaint)
                            } else {
                                // 纯色
                                mTextPaint.color = ColorUtil.parseColor(textColor)
                                canvas.drawText(contentSplitLetters[index], startX, textDrawDy, mTextPaint)
                            }
                        }

                        startX += letterWidth
                    } else if (item.textImage != null) {
                        // 图片文字
                        canvas.drawBitmap(
                            base64ToBitmap(item.textImage!!.imgBase64String),
                            startX,
                            ((textHeight - item.textImage!!.h) / 2).toFloat(),
                            mTextPaint,
                        )
                        startX += item.textImage!!.w.toFloat()
                    }
                }

                textBitmapResponse.textPreviewBitmap = textPreviewBitmap
            } else if (isVerticalAnim(textAnimStyle, context)) {
                // 纵向滚动

                // 字符串需要拆
                var bitmapHeight = textRealContent.length * textFontSize.toInt()
                // The strip height above is the UTF-16 length times the truncated font size, e.g.
                // "abc" at 16 gives 48; a result of zero, as with image-only content, falls back
                // to one frame height.
                if (bitmapHeight <= 0) {
                    bitmapHeight = textRangeHeight
                }

                // 创建一个空的 Bitmap 对象
                val bitmap = Bitmap.createBitmap(textRangeWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)

                // 高亮文字
                if (colorType == COLOR_TYPE_SINGLE && highlightTexts.isNotEmpty()) {
                    // 每个字符和其索引
                    splitStringPreservingEmoji(textRealContent).forEachIndexed { index, letter ->
                        val key = "${index}_$letter"
                        val color = highlightTextsMap.get(key) ?: highlightDefaultColor
                        // 通过索引设置不同的颜色
                        mTextPaint.color = ColorUtil.parseColor(color)
                        // Letter i has its baseline at i * size + size - 4, e.g. size 16 gives 12,
                        // 28, 44; x is textStartX, which centers the first character on the canvas
                        // width.
                        canvas.drawText(letter, textStartX, index * textFontSize + textFontSize - 4, mTextPaint)
                    }
                } else {
                    // Direction 1 spans the frame width; any other value spans the full strip
                    // height, so the color runs from the first letter to the last.
                    if (colorType == COLOR_TYPE_F && !textEndColor.isNullOrEmpty()) {
                        // 渐变色文字
                        val linearGradientList =
                            if (textColorDirection == 1) {
                                // 横向
                                floatArrayOf(
                                    0f,
                                    0f,
                                    textRangeWidth.toFloat(),
                                    0f,
                                )
                            } else {
                                // 纵向
                                floatArrayOf(
                                    0f,
                                    0f,
                                    0f,
                                    bitmapHeight.toFloat(),
                                )
                            }

                        val startColor = ColorUtil.parseColor(textColor)
                        val endColor = ColorUtil.parseColor(textEndColor)
                        mTextPaint.shader =
                            LinearGradient(
                                linearGradientList[0],
                                linearGradientList[1],
                                linearGradientList[2],
                                linearGradientList[3],
                                startColor,
                                endColor,
                                Shader.TileMode.CLAMP,
                            )
                        // One shader covers every letter in the column.
                        splitStringPreservingEmoji(textRealContent).forEachIndexed { index, letter ->
                            canvas.drawText(letter, textStartX, index * textFontSize + textFontSize - 4, mTextPaint)
                        }
                    } else {
                        // 文字
                        mTextPaint.color = ColorUtil.parseColor(textColor)
                        splitStringPreservingEmoji(textRealContent).forEachIndexed { index, letter ->
                            canvas.drawText(letter, textStartX, index * textFontSize + textFontSize - 4, mTextPaint)
                        }
                    }
                }

                /**
                 * *      将文字长图分割为多张图片。
                 *     每张图片的高度为 textRangeHeight，每次往上移动 speed 个像素。
                 *     根据文字长度生成不同数量的图片，确保文字从上到下均匀覆盖。
                 *     对于每个像素点，逐个从文字长图复制到图片。
                 *     最后将生成的图片保存为 Bitmap。
                 */

                val isTextOverOneFrame = bitmap.height - 1 - textRangeHeight >= 0
                // 大小超过1格画布高度, 需要进行分割
                CLog.d(TAG, "垂直滚动 isTextOverOneFrame $isTextOverOneFrame")
                // True when the strip is taller than a frame, because height - 1 - frameHeight >=
                // 0 means height > frameHeight; e.g. 48 against 16 is sliced, while 16 against 16
                // is used as a single frame.
                if (isTextOverOneFrame) {
                    // Each frame is a frame-tall window starting at row index; a 48-row strip with
                    // speed 2 gives 24 frames. Appending in increasing index moves the text
                    // upward.
                    for (index in 0 until bitmap.height step speed) {
                        // 第一个点生成一张全图
                        val subBitmap = Bitmap.createBitmap(textRangeWidth, textRangeHeight, Bitmap.Config.ARGB_8888)
                        // 生成每张图
                        for (subX in 0 until textRangeWidth) {
                            for (y in 0 until textRangeHeight) {
                                val bitmapBottom = y + index
                                if (bitmapBottom < bitmap.height) {
                                    subBitmap.setPixel(subX, y, bitmap.getPixel(subX, bitmapBottom))
                                } else {
                                    // Rows past the strip bottom wrap to its top: height 48, index
                                    // 40 and y 12 read row 52 - 48 = 4.
                                    subBitmap.setPixel(subX, y, bitmap.getPixel(subX, bitmapBottom - bitmap.height))
                                }
                            }
                        }
                        textBitmapList.add(subBitmap)
                    }
                } else {
                    // 因为到最顶还是小于画布高度了, 所以不用分割, 直接显示
                    textBitmapList.add(bitmap)
                }

                // Only code "3", one literal label and the localized scroll_down string reverse
                // the frames, so the text moves downward; every other vertical style keeps upward
                // order.
                if (
                    context.getString(R.string.scroll_down).equals(textAnimStyle) ||
                    "向下滚动".equals(textAnimStyle) ||
                    "3".equals(textAnimStyle)
                ) {
                    // 向下滚动
                    // bitmap生成时高度是由上向下, 向下滚动需要颠倒帧顺序
                    textBitmapList.reverse()
                }

                // The preview is the first frame after any reversal, redrawn at frame size; in the
                // single-frame case the strip can be shorter than a frame and is stretched to fill
                // it.
                if (textBitmapList.size > 0) {
                    // 第一个作为预览图
                    val previewTextBitmap =
                        generateTextPreviewBitmap(textBitmapList[0], textRangeWidth, textRangeHeight)

                    textBitmapResponse.textPreviewBitmap = previewTextBitmap
                }
            }

            // Every branch filled the same list and response object in place, so this one return
            // serves all of them.
            return textBitmapResponse
        }

        /**
         * Log tag passed to every CLog call in this object.
         */
        private const val TAG = "TextBitmap"
    }
}
