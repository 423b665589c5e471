/*
 * Builds display strings for sign-up deadlines and time ranges, each end shown as MM.dd, an
 * optional weekday, then HH:mm. The overloads that take strings parse "yyyy-MM-dd HH:mm" text and
 * hand the timestamps to the overloads that take timestamps. TimeUtil does all formatting and the
 * same-day check.
 */
package com.android.ddat.activityexport.format

import com.tornerex.common.utils.TimeUtil

/**
 * A null timestamp is formatted as 0, so this always returns a date string, never null.
 */
fun formatSignUpEndTime(signUpEndTimeStamp: Long?, withWeekday: Boolean = true):String{
    val dayOfWeek = if (withWeekday){
        "${TimeUtil.formatWeekday(signUpEndTimeStamp?:0)} "
    }else{
        ""
    }
    val endTime = "${TimeUtil.formatData("HH:mm",signUpEndTimeStamp?:0)}"
    return "${TimeUtil.formatData("MM.dd",signUpEndTimeStamp?:0)} $dayOfWeek${endTime}"
}

fun formatStartAndEndTime(startTimeStamp: Long?,endTimeStamp: Long?,withWeekday: Boolean = true):String?{
    // If either bound is missing, the result is null rather than a half-filled range.
    if (startTimeStamp==null ||endTimeStamp==null) return null
    val isOnSameDay = TimeUtil.isSameDay(startTimeStamp,endTimeStamp)
    // A same-day range prints the date once, as "MM.dd weekday HH:mm~HH:mm"; otherwise each end
    // gets its own date and weekday.
    return if (isOnSameDay){//On same day
        val dayOfWeek = if (withWeekday){
            "${TimeUtil.formatWeekday(startTimeStamp)} "
        }else{
            ""
        }
        val startTime = TimeUtil.formatData("HH:mm",startTimeStamp)
        val endTime = TimeUtil.formatData("HH:mm",endTimeStamp)
        "${TimeUtil.formatData("MM.dd",startTimeStamp)} $dayOfWeek$startTime~$endTime"
    }else{
        val prefixDay = if (withWeekday){
            "${TimeUtil.formatWeekday(startTimeStamp)} "
        }else{
            ""
        }
        val startTime = TimeUtil.formatData("HH:mm",startTimeStamp)

        val lastSuffixDay = if (withWeekday){
            "${TimeUtil.formatWeekday(endTimeStamp)} "
        }else{
            ""
        }
        val endTime = TimeUtil.formatData("HH:mm",endTimeStamp)
        "${TimeUtil.formatData("MM.dd",startTimeStamp)} $prefixDay$startTime~${TimeUtil.formatData("MM.dd",endTimeStamp)} $lastSuffixDay$endTime"
    }
}

fun formatSignUpEndTime(signUpEndTime: String?):String{
    // If parsing gives null, the timestamp is null and the delegate formats it as 0.
    val signUpEndTimeStamp = TimeUtil.stringToDate(signUpEndTime?:"", "yyyy-MM-dd HH:mm")?.time
    return formatSignUpEndTime(signUpEndTimeStamp)
}

fun formatStartAndEndTime(startTime: String?,endTime: String?,withWeekday: Boolean = true):String?{
    if (startTime==null ||endTime==null) return null
    // If either string parses to null, the delegate returns null.
    val startTimeStamp = TimeUtil.stringToDate(startTime, "yyyy-MM-dd HH:mm")?.time
    val endTimeStamp = TimeUtil.stringToDate(endTime, "yyyy-MM-dd HH:mm")?.time
    return formatStartAndEndTime(startTimeStamp,endTimeStamp,withWeekday)
}
