/*
 * Models a parcelable topic that can be split into display parts against a search keyword.
 * getHighLightText reads topic and searchKeyword and returns the pieces in text order, so both
 * fields should be set before it is called.
 */
package com.tornerex.brileren.data.bean.response

import android.os.Parcelable

import com.android.ddat.activity.entity.HighLightText
import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

@Parcelize
data class DynamicTopicResponse(
    var id: String = "",
    var topic: String = "",
    var isCheck: Boolean = false,
    var searchKeyword: String? = null,
    var isRecommend: Boolean = false
) : BaseEntity, Parcelable {
    /** Splits the topic into parts, marking the first case-insensitive match of the search keyword. */
    fun getHighLightText(): List<HighLightText> {
        // Upper-casing both sides makes the match case-insensitive, while the substrings below are
        // still cut from the original topic so its casing is kept.
        val upperKeyword = searchKeyword?.uppercase()
        // A null or empty keyword yields the whole topic as one plain part.
        if (upperKeyword.isNullOrEmpty()) return listOf(
            element = HighLightText(
                text = topic,
                highLight = false
            )
        )
        val originalText = topic
        val uppercase = originalText.uppercase()
        val highLightText = ArrayList<HighLightText>()
        // For topic "Road trip" and keyword "trip" this gives 5, so the parts are "Road ", then
        // "trip" highlighted, then an empty plain part.
        val indexOf = uppercase.indexOf(string = upperKeyword)
        when {
            indexOf > 0 -> {
                highLightText.add(
                    element = HighLightText(
                        text = originalText.substring(startIndex = 0, endIndex = indexOf),
                        highLight = false
                    )
                )
                highLightText.add(
                    element = HighLightText(
                        text = originalText.substring(
                            startIndex = indexOf,
                            endIndex = indexOf + upperKeyword.length
                        ),
                        highLight = true
                    )
                )
                highLightText.add(
                    element = HighLightText(
                        text = originalText.substring(
                            startIndex = indexOf + upperKeyword.length
                        ),
                        highLight = false
                    )
                )
            }
            // A match at the start needs no leading plain part: keyword "road" gives "Road"
            // highlighted and " trip" plain.
            indexOf == 0 -> {
                highLightText.add(
                    element = HighLightText(
                        text = originalText.substring(startIndex = 0, endIndex = upperKeyword.length),
                        highLight = true
                    )
                )
                highLightText.add(
                    element = HighLightText(
                        text = originalText.substring(
                            startIndex = upperKeyword.length
                        ),
                        highLight = false
                    )
                )
            }
            else -> {
                // No match (index -1) leaves the topic as one plain part.
                highLightText.add(
                    element = HighLightText(
                        text = originalText,
                        highLight = false
                    )
                )
            }
        }
        // Only the first match is marked, and later occurrences stay inside the last plain part.
        return highLightText
    }
}
