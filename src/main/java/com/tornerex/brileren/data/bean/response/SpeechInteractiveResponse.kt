/*
 * Holds one mutable text field with a default, implementing BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class SpeechInteractiveResponse(
    var context:String = ""
): BaseEntity
