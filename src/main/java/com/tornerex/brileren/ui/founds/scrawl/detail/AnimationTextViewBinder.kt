/*
 * Binds each AnimationText row of a multitype list to the item_template_text layout, showing a
 * numbered label, the text and a length counter. onCreateViewHolder inflates a ViewHolder that
 * looks up its three TextViews once, and onBindViewHolder fills them again for every item it is
 * given.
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

class AnimationTextViewBinder : ItemViewBinder<AnimationText, AnimationTextViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_template_text, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AnimationText) {
        holder.bindData(item)
        holder.run {
            val context = itemView.context
            // The label is the template_text string followed by the absolute adapter position plus
            // one, so the row at position 2 ends in 3.
            tv_position.text = "${context.getString(R.string.template_text)}${(absoluteAdapterPosition + 1)}"
            et_text.text = item.text
            // The counter is textLength() over the item's len field, so an item where textLength()
            // gives 4 and len is 20 shows 4/20.
            tv_count.text = "${item.textLength()}/${item.len}"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_position: TextView = itemView.findViewById<TextView>(R.id.tv_position)
        private var mAnimationText: AnimationText? = null
        val et_text: TextView = itemView.findViewById<TextView>(R.id.et_text)
        val tv_count: TextView = itemView.findViewById<TextView>(R.id.tv_count)

        fun bindData(item: AnimationText) {
            this.mAnimationText = item
        }
    }
}
