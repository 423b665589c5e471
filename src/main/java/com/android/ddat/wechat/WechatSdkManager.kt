/*
 * Holds a single WeChat OpenSDK handle and uses it for sharing, login and merchant-transfer
 * requests. `init` must run first, because every request method reads the lateinit `wxApi`;
 * without it they throw `UninitializedPropertyAccessException`. Image and link sharing build a
 * `WXMediaMessage` with a scaled JPEG thumbnail. They wrap it in `SendMessageToWX.Req` with either
 * the chat scene or the timeline scene. The public methods only choose the scene and delegate to
 * two private builders.
 */
package com.android.ddat.wechat

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import kotlin.math.min

object WechatSdkManager {

    /**
     * Set only by `init`; it is replaced on each call, and every request is sent through it.
     */
    lateinit var wxApi:IWXAPI

    /**
     * Compresses to JPEG bytes at the given quality, from 0 to 100.
     */
    private fun bmpToByteArray(bmp: Bitmap, quality: Int, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output)
        // When recycling is requested, the bitmap is unusable afterwards, so only temporary
        // bitmaps such as thumbnails are passed with true.
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }


    /**
     * 分享图片到好友或朋友圈
     * */
    private fun shareImage(bitmap:Bitmap, wxSceneId:Int){
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        //设置缩略图
        val thumbBmp = Bitmap.createScaledBitmap(
            bitmap, min(
                200,
                bitmap.width / Resources.getSystem().displayMetrics.density.toInt()
            ),
            min(
                200,
                bitmap.height / Resources.getSystem().displayMetrics.density.toInt()
            ), true
        )
        // The caller's bitmap is recycled here, after both the image object and the thumbnail were
        // made from it, so callers must not draw or share it again.
        bitmap.recycle()
        // Each thumbnail side is the bitmap side divided by the integer part of the screen
        // density, capped at 200. For example, 1080x1920 at density 3.0 gives 360 and 640, which
        // are capped to 200x200, so the aspect ratio is not kept once a side is capped.
        msg.thumbData = bmpToByteArray(thumbBmp, 100,true)

        val req = SendMessageToWX.Req()
            .apply{
                message = msg
                scene = wxSceneId
            }
        wxApi.sendReq(req)
    }


    /**
     * 分享链接到好友或朋友圈的内部方法
     * */
    private fun shareLink(title:String, description:String, url: String, bitmap: Bitmap, wxSceneId:Int){
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        //设置缩略图
        val thumbBmp = Bitmap.createScaledBitmap(
            bitmap, min(
                200,
                bitmap.width / Resources.getSystem().displayMetrics.density.toInt()
            ),
            min(
                200,
                bitmap.height / Resources.getSystem().displayMetrics.density.toInt()
            ), true
        )
        // Unlike image sharing, the caller's bitmap is left intact; only the thumbnail is
        // recycled, and it is compressed at the lower quality 50.
        msg.thumbData = bmpToByteArray(thumbBmp, 50,true)

        val req = SendMessageToWX.Req()
            .apply{
                message = msg
                scene = wxSceneId
            }
        wxApi.sendReq(req)
    }


    /**
     * 初始化并获取微信api对象
     * @param application 上下文
     * @param appId 你在微信申请的唯一appId
     * */
    fun init(application: Context, appId: String): IWXAPI {
        wxApi = WXAPIFactory.createWXAPI(application, appId, true)
        // The `registerApp` result is ignored; the same `wxApi` instance is returned whether
        // registration succeeded or not.
        return wxApi.registerApp(appId).let {
            wxApi
        }
    }

    /**
     * 分享图片到微信
     * */
    fun shareImageToWx(bitmap: Bitmap) {
        shareImage(bitmap,SendMessageToWX.Req.WXSceneSession)
    }

    /**
     * 分享图片到朋友圈
     */
    fun shareImageToWxTimeline(bitmap: Bitmap) {
        shareImage(bitmap,SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * 发到微信
     * */
    fun shareLink(title:String, description:String, url: String, bitmap: Bitmap){
        // This public overload always targets the chat session; the private five-argument version
        // does the building.
        shareLink(title, description, url,bitmap,SendMessageToWX.Req.WXSceneSession)
    }

    /**
     * 发到朋友圈
     * */
    fun shareLinkToTimeLine(title:String, description:String, url: String, bitmap: Bitmap){
        shareLink(title, description, url,bitmap,SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * 通过微信登录-授权登录
     * @param applicationId 作为请求的state，授权后原样带回
     *
     * */
    fun wechatLogin(applicationId: String) {
        //拉起授权
        val req = SendAuth.Req()
        // The scope asks for the user's profile information.
        req.scope = "snsapi_userinfo" // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.state = applicationId // 用于保持请求和回调的状态，授权请求后原样带回给第三方
        wxApi.sendReq(req)//发送授权
    }

    /**
     * 拉起微信确认收款（商家转账）
     * @param query mchId、appId、package 拼成的参数
     * @param transaction 随结果原样带回
     * @return false 表示微信版本过低
     */
    fun requestMerchantTransfer(query: String, transaction: String? = null): Boolean {
        // When the installed WeChat reports an API level below the open-business-view level, the
        // method returns false without sending anything.
        if (wxApi.wxAppSupportAPI < Build.OPEN_BUSINESS_VIEW_SDK_INT) return false
        val req = WXOpenBusinessView.Req()
        req.businessType = "requestMerchantTransfer"
        req.query = query
        req.transaction = transaction
        // Otherwise the result is whatever `sendReq` reports for the request.
        return wxApi.sendReq(req)
    }
}
