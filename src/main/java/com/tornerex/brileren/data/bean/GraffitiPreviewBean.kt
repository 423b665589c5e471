/*
 * Models one drawing layer as a CompactCanvas with its size, opacity, selection and visibility
 * flags, and an optional undo history. The layer's emptiness is judged by counting non-transparent
 * pixels, and the companion builds blank layers.
 */
package com.tornerex.brileren.data.bean

import android.os.Parcelable

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

@Parcelize
data class GraffitiPreviewBean(
    // 图层画布
    var layer: CompactCanvas,
    var width: Int,
    var height: Int,
    var alpha: Double = 1.0,
    var isCheck: Boolean = false,
    var isVisiable: Boolean = true,
    var history: GraffitiLayerHistory? = null,
) : Parcelable, BaseEntity {
    // 创建新的图层实例（深拷贝，确保绘图数据独立）
    fun deepCopy(): GraffitiPreviewBean {
        // Only the canvas is deep-copied, and history is left null, so the copy starts with no
        // undo entries.
        return GraffitiPreviewBean(
            layer = layer.deepCopy(),
            width = width,
            height = height,
            alpha = alpha,
            isCheck = isCheck,
            isVisiable = isVisiable
        )
    }

    fun isEmpty(): Boolean {
        return !isLayerNotEmpty()
    }

    // 检查图层是否有内容（存在非透明像素）
    fun isLayerNotEmpty(): Boolean {
        // A fully transparent canvas counts zero pixels, so isEmpty returns true.
        return layer != null && layer.getNonTransparentPixelCount() > 0
    }

    companion object {
        // 创建空白图层
        fun createEmptyPreviewBean(width: Int, height: Int): GraffitiPreviewBean {
            // A new blank layer starts selected and visible at full opacity.
            return GraffitiPreviewBean(
                layer = CompactCanvas(width, height),
                width = width,
                height = height,
                alpha = 1.0,
                isCheck = true,
                isVisiable = true,
            )
        }
    }
}
