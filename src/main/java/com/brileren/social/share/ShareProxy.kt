/*
 * Passes each IShareProxy share call straight to WechatSdkManager, sending either an image or a
 * titled link with a bitmap, to a chat or to the timeline.
 */
package com.brileren.social.share

import android.graphics.Bitmap
import com.android.ddat.wechat.WechatSdkManager
import com.brileren.social.share.export.IShareProxy
import com.didi.drouter.annotation.Service

@Service(function = [IShareProxy::class])
internal class ShareProxy : IShareProxy {
    override fun shareImageToWechat(bitmap: Bitmap) {
        WechatSdkManager.shareImageToWx(bitmap)
    }

    override fun shareImageToWechatTimeline(bitmap: Bitmap) {
        WechatSdkManager.shareImageToWxTimeline(bitmap)
    }

    override fun shareLinkToWechat(title: String, description: String, url: String, bitmap: Bitmap) {
        WechatSdkManager.shareLink(title, description, url, bitmap)
    }

    override fun shareLinkToWechatTimeline(
        title: String, description: String, url: String, bitmap: Bitmap
    ) {
        WechatSdkManager.shareLinkToTimeLine(title, description, url, bitmap)
    }

}
