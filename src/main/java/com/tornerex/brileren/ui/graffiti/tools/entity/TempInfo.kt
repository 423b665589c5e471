/*
 * Holds the editable state of a graffiti draft and turns part of it into rendered frames. The
 * three methods form one chain: transformToBitmapList calls transformToBitmapListWithTextData,
 * which builds canvases through transformToPointListWithTextData and then renders each one to a
 * bitmap. Only the size, textBitmapList, animationFrameList, textTemplateList and
 * stickersPreviewList feed that chain. All the other fields are simply stored here.
 */
package com.tornerex.brileren.ui.graffiti.tools.entity

import android.graphics.Bitmap
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.ui.graffiti.tools.DataTransform
import com.tornerex.brileren.ui.graffiti.tools.compatCanvasToBitmap

/**
 * 数据的临时存储
 */
data class TempInfo(
    /**
     * 临时lottie存储
     */
    var lotties: HashMap<String, String>? = null,
    /**
     * 画布宽度
     */
    var arrayWidthSize: Int? = null,
    /**
     * 画布高度
     */
    var arrayHeightSize: Int? = null,
    /**
     * 草稿名称
     */
    var etScawlName: String? = null,
    /**
     * 速度
     */
    var speed: Double? = null,
    /**
     * 最终尺寸
     */
    var finalSize: Int? = null,
    /**
     * 文本标签内容
     */
    var text: TextData? = null,
    /**
     * 标题
     */
    var title: String? = null,
    /**
     * 贴纸数据
     * <id, base64>
     */
    var stickersBase64Map: HashMap<String, String>? = null,
    /**
     * 动画帧列表
     */
    var animationFrameList: List<GraffitiAnimationEntity>? = null,
    /**
     * 文本动画样式
     */
    var textAnimStyle: String? = null,
    /**
     * 画布文本列表
     */
    var textTemplateList: List<GraffitiTemplatePreviewBean> = listOf(),
    /**
     * 画布动画列表
     */
    var stickersPreviewList: List<AnimationImgsPreviewBean> = listOf(),
    /**
     * <lottie id, 关键帧>
     */
    var lottieIdAndKeyFrameMap: Map<String, Int> = mapOf(),
    /**
     * 画布文本图片列表
     */
    var textBitmapList: List<CompactCanvas> = listOf(),
    /**
     * 草稿id
     */
    var draftId: String? = null,
    /**
     * 存储草稿实体类
     */
    var graffitiTxtEntity: GraffitiTxtEntity? = null,
){
    /**
     * Gives the same result as transformToBitmapListWithTextData, with no extra step.
     */
    fun transformToBitmapList():List<Bitmap>{
        return transformToBitmapListWithTextData()
    }

    fun transformToBitmapListWithTextData():List<Bitmap>{
        // A null size falls back to 72 by 24, the same defaults that
        // transformToPointListWithTextData uses, so each canvas is rendered at the size it was
        // built with. For example, a width of 96 with a null height gives 96 by 24.
        val width = arrayWidthSize?:72
        val height = arrayHeightSize?:24
        // Returns one bitmap per CompactCanvas, in the same order.
        return transformToPointListWithTextData().map { it.compatCanvasToBitmap(width, height) }
    }

    fun transformToPointListWithTextData():List<CompactCanvas>{
        // A null animationFrameList is passed as an empty list. The other three lists already
        // default to empty, so an untouched TempInfo sends only the 72 by 24 size and empty
        // inputs.
        return DataTransform.transformToPointListWithTextData(arrayWidthSize?:72,arrayHeightSize?:24, textBitmapList, animationFrameList?: emptyList(), textTemplateList, stickersPreviewList)
    }
}
