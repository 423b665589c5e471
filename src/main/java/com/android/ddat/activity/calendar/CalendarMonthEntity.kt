/*
 * Carries one month's text, which the month row binder displays unchanged.
 */
package com.android.ddat.activity.calendar

data class CalendarMonthEntity(
    val month: String
)
