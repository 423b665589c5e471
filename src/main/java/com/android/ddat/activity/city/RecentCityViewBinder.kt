/*
 * Renders a recent-city entry in a multitype list and forwards taps to the shared
 * IRecentCityClickListener. The binder stores each bound item in its holder. The click listener,
 * installed once at creation, therefore reads the city at tap time and reports the row's current
 * city even after recycling.
 */
package com.android.ddat.activity.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.RecentCityEntity
import com.tornerex.library.utils.subStringAndAppendMore
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

class RecentCityViewBinder constructor(
    val listener: CityHistoryLabelEntityViewBinder.IRecentCityClickListener
) : ItemViewBinder<RecentCityEntity, RecentCityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: RecentCityEntity) {
        // This must run for every bind, since the holder's click handler reads the stored entity
        // rather than capturing one.
        holder.bindData(item)
        // A null city name sets null text, which the TextView shows as empty.
        holder.tvItemCityRecentCity.text = item.city.name?.subStringAndAppendMore(4)
        // The marker icon's visibility follows the entry's currentCity flag.
        holder.ivItemCityRecentCity.showOrHide(item.currentCity)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_city_recent_city, parent, false)
        return ViewHolder(root, listener)
    }

    class ViewHolder(
        itemView: View,
        listener: CityHistoryLabelEntityViewBinder.IRecentCityClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is lateinit because the entity arrives only at bind time, and reading it before
         * bindData throws UninitializedPropertyAccessException.
         */
        private lateinit var mRecentCityEntity: RecentCityEntity
        val ivItemCityRecentCity: ImageView = itemView.findViewById(R.id.ivItemCityRecentCity)
        val tvItemCityRecentCity: TextView = itemView.findViewById(R.id.tvItemCityRecentCity)

        init {
            // The lambda reads mRecentCityEntity when clicked, not when created.
            itemView.setOnClickListener { view ->
                listener.onRecentCityClick(mRecentCityEntity.city)
            }
        }

        fun bindData(item: RecentCityEntity) {
            mRecentCityEntity = item
        }
    }
}
