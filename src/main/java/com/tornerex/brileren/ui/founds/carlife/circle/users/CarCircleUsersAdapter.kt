/*
 * Binds each User into a row of item_carcircle_users showing an avatar, a name, an optional
 * introduction and a follow button. A userId containing "add" turns the row into an add-admin
 * entry with the follow and profile views hidden. Other rows style the follow button from
 * isAttention and load the avatar through Glide with a CircleCrop transform.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import app.image.CircleCrop
import com.android.ddat.activity.entity.User
import com.tornerex.library.utils.DataStoreUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class CarCircleUsersAdapter : BaseQuickAdapter<User, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: User?) {
        // The view is fetched before the null check, so a null item returns early and leaves the
        // recycled row showing whatever was bound to it before.
        val iv_avatar: ImageView = holder.getView(R.id.iv_avatar)
        if (item == null) return
        // userId!! throws on a null id. The match is a substring test, so any id containing "add",
        // such as "user_add_1", also becomes the add-admin row.
        if (item.userId!!.contains("add")) {
            iv_avatar.setImageResource(R.mipmap.ic_add_user)
            holder.setText(R.id.tv_name, R.string.add_admin)
            holder.setGone(R.id.tv_follow, true)
            holder.setGone(R.id.tv_profile, true)
        } else {
            holder.setText(R.id.tv_name, item.nickname.toString())
            // The second check rejects whitespace-only text. For example, "  " trims to "" and the
            // profile view is hidden, but a shown introduction is displayed untrimmed.
            if (!TextUtils.isEmpty(item.briefIntroduction) && !TextUtils.isEmpty(item.briefIntroduction?.trim())) {
                holder.setVisible(R.id.tv_profile, true)
                holder.setText(R.id.tv_profile, item.briefIntroduction.toString())
            } else {
                holder.setGone(R.id.tv_profile, true)
            }
            // The row whose userId equals the stored user_id hides the follow button.
            if (item.userId!! == DataStoreUtils.readStringData("user_id")) {
                holder.setGone(R.id.tv_follow, true)
            } else {
                holder.setVisible(R.id.tv_follow, true)
                // Only the value 1 gets the followed text and gray styling, and every other number
                // gets add-follow in orange. A null value leaves the button's text and background
                // as the recycled view had them.
                val attention = item.isAttention
                if (attention != null) {
                    if (attention.toInt() == 1) {
                        holder.setText(R.id.tv_follow, context.resources.getString(R.string.followed))
                        holder.setTextColorRes(R.id.tv_follow, R.color.text_gray)
                        holder.setBackgroundResource(R.id.tv_follow, R.drawable.shape_bg_followed)
                    } else {
                        holder.setText(R.id.tv_follow, context.resources.getString(R.string.add_follow))
                        holder.setTextColorRes(R.id.tv_follow, R.color.text_orange)
                        holder.setBackgroundResource(R.id.tv_follow, R.drawable.shape_bg_not_follow)
                    }
                }
            }
            val avatar = item.avatar
            if (avatar != null) {
                // GIF avatars are loaded as animated GIFs, everything else as a plain image
                if (avatar.endsWith(".gif")) {
                    // endsWith is case-sensitive, so a ".GIF" URL takes the plain-image branch
                    // below.
                    Glide.with(iv_avatar)
                        .asGif()
                        .load(item.avatar.toString())
                        .apply(
                            RequestOptions().transform(
                                CircleCrop(
                                    0,
                                    context.resources.getColor(R.color.avater_stroke),
                                    2
                                )
                            )
                        )
                        .error(R.mipmap.ic_default_avatar)
                        .placeholder(iv_avatar.drawable)
                        .into(iv_avatar)
                } else {
                    Glide.with(iv_avatar)
                        .load(item.avatar.toString())
                        .apply(
                            RequestOptions().transform(
                                CircleCrop(
                                    0,
                                    context.resources.getColor(R.color.avater_stroke),
                                    2
                                )
                            )
                        )
                        .error(R.mipmap.ic_default_avatar)
                        .placeholder(iv_avatar.drawable)
                        .into(iv_avatar)
                }
            } else {
                // Clearing cancels any pending Glide load for this view, so an earlier row's
                // request cannot later replace the default avatar.
                Glide.with(iv_avatar).clear(iv_avatar)
                iv_avatar.setImageResource(R.mipmap.ic_default_avatar)
            }
        }
    }

    /**
     * viewType is ignored, so every row, including the add-admin entry, uses the same layout.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_carcircle_users, parent)
    }
}
