/*
 * Renders a topic chip in one of two styles: a recommended topic the user can tap to pick, or a
 * non-recommended topic with a delete icon. onBindViewHolder stores the item in the holder and
 * styles it from isRecommend; the holder's click handlers, wired once in init, read that stored
 * item and call IChoseTopicClickListener.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tornerex.brileren.data.bean.response.DynamicTopicResponse
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class DynamicChoseTopicViewBinder(val listener: IChoseTopicClickListener) : ItemViewBinder<DynamicTopicResponse, DynamicChoseTopicViewBinder.ViewHolder>() {

    interface IChoseTopicClickListener {
        fun onClickRecommendTopic(item: DynamicTopicResponse)

        fun onClickDeleteTopic(item: DynamicTopicResponse)
    }

    class ViewHolder(itemView: View, listener: IChoseTopicClickListener) :
            RecyclerView.ViewHolder(itemView) {

        /**
         * Must be set by bindData before any click, because both handlers read it.
         */
        private lateinit var mDynamicTopicResponse: DynamicTopicResponse

        val ivItemTopicHashTag: ImageView = itemView.findViewById(R.id.ivItemTopicHashTag)
        val tvItemTopic: TextView = itemView.findViewById(R.id.tvItemTopic)
        val ivTopicDelete: ImageView = itemView.findViewById(R.id.ivTopicDelete)

        init {
            itemView.setOnClickListener {
                // Taps on a non-recommended chip are ignored here; removing it goes only through
                // the delete icon.
                if (mDynamicTopicResponse.isRecommend) {
                    listener.onClickRecommendTopic(mDynamicTopicResponse)
                }
            }
            ivTopicDelete.setOnClickListener {
                listener.onClickDeleteTopic(mDynamicTopicResponse)
            }
        }

        fun bindData(item: DynamicTopicResponse) {
            mDynamicTopicResponse = item

        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DynamicTopicResponse) {
        holder.bindData(item)
        holder.tvItemTopic.text = item.topic
        val context = holder.itemView.context
        // Each branch sets icon, delete visibility, text color and background, so a recycled
        // holder keeps nothing from its previous item's style.
        if (item.isRecommend) {
            holder.ivItemTopicHashTag.setImageResource(R.drawable.icon_publish_subject)
            // Hidden for recommended topics, so delete clicks only arrive for non-recommended
            // ones.
            holder.ivTopicDelete.hide()
            holder.tvItemTopic.setTextColor(ContextCompat.getColor(context, R.color.c_1a1a1a))
            holder.itemView.setBackgroundResource(R.drawable.ui_shape_r12_f2f2f2)
        } else {
            holder.ivItemTopicHashTag.setImageResource(R.drawable.icon_publish_subject_on)
            holder.ivTopicDelete.show()
            holder.tvItemTopic.setTextColor(ContextCompat.getColor(context, R.color.c_5a76b4))
            holder.itemView.setBackgroundResource(R.drawable.dynamic_shape_r12_eff1f7)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.dynamic_item_topic, parent, false)
        return ViewHolder(itemView, listener)
    }
}
