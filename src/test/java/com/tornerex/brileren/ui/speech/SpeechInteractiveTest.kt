package com.tornerex.brileren.ui.speech

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.ISpeechPageManager
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.baidu.speech.SpeechInput
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.speech.dialog.WaitingDialogFragment
import com.tornerex.brileren.ui.speech.playlist.LocalPlayListActivity
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.ui.pagemanager.SpeechPageManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.DTLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.device.PixelDevice
import testsupport.AbsentServices
import testsupport.BackendLogin
import testsupport.DeviceServices
import testsupport.Online
import testsupport.Services
import testsupport.TestEnvConfig
import testsupport.laidOut
import testsupport.shownText
import java.time.Duration

/**
 * Voice: the wake word wakes the screen, the sentence said next is recognised (Baidu stand-in), checked by the
 * backend's sensitive words and shown, and sent to the connected device; a user past the backend's daily limit is
 * told so and nothing is recognised. The sentence can be typed over and the text's style chosen; an untouched screen
 * asks whether anyone is there, then closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SpeechInteractiveTest {
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        DTLog.initLog(app) // as AppApplication does
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        Services.only(ISpeechPageManager::class.java, SpeechPageManager())
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        AbsentServices.register(IV2DeviceManager::class.java, IDeviceCommandHandler::class.java)
        LocalBackend.store.clear()
        Online.connect()
        BackendLogin.signIn("u1", "小明")
        DataStoreUtils.putSyncData("need_to_show_speech_guide", false)
        // frames wait for the looper's clock: else each frame of a running animation (the loading spinner while a
        // request is out) moved the clock on, and one wait ran it past the screen's 4 s "show, then clear"
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun closeScreens() {
        // the screens stop listening, so the next test's sentences and device loading events are not heard by them too
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        idleFor(300)
    }

    @Test
    fun showsTheRecognisedSentenceWithSensitiveWordsMasked() {
        LocalBackend.store.insert("sensitive_word", JsonObject().apply { addProperty("word", "坏蛋") })
        val screen = open().get()
        val content = woken(screen)
        SpeechInput.say("你是坏蛋")
        waitFor { content.text.toString() == "你是**" }

        assertEquals("你是**", content.text.toString())
        assertEquals(1, LocalBackend.store.table("speech_rouse").count { it.get("userId").asString == "u1" })
    }

    @Test
    fun aUserPastTheDailyLimitIsToldAndNotHeard() {
        LocalBackend.store.insert("speech_setting", JsonObject().apply { addProperty("dailyLimit", 0) })
        val screen = open().get()
        val limitText = screen.getString(R.string.exceeds_daily_limit)
        waitFor { ShadowToast.getTextOfLatestToast() == limitText }
        ShadowToast.reset()

        SpeechInput.say("小涂小涂")
        waitFor { ShadowToast.getTextOfLatestToast() == limitText }
        SpeechInput.say("你好")
        idleFor(300)

        assertEquals(limitText, ShadowToast.getTextOfLatestToast())
        assertEquals(screen.getString(R.string.xiao_tu), screen.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(0, LocalBackend.store.table("speech_rouse").size)
    }

    @Test
    fun theRecognisedSentenceIsSentToTheConnectedDevice() {
        // the 72x24 device of the screen, connected
        DeviceServices.start()
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
        BackendLogin.signIn("u1", "小明")
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").apply { width = 72; height = 24 }.advertise()
        DeviceServices.connect(device)
        val controller = open()
        try {
            val screen = controller.get()
            woken(screen)
            val shown = device.shownFile
            SpeechInput.say("你好")
            DeviceServices.until { device.shownFile != null && device.shownFile !== shown }
        } finally {
            closeScreens()
            device.powerOff()
        }
    }

    @Test
    fun theWorkAddedAsFrameBoardFramesTheText() {
        DeviceServices.start()
        BackendLogin.signIn("u1", "小明")
        // works kept on the phone: one of the screen's 72x24, one smaller
        val graffiti = AppDatabase.getInstance(ApplicationProvider.getApplicationContext<BaseApplication>()).graffitiDao
        graffiti.insert(GraffitiEntity(name = "星空", width = 72, height = 24))
        graffiti.insert(GraffitiEntity(name = "小图", width = 32, height = 16))
        Services.only(IImageLoader::class.java, ImageLoader())
        val screen = open().get()

        // the frame board dialog: the plain board and the work of the screen's size, then the add tile
        screen.findViewById<View>(R.id.tvFrame).performClick()
        waitFor { boards(screen)?.adapter?.itemCount == 3 }
        laidOut(boards(screen)!!).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // the add tile opens the local works of the screen's size, as the frame's source
        val request = shadowOf(screen).nextStartedActivityForResult
        val works = Robolectric.buildActivity(LocalPlayListActivity::class.java, request.intent).setup().also { screens.add(it) }.get()
        val list = works.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { list.adapter!!.itemCount == 1 }
        laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shownText(works.getString(R.string.add))!!.performClick()
        shadowOf(screen).receiveResult(request.intent, shadowOf(works).resultCode, shadowOf(works).resultIntent)
        waitFor { boards(screen)!!.adapter!!.itemCount == 4 }
        // the added work is the checked board; confirming frames the text with it
        (boards(screen)!!.parent as View).findViewById<View>(R.id.ivCommitFrame).performClick()
        idleFor(300)

        val chosen = graffiti.getAll().single { it.isCheck }
        assertEquals("星空", chosen.name)
        screen.findViewById<View>(R.id.tvFrame).performClick()
        idleFor(300)
        val again = screen.supportFragmentManager.findFragmentByTag("FrameBoardChooseDialogFragment")!!
        assertEquals(chosen.id.toString(), again.requireArguments().getString("SELECT_GRAFFITI_ID"))
    }

    @Test
    fun theSentenceTypedOverTheRecognisedOneIsKept() {
        val screen = open().get()
        val content = woken(screen)
        SpeechInput.say("你好")
        waitFor { content.text.toString() == "你好" }

        // the input dialog starts from the recognised sentence; the typed one replaces it
        screen.findViewById<View>(R.id.tvEditText).performClick()
        idleFor(300)
        val field = dialogView(screen, "TextInputDialogFragment").findViewById<EditText>(R.id.et_result)
        assertEquals("你好", field.text.toString())
        field.setText("你好呀")
        dialogView(screen, "TextInputDialogFragment").findViewById<View>(R.id.tv_commit).performClick()
        idleFor(300)

        screen.findViewById<View>(R.id.tvEditText).performClick()
        idleFor(300)
        assertEquals("你好呀", dialogView(screen, "TextInputDialogFragment").findViewById<EditText>(R.id.et_result).text.toString())
    }

    @Test
    fun theTextStyleChosenIsKeptAndSizesTallerThanTheScreenAreOff() {
        val screen = open().get()
        screen.findViewById<View>(R.id.tvText).performClick()
        idleFor(300)
        val sizes = listOf(R.id.cbTextSize1, R.id.cbTextSize2, R.id.cbTextSize3, R.id.cbTextSize4)
        var style = dialogView(screen, "FontEditDialogFragment")
        // the 24 rows of the screen: 24 is the size, 32 and 64 can't be chosen
        assertEquals(listOf(false, true, false, false), sizes.map { style.findViewById<CheckBox>(it).isChecked })
        assertEquals(listOf(true, true, false, false), sizes.map { style.findViewById<CheckBox>(it).isEnabled })
        style.findViewById<View>(R.id.cbTextSize1).performClick()
        style.findViewById<View>(R.id.cbTextDirection2).performClick()
        (screen.supportFragmentManager.findFragmentByTag("FontEditDialogFragment") as DialogFragment).dismiss()
        idleFor(300)

        screen.findViewById<View>(R.id.tvText).performClick()
        idleFor(300)
        style = dialogView(screen, "FontEditDialogFragment")
        assertEquals(listOf(true, false, false, false), sizes.map { style.findViewById<CheckBox>(it).isChecked })
        assertTrue(style.findViewById<CheckBox>(R.id.cbTextDirection2).isChecked)
    }

    @Test
    fun anUntouchedScreenShowsTheWaitingOverlayAfterAMinuteAndClosesAfterTwo() {
        val screen = open().get()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(screen.supportFragmentManager.findFragmentByTag("WakeDialogFragment") is WaitingDialogFragment)
        assertFalse(screen.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(screen.isFinishing)
    }

    /** The wake word said and answered on [screen]; its text view, which shows what is heard next. */
    private fun woken(screen: SpeechInteractiveABActivity): TextView {
        val content = screen.findViewById<TextView>(R.id.tvContent)
        SpeechInput.say("小涂小涂")
        waitFor { content.text.toString() == screen.getString(R.string.xiao_tu) }
        return content
    }

    private fun dialogView(screen: SpeechInteractiveABActivity, tag: String): View =
        screen.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    private fun boards(screen: SpeechInteractiveABActivity): RecyclerView? =
        screen.supportFragmentManager.findFragmentByTag("FrameBoardChooseDialogFragment")?.view?.findViewById(R.id.rvFrame)

    private fun open(): ActivityController<SpeechInteractiveABActivity> {
        // As DevicePageManager.realStartSpeechInteractiveActivity opens it for a 72x24 device
        val intent = Intent(ApplicationProvider.getApplicationContext(), SpeechInteractiveABActivity::class.java)
            .putExtra(SpeechInteractiveABActivity.DEVICE_BLE_ADDRESS, "AA:BB:CC:DD:EE:01")
            .putExtra(SpeechInteractiveABActivity.DEVICE_WIDTH, 72)
            .putExtra(SpeechInteractiveABActivity.DEVICE_HEIGHT, 24)
            .putExtra(SpeechInteractiveABActivity.DEVICE_S_TYPE, "1")
        val screen = Robolectric.buildActivity(SpeechInteractiveABActivity::class.java, intent).setup()
        screens.add(screen)
        idleFor(300)
        return screen
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idleFor(20)
        }
    }

    // the looper's clock moves no faster than the real one, so the backend's answers come before the screen's timers
    private fun idleFor(millis: Long) {
        val deadline = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }
}
