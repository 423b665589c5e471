/*
 * Declares one navigation method, which opens the scrawl detail screen from a Context.
 */
package com.android.ddat.app.export.pagemanager

import android.content.Context

interface IScrawlPageManager {
    fun startScrawlDetailActivity(context: Context)
}
