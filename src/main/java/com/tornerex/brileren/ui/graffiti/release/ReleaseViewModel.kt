/*
 * Backs the scrawl release screen: it loads group lists, looks up the city from the IP address,
 * and publishes or edits a scrawl. Publishing and editing upload three files one after another.
 * Each upload's result is written into a field of the same request object, so the final submit
 * carries all three. Failures go to saveScrawlError. A context dialog is posted when a chain
 * starts and again when it ends, whether it succeeded or failed.
 */
package com.tornerex.brileren.ui.graffiti.release

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.request.AddScrawlRequest
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.data.bean.response.AreaResponse
import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.brileren.social.R
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class ReleaseViewModel : BaseViewModel() {
    /**
     * Internal so the addScrawlStep extension in this package can call the repository.
     */
    internal val mRepository by lazy { ReleaseRepository() }

    var groupList: MutableLiveData<List<GroupListResponse>?> = MutableLiveData()

    /**
     * Internal so code in the same module can post results; the UI only observes the read-only
     * releaseCallback.
     */
    internal val _releaseCallback: MutableLiveData<String> = MutableLiveData()
    val releaseCallback: LiveData<String> get() = _releaseCallback

    var saveScrawlError: MutableLiveData<String> = MutableLiveData()
    var city: MutableLiveData<String> = MutableLiveData()

    fun groupList(req: GroupTypeRequest) {
        // With no network connection, no request is made and groupList keeps whatever value it
        // last had.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext))
            launchWithComposeWithBaseResponseList<GroupListResponse>(
                { mRepository.groupList(req) },
                { groupList.value = it }
            )
    }

    fun locateIp() {
        launchWithComposeWithBaseResponse<AreaResponse>(
            { mRepository.locateIp() },
            {
                // Only the area is kept from the location result.
                city.value = it.area
            }
        )
    }

    /**
     * The files are uploaded in a fixed order: compressPics, then pics, then txt. After that the
     * request goes through addScrawlStep, which removes newlines from the title before submitting.
     * If any step throws, the next catch records its message and the flow then ends without
     * emitting, so no later upload or submit runs. onCompletion still posts the closing dialog.
     */
    fun addScrawl(req: AddScrawlRequest, compressPics: File, pics: File, txt: File) {
        viewModelScope.launch {
            launchFlow { mRepository.uploadFile(part(compressPics)) }
                .map {
                    req.apply {
                        // The same req instance is mutated and passed on, so later steps see the
                        // URLs set here.
                        this.compressPics = it.result.toString()
                    }
                }
                .catch { saveScrawlError.value = it.message }
                .flatMapConcat { launchFlow { mRepository.uploadFile(part(pics)) } }
                .map {
                    req.apply {
                        this.pics = it.result.toString()
                    }
                }
                .catch { saveScrawlError.value = it.message }
                .flatMapConcat { launchFlow { mRepository.uploadFile(part(txt)) } }
                .map {
                    req.apply {
                        // The txt upload result is stored as coordinateUrl, not as a text field.
                        this.coordinateUrl = it.result.toString()
                    }
                }
                .catch { saveScrawlError.value = it.message }
                .flatMapConcat { launchFlow { addScrawlStep(req) } }
                .let { ScrawlResponseFlow(it) }
                .catch { saveScrawlError.value = it.message }
                .onStart { showContextDialog.postValue(R.string.str_uploading_dont_quit) }
                .onCompletion { showContextDialog.postValue(R.string.str_loading_cancel) }
                .collect(AddScrawlResultCollector(this@ReleaseViewModel))
        }
    }

    /**
     * Submits the edit without uploading anything. On success it sets "success" with setValue,
     * while the file-based overload below uses postValue.
     */
    fun editScrawl(req: EditScrawlRequest) {
        launchWithComposeWithBaseResponse(
            { mRepository.editScrawl(req) },
            { _: String -> _releaseCallback.value = "success" }
        )
    }

    /**
     * Follows the same upload chain as addScrawl, but submits through mRepository.editScrawl
     * directly. The title is not stripped of newlines, and the flow's result is collected here
     * rather than by AddScrawlResultCollector.
     */
    fun editScrawl(req: EditScrawlRequest, compressPics: File, pics: File, txt: File) {
        viewModelScope.launch {
            launchFlow { mRepository.uploadFile(part(compressPics)) }
                .map {
                    req.apply {
                        this.compressPics = it.result.toString()
                    }
                }
                .catch { saveScrawlError.value = it.message }
                .flatMapConcat { launchFlow { mRepository.uploadFile(part(pics)) } }
                .map {
                    req.apply {
                        this.pics = it.result.toString()
                    }
                }
                .catch { saveScrawlError.value = it.message }
                .flatMapConcat { launchFlow { mRepository.uploadFile(part(txt)) } }
                .map {
                    req.apply {
                        // The txt upload result becomes coordinateUrl, matching the add flow.
                        this.coordinateUrl = it.result.toString()
                    }
                }
                .catch { saveScrawlError.value = it.message }
                .flatMapConcat { launchFlow { mRepository.editScrawl(req) } }
                .let { ScrawlResponseFlow(it) }
                .catch { saveScrawlError.value = it.message }
                .onStart { showContextDialog.postValue(R.string.str_uploading_dont_quit) }
                .onCompletion { showContextDialog.postValue(R.string.str_loading_cancel) }
                .collect { _releaseCallback.postValue("success") }
        }
    }

    /** The file as the one multipart part that the upload endpoint takes. */
    private fun part(file: File) =
        MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
}
