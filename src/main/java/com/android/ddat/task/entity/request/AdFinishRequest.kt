/*
 * Groups an id, a user id and a finish type as one immutable value.
 */
package com.android.ddat.task.entity.request

data class AdFinishRequest(val id: String, val userId: String, val finishType: String)
