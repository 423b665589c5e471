/*
 * Runs the add-complain request for ComplainViewModel. When asked, it shows the shared loading
 * dialog, then calls ApiService.addComplain on the IO dispatcher and hands the response to
 * ComplainAddComplainResponseLambda on the main dispatcher. Any throwable becomes the error
 * message, and the finally block hides the dialog after success or failure.
 */
package com.tornerex.brileren.ui.founds.scrawl.complain

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddComplainRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ComplainAddComplainLaunchLambda(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: ComplainViewModel,
    private val request: AddComplainRequest
) {
    suspend operator fun invoke() {
        if (isShowDialog) {
            baseViewModel.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                // A new ApiService is created from the shared RetrofitManager on each invocation.
                val otherApiService = RetrofitManager.instance.create(ApiService::class.java)
                val complain = otherApiService.addComplain(request)
                withContext(Dispatchers.Main) {
                    ComplainAddComplainResponseLambda(complain, viewModel, baseViewModel).invoke()
                }
            }
        } catch (e: Throwable) {
            // Both branches store the throwable's message unchanged, so a host-resolution failure
            // and any other error are reported alike.
            if (e.message.toString().contains("Unable to resolve host")) {
                viewModel.errorMessage.value = e.message
            } else {
                viewModel.errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog) {
                baseViewModel.showDialog.value = false
            }
        }
    }
}
