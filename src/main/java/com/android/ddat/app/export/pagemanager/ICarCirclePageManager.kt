/*
 * Declares navigation into car circle screens, each opened from a Context by circle id or account
 * id.
 */
package com.android.ddat.app.export.pagemanager

import android.content.Context

interface ICarCirclePageManager {
    fun startCarCircleActivity(context: Context, id: String)
    fun startCarCircleJoinApplyActivity(context: Context, accountId: String)

    companion object {
        const val IM_ACCOUNT_ID = "IM_ACCOUNT_ID"
    }
}
