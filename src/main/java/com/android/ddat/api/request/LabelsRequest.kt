/*
 * Request holding a single string type; unlike most sibling requests, it is not a BaseEntity.
 */
package com.android.ddat.api.request

data class LabelsRequest(val type: String)
