/*
 * Shows each DtEmojiEntity in a MultiType RecyclerView list as its emote text and reports taps to
 * an IEmojiListener. The click handler is attached once, when the holder is created. The holder
 * keeps whichever entity was bound last, so after recycling a tap reports the item currently
 * shown.
 */
package com.android.ddat.library.keyboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.library.keyboard.entity.DtEmojiEntity
import com.drakeet.multitype.ItemViewBinder

class DtEmojiEntityViewBinder(val listener: IEmojiListener) : ItemViewBinder<DtEmojiEntity, DtEmojiEntityViewBinder.ViewHolder>() {

    interface IEmojiListener {
        fun onEmojiClick(emoji: DtEmojiEntity)
    }

    class ViewHolder(itemView: View, listener: IEmojiListener) : RecyclerView.ViewHolder(itemView) {
        val tvEmoji: TextView = itemView.findViewById(R.id.tvEmoji)
        /**
         * This is set by bindData on every bind. A tap arriving before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var mDtEmojiEntity: DtEmojiEntity
        init {
            itemView.setOnClickListener {
                listener.onEmojiClick(mDtEmojiEntity)
            }
        }
        fun bindData(item: DtEmojiEntity) {
            mDtEmojiEntity = item
        }
    }
    /**
     * bindData must run on every bind, because the click listener set in init reads the stored
     * entity rather than a captured one.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: DtEmojiEntity) {
        holder.bindData(item)
        holder.tvEmoji.text = item.emote
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // Passing false lets the parent supply layout params while RecyclerView attaches the view
        // itself.
        val view = inflater.inflate(R.layout.keyboard_layout_emoji_item, parent, false)
        return ViewHolder(view, listener)
    }
}
