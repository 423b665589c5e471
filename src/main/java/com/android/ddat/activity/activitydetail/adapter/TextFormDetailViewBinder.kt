/*
 * Shows a text form entry on one line as "number.title：content". The holder stores the entity
 * through bindData, but the line itself is built in onBindViewHolder from the item passed in.
 */
package com.android.ddat.activity.activitydetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.drakeet.multitype.ItemViewBinder

class TextFormDetailViewBinder : ItemViewBinder<ServerFormEntity, TextFormDetailViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ServerFormEntity) {
        holder.bindData(item)
        // A null content is rendered as an empty string. The separator after the
        // title is a full-width colon.
        holder.tvResisterInfoDetailName.text = "${item.number}.${item.title}：${item.content ?: ""}"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.activity_item_resister_detail_text, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvResisterInfoDetailName: TextView = itemView.findViewById(R.id.tvResisterInfoDetailName)
        private lateinit var mServerFormEntity: ServerFormEntity

        fun bindData(item: ServerFormEntity) {
            mServerFormEntity = item
        }

    }
}
