/*
 * Bundles a ScrawlResponse with a fromSource tag and an optional GraffitiTxtEntity, which is null
 * when the caller leaves it out.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail.callback

import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity

data class TxtDownloadCallback(
    val fromSource : String,
    val scrawlResponse: ScrawlResponse,
    val graffitiTxtEntity : GraffitiTxtEntity? = null
){
    /**
     * fromSource is a plain String, so nothing restricts it to these two values.
     */
    companion object{
        const val FROM_SOURCE_TEMPLATE_EDIT = "FROM_SOURCE_TEMPLATE_EDIT"
        const val FROM_SOURCE_OWNER_EDIT = "FROM_SOURCE_OWNER_EDIT"
    }
}
