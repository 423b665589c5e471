/*
 * Binds CityEntity items in a MultiType list to a row that shows the city name, and reports taps
 * on a row through ICityClickListener.
 */
package com.android.ddat.activity.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activityexport.entity.CityEntity
import com.drakeet.multitype.ItemViewBinder

class CityEntityViewBinder(
    val listener: ICityClickListener,
) : ItemViewBinder<CityEntity, CityEntityViewBinder.ViewHolder>() {

    interface ICityClickListener {
        fun onCityClick(cityEntity: CityEntity)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CityEntity) {
        // bindData must run before any tap, because mCityEntity is lateinit and the click handler
        // reads it.
        holder.bindData(item)
        holder.tvItemCityResult.text = item.name
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root =
            inflater.inflate(R.layout.activity_item_city_search_result, parent, false)
        return ViewHolder(root, listener)
    }

    class ViewHolder(itemView: View, listener: ICityClickListener) :
        RecyclerView.ViewHolder(itemView) {

        val tvItemCityResult: TextView = itemView.findViewById(R.id.tvItemCityResult)
        private lateinit var mCityEntity: CityEntity

        /**
         * The click handler is set once per holder and reads mCityEntity at tap time, so after
         * recycling it reports the city bound last.
         */
        init {
            itemView.setOnClickListener {
                listener.onCityClick(mCityEntity)
            }
        }

        fun bindData(item: CityEntity) {
            mCityEntity = item
        }
    }
}
