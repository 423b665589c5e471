/*
 * Immutable value holding one GraffitiTxtEntity; data-class equality compares that wrapped entity.
 */
package com.tornerex.brileren.ui.graffiti.entity

import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity

data class TxtEntity(
   val txtEntity:GraffitiTxtEntity
)
