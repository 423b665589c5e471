/*
 * Runs the network calls behind a car-circle settings screen (edit a club, load its info, remove a
 * member, remove the club, move its location) and publishes the outcomes through LiveData fields
 * and the inherited errorMessage, successMessage and showDialog values. Each public method
 * launches a coroutine in viewModelScope, calls the lazily built repository on Dispatchers.IO, and
 * then passes the Retrofit Response to a matching private handler on the main thread. Edit and
 * location updates chain into clubInfo on success, so clubInfoResponse is refreshed after either
 * one. Any non-2xx response goes through handleErrorResponse, which can start the login flow.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.settings

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.map.entity.PoiEntity
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.ClubEditRequestBody
import com.tornerex.brileren.data.bean.request.ClubLocationRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class CarCircleSettingsViewModel : BaseViewModel() {

    /**
     * Built on first use, so no repository exists until one of the request methods runs.
     */
    private val mRepository: CarCircleSettingsRepository by lazy { CarCircleSettingsRepository() }
    /**
     * Set from clubInfo, including the reload that follows a successful edit or location change;
     * observers may receive null when the parsed result is not a ClubEntity.
     */
    var clubInfoResponse: MutableLiveData<ClubEntity> = MutableLiveData()
    /**
     * Receives the string that AesEncode.desEncrypt returns for a successful member removal.
     */
    var clubRemoveUserResult: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives the string that AesEncode.desEncrypt returns for a successful club removal.
     */
    var clubRemoveResult: MutableLiveData<String> = MutableLiveData()

    /**
     * Unlike the remove and location calls, this one never touches showDialog, so no loading
     * indicator is shown for an edit.
     */
    fun clubEdit(req: ClubEditRequestBody) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    // The blocking repository call runs on IO, and the result is handled back on
                    // Main, because LiveData.value may only be set on the main thread.
                    val response = withContext(Dispatchers.IO) {
                        mRepository.clubEdit(req)
                    }
                    withContext(Dispatchers.Main) {
                        handleClubEditResponse(response, req)
                    }
                } catch (t: Throwable) {
                    // Every Throwable, a failed host lookup included, ends with its message in
                    // errorMessage; a throwable with no message sets errorMessage to null.
                    if (t.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = t.message
                    } else {
                        errorMessage.value = t.message
                    }
                }
            }
        }
    }

    /**
     * Also called from the edit and location handlers; each call launches its own coroutine, so
     * the reload runs on its own after the caller's coroutine has finished.
     */
    fun clubInfo(req: IdRequest) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    val response = withContext(Dispatchers.IO) {
                        mRepository.clubInfo(req)
                    }
                    withContext(Dispatchers.Main) {
                        handleClubInfoResponse(response)
                    }
                } catch (t: Throwable) {
                    if (t.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = t.message
                    } else {
                        errorMessage.value = t.message
                    }
                }
            }
        }
    }

    fun clubRemoveUser(req: IdRequest) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // The dialog is shown before the request, and the finally block hides it on every
                // exit path: success, handled error, exception or cancellation.
                showDialog.value = true
                try {
                    val response = withContext(Dispatchers.IO) {
                        mRepository.clubRemoveUser(req)
                    }
                    withContext(Dispatchers.Main) {
                        handleClubRemoveUserResponse(response)
                    }
                } catch (t: Throwable) {
                    if (t.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = t.message
                    } else {
                        errorMessage.value = t.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    fun removeClub(req: IdRequest) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    val response = withContext(Dispatchers.IO) {
                        mRepository.removeClub(req)
                    }
                    withContext(Dispatchers.Main) {
                        handleRemoveClubResponse(response)
                    }
                } catch (t: Throwable) {
                    if (t.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = t.message
                    } else {
                        errorMessage.value = t.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    fun updateClubLocation(clubId: String, poiEntity: PoiEntity) {
        // Coordinates are sent as strings, a null POI name becomes an empty string, and the city
        // is passed through as it is.
        val body = ClubLocationRequestBody(
            id = clubId,
            lat = poiEntity.lat.toString(),
            lng = poiEntity.lng.toString(),
            coordinateName = poiEntity.name ?: "",
            cityName = poiEntity.city
        )
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    val response = withContext(Dispatchers.IO) {
                        mRepository.updateClubLocation(body)
                    }
                    withContext(Dispatchers.Main) {
                        // The clubId is forwarded so that a successful update reloads that same
                        // club.
                        handleUpdateClubLocationResponse(response, clubId)
                    }
                } catch (t: Throwable) {
                    if (t.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = t.message
                    } else {
                        errorMessage.value = t.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Handlers share one pattern. A 2xx response with success true takes the success path, and
     * success false puts the message from ResponseHelper.logResponseMessage into errorMessage. A
     * 2xx response with a null body does nothing at all, and any other status code goes to
     * handleErrorResponse.
     */
    private suspend fun handleUpdateClubLocationResponse(response: Response<BaseResponse>, clubId: String) {
        if (response.isSuccessful) {
            response.body()?.let { baseResponse ->
                if (baseResponse.success) {
                    AesEncode.desEncrypt(baseResponse.result)
                    // 重新加载群信息
                    clubInfo(IdRequest(clubId))
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                }
            }
        } else handleErrorResponse(response)
    }

    private suspend fun handleClubEditResponse(
        response: Response<BaseResponse>, req: ClubEditRequestBody
    ) {
        if (response.isSuccessful) {
            response.body()?.let { baseResponse ->
                if (baseResponse.success) {
                    // The success text comes from running the result through AesEncode.desEncrypt.
                    // The reload that follows uses the id from the original request body.
                    successMessage.value = AesEncode.desEncrypt(baseResponse.result)
                    // 更新成功后重新加载群信息
                    clubInfo(IdRequest(req.id))
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                }
            }
        } else handleErrorResponse(response)
    }

    private suspend fun handleClubInfoResponse(response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { baseResponse ->
                if (baseResponse.success) {
                    // The as? cast turns any result that is not a ClubEntity into null, and that
                    // null is still posted to observers.
                    clubInfoResponse.value = ResponseHelper.parseResult(baseResponse, ClubEntity::class.java) as? ClubEntity
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                }
            }
        } else handleErrorResponse(response)
    }

    private suspend fun handleClubRemoveUserResponse(response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { baseResponse ->
                if (baseResponse.success) {
                    clubRemoveUserResult.value = AesEncode.desEncrypt(baseResponse.result)
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                }
            }
        } else handleErrorResponse(response)
    }

    private suspend fun handleRemoveClubResponse(response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { baseResponse ->
                if (baseResponse.success) {
                    clubRemoveResult.value = AesEncode.desEncrypt(baseResponse.result)
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                }
            }
        } else handleErrorResponse(response)
    }

    /**
     * A 401 status code starts login at once. For any other failure the error body is read as
     * text, and a null errorBody leaves errorMessage unchanged.
     */
    private fun handleErrorResponse(response: Response<BaseResponse>) {
        if (response.code() == 401) {
            // 命中401 走统一login
            startLogin()
            errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                val errorText = stream2String(it)
                // This is a substring test, so any error text that contains "401" anywhere takes
                // the login branch.
                if (errorText.contains("401")) {
                    // user_info is read with an empty default. Login starts only when stored user
                    // info is present, while the login prompt message is set in both cases.
                    val userInfo = DataStoreUtils.readStringData("user_info", "")
                    if (!TextUtils.isEmpty(userInfo)) {
                        errorMessage.value = "请先登录"
                        startLogin()
                    } else errorMessage.value = "请先登录"
                } else errorMessage.value = errorText
            }
        }
    }
}
