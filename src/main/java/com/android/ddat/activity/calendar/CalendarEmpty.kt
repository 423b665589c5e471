/*
 * Marker item for the blank padding cells in the date grid.
 */
package com.android.ddat.activity.calendar

class CalendarEmpty
