/*
 * A wheel picker item whose shown text joins text and weekday with a space, e.g. 3月5日 and 周四 give
 * 3月5日 周四.
 */
package com.android.ddat.ui.picker

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelview.contract.TextProvider

/**
 * 星期选择项：日期文本（如 3月5日）、星期（如 周四）、日期、当天的时间戳、月、日
 */
data class Weekday(
    val text: String,
    val weekday: String,
    val dateEntity: DateEntity,
    val timeInMillis: Long,
    val month: Int,
    val day: Int
) : TextProvider {

    override fun provideText(): String = "$text $weekday"
}
