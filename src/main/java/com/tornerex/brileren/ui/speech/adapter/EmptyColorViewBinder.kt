/*
 * Binds EmptyColor items for a multitype RecyclerView list by inflating item_speech_color_empty
 * and, on every bind, only adjusting its start margin from the adapter position. It keeps no item
 * state and handles no clicks.
 */
package com.tornerex.brileren.ui.speech.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.ui.speech.entity.EmptyColor
import com.tornerex.library.utils.getDp
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class EmptyColorViewBinder : ItemViewBinder<EmptyColor, EmptyColorViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: EmptyColor) {
        holder.changeMarginStart(holder.absoluteAdapterPosition)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_speech_color_empty, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llColor: FrameLayout

        init {
            llColor = itemView.findViewById(R.id.ll_color)
        }

        /**
         * Items at position 3 or later get a 16dp start margin and earlier ones get 0, so position
         * 2 gives 0 and position 3 gives 16dp; a NO_POSITION value of -1 also gives 0. The params
         * object read from itemView is the one edited and then set on llColor.
         */
        fun changeMarginStart(position: Int) {
            var margin = 0
            if (position >= 3) {
                margin = getDp(16)
            }
            val params = itemView.layoutParams as MarginLayoutParams
            params.marginStart = margin
            llColor.setLayoutParams(params)
        }
    }
}
