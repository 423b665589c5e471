/*
 * Sets up partner p1, administered by the signed-in user u1, with an invite dated this month, two
 * events starting on the 10th of another month, two score rules and a new-user task, then opens
 * the challenge screen the way the Mine entrance does. The current month comes from
 * PersonalRoutes.now, so the data follows the backend's clock rather than the device's. One test
 * checks this month's figures, tasks and invite records, then picks the other month on the month
 * wheel and expects the figures and lists to follow; the other opens the rules screen and checks
 * which image it asked to load.
 */
package com.android.ddat.social.challenge

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.UserPageManager
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.social.challenge.rules.ChallengeRulesActivity
import com.android.ddat.user.R
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import standin.backend.PersonalRoutes
import testsupport.AbsentServices
import testsupport.BackendLogin
import testsupport.MainLooper
import java.time.YearMonth

/**
 * A partner's monthly challenge (ChallengeActivity, the Mine tab's "限时挑战" entrance): the month's popularity
 * score and share from its users' invites and events, the month's tasks and its records by kind; another month
 * chosen in MonthChooseDialogFragment; the rules (ChallengeRulesActivity) from the operator's content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ChallengeTest {

    /**
     * take(7) keeps the year-month prefix of the backend's time, the form YearMonth.parse accepts.
     */
    private val now = YearMonth.parse(PersonalRoutes.now().take(7))
    // another month of the same year: an event planned for it
    private val other = if (now.monthValue == 1) now.plusMonths(1) else now.withMonth(1)

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
        // u1 is the signed-in user whose partner, invites and events the screen shows.
        BackendLogin.signIn("u1", "合伙人甲")
        val store = LocalBackend.store
        store.insert("partner", JsonObject().apply { addProperty("id", "p1"); addProperty("partnerName", "星光车行") })
        // Links u1 to p1 as its admin; the screen is opened for p1.
        store.insert("partner_user", JsonObject().apply { addProperty("partnerId", "p1"); addProperty("userId", "u1"); addProperty("type", "admin") })
        BackendLogin.account("u2", "小明")
        // Dated now, so the invite counts in the current month only and gives that month a score
        // of 1.
        store.insert("invite", JsonObject().apply { addProperty("inviterId", "u1"); addProperty("userId", "u2"); addProperty("createTime", PersonalRoutes.now()) })
        // Both events start in the other month, giving that month a score of 2 while leaving its
        // invites at none.
        listOf("夜骑", "周末骑行").forEach { name ->
            store.insert("activity", JsonObject().apply { addProperty("userId", "u1"); addProperty("name", name); addProperty("startTime", "$other-10 09:00:00") })
        }
        // Score 1 maps to a share of 5 and score 2 to 8, so the shown share moves from 5 to 8 with
        // the month.
        store.insert("kpi_rule", JsonObject().apply { addProperty("score", 1); addProperty("ratio", "5") })
        store.insert("kpi_rule", JsonObject().apply { addProperty("score", 2); addProperty("ratio", "8") })
        // A current-month task needing 2 new users; the one invite makes its progress (1/2).
        store.insert("kpi_task", JsonObject().apply {
            addProperty("timeMonth", now.toString()); addProperty("type", "new_user"); addProperty("taskNum", 2)
            addProperty("title", "邀请新用户"); addProperty("content", "本月邀请2位新用户")
        })
        // The operator's rules content, which the rules screen passes to the image loader.
        store.insert("parameter", JsonObject().apply { addProperty("type", "PARTNER_KPI_RULE"); addProperty("content", "https://example.com/kpi-rule.png") })
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /** The entrance's call, as MeEntranceViewBinder makes it for the user's partner. */
    private fun open(): ChallengeActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The service call only records an intent on the bare starting activity; the screen is
        // built from it next.
        UserPageManager().startPartnerKpiChallengeActivity(from, "p1")
        val screen = Robolectric.buildActivity(ChallengeActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // The figures load from the backend, so the screen is handed back only once the popularity
        // value has text.
        MainLooper.until { screen.mViewBiding.tvPopularityValue.text.isNotEmpty() }
        return screen
    }

    private fun records(screen: ChallengeActivity, page: Int): RecyclerView {
        // Pager pages are tagged "f" plus their id, the tag ViewPager2's FragmentStateAdapter
        // gives; a page's view exists only once the pager has created it, hence the wait.
        MainLooper.until { screen.supportFragmentManager.findFragmentByTag("f$page")?.view != null }
        return screen.supportFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById(R.id.rvChallengeRecord)
    }

    @Test
    fun showsTheMonthAndAnotherChosenMonth() {
        val screen = open()
        // The month is written with a two-digit month.
        assertEquals("当前月份：${now.year}年${"%02d".format(now.monthValue)}月", screen.mViewBiding.tvCurrentMonth.text.toString())
        assertEquals("1", screen.mViewBiding.tvPopularityValue.text.toString())
        assertEquals("5", screen.mViewBiding.tvDividePercentValue.text.toString())
        MainLooper.until { LoginTestEnv.viewWithText(screen.mViewBiding.rvMonthChallengeTasks, "邀请新用户(1/2)") != null }

        screen.mViewBiding.tvInviteNewUserRecordTab.performClick()
        // Page 2 holds the invite records, page 1 the event records.
        val invites = records(screen, 2)
        MainLooper.until { invites.adapter!!.itemCount == 2 }
        assertNotNull(LoginTestEnv.viewWithText(invites, "小明"))

        screen.mViewBiding.tvCurrentMonth.performClick()
        MainLooper.until { screen.supportFragmentManager.findFragmentByTag("MonthChooseDialogFragment")?.view != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("MonthChooseDialogFragment")!!.requireView()
        val months = dialog.findViewById<OptionWheelLayout>(R.id.wheelMonth).wheelView
        // Sets the wheel to the item whose month is the other month, found by comparing each
        // ChooseMonth's month string.
        months.setDefaultPosition((0 until months.itemCount).first { (months.getItem(it) as ChooseMonth).month == other.toString() })
        dialog.findViewById<View>(R.id.tvConfirmChooseDate).performClick()

        // Confirming reloads everything for the chosen month: the two events give score 2, which
        // maps to a share of 8.
        MainLooper.until { screen.mViewBiding.tvPopularityValue.text.toString() == "2" }
        assertEquals("8", screen.mViewBiding.tvDividePercentValue.text.toString())
        // The same invite list reloads and empties, because the only invite falls in the current
        // month.
        MainLooper.until { invites.adapter!!.itemCount == 0 }
        screen.mViewBiding.tvCreateActivityRecordTab.performClick()
        val events = records(screen, 1)
        MainLooper.until { events.adapter!!.itemCount == 3 }
    }

    @Test
    fun rulesShowTheOperatorsContent() {
        val screen = open()
        screen.mViewBiding.tvRules.performClick()
        val rules = Robolectric.buildActivity(ChallengeRulesActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The rules screen shows two tabs.
        assertEquals(2, rules.mViewBiding.tabLayout.tabCount)
        // The image request goes to the image loader recorded through AbsentServices; its first
        // argument is the operator's content.
        MainLooper.until { AbsentServices.called("loadOriginImage") != null }
        assertEquals("https://example.com/kpi-rule.png", AbsentServices.called("loadOriginImage")!![0])
    }
}
