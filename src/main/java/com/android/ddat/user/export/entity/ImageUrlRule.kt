/*
 * Parcelable title and type pair, passed in lists to startRulesActivity; the companion holds known
 * string values for type.
 */
package com.android.ddat.user.export.entity

import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class ImageUrlRule(
    val title: String,
    val type: String
) : Parcelable {
    companion object {
        const val USER_NEW_USER = "USER_NEW_USER"
        const val PARTNER_NEW_USER = "PARTNER_NEW_USER"
        const val PARTNER_KPI_RULE = "PARTNER_KPI_RULE"
        const val NEW_USER_QUESTION = "NEW_USER_QUESTION"
    }
}
