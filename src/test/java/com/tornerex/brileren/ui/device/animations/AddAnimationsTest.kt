package com.tornerex.brileren.ui.device.animations

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.device.IDeviceManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.pagemanager.DevicePageManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.device.PixelDevice
import testsupport.BackendLogin
import testsupport.DeviceServices
import testsupport.Services
import testsupport.laidOut
import java.io.File
import java.time.Duration

/**
 * Add an animation of the user's gallery to a free slot of a connected device's play list, as the play list
 * dialog opens the screen (IDevicePageManager.startChooseAnimActivity): the device receives the file in that
 * slot, the app keeps the slot and the backend the file, and the screen hands the slot back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AddAnimationsTest {

    @Before
    fun setUp() {
        DeviceServices.start()
        Services.only(IImageLoader::class.java, ImageLoader())
    }

    @After
    fun tearDown() {
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    @Test
    fun addGalleryAnimationToPlayList() {
        BackendLogin.signIn("u1", "小明")
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise()
        // the device the detail screen has connected with its password
        DeviceServices.connect(device)
        until { DRouter.build(IDeviceManager::class.java).getService().getDevice(device.id) != null }

        // a 32x16 animation in the user's gallery
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.filesDir, "wave.png")
        Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, picture.outputStream())
        AppDatabase.getInstance(app).graffitiDao.insert(
            GraffitiEntity(name = "波浪", picturePath = picture.path, compressPath = picture.path, width = 32, height = 16)
        )

        // the play list's third slot is free: the screen opens for it
        val intent = DevicePageManager().startChooseAnimActivity(app, device.width, device.height, listOf(device.id), null, null, 3)
        val activity = Robolectric.buildActivity(AddAnimationsActivity::class.java, intent).setup().get()
        val gallery = activity.supportFragmentManager.fragments.filterIsInstance<AddAnimationsFragment>()[1]
        val list = gallery.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        until { (list.adapter?.itemCount ?: 0) == 1 }
        laidOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "添加")

        // the device takes the file into the slot, then the screen hands the slot back
        until("the device has the file") { device.playList.containsKey(3) }
        until("the screen is done") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(3, shadowOf(activity).resultIntent.getIntExtra("INDEX", 0))
        assertEquals("GIF", String(device.playList[3]!!.copyOf(3)))
        val slot = AppDatabase.getInstance(app).playListDao.getAllByDeviceId(device.id).single()
        assertEquals(3, slot.ID)
        assertEquals("波浪", slot.file_name)
        val saved = LocalBackend.store.table("device_file").single()
        assertEquals(device.id, saved.get("deviceId").asString)
        assertEquals(3, saved.get("num").asInt)
    }

    private fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
    }

    private fun until(what: String = "", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: $what ${ShadowToast.getTextOfLatestToast()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
