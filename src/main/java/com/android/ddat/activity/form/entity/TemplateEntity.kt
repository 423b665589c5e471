/*
 * Holds a saved template whose questions are stored as a JSON string and parsed on demand into
 * question entities.
 */
package com.android.ddat.activity.form.entity

data class TemplateEntity(
    val id: String? = null,
    val name: String? = null,
    var isCheck: Boolean? = false,
    val informationJson: String? = null
) {
    fun formatFormList(): List<ServerFormEntity> {
        // A null JSON string becomes an empty array, so the result is then an empty list.
        return transformStringToFormList(informationJson ?: "[]")
    }

    override fun toString(): String {
        return buildString {
            append("TemplateEntity(id=")
            append(id)
            append(", name=")
            append(name)
            append(", isCheck=")
            append(isCheck)
            append(", informationJson=")
            append(informationJson)
            append(")")
        }
    }

}
