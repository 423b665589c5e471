/*
 * Loads the payment card list for ChargeViewModel. It optionally shows a loading dialog on the
 * main thread, fetches the list on the IO dispatcher, and hands the response back to the main
 * thread for handling.
 */
package com.android.ddat.pay

import com.tornerex.common.data.model.EmptyRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChargeViewModel.launchCardList(isShowDialog: Boolean) {
    withContext(Dispatchers.Main) {
        if (isShowDialog) {
            showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val response = mRepo.payCardList(EmptyRequest())
                withContext(Dispatchers.Main) {
                    // The response is processed on Main together with the bankCardList and
                    // chooseBankCardInfo holders it updates.
                    handleCardListResponse(response, bankCardList, chooseBankCardInfo)
                }
            }
        } catch (e: Throwable) {
            //网络异常处理
            if (e.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            // Runs whether the fetch succeeds or throws, so a dialog that was shown is always
            // hidden again.
            if (isShowDialog) {
                showDialog.value = false
            }
        }
    }
}
