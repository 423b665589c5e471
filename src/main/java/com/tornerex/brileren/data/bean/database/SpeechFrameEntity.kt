/*
 * Holds a preview frame as rows of int arrays, with its width, height and a check flag that
 * defaults to false.
 */
package com.tornerex.brileren.data.bean.database

import com.tornerex.common.base.model.BaseEntity

data class SpeechFrameEntity(
    var preview: Array<IntArray>,
    var width: Int,
    var height: Int,
    var isCheck: Boolean = false
) :
    BaseEntity
