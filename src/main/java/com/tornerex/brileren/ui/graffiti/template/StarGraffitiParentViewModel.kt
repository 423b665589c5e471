/*
 * Fetches the star group list from GraffitiRepository and publishes it through startGroupList for
 * observers. getStarGraffitiCategory does nothing when NetWorkUtils reports no connection.
 * Otherwise it launches in viewModelScope, runs the repository call on the IO dispatcher and
 * switches back to Main before touching any LiveData. A successful body with success set becomes
 * the parsed list, and a thrown error lands in errorMessage.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiRepository
import com.tornerex.brileren.ui.graffiti.template.entity.StarGroupEntity
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StarGraffitiParentViewModel : BaseViewModel() {

    /**
     * Created on first use by getStarGraffitiCategory, so building the view model alone creates no
     * repository.
     */
    private val mRepository: GraffitiRepository by lazy {
        GraffitiRepository()
    }

    private val _startGroupList = MutableLiveData<List<StarGroupEntity>>()

    /**
     * Exposes the same MutableLiveData instance as the private backing field, so callers holding
     * this reference can also set its value.
     */
    val startGroupList: MutableLiveData<List<StarGroupEntity>>
        get() = _startGroupList


    fun getStarGraffitiCategory() {
        val context = BaseApplication.baseAppContext
        // Without a connection the call returns silently: no LiveData is updated and no error is
        // posted.
        if (NetWorkUtils.isNetConnected(context)) {
            val isShowDialog = false
            // viewModelScope cancels this coroutine when the view model is cleared, ending any
            // request still in flight.
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    if (isShowDialog) {
                        showDialog.value = true
                    }
                    try {
                        withContext(Dispatchers.IO) {
                            val response = mRepository.starGroupList()
                            // LiveData.value may only be assigned on the main thread, hence the
                            // switch back before any write.
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    response.body()?.let {
                                        if (it.success) {
                                            // Only this branch updates the list; an unsuccessful
                                            // body or an HTTP error leaves the previous value in
                                            // place.
                                            _startGroupList.value = ResponseHelper.parseResultList(
                                                it,
                                                StarGroupEntity::class.java,
                                                "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                            )
                                        } else {
                                            it.message
                                        }
                                    }
                                } else {
                                    response.errorBody()?.let {
                                        // 401: ask a signed-in user to log in again
                                        if (ResponseHelper.streamMatches(it, "it", this@StarGraffitiParentViewModel, it, "401")) {
                                            // Signed-in here means DataStoreUtils holds a
                                            // non-empty user_info string; with none, the error
                                            // gets no further handling.
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Rethrowing keeps coroutine cancellation propagating; otherwise a
                        // cancelled request would surface as an error message.
                        if (e is CancellationException) throw e
                        // e.message can be null, in which case observers of errorMessage receive
                        // null.
                        errorMessage.value = e.message
                    } finally {
                        if (isShowDialog) {
                            showDialog.value = false
                        }
                    }
                }
            }
        }
    }
}
