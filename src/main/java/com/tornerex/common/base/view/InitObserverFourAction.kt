/*
 * Looks up a string resource by id and shows it as a toast, after switching to the main thread.
 */
package com.tornerex.common.base.view

import com.ixdarex.czh.common.ext.toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 方式四，显示Toast
 */
internal suspend fun BaseUVActivity.initObserverFourAction(id: Int) {
    withContext(Dispatchers.Main){
        val content = resources.getString(id)
        toast(content)
    }
}
