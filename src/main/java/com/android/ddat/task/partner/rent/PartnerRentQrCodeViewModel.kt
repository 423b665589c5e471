/*
 * Fetches a partner's rent QR data from the repository and turns its qr text into a bitmap for
 * observers. getQrCodeContent starts the request through the base view model's launcher, and on
 * success publishes the response and then hands the qr text to createQrCode, which posts the
 * rendered image.
 */
package com.android.ddat.task.partner.rent

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.request.PartnerQrCodeRequest
import com.android.ddat.task.entity.response.RentQrCodeResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.king.zxing.util.CodeUtils
import com.didi.drouter.api.DRouter

class PartnerRentQrCodeViewModel : BaseViewModel() {

    private val mRepository by lazy { TaskRepository() }

    //成员私有，对外暴露LiveData对象（只读不可写）
    private val _rentQrCodeResponse : MutableLiveData<RentQrCodeResponse>  = MutableLiveData()
    val rentQrCodeResponse: LiveData<RentQrCodeResponse> = _rentQrCodeResponse

    //成员私有，对外暴露LiveData对象（只读不可写）
    private val _qrCodeBitmapCallback : MutableLiveData<Bitmap>  = MutableLiveData()
    val qrCodeBitmapCallback: LiveData<Bitmap> = _qrCodeBitmapCallback

    /**
     * The partner id is sent wrapped in a PartnerQrCodeRequest, and a missing qr field in the
     * response is rendered as an empty string.
     */
    fun getQrCodeContent(resources: Resources, partnerId: String){
        launchWithComposeWithBaseResponse<RentQrCodeResponse>(
            isShowDialog = false,
            block = {
                mRepository.rendQrCodeContent(
                    PartnerQrCodeRequest(partnerId)
                )
            },
            success = { data ->
                _rentQrCodeResponse.value = data
                createQrCode(resources, data?.qr ?: "")
            }
        )
    }

    // Builds the QR code bitmap with the app icon as its centre logo
    private fun createQrCode(resources: Resources, content: String) {
        val appIcon = (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appIcon
        // The image is requested at size 500, and the logo comes from decoding the icon resource
        // id supplied by the IEnvConfig service.
        val qrCodeBitmap = CodeUtils.createQRCode(
            content, 500, BitmapFactory.decodeResource(
                resources,
                appIcon
            )
        )
        // postValue hands the bitmap to the main thread, so observers receive it later rather than
        // during this call.
        _qrCodeBitmapCallback.postValue(qrCodeBitmap)
    }

}
