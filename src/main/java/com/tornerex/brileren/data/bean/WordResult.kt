/*
 * Holds an optional list of word strings; `word` stays null unless set.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity
import java.util.ArrayList

data class WordResult(
    var word: ArrayList<String>? = null
) : BaseEntity
