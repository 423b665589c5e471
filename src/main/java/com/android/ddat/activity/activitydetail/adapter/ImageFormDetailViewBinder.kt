/*
 * Shows a form entry whose content holds comma-separated image entries as a "number.title" heading
 * above a three-column grid of those entries. onBindViewHolder stores the entity in the holder
 * first, then sets the heading, then calls showImages, which reads that stored entity. The order
 * matters because showImages uses a lateinit field. Each holder owns one list and one nested
 * adapter that stay attached to the grid and are refilled on every bind.
 */
package com.android.ddat.activity.activitydetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.tornerex.library.utils.dp
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class ImageFormDetailViewBinder : ItemViewBinder<ServerFormEntity, ImageFormDetailViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ServerFormEntity) {
        holder.bindData(item)
        // For number 3 and title "Photos" the heading reads "3.Photos".
        holder.tvResisterInfoDetailName.text = "${item.number}."+item.title
        holder.showImages()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.activity_item_resister_detail_image, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvResisterInfoDetailName: TextView = itemView.findViewById(R.id.tvResisterInfoDetailName)
        private lateinit var mServerFormEntity: ServerFormEntity

        val rvRegisterInfoDetailImages: RecyclerView = itemView.findViewById(R.id.rvRegisterInfoDetailImages)
        /**
         * This is the same list the adapter exposes as items, so refilling it in place and
         * notifying updates the grid without building a new adapter.
         */
        private val mImageItems: ArrayList<String> by lazy { arrayListOf() }
        private val mImageAdapter: MultiTypeAdapter by lazy {
            MultiTypeAdapter().apply {
                register(String::class.java, ImageFormDetailImageViewBinder())
                items = mImageItems
            }
        }

        init {
            // The span count of 3 matches the 3 given to the spacing decoration below.
            rvRegisterInfoDetailImages.layoutManager = GridLayoutManager(itemView.context, 3)
            rvRegisterInfoDetailImages.addItemDecoration(GridSpaceItemDecoration(3, 8.dp, 8.dp))
            rvRegisterInfoDetailImages.adapter = mImageAdapter
        }

        fun bindData(item: ServerFormEntity) {
            mServerFormEntity = item
        }

        fun showImages() {
            mImageItems.clear()
            // content holds the image entries separated by commas
            mImageItems.addAll(mServerFormEntity.content?.takeIf { it.isNotEmpty() }?.split(",") ?: emptyList())
            mImageAdapter.notifyDataSetChanged()
        }
    }
}
