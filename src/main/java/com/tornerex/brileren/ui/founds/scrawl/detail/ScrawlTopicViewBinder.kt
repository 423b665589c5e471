/*
 * Shows each String item of a MultiType list as one row inflated from item_scrawl_topic.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class ScrawlTopicViewBinder(



) : ItemViewBinder<String, ScrawlTopicViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.tv_topic.text = item
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val itemView = inflater.inflate(R.layout.item_scrawl_topic, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Looks up tv_topic once per row, so onBindViewHolder only has to set the text when the row is
     * reused.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_topic: TextView = itemView.findViewById(R.id.tv_topic)
    }
}
