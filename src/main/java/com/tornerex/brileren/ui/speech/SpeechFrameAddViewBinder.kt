/*
 * Renders the add-frame cell for FrameAddEntity items in a MultiType list; tapping it calls
 * onClickAddFrame on the listener passed to the binder.
 */
package com.tornerex.brileren.ui.speech

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.ui.speech.entity.FrameAddEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class SpeechFrameAddViewBinder(val listener: ISpeechFrameAddListener) :
    ItemViewBinder<FrameAddEntity, SpeechFrameAddViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View, listener: ISpeechFrameAddListener) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { listener.onClickAddFrame() }
        }
    }

    interface ISpeechFrameAddListener {
        fun onClickAddFrame()
    }

    /**
     * Nothing is bound per item because the layout is static and the click handler, set once in
     * the ViewHolder, does not depend on the item.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: FrameAddEntity) {}
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_speech_frame_add, parent, false)
        return ViewHolder(view, listener)
    }
}
