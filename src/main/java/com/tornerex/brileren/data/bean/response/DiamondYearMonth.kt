/*
 * Groups the DiamondMonth entries that belong to one year.
 */
package com.tornerex.brileren.data.bean.response

data class DiamondYearMonth(
    val year: String,                       // 年份
    val monthList: List<DiamondMonth>,      // 该年的月份列表
)
