/*
 * Binds the member grid of the club settings screen, where each User becomes a tile with a name
 * and a round avatar. Two sentinel users whose userId is "add" or "remove" are drawn as action
 * tiles with a fixed label and icon instead of profile data. Every other user gets its nickname
 * and an avatar loaded through Glide.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.android.ddat.activity.entity.User
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import app.image.CircleCrop

class CarCircleSettingsUserAdapter : BaseQuickAdapter<User, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: User?) {
        val imageView = holder.getView<View>(R.id.iv_avatar)
        item?.let { user ->
            if (user.userId == "add") {
                holder.setText(R.id.tv_name, R.string.add)
                (imageView as ImageView).setImageResource(R.mipmap.ic_add_user)
            } else if (user.userId == "remove") {
                holder.setText(R.id.tv_name, R.string.remove)
                (imageView as ImageView).setImageResource(R.mipmap.ic_remove_user)
            } else {
                holder.setText(R.id.tv_name, user.nickname.toString())
                // Animated avatars go through asGif so that Glide keeps the animation; both
                // branches apply the same circular crop and default placeholder, and only the
                // static path calls dontAnimate.
                if (user.avatar?.endsWith(".gif") == true) {
                    // Here, context is the adapter's own property from BaseQuickAdapter, not a
                    // parameter of this method.
                    Glide.with(context)
                        .asGif()
                        .load(user.avatar.toString())
                        .apply(RequestOptions().transform(CircleCrop(0, context.resources.getColor(R.color.avater_stroke), 2)))
                        .placeholder(R.mipmap.ic_default_avatar)
                        .into(imageView as ImageView)
                } else {
                    Glide.with(context)
                        .load(user.avatar.toString())
                        .apply(RequestOptions().transform(CircleCrop(0, context.resources.getColor(R.color.avater_stroke), 2)))
                        .dontAnimate()
                        .placeholder(R.mipmap.ic_default_avatar)
                        .into(imageView as ImageView)
                }
            }
        }
    }

    /**
     * viewType is ignored, so action tiles and member tiles share one layout.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_carcircle_settings_user, parent)
    }

}
