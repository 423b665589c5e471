/*
 * Binds a ServerFormEntity location question to a list row: onCreateViewHolder inflates the row
 * and attaches one click handler per holder, and onBindViewHolder stores the current item and
 * fills the title, optional tips and content. Tapping the content text passes the last bound item
 * to IFillLocationFormClickListener, so the per-row state lives in the holder rather than in the
 * click handler.
 */
package com.android.ddat.activity.enroll.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import app.network.ResponseHelper
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.library.ui.R.color
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

/**
 * 定位
 */
class FillLocationFormViewBinder(
    val listener: IFillLocationFormClickListener,
) : ItemViewBinder<ServerFormEntity, FillLocationFormViewBinder.ViewHolder>() {
    interface IFillLocationFormClickListener {
        fun onLocationFormClick(item: ServerFormEntity)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ServerFormEntity) {
        holder.bindData(item)
        // Prefixes the question number, e.g. number 3 and title Location give "3.Location".
        holder.tvItemLocationFormTextTitle.text = "${item.number}.${item.title}"
        //顶部一些提示
        holder.tvItemLocationFormTextTips.showOrHide(!item.tips.isNullOrEmpty())
        holder.tvItemLocationFormTextTips.text = item.tips
        // Null content shows the 请选择 placeholder, while an empty string is shown as it is.
        holder.tvItemLocationFormContent.text = item.content ?: "请选择"
        // c_333333 is used when userHasInput() is true and c_999999 otherwise, and ResponseHelper
        // applies it to the content view.
        val textColor = if (item.userHasInput()) color.c_333333 else color.c_999999
        ResponseHelper.setTextColorRes(
            holder.itemView,
            textColor,
            holder.tvItemLocationFormContent
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_fill_location_form, parent, false)
        return ViewHolder(root, listener)
    }

    class ViewHolder(
        itemView: View,
        listener: IFillLocationFormClickListener,
    ) : RecyclerView.ViewHolder(itemView) {
        private lateinit var mServerFormEntity: ServerFormEntity
        val tvItemLocationFormTextTitle: TextView =
            itemView.findViewById(R.id.tvItemLocationFormTextTitle)
        val tvItemLocationFormTextTips: TextView =
            itemView.findViewById(R.id.tvItemLocationFormTextTips)
        val tvItemLocationFormContent: TextView =
            itemView.findViewById(R.id.tvItemLocationFormContent)

        init {
            // Reads mServerFormEntity when the click happens, so a recycled holder reports
            // whichever item was bound last. A click before any bind would throw because the field
            // is lateinit.
            tvItemLocationFormContent.setOnClickListener {
                listener.onLocationFormClick(mServerFormEntity)
            }
        }

        fun bindData(item: ServerFormEntity) {
            mServerFormEntity = item
        }
    }
}
