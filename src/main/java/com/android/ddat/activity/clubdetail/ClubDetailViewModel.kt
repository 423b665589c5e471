/*
 * Exposes a club's detail, ratio, join result and quit result to the UI as read-only LiveData,
 * each backed by a mutable field. Join, detail and ratio requests are built from the club id and
 * passed to launch helpers inside viewModelScope, so they are cancelled along with the ViewModel.
 * Quitting is handled inline here. Its request runs on the IO dispatcher, while every LiveData
 * write, including the shared showDialog and errorMessage, happens on the main thread.
 */
package com.android.ddat.activity.clubdetail

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.callback.JoinClubCallback
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.entity.ClubRatioEntity
import com.android.ddat.activity.request.CommunityInfoRequest
import com.android.ddat.activity.request.CommunityRatioRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClubDetailViewModel : BaseViewModel() {
    /**
     * Created on first access, so a ViewModel that never sends a request never builds the
     * repository.
     */
    internal val mRepo by lazy { ActivityRepository() }

    /**
     * Internal rather than private, so code in the same module outside this class can set the
     * loaded detail; the UI only sees clubDetail.
     */
    internal val _clubDetail = MutableLiveData<ClubEntity>()
    val clubDetail: LiveData<ClubEntity>
        get() = _clubDetail

    internal val _clubRatio = MutableLiveData<ClubRatioEntity>()
    val clubRatio: LiveData<ClubRatioEntity>
        get() = _clubRatio

    internal val _joinClubSuccess = MutableLiveData<JoinClubCallback>()
    val joinClubSuccess: LiveData<JoinClubCallback>
        get() = _joinClubSuccess

    /**
     * Only exitClub writes this, and it only ever sets it to true.
     */
    private val _quitClubSuccess = MutableLiveData<Boolean>()
    val quitClubSuccess: LiveData<Boolean>
        get() = _quitClubSuccess

    fun joinClub(clubId: String) {
        // The first argument is true here but false for the detail and ratio loads.
        viewModelScope.launch { joinClubLaunch(true, this@ClubDetailViewModel, this@ClubDetailViewModel, clubId) }
    }

    fun getClubDetail(clubId: String, latitude: Double?, longitude: Double?) {
        val params = CommunityInfoRequest(clubId, latitude, longitude)
        viewModelScope.launch { loadClubDetail(false, this@ClubDetailViewModel, params) }
    }

    fun getClubRatio(clubId: String) {
        val params = CommunityRatioRequest(clubId)
        viewModelScope.launch { getClubRatioDefault(false, this@ClubDetailViewModel, params) }
    }

    fun exitClub(clubId: String) {
        val request = IdRequest(clubId)
        viewModelScope.launch {
            // Running the whole body on Main lets showDialog and the LiveData fields be set
            // directly through value rather than postValue.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    // Only the repository call leaves the main thread; its response is checked
                    // after switching back to Main.
                    withContext(Dispatchers.IO) {
                        val response = mRepo.exitClub(request)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val data = response.body()
                                // A successful response with an empty body sets no flag and shows
                                // no message.
                                if (data != null) {
                                    if (data.success) {
                                        // The server result goes through AesEncode.desEncrypt
                                        // before it is shown as the success message.
                                        val value = AesEncode.desEncrypt(data.result)
                                        (successMessage as MutableLiveData<String?>).value = value
                                        _quitClubSuccess.value = true
                                        // Changes the cached entity in place, and nothing happens
                                        // if no detail has been loaded yet. Because no new value
                                        // is set, observers of clubDetail are not notified.
                                        _clubDetail.value?.join = 0
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(data, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                val code = response.code()
                                // A plain 401 status always calls startLogin; other error codes
                                // are checked through the error body instead.
                                if (code == 401) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let { body ->
                                        // the error body may also report an unauthorized request
                                        val isUnauthorized = ResponseHelper.streamMatches(body, "it", this@ClubDetailViewModel, body, "401")
                                        if (isUnauthorized) {
                                            // startLogin is only called when the stored user_info
                                            // string is non-empty; otherwise only the login prompt
                                            // message is shown.
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            // Any other error body is turned into text and shown
                                            // as it is.
                                            errorMessage.value = stream2String(body)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any thrown error, including a failed host lookup, ends with its message in
                    // errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs after success, failure or cancellation, so the dialog shown above is
                    // hidden however the request ends.
                    showDialog.value = false
                }
            }
        }
    }
}
