/*
 * Shows club activities as homepage list rows through a MultiType ItemViewBinder.
 * onCreateViewHolder inflates the row, and the ViewHolder finds its views once, sets the day font
 * and installs the click listener. onBindViewHolder then stores the entity in the holder and fills
 * the cover, title, state and start day, weekday and time. Because the click listener reads the
 * entity that bindData stored, a reused holder always opens the item it last showed.
 */
package com.android.ddat.activity.homepage.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.image.IImageLoader
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class HomepageTopActivityViewBinder
    : ItemViewBinder<ClubActivityEntity, HomepageTopActivityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ClubActivityEntity) {
        // Store the entity before anything else so that the click listener, which is created once
        // per holder, opens the detail page of the item this holder currently shows.
        holder.bindData(item)
        // The image service is looked up through DRouter on every bind, and the reused ImageView
        // is given the new item's first image.
        DRouter.build(IImageLoader::class.java).getService().loadImage(item.firstImage(), holder.ivItemActivityCover)
        holder.tvItemActivityTitle.text = item.name
        holder.tvItemActivityState.text = item.formatState()
        holder.tvItemActivityDay.text = item.formatStartDay()
        holder.tvItemActivityWeekday.text = item.formatStartWeekday()
        holder.tvItemActivityTime.text = item.formatStartTime()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.activity_item_homepage_activity,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItemActivityCover: ImageView = itemView.findViewById(R.id.ivItemActivityCover)
        val tvItemActivityState: TextView = itemView.findViewById(R.id.tvItemActivityState)
        val tvItemActivityTitle: TextView = itemView.findViewById(R.id.tvItemActivityTitle)
        val tvItemActivityDay: TextView = itemView.findViewById(R.id.tvItemActivityDay)
        val tvItemActivityWeekday: TextView = itemView.findViewById(R.id.tvItemActivityWeekday)
        val tvItemActivityTime: TextView = itemView.findViewById(R.id.tvItemActivityTime)

        /**
         * Runs once per created holder, not once per bind, so the font asset is loaded and the
         * listener is attached only when a row view is inflated.
         */
        init {
            // 动态加载DINPro-Black.otf字体
            val typeface: Typeface =
                Typeface.createFromAsset(itemView.context.assets, "font/DINPro-Black.otf")
            tvItemActivityDay.typeface = typeface
            // The listener reads mClubActivityEntity when the click happens, not when it is
            // attached, so it follows each rebind; a click before the first bindData would fail on
            // the uninitialized lateinit.
            itemView.setOnClickListener {
                val clubActivityServiceIntf =
                    DRouter.build(IActivityPageManager::class.java).getService()
                clubActivityServiceIntf.startActivityDetailActivity(
                    itemView.context,
                    mClubActivityEntity.id ?: ""
                )
            }
        }

        /**
         * Holds the most recently bound item, and each call to bindData replaces it.
         */
        private lateinit var mClubActivityEntity: ClubActivityEntity

        fun bindData(clubActivityEntity: ClubActivityEntity) {
            mClubActivityEntity = clubActivityEntity
        }
    }
}
