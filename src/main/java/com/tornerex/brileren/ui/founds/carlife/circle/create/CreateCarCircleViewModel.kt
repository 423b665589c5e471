/*
 * Creates or edits a club and loads the data its form needs, exposing results through LiveData and
 * sending failures to errorMessage. createOrEditClub builds one flow: it uploads a local icon
 * file, or reuses an icon that is already a URL, and then adds or updates the club. While that
 * flow runs it posts progress dialog texts, and it posts a callback once the save succeeds.
 * getClubInfo fetches community types and club details in turn, then decrypts and parses both.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activityexport.entity.CommunityCategoryEntity
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AddClubRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.brileren.social.R
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

class CreateCarCircleViewModel : BaseViewModel() {

    private val mRepository by lazy { CreateCarCircleRepository() }

    //俱乐部创建或修改完成回调
    private val _createOrEditClubCallback = MutableLiveData<CreateOrEditClubCallback>()
    val createOrEditClubCallback: LiveData<CreateOrEditClubCallback> = _createOrEditClubCallback

    //加载出来的俱乐部类型
    private val _clubTypeList = MutableLiveData<List<CommunityCategoryEntity>>()
    val clubTypeList: LiveData<List<CommunityCategoryEntity>> = _clubTypeList

    //加载出来的俱乐部信息
    private val _clubInfo = MutableLiveData<ClubEntity>()
    val clubInfo: LiveData<ClubEntity> = _clubInfo

    /**
     * 创建或修改俱乐部
     */
    fun createOrEditClub(req: AddClubRequestBody) {
        // A present id means edit mode. The same flag chooses update or add and is passed on in
        // the callback.
        val isEdit = req.id != null
        viewModelScope.launch {
            launchFlow {
                //如果利用图片是网络地址,则不需要上传图片
                if (req.icon.startsWith("http")) {
                    // A URL icon skips the upload. It is wrapped in a successful response built
                    // here, so the map below handles both paths the same way.
                    Response.success(BaseResponse(0, "", req.icon, true, 0L))
                } else {
                    val file = File(req.icon)
                    //1 使用RequestBody承载图片文件数据
                    val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                    //2 将1 的requestBody做一层封装形成一个特定格式的MultipartBody.Part对象
                    val builder =
                        MultipartBody.Builder().addFormDataPart("file", file.name, requestBody)
                            .setType(MultipartBody.FORM).build()
                    // The built body has only the one file form part, so parts[0] is that part.
                    mRepository.uploadFile(builder.parts[0])
                }
            }.map {
                // The icon is replaced by the upload result before the success check. The add or
                // update request therefore carries that value, and it is assigned even when the
                // check then fails.
                req.icon = it.result.toString()
                check(it.success) { it.message }
            }.catch {
                // An upload error ends the flow here without emitting anything, so the add or
                // update step never runs.
                errorMessage.value = it.message
            }.flatMapConcat {
                launchFlow {
                    if (isEdit) mRepository.updateClub(req) else mRepository.addClub(req)
                }
            }.map {
                // check throws with the server message on a failed save, and the catch below turns
                // that into errorMessage.
                check(it.success) { it.message }
            }.catch {
                errorMessage.value = it.message
            }.onStart {
                showContextDialog.postValue(R.string.str_uploading_dont_quit)
            }.onCompletion {
                // This runs however the flow ends, whether by success, error or cancellation, so
                // the dialog text is always replaced.
                showContextDialog.postValue(R.string.str_loading_cancel)
            }.collect {
                // This is reached only after a successful save.
                _createOrEditClubCallback.postValue(CreateOrEditClubCallback(isEdit))
            }
        }
    }

    /**
     * 获取俱乐部社区类型
     */
    fun getCommunityTypeList() {
        launchWithComposeWithBaseResponseList({ mRepository.getCommunityType() }, {
            _clubTypeList.postValue(it)
        })
    }

    fun getClubInfo(clubId: String) {
        viewModelScope.launch {
            try {
                // The two requests run one after the other, in this coroutine, so a failure of
                // either reaches the catch below.
                val communityListResponse = mRepository.getCommunityType().body()
                val clubInfoResponse = mRepository.clubInfo(IdRequest(clubId)).body()
                // Both results are decrypted before JSON parsing. Neither LiveData is set until
                // both parse, so a failure leaves both unchanged.
                val communityType = JsonUtils.fromJsonList<CommunityCategoryEntity>(AesEncode.desEncrypt(communityListResponse?.result), CommunityCategoryEntity::class.java)
                val clubInfo = JsonUtils.fromJsonT(AesEncode.desEncrypt(clubInfoResponse?.result), ClubEntity::class.java)
                _clubTypeList.value = communityType
                _clubInfo.value = clubInfo
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it is not shown as an error message.
                throw e
            } catch (e: Exception) {
                errorMessage.value = e.message
            }
        }
    }
}
