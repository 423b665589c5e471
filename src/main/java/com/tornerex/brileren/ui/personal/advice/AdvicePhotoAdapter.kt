/*
 * Shows each path string from AdviceActivity's list in the iv_photo ImageView of
 * item_advice_photo, loaded through Glide. The activity submits the list and handles both item
 * clicks and clicks on iv_delete.
 */
package com.tornerex.brileren.ui.personal.advice

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class AdvicePhotoAdapter : BaseQuickAdapter<String, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        val iv = holder.getView<ImageView>(R.id.iv_photo)
        Glide.with(context).load(item).into(iv)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_advice_photo, parent)
    }
}
