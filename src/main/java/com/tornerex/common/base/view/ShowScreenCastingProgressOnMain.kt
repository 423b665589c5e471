/*
 * Wraps ShowScreenCastingProgress in the main dispatcher, so the casting dialog appears on the UI
 * thread from any caller.
 */
package com.tornerex.common.base.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowScreenCastingProgressOnMain(private val activity: BaseUVActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        withContext(Dispatchers.Main) {
            ShowScreenCastingProgress(activity).invoke()
        }
    }
}
