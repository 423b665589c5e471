/*
 * Drives the settings screen's entries end to end under Robolectric. Each test seeds rows in
 * LocalBackend.store, builds SettingsActivity, clicks an entry and takes the screen it started
 * through PersonalTestEnv.started. It then waits with MainLooper.until for the backend's answer
 * before asserting on views, stored rows or started intents. PersonalTestEnv.setUp runs before
 * each test and tearDown after it, and the seeded rows and assertions take the signed-in user to
 * be u1. The two tests that change persisted settings put push_switch back to true and Language
 * back to zh in a finally block, so the next test starts from those values.
 */
package com.tornerex.brileren.ui.personal.settings

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.android.ddat.activityexport.IActivityPageManager
import com.didi.drouter.api.DRouter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.shownText
import java.util.Base64
import java.io.File
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IInnerUpdateManager
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.brileren.ui.device.info.DeviceInfoActivity
import com.tornerex.brileren.ui.personal.about.AboutActivity
import com.tornerex.brileren.ui.personal.about.update.InnerUpdateManager
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.personal.advice.AdviceActivity
import com.tornerex.brileren.ui.personal.language.LanguageActivity
import com.tornerex.brileren.ui.personal.custom.CustomerServiceActivity
import com.tornerex.brileren.ui.personal.device.DeviceActivity
import com.tornerex.brileren.ui.personal.notification.BlacklistActivity
import com.tornerex.brileren.ui.personal.notification.NotificationActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.util.Locale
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
import testsupport.MainLooper
import testsupport.Services
import testsupport.laidOut

/**
 * Jobs the settings screen (the Mine tab's settings entry) leads to: the blacklist under "my messages" lists the
 * users the account blocked; feedback ("我要建议") is sent with its type and contact and kept by the backend, and
 * is refused on the screen without a type; customer service shows the conversation kept by the backend and
 * sends a new message into it; "about" checks the backend for a newer version and offers it, and the version taken
 * now is downloaded and handed to the installer; turning targeted push off under "my messages" drops the
 * community page's recommended tab; "my devices" lists the
 * devices the account bound and opens one's info; a language chosen restarts the app on the home screen, and the
 * screens opened after it show that language.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SettingsActivityTest {

    /**
     * Runs before every test; the user row PersonalTestEnv.setUp returns is not needed by these
     * tests, so it is dropped.
     */
    @Before
    fun setUp() {
        PersonalTestEnv.setUp()
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    /**
     * setup() takes the activity through create, start and resume, so its entries can be clicked
     * as soon as this returns.
     */
    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Test
    fun listsTheBlacklist() {
        // The expected nickname 路怒哥 exists only in this user row, while the blacklist row holds
        // just the two ids, so the screen has to join the blacklist row to u2's user row to show
        // it.
        LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("id", "u2")
            addProperty("nickname", "路怒哥")
        })
        LocalBackend.store.insert("blacklist", JsonObject().apply {
            addProperty("currentLoginUserId", "u1")
            addProperty("blacklistUserId", "u2")
        })
        val settings = settings()
        settings.findViewById<View>(R.id.tvMessage).performClick()
        val notification = PersonalTestEnv.started(settings, NotificationActivity::class.java)
        notification.findViewById<View>(R.id.tvBlacklist).performClick()
        val blacklist = PersonalTestEnv.started(notification, BlacklistActivity::class.java)
        // The adapter is empty until the backend answers, so the test waits for an item; the
        // single blacklist row must give exactly one nickname.
        MainLooper.until { blacklist.mAdapter.items.isNotEmpty() }
        assertEquals(listOf("路怒哥"), blacklist.mAdapter.items.map { it.blacklistNickname })
    }

    @Test
    fun listsTheBoundDevices() {
        // One binding for u1; high and wide are stored but not asserted, while deviceNumber and
        // equipmentTime are what the info screen has to show.
        LocalBackend.store.insert("equipment_binding", JsonObject().apply {
            addProperty("deviceNumber", "AABBCCDDEE01")
            addProperty("userId", "u1")
            addProperty("deviceName", "Pixel pack 01")
            addProperty("connectionType", "Bluetooth")
            addProperty("high", 16)
            addProperty("wide", 64)
            addProperty("equipmentTime", "2026-12-01 10:00:00")
        })
        val settings = settings()
        settings.findViewById<View>(R.id.tvMyDevice).performClick()
        val devices = PersonalTestEnv.started(settings, DeviceActivity::class.java)
        // Waits until the adapter holds the one seeded binding before touching the list.
        MainLooper.until { devices.mDeviceAdapter.itemCount == 1 }
        val list = devices.findViewById<RecyclerView>(R.id.rvBound)
        // A RecyclerView has no view holders until it is laid out, so without this
        // findViewHolderForAdapterPosition(0) returns null and the !! throws.
        laidOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val info = PersonalTestEnv.started(devices, DeviceInfoActivity::class.java)
        assertEquals("AABBCCDDEE01", info.findViewById<TextView>(R.id.tvSerialNumber).text.toString())
        assertEquals("2026-12-01 10:00:00", info.findViewById<TextView>(R.id.tvBindTime).text.toString())
    }

    /**
     * Shared by the two feedback tests: it opens the feedback screen from settings and fills the
     * content and contact fields, but leaves the type unchosen so that each test decides it.
     */
    private fun advice(): AdviceActivity {
        val settings = settings()
        settings.findViewById<View>(R.id.tvAdvice).performClick()
        val advice = PersonalTestEnv.started(settings, AdviceActivity::class.java)
        advice.findViewById<EditText>(R.id.etAdvice).setText("导航时屏幕太暗")
        advice.findViewById<EditText>(R.id.etContract).setText("13800138000")
        return advice
    }

    @Test
    fun sendsFeedback() {
        val advice = advice()
        // Checking cb2 is what makes the stored type "2" asserted below.
        advice.findViewById<CheckBox>(R.id.cb2).performClick()
        advice.findViewById<View>(R.id.tvCommit).performClick()
        // The screen finishes only after the commit went through, so the feedback table is read
        // after that; single() also fails if more than one row was stored.
        MainLooper.until { advice.isFinishing }
        val feedback = LocalBackend.store.table("feedback").single()
        assertEquals("导航时屏幕太暗", feedback.get("content").asString)
        assertEquals("13800138000", feedback.get("phone").asString)
        assertEquals("2", feedback.get("type").asString)
        assertEquals("u1", feedback.get("currentLoginUserId").asString)
    }

    @Test
    fun refusesFeedbackWithoutAType() {
        val advice = advice()
        advice.findViewById<View>(R.id.tvCommit).performClick()
        // With no type chosen, the commit shows a toast instead of sending. The test waits for any
        // toast, compares its text, and checks that no feedback row was stored.
        MainLooper.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(advice.getString(R.string.please_select_feedback_type), ShadowToast.getTextOfLatestToast())
        assertEquals(0, LocalBackend.store.table("feedback").size)
    }

    /** The texts of the conversation's rows, the user's and the service's, top to bottom. */
    private fun conversation(list: RecyclerView): List<String> {
        // Only laid-out children are read. A row shows either the user's or the service's bubble,
        // so the first of the two TextViews that exists and is shown gives the row's text, and
        // mapNotNull drops a row with neither. For example, rows [greeting, reply] give the
        // greeting first and then the reply.
        laidOut(list)
        return (0 until list.childCount).mapNotNull { i ->
            listOf(R.id.tv_user_content, R.id.tv_custom_content).map { list.getChildAt(i).findViewById<TextView?>(it) }
                .firstOrNull { it != null && it.isShown }?.text?.toString()
        }
    }

    @Test
    fun talksToCustomerService() {
        // The service's greeting, with identityType 2, is stored for u1 so that the conversation
        // opens with one row.
        LocalBackend.store.insert("service_message", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("content", "您好，请问有什么可以帮您？")
            addProperty("pics", "")
            addProperty("identityType", 2)
            addProperty("createTime", "2026-12-01 10:00:00")
            addProperty("nickname", "客服")
            addProperty("avatar", "")
        })
        val settings = settings()
        settings.findViewById<View>(R.id.tvCustomerService).performClick()
        val service = PersonalTestEnv.started(settings, CustomerServiceActivity::class.java)
        val list = service.findViewById<RecyclerView>(R.id.rvMessage)
        // Waits for the stored greeting to appear before sending.
        MainLooper.until { conversation(list).isNotEmpty() }

        val input = service.findViewById<EditText>(R.id.edtContent)
        input.setText("屏幕不亮了")
        // The message is sent through the keyboard's send action on the input; no send button is
        // clicked.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // Two rows means the sent message has been added under the greeting.
        MainLooper.until { conversation(list).size == 2 }

        assertEquals(listOf("您好，请问有什么可以帮您？", "屏幕不亮了"), conversation(list))
        // The last stored row is the one the screen sent. It carries identityType 1, unlike the
        // greeting's 2, and the input is expected to be empty after sending.
        val sent = LocalBackend.store.table("service_message").last()
        assertEquals("屏幕不亮了", sent.get("content").asString)
        assertEquals(1, sent.get("identityType").asInt)
        assertEquals("", input.text.toString())
    }

    /**
     * Collects the text of every TextView under a view, depth first and in child order. EditText
     * and Button are TextViews too, so their texts are included; any other view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The about screen opened from the settings, once it offers the newest of the backend's versions; the offer's texts. */
    private fun aboutOffering(link: String): Pair<AboutActivity, List<String>> {
        // Binds IInnerUpdateManager to an InnerUpdateManager before any screen of the test is
        // built.
        Services.only(IInnerUpdateManager::class.java, InnerUpdateManager())
        // Stores two versions for appType 1, with serials 60 and 90 and the same link. The offer
        // must carry 新增导航投屏, the text of serial 90, the higher one.
        listOf(60 to "旧版本", 90 to "新增导航投屏").forEach { (serial, text) ->
            LocalBackend.store.insert("version", JsonObject().apply {
                addProperty("appType", 1)
                addProperty("serialNum", serial)
                addProperty("funcDesc", text)
                addProperty("linkUrl", link)
            })
        }
        val settings = settings()
        settings.findViewById<View>(R.id.tvAbout).performClick()
        val about = PersonalTestEnv.started(settings, AboutActivity::class.java)
        // Clicking tvUpdate starts the version check that leads to the offer dialog.
        about.findViewById<View>(R.id.tvUpdate).performClick()

        val title = about.getString(R.string.new_version_detected)
        // The offer is the shown dialog whose texts include the new_version_detected string. The
        // test waits for it, then finds it again the same way to return all of its texts.
        MainLooper.until { ShadowDialog.getShownDialogs().any { title in texts(it.window!!.decorView).joinToString() } }
        return about to texts(ShadowDialog.getShownDialogs().first { title in texts(it.window!!.decorView).joinToString() }.window!!.decorView)
    }

    @Test
    fun aboutOffersANewerVersion() {
        val (_, offer) = aboutOffering("https://downloads.example/app.apk")
        assertTrue("新增导航投屏" in offer.joinToString())
    }

    @Test
    fun anUpdateTakenNowIsDownloadedAndHandedToTheInstaller() {
        // Builds the download link from the brileren.baseUrl system property: /appsvc/ becomes
        // /files/ and the package key is appended, so a base ending in /appsvc/ gives one ending
        // in /files/app/update-90.apk. The oss_file row with that key and URL holds the package
        // bytes in Base64, so the downloaded file can be compared with "PK update 90". The !!
        // fails the test if the property is unset.
        val link = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/") + "app/update-90.apk"
        LocalBackend.store.insert("oss_file", JsonObject().apply {
            addProperty("key", "app/update-90.apk"); addProperty("url", link)
            addProperty("data", Base64.getEncoder().encodeToString("PK update 90".toByteArray()))
        })
        // the user has let the app install packages
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        // The versions are stored with the same link the oss_file row answers to.
        val (about, _) = aboutOffering(link)
        // shownText finds the shown view with the upgrade_now text. The test waits for the about
        // screen to finish before it reads the intent that screen started.
        shownText(about.getString(R.string.upgrade_now))!!.performClick()
        MainLooper.until { about.isFinishing }

        val install = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // the app's FileProvider names the package in the app's downloads ("download" in res/xml/file_paths.xml)
        assertEquals("content://com.brileren.social.fileprovider/download/update.apk", install.data.toString())
        // The package is kept as update.apk in the app's external downloads directory, the same
        // name the content URI ends in.
        val kept = File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
        assertEquals("PK update 90", kept.readText())
    }

    @Test
    fun targetedPushSwitchedOffDropsTheCommunitysRecommendedTab() {
        // Unlike the other tests, this one starts AppServices and signs u1 in through BackendLogin
        // before the community page is built.
        AppServices.start()
        BackendLogin.signIn("u1", "车友")
        // Two screen groups of groupType 1, 推荐 with value 1 and 关注 with value 2, give the
        // community page its two tabs.
        listOf("推荐" to 1, "关注" to 2).forEach { (name, value) ->
            LocalBackend.store.insert("screen_group", JsonObject().apply {
                addProperty("groupName", name)
                addProperty("groupType", 1)
                addProperty("groupValue", value)
            })
        }
        // A bare FragmentActivity hosts the community fragment, which comes from the
        // IActivityPageManager service that DRouter resolves. commitNow attaches it at once, so
        // requireView works on the next line.
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val community = DRouter.build(IActivityPageManager::class.java).getService().getActivityFragment()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, community).commitNow()
        val tabs = community.requireView().findViewById<TabLayout>(R.id.tablayout)
        MainLooper.until { tabs.tabCount == 2 }
        // Everything after the tabs appear runs in try, so push_switch is put back even when an
        // assertion fails.
        try {
            val settings = settings()
            settings.findViewById<View>(R.id.tvMessage).performClick()
            val notification = PersonalTestEnv.started(settings, NotificationActivity::class.java)
            // Clicking cbNotification turns targeted push off; the tab count must then drop from 2
            // to 1, and push_switch must be stored as false.
            notification.findViewById<CheckBox>(R.id.cbNotification).performClick()

            MainLooper.until { tabs.tabCount == 1 }
            assertFalse(DataStoreUtils.getSyncData("push_switch", true))
        } finally {
            DataStoreUtils.putSyncData("push_switch", true)
        }
    }

    @Test
    fun aChosenLanguageRestartsTheAppInIt() {
        val settings = settings()
        settings.findViewById<View>(R.id.tvLanguage).performClick()
        val language = PersonalTestEnv.started(settings, LanguageActivity::class.java)
        try {
            // Choosing English only takes effect once ivFinish is clicked to confirm.
            language.findViewById<View>(R.id.tvEnglish).performClick()
            language.findViewById<View>(R.id.ivFinish).performClick()

            assertTrue(language.isFinishing)
            // The language screen finishes and starts HomePageActivity.
            assertEquals(HomePageActivity::class.java.name, shadowOf(language).nextStartedActivity.component!!.className)
            // A fresh LanguageActivity reflects the stored choice: its first locale is Locale.US,
            // the English check is visible and the Chinese one is gone.
            val again = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
            assertEquals(Locale.US, again.resources.configuration.locales[0])
            assertEquals(View.VISIBLE, again.findViewById<View>(R.id.ivEnglish).visibility)
            assertEquals(View.GONE, again.findViewById<View>(R.id.ivChinese).visibility)
        } finally {
            DataStoreUtils.putSyncData("Language", "zh")
        }
    }
}
