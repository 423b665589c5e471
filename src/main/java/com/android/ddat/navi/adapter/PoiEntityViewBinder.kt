/*
 * Applies the same single-choice binding to PoiEntity rows. The name is shown as it is, and the
 * address is built here from the entity's parts rather than formatted by the entity. The click
 * handler resets every IPoiEntity in the adapter, checks the tapped one and refreshes all rows.
 */
package com.android.ddat.navi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.map.entity.IPoiEntity
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.map.export.R
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class PoiEntityViewBinder(val listener: IPoiClickListener) : ItemViewBinder<PoiEntity, PoiEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: PoiEntity) {
        holder.bindData(item)
        holder.ivPoiItemName.text = item.name
        // Null parts become empty and no separator is added, so province "P", city null, district
        // "D" and address "A" give "PDA".
        val address = "${item.province ?: ""}${item.city ?: ""}${item.district ?: ""}${item.address ?: ""}"
        holder.ivPoiItemAddress.text = address
        // Any value other than true hides the check icon, so the rebind that follows the reset
        // leaves only the tapped row marked.
        if (item.isCheck == true) {
            holder.ivPoiItemLocationCheck.show()
        } else {
            holder.ivPoiItemLocationCheck.hide()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.map_item_location_poi, parent, false)
        return ViewHolder(view, listener, adapter)
    }

    interface IPoiClickListener {
        fun onPoiClick(poiEntity: PoiEntity, position: Int)
    }

    class ViewHolder(itemView: View, listener: IPoiClickListener, adapter: MultiTypeAdapter) : RecyclerView.ViewHolder(itemView) {

        val ivPoiItemName = itemView.findViewById<TextView>(R.id.ivPoiItemName)
        val ivPoiItemAddress = itemView.findViewById<TextView>(R.id.ivPoiItemAddress)
        val ivPoiItemLocationCheck = itemView.findViewById<ImageView>(R.id.ivPoiItemLocationCheck)

        private lateinit var mPoiEntity: PoiEntity

        init {
            itemView.setOnClickListener {
                listener.onPoiClick(mPoiEntity, absoluteAdapterPosition)
                // Every item in the list that implements IPoiEntity is unchecked, whichever binder
                // draws it. Items of other types are left alone.
                adapter.items.filterIsInstance<IPoiEntity>().forEach { it.setCheck(false) }//重置被选中点.
                mPoiEntity.isCheck = true//设置点击项被选中.
                adapter.notifyDataSetChanged()//通知刷新.
            }
        }

        fun bindData(item: PoiEntity) {
            mPoiEntity = item
        }
    }
}
