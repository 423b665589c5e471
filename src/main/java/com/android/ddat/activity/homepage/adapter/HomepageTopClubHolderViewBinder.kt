/*
 * Shows clubs as homepage list rows through a MultiType ItemViewBinder, with the same holder
 * pattern as the activity rows. onBindViewHolder first stores the club in the holder, then loads
 * its icon and writes its title and member count. The click listener, attached once in the
 * holder's init, opens the club detail page for whatever club was bound last.
 */
package com.android.ddat.activity.homepage.adapter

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

class HomepageTopClubHolderViewBinder
    : ItemViewBinder<ClubEntity, HomepageTopClubHolderViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ClubEntity) {
        // Store the club first so that a click on a recycled row opens the club it now shows.
        holder.bindData(item)
        // A null icon is passed on as an empty string, so the loader always receives a non-null
        // String.
        DRouter.build(IImageLoader::class.java).getService().loadImage(item.icon ?: "", holder.ivItemClubCover)
        // Prefixes the name with a fixed label; for example, clubName "Run" shows as "社圈 | Run".
        holder.tvItemClubTitle.text = "社圈 | ${item.clubName}"
        // For example, userNum 12 shows as "12位成员".
        holder.tvItemClubNumberText.text = "${item.userNum}位成员"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View =
            inflater.inflate(R.layout.activity_item_homepage_club, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivItemClubCover: ImageView = itemView.findViewById(R.id.ivItemClubCover)
        val tvItemClubTitle: TextView = itemView.findViewById(R.id.tvItemClubTitle)
        val tvItemClubNumberText: TextView = itemView.findViewById(R.id.tvItemClubNumberText)

        init {
            // Attached once per holder; at click time it reads mClubEntity, which bindData has
            // set.
            itemView.setOnClickListener {
                val clubActivityServiceIntf =
                    DRouter.build(IActivityPageManager::class.java).getService()
                clubActivityServiceIntf.startClubDetailActivity(
                    itemView.context,
                    mClubEntity.id ?: ""
                )
            }
        }

        /**
         * This lateinit must be set by bindData before any click reaches the listener.
         */
        private lateinit var mClubEntity: ClubEntity

        fun bindData(clubEntity: ClubEntity) {
            mClubEntity = clubEntity
        }
    }
}
