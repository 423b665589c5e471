/*
 * Pads each wheel value to at least two digits with a leading zero. A value with two or more
 * digits, such as 12 or 100, is printed unchanged.
 */
package timeformatter

import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter

/**
 * 24小时制的时间滚轮文字：时、分、秒都补足两位，如 09:05。
 */
class FullDayTimeFormatter : TimeFormatter {
    override fun formatHour(hour: Int): String = hour.toString().padStart(2, '0')

    override fun formatMinute(minute: Int): String = minute.toString().padStart(2, '0')

    override fun formatSecond(second: Int): String = second.toString().padStart(2, '0')
}
