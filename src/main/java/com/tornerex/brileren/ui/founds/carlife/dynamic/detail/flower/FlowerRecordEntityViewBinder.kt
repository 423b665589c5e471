/*
 * Renders each flower-gift record as a list row with avatar, nickname, gift icon and a follow
 * button, and passes follow taps to the listener given at construction. onCreateViewHolder
 * inflates the row and wires the tap once per holder. onBindViewHolder then stores the row's
 * entity in the holder and restyles the button from that entity, so a reused holder reports the
 * record it currently shows.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.flower

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ResponseHelper
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.ui.founds.carlife.entity.FlowerRecordEntity
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

/**
 * 送花记录列表项渲染类
 */
class FlowerRecordEntityViewBinder(val listener: IOnFollowClickListener) :
    ItemViewBinder<FlowerRecordEntity, FlowerRecordEntityViewBinder.ViewHolder>() {
    /**
     * Keeps the entity last bound, so the click listener registered once in init reads the current
     * record without being set again on every bind.
     */
    class ViewHolder(itemView: View, listener: IOnFollowClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val ivFlowerGiftRecordAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvFlowerGiftRecordNickname: TextView = itemView.findViewById(R.id.tvNickname)
        val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)
        val ivGiftIcon: ImageView = itemView.findViewById(R.id.ivGiftIcon)

        /**
         * Set only by bindData, which onBindViewHolder calls first, so it is filled before the row
         * can be tapped.
         */
        private lateinit var mFlowerRecordEntity: FlowerRecordEntity

        init {
            tvFollow.setOnClickListener {
                listener.onFollowClick(mFlowerRecordEntity)
            }
        }

        fun bindData(item: FlowerRecordEntity) {
            mFlowerRecordEntity = item
        }

    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ViewHolder {
        val itemView = inflater.inflate(
            R.layout.dynamic_item_flower_gift_record, parent, false
        )
        return ViewHolder(itemView, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FlowerRecordEntity) {
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java)
            .getService()
            .loadRoundAvatar(item.avatar.orEmpty(), holder.ivFlowerGiftRecordAvatar)

        holder.tvFlowerGiftRecordNickname.text = item.name

        // Visibility is reset on every bind because a recycled holder may last have shown the
        // user's own record.
        holder.tvFollow.showOrHide(!item.isMySelf())
        // Only the value 1 counts as followed; any other value, including 0, gets the add-follow
        // text and outlined style. Both branches set text, background and color so nothing carries
        // over from the previous record.
        if (item.isAttention == 1) {
            holder.tvFollow.text = holder.itemView.context.getString(R.string.followed)
            holder.tvFollow.setBackgroundResource(R.drawable.ui_shape_r14_f2f2f2)
            ResponseHelper.setTextColorRes(holder.itemView, R.color.c_888888, holder.tvFollow)
        } else {
            holder.tvFollow.text = holder.itemView.context.getString(R.string.add_follow)
            holder.tvFollow.setBackgroundResource(R.drawable.ui_shape_r14_stroke_eb4e45)
            ResponseHelper.setTextColorRes(holder.itemView, R.color.c_EB4E45, holder.tvFollow)
        }

        DRouter.build(IImageLoader::class.java)
            .getService()
            .loadImage(item.defaultIcon.orEmpty(), holder.ivGiftIcon)
    }


    interface IOnFollowClickListener {
        fun onFollowClick(item: FlowerRecordEntity)
    }
}
