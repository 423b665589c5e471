/*
 * Shows a CommunityTitleEntity section header as a row in a MultiType RecyclerView list.
 * onCreateViewHolder inflates the title layout, and onBindViewHolder stores the entity on the
 * holder and writes its title into tvCommunityCategory.
 */
package com.android.ddat.task.edit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.task.R
import com.android.ddat.task.edit.entity.CommunityTitleEntity
import com.drakeet.multitype.ItemViewBinder

class CommunityTitleViewBinder :
    ItemViewBinder<CommunityTitleEntity, CommunityTitleViewBinder.ViewHolder>() {

    /**
     * This runs on every bind, including for recycled holders, so the header text is always
     * replaced and never carried over from an earlier item.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: CommunityTitleEntity) {
        holder.bindData(item)
        holder.tvCommunityCategory.text = item.title
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.task_item_choose_community_title, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mCommunityTitle: CommunityTitleEntity? = null
        val tvCommunityCategory: TextView = itemView.findViewById(R.id.tvCommunityCategory)
        fun bindData(item: CommunityTitleEntity) {
            mCommunityTitle = item
        }
    }
}
