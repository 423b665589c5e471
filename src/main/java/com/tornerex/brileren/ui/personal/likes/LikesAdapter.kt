/*
 * Turns each LikesResponse into a row of a MultiType list. onCreateViewHolder inflates item_likes
 * and passes the listener to a ViewHolder, whose init wires its click handlers once.
 * onBindViewHolder first stores the item in the holder, then fills the views. The handlers read
 * that stored item when tapped, so they act on whatever item the recycled row holds at that
 * moment. Services for images and page navigation are fetched from DRouter only when they are
 * needed.
 */
package com.tornerex.brileren.ui.personal.likes

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.response.LikesResponse
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class LikesAdapter(val listener: ILikesListener) : ItemViewBinder<LikesResponse, LikesAdapter.ViewHolder>() {

    interface ILikesListener {
        fun onFollowClick(item: LikesResponse)
    }

    class ViewHolder(itemView: android.view.View, listener: ILikesListener) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tvNikename: TextView = itemView.findViewById(R.id.tv_nikename)
        val tvProfile: TextView = itemView.findViewById(R.id.tv_profile)
        val tvFollow: TextView = itemView.findViewById(R.id.tv_follow)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)

        /**
         * Set only by bindData, so a tap on a row that was never bound would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var mLikeResponse: LikesResponse

        init {
            // Without LinkMovementMethod, the clickable span placed in tvProfile would show but
            // not respond to taps.
            tvProfile.movementMethod = LinkMovementMethod.getInstance()
            // Registered once per holder; it reports the item bound at click time, not the one
            // present when the holder was created.
            tvFollow.setOnClickListener { listener.onFollowClick(mLikeResponse) }
            // Opens the profile page of the user who gave the like
            ivAvatar.setOnClickListener {
                val foundPageManager =
                    DRouter.build(
                        IFoundPageManager::class.java
                    ).getService()
                // A null userId is passed on as an empty string.
                foundPageManager.startOtherUserPageActivity(
                    itemView.context,
                    mLikeResponse.userId ?: ""
                )
            }
        }

        /**
         * onBindViewHolder calls this before anything else, so clicks always see the current row's
         * data.
         */
        fun bindData(item: LikesResponse) {
            mLikeResponse = item
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: LikesResponse) {
        holder.bindData(item)
        val context = holder.itemView.context
        val imageLoader =
            DRouter.build(IImageLoader::class.java).getService()
        // Draws the avatar as a rounded image with a border of width 1 in the avater_stroke color.
        imageLoader.loadRoundAvatarWithBorder(
            item.avatar,
            holder.ivAvatar,
            1,
            context.resources
                .getColor(R.color.avater_stroke)
        )

        holder.tvNikename.text = item.nickname
        // Builds the description as verbalTrick in gray, followed by the liked object's content in
        // corner brackets as a clickable orange span; content "Hi" is shown as 「Hi」.
        val sb = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(sb, "#666666", item.verbalTrick)
        SpanBuilderHelper.addClickSpan(
            sb,
            R.color.text_orange,
            context,
            "「${item.giveLikeObjectContent}」",
            false
        ) {
            // Type 1 opens the dynamic detail page and type 4 the scrawl detail page, passing
            // giveLikeObjectId as both arguments. Any other type ignores the tap.
            when (item.type) {
                1 -> {
                    val foundPageManager =
                        DRouter.build(
                            IFoundPageManager::class.java
                        ).getService()
                    foundPageManager.startDynamicDetailActivity(
                        context,
                        item.giveLikeObjectId.toString()
                    )
                }

                4 -> {
                    val foundPageManager =
                        DRouter.build(
                            IFoundPageManager::class.java
                        ).getService()

                    foundPageManager.startScrawlDetailActivity(
                        context,
                        item.giveLikeObjectId ?: "", item.giveLikeObjectId ?: ""
                    )
                }
            }

        }
        holder.tvProfile.text = sb

        // Hides the follow button when the liker is the stored current user. The show() in the
        // other branch matters because a recycled row may have been hidden before.
        if (item.userId == DataStoreUtils.readStringData("user_id")) {
            holder.tvFollow.hide()
        } else {
            holder.tvFollow.show()
            // Only isAttention 1 counts as followed; any other value, null included, gets
            // add-follow styling. Each branch sets text, color and background so no styling is
            // left over from recycling.
            when (item.isAttention) {
                1 -> {
                    holder.tvFollow.setText(R.string.followed)
                    holder.tvFollow.setTextColor(ContextCompat.getColor(context, R.color.text_gray))
                    holder.tvFollow.setBackgroundResource(R.drawable.shape_bg_followed)
                }

                else -> {
                    holder.tvFollow.setText(R.string.add_follow)
                    holder.tvFollow.setTextColor(ContextCompat.getColor(context, R.color.text_orange))
                    holder.tvFollow.setBackgroundResource(R.drawable.shape_bg_not_follow)
                }

            }
        }

        holder.tvTime.text = TimeUtil.dateToDateByDefaultTimeZone(item.createTime)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.item_likes, parent, false),
            listener
        )
    }
}
