package com.android.ddat.push

import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A vendor push notification without a session is left to the IM SDK (the click that opens its chat:
 * InAppPushLauncherActivityTest).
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
    fun notificationWithoutSessionTypeIsLeftToTheSdk() {
        assertFalse(DTPushMessageHandler().onNotificationClicked(app, mapOf("sessionID" to "alice")))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
