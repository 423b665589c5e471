/*
 * Makes the repository call for the email reset, then returns to the main dispatcher to handle the
 * response.
 */
package com.android.ddat.login.findpwd

import com.android.ddat.api.request.FindPwdByEmailBody
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun FindPasswordViewModel.findPwdByEmailRequest(
    baseViewModel: BaseViewModel,
    findPasswordViewModel: FindPasswordViewModel,
    body: FindPwdByEmailBody
) {
    val httpResponse: Response<BaseResponse> = findPasswordViewModel.mRepository.findPwdByEmail(body)
    // This is called from the IO context, but findPwdByEmailResponse assigns LiveData values,
    // which must happen on the main thread.
    withContext(Dispatchers.Main) {
        findPwdByEmailResponse(httpResponse, baseViewModel, findPasswordViewModel)
    }
}
