/*
 * Drives a connected device from its detail screen under Robolectric, one scenario per test. Each
 * test builds a PixelDevice and may first add rows to LocalBackend.store. It then calls open,
 * which signs in, connects the device through DeviceServices, builds BleDeviceDetailActivity from
 * the intent V2DevicePageManager produced, and waits for the brightness bar to enable. Tests then
 * click views and poll with until for the device's fields, the screen's views or the backend
 * tables to change. tearDown takes down the controllers held in screens before powering off every
 * switched-on device.
 */
package com.android.ddat.device.ui.detail

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.R
import com.android.ddat.device.V2DevicePageManager
import com.android.ddat.device.export.IProxyDevicePageManager
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.ui.auth.TakePhotoForAuthActivity
import com.android.ddat.device.ui.view.WheelView
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.download.DownloadManager
import com.tornerex.brileren.ui.device.ProxyDevicePageManager
import com.tornerex.brileren.ui.device.detail.VisualizerActivity
import com.tornerex.brileren.ui.pagemanager.DevicePageManager
import com.tornerex.brileren.ui.personal.connect.changepwd.DeviceChangpwdActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.LocalBackend
import standin.backend.UploadRoutes
import standin.device.PixelDevice
import testsupport.BackendLogin
import testsupport.DeviceServices
import testsupport.DeviceServices.until
import testsupport.Services
import testsupport.laidOut
import java.util.Base64

/**
 * Control a connected device from its detail screen, opened as the device list opens it
 * (V2DevicePageManager.startDeviceDetailActivity): the brightness bar sets the device's brightness; a lamp's
 * colour switch inverts its navigation picture (D3); the screen goes dark and lights again; the play mode turns
 * to the next loop; the next and last file play and the play times are set; the play list plays and deletes a
 * slot; a lamp's speed mode; the music visualizer; the device's password changed; a shop device takes its ad, also
 * when it lost it; a device the factory made is bound; a bound ad device not authorised yet is offered the
 * authorisation by photo; a newer firmware is put on the device as it connects.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceControlTest {
    /**
     * Controllers of screens built during a test, filled by open and the authorisation test;
     * tearDown destroys them, and anotherDeviceOpenedOnTheOpenScreenIsShown delivers a new intent
     * to the last one.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // DeviceServices.start runs before the bindings below, so each Services.only call binds
        // its interface to the given implementation after the device services are up.
        DeviceServices.start()
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        Services.only(IDevicePageManager::class.java, DevicePageManager())
        Services.only(IProxyDevicePageManager::class.java, ProxyDevicePageManager())
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
        Services.only(IDownloadManager::class.java, DownloadManager())
    }

    @After
    fun tearDown() {
        // the screens stop listening, so the next test's device loading events don't reach them too
        screens.forEach { it.pause().stop().destroy() }
        // Powers off each device still switched on, including the second device connected in
        // anotherDeviceOpenedOnTheOpenScreenIsShown.
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    /** The signed-in user's [device], connected, on its detail screen. */
    private fun open(device: PixelDevice): BleDeviceDetailActivity {
        // User u1 is signed in before the device connects; the bound helper writes
        // equipment_binding rows for u1, so the binding tests depend on this same user.
        BackendLogin.signIn("u1", "小明")
        DeviceServices.connect(device.advertise())

        val app = RuntimeEnvironment.getApplication()
        // The entity is read by device.id only after the connection above, and is passed unchanged
        // to the page manager.
        val entity = DRouter.build(IDeviceDBManager::class.java).getService().getById(device.id)
        V2DevicePageManager().startDeviceDetailActivity(app, entity, 0)
        // Under Robolectric, startDeviceDetailActivity only records the intent on the application;
        // nextStartedActivity takes it back, so the screen is built with the extras the device
        // list would pass.
        val intent = shadowOf(app).nextStartedActivity
        // The controller is added to screens before the wait, so tearDown still reaches it if the
        // wait fails.
        return Robolectric.buildActivity(BleDeviceDetailActivity::class.java, intent).setup().also { screens.add(it) }.get().also { activity ->
            // the controls are enabled once the screen holds the device connected and lit
            until { activity.findViewById<SeekBar>(R.id.sbBrightness).isEnabled }
        }
    }

    @Test
    fun brightness() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val activity = open(device)

        val bar = activity.findViewById<SeekBar>(R.id.sbBrightness)
        // The bar is first allowed to show the brightness loaded from the device, so that loaded
        // value is in place before the test changes it.
        until { bar.progress == device.brightness }
        bar.progress = 3
        // Setting progress in code does not run onStopTrackingTouch, so the test calls it through
        // the shadow's listener; the device's brightness then becoming 3 shows the value is sent
        // from there.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        until { device.brightness == 3 }
        // After the device has taken 3, the bar still reads 3.
        assertEquals(3, bar.progress)
    }

    @Test
    fun aLampsColourSwitchInvertsItsNavigationPicture() {
        // S 1: a lamp
        val device = PixelDevice("Pixel lamp 01", "AA:BB:CC:DD:EE:02").apply { security = 1 }
        val activity = open(device)

        val switch = activity.findViewById<CompoundButton>(R.id.switchColorInvert)
        // The switch is clicked only after it turns visible; the first click takes device.iv from
        // 0 to 1 and the second brings it back to 0.
        until { switch.visibility == View.VISIBLE }
        switch.performClick()
        until { device.iv == 1 }
        switch.performClick()
        until { device.iv == 0 }
    }

    @Test
    fun theScreenGoesDarkAndLightsAgain() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val activity = open(device)

        val light = activity.findViewById<View>(R.id.ivLightUp)
        // One click on ivLightUp sets device.screen to 1 and the status to lighting_up; a second
        // click sets screen to 0 and the status to resting_screen.
        light.performClick()
        until { device.screen == 1 }
        val status = activity.findViewById<TextView>(R.id.tvSwitch)
        until { status.text == activity.getString(R.string.lighting_up) }
        light.performClick()
        until { device.screen == 0 }
        until { status.text == activity.getString(R.string.resting_screen) }
    }

    @Test
    fun playModeTurnsToTheNextLoop() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val activity = open(device)

        activity.findViewById<View>(R.id.ivPlayMode).performClick()
        // One click leaves device.loop at 2, and the label then reads the single_loop string.
        until { device.loop == 2 }
        assertEquals(activity.getString(R.string.single_loop), activity.findViewById<TextView>(R.id.tvPlayMode).text.toString())
    }

    @Test
    fun nextAndLastFileAndPlayTimes() {
        // Two files in slots 1 and 2, with slot 1 playing, so both next and last have somewhere to
        // go.
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").apply {
            playList[1] = "GIF1".toByteArray()
            playList[2] = "GIF2".toByteArray()
            playing = 1
        }
        val activity = open(device)

        // the times wheel opens at the device's times; seven are chosen, and the label keeps them through the
        // status answers that follow next and last
        activity.findViewById<View>(R.id.tvPlayTimesTitle).performClick()
        val wheel = activity.findViewById<WheelView>(R.id.wvTimes)
        // The wheel opens on "5", the device's play times; setSeletion(6) picks its seventh entry,
        // and the device then receives 7.
        assertEquals("5", wheel.seletedItem)
        wheel.setSeletion(6)
        activity.findViewById<View>(R.id.tvWvCommit).performClick()
        until { device.playTimes == 7 }

        // Next moves playing from 1 to 2 and last moves it back to 1; the final wait checks that
        // the label still reads 7 after the status answers those steps bring.
        activity.findViewById<View>(R.id.ivNext).performClick()
        until { device.playing == 2 }
        activity.findViewById<View>(R.id.ivLast).performClick()
        until { device.playing == 1 }
        until { activity.findViewById<TextView>(R.id.tvPlayTimes).text.toString() == "7" }
    }

    @Test
    fun thePlayListPlaysAndDeletesASlot() {
        // the device holds files in slots 1 and 2, which the backend keeps for it
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").apply {
            playList[1] = "GIF1".toByteArray()
            playList[2] = "GIF2".toByteArray()
        }
        // One device_file row per slot; each url is fileUrl() followed by "device/", the device id
        // and the slot number, so slot 2 ends in "/2".
        listOf(1, 2).forEach { num ->
            LocalBackend.store.insert("device_file", JsonObject().apply {
                addProperty("deviceId", device.id)
                addProperty("num", num)
                addProperty("url", UploadRoutes.fileUrl() + "device/${device.id}/$num")
            })
        }
        val activity = open(device)

        activity.findViewById<View>(R.id.ivList).performClick()
        // The dialog is shown after the click has been handled, so the test waits for its tag
        // before casting it.
        until { activity.supportFragmentManager.findFragmentByTag("DevicePlaylistDialogFragment") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("DevicePlaylistDialogFragment") as DialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvPlaylist)
        // Row position 1 is clicked only after its iv_add view turns GONE; position 1 holds the
        // second slot, which is why the device then plays 2.
        until { row(list, 1)?.findViewById<View>(R.id.iv_add)?.visibility == View.GONE }
        row(list, 1)!!.performClick()
        until { device.playing == 2 }

        // the second slot deleted from the device
        dialog.requireView().findViewById<View>(R.id.ivPlaylistDelete).performClick()
        val deletable = dialog.requireView().findViewById<RecyclerView>(R.id.rvPlaylistDelete)
        // The delete list is filled after delete mode opens; it is ready once it holds both slots.
        until { (deletable.adapter?.itemCount ?: 0) == 2 }
        row(deletable, 1)!!.performClick()
        dialog.requireView().findViewById<View>(R.id.tvDeleteAnim).performClick()
        // clickText searches the confirmation dialog's view tree for the delete string and clicks
        // the first match.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.delete))
        // Picking position 1 and confirming removes slot 2, leaving only slot 1 on the device.
        until { device.playList.keys == setOf(1) }
    }

    @Test
    fun aSlotPickedForDeletingIsLetGoWhenDeletingIsLeft() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").apply {
            playList[1] = "GIF1".toByteArray()
            playList[2] = "GIF2".toByteArray()
        }
        listOf(1, 2).forEach { num ->
            LocalBackend.store.insert("device_file", JsonObject().apply {
                addProperty("deviceId", device.id)
                addProperty("num", num)
                addProperty("url", UploadRoutes.fileUrl() + "device/${device.id}/$num")
            })
        }
        val activity = open(device)
        activity.findViewById<View>(R.id.ivList).performClick()
        until { activity.supportFragmentManager.findFragmentByTag("DevicePlaylistDialogFragment") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("DevicePlaylistDialogFragment") as DialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvPlaylist)
        until { row(list, 1)?.findViewById<View>(R.id.iv_add)?.visibility == View.GONE }

        // the second slot picked for deleting, then deleting left with "finish"
        dialog.requireView().findViewById<View>(R.id.ivPlaylistDelete).performClick()
        val deletable = dialog.requireView().findViewById<RecyclerView>(R.id.rvPlaylistDelete)
        until { (deletable.adapter?.itemCount ?: 0) == 2 }
        row(deletable, 1)!!.performClick()
        // tvFinish leaves delete mode while position 1 is still picked.
        dialog.requireView().findViewById<View>(R.id.tvFinish).performClick()

        // deleting again starts with nothing picked, so nothing can be deleted unasked
        dialog.requireView().findViewById<View>(R.id.ivPlaylistDelete).performClick()
        until { (deletable.adapter?.itemCount ?: 0) == 2 }
        // After delete mode is entered again, a disabled tvDeleteAnim shows that the earlier pick
        // of position 1 was not kept.
        assertFalse(dialog.requireView().findViewById<View>(R.id.tvDeleteAnim).isEnabled)
    }

    @Test
    fun aLampsSpeedModeIsShownOnTheLamp() {
        // Both location permissions are granted before open, so the screen already holds them when
        // the speed control is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val device = PixelDevice("Pixel lamp 01", "AA:BB:CC:DD:EE:02").apply { security = 1 }
        val activity = open(device)

        val speed = activity.findViewById<View>(R.id.ivCarSpeed)
        until { speed.visibility == View.VISIBLE }
        // The first click sets device.naviMode to 1 and the second sets it to -1.
        speed.performClick()
        until { device.naviMode == 1 }
        speed.performClick()
        until { device.naviMode == -1 }
    }

    @Test
    fun theMusicVisualizerPlaysOnTheDevice() {
        // The audio permission is granted before the visualizer screen is built from the detail
        // screen's intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val detail = open(device)

        detail.findViewById<View>(R.id.ivMusicGrove).performClick()
        // The detail screen only records the intent; the test builds VisualizerActivity from it
        // itself.
        val intent = shadowOf(detail).nextStartedActivity
        val visualizer = Robolectric.buildActivity(VisualizerActivity::class.java, intent).setup().get()
        val button = visualizer.findViewById<TextView>(com.brileren.social.R.id.h)
        button.performClick()
        // The first click must give the device both a nonzero visualizer and a spectrum; the
        // second brings visualizer back to 0 and the view's text back to start_music_grove.
        until { device.visualizer != 0 && device.spectrum != null }
        button.performClick()
        until { device.visualizer == 0 }
        assertEquals(visualizer.getString(com.brileren.social.R.string.start_music_grove), button.text.toString())
    }

    @Test
    fun theDevicePasswordIsChanged() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val detail = open(device)

        detail.findViewById<View>(R.id.tvChangePwdTitle).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        val screen = Robolectric.buildActivity(DeviceChangpwdActivity::class.java, intent).setup().get()
        // "00000000" is not the device's present password, which the assertion below shows to be
        // "12345678", so a dialog shows and the password stays unchanged.
        screen.findViewById<EditText>(com.brileren.social.R.id.etOld).setText("00000000")
        screen.findViewById<EditText>(com.brileren.social.R.id.etNew).setText("87654321")
        screen.findViewById<View>(com.brileren.social.R.id.tvChange).performClick()
        // a wrong present password is refused
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("12345678", device.password)

        // Only etOld is set again; etNew still holds "87654321", which the device takes once the
        // screen finishes.
        screen.findViewById<EditText>(com.brileren.social.R.id.etOld).setText("12345678")
        screen.findViewById<View>(com.brileren.social.R.id.tvChange).performClick()
        until { screen.isFinishing }
        assertEquals("87654321", device.password)
    }

    /** [device] of the operator's [ledType], bound by the user u1. */
    private fun bound(device: PixelDevice, ledType: String) {
        LocalBackend.store.insert("equipment", JsonObject().apply {
            addProperty("deviceId", device.id)
            addProperty("ledType", ledType)
        })
        LocalBackend.store.insert("equipment_binding", JsonObject().apply {
            addProperty("deviceNumber", device.id)
            addProperty("userId", "u1")
        })
    }

    /** [device], a shop device the user has bound, and the operator's 32x16 ad for it in the storage; the ad's address. */
    private fun shopAd(device: PixelDevice): String {
        val ad = java.io.ByteArrayOutputStream()
        // A 32x16 bitmap filled red is compressed to PNG at quality 100 into ad.
        Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, ad)
        val url = UploadRoutes.fileUrl() + "ad/shop.png"
        // The oss_file row holds the PNG bytes as Base64 under key ad/shop.png, with the same url
        // that the shop_ad row below points at, so the url links the two rows.
        LocalBackend.store.insert("oss_file", JsonObject().apply {
            addProperty("key", "ad/shop.png")
            addProperty("url", url)
            addProperty("data", Base64.getEncoder().encodeToString(ad.toByteArray()))
        })
        bound(device, "shop")
        LocalBackend.store.insert("shop_ad", JsonObject().apply {
            addProperty("deviceId", device.id)
            addProperty("adUrl", url)
            // wide and hide carry the bitmap's 32 and 16.
            addProperty("wide", 32)
            addProperty("hide", 16)
            addProperty("playNum", 3)
        })
        return url
    }

    @Test
    fun aShopDeviceTakesItsAd() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val url = shopAd(device)
        open(device)

        // the ad goes into the device's ad slot, and the backend learns that it is there
        until { device.playList.containsKey(0) }
        until { LocalBackend.store.table("shop_ad_renew").isNotEmpty() }
        assertEquals(url, LocalBackend.store.table("shop_ad_renew").single().get("adUrl").asString)
        // The version stays 1.0.0 because no firmware was offered, unlike the firmware test, which
        // ends at 1.1.0.
        assertEquals("1.0.0", device.version)
    }

    @Test
    fun aShopDeviceThatLostItsAdTakesItAgain() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val url = shopAd(device)
        // the ad was put on the device before, and the device holds none now
        LocalBackend.store.insert("shop_ad_renew", JsonObject().apply {
            addProperty("deviceId", device.id)
            addProperty("adUrl", url)
        })
        open(device)

        until { device.playList.containsKey(0) }
        until { LocalBackend.store.table("shop_ad_renew").size == 2 }
    }

    @Test
    fun aDeviceOfTheFactoryIsBoundFromItsDetail() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        // An equipment row with no equipment_binding row: the device is known to the backend but
        // bound by no user, which leads the screen to show its bind dialog.
        LocalBackend.store.insert("equipment", JsonObject().apply {
            addProperty("deviceId", device.id)
            addProperty("ledType", "common")
        })
        val activity = open(device)

        // not bound yet: the screen offers to bind it
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.bind))
        until { LocalBackend.store.table("equipment_binding").isNotEmpty() }
        // single fails unless exactly one binding was written; its deviceNumber, deviceName and
        // connectionType "Bluetooth" come from the bind.
        val bound = LocalBackend.store.table("equipment_binding").single()
        assertEquals(device.id, bound.get("deviceNumber").asString)
        assertEquals(device.name, bound.get("deviceName").asString)
        assertEquals("Bluetooth", bound.get("connectionType").asString)
    }

    @Test
    fun aBoundAdDeviceNotAuthorisedIsOfferedTheAuthorisation() {
        // V2DevicePageManager is bound only in this test, for the lookup made when the tips dialog
        // opens the photo screen; open builds its own instance directly.
        Services.only(IV2DevicePageManager::class.java, V2DevicePageManager())
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        // Bound with ledType "common", which is the case in which this test expects the
        // authorisation tips dialog to appear.
        bound(device, "common")
        val activity = open(device)

        // the tips dialog's button opens the photo screen, whose link shows how the photo is taken
        until { activity.supportFragmentManager.findFragmentByTag("DeviceAuthTipsDialogFragment") != null }
        val tips = activity.supportFragmentManager.findFragmentByTag("DeviceAuthTipsDialogFragment") as DialogFragment
        tips.requireView().findViewById<View>(R.id.tvAuth).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The photo screen's intent carries the device id under DEVICE_NUMBER.
        assertEquals(device.id, intent.getStringExtra("DEVICE_NUMBER"))
        val screen = Robolectric.buildActivity(TakePhotoForAuthActivity::class.java, intent).setup().also { screens.add(it) }.get()
        val demo = screen.findViewById<TextView>(R.id.tvDevicePictureHintDemo)
        (demo.text as Spanned).getSpans(0, demo.text.length, ClickableSpan::class.java).single().onClick(demo)
        until { screen.supportFragmentManager.findFragmentByTag("DeviceTakePhotoDemoDialogFragment") != null }
    }

    @Test
    fun aNewerFirmwareGoesToTheDeviceWhenItConnects() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        // Firmware for the device is set up before open, so the upgrade runs as the device
        // connects; upgradeStep reaches "done" and the version becomes 1.1.0.
        DeviceServices.firmware(device)
        open(device)

        until { device.upgradeStep == "done" }
        assertEquals("1.1.0", device.version)
    }

    @Test
    fun anotherDeviceOpenedOnTheOpenScreenIsShown() {
        val first = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val activity = open(first)
        val second = PixelDevice("Pixel pack 02", "AA:BB:CC:DD:EE:02")
        // The second device is connected while the first one's screen stays open.
        DeviceServices.connect(second.advertise())

        val app = RuntimeEnvironment.getApplication()
        V2DevicePageManager().startDeviceDetailActivity(app, DRouter.build(IDeviceDBManager::class.java).getService().getById(second.id), 0)
        // screens.last() is the controller open added, so the new intent reaches the screen
        // already showing the first device; the wait passes once that screen's deviceEntity has
        // the second device's ID.
        screens.last().newIntent(shadowOf(app).nextStartedActivity)
        until { activity.deviceEntity?.ID == second.id }
    }

    private fun row(list: RecyclerView, position: Int): View? {
        // laidOut runs first because findViewHolderForAdapterPosition finds only holders of
        // laid-out rows; it returns null, and so does row, if the position has no holder yet.
        laidOut(list)
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals text; the !!
     * fails the test when none is found.
     */
    private fun clickText(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
    }
}
