/*
 * Checks what the event detail screen offers at different times relative to an event. Helpers
 * create an event as u1 through ActivityRepository and may sign u2 up, open ActivityDetailActivity
 * until its name loads, and fetch dialogs by tag after idling the main looper. Times come from
 * hoursFromNow, so an event is before, during or after its run whenever the tests are run; one
 * test uses fixed times instead to check formatting. Results are read from view state, toasts,
 * started intents and the rows in LocalBackend.store, and one test edits a stored row to move an
 * event's start.
 */
package com.android.ddat.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.activitydetail.ActivityDetailActivity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.activity.request.ActivitySignUpRequest
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activity.share.ActivityRecordActivity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.ui.pagemanager.PersonalInfoPageManager
import com.tornerex.brileren.ui.personal.about.AboutActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.encoder.AesEncode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * What an event's detail screen offers around its times: the organiser cancels an event and then deletes it, a
 * participant evaluates an event that has ended (all three scores asked for) and opens its share card from their
 * events, and signing in while it runs, which this build (no map) answers with the update prompt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class EventDetailActionsTest {

    @Before
    fun setUp() {
        // Starts the app's services before each test; every helper below relies on them.
        AppServices.start()
        // Registers PersonalInfoPageManager for IPersonalPageManager before any screen that looks
        // it up opens.
        Services.only(IPersonalPageManager::class.java, PersonalInfoPageManager())
    }

    /**
     * Formats now plus the given hours in the pattern the request fields use; the short event
     * overload sets sign-up end one hour before start, so event(name, -3, -1) ran from three hours
     * ago to one hour ago, with sign-up closed four hours ago.
     */
    private fun hoursFromNow(hours: Long): String =
        LocalDateTime.now().plusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /** u1 publishes an event from [startHours] to [endHours] from now; u2 signs up to it when [joined]. */
    private fun event(name: String, startHours: Long, endHours: Long, joined: Boolean = true): String =
        event(name, hoursFromNow(startHours), hoursFromNow(endHours), hoursFromNow(startHours - 1), joined)

    /**
     * Creates the event as u1 and returns its decoded id; when joined is true, the sign-up is made
     * as u2, who stays signed in after this returns.
     */
    private fun event(name: String, start: String, end: String, signUpEnd: String, joined: Boolean): String {
        BackendLogin.signIn("u1", "发起人")
        val request = CreateActivityRequest(
            name = name, coordinateName = "西湖", lat = 30.25, lng = 120.15,
            startTime = start, endTime = end, signUpEndTime = signUpEnd,
            pics = "https://img.example/cover.png", payType = "user", integral = 0, userNum = 10,
            groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10))
        )
        // The id comes back encrypted in body().result and is decoded here; !! fails the test if
        // the body is missing.
        val id = AesEncode.desEncrypt(runBlocking { ActivityRepository().createActivity(request) }.body()!!.result)
        if (joined) {
            BackendLogin.signIn("u2", "骑手")
            // This sign-up runs as u2; tests that need the organiser afterwards sign in as u1
            // again.
            runBlocking { ActivityRepository().signUpActivity(ActivitySignUpRequest(id, "1")) }
        }
        return id
    }

    private fun openDetail(id: String, name: String): ActivityDetailActivity {
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        // Waits for the loaded name, since setup() returns before the detail data has arrived.
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == name }
        return detail
    }

    /**
     * Flattens a view tree depth-first, each view before its children's subtrees, so that dialog
     * buttons can be found by text.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Idles the main looper first because showing a DialogFragment commits its transaction
     * asynchronously; the cast throws if nothing is found under the tag.
     */
    private fun dialog(host: FragmentActivity, tag: String): DialogFragment {
        shadowOf(Looper.getMainLooper()).idle()
        return host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** The detail's times (formatStartAndEndTime, formatSignUpEndTime): an event over New Year shows both ends' dates. */
    @Test
    fun anEventOverNewYearShowsBothDatesAndItsSignUpEnd() {
        // Fixed times that cross a year boundary, so the formatter must print the month and day of
        // each end; with joined false, u1 stays the viewer.
        val id = event("跨年夜骑", "2030-12-31 22:00:00", "2031-01-01 02:00:00", "2030-12-30 20:00:00", joined = false)
        val detail = openDetail(id, "跨年夜骑")
        // Each end shows as month.day, weekday and hour:minute, with a tilde between the two ends.
        assertEquals("12.31 星期二 22:00~01.01 星期三 02:00", detail.findViewById<TextView>(R.id.tvActivityTime).text.toString())
        assertEquals("12.30 星期一 20:00", detail.findViewById<TextView>(R.id.tvActivitySingUpEndTime).text.toString())
    }

    @Test
    fun theOrganiserCancelsAnEventAndThenDeletesIt() {
        // Starts in 48 hours, so the event has not begun; with no sign-up, u2 plays no part.
        val id = event("周末骑行", 48, 50, joined = false)
        // Makes sure the organiser is the viewer, whatever the helper left signed in.
        BackendLogin.signIn("u1", "发起人")
        val detail = openDetail(id, "周末骑行")

        // The more icon opens ActivityCancelDialogFragment both times; its one entry reads cancel
        // before the cancellation and delete after it, as the two label checks show.
        detail.findViewById<View>(R.id.ivMore).performClick()
        val cancel = dialog(detail, "ActivityCancelDialogFragment").requireView().findViewById<TextView>(R.id.tvCancelActivity)
        assertEquals("取消活动", cancel.text.toString())
        cancel.performClick()
        until { detail.findViewById<TextView>(R.id.tvSignText).text.toString() == "活动已取消" }
        assertEquals("活动已取消", ShadowToast.getTextOfLatestToast())
        // The row stays in the store with status CANCEL; only the later delete removes it.
        assertEquals("CANCEL", LocalBackend.store.find("activity", "id", id)!!.get("status").asString)

        detail.findViewById<View>(R.id.ivMore).performClick()
        val delete = dialog(detail, "ActivityCancelDialogFragment").requireView().findViewById<TextView>(R.id.tvCancelActivity)
        assertEquals("删除活动", delete.text.toString())
        delete.performClick()
        // Deleting finishes the detail screen; isFinishing is polled because the delete completes
        // asynchronously.
        until { detail.isFinishing }
        assertEquals("活动已删除", ShadowToast.getTextOfLatestToast())
        assertNull(LocalBackend.store.find("activity", "id", id))
    }

    @Test
    fun aParticipantEvaluatesAnEndedEventOnceEveryScoreIsGiven() {
        // Ran from three hours ago to one hour ago, with u2 signed up and still signed in, so u2
        // views an ended event it joined.
        val id = event("夜跑", -3, -1)
        val detail = openDetail(id, "夜跑")
        val button = detail.findViewById<View>(R.id.clSignButton)
        // Both conditions are awaited together, because the button's state and its label come from
        // the loaded detail.
        until { button.isEnabled && detail.findViewById<TextView>(R.id.tvSignText).text.toString() == "活动已结束" }
        button.performClick()

        val evaluate = dialog(detail, "ActivityEvaluateDialogFragment").requireView()
        val submit = evaluate.findViewById<View>(R.id.tvEvaluateSubmit)
        evaluate.findViewById<RatingBar>(R.id.ratingBarA).rating = 5f
        evaluate.findViewById<RatingBar>(R.id.ratingBarB).rating = 4f
        // Submit stays disabled with two of the three scores given.
        assertFalse(submit.isEnabled)
        evaluate.findViewById<RatingBar>(R.id.ratingBarC).rating = 3f
        // Giving the third score is what enables submit.
        assertTrue(submit.isEnabled)
        submit.performClick()

        until { ShadowToast.getTextOfLatestToast() == "评价成功" }
        val kept = LocalBackend.store.table("activity_signup").single { it.get("userId").asString == "u2" }
        // The three ratings are stored on u2's sign-up row as atmosphere, site and security, in
        // the order of bars A, B and C.
        assertEquals(listOf(5, 4, 3), listOf("atmosphere", "site", "security").map { kept.get(it).asInt })
        // Evaluated: the button no longer offers it.
        until { !button.isEnabled }
    }

    @Test
    fun aParticipantOpensTheShareCardOfAnEventTheyTookPartIn() {
        // Ended event joined by u2, who is left signed in.
        val id = event("周末骑行", -3, -1)
        // A bare FragmentActivity hosts the user's events fragment, which is obtained through
        // DRouter.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = DRouter.build(IActivityPageManager::class.java).getService()
            .getUserActivityFragment("u2", IActivityPageManager.FROM_SOURCE_MINE)
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvClubActivityList)
        until { list.adapter?.itemCount == 1 }
        list.measure(0, 0)
        // Lays the list out so that the first row is bound and its holder exists.
        list.layout(0, 0, 1080, 2000)
        val action = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvActivityAction)
        // For an ended event u2 took part in, the row's action carries the record label.
        assertEquals("活动记录", action.text.toString())
        action.performClick()

        // nextStartedActivity takes the intent the click started without launching it; the record
        // screen is then built from that same intent.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ActivityRecordActivity::class.java.name, started.component?.className)
        assertEquals(id, started.getStringExtra(ActivityRecordActivity.ACTIVITY_ID))
        val record = Robolectric.buildActivity(ActivityRecordActivity::class.java, started).setup().get()
        until { record.findViewById<TextView>(R.id.tvActivityName).text.toString() == "活动:周末骑行" }
        assertEquals("西湖", record.findViewById<TextView>(R.id.tvActivityAddress).text.toString())
        // u2 has taken part once, which gives the count of 1 in the intro.
        assertEquals("我在示例社区第1次参与活动", record.findViewById<TextView>(R.id.tvActivityShareIntro).text.toString())
    }

    /** Signed up to an event that has not begun, a participant sees no action; back on the screen once it runs, sign-in is offered. */
    @Test
    fun signInIsOfferedOnReturningOnceTheEventHasBegun() {
        // Starts in two hours and ends in four, with u2 signed up, so no action is shown yet.
        val id = event("晨练", 2, 4)
        val controller = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup()
        val detail = controller.get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "晨练" }
        val button = detail.findViewById<View>(R.id.btnAction)
        assertEquals(View.GONE, button.visibility)

        // Rewrites the stored start to one hour ago, so the event is running without waiting on
        // the clock.
        LocalBackend.store.find("activity", "id", id)!!.addProperty("startTime", hoursFromNow(-1))
        // pause then resume makes the screen reload on resume; only that reload sees the new start
        // time.
        controller.pause().resume()
        until { detail.findViewById<TextView>(R.id.tvSignText).text.toString() == "立即签到" }
        assertEquals(View.VISIBLE, button.visibility)
    }

    @Test
    fun signingInWhileTheEventRunsOffersTheUpdateInThisBuild() {
        // Began an hour ago and ends in an hour, so the event is running and u2 has joined it.
        val id = event("晨练", -1, 1)
        val detail = openDetail(id, "晨练")
        until { detail.findViewById<TextView>(R.id.tvSignText).text.toString() == "立即签到" }
        detail.findViewById<View>(R.id.clSignButton).performClick()

        // The prompt is a plain Dialog, reached through ShadowDialog and searched by its texts.
        val prompt = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(views(prompt).filterIsInstance<TextView>().any { it.text.toString() == "暂不支持，点击确定前往检查更新" })
        views(prompt).filterIsInstance<TextView>().first { it.text.toString() == "确定" }.performClick()
        // Confirming the prompt starts AboutActivity.
        assertEquals(AboutActivity::class.java.name, shadowOf(detail).nextStartedActivity.component?.className)
        // No sign-up row gained a signInTime, so the click did not sign u2 in.
        assertTrue(LocalBackend.store.table("activity_signup").none { it.has("signInTime") })
    }
}
