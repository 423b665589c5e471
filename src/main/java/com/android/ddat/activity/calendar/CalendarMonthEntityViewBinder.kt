/*
 * Renders a CalendarMonthEntity as a RecyclerView row in a multitype adapter. onCreateViewHolder
 * inflates the month layout, and the holder looks up its text view once. On each bind, the item is
 * stored on the holder and its month string is written into that view as given, with no
 * formatting.
 */
package com.android.ddat.activity.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.drakeet.multitype.ItemViewBinder

class CalendarMonthEntityViewBinder :
    ItemViewBinder<CalendarMonthEntity, CalendarMonthEntityViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_calendar_month, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CalendarMonthEntity) {
        holder.bindData(item)
        holder.tvCalendarMonthText.text = item.month
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var monthEntity: CalendarMonthEntity? = null

        /**
         * Resolved once per holder at creation, so rebinding a recycled row reuses this reference
         * instead of searching the view tree.
         */
        val tvCalendarMonthText: TextView = itemView.findViewById(R.id.tvCalendarMonthText)

        fun bindData(calendarDateEntity: CalendarMonthEntity) {
            monthEntity = calendarDateEntity
        }
    }
}
