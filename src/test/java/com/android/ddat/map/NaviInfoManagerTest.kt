/*
 * Feeds NaviInfoManager one enter, two updates for the same turn and two exits, all for one
 * device. IDeviceCommandHandler is registered as an absent service that records each call's name
 * and arguments. The single assert compares the whole recorded list, so it checks order and count
 * as well: a D0 on entering, a D0 carrying the first distance, a D1 for the repeated turn, and one
 * D2 for both exits.
 */
package com.android.ddat.map

import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.entity.NaviCommandD0Entity
import com.android.ddat.device.export.entity.NaviCommandD1UpdateEntity
import com.android.ddat.navi.export.DTNaviIconType
import org.junit.Assert.assertEquals
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.AbsentServices

/**
 * Navigation mode on the device: a new turn goes as a D0 arrow with its distance, the same turn again only as a
 * D1 distance, and leaving sends D2 once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NaviInfoManagerTest {

    @Test
    fun aRepeatedTurnOnlyUpdatesTheDistanceAndLeavingExitsOnce() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        AbsentServices.register(IDeviceCommandHandler::class.java)
        // The recorded list lives on the shared AbsentServices object, so it is cleared to keep
        // entries from other tests out of the comparison.
        AbsentServices.calls.clear()
        val manager = NaviInfoManager()

        manager.enterNaviMode("dev1", 1)
        manager.onNaviInfoChanged("dev1", 1, DTNaviIconType.TURN_LEFT, 120f)
        // The same turn at 80 must produce only a D1 with the new distance, not a second D0.
        manager.onNaviInfoChanged("dev1", 1, DTNaviIconType.TURN_LEFT, 80f)
        manager.exitWithJudge("dev1")
        // The second exit must send nothing, which is why the expected list ends with a single D2.
        manager.exitWithJudge("dev1")

        assertEquals(
            listOf(
                "sendD0EnterNaviModeCommandById" to listOf("dev1", NaviCommandD0Entity(0, "dev1", 1, 0)),
                "sendD0EnterNaviModeCommandById" to listOf("dev1", NaviCommandD0Entity(1, "dev1", 1, 0, 120f)),
                "sendD1NaviValueCommandById" to listOf("dev1", NaviCommandD1UpdateEntity(80f, "dev1", 1)),
                "sendD2ExitNaviModeCommandById" to listOf("dev1"),
            ),
            AbsentServices.calls
        )
    }
}
