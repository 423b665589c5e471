/*
 * Selects a protocol by an integer guide type, which is passed through unchecked.
 */
package com.android.ddat.task.entity.request

data class ProtocolRequest(val guideType: Int)
