/*
 * Binds a WrapTextDataEntity as the normal-text row of the shared item_template_text layout, with
 * a counter against a fixed limit of 30 and a highlight button shown only when hasHighlight is
 * set. Clicks are forwarded to the ITextEditClickListener given to the binder. The ViewHolder
 * keeps the last bound entity so that the highlight click can hand it over with the row position.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class GraffitiNormalTextViewBinder(val listener: ITextEditClickListener) :
    ItemViewBinder<WrapTextDataEntity, GraffitiNormalTextViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_template_text, parent, false)
        return ViewHolder(root, listener)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: WrapTextDataEntity) {
        holder.bindData(item)
        holder.run {
            val context = itemView.context
            // The label always ends in 1, whatever the row's adapter position.
            tvPosition.text = "${context.getString(R.string.normal_text)}1"
            // A 12-character text shows 12/30; the limit is fixed here rather than taken from the
            // item.
            tvCount.text = "${item.textData.text.length}/30"
            etText.text = item.textData.text ?: ""
            tvHighLightSetting.showOrHide(item.hasHighlight)
        }

    }

    class ViewHolder(itemView: View, listener: ITextEditClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val tvPosition: TextView = itemView.findViewById(R.id.tv_position)
        val tvHighLightSetting: TextView = itemView.findViewById(R.id.tvHighLightSetting)
        val etText: TextView = itemView.findViewById(R.id.et_text)
        val tvCount: TextView = itemView.findViewById(R.id.tv_count)
        /**
         * Reassigned by bindData at the start of every bind, so the highlight click sends the
         * entity currently shown.
         */
        private lateinit var textData: WrapTextDataEntity

        init {
            // Listeners are set once per holder, and bindingAdapterPosition is read when the click
            // happens, so they follow the row's current position after moves.
            itemView.setOnClickListener {
                // text type 2: normal text
                listener.onTextEditClick(bindingAdapterPosition, 2)
            }
            tvHighLightSetting.setOnClickListener {
                listener.onEditHighlightText(bindingAdapterPosition, textData)
            }
        }

        fun bindData(item: WrapTextDataEntity) {
            this.textData = item
        }
    }
}
