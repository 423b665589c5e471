/*
 * Opens the task center through the IUserPageManager service, follows it to the level rules screen
 * and checks that the experience details list u1's task records newest first, each with its score.
 * setUp adds experience values to the user, binds UserPageManager to IUserPageManager and stores
 * two task records a day apart. tearDown calls PersonalTestEnv.tearDown.
 */
package com.tornerex.brileren.ui.personal.task

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.UserPageManager
import com.android.ddat.task.SocialTaskCenterActivity
import com.android.ddat.user.export.IUserPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.brileren.ui.personal.task.rules.ExpDetailsFragment
import com.tornerex.brileren.ui.personal.task.rules.ExpRulesActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.MainLooper
import testsupport.Services
import testsupport.laidOut

/**
 * The level rules (ExpRulesActivity), opened from the task center that the Mine tab's "任务中心" entry opens: the
 * rules page, and the experience details, the user's finished tasks as the backend keeps them, newest first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ExpRulesTest {

    @Before
    fun setUp() {
        val user = PersonalTestEnv.setUp()
        user.addProperty("upgradeExp", 30)
        user.addProperty("levelExp", 120)
        // The DRouter lookup in the test resolves to the UserPageManager bound here.
        Services.only(IUserPageManager::class.java, UserPageManager())
        // Stores two records of 5 points each, 签到 on the 1st and 分享 on the 2nd, so listing newest
        // first puts 分享 on top.
        listOf("签到" to "2026-12-01 09:00:00", "分享" to "2026-12-02 09:00:00").forEach { (task, time) ->
            LocalBackend.store.insert("task_record", JsonObject().apply {
                addProperty("userId", "u1")
                addProperty("taskSecType", 2)
                addProperty("taskSecTypeName", task)
                addProperty("score", 5)
                addProperty("createTime", time)
            })
        }
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    @Test
    fun showsTheRulesAndTheExperienceEarned() {
        // PersonalTestEnv.opened takes the SocialTaskCenterActivity that the
        // startTaskCenterActivity call for u1 starts.
        val center = PersonalTestEnv.opened(SocialTaskCenterActivity::class.java) {
            DRouter.build(IUserPageManager::class.java).getService().startTaskCenterActivity(it, "u1")
        }
        center.findViewById<TextView>(R.id.c).performClick()
        val rules = PersonalTestEnv.started(center, ExpRulesActivity::class.java)
        // The details fragment only has a view once the rules screen has created it, so the test
        // waits for that view before looking up its list.
        MainLooper.until { rules.supportFragmentManager.fragments.any { it is ExpDetailsFragment && it.view != null } }
        val details = rules.supportFragmentManager.fragments.first { it is ExpDetailsFragment }.requireView()
        val list = details.findViewById<RecyclerView>(R.id.rvDetail)
        // Two rows for the two records; the top one is the newer 分享, and its score of 5 shows as
        // +5.
        MainLooper.until { list.adapter!!.itemCount == 2 }
        laidOut(list)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("分享", first.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("+5", first.findViewById<TextView>(R.id.tv_exp).text.toString())
    }
}
