/*
 * Shows one image-type form question as a numbered title above a three-column grid of its chosen
 * images, with an add tile while fewer than three images are shown. Each row holder owns a nested
 * MultiTypeAdapter whose item list is rebuilt from the bound entity on every bind. Adding is
 * passed up through the listener together with the bound entity. Deleting is handled inside the
 * holder, which removes the image from both the grid and the entity's imageList. bindData must run
 * before any click callback, because mServerFormEntity is lateinit.
 */
package com.android.ddat.activity.enroll.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.create.adapter.AddImageViewBinder
import com.android.ddat.activity.create.adapter.SelectedImageViewBinder
import com.android.ddat.activity.create.entity.AddImageEntity
import com.android.ddat.activity.create.entity.SelectedImageEntity
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.library.ui.R.drawable
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.tornerex.library.utils.dp
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items

class FillImageFormViewBinder(val listener: IFillImageFormClickListener) :
    ItemViewBinder<ServerFormEntity, FillImageFormViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ServerFormEntity) {
        holder.bindData(item)
        // For example, number 2 and title Photo give "2.Photo".
        holder.tvItemTextFormTextTitle.text = "${item.number}.${item.title}"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_fill_image_form, parent, false)
        return ViewHolder(root, listener)
    }

    interface IFillImageFormClickListener {
        fun onImageFormClick(serverFormEntity: ServerFormEntity)
    }

    class ViewHolder(itemView: View, val listener: IFillImageFormClickListener) :
        RecyclerView.ViewHolder(itemView), AddImageViewBinder.OnAddImageClickListener,
        SelectedImageViewBinder.SelectedImageClickListener {
        val tvItemTextFormTextTitle: TextView = itemView.findViewById(R.id.tvItemTextFormTextTitle)
        val rvItemImageForm: RecyclerView =
            itemView.findViewById(R.id.rvItemImageForm)
        /**
         * One add tile per holder, created on first use. indexOf later looks up this same object
         * to tell whether the tile is already in the grid.
         */
        private val mAddImageEntity by lazy { AddImageEntity(bgRes = drawable.ui_shape_r8_ffffff) }
        private lateinit var mServerFormEntity: ServerFormEntity
        private val mImageItems by lazy { Items() }
        /**
         * The adapter uses mImageItems as its items, so changes to that list appear only after one
         * of the notify calls.
         */
        private val mImageAdapter by lazy {
            MultiTypeAdapter().apply {
                register(SelectedImageEntity::class.java, SelectedImageViewBinder(this@ViewHolder))
                register(AddImageEntity::class.java, AddImageViewBinder(this@ViewHolder))
                items = mImageItems
            }
        }

        init {
            // Three columns match the limit of three images, so a full row ends up without an add
            // tile.
            rvItemImageForm.layoutManager = GridLayoutManager(itemView.context, 3)
            rvItemImageForm.addItemDecoration(
                GridSpaceItemDecoration(
                    3,
                    8.dp,
                    8.dp
                )
            )
            rvItemImageForm.adapter = mImageAdapter
        }

        fun bindData(item: ServerFormEntity) {
            mServerFormEntity = item
            // Clearing first matters because a recycled holder may still hold another entity's
            // images.
            mImageItems.clear()
            mImageItems.addAll(item.imageList ?: emptyList())
            // Two images give three cells, the last being the add tile. Three or more images show
            // no tile.
            if (mImageItems.size < 3) mImageItems.add(mAddImageEntity)
            // A full refresh is used because the whole list may differ from what the holder showed
            // before.
            mImageAdapter.notifyDataSetChanged()
        }

        /**
         * The holder does not add images itself. The caller receives the bound entity and must
         * rebind it after changing imageList.
         */
        override fun onAddImageClick() {
            listener.onImageFormClick(mServerFormEntity)
        }

        override fun onClickDeleteImage(item: SelectedImageEntity) {
            // The index is -1 if the image is no longer in the grid, and then nothing is removed.
            val index = mImageItems.indexOf(item)
            if (index >= 0) {
                mImageItems.removeAt(index)
                mImageAdapter.notifyItemRemoved(index)
                // Keeping the entity in step stops the next bindData from bringing back the
                // deleted image. This is skipped when imageList is null.
                mServerFormEntity.imageList?.remove(item)
            }
            // For example, deleting one of three images leaves two cells and no tile. The tile is
            // then appended at index 2 and that single insert is announced.
            if (mImageItems.size < 3 && mImageItems.indexOf(mAddImageEntity) < 0) {
                mImageItems.add(mAddImageEntity)
                mImageAdapter.notifyItemInserted(mImageItems.size - 1)
            }
        }

        override fun onClickPreviewImage(item: SelectedImageEntity, position: Int) {

        }

    }
}
