/*
 * Binds message rows in the item_custom_service layout, where each row holds both a user-side and
 * a custom-side set of views. identityType decides which set is shown. For the chosen side it
 * loads the avatar through Glide with a CircleCrop transform and a placeholder, and sets the
 * nickname. It then shows either the pics image or the content text. Only the user side shows the
 * resend icon, and isError drives it.
 */
package com.tornerex.brileren.ui.personal.custom

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView

import com.tornerex.brileren.data.bean.response.ServiceMessageResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

import app.image.CircleCrop

class CustomServiceAdapter : BaseQuickAdapter<ServiceMessageResponse, QuickViewHolder>() {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: ServiceMessageResponse?
    ) {
        // A null item leaves the recycled holder exactly as it was last bound.
        item?.let {
            // identityType 1 selects the group_user views. setVisible with false makes
            // group_custom invisible rather than gone, so it may still take up space.
            if (item.identityType == 1) {
                holder.setVisible(R.id.group_user, true)
                holder.setVisible(R.id.group_custom, false)
                Glide.with(context)
                    .load(item.avatar.toString())
                    .apply(
                        RequestOptions()
                            .transform(
                                CircleCrop(
                                    1,
                                    context.resources.getColor(R.color.avater_stroke),
                                    2
                                )
                            )
                    )
                    .placeholder(R.mipmap.ic_default_avatar)
                    .into(holder.getView<ImageView>(R.id.iv_user_avatar))
                holder.setText(R.id.tv_user_nickname, item.nickname.toString())
                // A non-empty pics string makes this an image row: the content text is gone and
                // Glide loads pics into iv_user_image. Otherwise the image is gone and content is
                // shown as text.
                if (!TextUtils.isEmpty(item.pics)) {
                    holder.setVisible(R.id.iv_user_image, true)
                    holder.setGone(R.id.tv_user_content, true)
                    Glide.with(context)
                        .load(item.pics.toString())
                        .into(holder.getView<ImageView>(R.id.iv_user_image))
                } else {
                    holder.setGone(R.id.iv_user_image, true)
                    holder.setVisible(R.id.tv_user_content, true)
                    holder.setText(R.id.tv_user_content, item.content.toString())
                }
                // Both branches set iv_resend, because a recycled holder may still show it from an
                // earlier row whose isError was true.
                if (item.isError) {
                    holder.setVisible(R.id.iv_resend, true)
                } else {
                    holder.setGone(R.id.iv_resend, true)
                }
            } else if (item.identityType == 2) {
                holder.setVisible(R.id.group_user, false)
                holder.setVisible(R.id.group_custom, true)
                Glide.with(context)
                    .load(item.avatar.toString())
                    .apply(
                        RequestOptions()
                            .transform(
                                CircleCrop(
                                    1,
                                    context.resources.getColor(R.color.avater_stroke),
                                    2
                                )
                            )
                    )
                    .placeholder(R.mipmap.ic_default_avatar)
                    .into(holder.getView<ImageView>(R.id.iv_custom_avatar))
                holder.setText(R.id.tv_custom_nickname, item.nickname.toString())
                if (!TextUtils.isEmpty(item.pics)) {
                    holder.setVisible(R.id.iv_custom_image, true)
                    holder.setGone(R.id.tv_custom_content, true)
                    Glide.with(context)
                        .load(item.pics.toString())
                        .into(holder.getView<ImageView>(R.id.iv_custom_image))
                } else {
                    holder.setGone(R.id.iv_custom_image, true)
                    holder.setVisible(R.id.tv_custom_content, true)
                    holder.setText(R.id.tv_custom_content, item.content.toString())
                }
            }
        }
    }

    /**
     * Every row uses the same layout whatever the viewType, and onBindViewHolder chooses which
     * parts are visible.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_custom_service, parent)
    }
}
