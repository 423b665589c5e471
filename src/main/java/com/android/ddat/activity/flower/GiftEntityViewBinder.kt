/*
 * Shows gift entries in a multitype RecyclerView list and lets the user pick one. Binding stores
 * the item in its holder, loads the icon through the image loader service, sets the name and
 * formatted price, and picks the background from isCheck. A click on a row marks its gift checked
 * and clears isCheck on every other GiftEntity in the adapter's items. It then refreshes the whole
 * list so the backgrounds redraw from the updated flags.
 */
package com.android.ddat.activity.flower

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activityexport.entity.GiftEntity
import com.android.ddat.image.IImageLoader
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

import com.didi.drouter.api.DRouter

class GiftEntityViewBinder : ItemViewBinder<GiftEntity, GiftEntityViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_gift_item_gift, parent, false)
        // The holder keeps the binder's owning adapter so its click handler can reach every item
        // in the list.
        return ViewHolder(root, adapter)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GiftEntity) {
        // This must run before any click, because the listener reads mGiftEntity, which is
        // lateinit.
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java).getService()
                .loadImage(item.icon.orEmpty(), holder.ivItemGiftIcon)
        holder.tvItemGiftName.text = item.name
        holder.tvItemGiftPrice.text = item.formatPrice()
        if (item.isCheck == true) {
            holder.itemView.setBackgroundResource(R.drawable.activity_shape_r8_ea6147_05ea6147)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.activity_shape_r8_fafafa)
        }
    }

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter) : RecyclerView.ViewHolder(itemView) {
        val ivItemGiftIcon: ImageView = itemView.findViewById(R.id.ivItemGiftIcon)
        val tvItemGiftName: TextView = itemView.findViewById(R.id.tvItemGiftName)
        val tvItemGiftPrice: TextView = itemView.findViewById(R.id.tvItemGiftPrice)
        private lateinit var mGiftEntity: GiftEntity

        init {
            // Select this gift and clear the selection of all other gifts
            itemView.setOnClickListener {
                mGiftEntity.isCheck = true
                adapter.items.filter {
                    it is GiftEntity && it != mGiftEntity
                }.forEach {
                    it as GiftEntity
                    it.isCheck = false
                }
                // A full refresh makes every row rebind, so each background follows the new
                // isCheck values.
                adapter.notifyDataSetChanged()
            }
        }

        fun bindData(item: GiftEntity) {
            mGiftEntity = item
        }
    }
}
