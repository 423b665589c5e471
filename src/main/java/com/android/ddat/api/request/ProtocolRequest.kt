/*
 * Request with an integer guide type, shaped like GuideTypeRequest but not a BaseEntity.
 */
package com.android.ddat.api.request

data class ProtocolRequest(val guideType: Int)
