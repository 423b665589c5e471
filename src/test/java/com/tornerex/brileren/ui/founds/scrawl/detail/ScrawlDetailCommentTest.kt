/*
 * Opens the scrawl detail list the way the discover feed does, for group 1 of type 2, and drives
 * it through the rows' comment, reward, download and author-menu buttons and the dialogs they
 * open. The test finds each dialog by its fragment tag, waits until its view exists and taps its
 * controls by id. It then checks the effect in the local backend's tables (comment, admire, user
 * points, scrawl_buy, scrawl) or in the app's local works database. Every screen opened is
 * recorded so that it can be torn down after the test. Helpers build rows with server files and
 * open dialogs so each test only states its own steps.
 */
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
import com.blankj.utilcode.util.Utils
import com.brileren.social.R
import com.google.gson.JsonObject
import com.drakeet.multitype.MultiTypeAdapter
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.data.bean.database.TextContentSize
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.ui.founds.scrawl.detail.comments.ScrawlCommentsDialogFragment
import com.tornerex.brileren.ui.founds.scrawl.detail.comments.ScrawlCommentsViewModel
import com.tornerex.brileren.ui.graffiti.release.ReleaseActivity
import com.tornerex.brileren.verify.VersionSwitchManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.JsonUtils
import java.io.File
import java.time.Duration
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendError
import standin.backend.FoundsRoutes
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import testsupport.laidOut
import testsupport.shownText

/**
 * A scrawl of the discover feed opened in its detail list, as the feed opens it, and commented on there: the
 * comment is kept by the server and shows in the scrawl's comments; an empty one is refused. Its author rewarded
 * with points from there: a reward beyond the points asks for a top-up, one of the user's own number is 1 to 10. A charged scrawl is unlocked with points
 * before its download, then kept as a local work, also when the download's choice was open as the phone turned; its author edits it or deletes it from the row's menu. A template
 * scrawl opens as a template with its texts, and the text edited there is kept in the new local work.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ScrawlDetailCommentTest {

    /**
     * Holds every controller that openFromFeed creates, so closeScreens can pause, stop and
     * destroy them all.
     */
    private val screens = ArrayList<ActivityController<ScrawlDetailV2Activity>>()

    @Before
    fun setUp() {
        AppServices.start()
        Services.only(IVersionSwitchManager::class.java, VersionSwitchManager())
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
        Services.only(IDeviceManager::class.java, DeviceManager())
        // UtilCode (FileUtils of the point file's download) starts from its library manifest's provider on a phone
        Utils.init(RuntimeEnvironment.getApplication())
        // The author's account, without points, so any points u2 has later were earned through a
        // reward.
        LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("id", "u2")
            addProperty("nickname", "画家小王")
        })
        // Two scrawls in group 1; row() depends on exactly two rows being shown.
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

    @After
    fun closeScreens() {
        // the detail list listens for the edit counts and scrawls that the other tests' rewards and unlocks post
        screens.forEach { it.pause().stop().destroy() }
    }

    /** The detail list as the feed's startScrawlListActivity opens it for the scrawl tapped in group 1. */
    private fun openFromFeed(scrawlId: String, pageNo: Int = 1): ScrawlDetailV2Activity {
        val intent = Intent(BaseApplication.baseAppContext, ScrawlDetailV2Activity::class.java)
            .putExtra("DEFAULT_SCRAWL_ID", scrawlId)
            .putExtra("SCRAWL_TYPE", "SCRAWL_TYPE_LIST")
            .putExtra("PARAMS_GROUP_VALUE", 1)
            .putExtra("PARAMS_GROUP_TYPE", 2)
            .putExtra("PAGE_NO", pageNo)
        // setup() runs the activity through create, start and resume before the controller is
        // recorded.
        return Robolectric.buildActivity(ScrawlDetailV2Activity::class.java, intent).setup().also { screens.add(it) }.get()
    }

    /** The row of the detail list that shows the scrawl [title] (after a template's icon), once the list holds both scrawls. */
    private fun row(detail: ScrawlDetailV2Activity, title: String): View {
        // Waits for both rows, then lays the list out 8000 pixels tall so that both view holders
        // are bound; single() throws if neither row or both rows end with the title.
        val list = detail.findViewById<RecyclerView>(R.id.rvScrawl)
        until { list.adapter?.itemCount == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 8000)
        return (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.tv_title).text.toString().endsWith(title) }
    }

    private fun send(comments: DialogFragment, text: String) {
        // The comment button opens the keyboard dialog as a child fragment of the comments dialog;
        // idling the main looper lets that fragment transaction run before it is looked up by tag.
        comments.requireView().findViewById<TextView>(R.id.tvComment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val keyboard = comments.childFragmentManager.findFragmentByTag("KeyboardDialogFragment") as DialogFragment
        // The keyboard panel settles its height 200 ms after it opens, before the user has typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val input = keyboard.requireView().findViewById<EditText>(R.id.edtInput)
        input.setText(text)
        // The send action from the keyboard submits the text; there is no separate send button.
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

        // Asking ViewModelProvider for the same class with the same owner returns the instance the
        // dialog already uses, so its error value can be observed.
        val viewModel = ViewModelProvider(comments)[ScrawlCommentsViewModel::class.java]
        // An empty comment must set an error but add no row to the table and none to the list.
        send(comments, "")
        until { viewModel.errorMessage.value != null }
        assertTrue(LocalBackend.store.table("comment").isEmpty())
        assertEquals(0, commentList.adapter!!.itemCount)

        send(comments, "颜色真好看")
        until { commentList.adapter?.itemCount == 1 }
        val kept = LocalBackend.store.table("comment").single()
        assertEquals("颜色真好看", kept.get("content").asString)
        // The comment's dynamicId is the scrawl's id.
        assertEquals(snow, kept.get("dynamicId").asString)
        assertEquals("u1", kept.get("userId").asString)
        // After one comment the title reads the comments string followed by the count in
        // parentheses.
        assertEquals("${detail.getString(R.string.comments)}(1)",
            comments.requireView().findViewById<TextView>(R.id.tvCommentTitle).text.toString())
    }

    @Test
    fun aPreviousPageThatFailedToLoadIsAskedForAgain() {
        BackendLogin.signIn("u1", "看客")
        // 21 scrawls: the last one is alone on page 2 of 20
        repeat(19) { i ->
            LocalBackend.store.insert("scrawl", LocalBackend.store.table("scrawl")[0].deepCopy().apply {
                remove("id")
                addProperty("scrawlTitle", "星空$i")
            })
        }
        val last = LocalBackend.store.table("scrawl").last().get("id").asString
        // Opening on page 2 loads only that page, which holds the last scrawl alone.
        val detail = openFromFeed(last, pageNo = 2)
        val list = detail.findViewById<RecyclerView>(R.id.rvScrawl)
        until { list.adapter?.itemCount == 1 }
        // the list's pull-down, with the feed's group
        val viewModel = ViewModelProvider(detail)[ScrawlDetailV2ViewModel::class.java]
        // The arguments repeat the feed's list type and group (value 1, type 2), with the last
        // scrawl's id as the one the list was opened on.
        fun pullDown() = viewModel.loadPrev("SCRAWL_TYPE_LIST", "", 1, 2, null, null, null, last)

        // page 1 fails once; the next pull asks for it again
        LocalBackend.route("scrawl/page") { throw BackendError(500, "服务器繁忙") }
        // The finally block puts back the normal routes even if the wait times out; without it the
        // second pull, and any later request, would still fail.
        try {
            pullDown()
            until { viewModel.errorMessage.value == "服务器繁忙" }
        } finally {
            FoundsRoutes.register()
        }
        // 20 rows from page 1 plus the one from page 2 make 21, which shows that page 1 was
        // requested again and not marked as loaded.
        pullDown()
        until { list.adapter?.itemCount == 21 }
    }

    @Test
    fun rewardsTheAuthorOfAScrawlButNotBeyondThePoints() {
        // The pay page manager is registered as an absent service that records calls; clearing the
        // records keeps calls from earlier tests from satisfying the check below.
        AbsentServices.register(IPayPageManager::class.java)
        AbsentServices.calls.clear()
        BackendLogin.signIn("u1", "看客").addProperty("integral", 5)
        val sunset = LocalBackend.store.table("scrawl").single { it.get("scrawlTitle").asString == "日落" }.get("id").asString
        val detail = openFromFeed(sunset)
        // Opens the reward dialog from the row, picks the given amount and confirms it.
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
        // u1 goes from 5 to 2 points and u2 from none to 3: the points pass from reader to author.
        assertEquals(2, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
        assertEquals(3, LocalBackend.store.find("user", "id", "u2")!!.get("integral").asInt)

        // 3 more points than the 2 left: refused, the top-up dialog is asked for them
        reward(R.id.rbReward3)
        until { AbsentServices.called("getChargeDialog") != null }
        // The second argument of the top-up call is the amount refused, as a string; no admire row
        // is added and u1 keeps 2 points.
        assertEquals("3", AbsentServices.called("getChargeDialog")!![1])
        assertEquals(1, LocalBackend.store.table("admire").size)
        assertEquals(2, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
    }

    @Test
    fun aRewardOfTheUsersOwnNumberIsOneToTenPoints() {
        BackendLogin.signIn("u1", "看客").addProperty("integral", 20)
        val sunset = LocalBackend.store.table("scrawl").single { it.get("scrawlTitle").asString == "日落" }.get("id").asString
        val detail = openFromFeed(sunset)
        row(detail, "日落").findViewById<TextView>(R.id.tv_reward).performClick()
        // The fourth choice opens a nested input dialog in which the user types their own number
        // of points.
        val reward = dialog(detail, "RewardScrawlDialogFragment")
        reward.findViewById<View>(R.id.rbReward4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val input = (detail.supportFragmentManager.findFragmentByTag("RewardScrawlDialogFragment") as DialogFragment)
            .childFragmentManager.findFragmentByTag("RewardScrawlInputDialogFragment") as DialogFragment
        fun commit(number: String) {
            input.requireView().findViewById<EditText>(R.id.etReward).setText(number)
            input.requireView().findViewById<View>(R.id.tvRewardCommit).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // 11 is above the allowed range, so the hint toast is shown and the input dialog stays
        // open.
        commit("11")
        assertEquals(detail.getString(R.string.reward_tip2), ShadowToast.getTextOfLatestToast())
        assertTrue(input.isAdded)
        // 7 is within range; after it is committed, the outer dialog's confirm sends the reward.
        commit("7")
        reward.findViewById<TextView>(R.id.tvReward).performClick()
        until { ShadowToast.getTextOfLatestToast() == "打赏成功" }
        assertEquals(7, LocalBackend.store.table("admire").single().get("integral").asInt)
        // 20 - 7 = 13.
        assertEquals(13, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
    }

    private fun dialog(detail: ScrawlDetailV2Activity, tag: String): View {
        // Waits until the dialog with this tag exists and has created its view, then returns that
        // view.
        until { (detail.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return (detail.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun unlocksAChargedScrawlThenKeepsItAsALocalWork() {
        // 5 points against a price of 3, so the unlock can be paid.
        BackendLogin.signIn("u1", "看客").addProperty("integral", 5)
        val snow = withFiles("雪山", "snow").apply {
            addProperty("chargeType", "YES")
            addProperty("chargeIntegral", 3)
            addProperty("isEveryoneEdit", 1)
        }.get("id").asString
        val detail = openFromFeed(snow)

        // the download asks for the unlock first
        row(detail, "雪山").findViewById<TextView>(R.id.tv_download).performClick()
        // Two confirmations surround the unlock dialog: one before it opens and one after its
        // unlock button is tapped.
        shownText("解锁")!!.performClick()
        dialog(detail, "UnlockScrawlDialogFragment").findViewById<View>(R.id.tvUnlockNow).performClick()
        shownText("解锁")!!.performClick()
        until { ShadowToast.getTextOfLatestToast() == "解锁成功" }
        // 5 - 3 = 2 after the unlock.
        assertEquals(2, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
        val items = detail.findViewById<RecyclerView>(R.id.rvScrawl).adapter as MultiTypeAdapter
        // The row's item in the adapter must be marked as owned before a second download skips the
        // unlock.
        until { items.items.filterIsInstance<ScrawlResponse>().single { it.scrawlTitle == "雪山" }.isHave == "YES" }

        row(detail, "雪山").findViewById<TextView>(R.id.tv_download).performClick()
        dialog(detail, "DownloadScrawlDialogFragment").findViewById<View>(R.id.tvDownloadLocal).performClick()
        until { ShadowToast.getTextOfLatestToast() == "保存成功" }
        val work = AppDatabase.getInstance().graffitiDao.getAll().first { it.name == "雪山" }
        // withFiles stores each file's own name as its content, so reading the saved picture and
        // point file shows that each was fetched from the right URL.
        assertEquals(listOf("snow.gif", "snow.txt"), listOf(work.picturePath, work.txtPath).map { File(it).readText() })
        // Exactly one purchase row, so the unlock was paid once.
        assertEquals(1, LocalBackend.store.table("scrawl_buy").size)
    }

    @Test
    fun aDownloadChosenAfterThePhoneTurnsKeepsTheScrawl() {
        BackendLogin.signIn("u1", "看客")
        // Not charged, so the download opens the choice directly.
        val snow = withFiles("雪山", "snow").apply { addProperty("isEveryoneEdit", 1) }.get("id").asString
        val detail = openFromFeed(snow)
        row(detail, "雪山").findViewById<TextView>(R.id.tv_download).performClick()
        dialog(detail, "DownloadScrawlDialogFragment")

        // the phone turns with the download's choice open; the rebuilt choice still keeps the scrawl
        val turned = screens.last().recreate().get()
        dialog(turned, "DownloadScrawlDialogFragment").findViewById<View>(R.id.tvDownloadLocal).performClick()
        until { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("snow.txt", File(AppDatabase.getInstance().graffitiDao.getAll().first { it.name == "雪山" }.txtPath).readText())
    }

    /** A text template's point file: one text, "你好", on 16x16. */
    private val template = JsonUtils.toJson(GraffitiTxtEntity(col = 16, row = 16,
        text_datas = listOf(TextData(text = "你好", textContentSize = TextContentSize(16, 16)))))

    /** Keeps the point file (holding [points]), picture and thumbnail of the scrawl [title] as the server's files [name]; its row. */
    private fun withFiles(title: String, name: String, points: String = "$name.txt"): JsonObject {
        // Server files live under the base URL with /appsvc/ replaced by /files/; the !! fails the
        // test if the property is not set.
        val files = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/")
        return LocalBackend.store.table("scrawl").single { it.get("scrawlTitle").asString == title }.apply {
            // Each triple is the scrawl field, the file name and the file's content. The content
            // is stored base64-encoded as an oss_file row, and the field is set to that file's
            // URL.
            listOf(Triple("coordinateUrl", "$name.txt", points), Triple("pics", "$name.gif", "$name.gif"),
                Triple("compressPics", "${name}_s.gif", "${name}_s.gif")).forEach { (field, file, data) ->
                LocalBackend.store.insert("oss_file", JsonObject().apply {
                    addProperty("url", files + file)
                    addProperty("data", Base64.getEncoder().encodeToString(data.toByteArray()))
                })
                addProperty(field, files + file)
            }
        }
    }

    @Test
    fun theAuthorEditsTheirScrawlFromTheMenu() {
        BackendLogin.signIn("u2", "画家小王")
        // The author's scrawl is given the template's point file, which the edit downloads first.
        val detail = openFromFeed(withFiles("日落", "sunset", points = template).get("id").asString)
        row(detail, "日落").findViewById<TextView>(R.id.iv_auditing).performClick()
        dialog(detail, "ScrawlDetailMoreDialogFragment").findViewById<View>(R.id.tvEdit).performClick()
        // the point file comes down first, then the release screen opens on the scrawl
        until { shadowOf(detail).peekNextStartedActivityForResult() != null }
        // The release screen is built from the very intent the detail list started for a result.
        val release = Robolectric.buildActivity(ReleaseActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent).setup().get()
        val title = release.findViewById<EditText>(R.id.et_title)
        assertEquals("日落", title.text.toString())
        title.setText("晚霞")
        release.findViewById<View>(R.id.tv_release).performClick()

        until { release.isFinishing }
        // The scrawl keeps its place and no row is added, so the edit updated the existing scrawl
        // in place.
        assertEquals(listOf("晚霞", "雪山"), LocalBackend.store.table("scrawl").map { it.get("scrawlTitle").asString })
    }

    @Test
    fun theAuthorDeletesTheirScrawlFromTheMenu() {
        BackendLogin.signIn("u2", "画家小王")
        val sunset = LocalBackend.store.table("scrawl").single { it.get("scrawlTitle").asString == "日落" }.get("id").asString
        val detail = openFromFeed(sunset)
        // on the author's own row the status label opens the menu
        row(detail, "日落").findViewById<TextView>(R.id.iv_auditing).performClick()
        // The menu's delete asks for a confirmation before anything is removed.
        dialog(detail, "ScrawlDetailMoreDialogFragment").findViewById<View>(R.id.tvDelete).performClick()
        shownText("删除")!!.performClick()

        val list = detail.findViewById<RecyclerView>(R.id.rvScrawl)
        until { list.adapter?.itemCount == 1 }
        // The row leaves both the list and the store.
        assertEquals(listOf("雪山"), LocalBackend.store.table("scrawl").map { it.get("scrawlTitle").asString })
    }

    @Test
    fun aTemplateScrawlOpensWithItsTextsAndIsKeptWithTheEditedText() {
        BackendLogin.signIn("u1", "看客")
        val sunset = withFiles("日落", "sunset", points = template).apply {
            // Marked as a template, so the download button opens the template preview instead of
            // the download choice.
            addProperty("scrawlType", "template")
            addProperty("isEveryoneEdit", 1)
        }.get("id").asString
        val detail = openFromFeed(sunset)

        // on a template the download button uses it as a template
        row(detail, "日落").findViewById<TextView>(R.id.tv_download).performClick()
        val preview = dialog(detail, "TemplateGraffitiPreviewDialogFragment")
        val texts = preview.findViewById<RecyclerView>(R.id.rv_template_text)
        // The template's one text shows as one row with that text.
        until { texts.adapter?.itemCount == 1 }
        val text = laidOut(texts).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("你好", text.findViewById<TextView>(R.id.et_text).text.toString())

        text.performClick()
        val input = dialog(detail, "TemplateInputDialogFragment")
        input.findViewById<EditText>(R.id.etTemplate).setText("新年好")
        input.findViewById<View>(R.id.tvConfirmTemplate).performClick()
        val fragment = detail.supportFragmentManager.findFragmentByTag("TemplateGraffitiPreviewDialogFragment")!!
        // The preview's view model is read through the preview fragment; saving waits until the
        // edited text has been parsed.
        until { ViewModelProvider(fragment)[TemplateScrawlViewModel::class.java].getGraffitiTxtEntityParseResult().value != null }
        preview.findViewById<View>(R.id.tv_template_save).performClick()
        until { AppDatabase.getInstance().graffitiDao.getAll().any { it.name == "日落" } }
        val work = AppDatabase.getInstance().graffitiDao.getAll().first { it.name == "日落" }
        assertEquals(2, work.isFrame)
        // Parsing the saved point file back shows that the single text now holds the edited text.
        val kept = JsonUtils.fromJson(File(work.txtPath).readText(), GraffitiTxtEntity::class.java) as GraffitiTxtEntity
        assertEquals("新年好", kept.text_datas.single().text)
    }
}
