/*
 * Passes a device error id to BaseUVActivity's shared error handler, on the main thread.
 */
package com.tornerex.common.base.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseUVActivity.initObserverTwoAction(id: Int) {
    withContext(Dispatchers.Main){
        BaseUVActivity.handleDeviceErrorEvent(this@initObserverTwoAction, id)
    }
}
