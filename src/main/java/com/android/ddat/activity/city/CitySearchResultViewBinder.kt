/*
 * Binds each search result entity to a row whose text is built from the entity's highlight
 * segments. Each segment is orange when it is flagged as highlighted and dark gray otherwise. The
 * click listener is wired once, when the holder is created, and reads whichever entity bindData
 * last stored, so a recycled holder reports the item it currently shows. Clicks go to the listener
 * passed in, which the search activity implements.
 */
package com.android.ddat.activity.city

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.CitySearchResultEntity
import com.tornerex.library.span.SpanBuilderHelper
import com.drakeet.multitype.ItemViewBinder

class CitySearchResultViewBinder(val listener: ICityClickListener) :
    ItemViewBinder<CitySearchResultEntity, CitySearchResultViewBinder.ViewHolder>() {

   fun interface ICityClickListener {
       fun onClickCity(citySearchResultEntity: CitySearchResultEntity)
   }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: CitySearchResultEntity
    ) {
        holder.bindData(item)
        // Segments are appended in order, so the row text is their concatenation; segments "Ber"
        // (highlighted) and "lin" produce "Berlin" with only the first three letters in orange.
        val span = SpannableStringBuilder().apply {
            item.getHighLightText().forEach { highLightText ->
                SpanBuilderHelper.addSpan(this,
                    if (highLightText.highLight) {
                        "#FC7F01"
                    } else {
                        "#333333"
                    },
                    highLightText.text)
            }
        }
        holder.tvItemCityResult.text = span
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.activity_item_city_search_result, parent, false),
            listener
        )
    }

    class ViewHolder(itemView: View,listener: ICityClickListener) : RecyclerView.ViewHolder(itemView) {
        val tvItemCityResult: TextView = itemView.findViewById(R.id.tvItemCityResult)
        val vDivider: View = itemView.findViewById(R.id.vDivider)
        private lateinit var mCitySearchResultEntity: CitySearchResultEntity
        init {
            // The listener is set once per holder; mCitySearchResultEntity must be assigned by
            // bindData before any click, which onBindViewHolder does before the row is shown.
            itemView.setOnClickListener {
                listener.onClickCity(mCitySearchResultEntity)
            }
        }

        fun bindData(item: CitySearchResultEntity) {
            this.mCitySearchResultEntity = item
        }
    }


}
