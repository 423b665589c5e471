/*
 * Runs the ad task enrol flow against a PixelDevice. adDevice advertises an authorised 96x24
 * device, and connect waits until the app counts it as a connected ad display. openTask then seeds
 * an owner, the signed-in user u1, an oss_file holding the picture and an in-progress ad_task, and
 * opens the task's detail through ITaskPageManager. Each test taps the sign button and checks the
 * device, the ad_task_signup table and the detail or its EnrollErrorDialogFragment. Every test
 * calls adDevice and openTask, because tearDown reads device and screen, both lateinit and set
 * only there.
 */
package com.android.ddat.task

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.task.detail.TaskDetailForUserActivity
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.taskexport.ITaskPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import standin.device.PixelDevice
import testsupport.BackendLogin
import testsupport.DeviceServices
import testsupport.DeviceServices.until
import testsupport.Services
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Base64
import javax.imageio.ImageIO
import testsupport.turnedThenHome

/**
 * Enrolling in an ad task from its detail (as the task center's list opens it) with an authorised display device
 * connected: the backend lets the user take the task, the device gets the task's picture, the play is signed up and
 * ends when the device has played it through; a device that refuses the picture shows the enrol error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class EnrollAdTaskTest {

    @Before
    fun setUp() {
        // The device services are started before the managers that use them are bound.
        DeviceServices.start()
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        Services.only(IAdTaskQueueManager::class.java, TaskQueueManager())
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
    }

    /**
     * Set by adDevice; tearDown powers it off, so a test that skips adDevice fails in tearDown.
     */
    private lateinit var device: PixelDevice
    /**
     * Set by openTask and kept so tearDown and turnedThenHome act on the same controller.
     */
    private lateinit var screen: ActivityController<TaskDetailForUserActivity>

    @After
    fun tearDown() {
        // the detail stops listening, so the next test's device loading events don't reach it too
        screen.pause().stop().destroy()
        // Powering off stops the device advertising into the next test.
        device.powerOff()
    }

    /**
     * A 96x24 indexed GIF, encoded once per test instance. The same bytes are stored as the
     * oss_file data and later compared with what the device shows.
     */
    private val picture: ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(96, 24, BufferedImage.TYPE_BYTE_INDEXED), "gif", it)
    }.toByteArray()

    /** A task in progress whose picture the backend keeps, opened as the list opens it, once its detail shows. */
    private fun openTask(): TaskDetailForUserActivity {
        // The task belongs to the owner, a separate account from the signed-in u1 who enrols.
        BackendLogin.account("owner", "老王")
        BackendLogin.signIn("u1", "小明")
        val store = LocalBackend.store
        // The file url is built from the brileren.baseUrl property with /appsvc/ swapped for
        // /files/, so it points at the backend's files. The !! fails if the property is unset.
        val url = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/") + "ad/new-shop.gif"
        store.insert("oss_file", JsonObject().apply {
            addProperty("key", "ad/new-shop.gif"); addProperty("url", url)
            addProperty("size", picture.size); addProperty("data", Base64.getEncoder().encodeToString(picture))
        })
        // The task's wide and high of 96x24 match the device's width and height, the size connect
        // waits for.
        val task = store.insert("ad_task", JsonObject().apply {
            addProperty("adTitle", "新店开业"); addProperty("userId", "owner"); addProperty("nickname", "老王")
            addProperty("adIntegral", 5); addProperty("adNum", 20); addProperty("dispatchNum", 0)
            addProperty("adPic", url); addProperty("adCompressPic", url); addProperty("wide", 96); addProperty("high", 24)
            addProperty("adStartTime", "2030-05-01 09:00:00"); addProperty("adEndTime", "2030-05-02 18:00:00")
            addProperty("adStatus", "IN_PROGRESS"); addProperty("createTime", "2030-05-01 08:00:00")
        })
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The detail is opened by the id the store gave the inserted row.
        DRouter.build(ITaskPageManager::class.java).getService().startTaskDetailForUser(host, task.get("id").asString)
        val detail = Robolectric.buildActivity(TaskDetailForUserActivity::class.java, shadowOf(host).nextStartedActivity).setup().also { screen = it }.get()
        // The sign label appearing means the detail has loaded and can be tapped.
        until { detail.findViewById<TextView>(R.id.tvSignText).text.toString() == "报名" }
        return detail
    }

    private fun adDevice(): PixelDevice =
        PixelDevice("Pixel ad 01", "AA:BB:CC:DD:EE:21").apply { width = 96; height = 24; authorized = 1 }.advertise()
            .also { device = it }

    /** Connects the device until the app counts it as a connected ad display. */
    private fun connect() {
        DeviceServices.connect(device)
        // Connecting alone is not enough; the wait lasts until the device manager reports a 96x24
        // ad device.
        until { DRouter.build(IV2DeviceManager::class.java).getService().hasConnectAdDevice(96, 24) }
    }

    @Test
    fun enrolOnTheConnectedDevicePlaysTheTaskUntilTheDeviceHasPlayedItThrough() {
        adDevice()
        connect()
        val detail = openTask()

        detail.findViewById<View>(R.id.clSignButton).performClick()
        until { detail.findViewById<TextView>(R.id.tvSignText).text.toString() == "已报名，正在播放动画" }
        // The device received exactly the stored picture bytes.
        assertArrayEquals(picture, device.shownFile)
        val play = LocalBackend.store.table("ad_task_signup").single()
        assertEquals("u1", play.get("userId").asString)
        // The signup records which device plays the task, by the device's id.
        assertEquals(device.id, play.get("deviceNumber").asString)
        assertEquals(false, play.get("finished").asBoolean)

        device.playedThrough()
        // The row object is re-read on every poll, so the backend marking it finished after
        // playedThrough shows up here, together with the sign button hiding.
        until { play.get("finished").asBoolean && detail.findViewById<View>(R.id.clSignButton).visibility == View.GONE }
        assertEquals("LED", play.get("finishType").asString)
    }

    @Test
    fun aDeviceWithoutRoomForThePictureShowsTheEnrolError() {
        // A storage of 16 leaves the device no room for the picture, so the device answers the
        // enrol with an error.
        adDevice().storage = 16
        connect()
        val detail = openTask()

        detail.findViewById<View>(R.id.clSignButton).performClick()
        until { (detail.supportFragmentManager.findFragmentByTag("EnrollErrorDialogFragment") as? DialogFragment)?.view != null }
        val error = detail.supportFragmentManager.findFragmentByTag("EnrollErrorDialogFragment") as DialogFragment
        assertEquals("硬件返回错误，暂时无法接单", error.requireView().findViewById<TextView>(R.id.tvLoading).text.toString())
        // A refused picture leaves no signup row, and the button returns to the sign label.
        assertTrue(LocalBackend.store.table("ad_task_signup").isEmpty())
        assertEquals("报名", detail.findViewById<TextView>(R.id.tvSignText).text.toString())
    }

    @Test
    fun theEnrolErrorClosesItselfWhenThePhoneIsTurnedAndTheUserGoesHome() {
        adDevice().storage = 16
        connect()
        openTask().findViewById<View>(R.id.clSignButton).performClick()
        // The lambda reads the fragment through screen.get() each time, so it looks at whichever
        // activity instance the controller holds after turning.
        val error = { screen.get().supportFragmentManager.findFragmentByTag("EnrollErrorDialogFragment") }
        until { (error() as? DialogFragment)?.view != null }
        // 100 ms lets the dialog settle while staying well inside its two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // within its two seconds the phone is turned, then the user goes home
        turnedThenHome(screen)
        assertNull(error())
    }

    @Test
    fun aPictureThatCannotBeFetchedLeavesTheDeviceFreeForTheNextEnrol() {
        adDevice()
        connect()
        val detail = openTask()
        // Removing the file row makes fetching the picture at its url fail, which shows the
        // download error.
        val file = LocalBackend.store.table("oss_file").single()
        LocalBackend.store.table("oss_file").remove(file)

        detail.findViewById<View>(R.id.clSignButton).performClick()
        until { (detail.supportFragmentManager.findFragmentByTag("EnrollErrorDialogFragment") as? DialogFragment)?.view != null }
        val error = detail.supportFragmentManager.findFragmentByTag("EnrollErrorDialogFragment") as DialogFragment
        assertEquals("下载 gif 文件失败", error.requireView().findViewById<TextView>(R.id.tvLoading).text.toString())

        // the picture is back: the next tap enrols on the same device at once
        LocalBackend.store.table("oss_file").add(file)
        // With the file row restored, the same connected device accepts the next tap without
        // reconnecting.
        detail.findViewById<View>(R.id.clSignButton).performClick()
        until { detail.findViewById<TextView>(R.id.tvSignText).text.toString() == "已报名，正在播放动画" }
        assertArrayEquals(picture, device.shownFile)
    }
}
