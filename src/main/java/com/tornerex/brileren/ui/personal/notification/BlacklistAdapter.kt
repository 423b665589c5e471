/*
 * Binds blacklist entries to item_blacklist rows, showing each blocked user's nickname and an
 * avatar loaded by Glide with a default placeholder and a CircleCrop transform. onCreateViewHolder
 * ignores viewType, so every row uses the same layout.
 */
package com.tornerex.brileren.ui.personal.notification

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import app.image.CircleCrop
import com.tornerex.brileren.data.bean.response.BlacklistResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class BlacklistAdapter :BaseQuickAdapter<BlacklistResponse, QuickViewHolder>(){
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: BlacklistResponse?) {
        holder.setText(R.id.tv_nikename,item?.blacklistNickname)
        val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)

        // A new RequestOptions is built on every bind; the stroke colour passed to CircleCrop
        // comes from the avater_stroke resource.
        val requestOptions = RequestOptions()
            .transform(CircleCrop(1, context.resources.getColor(R.color.avater_stroke), 2))
        Glide.with(context).load(item?.blacklistUserAvatar)
            .placeholder(R.mipmap.ic_default_avatar)
            .apply(requestOptions)
            .into(ivAvatar)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_blacklist, parent)
    }

}
