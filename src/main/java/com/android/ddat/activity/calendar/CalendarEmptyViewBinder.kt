/*
 * Shows a CalendarEmpty item as a RecyclerView row through the multitype ItemViewBinder.
 * onCreateViewHolder inflates the empty-calendar layout, and onBindViewHolder only records the
 * item on the holder. No view content is set, so the row appears exactly as the layout defines it.
 */
package com.android.ddat.activity.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.drakeet.multitype.ItemViewBinder

public class CalendarEmptyViewBinder : ItemViewBinder<CalendarEmpty, CalendarEmptyViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout's params resolve.
        val root = inflater.inflate(R.layout.activity_item_calendar_empty, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CalendarEmpty) {
        holder.bindData(item)
    }

    public class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mCalendarEmpty: CalendarEmpty? = null

        fun bindData(calendarEmpty: CalendarEmpty) {
            mCalendarEmpty = calendarEmpty
        }
    }
}
