/*
 * Pairs a parsed GraffitiTxtEntity with an error message; both default to null.
 */
package com.tornerex.brileren.ui.personal.gallery

import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity

data class GraffitiTxtParseCallback(
    val graffitiTxtEntity: GraffitiTxtEntity? = null,
    val errorMsg: String? = null
)
