/*
 * Shows each AnimationText of a multitype list as a row with a numbered label, a count against the
 * item's len and its text. The binder inflates item_template_text and gives each ViewHolder the
 * shared listener. Binding stores the item in the holder, then fills the three TextViews; a row
 * click reports the row's position to that listener.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.database.AnimationText
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class TemplateTextAdapter(val listener: ITextEditClickListener) : ItemViewBinder<AnimationText, TemplateTextAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TemplateTextAdapter.ViewHolder {
        val root: View = inflater.inflate(R.layout.item_template_text, parent, false)
        return ViewHolder(root, listener)
    }

    override fun onBindViewHolder(holder: TemplateTextAdapter.ViewHolder, item: AnimationText) {
        holder.bindData(item)
        // The label number is one-based, so the row at adapter position 0 shows the template_text
        // string followed by "1".
        holder.tvPosition.text = holder.itemView.context.getString(R.string.template_text) + "${holder.bindingAdapterPosition + 1}"
        // Shows textLength() over len, for example "3/10".
        holder.tvCount.text = "${item.textLength()}/${item.len}"
        // A null text is shown as an empty field.
        holder.etText.text = item.text ?: ""
    }

    class ViewHolder(itemView: View, listener: ITextEditClickListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Assigned by bindData on every bind, and reading it before the first bind throws.
         */
        private lateinit var mAnimationText: AnimationText

        val tvPosition: TextView = itemView.findViewById(R.id.tv_position)
        val etText: TextView = itemView.findViewById(R.id.et_text)
        val tvCount: TextView = itemView.findViewById(R.id.tv_count)

        init {
            // A click anywhere on the item reports an edit request for this position
            itemView.setOnClickListener {
                // The position is read when the click happens rather than when the holder is
                // built, because RecyclerView reuses holders across rows.
                listener.onTextEditClick(bindingAdapterPosition, 1)
            }
        }


        fun bindData(animationText: AnimationText) {
            mAnimationText = animationText
        }

    }
}
