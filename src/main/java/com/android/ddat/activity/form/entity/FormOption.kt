/*
 * Holds one radio option, made up of its letter key, an optional title and whether it is checked,
 * and is Parcelable through the generated Parcelize implementation.
 */
package com.android.ddat.activity.form.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class FormOption(
    var key: String,
    var title: String? = null,
    var isCheck: Boolean = false

) : Parcelable {

    override fun toString(): String {
        return buildString {
            append("FormOption(key=")
            append(key)
            append(", title=")
            append(title)
            append(", isCheck=")
            append(isCheck)
            append(")")
        }
    }

}
