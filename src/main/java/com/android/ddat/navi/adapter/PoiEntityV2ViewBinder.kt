/*
 * Binds place entries to list rows that show a name, a joined address and a check box, and keeps
 * at most one entry checked. Each holder remembers the item last bound to it. Tapping a row clears
 * the check on every IPoiEntity in the shared adapter, checks that item, redraws the whole list
 * and then reports the item and its position to the listener.
 */
package com.android.ddat.navi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.map.entity.IPoiEntity
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.map.export.R
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class PoiEntityV2ViewBinder(val listener: IPoiClickListener) :
    ItemViewBinder<PoiEntity, PoiEntityV2ViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: PoiEntity) {
        holder.bindData(item)
        holder.ivPoiItemName.text = item.name
        // The parts are joined with no separator and null parts become empty, so province "A",
        // city null, district "C" and address "D" show as "ACD".
        holder.ivPoiItemAddress.text =
            item.province.orEmpty() + item.city
                .orEmpty() + item.district.orEmpty() + item.address.orEmpty()
        // A null isCheck shows as unchecked.
        holder.ivPoiItemLocationCheck.isChecked = item.isCheck == true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.map_item_location_poi_v2,
                parent,
                false
            ), listener, adapter
        )
    }

    class ViewHolder(
        itemView: View,
        listener: IPoiClickListener,
        adapter: MultiTypeAdapter
    ) :
        RecyclerView.ViewHolder(itemView) {

        private lateinit var mPoiEntity: PoiEntity
        val ivPoiItemName = itemView.findViewById<TextView>(R.id.ivPoiItemName)
        val ivPoiItemAddress = itemView.findViewById<TextView>(R.id.ivPoiItemAddress)
        val ivPoiItemLocationCheck: CheckBox = itemView.findViewById(R.id.ivPoiItemLocationCheck)

        init {
            itemView.setOnClickListener {
                for (items in adapter.items) {
                    if (items is IPoiEntity) {
                        items.setCheck(false)
                    }
                }
                // This is set only after all other entries are cleared, so this row is the only
                // checked one when the list redraws.
                mPoiEntity.setCheck(true)
                adapter.notifyDataSetChanged()
                listener.onPoiClick(mPoiEntity, absoluteAdapterPosition)
            }
        }

        fun bindData(item: PoiEntity) {
            mPoiEntity = item
        }

    }

    interface IPoiClickListener {
        fun onPoiClick(poiEntity: PoiEntity, position: Int)
    }
}
