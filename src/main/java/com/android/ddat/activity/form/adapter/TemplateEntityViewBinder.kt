/*
 * Shows each template entity as a selectable text tile and reports taps to a listener.
 * onBindViewHolder stores the entity in the holder, then sets its name and a background that
 * reflects whether it is checked. The single click listener attached in init reads the stored
 * entity, so a tap always reports the item bound last.
 */
package com.android.ddat.activity.form.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.TemplateEntity
import com.android.ddat.library.ui.R.drawable
import com.drakeet.multitype.ItemViewBinder

/**
 * 模板适配器
 */
class TemplateEntityViewBinder(val listener: ITemplateClickListener):
    ItemViewBinder<TemplateEntity, TemplateEntityViewBinder.ViewHolder>() {

    interface ITemplateClickListener{
        fun onTemplateClick(templateEntity: TemplateEntity)
    }

    class ViewHolder(itemView: View, listener: ITemplateClickListener): RecyclerView.ViewHolder(itemView) {
        /**
         * 模板内容
         */
        val tvTemplateText:TextView = itemView.findViewById(R.id.tvTemplateText)

        /**
         * 模板数据
         */
        private lateinit var mTemplateEntity: TemplateEntity

        /**
         * Must run before the row can be tapped, since the click listener reads this lateinit
         * field.
         */
        fun bindData(item: TemplateEntity) {
            mTemplateEntity = item
        }

        init {
            itemView.setOnClickListener {
                listener.onTemplateClick(mTemplateEntity)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TemplateEntity) {
        holder.bindData(item)
        holder.tvTemplateText.text = item.name
        // Only isCheck == true counts as selected and gets the yellow-named shape. Both false and
        // null fall back to the white-named one.
        holder.tvTemplateText.setBackgroundResource(if (item.isCheck == true) drawable.ui_shape_r8_ffd336 else drawable.ui_shape_r8_ffffff)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_register_template, parent, false)
        return ViewHolder(view,listener)
    }
}
