/*
 * Bundles a LottieParseCallback with the template, width, height and text it applies to, as one
 * immutable data-class value.
 */
package com.tornerex.brileren.ui.graffiti.template.callback

import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.ui.graffiti.entity.LottieParseCallback

data class LottieTextParseCallback constructor(

    val lottieParseCallback: LottieParseCallback,
    val textTemplateEntity: TextTemplateEntity,
    val width: Int,
    val height: Int,
    val text: String,
)
