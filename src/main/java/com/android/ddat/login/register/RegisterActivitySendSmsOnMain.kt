/*
 * Runs sendSmsAfterLoading on the main dispatcher so that its view and dialog calls happen there.
 */
package com.android.ddat.login.register

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegisterActivity.sendSmsAfterLoadingOnMain() {
    withContext(Dispatchers.Main) {
        sendSmsAfterLoading()
    }
}
