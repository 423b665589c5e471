/*
 * Exercises NaviPageManager's navigation guide and agreement on a FragmentActivity host that is
 * built fresh before each test. The guide test builds NaviGuideActivity from the intent recorded
 * on the host and clicks through it. It checks the texts, which of its two layouts is visible, and
 * the flag stored through DataStoreUtils. The agreement tests show the dialog that
 * checkAndGetNaviAgreementDialog returns, then check that confirming calls the callback and stops
 * further dialogs, and that the dialog is gone once its activity is recreated.
 */
package com.android.ddat.map

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.ddat.navi.NaviGuideActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.TestEnvConfig

/**
 * The navigation guide (six steps, "不再提示" remembered) and the navigation agreement (asked until accepted).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NaviPageManagerTest {

    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        // As AppApplication.onCreate does before any page opens
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun guideWalksThroughItsStepsAndRemembersNotShowAgain() {
        // The manager only starts an activity; the intent Robolectric recorded on the host is what
        // builds the guide below.
        NaviPageManager().startNaviGuideDialogActivity(host)
        val guide = Robolectric.buildActivity(NaviGuideActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val content = guide.findViewById<TextView>(R.id.tvNaviGuideContent)
        val sure = guide.findViewById<TextView>(R.id.tvNaviGuideSure)
        val next = guide.findViewById<TextView>(R.id.tvNaviGuideNext)
        assertEquals("了解如何使用导航灯", content.text.toString())

        guide.findViewById<CheckBox>(R.id.cbNaviGuideNotShowAgain).isChecked = true
        // Confirming with the box ticked moves to the second layout at step 1 of 4 and stores
        // SHOW_NAVI_GUIDE_NOT_AGAIN as true.
        sure.performClick()
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.clNaviGuideB).visibility)
        assertEquals("下一步(1/4)", next.text.toString())
        assertTrue(DataStoreUtils.getSyncData("SHOW_NAVI_GUIDE_NOT_AGAIN", false))

        // Four clicks on next pass the last numbered step and bring back the first layout with the
        // closing text; one more confirm then finishes the activity.
        repeat(4) { next.performClick() }
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.clNaviGuideA).visibility)
        assertEquals("你已学会使用导航灯", content.text.toString())
        sure.performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun agreementIsAskedUntilAccepted() {
        val manager = NaviPageManager()
        var confirmed = false
        val dialog = manager.checkAndGetNaviAgreementDialog { confirmed = true }!!
        dialog.show(host.supportFragmentManager, "NaviAgreementDialogFragment")
        // show commits the fragment asynchronously, so the main looper is idled to create its view
        // before requireView is called.
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireView().findViewById<View>(R.id.tvNaviGuideSure).performClick()

        assertTrue(confirmed)
        // After the confirm no dialog is returned, which is what makes the agreement asked only
        // until it is accepted.
        assertNull(manager.checkAndGetNaviAgreementDialog {})
    }

    @Test
    fun theAgreementDoesNotStayOpenOnceItsScreenIsRebuilt() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        NaviPageManager().checkAndGetNaviAgreementDialog {}!!.show(screen.get().supportFragmentManager, "NaviAgreementDialogFragment")
        shadowOf(Looper.getMainLooper()).idle()

        // e.g. the phone turned: the rebuilt agreement would have no navigation to start on its confirm
        screen.recreate()
        // Recreation completes on the main looper; afterwards the new fragment manager must hold
        // nothing under the dialog's tag.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("NaviAgreementDialogFragment"))
    }
}
