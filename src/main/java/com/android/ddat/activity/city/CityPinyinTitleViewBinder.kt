/*
 * Draws a section heading in the city list: the first pinyin character of a CityPinyinEntity in
 * upper case. It has no click handling and no selected state.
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

class CityPinyinTitleViewBinder :
    ItemViewBinder<CityPinyinEntity, CityPinyinTitleViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: CityPinyinEntity) {
        holder.bindData(item)
        // This uses the same entity type and the same upper-casing as the index strip, so a
        // heading and its index letter show the same character.
        holder.tvItemCityPinyinTitle.text = item.pinyinFirstChar.uppercase()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.activity_item_city_pinyin_title,
                parent,
                false
            )
        )
    }

    /**
     * The text view is looked up once, when the holder is created, and is reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mCityPinyinEntity: CityPinyinEntity? = null
        val tvItemCityPinyinTitle: TextView = itemView.findViewById(R.id.tvItemCityPinyinTitle)

        fun bindData(item: CityPinyinEntity) {
            mCityPinyinEntity = item
        }
    }
}
