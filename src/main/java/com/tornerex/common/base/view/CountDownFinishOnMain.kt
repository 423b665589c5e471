/*
 * Switches to the main dispatcher and runs CountDownFinishToast there, so its view and toast calls
 * run on the main thread.
 */
package com.tornerex.common.base.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CountDownFinishOnMain(
    private val activity: BaseUVActivity,
    private val toastMsg: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        withContext(Dispatchers.Main) {
            CountDownFinishToast(activity, toastMsg).invoke()
        }
    }
}
