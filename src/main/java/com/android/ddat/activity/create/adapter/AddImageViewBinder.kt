/*
 * Shows the add-image tile in a MultiType list and forwards a tap on it to the listener. The
 * tile's look comes only from the entity's bgRes drawable, which is applied on each bind. The tap
 * callback carries no item or position, so every tap on this tile makes the same request whichever
 * entity is bound.
 */
package com.android.ddat.activity.create.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.create.entity.AddImageEntity
import com.drakeet.multitype.ItemViewBinder

class AddImageViewBinder(private val clickListener: OnAddImageClickListener) :
    ItemViewBinder<AddImageEntity, AddImageViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View, clickListener: OnAddImageClickListener) :
        RecyclerView.ViewHolder(itemView) {

        private lateinit var mSelectedImage: AddImageEntity
        val ivActivityDetailSelectPreviewImage: ImageView =
            itemView.findViewById(R.id.ivActivityDetailSelectPreviewImage)

        init {
            // The whole row is the tap target, and onAddImageClick receives nothing from the bound
            // entity, so the stored item plays no part in the click.
            itemView.setOnClickListener {
                clickListener.onAddImageClick()
            }
        }

        fun bindData(item: AddImageEntity) {
            this.mSelectedImage = item

        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AddImageEntity) {
        holder.bindData(item)
        holder.ivActivityDetailSelectPreviewImage.setBackgroundResource(item.bgRes)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_create_add_image, parent, false)
        return ViewHolder(root, clickListener)
    }

    interface OnAddImageClickListener {
        fun onAddImageClick()
    }
}
