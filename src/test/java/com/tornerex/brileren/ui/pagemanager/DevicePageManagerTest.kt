/*
 * Opens the device list through IDevicePageManager, which DRouter resolves to the implementations
 * registered in setUp. The first call, made while signed out, must start LoginActivity. The second
 * call, after a backend sign-in and the three Bluetooth permission grants, must start
 * DeviceListActivity. Each nextStartedActivity takes the oldest queued start, so each check reads
 * the intent from the call just before it.
 */
package com.tornerex.brileren.ui.pagemanager

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.android.ddat.UserPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.login.login.LoginActivity
import com.android.ddat.user.export.IUserPageManager
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.device.list.DeviceListActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.BackendLogin
import testsupport.Services
import testsupport.TestEnvConfig

/**
 * The device list as the Mine page opens it (IDevicePageManager.startDeviceListActivity): a signed-out user is
 * sent to login instead; a signed-in user whose Bluetooth permissions are granted gets the list of all devices.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DevicePageManagerTest {

    @Before
    fun setUp() {
        // Logging is set up before the page managers are registered and called.
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        // The test relies on DRouter returning these four implementations for their interfaces,
        // including the account manager that the sign-in check reads.
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IUserInfoPageManager::class.java, UserInfoPageManager())
        Services.only(IUserPageManager::class.java, UserPageManager())
        Services.only(IDevicePageManager::class.java, DevicePageManager())
    }

    @Test
    fun deviceListAfterLogin() {
        // A plain activity takes the place of the Mine page as the one that starts the screens.
        val mine = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pages = DRouter.build(IDevicePageManager::class.java).getService()

        pages.startDeviceListActivity(mine)
        assertEquals(LoginActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)

        BackendLogin.signIn("u1", "小明")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE
        )
        pages.startDeviceListActivity(mine)
        val list = shadowOf(mine).nextStartedActivity
        assertEquals(DeviceListActivity::class.java.name, list.component!!.className)
        // The default is true, so a missing extra would fail this check just as a true value
        // would.
        assertEquals(false, list.getBooleanExtra("INTENT_KEY_FILTER_DEVICE", true))
    }
}
