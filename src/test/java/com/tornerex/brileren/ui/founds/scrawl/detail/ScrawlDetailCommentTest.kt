package com.tornerex.brileren.ui.founds.scrawl.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.app.export.IVersionSwitchManager
import com.android.ddat.device.DeviceManager
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.payexport.IPayPageManager
import com.brileren.social.R
import com.google.gson.JsonObject
import com.drakeet.multitype.MultiTypeAdapter
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.ui.founds.scrawl.detail.comments.ScrawlCommentsDialogFragment
import com.tornerex.brileren.ui.founds.scrawl.detail.comments.ScrawlCommentsViewModel
import com.tornerex.brileren.verify.VersionSwitchManager
import com.tornerex.common.base.application.BaseApplication
import java.io.File
import java.time.Duration
import java.util.Base64
import org.junit.Assert.assertEquals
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
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services

/**
 * A scrawl of the discover feed opened in its detail list, as the feed opens it, and commented on there: the
 * comment is kept by the server and shows in the scrawl's comments; an empty one is refused. Its author rewarded
 * with points from there: a reward beyond the points asks for a top-up. A charged scrawl is unlocked with points
 * before its download, then kept as a local work; its author deletes it from the row's menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ScrawlDetailCommentTest {

    @Before
    fun setUp() {
        AppServices.start()
        Services.only(IVersionSwitchManager::class.java, VersionSwitchManager())
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
        Services.only(IDeviceManager::class.java, DeviceManager())
        LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("id", "u2")
            addProperty("nickname", "画家小王")
        })
        listOf("日落", "雪山").forEach { title ->
            LocalBackend.store.insert("scrawl", JsonObject().apply {
                addProperty("userId", "u2")
                addProperty("scrawlTitle", title)
                addProperty("groupValue", 1)
                addProperty("high", 16)
                addProperty("wide", 16)
            })
        }
    }

    /** The detail list as the feed's startScrawlListActivity opens it for the scrawl tapped in group 1. */
    private fun openFromFeed(scrawlId: String): ScrawlDetailV2Activity {
        val intent = Intent(BaseApplication.baseAppContext, ScrawlDetailV2Activity::class.java)
            .putExtra("DEFAULT_SCRAWL_ID", scrawlId)
            .putExtra("SCRAWL_TYPE", "SCRAWL_TYPE_LIST")
            .putExtra("PARAMS_GROUP_VALUE", 1)
            .putExtra("PARAMS_GROUP_TYPE", 2)
            .putExtra("PAGE_NO", 1)
        return Robolectric.buildActivity(ScrawlDetailV2Activity::class.java, intent).setup().get()
    }

    /** The row of the detail list that shows the scrawl [title], once the list holds both scrawls. */
    private fun row(detail: ScrawlDetailV2Activity, title: String): View {
        val list = detail.findViewById<RecyclerView>(R.id.rvScrawl)
        until { list.adapter?.itemCount == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 8000)
        return (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.tv_title).text.toString() == title }
    }

    private fun send(comments: DialogFragment, text: String) {
        comments.requireView().findViewById<TextView>(R.id.tvComment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val keyboard = comments.childFragmentManager.findFragmentByTag("KeyboardDialogFragment") as DialogFragment
        // The keyboard panel settles its height 200 ms after it opens, before the user has typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val input = keyboard.requireView().findViewById<EditText>(R.id.edtInput)
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    @Test
    fun commentsOnAScrawlOfTheFeed() {
        BackendLogin.signIn("u1", "看客")
        val snow = LocalBackend.store.table("scrawl").single { it.get("scrawlTitle").asString == "雪山" }.get("id").asString
        val detail = openFromFeed(snow)
        row(detail, "雪山").findViewById<TextView>(R.id.tv_comment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val comments = detail.supportFragmentManager.findFragmentByTag("ScrawlCommentsDialogFragment") as ScrawlCommentsDialogFragment
        val commentList = comments.requireView().findViewById<RecyclerView>(R.id.rvCommentList)

        val viewModel = ViewModelProvider(comments)[ScrawlCommentsViewModel::class.java]
        send(comments, "")
        until { viewModel.errorMessage.value != null }
        assertTrue(LocalBackend.store.table("comment").isEmpty())
        assertEquals(0, commentList.adapter!!.itemCount)

        send(comments, "颜色真好看")
        until { commentList.adapter?.itemCount == 1 }
        val kept = LocalBackend.store.table("comment").single()
        assertEquals("颜色真好看", kept.get("content").asString)
        assertEquals(snow, kept.get("dynamicId").asString)
        assertEquals("u1", kept.get("userId").asString)
        assertEquals("${detail.getString(R.string.comments)}(1)",
            comments.requireView().findViewById<TextView>(R.id.tvCommentTitle).text.toString())
    }

    @Test
    fun rewardsTheAuthorOfAScrawlButNotBeyondThePoints() {
        AbsentServices.register(IPayPageManager::class.java)
        AbsentServices.calls.clear()
        BackendLogin.signIn("u1", "看客").addProperty("integral", 5)
        val sunset = LocalBackend.store.table("scrawl").single { it.get("scrawlTitle").asString == "日落" }.get("id").asString
        val detail = openFromFeed(sunset)
        fun reward(choice: Int) {
            row(detail, "日落").findViewById<TextView>(R.id.tv_reward).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = detail.supportFragmentManager.findFragmentByTag("RewardScrawlDialogFragment") as DialogFragment
            dialog.requireView().findViewById<View>(choice).performClick()
            dialog.requireView().findViewById<TextView>(R.id.tvReward).performClick()
        }

        reward(R.id.rbReward3)
        until { ShadowToast.getTextOfLatestToast() == "打赏成功" }
        val kept = LocalBackend.store.table("admire").single()
        assertEquals(sunset, kept.get("admirerObjectId").asString)
        assertEquals(3, kept.get("integral").asInt)
        assertEquals(2, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
        assertEquals(3, LocalBackend.store.find("user", "id", "u2")!!.get("integral").asInt)

        // 3 more points than the 2 left: refused, the top-up dialog is asked for them
        reward(R.id.rbReward3)
        until { AbsentServices.called("getChargeDialog") != null }
        assertEquals("3", AbsentServices.called("getChargeDialog")!![1])
        assertEquals(1, LocalBackend.store.table("admire").size)
        assertEquals(2, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
    }

    /** The confirmation's button [text] (its message may hold the same words). */
    private fun tapInDialog(text: String) {
        fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        views(ShadowDialog.getLatestDialog().window!!.decorView)
            .single { it is TextView && it.text.toString() == text && it.hasOnClickListeners() }.performClick()
    }

    private fun dialog(detail: ScrawlDetailV2Activity, tag: String): View {
        until { (detail.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return (detail.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun unlocksAChargedScrawlThenKeepsItAsALocalWork() {
        BackendLogin.signIn("u1", "看客").addProperty("integral", 5)
        val files = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/")
        val snow = LocalBackend.store.table("scrawl").single { it.get("scrawlTitle").asString == "雪山" }.apply {
            addProperty("chargeType", "YES")
            addProperty("chargeIntegral", 3)
            addProperty("isEveryoneEdit", 1)
            listOf("coordinateUrl" to "snow.txt", "pics" to "snow.gif", "compressPics" to "snow_s.gif").forEach { (field, name) ->
                LocalBackend.store.insert("oss_file", JsonObject().apply {
                    addProperty("url", files + name)
                    addProperty("data", Base64.getEncoder().encodeToString(name.toByteArray()))
                })
                addProperty(field, files + name)
            }
        }.get("id").asString
        val detail = openFromFeed(snow)

        // the download asks for the unlock first
        row(detail, "雪山").findViewById<TextView>(R.id.tv_download).performClick()
        tapInDialog("解锁")
        dialog(detail, "UnlockScrawlDialogFragment").findViewById<View>(R.id.tvUnlockNow).performClick()
        tapInDialog("解锁")
        until { ShadowToast.getTextOfLatestToast() == "解锁成功" }
        assertEquals(2, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
        val items = detail.findViewById<RecyclerView>(R.id.rvScrawl).adapter as MultiTypeAdapter
        until { items.items.filterIsInstance<ScrawlResponse>().single { it.scrawlTitle == "雪山" }.isHave == "YES" }

        row(detail, "雪山").findViewById<TextView>(R.id.tv_download).performClick()
        dialog(detail, "DownloadScrawlDialogFragment").findViewById<View>(R.id.tvDownloadLocal).performClick()
        until { ShadowToast.getTextOfLatestToast() == "保存成功" }
        val work = AppDatabase.getInstance().graffitiDao.getAll().first { it.name == "雪山" }
        assertEquals(listOf("snow.gif", "snow.txt"), listOf(work.picturePath, work.txtPath).map { File(it).readText() })
        assertEquals(1, LocalBackend.store.table("scrawl_buy").size)
    }

    @Test
    fun theAuthorDeletesTheirScrawlFromTheMenu() {
        BackendLogin.signIn("u2", "画家小王")
        val sunset = LocalBackend.store.table("scrawl").single { it.get("scrawlTitle").asString == "日落" }.get("id").asString
        val detail = openFromFeed(sunset)
        // on the author's own row the status label opens the menu
        row(detail, "日落").findViewById<TextView>(R.id.iv_auditing).performClick()
        dialog(detail, "ScrawlDetailMoreDialogFragment").findViewById<View>(R.id.tvDelete).performClick()
        tapInDialog("删除")

        val list = detail.findViewById<RecyclerView>(R.id.rvScrawl)
        until { list.adapter?.itemCount == 1 }
        assertEquals(listOf("雪山"), LocalBackend.store.table("scrawl").map { it.get("scrawlTitle").asString })
    }
}
