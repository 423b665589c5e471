/*
 * Binds PoiCityEntity items to rows of a MultiTypeAdapter list with single-choice selection.
 * onBindViewHolder stores the item in its holder and fills in the name, the address and the check
 * icon. A tap reports the item and its position to the listener. It then clears the check on every
 * IPoiEntity in the shared adapter, marks the tapped item and redraws the whole list, so only that
 * row shows the icon.
 */
package com.android.ddat.navi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.map.entity.IPoiEntity
import com.android.ddat.map.entity.PoiCityEntity
import com.android.ddat.map.export.R
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class PoiCityViewBinder(val listener: IPoiClickListener) : ItemViewBinder<PoiCityEntity, PoiCityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: PoiCityEntity) {
        // This must run before any tap, since the click handler reads mPoiEntity, a lateinit field
        // that only this call sets.
        holder.bindData(item)
        holder.ivPoiItemName.text = item.formatName()
        holder.ivPoiItemAddress.text = item.formatAddress()
        holder.ivPoiItemLocationCheck.showOrHide(item.isCheck == true)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.map_item_city_poi, parent, false)
        return ViewHolder(view, listener, adapter)
    }

    interface IPoiClickListener {
        fun onPoiClick(poiEntity: PoiCityEntity, position: Int)
    }

    class ViewHolder(itemView: View, listener: IPoiClickListener, adapter: MultiTypeAdapter) : RecyclerView.ViewHolder(itemView) {

        val ivPoiItemName: TextView = itemView.findViewById(R.id.ivPoiItemName)
        val ivPoiItemAddress: TextView = itemView.findViewById(R.id.ivPoiItemAddress)
        val ivPoiItemLocationCheck: ImageView = itemView.findViewById(R.id.ivPoiItemLocationCheck)

        private lateinit var mPoiEntity: PoiCityEntity

        init {
            itemView.setOnClickListener {
                // The listener runs before the check flags change, so it sees the old selection.
                // The position is RecyclerView.NO_POSITION (-1) if the holder has been detached
                // from the adapter.
                listener.onPoiClick(mPoiEntity, absoluteAdapterPosition)
                adapter.items.filterIsInstance<IPoiEntity>().forEach { it.setCheck(false) }//重置被选中点.
                mPoiEntity.isCheck = true//设置点击项被选中.
                adapter.notifyDataSetChanged()//通知刷新.
            }
        }

        fun bindData(item: PoiCityEntity) {
            mPoiEntity = item
        }
    }
}
