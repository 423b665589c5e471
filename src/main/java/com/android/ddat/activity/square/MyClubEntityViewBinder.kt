/*
 * Binds ClubEntity items into RecyclerView rows for a MultiType adapter. Each row shows a round
 * avatar, the club name and a member count. onCreateViewHolder inflates the row, and the
 * ViewHolder looks up its views once. onBindViewHolder stores the entity in the holder before
 * filling the views. The click listener, set once in init, reads that stored entity to open the
 * club detail page by id, so bindData must run before any click.
 */
package com.android.ddat.activity.square

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.image.IImageLoader
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

/**
 * Description: 我加入的社团UI绑定器
 */
class MyClubEntityViewBinder : ItemViewBinder<ClubEntity, MyClubEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ClubEntity) {
        holder.bindData(item)
        val imageLoader = DRouter.build(IImageLoader::class.java).getService()
        // A null icon is passed to the image loader as an empty string.
        imageLoader.loadRoundAvatar(item.icon ?: "", holder.ivItemClubAvatar)
        holder.tvItemClubName.text = item.clubName
        // With a userNum of 12, the text reads "12位成员".
        holder.tvItemClubMember.text = "${item.userNum}位成员"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.activity_item_my_club, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItemClubAvatar: ImageView = itemView.findViewById(R.id.ivItemClubAvatar)
        val tvItemClubName: TextView = itemView.findViewById(R.id.tvItemClubName)
        val tvItemClubMember: TextView = itemView.findViewById(R.id.tvItemClubMember)

        init {
            itemView.setOnClickListener {
                // The page manager service is looked up on every click, and a null id is passed as
                // an empty string.
                DRouter.build(IActivityPageManager::class.java).getService().startClubDetailActivity(
                    itemView.context, mClubEntity.id ?: ""
                )
            }
        }

        private lateinit var mClubEntity: ClubEntity

        /**
         * This runs on every bind, so a recycled holder always opens the club it currently shows.
         */
        fun bindData(clubEntity: ClubEntity) {
            mClubEntity = clubEntity
        }
    }
}
