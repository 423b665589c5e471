/*
 * Callback interface receiving the GraffitiEntity of a clicked local graffiti item.
 */
package com.tornerex.brileren.ui.personal.gallery

import com.tornerex.brileren.data.bean.database.GraffitiEntity

interface ILocalGraffitiListener {
    fun onLocalGraffitiClick(graffitiEntity: GraffitiEntity)
}
