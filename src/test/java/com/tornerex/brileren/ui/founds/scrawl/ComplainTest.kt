/*
 * Drives the scrawl report screen the way the feed opens it, with the reported user, the scrawl
 * and the report type passed as extras. It then checks three commits in order: the description is
 * asked for before the reason, and the report is only sent once both are given. Once sent, the
 * test reads back the single stored report and checks its fields.
 */
package com.tornerex.brileren.ui.founds.scrawl

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.brileren.social.R
import com.tornerex.brileren.ui.founds.scrawl.complain.ComplainActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * Reporting a scrawl: a description and one reason (the last box ticked) are asked for, then the report reaches
 * the server and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ComplainTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    @Test
    fun reportsAScrawlWithOneReason() {
        BackendLogin.signIn("u1", "看客")
        // as IFoundPageManager.startComplainActivity opens it
        val intent = Intent(RuntimeEnvironment.getApplication(), ComplainActivity::class.java)
            .putExtra("userId", "u2").putExtra("scrawlId", "s1").putExtra("complainType", 1)
        val activity = Robolectric.buildActivity(ComplainActivity::class.java, intent).setup().get()

        // The first commit is made with nothing filled in, so the description check must run
        // before the reason check for this toast to appear.
        activity.findViewById<android.view.View>(R.id.tvCommit).performClick()
        until { ShadowToast.getTextOfLatestToast() == "请输入举报说明" }
        activity.findViewById<EditText>(R.id.etAdvice).setText("盗用了我的作品")
        activity.findViewById<android.view.View>(R.id.tvCommit).performClick()
        until { ShadowToast.getTextOfLatestToast() == "请选择举报原因" }

        // The boxes behave as a single choice: ticking cb5 after cb1 unticks cb1, so only reason 5
        // is sent.
        activity.findViewById<CheckBox>(R.id.cb1).performClick()
        activity.findViewById<CheckBox>(R.id.cb5).performClick()
        assertFalse(activity.findViewById<CheckBox>(R.id.cb1).isChecked)
        activity.findViewById<EditText>(R.id.etContract).setText("13800000000")
        activity.findViewById<android.view.View>(R.id.tvCommit).performClick()

        until { activity.isFinishing }
        // single() also fails if the commit stored zero reports or more than one.
        val report = LocalBackend.store.table("complain").single()
        assertEquals(5, report.get("complainReason").asInt)
        assertEquals("s1", report.get("complainObjectId").asString)
        // The reported user and the scrawl come from the intent extras (u2, s1), while the
        // reporter is the signed-in account u1.
        assertEquals("u2", report.get("byComplainUserId").asString)
        assertEquals("u1", report.get("complainUserId").asString)
        // The success toast is checked after the screen has started finishing, so it must still be
        // shown once the screen closes.
        until { ShadowToast.getTextOfLatestToast().orEmpty().contains("举报成功") }
    }
}
