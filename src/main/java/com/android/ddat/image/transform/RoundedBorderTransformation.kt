/*
 * Glide transformation that paints the source into a rounded rectangle of the requested output
 * size and strokes a border on the same outline.
 */
package com.android.ddat.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 圆角矩形边框效果转换器
 */
class RoundedBorderTransformation(
    private val radius: Float,
    private val borderWidth: Float,
    private val borderColor: Int
) : BitmapTransformation() {

    /**
     * With no shader matrix the source keeps its own pixel size from the top-left; CLAMP stretches
     * edge pixels where the output is larger, and a larger source is cropped.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
        }

        // 创建新的目标Bitmap
        val result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        // The rectangle below is inset by half the border width since strokes center on their
        // path: 100x50 with border 4 gives (2,2,98,48), keeping the stroke inside 0 to 100.
        val canvas = Canvas(result)

        // 计算圆角矩形区域
        val dst = RectF(
            borderWidth / 2f,
            borderWidth / 2f,
            outWidth - borderWidth / 2f,
            outHeight - borderWidth / 2f
        )

        // 设置图片作为画笔的Shader
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        // 绘制图片并应用圆角
        canvas.drawRoundRect(dst, radius, radius, paint)

        // 绘制边框
        canvas.drawRoundRect(dst, radius, radius, borderPaint)

        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Radius 8, border 2, color -1 give "RoundedBorderTransformation8.02.0-1", so differing
        // settings cache separately.
        val keyString = "RoundedBorderTransformation$radius" +
                "$borderWidth$borderColor"
        messageDigest.update(keyString.toByteArray())
    }
}
