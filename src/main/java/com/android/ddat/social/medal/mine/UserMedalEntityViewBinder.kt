/*
 * Binds one medal cell, showing its icon, name and condition text, and forwards taps to the
 * listener given at construction. The binder passes that listener into each ViewHolder. The holder
 * keeps the last bound MedalEntity, so a tap reports the medal currently shown even after the
 * holder has been recycled.
 */
package com.android.ddat.social.medal.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.image.IImageLoader
import com.android.ddat.user.R
import com.android.ddat.user.export.entity.MedalEntity
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

/**
 * 勋章 Item
 */
class UserMedalEntityViewBinder(val listener: IUserMedalItemClickListener) :
    ItemViewBinder<MedalEntity, UserMedalEntityViewBinder.ViewHolder>() {

    interface IUserMedalItemClickListener {
        fun onUserMedalItemClick(medalEntity: MedalEntity)
    }

    class ViewHolder(itemView: View, listener: IUserMedalItemClickListener) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Assigned in bindData on every bind; the click handler reads it, so it must be bound
         * before a tap.
         */
        private lateinit var mMedalEntity: MedalEntity

        val ivMedalImage: ImageView = itemView.findViewById(R.id.ivMedalImage)
        val tvMedalName: TextView = itemView.findViewById(R.id.tvMedalName)
        val tvMedalDesc: TextView = itemView.findViewById(R.id.tvMedalDesc)

        init {
            itemView.setOnClickListener {
                listener.onUserMedalItemClick(mMedalEntity)
            }
        }

        fun bindData(item: MedalEntity) {
            mMedalEntity = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MedalEntity) {
        holder.bindData(item)

        // A null icon is passed as an empty string, with the empty-medal drawable given as the
        // default image argument.
        DRouter.build(IImageLoader::class.java).getService()
            .loadImageWithDefault(
                item.icon ?: "", holder.ivMedalImage, R.drawable.user_img_medals_empty_medal
            )

        holder.tvMedalName.text = item.name
        // The description line shows the medal's condition field.
        holder.tvMedalDesc.text = item.condition
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.user_item_my_medal, parent, false)
        return ViewHolder(view, listener)
    }
}
