/*
 * Binds AttentionResponse items into item_follow rows: nickname, an optional brief introduction, a
 * circle-cropped avatar loaded through Glide, and a follow button whose label, text color and
 * background follow the isAttention flag. For a non-null item each conditional view is set in both
 * branches, so a recycled holder takes the current row's state.
 */
package com.tornerex.brileren.ui.personal.follow

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.tornerex.brileren.data.bean.response.AttentionResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import app.image.CircleCrop

class FollowAdapter : BaseQuickAdapter<AttentionResponse, QuickViewHolder>() {
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_follow, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: AttentionResponse?
    ) {
        holder.setText(R.id.tv_nikename, item?.nickname)
        // Hides the intro when it is null, empty or only whitespace, e.g. "  " trims to empty and
        // is hidden; otherwise the untrimmed text is shown.
        if (TextUtils.isEmpty(item?.briefIntroduction) || TextUtils.isEmpty(
                item?.briefIntroduction?.trim()
            )
        ) {
            holder.setGone(R.id.tv_profile, true)
        } else {
            holder.setText(R.id.tv_profile, item?.briefIntroduction)
            holder.setVisible(R.id.tv_profile, true)
        }
        val iv_avatar = holder.getView<ImageView>(R.id.iv_avatar)
        // The view's current drawable is the placeholder, so a recycled row shows its old image
        // while loading; a failed load shows the default avatar.
        Glide.with(iv_avatar)
            .load(item?.avatar)
            .apply(
                RequestOptions()
                    .transform(
                        CircleCrop(
                            1,
                            context.resources.getColor(R.color.avater_stroke),
                            2
                        )
                    )
                    .error(R.mipmap.ic_default_avatar)
                    .placeholder(iv_avatar.drawable)
            )
            .into(iv_avatar)

        // A null item skips this block, leaving the button as the holder last showed it.
        if (item != null) {
            // 1 means followed: gray text on the followed background; any other value shows the
            // add-follow label in orange.
            if (item.isAttention == 1) {
                //已关注
                holder.setText(R.id.tv_follow, R.string.followed)
                holder.setTextColorRes(R.id.tv_follow, R.color.text_gray)
                holder.setBackgroundResource(R.id.tv_follow, R.drawable.shape_bg_followed)
            } else {
                holder.setText(R.id.tv_follow, R.string.add_follow)
                holder.setTextColorRes(R.id.tv_follow, R.color.text_orange)
                holder.setBackgroundResource(R.id.tv_follow, R.drawable.shape_bg_not_follow)

            }
        }
    }
}
