/*
 * Fetches the can-sign-activity response from the repository and handles it on the main
 * dispatcher.
 */
package com.android.ddat.task

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SocialTaskCenterViewModel.fetchCanSignActivity() =
    mUserRepository.queryCanSignActivity().let { response ->
        withContext(Dispatchers.Main) {
            handleCanSignActivityResponse(response)
        }
    }
