/*
 * Shows each SecondSiteGroupEntity as a single tappable label whose text is the group name and
 * whose background and text color depend on isCheck. onCreateViewHolder inflates the row and
 * passes the listener into the ViewHolder, which sets the click handler once in init.
 * onBindViewHolder first stores the item in the holder through bindData and then applies the text
 * and style. A tap therefore reports whichever entity was most recently bound to that holder.
 */
package com.android.ddat.amap.site.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activityexport.entity.SecondSiteGroupEntity
import com.android.ddat.library.ui.R as UiR
import com.android.ddat.map.amap.R
import com.drakeet.multitype.ItemViewBinder

class SecondSiteGroupEntityViewBinder(
    val listener: ISecondSiteGroupClickListener
) : ItemViewBinder<SecondSiteGroupEntity, SecondSiteGroupEntityViewBinder.ViewHolder>() {

    interface ISecondSiteGroupClickListener {

        fun onSecondSiteGroupClick(secondSiteGroupEntity: SecondSiteGroupEntity)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.amap_item_site_group, parent, false)
        return ViewHolder(root, listener)
    }

    class ViewHolder(itemView: View, listener: ISecondSiteGroupClickListener) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Replaced on every bind, so a recycled holder reports its current item. It must be bound
         * before its first click, because reading an unset lateinit throws.
         */
        private lateinit var mSecondSiteGroupEntity: SecondSiteGroupEntity

        val tvSecondGroup: TextView = itemView.findViewById(R.id.tvSecondGroup)

        fun bindData(item: SecondSiteGroupEntity) {
            mSecondSiteGroupEntity = item
        }

        init {
            // Registered once per holder rather than on each bind. The field is read only when a
            // click happens, so it always uses the latest bound entity.
            tvSecondGroup.setOnClickListener {
                listener.onSecondSiteGroupClick(mSecondSiteGroupEntity)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SecondSiteGroupEntity) {
        holder.bindData(item)
        holder.tvSecondGroup.text = item.secondGroupName
        // Both branches set the background and the text color. A recycled holder that was checked
        // before would otherwise keep the checked look when it is reused for an unchecked item.
        if (item.isCheck) {
            holder.tvSecondGroup.setBackgroundResource(UiR.drawable.ui_shape_r24_fce4e3)
            holder.tvSecondGroup.setTextColor(ContextCompat.getColor(holder.itemView.context, UiR.color.c_EB4E45))
        } else {
            holder.tvSecondGroup.setBackgroundResource(UiR.drawable.ui_shape_r24_f7f7f7)
            holder.tvSecondGroup.setTextColor(ContextCompat.getColor(holder.itemView.context, UiR.color.c_888888))
        }
    }
}
