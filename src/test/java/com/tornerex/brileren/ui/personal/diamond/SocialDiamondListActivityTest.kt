/*
 * Drives the points balance screen and its detail screen against LocalBackend. setUp seeds three
 * "integral" records for u1 over two months. balance() opens the list through the personal page
 * manager, and each test waits on the MultiTypeAdapter's items: a month header (DiamondMonth)
 * followed by that month's records (ScoreDetailEntity), newest first. Tests that click rows lay
 * the RecyclerView out first so view holders exist, and a month is chosen either by dragging the
 * wheel in the header's dialog or by calling onMonthChoose. The failure test swaps one backend
 * route and puts the normal routes back afterwards.
 */
package com.tornerex.brileren.ui.personal.diamond

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tornerex.brileren.data.bean.response.DiamondMonth
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.brileren.ui.personal.entity.FormatScoreDetailItemEntity
import com.tornerex.brileren.ui.personal.entity.ScoreDetailEntity
import com.tornerex.brileren.ui.personal.score.DiamondScoreDetailActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.backend.PersonalRoutes
import testsupport.MainLooper
import testsupport.laidOut
import java.time.Duration

/**
 * Points (diamonds) of the social app: the balance page (opened by the personal page manager) shows the newest
 * month with points under its header, newest first; a record opens its detail; another month is chosen on the
 * month wheels that its header opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SocialDiamondListActivityTest {

    @Before
    fun setUp() {
        PersonalTestEnv.setUp()
        listOf(
            Triple("2026-11-20 09:00:00", 50, "签到"),
            Triple("2026-12-02 09:00:00", 20, "发布动态"),
            Triple("2026-12-05 09:00:00", -30, "兑换商品"),
        ).forEachIndexed { i, (time, points, title) ->
            LocalBackend.store.insert("integral", JsonObject().apply {
                addProperty("userId", "u1")
                addProperty("createTime", time)
                // Amounts are stored unsigned and flowType carries the direction, 1 for a gain and
                // 2 for a spend, so the -30 entry is kept as 30 with flowType 2.
                addProperty("integral", Math.abs(points))
                addProperty("flowType", if (points > 0) 1 else 2)
                addProperty("produceTitle", title)
                // The running balance after each record: 50, then 50 + 20 = 70, then 70 - 30 = 40.
                addProperty("surplusIntegral", listOf(50, 70, 40)[i])
            })
        }
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    private fun balance() = PersonalTestEnv.opened(SocialDiamondListActivity::class.java) {
        DRouter.build(IPersonalPageManager::class.java).getService().startBalanceActivity(it, "u1")
    }

    @Test
    fun showsTheNewestMonthsPoints() {
        val screen = balance()
        val items = (screen.findViewById<RecyclerView>(R.id.rvDiamondList).adapter as MultiTypeAdapter).items
        MainLooper.until { items.isNotEmpty() }
        assertEquals("2026-12", (items[0] as DiamondMonth).month)
        // drop(1) skips the month header; "兑换商品" comes before "发布动态" because the later record is
        // listed first.
        assertEquals(listOf("兑换商品", "发布动态"), items.drop(1).map { (it as ScoreDetailEntity).produceTitle })
    }

    @Test
    fun aRecordOpensItsDetail() {
        val screen = balance()
        val rv = screen.findViewById<RecyclerView>(R.id.rvDiamondList)
        MainLooper.until { (rv.adapter as MultiTypeAdapter).items.isNotEmpty() }
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the list is
        // laid out before the click.
        laidOut(rv)
        // the month header, then "兑换商品"
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = PersonalTestEnv.started(screen, DiamondScoreDetailActivity::class.java)
        val title = detail.findViewById<TextView>(R.id.tvBillTitle)
        MainLooper.until { title.text.toString() == "兑换商品" }
        // The spend was stored as 30 with flowType 2; the detail shows it signed, as -30.
        assertEquals("-30", detail.findViewById<TextView>(R.id.tvBillCount).text.toString())
    }

    @Test
    fun anotherMonthIsChosenOnTheWheels() {
        val screen = balance()
        val rv = screen.findViewById<RecyclerView>(R.id.rvDiamondList)
        val items = (rv.adapter as MultiTypeAdapter).items
        MainLooper.until { items.isNotEmpty() }
        laidOut(rv)
        // Position 0 is the month header, and clicking it opens the month dialog.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MainLooper.until { screen.supportFragmentManager.findFragmentByTag("DiamondMonthChooseDialogFragment")?.view != null }
        val panel = screen.supportFragmentManager.findFragmentByTag("DiamondMonthChooseDialogFragment")!!.requireView()
        // the month wheel (at the newest month) dragged down as far as it goes: the first month, 2026-11
        val month = panel.findViewById<ViewGroup>(R.id.wheelMonth).getChildAt(0)
        val t = SystemClock.uptimeMillis()
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 0f, 0))
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10f, 100_000f, 0))
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 100_000f, 0))
        panel.findViewById<TextView>(R.id.tvConfirmChooseDate).performClick()

        // The wheel flung to its start lands on the earlier month, whose only record is "签到".
        MainLooper.until { (items.firstOrNull() as? DiamondMonth)?.month == "2026-11" }
        assertEquals(listOf("签到"), items.drop(1).map { (it as ScoreDetailEntity).produceTitle })
    }

    @Test
    fun theMonthWheelsDoNotStayOpenOnceTheScreenIsRebuilt() {
        // Built straight from an intent with the account id extra instead of through the page
        // manager, so the ActivityController is kept for recreate().
        val screen = Robolectric.buildActivity(SocialDiamondListActivity::class.java,
            Intent().putExtra("IM_ACCOUNT_ID", "u1")).setup()
        val rv = screen.get().findViewById<RecyclerView>(R.id.rvDiamondList)
        MainLooper.until { (rv.adapter as MultiTypeAdapter).items.isNotEmpty() }
        laidOut(rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MainLooper.until { screen.get().supportFragmentManager.findFragmentByTag("DiamondMonthChooseDialogFragment")?.view != null }

        // e.g. the phone turned: the rebuilt wheels would have no one to tell the chosen month
        screen.recreate()
        // Runs whatever the rebuild posted before checking that the dialog did not come back.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("DiamondMonthChooseDialogFragment"))
    }

    @Test
    fun pullingDownOnAChosenMonthBringsTheNewerMonth() {
        // Twenty-one more records in the older month, inserted before the screen opens, bring it
        // to 22, more than the 20 a page shows.
        repeat(21) { i ->
            LocalBackend.store.insert("integral", JsonObject().apply {
                addProperty("userId", "u1")
                // The minute runs from 00 to 20; %02d keeps the times the same width, so text
                // order matches time order.
                addProperty("createTime", "2026-11-21 09:%02d:00".format(i))
                addProperty("integral", 1)
                addProperty("flowType", 1)
                addProperty("produceTitle", "签到$i")
            })
        }
        val screen = balance()
        val items = (screen.findViewById<RecyclerView>(R.id.rvDiamondList).adapter as MultiTypeAdapter).items
        MainLooper.until { items.isNotEmpty() }
        // Chooses the month through the screen's callback directly, skipping the wheels.
        screen.onMonthChoose("2026-11")
        MainLooper.until { (items.first() as DiamondMonth).month == "2026-11" }
        // the newest 20 of 2026-11's 22 records are shown; above them lies 2026-12, not more of 2026-11
        screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Advances the main looper's clock by a second so that work autoRefresh posts with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        MainLooper.until { items.size > 21 }
        assertEquals(listOf("2026-12", "兑换商品", "发布动态", "2026-11", "签到20"),
            items.take(5).map { (it as? DiamondMonth)?.month ?: (it as ScoreDetailEntity).produceTitle })
        // 24 is the newer month's header and its 2 records, plus the chosen month's header and its
        // newest 20 of 22 records.
        assertEquals(24, items.size)
    }

    @Test
    fun aRechargeShowsItsAmountInYuanToTheFen() {
        val row = LocalBackend.store.insert("integral", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("createTime", "2026-12-06 09:00:00")
            addProperty("integral", 199)
            addProperty("flowType", 1)
            addProperty("secondProduceType", 1021)
            addProperty("payAmount", 1999)
        })
        val detail = Robolectric.buildActivity(DiamondScoreDetailActivity::class.java, Intent()
            .putExtra(DiamondScoreDetailActivity.SCORE_DETAIL_ID, row.get("id").asString)).setup().get()
        val rows = (detail.findViewById<RecyclerView>(R.id.rvLeftTitle).adapter as MultiTypeAdapter).items
        MainLooper.until { rows.isNotEmpty() }
        // payAmount 1999 appears as 19.99元: the amount is taken as fen and shown in yuan with two
        // decimals.
        assertEquals("19.99元", (rows[0] as FormatScoreDetailItemEntity).content)
    }

    @Test
    fun aRecordsDetailSaysWhenItFailsToLoad() {
        // the backend drops the connection of the detail's request
        LocalBackend.route("integral/flow/details") { throw IllegalStateException("connection dropped") }
        // The request fails, and the test passes once any toast appears.
        try {
            Robolectric.buildActivity(DiamondScoreDetailActivity::class.java, Intent()
                .putExtra(DiamondScoreDetailActivity.SCORE_DETAIL_ID, LocalBackend.store.table("integral")[0].get("id").asString)).setup()
            MainLooper.until { ShadowToast.getTextOfLatestToast() != null }
        } finally {
            // Restores the normal routes even if the wait fails, so the throwing detail route does
            // not reach later tests sharing the backend.
            PersonalRoutes.register()
        }
    }
}
