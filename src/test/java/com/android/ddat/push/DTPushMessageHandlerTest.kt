package com.android.ddat.push

import com.android.ddat.pushexport.entity.NotificationType
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A vendor push notification click opens the push launcher with the chat session, which the launcher reads
 * back as a chat action.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DTPushMessageHandlerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DTLog.initLog(app)
    }

    @Test
    fun notificationClickOpensTheLauncherWithTheChat() {
        val handled = DTPushMessageHandler().onNotificationClicked(app, mapOf("sessionID" to "alice", "sessionType" to "0"))

        assertTrue(handled)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(InAppPushLauncherActivity::class.java.name, intent.component?.className)
        val entity = PushDataTransform.transformIntentToEntity(intent)!!
        assertEquals(NotificationType.CHAT, entity.ac)
        assertEquals("{\"s\":\"alice\",\"t\":0}", entity.at)
    }

    @Test
    fun notificationWithoutSessionTypeIsLeftToTheSdk() {
        assertFalse(DTPushMessageHandler().onNotificationClicked(app, mapOf("sessionID" to "alice")))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
