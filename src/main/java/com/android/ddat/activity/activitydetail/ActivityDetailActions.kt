/*
 * Extension functions on ActivityDetailViewModel that load an activity's detail and submit a
 * sign-in through mRepo, then publish the outcome on the main thread. getActivityDetail shows the
 * shared loading dialog on baseModel, runs the request on IO and passes the response to
 * getActivityDetailResponse. signInActivity calls the repository on the caller's dispatcher and
 * then runs signInActivityResponse on Main. That handler maps a success, a 401 or another error
 * either to _activitySignInResult or to a login restart.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import com.android.ddat.activity.request.ActivityDetailRequest
import com.android.ddat.activity.request.ActivitySignInRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun ActivityDetailViewModel.getActivityDetail(
    baseModel: BaseViewModel,
    isShowDialog: Boolean,
    request: ActivityDetailRequest,
) {
    // Runs on Main so the dialog flag and the error value are set on the main thread, and the
    // dialog is shown before the request starts.
    withContext(Dispatchers.Main) {

        //显示加载框
        if (isShowDialog) {
            baseModel.showDialog.value = true
        }
        try {
            // The request runs on IO, and the nested Main block hands the response to its handler
            // back on the main thread.
            withContext(Dispatchers.IO) {
                val result = mRepo.activityDetail(
                    request,
                )
                withContext(Dispatchers.Main) {
                    getActivityDetailResponse(result, baseModel, this@getActivityDetail, this@getActivityDetail)
                }
            }
        } catch (e: Throwable) {
            // A host-resolution failure is treated as being offline and leaves _activityErrorMsg
            // unchanged; any other failure publishes its message.
            if (e.message.toString().contains("Unable to resolve host")) {
                // 网络已断开，不显示错误信息
                e.message
            } else {
                _activityErrorMsg.value = e.message
            }
        } finally {
            // Hides the dialog whether the request returned or threw, matching the show above.
            if (isShowDialog) {
                baseModel.showDialog.value = false
            }
        }
    }
}
internal suspend fun ActivityDetailViewModel.signInActivity(baseModel: BaseViewModel,
                                                            request: ActivitySignInRequest) {  val result = mRepo.signInActivity(request)
    withContext(Dispatchers.Main){
        signInActivityResponse(result,baseModel)
    }
}

internal fun ActivityDetailViewModel.signInActivityResponse(response: Response<*>,
    baseModel: BaseViewModel) {  // 如果响应成功
    if (response.isSuccessful) {  // 获取响应json
        val baseResp=response.body() as BaseResponse<String>? ?: return  // 接口返回成功时执行
        if (baseResp.success) {  // 返回的result是加密字符串，需要先解码
            val listMeetings=AesEncode.desEncrypt(baseResp.result)
            // A successful sign-in is reported as code 0 with no message.
            _activitySignInResult.value=ActivitySignInCallback(code=0,message=null)
        } else {  //直接打印失败信息
            CLog.d("HTTP RESPONSE",baseResp.toString())  //将错误信息通过liveData传递给activity层
            _activitySignInResult.value=ActivitySignInCallback(code=baseResp.code,message=baseResp.message)
        }
    } else {  // 根据接口返回的code区分错误情况
        response.code()
        // An HTTP 401 sends the user to login without publishing a sign-in result.
        if (response.code()==401){  // token失效，直接退出登录
            baseModel.startLogin()
        }else{  // 将错误信息流转换为字符串
            // A null error body publishes nothing.
            response.errorBody()?.let{
                val errorText=baseModel.stream2String(it)
                // A body mentioning 401 restarts login only if stored user_info is non-empty. Any
                // other body is published with the HTTP status, so a 500 becomes code 500 with the
                // body text.
                if(errorText.contains("401")){  // token失效，直接退出登录
                    if(!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info",""))){
                        baseModel.startLogin()
                    }
                }else{
                    _activitySignInResult.value=ActivitySignInCallback(code=response.code(),message=errorText)
                }
            }
        }
    }
}
