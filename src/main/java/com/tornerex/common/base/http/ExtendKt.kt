/*
 * Offers the same handling as an extension on Retrofit's Response, so callers write
 * response.handleResponse<T>(). The JvmName annotation makes Java callers see the class as
 * ExtendKt. Unlike DtHttpResponseUtils, both 401 paths show a literal string instead of a
 * resource.
 */
@file:JvmName("ExtendKt")

package com.tornerex.common.base.http

import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode

import com.didi.drouter.api.DRouter

import okhttp3.ResponseBody

import retrofit2.Response

import java.io.IOException

inline fun <reified T> Response<BaseResponse>.handleResponse(showToast: Boolean = true): T? {
    if (this.isSuccessful) {
        val res = this.body() ?: return null

        if (res.success) {
            val aesData = AesEncode.desEncrypt(res.result)
            return JsonUtils.fromJsonT(aesData, T::class.java)
        } else if (showToast) {
            DRouter.build(IToast::class.java).getService().showToast(res.message)
        }
    } else if (401 == this.code()) {
        DRouter.build(IToast::class.java).getService().showToast("请先登录")
    } else {
        val body = this.errorBody() ?: return null
        if (body.streamToString().contains("401")) {
            DRouter.build(IToast::class.java).getService().showToast("请先登录")
        }
    }
    return null
}


/**
 * If available() or read throws, the result is an empty string. Otherwise the bytes reported as
 * available are decoded as UTF-8.
 */
fun ResponseBody.streamToString(): String {
    val inputStream = this.byteStream()
    var b: ByteArray
    try {
        b = ByteArray(inputStream.available())
        inputStream.read(b)
    } catch (e: IOException) {
        e.printStackTrace()
        b = ByteArray(0)
    }
    return String(b)
}
