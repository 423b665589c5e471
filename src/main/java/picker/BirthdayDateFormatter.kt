/*
 * Labels the wheel picker's entries with Chinese unit suffixes. Month and day are zero-padded to
 * two digits; the year is printed as is.
 */
package picker

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter

/**
 * 生日/日期滚轮的显示格式：2001年、03月、07日。
 */
class BirthdayDateFormatter : DateFormatter {
    override fun formatYear(year: Int): String = "${year}年"

    override fun formatMonth(month: Int): String = String.format("%02d月", month)

    override fun formatDay(day: Int): String = String.format("%02d日", day)
}
