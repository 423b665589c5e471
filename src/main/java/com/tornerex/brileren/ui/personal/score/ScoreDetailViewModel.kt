/*
 * Fetches one score detail record by id and publishes the parsed result through scoreDetailEntity
 * for observers. detailScore runs the repository call on the IO dispatcher, then returns to Main
 * before it touches LiveData, so values are set with .value rather than postValue. Failures take
 * one of three paths: a body with success false is only logged, an HTTP 401 or a matching error
 * body can route to login, and any thrown error ends up on errorMessage from the base class.
 */
package com.tornerex.brileren.ui.personal.score

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.ui.personal.entity.ScoreDetailEntity
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScoreDetailViewModel : BaseViewModel() {

    /**
     * Created lazily on the first detailScore call, so a ViewModel that never loads does no
     * repository setup.
     */
    private val mRepository: ScoreRepository by lazy { ScoreRepository() }

    private val _scoreDetailEntity = MutableLiveData<ScoreDetailEntity>()
    /**
     * The getter returns the same instance as _scoreDetailEntity, typed as MutableLiveData.
     */
    val scoreDetailEntity: MutableLiveData<ScoreDetailEntity>
        get() = _scoreDetailEntity

    /**
     * Each call launches a new coroutine in viewModelScope, so it is cancelled with the ViewModel;
     * overlapping calls can each set the value, and the last one to finish wins.
     */
    fun detailScore(id: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.detailScore(
                            IdRequest(id)
                        )
                        // LiveData.value must be set on the main thread, hence this switch back
                        // before any result is published.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body != null) {
                                    if (body.success) {
                                        // The safe cast yields null when parseResult returns
                                        // another type, and that null is then published as the
                                        // value.
                                        _scoreDetailEntity.value = ResponseHelper.parseResult(
                                            body,
                                            ScoreDetailEntity::class.java
                                        ) as? ScoreDetailEntity
                                    } else {
                                        ResponseHelper.logResponse(body, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // A 401 goes straight to login; any other failure code inspects
                                // the error body instead.
                                if (response.code() == 401) {
                                    startLogin()
                                } else {
                                    response.errorBody()?.let {
                                        if (ResponseHelper.streamMatches(
                                                it,
                                                "it",
                                                this@ScoreDetailViewModel,
                                                it,
                                                "401"
                                            )
                                        ) {
                                            // Login starts only when the stored "user_info" string
                                            // is non-empty; otherwise the matching error body is
                                            // dropped.
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
                                                startLogin()
                                            }
                                        } else {
                                            // Error bodies that do not match are handed to
                                            // stream2String from the base class.
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Every throwable from the request ends here, and both branches publish its
                    // message on errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                }
            }
        }
    }
}
