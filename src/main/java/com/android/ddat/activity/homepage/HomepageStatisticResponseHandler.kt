/*
 * Interprets a Retrofit response for the homepage statistic and updates the view model. A body
 * whose success flag is set is parsed, published if it changed, and cached in the background.
 * Otherwise the error text from ResponseHelper is shown. A 401 status starts login. Other error
 * bodies are checked with ResponseHelper.streamMatches before falling back to the body text.
 */
package com.android.ddat.activity.homepage

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.response.HomepageStatisticResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

class HomepageStatisticResponseHandler(
    private val response: Response<*>,
    private val baseViewModel: BaseViewModel,
    private val viewModel: CommunityViewModel
) {
    suspend operator fun invoke() {
        response.run {
            if (isSuccessful) {
                (body() as BaseResponse?)?.apply {
                    if (this.success) {
                        val result = ResponseHelper.parseResult(
                            this,
                            HomepageStatisticResponse::class.java
                        ) as? HomepageStatisticResponse
                        // Only publish and cache when the statistic actually changed
                        if (result.toString() != viewModel._homepageStatisticResponse.value.toString()) {
                            viewModel._homepageStatisticResponse.value = result
                            // Saving runs on IO in viewModelScope, so it does not block this
                            // handler and stops if the view model is cleared.
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                saveHomepageStatisticInfo(result)
                            }
                        }
                    } else {
                        viewModel.errorMessage.value =
                            ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                    }
                }
            } else {
                code()
                if (401 == code()) {
                    baseViewModel.startLogin()
                    viewModel.errorMessage.value = "请先登录"
                } else {
                    (errorBody())?.apply {
                        if (ResponseHelper.streamMatches(
                                this,
                                "it",
                                baseViewModel,
                                this,
                                "401"
                            )
                        ) {
                            // Both branches show the same message. Login is started only when the
                            // stored user_info string is not empty.
                            if (!TextUtils.isEmpty(
                                    DataStoreUtils.readStringData(
                                        "user_info",
                                        ""
                                    )
                                )
                            ) {
                                viewModel.errorMessage.value = "请先登录"
                                baseViewModel.startLogin()
                            } else viewModel.errorMessage.value = "请先登录"
                        } else {
                            // Other error bodies are turned into text by the base view model and
                            // shown.
                            viewModel.errorMessage.value = baseViewModel.stream2String(this)
                        }
                    }
                }
            }
        }
    }
}
