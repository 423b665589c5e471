/*
 * Uploads the two local ID-card images through the upload service obtained from DRouter, then
 * looks up each returned remote URL by its local path. It builds a CreateWithdrawAccountRequest
 * from those URLs and the card details, and hands it to launchWithdrawAccount in the view model's
 * scope when the network is connected.
 */
package com.android.ddat.social.withdraw

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.android.ddat.social.entity.CreateUserWithdrawAccountInfo
import com.android.ddat.social.request.CreateWithdrawAccountRequest
import com.android.ddat.upload.export.IUploadManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.NetWorkUtils
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.launch

/**
 * 创建用户提现账户块
 */
class CreateUserWithdrawAccountBlock(
    private val createUserWithdrawAccountInfo: CreateUserWithdrawAccountInfo,
    private val mContext: Context,
    private val model: CreateWithdrawAccountViewModel
) {

    suspend operator fun invoke() {

        try {
            val uploadManager = DRouter.build(IUploadManager::class.java).getService()
            // The list always holds two entries, avatar path then country path, because a null
            // path is added as an empty string.
            val paths = createUserWithdrawAccountInfo.run {
                ArrayList<String>().apply {
                    add(this@run.idCardAvatarLocalPath ?: "")
                    add(this@run.idCardCountryLocalPath ?: "")
                }
            }

            // pairList is looked up by the same local path strings that were uploaded, so the
            // lookups below reuse the list's null fallback, and a path with no entry yields an
            // empty URL.
            val result = uploadManager.uploadFileWithQn(mContext, paths)
            val uploadFileMap = result.pairList
            val frontUrl = uploadFileMap?.get(createUserWithdrawAccountInfo.idCardAvatarLocalPath ?: "")
                ?: ""
            val backUrl = uploadFileMap?.get(createUserWithdrawAccountInfo.idCardCountryLocalPath ?: "")
                ?: ""


            createUserWithdrawAccountInfo.idCardFrontUrl = backUrl
            createUserWithdrawAccountInfo.idCardBackUrl = frontUrl
            val request = CreateWithdrawAccountRequest(
                backUrl,
                frontUrl,
                createUserWithdrawAccountInfo.name ?: "",
                createUserWithdrawAccountInfo.idCardNumber ?: "",
                createUserWithdrawAccountInfo.idCardStartDate ?: "",
                createUserWithdrawAccountInfo.idCardEndDate ?: "",
            )
            // When offline, invoke returns without launching the request and without setting
            // _submitResult.
            if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) { //网络错误检查
                return
            }
            // launch returns at once, so invoke finishes before the submission does, and failures
            // inside launchWithdrawAccount are not caught by the catch below.
            model.viewModelScope.launch {
                launchWithdrawAccount(true, model, model, request)
            }
        } catch (e: Exception) {
            // An exception from the service lookup, the upload or building the request reports
            // failure through _submitResult.
            model._submitResult.value = false
        }
    }
}
