/*
 * Request carrying a purview type string; companion factories build the "read" and "remove"
 * variants.
 */
package com.android.ddat.api.request

data class PurviewRequest(val type: String) {

    companion object {
        fun readPurview() = PurviewRequest("read")
        fun removePurview() = PurviewRequest("remove")
    }
}
