/*
 * Immutable value with a required isTemplate flag; the three path fields and scrawlName default to
 * null when omitted.
 */
package com.tornerex.brileren.ui.graffiti.entity

data class TxtSaveSuccessCallback(
    val isTemplate: Boolean,
    val picturePath:String? = null,
    val compressPath:String? = null,
    val txtPath:String? = null,
    val scrawlName:String? = null,
)
