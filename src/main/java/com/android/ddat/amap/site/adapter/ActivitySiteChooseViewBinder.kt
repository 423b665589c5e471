/*
 * Turns ActivitySiteDetailEntity items into list rows showing a checkbox, a cover image, a name
 * and an address line. Each holder keeps the last item bound to it, and its click handlers, set
 * once at creation, act on that item: a row tap goes to the IActivitySiteChooseClickListener given
 * to the binder, and a contact tap opens a contact dialog through DRouter.
 */
package com.android.ddat.amap.site.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.ActivitySiteDetailEntity
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.amap.R
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

/**
 * 功能描述：选择站点adapter
 *
 */
class ActivitySiteChooseViewBinder(val listener: IActivitySiteChooseClickListener) :
    ItemViewBinder<ActivitySiteDetailEntity, ActivitySiteChooseViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.amap_item_choose_activity_site, parent, false), listener
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ActivitySiteDetailEntity
    ) {
        holder.bindData(item)
        // A null isCheck counts as unchecked.
        holder.cbItemSiteChooseTag.isChecked = item.isCheck == true
        DRouter.build(
            IImageLoader::class.java
        ).getService().loadImageCenterCorp(
            item.coverUrl,
            holder.ivItemSiteCover,
            8.getDp()
        )
        holder.tvItemSiteName.text = item.name
        // Distance is prepended only when non-empty: distance "1.2km" and coordinateName "Park"
        // give "1.2km｜Park", while a null or empty distance gives just "Park".
        if (item.distance.isNullOrEmpty()) {
            holder.tvItemAddress.text = item.coordinateName
        } else {
            holder.tvItemAddress.text = "${item.distance}｜${item.coordinateName}"
        }
    }

    class ViewHolder(
        view: View,
        activitySiteChooseClickListener: IActivitySiteChooseClickListener
    ) :
        RecyclerView.ViewHolder(view) {
        /**
         * Set by bindData before a click can read it; a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var mActivitySiteDetailEntity: ActivitySiteDetailEntity

        val cbItemSiteChooseTag: CheckBox = view.findViewById(R.id.cbItemSiteChooseTag)
        val ivItemSiteCover: ImageView = view.findViewById(R.id.ivItemSiteCover)
        val tvItemSiteName: TextView = view.findViewById(R.id.tvItemSiteName)
        val tvItemAddress: TextView = view.findViewById(R.id.tvItemAddress)
        val tvItemContact: TextView = view.findViewById(R.id.tvItemContact)

        /**
         * The listeners read the entity at click time, so a recycled holder reports whatever item
         * is bound to it now, not the item it was first created for.
         */
        init {
            view.setOnClickListener {
                activitySiteChooseClickListener.onActivitySiteChooseClick(
                    mActivitySiteDetailEntity
                )
            }
            tvItemContact.setOnClickListener {
                // A null phone is passed on as an empty string.
                DRouter.build(IActivityPageManager::class.java).getService()
                    .showContactDialogFragment(mActivitySiteDetailEntity.phone ?: "")
            }
        }

        fun bindData(activitySiteDetailEntity: ActivitySiteDetailEntity) {
            mActivitySiteDetailEntity = activitySiteDetailEntity
        }

    }

    interface IActivitySiteChooseClickListener {
        /**
         * 站点被点击
         */
        fun onActivitySiteChooseClick(activitySiteDetailEntity: ActivitySiteDetailEntity)
    }
}
