/*
 * Binds another user's scrawl entries in a multitype RecyclerView list. A full bind fills the
 * graffiti view, nickname, round avatar and like count, while a like payload refreshes only the
 * like text, colour and icon animation. Each holder keeps the last bound ScrawlResponse, so its
 * row click and like-button click hand that item to the listener. The binder also watches the
 * "refresh_single_scrawl" event for the lifecycle owner, swaps the matching adapter item for a
 * copy and redraws that row.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import app.network.ResponseHelper
import com.android.ddat.activity.dynamic.LikePayload
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.graffiti.export.widght.GraffitiScrawlView
import com.android.ddat.image.IImageLoader
import com.android.ddat.ui.likeview.LikeImageView
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

class OtherScrawlViewBinder(
    val listener: IScrawlClickListener,
    val lifecycle: LifecycleOwner,
) :
    ItemViewBinder<ScrawlResponse, OtherScrawlViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_scrawl_other, parent, false)
        return ViewHolder(root, listener)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ScrawlResponse,
        payloads: List<Any>
    ) {
        // The first payload decides the path. A LikePayload there redraws just the like count,
        // colour and animation from the newest LikePayload, and any other payload falls back to a
        // full bind.
        if (payloads.isNotEmpty() && payloads.first() is LikePayload) {
            // The first payload is a LikePayload, so this search always finds one; with payloads
            // [like 3, like 4], the count shown is 4.
            val payload = payloads.last { it is LikePayload } as LikePayload
            holder.tvLkedNum.text = "${payload.likeNum}"
            if (payload.isGiveLike == 1) {
                holder.tvLkedNum.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.c_ff2442)
                )
                holder.ivItemPostLike.showState(true)
                holder.ivItemPostLike.startLikeAnim()
            } else {
                holder.tvLkedNum.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.c_999999)
                )
                holder.ivItemPostLike.showState(false)
                holder.ivItemPostLike.startUnLikeAnim()
            }
            // Writes the payload values into the held item, so a later row or like click passes
            // the updated count and state to the listener.
            holder.updateLikeNum(payload.likeNum, payload.isGiveLike)
        } else {
            onBindViewHolder(holder, item)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ScrawlResponse) {
        holder.bindData(item)
        // The logged-in user id and the app type are fetched through DRouter on every full bind,
        // not cached in the binder.
        holder.graffitiItemView.setGraffiti(
            item,
            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId(),
            DRouter.build(IEnvConfig::class.java).getService().appType
        )
        holder.tvNickname.text = item.nickname
        // A null avatar is passed as an empty string, so the loader always gets a non-null value.
        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(item.avatar ?: "", holder.ivAvatar)
        holder.tvLkedNum.text = "${item.likeNum}"
        // Only the value 1 shows the liked state; any other value, such as 0, shows it as unliked.
        holder.ivItemPostLike.showState(item.isGiveLike == 1)
        if (item.isGiveLike == 1) {
            ResponseHelper.setTextColorRes(
                holder.itemView,
                R.color.graffiti_cb_checked,
                holder.tvLkedNum
            )
        } else {
            ResponseHelper.setTextColorRes(
                holder.itemView,
                R.color.text_gray_light,
                holder.tvLkedNum
            )
        }
    }


    class ViewHolder(itemView: View, listener: IScrawlClickListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Set only by bindData during a full bind; a click that arrives before the first full bind
         * would throw UninitializedPropertyAccessException.
         */
        lateinit var mScrawlResponse: ScrawlResponse
        val graffitiItemView: GraffitiScrawlView = itemView.findViewById(R.id.graffitiItemView)
        val tvNickname = itemView.findViewById<TextView>(R.id.tvNickname)
        val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        val tvLkedNum = itemView.findViewById<TextView>(R.id.tv_liked_num)
        val ivItemPostLike = itemView.findViewById<LikeImageView>(R.id.ivItemPostLike)

        init {
            itemView.setOnClickListener {
                // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no
                // longer bound to an adapter position.
                listener.onClickScrawl(mScrawlResponse, bindingAdapterPosition)
            }
            ivItemPostLike.setILikeImageClickListener(object : LikeImageView.ILikeImageClickListener {
                override fun onClickLikeButton(currentLikeState: Boolean) {
                    // The listener decides how to toggle the like from the held item;
                    // currentLikeState is not forwarded.
                    listener.onClickLikeButton(mScrawlResponse)
                }
            })
        }

        fun bindData(item: ScrawlResponse) {
            mScrawlResponse = item
        }

        /**
         * Changes the held object in place, and that is the same instance stored in the adapter
         * list.
         */
        fun updateLikeNum(likeNum: Int, isGiveLike: Int) {
            mScrawlResponse.likeNum = likeNum
            mScrawlResponse.isGiveLike = isGiveLike
        }
    }

    interface IScrawlClickListener {
        fun onClickScrawl(scrawlResponse: ScrawlResponse, position: Int)
        fun onClickLikeButton(scrawlResponse: ScrawlResponse)
    }

    init {
        // The observer is tied to the given lifecycle owner, so events stop being delivered once
        // that owner is destroyed.
        LiveEventBus.get<ScrawlResponse>("refresh_single_scrawl")
            .observe(lifecycle) { scrawlResponse ->
                val id = scrawlResponse.id
                // indexOfFirst returns -1 when no ScrawlResponse has this id, and then the event
                // is ignored.
                var position = adapterItems.indexOfFirst {
                    it is ScrawlResponse && it.id == id
                }
                if (position >= 0) {
                    // hashCode未改变认为未点赞数量也未变
                    if (scrawlResponse.hashCode() == adapterItems[position].hashCode()) {
                        return@observe
                    }
                    // The list receives a new instance, so later in-place changes to the row's
                    // item do not alter the object that was posted on the bus.
                    val copyData = scrawlResponse.copy()
                    (adapterItems as MutableList<Any>)[position] = copyData
                    // No payload is given, so onBindViewHolder gets an empty payload list and runs
                    // the full bind.
                    adapter.notifyItemChanged(position)
                }
            }
    }
}
