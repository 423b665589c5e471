/*
 * Binds a month header row that shows the formatted year and month plus an optional arrow, and
 * forwards taps on the row to the listener given to the binder. That listener is handed to every
 * view holder when it is created, and each holder reports the DiamondMonth it last bound.
 */
package com.tornerex.brileren.ui.personal.diamond

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.response.DiamondMonth
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class ScoreMonthViewBinder(val listener: IMonthClickListener) :
    ItemViewBinder<DiamondMonth, ScoreMonthViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: DiamondMonth) {
        holder.bindData(item)
        holder.tvItemMonth.text = item.formatYearAndMonth()
        // The arrow shows only when showArrow is true; false or null hides it.
        holder.ivItemMonthArrow.showOrHide(item.showArrow == true)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.social_item_diamond_month_title, parent, false)
        return ViewHolder(view, listener)
    }

    class ViewHolder(itemView: View, listener: IMonthClickListener) : RecyclerView.ViewHolder(itemView) {
        val tvItemMonth: TextView = itemView.findViewById(R.id.tvItemMonth)
        val ivItemMonthArrow: ImageView =
            itemView.findViewById(R.id.ivItemMonthArrow)

        init {
            // The item is read at click time, so a recycled row reports the month bound most
            // recently rather than the one bound when the holder was created.
            itemView.setOnClickListener {
                listener.onMonthClick(mScoreDetailEntity)
            }
        }

        private lateinit var mScoreDetailEntity: DiamondMonth
        fun bindData(item: DiamondMonth) {
            mScoreDetailEntity = item
        }

    }

    interface IMonthClickListener {
        fun onMonthClick(month: DiamondMonth)
    }
}
