/*
 * Robolectric tests of event creation against an in-process backend store, run under
 * BaseApplication. setUp starts the app services, registers a DTUploadManager for uploads, signs a
 * user in and seeds one category. Each test then either drives CreateActivityViewModel directly or
 * opens the create screen the way the page manager does. It clicks rows, reaches each dialog
 * fragment by its tag after running the main looper, and checks what the store received or what
 * the screen shows. The form-setting screen is reached both from the create screen's switch and
 * directly, with questions from a past event.
 */
package com.android.ddat.activity

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.create.CreateActivity
import com.android.ddat.activity.create.CreateActivityViewModel
import com.android.ddat.activity.form.ActivityFormSettingActivity
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activity.form.entity.transformStringToFormList
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activityexport.IActivityPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.upload.DTUploadManager
import com.android.ddat.upload.export.IUploadManager
import com.tornerex.brileren.ui.imagepicker.activity.multi.MultiImagePickerActivity
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.ActivityRoutes
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import testsupport.laidOut
import testsupport.shownText
import kotlinx.coroutines.runBlocking
import java.time.LocalDate

/**
 * Publishing an event from the create screen: a past event taken as the template, with a picture of the phone,
 * its times, sign-up end, category, pay way and points chosen on their dialogs, reaches the server; a missing required field is refused and nothing is sent (the
 * screen's view model, as its publish button drives it). The sign-up form of a new event, set on its own screen
 * from the create screen's switch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CreateEventTest {

    /**
     * TemporaryFolder deletes this folder after each test, so a picture placed in it does not
     * carry over to the next test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Runs before every test. The category seeded here is the one filledIn picks by id, and it is
     * the first entry the publish test's category dialog lists.
     */
    @Before
    fun setUp() {
        AppServices.start()
        Services.only(IUploadManager::class.java, DTUploadManager())
        BackendLogin.signIn("u1", "发起人")
        LocalBackend.store.insert("activity_item", JsonObject().apply {
            addProperty("id", "ride")
            addProperty("itemName", "骑行")
        })
    }

    /**
     * A view model with category, place, start and end, and sign-up end already set, so a test
     * clears only the field it checks. Worked numbers: the end is 10,800,000 ms (three hours)
     * after the start, and the sign-up end is 10,000,000 ms before the start.
     */
    private fun filledIn(): CreateActivityViewModel = CreateActivityViewModel().apply {
        onActivityCategoryChanged(ActivityCategoryEntity("ride", "骑行"))
        onLocationChanged(PoiEntity(name = "西湖", lat = 30.25, lng = 120.15, city = "杭州"))
        onChangeActivityStartAndEndDate(1_900_000_000_000, 1_900_010_800_000)
        onChangeActivityEnrollEndDate(1_899_990_000_000)
    }

    @Test
    fun anEventWithoutATimeIsRefused() {
        // Only the time is cleared, so the refusal must be the time's own message.
        val model = filledIn().apply { clearActivityTime() }
        model.createActivity(RuntimeEnvironment.getApplication(), listOf("https://img.example/cover.png"),
            "周末骑行", "环湖一圈", "", listOf(GroupEntity(groupName = "A组", maxUserNum = 10)))

        // publishState carries the refusal text; the empty activity table shows that no request
        // reached the backend.
        assertEquals("请选择活动时间", model.publishState.value!!.message)
        assertTrue(LocalBackend.store.table("activity").isEmpty())
    }

    @Test
    fun theSignUpFormIsSetUpFromTheOperatorsTemplateWithAnAddedQuestion() {
        // A template question set up on the backend. The form screen lists it in row 0 and puts
        // the row that adds a question after it, hence the count of 2 waited for below.
        LocalBackend.store.insert("activity_template", JsonObject().apply {
            addProperty("name", "基础信息")
            addProperty("informationJson", """[{"number":1,"type":"text","title":"姓名","isTemplate":"YES"}]""")
        })
        val create = openCreate()
        // The info switch starts the form screen for a result. Robolectric does not launch it, so
        // the screen is built here from the captured intent.
        create.findViewById<View>(R.id.ivInfoSwitch).performClick()
        val started = shadowOf(create).nextStartedActivityForResult
        val page = Robolectric.buildActivity(ActivityFormSettingActivity::class.java, started.intent).setup().get()
        val forms = page.findViewById<RecyclerView>(R.id.rvFormList)
        // Measures and lays out the list at 1080×1920 before each lookup, because a RecyclerView
        // not yet laid out has no view holders. It runs again each time because clicks change the
        // rows.
        fun row(position: Int): View {
            forms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            forms.layout(0, 0, 1080, 1920)
            return forms.findViewHolderForAdapterPosition(position)!!.itemView
        }
        until { forms.adapter?.itemCount == 2 }

        // A text question after the template's: refused while it has no title.
        row(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (page.supportFragmentManager.findFragmentByTag("ActivityFormTypeChooseDialogFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.tvText).performClick()
        // Submitting while the new question has no title shows a toast that names it by position,
        // counted from 1.
        page.findViewById<View>(R.id.tvSubmitForm).performClick()
        assertEquals("请填写第2个问题", ShadowToast.getTextOfLatestToast())
        // The title is entered through its own input dialog; the second submit is then accepted
        // and finishes the page.
        row(1).findViewById<View>(R.id.tvTextTitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val input = (page.supportFragmentManager.findFragmentByTag("ActivityFormInputDialogFragment") as DialogFragment).requireView()
        input.findViewById<EditText>(R.id.etInputPrice).setText("车型")
        input.findViewById<View>(R.id.tvSureInputPrice).performClick()
        page.findViewById<View>(R.id.tvSubmitForm).performClick()
        until { page.isFinishing }

        // Robolectric does not deliver results, so the form screen's result is handed to the
        // create screen by hand. The kept titles and the now-visible edit tag show that both sides
        // took it.
        val result = shadowOf(page)
        shadowOf(create).receiveResult(started.intent, result.resultCode, result.resultIntent)
        val kept = result.resultIntent.getParcelableArrayListExtra<ServerFormEntity>(ActivityFormSettingActivity.FORM_LIST)!!
        assertEquals(listOf("姓名", "车型"), kept.map { it.title })
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.tvInfoEditTag).visibility)
    }

    @Test
    fun aPastEventsQuestionLongerThanTheFieldTakesOpensCutToIt() {
        // A question taken over from a past event's sign-up form, two characters past the 20 the field takes.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Opens the form screen from a bare host with a one-question list parsed from JSON,
        // without going through the create screen.
        ActivityFormSettingActivity.startActivityFormSettingActivity(host, requestCode = 1, formList =
            transformStringToFormList("""[{"number":1,"type":"text","title":"请问您是否需要我们为您提供往返车站的接送服务"}]"""))
        val page = Robolectric.buildActivity(ActivityFormSettingActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        laidOut(page.findViewById(R.id.rvFormList)).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.tvTextTitle).performClick()

        val input = dialog(page, "ActivityFormInputDialogFragment").findViewById<EditText>(R.id.etInputPrice)
        // The question is 22 characters long; the input holds its first 20, with the last two (服务)
        // dropped.
        assertEquals("请问您是否需要我们为您提供往返车站的接送", input.text.toString())
    }

    @Test
    fun anOptionAddedToAPastEventsQuestionWithoutOptionsIsKept() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ActivityFormSettingActivity.startActivityFormSettingActivity(host, requestCode = 1, formList =
            transformStringToFormList("""[{"number":1,"type":"radio","title":"车型"}]"""))
        val page = Robolectric.buildActivity(ActivityFormSettingActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        // tvAddOption adds an option with no title yet to the only question.
        laidOut(page.findViewById(R.id.rvFormList)).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.tvAddOption).performClick()

        // the added option has no title yet, so the form is refused for it
        page.findViewById<View>(R.id.tvSubmitForm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The toast counts both the question and the option from 1.
        assertEquals("请填写第1个问题的第1个选项", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCategoryListDoesNotStayOpenOnceTheCreateScreenIsRebuilt() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The create screen is started through the router's page-manager service, the same way
        // other modules reach it.
        DRouter.build(IActivityPageManager::class.java).getService().startCreateActivity(host, "")
        val screen = Robolectric.buildActivity(CreateActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        screen.get().findViewById<View>(R.id.tvActivityCategory).performClick()
        // Only checks that the category dialog is showing before the rebuild.
        dialog(screen.get(), "ActivityCategoryChooseDialogFragment")

        // e.g. the phone turned: the rebuilt list would drop the category picked on it
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreate and a looper run, the rebuilt screen holds no fragment under that tag.
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("ActivityCategoryChooseDialogFragment"))
    }

    /** The create screen as the page manager opens it. */
    private fun openCreate(): CreateActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DRouter.build(IActivityPageManager::class.java).getService().startCreateActivity(host, "")
        // nextStartedActivity is the intent the page manager fired from the host; building
        // CreateActivity from it gives the screen the same extras.
        return Robolectric.buildActivity(CreateActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Runs pending main-looper work first, so a dialog just asked to show is attached and has a
     * view. An unknown tag fails on the cast.
     */
    private fun dialog(host: FragmentActivity, tag: String): View {
        shadowOf(Looper.getMainLooper()).idle()
        return (host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** A wheel of a date picker dragged up as far as it goes: its last value (a list at its end: the next page). */
    private fun dragToLast(wheel: View) {
        // One timestamp serves as down time and event time for all three events. A 100,000 px
        // upward drag is far longer than any wheel or list, and x 10 keeps the touch inside the
        // view.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -100_000f, MotionEvent.ACTION_UP to -100_000f)
            .forEach { (action, y) -> wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0)) }
    }

    /** The date [days] from today as the screen writes it, "MM.dd" with the weekday when [weekday]. */
    private fun shownDay(days: Long, weekday: Boolean = true): String = LocalDate.now().plusDays(days).let {
        "%02d.%02d".format(it.monthValue, it.dayOfMonth) + if (weekday) " 星期" + "一二三四五六日"[it.dayOfWeek.value - 1] else ""
    }

    @Test
    fun theTemplatesPastTheFirstPageComeWhenTheListIsPulledUp() {
        // Eleven past events, one more than the first page holds.
        repeat(11) {
            // Each event is stored through the repository inside runBlocking, so all eleven exist
            // before the screen opens.
            runBlocking {
                ActivityRepository().createActivity(CreateActivityRequest(name = "周末骑行$it", coordinateName = "西湖",
                    lat = 30.25, lng = 120.15, startTime = "2026-11-01 09:00:00", endTime = "2026-11-01 11:00:00",
                    signUpEndTime = "2026-10-31 20:00:00", pics = "https://img.example/cover.png", payType = "user", userNum = 10,
                    groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10))))
            }
        }
        val create = openCreate()
        create.findViewById<View>(R.id.tvHistoryTemplate).performClick()
        val panel = dialog(create, "HistoryTemplateChooseDialogFragment")
        val templates = panel.findViewById<RecyclerView>(R.id.rvTemplateHistory)
        // The first page shows ten of the eleven past events.
        until { templates.adapter?.itemCount == 10 }

        // Scrolled to its end and pulled on up.
        templates.scrollToPosition(9)
        // idle lets the scroll finish before the drag starts.
        shadowOf(Looper.getMainLooper()).idle()
        // The drag goes to the refresh layout rather than the list. The eleventh row arriving
        // shows that the next page was requested.
        dragToLast(panel.findViewById(R.id.freshLayout))
        until { templates.adapter?.itemCount == 11 }
    }

    @Test
    fun theTemplateListStopsLoadingWhenItFailsToCome() {
        // The screen opens while the normal routes are in place; only the template request made
        // afterwards meets the failing route.
        val create = openCreate()
        // The connection drops as the past events are asked for.
        LocalBackend.route("club/activity/history/list") { throw IllegalStateException("connection dropped") }
        // finally re-registers the normal activity routes, so later tests do not meet the failing
        // one.
        try {
            create.findViewById<View>(R.id.tvHistoryTemplate).performClick()
            val loading = dialog(create, "HistoryTemplateChooseDialogFragment").findViewById<View>(R.id.emptyView)
            // emptyView going GONE is taken to mean loading has stopped; until keeps polling
            // rather than checking once.
            until { loading.visibility == View.GONE }
        } finally {
            ActivityRoutes.register()
        }
    }

    @Test
    fun aStartMovedToTheLastDayAfterTheEndWasShownGivesAnEndOnThatDay() {
        val create = openCreate()
        create.findViewById<View>(R.id.tvActivityTime).performClick()
        val times = dialog(create, "ActivityDateChooseDialogFragment")
        // The start as offered, then taken again and moved to the last day it offers (its midnight).
        times.findViewById<View>(R.id.tvConfirmChooseDate).performClick()
        times.findViewById<View>(R.id.startHover).performClick()
        // Dragging the start's weekday wheel to its end picks the last day it offers, at midnight.
        dragToLast(times.findViewById<View>(R.id.dateWheelLayoutStart).findViewById<OptionWheelLayout>(R.id.wheelLayoutWeekday).wheelView)
        times.findViewById<View>(R.id.tvConfirmChooseDate).performClick()
        // The end as offered: a minute after the start.
        times.findViewById<View>(R.id.tvConfirmChooseDate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Day 30 from today, 00:00 to 00:01, shows that the end was computed again from the moved
        // start rather than kept from the first pass.
        assertEquals("${shownDay(30)} 00:00~00:01", create.findViewById<TextView>(R.id.tvActivityTime).text.toString())
    }

    @Test
    fun publishesAPastEventAgainWithAPictureAndItsRowsChosenOnTheirDialogs() {
        // The one past event used as the template, in the category seeded by setUp; the second
        // category inserted next is the one picked later.
        runBlocking {
            ActivityRepository().createActivity(CreateActivityRequest(name = "周末骑行", description = "环湖一圈",
                coordinateName = "西湖", lat = 30.25, lng = 120.15, startTime = "2026-11-01 09:00:00",
                endTime = "2026-11-01 11:00:00", signUpEndTime = "2026-10-31 20:00:00", pics = "https://img.example/cover.png",
                payType = "user", userNum = 10, itemId = "ride", groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10))))
        }
        LocalBackend.store.insert("activity_item", JsonObject().apply {
            addProperty("id", "run")
            addProperty("itemName", "跑步")
        })
        // Puts a picture in a temporary DCIM folder for the image picker to list.
        PersonalTestEnv.pictureOnThePhone(tmp.newFolder("DCIM"))
        val create = openCreate()
        create.findViewById<View>(R.id.tvHistoryTemplate).performClick()
        val templates = dialog(create, "HistoryTemplateChooseDialogFragment").findViewById<RecyclerView>(R.id.rvTemplateHistory)
        until { templates.adapter?.itemCount == 1 }
        // Uses the only template, then confirms the prompt that follows with its 确定 button.
        laidOut(templates).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvTemplateHistoryUse).performClick()
        shownText("确定")!!.performClick()

        // A picture of the phone beside the template's, through the add tile's picture-type dialog.
        laidOut(create.findViewById(R.id.rvActivityImage)).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog(create, "ChoosePictureTypeDialogFragment").findViewById<View>(R.id.tv_choose).performClick()
        // The picker is driven inside PersonalTestEnv.answer: its only picture is selected and the
        // right-hand button confirms it.
        PersonalTestEnv.answer(create, MultiImagePickerActivity::class.java) { picker ->
            val grid = picker.findViewById<RecyclerView>(R.id.mRecyclerView)
            until { grid.adapter!!.itemCount == 1 }
            laidOut(grid).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            picker.findViewById<View>(R.id.tv_rightBtn).performClick()
        }
        // From today's last minute (its hour and minute wheels at their ends) to the midnight that starts the last
        // of the 30 days the end can take (its day wheel at its end): start picked, then the end.
        create.findViewById<View>(R.id.tvActivityTime).performClick()
        val times = dialog(create, "ActivityDateChooseDialogFragment")
        times.findViewById<View>(R.id.dateWheelLayoutStart).findViewById<ViewGroup>(R.id.wheelLayoutTime).run {
            dragToLast(getChildAt(0))
            dragToLast(getChildAt(1))
        }
        times.findViewById<View>(R.id.tvConfirmChooseDate).performClick()
        dragToLast(times.findViewById<View>(R.id.dateWheelLayoutEnd).findViewById<OptionWheelLayout>(R.id.wheelLayoutWeekday).wheelView)
        times.findViewById<View>(R.id.tvConfirmChooseDate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Both ends are shown as month.day with the weekday, then the time.
        assertEquals("${shownDay(0)} 23:59~${shownDay(30)} 00:00", create.findViewById<TextView>(R.id.tvActivityTime).text.toString())
        // The sign-up end, at the latest the start, which the dialog offers first.
        val signUpEnd = create.findViewById<View>(R.id.settingLineActivityEnrollEndTime)
        signUpEnd.performClick()
        // The sign-up end dialog is confirmed as offered; the row shows it without a weekday.
        dialog(create, "ActivityEnrollDateChooseDialogFragment").findViewById<View>(R.id.tvConfirmChooseDate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("${shownDay(0, false)} 23:59", signUpEnd.findViewById<TextView>(R.id.tvRightContent).text.toString())
        // Another category, split costs and 5 points, each on its row's dialog.
        create.findViewById<View>(R.id.tvActivityCategory).performClick()
        val categories = dialog(create, "ActivityCategoryChooseDialogFragment").findViewById<RecyclerView>(R.id.rvActivityCategory)
        // Two categories: the one from setUp at position 0 and the one inserted above at position
        // 1, which is the one clicked.
        until { categories.adapter?.itemCount == 2 }
        laidOut(categories).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        create.findViewById<View>(R.id.settingLineActivityPriceType).performClick()
        // The AA choice is what the stored row later shows as payType aa.
        dialog(create, "ActivityPayWayChooseDialogFragment").findViewById<View>(R.id.tvPayWayAA).performClick()
        create.findViewById<View>(R.id.settingLineActivityPrice).performClick()
        dialog(create, "ActivityPriceSettingDialogFragment").run {
            // 5 is entered as the event's points, stored as integral.
            findViewById<EditText>(R.id.etInputPrice).setText("5")
            findViewById<View>(R.id.tvSureInputPrice).performClick()
        }

        create.findViewById<View>(R.id.tvCreateActivity).performClick()
        // Publishing finishes the screen once the request succeeds; until waits for it.
        until { create.isFinishing }
        // The last stored row is the one just published, after the template event.
        val kept = LocalBackend.store.table("activity").last()
        // Name, description and place come from the template; category, pay type and points come
        // from the dialogs.
        assertEquals(listOf("周末骑行", "环湖一圈", "西湖", "跑步", "aa", "5"),
            listOf("name", "description", "coordinateName", "itemName", "payType", "integral").map { kept.get(it).asString })
        // Stored times are LocalDate's yyyy-MM-dd form plus the time, and the sign-up end equals
        // the start.
        assertEquals(listOf("${LocalDate.now()} 23:59", "${LocalDate.now().plusDays(30)} 00:00", "${LocalDate.now()} 23:59"),
            listOf("startTime", "endTime", "signUpEndTime").map { kept.get(it).asString })
        // pics lists the template's cover URL and then the uploaded picture's URL, separated by a
        // comma.
        val (cover, picked) = kept.get("pics").asString.split(",")
        assertEquals("https://img.example/cover.png", cover)
        // The uploaded URL must have a stored file record with a size above 0, which shows the
        // picture's bytes were actually uploaded.
        assertTrue(LocalBackend.store.find("oss_file", "url", picked)!!.get("size").asInt > 0)
    }
}
