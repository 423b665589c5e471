/*
 * Binds a text-type form entity to a row that holds a title and a delete icon in a MultiType list.
 * onBindViewHolder saves the entity in the holder before filling the title. The two click
 * listeners, set once in init, forward that saved entity, so every tap reports the item bound
 * last. This binder edits no data itself, and the listener decides what a title tap or delete tap
 * does.
 */
package com.android.ddat.activity.form.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.library.ui.R.color
import com.drakeet.multitype.ItemViewBinder

/**
 * 文本
 */
class TextFormViewBinder(val listener: ITextFormClickListener) :
    ItemViewBinder<ServerFormEntity, TextFormViewBinder.ViewHolder>() {

    interface ITextFormClickListener {
        fun onTextFormClick(textForm: ServerFormEntity)
        fun onTextFormDeleteClick(textForm: ServerFormEntity)
    }

    class ViewHolder(itemView: View, listener: ITextFormClickListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * 题目
         */
        val tvTextTitle: TextView = itemView.findViewById(R.id.tvTextTitle)

        /**
         * 删除
         */
        val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)

        /**
         * TextForm
         */
        private lateinit var mTextForm: ServerFormEntity

        /**
         * Must be called before any click is handled, because both listeners read this lateinit
         * field and would throw if it were unset.
         */
        fun bindData(item: ServerFormEntity) {
            mTextForm = item
        }

        /**
         * Attaching the listeners here, not in onBindViewHolder, avoids creating new lambdas on
         * every rebind.
         */
        init {
            tvTextTitle.setOnClickListener {
                listener.onTextFormClick(mTextForm)
            }
            ivDelete.setOnClickListener {
                listener.onTextFormDeleteClick(mTextForm)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ServerFormEntity) {
        holder.bindData(item)
        // A null or empty title shows the grey placeholder prompt (c_999999), and a set title is
        // shown in c_333333.
        holder.tvTextTitle.text = if (item.title.isNullOrEmpty()) "输入题目/20字以内" else item.title
        val titleTextColorResId =
            if (item.title.isNullOrEmpty()) color.c_999999 else color.c_333333
        holder.tvTextTitle.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                titleTextColorResId
            )
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_form_text, parent, false)
        return ViewHolder(view, listener)
    }
}
