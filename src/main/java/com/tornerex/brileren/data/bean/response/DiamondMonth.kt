/*
 * Month entry that can be passed as a Parcelable and shown in a wheel picker, with helpers that
 * format its year-month text.
 */
package com.tornerex.brileren.data.bean.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.github.gzuliyujiang.wheelview.contract.TextProvider

// 月份数据类（原生支持 Parcelize）
@Parcelize
data class DiamondMonth(
    val month: String,               // 完整月份格式（年-月）
    val monthNum: String? = null,           // 月份数字
    var showArrow: Boolean? = false,      // 是否显示箭头

    ) : TextProvider, Parcelable {
    fun formatMonth(): String {
        return "${month}月"
    }

    /**
     * Returns the text before the first dash, or the whole string when it has no dash.
     */
    fun formatYear(): String? {
        return month.split("-").firstOrNull()
    }

    /**
     * Turns each dash into 年 and appends 月.
     */
    fun formatYearAndMonth(): String {
        return "${month.replace("-", "年")}月"
    }

    override fun provideText(): String {
        return "${monthNum}月"
    }
}
