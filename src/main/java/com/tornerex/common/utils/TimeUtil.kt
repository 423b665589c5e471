/*
 * Formats, parses and compares times with a fresh SimpleDateFormat per call, in the device locale
 * and, unless set otherwise, the device time zone. On a parse failure each method has its own
 * fallback: null, an empty string, 0, the current time or the input itself.
 * dateToDateByDefaultTimeZone converts server strings in GMT+8 to local time, and its result feeds
 * formatDynamicDate.
 */
package com.tornerex.common.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 时间格式化工具。接口时间为东八区 "yyyy-MM-dd HH:mm:ss" 字符串，时间戳为毫秒。
 */
object TimeUtil {

    const val dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss"

    private const val dateFormatYMD = "yyyy-MM-dd"

    private val serverTimeZone: TimeZone = TimeZone.getTimeZone("GMT+08:00")

    private val weekdays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * A new formatter on each call keeps the GMT+8 zone set in dateToDateByDefaultTimeZone out of
     * other calls, and no instance is shared between threads.
     */
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault())

    fun getCurrentTimeStamp(): Long = System.currentTimeMillis()

    fun getCurrentTimeStampSecond(): String = (System.currentTimeMillis() / 1000).toString()

    fun formatData(pattern: String, timestamp: Long): String = format(pattern).format(Date(timestamp))

    fun getStringByFormat(timestamp: Long, pattern: String): String = formatData(pattern, timestamp)

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 时间串改写成 pattern 格式，解析失败返回空串
     */
    fun getStringByFormat(date: String?, pattern: String): String {
        val parsed = stringToDate(date ?: "", dateFormatYMDHMS) ?: return ""
        return format(pattern).format(parsed)
    }

    /**
     * 按 pattern 解析时间串，解析失败返回 null
     */
    fun stringToDate(date: String, pattern: String): Date? = try {
        // Parsing is lenient and reads only a leading match, so trailing text is ignored and month
        // 13 rolls into the next year.
        format(pattern).parse(date)
    } catch (e: ParseException) {
        null
    }

    /**
     * 按 pattern 解析时间串，解析失败返回当前时间
     */
    fun getDateByFormat(date: String, pattern: String): Date = stringToDate(date, pattern) ?: Date()

    /**
     * 时间串转毫秒时间戳，解析失败返回 0
     */
    fun dateToTimestamp(date: String?, pattern: String = dateFormatYMDHMS): Long =
        stringToDate(date ?: "", pattern)?.time ?: 0L

    fun getToday(): String = format(dateFormatYMD).format(Date())

    /**
     * "yyyy-MM-dd" 日期一年后的同一天
     */
    fun oneYearLater(date: String): String {
        val calendar = Calendar.getInstance()
        // An unparsable date falls back to today; 29 Feb plus one year becomes 28 Feb because
        // Calendar pins the day to the month's last day.
        calendar.time = getDateByFormat(date, dateFormatYMD)
        calendar.add(Calendar.YEAR, 1)
        return format(dateFormatYMD).format(calendar.time)
    }

    fun isSameDay(timestamp1: Long, timestamp2: Long): Boolean {
        val day = format(dateFormatYMD)
        // Compares device-zone calendar dates, not a 24-hour span, so 23:59 and 00:01 of the next
        // day count as different days.
        return day.format(Date(timestamp1)) == day.format(Date(timestamp2))
    }

    fun isToday(timestamp: Long): Boolean = isSameDay(timestamp, System.currentTimeMillis())

    /**
     * 星期x
     */
    fun formatWeekday(timestamp: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        // DAY_OF_WEEK runs from 1 for Sunday to 7, hence the -1 when indexing into a Sunday-first
        // array.
        return weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * 接口时间（东八区）换成本机时区的 "yyyy-MM-dd HH:mm:ss"
     */
    fun dateToDateByDefaultTimeZone(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        // Only the parser uses GMT+8, so 12:00 server time prints as 04:00 on a device set to UTC.
        val serverFormat = format(dateFormatYMDHMS).apply { timeZone = serverTimeZone }
        val parsed = try {
            serverFormat.parse(date)
        } catch (e: ParseException) {
            return date
        } ?: return date
        return format(dateFormatYMDHMS).format(parsed)
    }

    /**
     * 动态时间：刚刚、x分钟前、x小时前、昨天、MM-dd（今年）、yyyy-MM-dd；language 为 "zh" 时用中文，否则英文
     */
    fun formatDynamicDate(createTime: String?, language: String): String {
        val local = dateToDateByDefaultTimeZone(createTime)
        val time = stringToDate(local, dateFormatYMDHMS) ?: return createTime ?: ""
        val zh = language == "zh"
        val diff = System.currentTimeMillis() - time.time
        val minute = 60 * 1000L
        val hour = 60 * minute
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.timeInMillis
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        val year = Calendar.getInstance().apply { this.time = time }.get(Calendar.YEAR)
        return when {
            // A future time has a negative diff and also shows as just now.
            diff < minute -> if (zh) "刚刚" else "just now"
            // Whole minutes, truncated: 150 seconds gives 2.
            diff < hour -> (diff / minute).let { if (zh) "${it}分钟前" else "$it min ago" }
            isToday(time.time) -> (diff / hour).let { if (zh) "${it}小时前" else "$it h ago" }
            isSameDay(time.time, yesterday) -> if (zh) "昨天" else "yesterday"
            year == thisYear -> formatData("MM-dd", time.time)
            else -> formatData(dateFormatYMD, time.time)
        }
    }
}
