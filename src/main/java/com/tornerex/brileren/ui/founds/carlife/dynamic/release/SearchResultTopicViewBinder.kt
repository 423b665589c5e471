/*
 * Renders each row of the choose-topic list. The binder colours the topic text, shows a check tag
 * and disables rows already chosen. The holder keeps the item it was last bound to, so a row click
 * reports that topic to the listener.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.response.DynamicTopicResponse
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class SearchResultTopicViewBinder(val listener: IChooseTopicClickListener) :
    ItemViewBinder<DynamicTopicResponse, SearchResultTopicViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.dynamic_item_choose_topic, parent, false), listener)

    override fun onBindViewHolder(holder: ViewHolder, item: DynamicTopicResponse) {
        holder.bindData(item)
        val builder = SpannableStringBuilder()
        // When any segment is marked highlighted, each segment is appended in its own colour.
        // Otherwise the whole topic is appended in the dark colour.
        if (item.getHighLightText().any { it.highLight }) {
            item.getHighLightText().forEach {
                SpanBuilderHelper.addSpan(
                    builder,
                    if (it.highLight) "#1a1a1a" else "#801a1a1a",
                    it.text
                )
            }
            holder.tvItemChooseTopic.text = builder
            holder.ivChooseTopicTag.showOrHide(item.isCheck)
            // A checked row is disabled, so tapping a topic that is already chosen fires no click.
            holder.itemView.isEnabled = !item.isCheck
        } else {
            SpanBuilderHelper.addSpan(builder, "#1a1a1a", item.topic)
            holder.tvItemChooseTopic.text = builder
            holder.ivChooseTopicTag.showOrHide(item.isCheck)
            holder.itemView.isEnabled = !item.isCheck
        }
    }

    class ViewHolder(view: View, listener: IChooseTopicClickListener) : RecyclerView.ViewHolder(view) {
        val tvItemChooseTopic: TextView = itemView.findViewById(R.id.tvItemChooseTopic)
        val ivChooseTopicTag: TextView = itemView.findViewById(R.id.ivChooseTopicTag)
        /**
         * Set in bindData, which onBindViewHolder calls first, so the click listener reports the
         * item this recycled row currently shows.
         */
        private lateinit var mDynamicTopicResponse: DynamicTopicResponse

        init {
            itemView.setOnClickListener {
                listener.onClickTopic(mDynamicTopicResponse)
            }
        }

        fun bindData(item: DynamicTopicResponse) {
            mDynamicTopicResponse = item
        }
    }

    interface IChooseTopicClickListener {
        fun onClickTopic(item: DynamicTopicResponse)
    }
}
