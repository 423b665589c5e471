/*
 * Keeps the application as a static context and initializes DataStoreUtils with it at startup.
 */
package com.tornerex.common.base.application

import android.app.Application
import android.content.Context

import com.tornerex.library.utils.DataStoreUtils

open class BaseApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        baseAppContext = this
        DataStoreUtils.init(baseAppContext)
    }

    companion object {
        /**
         * Because this property is lateinit, reading it before onCreate runs throws.
         */
        lateinit var baseAppContext : Context
    }
}
