/*
 * Publishes the parsed ClubEntity list to _myClubList when the response body reports success. For
 * an HTTP failure, it acts only when the error body matches "401", and then starts login if
 * user_info is stored. Every other outcome leaves the view model unchanged.
 */
package com.android.ddat.activity.square

import android.text.TextUtils
import com.android.ddat.activity.entity.ClubEntity
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

class MyClubListResultHandler(
    private val response: Response<*>,
    private val baseModel: BaseViewModel,
    private val viewModel: ClubSquareViewModel
) {
    fun run() {
        if (response.isSuccessful) {
            val result = response.body() as BaseResponse?
            result?.let {
                if (it.success) {
                    val list = ResponseHelper.parseResultList<ClubEntity>(
                        it,
                        ClubEntity::class.java
                    )
                    // postValue also works off the main thread. Several quick posts deliver only
                    // the latest list.
                    viewModel._myClubList.postValue(list)
                } else {
                    it.message
                }
            }
        } else {
            response.errorBody()?.let {
                // An error body mentioning 401 means the session is no longer valid.
                if (ResponseHelper.streamMatches(it, "it", baseModel, it, "401")) {
                    // With no stored user_info the 401 is ignored, whereas GuideQueryResultHandler
                    // still sets an error message in that case.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        baseModel.startLogin()
                    }
                } else {
                    baseModel.stream2String(it)
                }
            }
        }
    }
}
