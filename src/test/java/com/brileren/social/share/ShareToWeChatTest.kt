package com.brileren.social.share

import android.view.View
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.brileren.social.R
import com.android.ddat.social.medal.share.MedalShareActivity
import com.android.ddat.social.response.MedalDetailResponse
import com.brileren.social.share.export.IShareProxy
import com.brileren.social.share.export.IShareUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.wechat.WeChatApp
import testsupport.AppServices
import testsupport.MainLooper.until
import testsupport.Services

/**
 * Sharing a medal's card to a WeChat chat: the card is drawn to an image (ShareImageUtils) and handed to WeChat
 * through the OpenSDK (ShareProxy), which WeChat receives as an image message to a chat.
 */
@RunWith(RobolectricTestRunner::class)
// The served WeChat SDK's classes carry no valid stack map frames for the JVM's verifier; Robolectric's
// instrumentation writes them anew.
@Config(application = BaseApplication::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class ShareToWeChatTest {

    @Test
    fun theMedalCardReachesWeChatAsAnImage() {
        val app = AppServices.logAndEnvConfig()
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IShareUtils::class.java, ShareImageUtils())
        Services.only(IShareProxy::class.java, ShareProxy())
        WeChatApp.install(app)
        val medal = MedalDetailResponse(type = "ride_1", name = "初次骑行", remark = "完成第一次骑行")
        val share = Robolectric.buildActivity(MedalShareActivity::class.java, MedalShareActivity.getIntent(app, "骑手甲", "", medal))
            .setup().get()

        share.findViewById<View>(R.id.tvShareToWechat).performClick()
        until { WeChatApp.shared.isNotEmpty() }

        val req = WeChatApp.shared.single()
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        val image = req.message.mediaObject as WXImageObject
        assertTrue(image.imageData.isNotEmpty())
        assertTrue(req.message.thumbData.isNotEmpty())
    }
}
