/*
 * Holds one AE-format graffiti record as a Parcelable data class, with animation frame lists, grid
 * size, text items, optional string-keyed lottie and image maps, and a draft ID. Its one method
 * picks a text-type label from which of lotties and text_datas hold content.
 */
package com.tornerex.brileren.data.bean.database

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

/**
 * 对应AE格式
 */
@Parcelize
data class GraffitiTxtEntity(
    @Deprecated("该字段废弃") var adapter_datas: List<AnimationData> = emptyList(),

    var animation_datas: List<List<AnimationData>> = emptyList(),
    var animationSpeedTime: Double = 0.1,
    var col: Int = 0,
    var row: Int = 0,
    var system: String = "",
    var text_datas: List<TextData> = emptyList(),
    var title: String = "",
    var typeName: String = "",
    var version: String = "",

    //默认使用驼峰命名
    var jsonVersion: String? = null,
    var animationTexts: List<AnimationText>? = null,
    var chartletImgs: List<AnimationImgs>? = null,
    var lotties: HashMap<String, String>? = null,
    var images: HashMap<String, String>? = null,

    /**
     * 用于标识草稿的唯一ID
     */
    var draftId: String? = null,//当前唯一草稿ID
) : Parcelable, BaseEntity {

    /**
     * Returns one of four fixed labels, and when both sources are present the combined label wins
     * over either single one.
     */
    fun formatTextType(): String {

        // A null map counts the same as an empty one, so absent lotties never select an AE type.
        val isLotties = lotties?.isNotEmpty() ?: false
        val textDatas = text_datas.isNotEmpty()

        // Example: lotties with one entry and empty text_datas gives ae_text.
        return if (isLotties && textDatas) {
            //动效字幕加普通文字
            "ae_plain_text"
        } else if (isLotties) {
            //走动效字幕
            "ae_text"
        } else if (textDatas) {
            //走默认字幕
            "plain_text"
        } else {
            //两者都没有时走默认类型
            "default_text"
        }
    }


}
