/*
 * Binds each route option of a MultiType list to a row that shows a title, distance and travel
 * time. The row text is highlighted blue when the option is checked and grey otherwise, and the
 * row's container width is set from the entity. Each ViewHolder registers its click handler once,
 * when it is created. On bind, the holder stores the current entity, and a click forwards whatever
 * entity was bound last to the listener.
 */
package com.android.ddat.amap.navi.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.amap.navi.entity.NaviPathEntity
import com.android.ddat.map.amap.R
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class NaviPathViewBinder(val listener: INaviPathClickListener) :
    ItemViewBinder<NaviPathEntity, NaviPathViewBinder.ViewHolder>() {
    interface INaviPathClickListener {
        fun onClickNaviPath(naviPathEntity: NaviPathEntity)
    }

    /*计算中文方案名称*/
    fun getPlanChineseIndex(context: Context, index: Int): String {
        // Builds a fallback name from a 0-based position. Index 0 gives the amap_plan string
        // followed by "1", and index 2 gives it followed by "3".
        return context.getString(R.string.amap_plan) + (index + 1)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.navi_item_navi_path, parent, false)
        return ViewHolder(itemView, adapter, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: NaviPathEntity) {
        // Runs first so the click handler always reports the entity that is currently shown.
        holder.bindData(item)
        // 设置标题
        holder.tvTitle.text = item.path?.labels?.let {
            if (it.isEmpty()) {
                getPlanChineseIndex(holder.itemView.context, holder.bindingAdapterPosition)
            } else it
        }

        // 设置时间和距离
        holder.tvDistance.text = item.formatDistance()
        holder.tvDuringTimes.text = item.formatTime()

        // isCheck is nullable, and a null value is styled the same as unchecked.
        if (item.isCheck == true) {
            holder.tvTitle.setTextColor(Color.parseColor("#4B70DB"))
            holder.tvDuringTimes.setTextColor(Color.parseColor("#4B70DB"))
            holder.tvDistance.setTextColor(Color.parseColor("#4B70DB"))
        } else {
            holder.tvTitle.setTextColor(Color.parseColor("#333333"))
            holder.tvDuringTimes.setTextColor(Color.parseColor("#333333"))
            holder.tvDistance.setTextColor(Color.parseColor("#333333"))
        }

        // Applied on every bind because recycled rows may still carry the width of a previous
        // item.
        holder.changeWidth(item.width)
    }


    class ViewHolder(
        itemView: View, adapter: MultiTypeAdapter,
        listener: INaviPathClickListener
    ) :
        RecyclerView.ViewHolder(itemView) {

        companion object {
            // Invoked when the item view is clicked
            @JvmStatic
            fun onItemClick(
                listener: INaviPathClickListener,
                holder: ViewHolder,
                view: View
            ) {
                // Reading the lateinit field before bindData has run would throw
                // UninitializedPropertyAccessException.
                listener.onClickNaviPath(holder.mAMapNaviPath)
            }
        }

        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDuringTimes: TextView = itemView.findViewById(R.id.tvDuringTimes)
        val tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
        val clNaviPath: ConstraintLayout = itemView.findViewById(R.id.clNaviPath)

        /**
         * Replaced on each rebind as the holder is recycled.
         */
        private lateinit var mAMapNaviPath: NaviPathEntity

        fun bindData(naviPath: NaviPathEntity) {
            mAMapNaviPath = naviPath
        }

        init {
            // The value is read at click time, so a recycled holder reports its current item
            // rather than its first one.
            itemView.setOnClickListener { onItemClick(listener, this, it) }
        }

        fun changeWidth(width: Int) {
            val layoutParams = clNaviPath.layoutParams
            // The params are reassigned so the view requests a new layout. Changing only the width
            // field would not trigger one.
            layoutParams.width = width
            clNaviPath.layoutParams = layoutParams
        }
    }

}
