/*
 * Builds blank questions of the three supported types, maps an option index to its letter key, and
 * turns a JSON array into a filtered, ordered question list that ServerFormEntity and
 * TemplateEntity reuse.
 */
package com.android.ddat.activity.form.entity

import com.tornerex.common.utils.JsonUtils

const val FORM_TYPE_RADIO = "radio"

const val FORM_TYPE_TEXT = "text"

const val FORM_TYPE_IMAGE = "image"

const val RADIO_KEY = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

//创建新的form表单（空白）
fun createNewForm(type: String): ServerFormEntity? {
    return when (type) {
        // A new radio question starts with two unchecked options keyed A and B.
        FORM_TYPE_RADIO -> {
            val selects = mutableListOf<FormOption>().apply {
                add(FormOption("A"))
                add(FormOption("B"))
            }
            ServerFormEntity(null, FORM_TYPE_RADIO, null, selects, null, null,null)
        }

        FORM_TYPE_TEXT -> {
            ServerFormEntity(null, FORM_TYPE_TEXT, null, null, null, null,null)
        }

        FORM_TYPE_IMAGE -> {
            ServerFormEntity(null, FORM_TYPE_IMAGE, null, null, null, null,null)
        }

        else -> null
    }
}

//根据位置获取选择题key
fun getKeyByIndex(index: Int): String {
    // Out-of-range indexes fall back to A: index 2 gives "C", while index 26 or -1 gives "A".
    return RADIO_KEY.getOrElse(index) { 'A' }.toString()
}

//将json转换为list格式，过滤排序数据，返回结果集
fun transformStringToFormList(informationJson: String): List<ServerFormEntity> {
    // A null parse result becomes an empty list, entries of any other type are dropped, and
    // entries with a null number sort first.
    return JsonUtils.fromJsonList<ServerFormEntity>(informationJson, ServerFormEntity::class.java).orEmpty()
        .filter { it.isRadioForm || it.isTextForm || it.isImageForm }
        .sortedBy { it.number }
}
