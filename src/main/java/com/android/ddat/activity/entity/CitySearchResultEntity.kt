/*
 * Splits a city name into highlighted and plain segments around a search keyword. Both the name
 * and the keyword are uppercased with Locale.ROOT before matching, so case is ignored. Only the
 * first match is split out. A null or empty keyword, or no match, returns the whole name as one
 * plain segment.
 */
package com.android.ddat.activity.entity

import com.android.ddat.activityexport.entity.CityEntity
import java.util.Locale

data class CitySearchResultEntity(val searchKeyword: String? = null, val city: CityEntity){
    fun getHighLightText(): List<HighLightText> {
        var keyword = searchKeyword?.uppercase(Locale.ROOT)
        var cityName = city.name ?: ""
        if (keyword == null || keyword.isEmpty()) {
            return listOf(HighLightText(cityName, false))
        }else{
            val cityNameTop = cityName.uppercase(Locale.ROOT)
            //默认关键词为大写
            val list = mutableListOf<HighLightText>()
            // Example: for the name Shanghai and the keyword hai, the match is at 5, which gives
            // Shang plain, HAI highlighted, then an empty plain tail.
            val index = cityNameTop.indexOf(keyword)

            //关键词在城市名称的左、中、右
            if(index > 0){
                //左
                val left = cityName.substring(0, index)
                list.add(HighLightText(left, false))

                //中
                list.add(HighLightText(keyword, true))
                //右
                val right = cityName.substring(index + keyword.length)
                list.add(HighLightText(right, false))
            }else if(index == 0){
                // For the keyword sh, this highlights Sh taken from the name itself, followed by
                // anghai plain.
                val right = cityName.substring(0, keyword.length)
                list.add(HighLightText(right, true))

                //后半段为去掉关键词部分后的城市名
                val other = cityName.substring(keyword.length)
                list.add(HighLightText(other, false))
            }else{
                list.add(HighLightText(cityName, false))
            }
            return list
        }
    }
}
