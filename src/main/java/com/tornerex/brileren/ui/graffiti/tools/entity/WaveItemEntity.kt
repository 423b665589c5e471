/*
 * Holds one wave entry: an optional letter, its index, or a text image.
 */
package com.tornerex.brileren.ui.graffiti.tools.entity

import com.tornerex.brileren.data.bean.database.TextImage

data class WaveItemEntity(val letter:String?=null,val letterIndex:Int?=null,val textImage:TextImage?=null)
