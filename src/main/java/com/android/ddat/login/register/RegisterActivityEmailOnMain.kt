/*
 * Runs sendEmailAfterLoading on the main dispatcher, because it touches views and the loading
 * dialog.
 */
package com.android.ddat.login.register

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegisterActivity.sendEmailAfterLoadingOnMain() {
    withContext(Dispatchers.Main) {
        sendEmailAfterLoading()
    }
}
