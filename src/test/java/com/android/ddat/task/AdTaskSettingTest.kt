/*
 * Checks the ad task settings page that ITaskPageManager opens from a host activity. The shadow
 * PowerManager already exempts the app from battery optimisation. The battery line stays hidden
 * until the auto-order switch is tapped. After the tap, IAdTaskQueueManager reports auto ordering
 * on, and the line shows 已关闭 and is disabled. setUp binds both services before the page is opened,
 * since the test reaches them through DRouter.
 */
package com.android.ddat.task

import android.os.PowerManager
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.ddat.task.setting.AdTaskInfoSettingActivity
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.taskexport.ITaskPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.Services

/**
 * The ad task settings (ITaskPageManager, as the "设置" of the task center's top bar opens them): taking orders
 * automatically, kept by the task queue, shows what the phone must allow for it; a battery optimisation the app is
 * already exempt from reads as done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AdTaskSettingTest {

    @Before
    fun setUp() {
        AppServices.start()
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        Services.only(IAdTaskQueueManager::class.java, TaskQueueManager())
        BackendLogin.signIn("u1", "小明")
    }

    @Test
    fun autoOrdersShowWhatThePhoneMustAllow() {
        val app = RuntimeEnvironment.getApplication()
        // The exemption is set before the page is built, so the page can read it as already
        // granted.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DRouter.build(ITaskPageManager::class.java).getService().startSettingActivity(host)
        val settings = Robolectric.buildActivity(AdTaskInfoSettingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val battery = settings.findViewById<TextView>(R.id.tvBatteryOptContentSetting)
        // Before auto ordering is on, the battery line is not shown at all.
        assertEquals(View.GONE, battery.visibility)

        // The click toggles the switch, and the queue manager's auto-order state follows it.
        settings.findViewById<CompoundButton>(R.id.switchAutoGetOrder).performClick()
        assertTrue(DRouter.build(IAdTaskQueueManager::class.java).getService().autoOrderState())
        assertEquals(View.VISIBLE, battery.visibility)
        assertEquals("已关闭", battery.text.toString())
        // The exempt case reads as done: the line is shown but cannot be tapped.
        assertFalse(battery.isEnabled)
    }
}
