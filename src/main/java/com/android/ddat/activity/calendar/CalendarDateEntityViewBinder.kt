/*
 * Draws one day cell of the date grid and handles taps on it. onCreateViewHolder gives each holder
 * the binder's adapter, whose items are the fragment's mCalendarItems. On a tap, the holder finds
 * the currently checked day there, unchecks it and checks its own entity, refreshing both rows.
 * onBindViewHolder then redraws each cell from its entity's isCheck and isEnable flags.
 */
package com.android.ddat.activity.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.CalendarDateEntity
import com.android.ddat.library.ui.R.color
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class CalendarDateEntityViewBinder :
    ItemViewBinder<CalendarDateEntity, CalendarDateEntityViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter) :
        RecyclerView.ViewHolder(itemView) {

        val tvCalendarDayText: TextView = itemView.findViewById(R.id.tvCalendarDayText)
        /**
         * bindData sets this in onBindViewHolder, before the cell can be tapped.
         */
        private lateinit var mCalendarDateEntity: CalendarDateEntity

        init {
            itemView.setOnClickListener {
                // Taps on disabled days, or on the day already checked, change nothing.
                if (mCalendarDateEntity.isEnable == true) {
                    if (mCalendarDateEntity.isCheck != true) {
                        adapter.items.indexOfFirst {
                            it is CalendarDateEntity && it.isCheck == true
                        }.takeIf { it != -1 }?.let {
                            val entity = adapter.items[it] as CalendarDateEntity
                            entity.isCheck = false
                            adapter.notifyItemChanged(it)
                        }
                        mCalendarDateEntity.isCheck = true
                        // bindingAdapterPosition is the row this recycled holder shows now, not
                        // the row it was created for.
                        adapter.notifyItemChanged(bindingAdapterPosition)
                    }
                }
            }
        }

        fun bindData(calendarDateEntity: CalendarDateEntity) {
            mCalendarDateEntity = calendarDateEntity
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: CalendarDateEntity) {
        holder.bindData(item)
        holder.tvCalendarDayText.text = item.day
        holder.tvCalendarDayText.isEnabled = item.isEnable == true
        val context: Context = holder.itemView.context
        if (item.isCheck == true) {
            holder.tvCalendarDayText.setBackgroundResource(R.drawable.activity_gradient_r8_ec6454_e93e2a)
            holder.tvCalendarDayText.setTextColor(
                ContextCompat.getColor(
                    context,
                    color.white
                )
            )
        } else {
            // Because holders are reused, the checked gradient has to be removed here; disabled
            // days get the c_cccccc text colour.
            holder.tvCalendarDayText.background = null
            holder.tvCalendarDayText.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (item.isEnable == true) color.c_1a1a1a else color.c_cccccc
                )
            )
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.activity_item_calendar_day, parent, false), adapter)
    }

}
