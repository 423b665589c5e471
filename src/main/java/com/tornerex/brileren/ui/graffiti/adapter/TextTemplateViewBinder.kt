/*
 * Binds TextTemplateEntity rows: it loads each item's pic into the template image with Glide and
 * sets a checked or unchecked background from isCheck. A click passes the bound entity and the
 * holder's absolute adapter position to the listener. This class never changes isCheck. The
 * background only changes once other code updates the entity and the row is bound again.
 */
package com.tornerex.brileren.ui.graffiti.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.bumptech.glide.Glide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class TextTemplateViewBinder(val listener: ITextTemplateListener) :
    ItemViewBinder<TextTemplateEntity, TextTemplateViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_graffiti_text_template, parent, false)
        return ViewHolder(root, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TextTemplateEntity) {
        holder.bindData(item)
        // Glide loads the image asynchronously. A new load into a reused ImageView replaces the
        // request the view had before, so a recycled row does not show the last item's image.
        Glide.with(holder.itemView.context).load(item.pic).into(holder.ivTemplate)
        // The background is set in both branches, so a reused holder never keeps the last item's
        // background.
        if (item.isCheck){
            holder.itemView.setBackgroundResource(R.drawable.shape_template_checked)
        }else{
            holder.itemView.setBackgroundResource(R.drawable.shape_template_uncheck)
        }
    }

    class ViewHolder(itemView: View, listener: ITextTemplateListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned in bindData on every bind and read by handleClick, so it always refers to the
         * row's current item.
         */
        private lateinit var mTextTemplate: TextTemplateEntity

        val ivTemplate = itemView.findViewById<ImageView>(R.id.iv_template)

        init {
            // Attached once per holder; the handler reads mTextTemplate when the click happens,
            // not when the holder is made.
            itemView.setOnClickListener { handleClick(listener, this, it) }

        }

        fun bindData(textTemplate: TextTemplateEntity) {
            this.mTextTemplate = textTemplate
        }

        companion object {
            /**
             * 处理点击事件
             */
            @JvmStatic
            fun handleClick(listener: ITextTemplateListener, holder: ViewHolder, v: View?) {
                // The position is passed on unchecked; it is RecyclerView.NO_POSITION (-1) when
                // the holder is no longer attached to an adapter position.
                listener.onClickTexTemplate(holder.mTextTemplate, holder.absoluteAdapterPosition)
            }
        }
    }

    interface ITextTemplateListener {
        fun onClickTexTemplate(textTemplate: TextTemplateEntity, position: Int)
    }
}
