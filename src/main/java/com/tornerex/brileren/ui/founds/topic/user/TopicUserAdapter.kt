/*
 * Binds TopicUserResponse items to the item_follow row: nickname, an optional brief introduction,
 * an avatar loaded by Glide with a stroke transformation, and a follow button. The button's text,
 * color and background follow isAttention. The button is hidden on the signed-in user's own row,
 * which is found by comparing against the stored "user_id". The activity changes isAttention and
 * assigns the item back to the adapter, which makes this binding run again.
 */
package com.tornerex.brileren.ui.founds.topic.user

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.tornerex.brileren.data.bean.response.TopicUserResponse
import com.tornerex.library.utils.DataStoreUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import image.StrokeTransformation

class TopicUserAdapter : BaseQuickAdapter<TopicUserResponse, QuickViewHolder>() {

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
        item: TopicUserResponse?
    ) {
        holder.setText(R.id.tv_nikename, item?.nickname)
        // The introduction shows only when it has non-whitespace text; a value such as "  " hides
        // the view.
        if (!TextUtils.isEmpty(item?.briefIntroduction) && !TextUtils.isEmpty(item?.briefIntroduction?.trim())) {
            holder.setVisible(R.id.tv_profile, true)
            holder.setText(R.id.tv_profile, item?.briefIntroduction)
        } else {
            // Both branches set visibility because view holders are recycled; without this, a
            // hidden or shown state from an earlier row would carry over.
            holder.setGone(R.id.tv_profile, true)
        }
        val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)
        Glide.with(context).load(item?.avatar)
            .apply(
                RequestOptions().transform(
                    StrokeTransformation(
                        1,
                        context.resources.getColor(R.color.avater_stroke),
                        2
                    )
                )
            )
            .into(ivAvatar)

        // A null item gives a null userId, so this comparison only hides the button when the
        // stored id matches.
        if (item?.userId == DataStoreUtils.readStringData("user_id")) {
            holder.setGone(R.id.tv_follow, true)
        } else {
            holder.setVisible(R.id.tv_follow, true)
            if (item != null) {
                // isAttention 1 gets the gray followed style; any other value gets the orange
                // add-follow style.
                if (item.isAttention == 1) {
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
}
