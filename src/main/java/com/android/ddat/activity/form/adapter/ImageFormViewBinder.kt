/*
 * A MultiType item binder that shows image-type ServerFormEntity rows. Each row shows either the
 * title or a grey placeholder hint. Tapping the title calls onImageFormClick, and tapping the
 * delete icon calls onImageFormDeleteClick. Each holder wires these listeners once, and bindData
 * updates which entity they report.
 */
package com.android.ddat.activity.form.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.library.ui.R as UiR
import com.drakeet.multitype.ItemViewBinder
import app.network.ResponseHelper

class ImageFormViewBinder(val listener: IImageFormClickListener) :
    ItemViewBinder<ServerFormEntity, ImageFormViewBinder.ViewHolder>() {

    interface IImageFormClickListener {
        fun onImageFormDeleteClick(textForm: ServerFormEntity)

        fun onImageFormClick(textForm: ServerFormEntity)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ServerFormEntity) {
        holder.bindData(item)
        // A null or empty title shows the placeholder. For example, "" shows the hint text and
        // "Photo" shows "Photo".
        holder.tvTextTitle.text = item.title?.takeIf { it.isNotEmpty() } ?: "输入题目/20字以内"
        // Color uses the same null/empty test as the text, so real titles get c_333333 and the
        // placeholder gets c_999999.
        val color = item.title?.takeIf { it.isNotEmpty() }?.let { UiR.color.c_333333 } ?: UiR.color.c_999999
        ResponseHelper.setTextColorRes(holder.itemView, color, holder.tvTextTitle)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_form_image, parent, false)
        return ViewHolder(root, listener)
    }

    class ViewHolder(itemView: View, listener: IImageFormClickListener) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bindData, and a click before binding would throw because the property is
         * lateinit.
         */
        private lateinit var mImageForm: ServerFormEntity
        val tvTextTitle: TextView = itemView.findViewById(R.id.tvTextTitle)
        val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)

        init {
            itemView.run {
                // Listeners sit on the title and delete views only, so taps elsewhere on the row
                // do nothing.
                tvTextTitle.setOnClickListener { listener.onImageFormClick(mImageForm) }
                ivDelete.setOnClickListener { listener.onImageFormDeleteClick(mImageForm) }
            }
        }

        fun bindData(item: ServerFormEntity) {
            mImageForm = item
        }
    }
}
