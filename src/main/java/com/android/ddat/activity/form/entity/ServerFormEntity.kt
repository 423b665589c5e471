/*
 * Represents one question as received from the server and edited by the user, where the type
 * string decides whether content, select or imageList carries the answer. Type checks compare
 * against the constants in Form.kt, and toContent collapses whichever answer applies into a single
 * string.
 */
package com.android.ddat.activity.form.entity

import android.os.Parcelable

import com.android.ddat.activity.create.entity.SelectedImageEntity

import kotlinx.parcelize.Parcelize

@Parcelize
data class ServerFormEntity(
    var number: Int? = null,//index
    val type: String? = null,//类型
    var title: String? = null,//标题
    var select: MutableList<FormOption>? = null,//选择题集合
    val isTemplate: String? = null,//yes or no
    var content: String? = null,  //问题答案
    var imageList: MutableList<SelectedImageEntity>? = null,         //图片
    val tips: String? = null,//题目提示
) : Parcelable {

    //产生新的选择题选项
    fun createNewOption(): FormOption {
        // The next key follows the current option count, so with A and B present it yields "C",
        // and past 26 options it falls back to "A".
        val key = RADIO_KEY.getOrElse(select?.size ?: 0) { 'A' }.toString()

        return FormOption(key)
    }

    //是否为图片题
    val isImageForm get() = type == FORM_TYPE_IMAGE

    //是否为选择题
    val isRadioForm get() = type == FORM_TYPE_RADIO

    //是否为文本题
    val isTextForm get() = type == FORM_TYPE_TEXT

    //是否为模板题
    fun isTemplateForm() = isTemplate == "YES"

    /**
     * Radio questions give the first checked option's key or null, and image questions give their
     * paths joined by the default ", " separator, or null when there is no list.
     */
    fun toContent(): String? {
        return when {
            isTextForm -> content
            isRadioForm -> select.orEmpty().firstOrNull { item -> item.isCheck }?.key
            isImageForm -> {
                imageList?.joinToString {
                    it.path.orEmpty()
                }
            }

            else -> content
        }
    }

    //用户是否输入
    fun userHasInput() = !content.isNullOrEmpty()

    override fun toString(): String {
        return buildString {
            append("ServerFormEntity(number=")
            append(number)
            append(", type=")
            append(type)
            append(", title=")
            append(title)
            append(", select=")
            append(select)
            append(", isTemplate=")
            append(isTemplate)
            append(", content=")
            append(content)
            append(", imageList=")
            append(imageList)
            append(", tips=")
            append(tips)
            append(")")
        }
    }

}
