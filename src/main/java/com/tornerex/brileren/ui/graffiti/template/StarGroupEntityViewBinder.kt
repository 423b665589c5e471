/*
 * Binds StarGroupEntity items into a multitype RecyclerView list as single text tabs. Each item's
 * isCheck flag picks either a highlighted or a plain background, plus a text colour applied
 * through StyleHelper. The ViewHolder keeps the last bound entity and registers one click listener
 * when it is created. A tap is routed through ItemClickListener to onItemClick, which reports that
 * entity and its adapter position to the IStarGroupClickListener given to the binder.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.enroll.adapter.StyleHelper
import com.tornerex.brileren.ui.founds.founds.ItemClickListener
import com.tornerex.brileren.ui.graffiti.template.entity.StarGroupEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class StarGroupEntityViewBinder(val listener: IStarGroupClickListener) :
    ItemViewBinder<StarGroupEntity, StarGroupEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: StarGroupEntity) {
        // bindData must run before any click reaches onItemClick, since reading the lateinit
        // entity earlier would throw UninitializedPropertyAccessException.
        holder.bindData(item)
        // A null name shows as empty text rather than the word null.
        holder.tvItemStarGroup.text = item.name ?: ""
        if (item.isCheck) {
            holder.tvItemStarGroup.setBackgroundResource(R.drawable.ui_shape_r8_fce4e3)
            StyleHelper.applyStyle(holder.itemView, R.color.c_EB4E45,holder.tvItemStarGroup)
        } else {
            holder.tvItemStarGroup.setBackgroundResource(R.drawable.shape_r8_ffffff)
            StyleHelper.applyStyle(holder.itemView, R.color.c_555555,holder.tvItemStarGroup)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.graffiti_item_star_group, parent, false)
        // Every holder shares the binder's listener, attached once at creation instead of on each
        // bind.
        return ViewHolder(root, listener)
    }

    /**
     * 点击事件
     */
    interface IStarGroupClickListener {
        fun onStarGroupClick(starGroupEntity: StarGroupEntity, index: Int)
    }

    class ViewHolder(itemView: View, listener: IStarGroupClickListener) :
        RecyclerView.ViewHolder(itemView) {
        private lateinit var mStarGroupEntity: StarGroupEntity
        val tvItemStarGroup: TextView = itemView.findViewById(R.id.tvItemStarGroup)

        init {
            tvItemStarGroup.setOnClickListener(
                ItemClickListener(listener, this, 12)
            )
        }

        fun bindData(item: StarGroupEntity) {
            this.mStarGroupEntity = item
        }

        companion object {
            @JvmStatic
            fun onItemClick(listener: IStarGroupClickListener, holder: ViewHolder, view: View) {
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is no
                // longer bound, and that value is passed to the listener unchanged.
                val absoluteAdapterPosition = holder.absoluteAdapterPosition
                listener.onStarGroupClick(holder.mStarGroupEntity, absoluteAdapterPosition)
            }
        }
    }
}
