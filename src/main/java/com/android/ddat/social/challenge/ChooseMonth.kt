/*
 * A month choice for a wheel picker that can be parcelled; month holds dash-separated parts with
 * the year first.
 */
package com.android.ddat.social.challenge

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.github.gzuliyujiang.wheelview.contract.TextProvider

@Parcelize
data class ChooseMonth(
    val month: String,
    val monthNum: String? = null
) : TextProvider, Parcelable {
    /**
     * The last part as a number, e.g. a value ending in "-07" gives 7; a missing or non-numeric
     * part gives 0.
     */
    val monthNumber: Int
        get() = month.split("-").lastOrNull()?.toIntOrNull() ?: 0

    fun formatMonth() = "${month}月"

    fun formatYear() = month.split("-").firstOrNull()

    fun formatYearAndMonth() = "${month.replace("-", "年")}月"

    override fun provideText() = "${monthNum}月"
}
