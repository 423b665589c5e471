/*
 * Checks ChatMessagePlugin.onClickMessage on a custom location message built with
 * createLocationMessage. With MapPageManager registered as the only IMapPageManager, the host must
 * record a start of UnSupportActivity.
 */
package com.android.ddat.chat.plugin

import androidx.fragment.app.FragmentActivity
import com.android.ddat.amap.map.UnSupportActivity
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.MapPageManager
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.yunxin.kit.chatkit.dt.custom.factory.createLocationMessage
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.TestEnvConfig
import testsupport.Services

/**
 * A tap on a location message in a chat opens the place through the map pages (here, with the map off, the
 * "not supported" page).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ChatMessagePluginTest {

    @Test
    fun locationMessageClickOpensThePlace() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        // The map page service as the registry names it
        Services.only(IMapPageManager::class.java, MapPageManager())
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val message = MessageBuilder.createCustomMessage(
            "friend", SessionTypeEnum.P2P, createLocationMessage(31.23, 121.47, "人民广场", "黄浦区人民大道")
        )

        // The click goes straight to the plugin with no chat page, so the intent it starts is
        // recorded on the host's shadow.
        ChatMessagePlugin().onClickMessage(host, IMMessageInfo(message))

        // Only the target class name is compared; the intent's extras are not checked.
        assertEquals(UnSupportActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }
}
