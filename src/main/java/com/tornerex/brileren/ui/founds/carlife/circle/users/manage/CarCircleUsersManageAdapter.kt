/*
 * Binds each User into a row of a selectable member list, showing a check icon, the nickname, a
 * round-cropped avatar and an admin tag. onCreateViewHolder inflates the row layout and
 * onBindViewHolder fills it from the item alone. No state is kept between rows, so every view is
 * set explicitly on each bind.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users.manage

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import app.image.CircleCrop
import com.android.ddat.activity.entity.User
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class CarCircleUsersManageAdapter :
    BaseQuickAdapter<User, QuickViewHolder>(){
    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: User?,
    ) {
        val check = holder.getView<ImageView>(R.id.iv_checked)
        val avatar = holder.getView<ImageView>(R.id.iv_avatar)
        // A null item skips the whole block, so a reused row keeps whatever it showed before.
        item?.apply {
            // Comparing with true makes a null isCheck show the unchecked icon.
            if (item.isCheck==true){
                check.setImageResource(R.mipmap.ic_cb_user_checked)
            }else {
                check.setImageResource(R.mipmap.ic_cb_user_uncheck)
            }
            holder.setText(R.id.tv_name, nickname.toString())
            if (item.avatar != null) {
                // Any URL containing ".gif" anywhere loads as an animated GIF. Other URLs load as
                // static images with the same crop, stroke colour and placeholder.
                if (item.avatar.toString().contains(".gif")) {
                    Glide.with(context)
                        .asGif()
                        .load(item.avatar.toString())
                        .apply(RequestOptions().transform(CircleCrop(0, context.resources.getColor(R.color.avater_stroke),2)))
                        .placeholder(R.mipmap.ic_default_avatar)
                        .into(avatar)
                } else {
                    Glide.with(context)
                        .load(item.avatar.toString())
                        .apply(RequestOptions().transform(CircleCrop(0, context.resources.getColor(R.color.avater_stroke),2)))
                        .placeholder(R.mipmap.ic_default_avatar)
                        .into(avatar)
                }
            } else {
                // Clearing cancels any pending Glide load for this reused view, so an older
                // request cannot later overwrite the default avatar.
                Glide.with(context).clear(avatar)
                avatar.setImageResource(R.mipmap.ic_default_avatar)
            }
            // The match is exact and case-sensitive. Any other value, including null, hides the
            // tag with gone, so a reused row never keeps a stale tag.
            if (item.userType.equals("admin")) {
                holder.setVisible(R.id.tv_admin_tag, true)
            } else {
                holder.setGone(R.id.tv_admin_tag, true)
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder = QuickViewHolder(R.layout.item_carcircle_users_manage,parent)
}
