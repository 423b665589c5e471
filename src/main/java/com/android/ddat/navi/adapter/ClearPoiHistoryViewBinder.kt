/*
 * Renders a clear-history row in a multi-type list. The row shows no data from its ClearHistory
 * item, and a tap on it goes to the listener given at construction, so the owner of the list
 * decides what clearing does.
 */
package com.android.ddat.navi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.map.export.R
import com.android.ddat.navi.export.entity.ClearHistory
import com.drakeet.multitype.ItemViewBinder

class ClearPoiHistoryViewBinder(val listener: IItemClickListener) : ItemViewBinder<ClearHistory, ClearPoiHistoryViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ClearHistory) {
        //do nothing
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.navi_item_clear_location_poi, parent, false)
        return ViewHolder(view, listener)
    }

    interface IItemClickListener {
        fun onClickClearHistory()
    }

    /**
     * The click is wired once when the holder is created, so recycled holders keep the same
     * listener and no per-bind setup is needed.
     */
    class ViewHolder(itemView: View, listener: IItemClickListener) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { listener.onClickClearHistory() }
        }
    }
}
