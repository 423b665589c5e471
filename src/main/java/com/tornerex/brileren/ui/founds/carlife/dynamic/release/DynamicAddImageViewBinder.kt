/*
 * Renders a list cell that asks the host to add an image when tapped, drawing its background from
 * the entity's bgRes. onCreateViewHolder inflates the layout and hands the binder's single
 * listener to each ViewHolder, whose init wires the click once per holder rather than on every
 * bind.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.create.entity.AddImageEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class DynamicAddImageViewBinder(private val clickListener: OnAddImageClickListener) :
    ItemViewBinder<AddImageEntity, DynamicAddImageViewBinder.ViewHolder>() {

    interface OnAddImageClickListener {
        fun onAddImageClick()
    }

    class ViewHolder(itemView: View, clickListener: OnAddImageClickListener) :RecyclerView.ViewHolder(itemView) {

        val ivActivityDetailSelectPreviewImage: ImageView = itemView.findViewById(R.id.ivActivityDetailSelectPreviewImage)

        private lateinit var mSelectedImage: AddImageEntity

        init {
            itemView.setOnClickListener {
                clickListener.onAddImageClick()
            }
        }

        fun bindData(item: AddImageEntity) {
            mSelectedImage = item
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: AddImageEntity) {
        holder.bindData(item)

        // Applied on every bind, so a recycled holder always shows the current item's background
        // resource.
        holder.ivActivityDetailSelectPreviewImage.setBackgroundResource(item.bgRes)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.dynamic_item_create_add_image, parent, false)
        return ViewHolder(itemView, clickListener)
    }
}
