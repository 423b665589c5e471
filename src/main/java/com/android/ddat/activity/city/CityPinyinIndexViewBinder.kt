/*
 * Draws one letter of the pinyin index strip: the entity's first pinyin character in upper case,
 * highlighted when isCheck is true. A tap on the row reports the last bound CityPinyinEntity to
 * the IPinyinIndexClickListener given to the binder.
 */
package com.android.ddat.activity.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.CityPinyinEntity
import com.drakeet.multitype.ItemViewBinder

class CityPinyinIndexViewBinder(val listener: IPinyinIndexClickListener) :
    ItemViewBinder<CityPinyinEntity, CityPinyinIndexViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: CityPinyinEntity) {
        holder.bindData(item)
        holder.tvItemCityPinyinIndex.text = item.pinyinFirstChar.uppercase()
        // isCheck is nullable, and null counts as not selected, the same as false.
        if (item.isCheck == true) {
            holder.tvItemCityPinyinIndex.setBackgroundResource(R.drawable.activity_shape_r16_ffeb66_ffd336)
        } else {
            // Holders are reused, so without this a view that once showed a selected letter would
            // keep its highlight.
            holder.tvItemCityPinyinIndex.background = null
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.activity_item_city_pinyin_index,
                parent,
                false
            ), listener
        )
    }

    class ViewHolder(itemView: View, listener: IPinyinIndexClickListener) :
        RecyclerView.ViewHolder(itemView) {
        private lateinit var mCityPinyinEntity: CityPinyinEntity
        val tvItemCityPinyinIndex: TextView = itemView.findViewById(R.id.tvItemCityPinyinIndex)

        init {
            // The handler is set once per holder and reads whichever entity was bound last.
            // bindData must therefore run before any click, because the lateinit field is unset
            // until then.
            itemView.setOnClickListener {
                listener.onPinyinIndexClick(mCityPinyinEntity)
            }
        }

        fun bindData(item: CityPinyinEntity) {
            mCityPinyinEntity = item
        }
    }

    interface IPinyinIndexClickListener {
        fun onPinyinIndexClick(pinyinEntity: CityPinyinEntity)
    }
}
