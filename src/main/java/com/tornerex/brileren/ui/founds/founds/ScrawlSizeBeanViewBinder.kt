/*
 * Shows each size option as a "high x wide" label in a multi-type list and toggles its checked
 * flag on tap. The holder keeps the bound item, and a tap flips that item's flag in place. The tap
 * then has the adapter rebind the row, so onBindViewHolder repaints it orange or gray.
 */
package com.tornerex.brileren.ui.founds.founds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class ScrawlSizeBeanViewBinder : ItemViewBinder<ScrawlSizeBean, ScrawlSizeBeanViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View, adapter: MultiTypeAdapter) : RecyclerView.ViewHolder(itemView) {
        val tvSizeTitle: TextView =itemView.findViewById(R.id.tv_size_title)
        /**
         * Set by bindData before the row is shown, so the click listener always finds an item to
         * flip.
         */
        private lateinit var mScrawlSizeBean:ScrawlSizeBean
        init {
            tvSizeTitle.setOnClickListener {
                mScrawlSizeBean.isCheck=!mScrawlSizeBean.isCheck
                // Only this row is rebound; other items keep their flags.
                adapter.notifyItemChanged(bindingAdapterPosition)
            }
        }
        fun bindData(item: ScrawlSizeBean){
            mScrawlSizeBean=item
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: ScrawlSizeBean) {
        holder.bindData(item)
        // High comes first, so high 720 and wide 1280 shows "720x1280".
        holder.tvSizeTitle.text="${item.high}x${item.wide}"
        if (item.isCheck){
            holder.tvSizeTitle.setBackgroundResource(R.drawable.found_shape_r8_fc7f01)
            holder.tvSizeTitle.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.text_orange))
        }else{
            holder.tvSizeTitle.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.text_black))
            holder.tvSizeTitle.setBackgroundResource(R.drawable.shape_bg_round_gray_8dp)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.founds_item_scrawl_filter_size, parent, false), adapter)
    }

}
