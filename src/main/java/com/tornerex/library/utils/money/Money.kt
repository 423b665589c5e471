/*
 * Converts between cents, given as Int or String, and yuan strings. It uses BigDecimal decimal
 * point shifts, so no binary rounding enters.
 */
package com.tornerex.library.utils.money

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 金额换算：接口金额以分为单位，界面以元显示
 */
private fun centToYuan(cent: BigDecimal): BigDecimal = cent.movePointLeft(2)

/**
 * Blank or unparsable text counts as zero, so "abc".toYuan gives "0".
 */
private fun String.centValue(): BigDecimal = trim().toBigDecimalOrNull() ?: BigDecimal.ZERO

/** 分转元，去掉末尾的 0：1250 -> "12.5" */
val Int.toYuan: String get() = centToYuan(BigDecimal(this)).stripTrailingZeros().toPlainString()

val String.toYuan: String get() = centToYuan(centValue()).stripTrailingZeros().toPlainString()

/** 分转元，保留两位小数：1250 -> "12.50" */
val Int.toYuanWithZero: String get() = centToYuan(BigDecimal(this)).setScale(2, RoundingMode.HALF_UP).toPlainString()

val String.toYuanWithZero: String get() = centToYuan(centValue()).setScale(2, RoundingMode.HALF_UP).toPlainString()

/** 分转元，两位小数并带千分位：123456 -> "1,234.56" */
val Int.toYuanWithZeroAndDivider: String get() = DecimalFormat("#,##0.00").format(centToYuan(BigDecimal(this)))

val String.toYuanWithZeroAndDivider: String get() = DecimalFormat("#,##0.00").format(centToYuan(centValue()))

/** 元转分："12.5" -> 1250 */
val String.toCent: Int get() = centValue().movePointRight(2).setScale(0, RoundingMode.HALF_UP).toInt()
