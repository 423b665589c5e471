/*
 * Shows a recent-city section as one list row that holds its own three-column grid of city
 * entries. Each row's ViewHolder owns a MultiTypeAdapter over an Items list that it also keeps a
 * reference to. bindData rebuilds that list from the CityHistoryLabelEntity and then notifies the
 * adapter, so the nested grid redraws with the new data. The IRecentCityClickListener given to the
 * binder is passed on to RecentCityViewBinder.
 */
package com.android.ddat.activity.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.CityHistoryLabelEntity
import com.android.ddat.activity.entity.RecentCityEntity
import com.android.ddat.activityexport.entity.CityEntity
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items
import kotlin.math.min

class CityHistoryLabelEntityViewBinder(val listener: IRecentCityClickListener) :
    ItemViewBinder<CityHistoryLabelEntity, CityHistoryLabelEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: CityHistoryLabelEntity) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.activity_item_city_recent_city_label,
                parent,
                false
            ), listener
        )
    }

    class ViewHolder(itemView: View, listener: IRecentCityClickListener) :
        RecyclerView.ViewHolder(itemView) {
        private var mCityHistoryLabelEntity: CityHistoryLabelEntity? = null
        val rvRecentCityList: RecyclerView = itemView.findViewById(R.id.rvRecentCityList)

        /**
         * The adapter is handed this same Items instance, so the clear and add calls in bindData
         * reach it without items being assigned again.
         */
        internal val mRecentCityItems: Items by lazy { Items() }
        private val cityAdapter: MultiTypeAdapter by lazy {
            MultiTypeAdapter().apply {
                register(RecentCityEntity::class.java, RecentCityViewBinder(listener))
                register(String::class.java, NoLocationPermissionViewBinder())
                items = mRecentCityItems
            }
        }

        init {
            rvRecentCityList.layoutManager = GridLayoutManager(itemView.context, 3)
            // Reading cityAdapter here forces its lazy creation, so both view binders are
            // registered before the grid shows anything.
            rvRecentCityList.adapter = cityAdapter
        }

        fun bindData(item: CityHistoryLabelEntity) {
            mCityHistoryLabelEntity = item
            mRecentCityItems.clear()
            val locationCity = item.locationCity
            // Permission granted with a null locationCity adds no leading entry, and neither does
            // a missing permission with mapEnable false.
            if (item.hasLocationPermission && locationCity != null) {
                mRecentCityItems.add(RecentCityEntity(true, locationCity))
            } else if (!item.hasLocationPermission && item.mapEnable) {
                // String item rendered by NoLocationPermissionViewBinder
                mRecentCityItems.add("NO_LOCATION_PERMISSION")
            }
            // At most five entries in total, the location entry included
            mRecentCityItems.addAll(item.cityList.mapTo(ArrayList()) {
                RecentCityEntity(false, it)
            }.take(min(5, 5 - mRecentCityItems.size)))
            // A full refresh is used because the whole list was cleared and rebuilt.
            cityAdapter.notifyDataSetChanged()
        }
    }

    interface IRecentCityClickListener {
        fun onRecentCityClick(cityEntity: CityEntity)
    }
}
