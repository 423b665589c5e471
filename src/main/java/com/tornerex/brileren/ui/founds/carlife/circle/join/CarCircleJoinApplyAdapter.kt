/*
 * Binds each application row: a circle-cropped avatar with a border, the applicant's nickname and
 * title, then either the accept and reject icons or a result label. The branch depends on the
 * status string. Every view a branch changes is reset in the other branch, so recycled holders
 * never keep a previous row's state. A null item binds nothing.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.tornerex.brileren.data.bean.response.ClubApplyListResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import app.image.CircleCrop

class CarCircleJoinApplyAdapter : BaseQuickAdapter<ClubApplyListResponse, QuickViewHolder>() {
    
    public override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder {
        return QuickViewHolder(com.brileren.social.R.layout.item_carcircle_join_apply, parent)
    }
    
    public override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: ClubApplyListResponse?,
    ) {
        // A null item leaves the reused holder showing whatever the previous binding set.
        if (item != null) {
            val mIvAvatar = holder.getView<ImageView>(com.brileren.social.R.id.iv_avatar)
            // A null avatar skips loading and shows the default image. A ".gif" suffix (case-sensitive) loads through asGif so
            // it animates; both paths share the same border and placeholder.
            if (item.avatar == null) {
                // Clearing cancels any pending load on this recycled view, so an earlier request
                // cannot replace the default image afterwards.
                Glide.with(context).clear(mIvAvatar)
                mIvAvatar.setImageResource(com.brileren.social.R.mipmap.ic_default_avatar)
            }
            // The suffix check is exact, so "photo.GIF" takes the static path and does not
            // animate.
            if (item.avatar != null) if (item.avatar.toString().endsWith(".gif")) {
                Glide.with(context).asGif().load(
                    item.avatar.toString()
                ).apply(RequestOptions().transform(CircleCrop(
                    0, context.getResources().getColor(com.brileren.social.R.color.avater_stroke), 2
                )))
                    .placeholder(com.brileren.social.R.mipmap.ic_default_avatar)
                    .into(mIvAvatar);
            } else {
                Glide.with(context)
                    .load(item.avatar.toString())
                    .apply(RequestOptions().transform(CircleCrop(
                        0, context.getResources().getColor(com.brileren.social.R.color.avater_stroke), 2
                    )))
                    .placeholder(com.brileren.social.R.mipmap.ic_default_avatar)
                    .into(mIvAvatar);
            }
            holder.setText(com.brileren.social.R.id.tv_name, item.nickname.toString())
            holder.setText(com.brileren.social.R.id.tv_content, item.title.toString())
            // Only the exact string "wait" counts as pending. Every other value, including null,
            // takes the else branch.
            if (item.status == "wait") {
                holder.setVisible(com.brileren.social.R.id.iv_apply, true)
                holder.setVisible(com.brileren.social.R.id.iv_not_apply, true)
                // The label is hidden here and made visible again in the else branch, because one
                // holder can move between the pending and decided states.
                holder.setGone(com.brileren.social.R.id.tv_apply_status, true)
            } else {
                // Only "pass" shows the passed text. "refuse" and any other value show the
                // rejected text.
                if (item.status == "pass") holder.setText(
                    com.brileren.social.R.id.tv_apply_status, com.brileren.social.R.string.passed
                ) else holder.setText(
                    com.brileren.social.R.id.tv_apply_status, com.brileren.social.R.string.rejected
                )
                holder.setVisible(com.brileren.social.R.id.iv_apply, false)
                holder.setVisible(com.brileren.social.R.id.iv_not_apply, false)
                holder.setVisible(com.brileren.social.R.id.tv_apply_status, true)
            }
        }
    }
}
