/*
 * Walks the photo authorisation flow across four activities, each built by hand with Robolectric.
 * The intent for each screen is taken from the shadow of the screen that started it. Results
 * travel back with receiveResult in reverse order: from the crop screen to the picker, then from
 * the picker to the photo screen. The backend is seeded with an equipment row for the device, and
 * a temporary folder installed as the media store holds one 400x300 PNG for the picker. The final
 * checks read the equipment_auth_code, equipment_auth and oss_file tables and the device database.
 */
package com.tornerex.brileren.ui.device.auth

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.V2DevicePageManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.ui.auth.TakePhotoForAuthActivity
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.imagepicker.activity.multi.MultiImagePickerActivity
import com.tornerex.brileren.ui.imagepicker.activity.singlecrop.SingleCropActivity
import com.tornerex.brileren.ui.pagemanager.DevicePageManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import standin.device.PixelDevice
import testsupport.BackendLogin
import testsupport.DeviceServices
import testsupport.DeviceServices.until
import testsupport.MediaStoreFolder
import testsupport.Services
import testsupport.laidOut
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Authorise a connected ad device by photo, from the device authorisation list as the task centre opens it
 * (IDevicePageManager.startDeviceAuthListActivity): the photo screen has the backend's code shown on the device,
 * the user takes a photo of it (the picker, cropped), and the submitted photo waits for review.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceAuthTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        DeviceServices.start()
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
        Services.only(IV2DevicePageManager::class.java, V2DevicePageManager())
        Services.only(IImageLoader::class.java, ImageLoader())
    }

    @After
    fun tearDown() {
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    @Test
    fun authoriseByPhoto() {
        BackendLogin.signIn("u1", "小明")
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise()
        // An equipment row with ledType common is seeded for this device before connecting.
        LocalBackend.store.insert("equipment", JsonObject().apply {
            addProperty("deviceId", device.id)
            addProperty("ledType", "common")
        })
        DeviceServices.connect(device)
        val photos = MediaStoreFolder.install(tmp.newFolder("DCIM"))
        ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", File(photos, "device.png"))
        val app = RuntimeEnvironment.getApplication()
        // The camera permission is granted up front, so the photo screen does not stop to ask for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        // the list shows the device not authorised yet
        DevicePageManager().startDeviceAuthListActivity(app)
        // nextStartedActivity returns the intent that startDeviceAuthListActivity just started,
        // which is used to build the list screen.
        val list = Robolectric.buildActivity(DeviceAuthListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rvDeviceAuthList)
        until { (rows.adapter?.itemCount ?: 0) == 1 }
        // Laying out the list creates the view holder read just below.
        laidOut(rows)
        val status = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvDeviceAuthStatus)
        assertEquals("未认证", status.text.toString())

        // the photo screen: the device shows the code the backend gave
        status.performClick()
        val screen = Robolectric.buildActivity(TakePhotoForAuthActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Waiting until the device holds a code, which shows the screen has fetched it from the
        // backend and sent it to the device.
        until { device.authCode != null }
        // The code on the device is the one row the backend generated.
        assertEquals(LocalBackend.store.table("equipment_auth_code").single().get("authenticationCode").asString, device.authCode)

        // the photo, picked and cropped
        screen.findViewById<View>(R.id.ivDevicePicture).performClick()
        // The intent started for a result is kept so the picker's result can be routed back to the
        // photo screen later.
        val pickerIntent = shadowOf(screen).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(MultiImagePickerActivity::class.java, pickerIntent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.mRecyclerView)
        until { (grid.adapter?.itemCount ?: 0) == 1 }
        // Measured to a phone-sized area, so the grid creates the view holder for the single
        // photo.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val cropIntent = shadowOf(picker).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(SingleCropActivity::class.java, cropIntent).setup().get()
        // The crop view is given a size before the confirm button is pressed.
        crop.findViewById<View>(R.id.cropView).apply {
            measure(1080, 1080)
            layout(0, 0, 1080, 1080)
        }
        crop.findViewById<TextView>(R.id.tv_rightBtn).performClick()
        // The results are delivered innermost first: the crop result to the picker, then the
        // picker's result to the photo screen.
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Idling lets the result handlers posted to the main thread run before the submit button
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()

        // submitted: the photo waits for review with the device's code
        val submit = screen.findViewById<TextView>(R.id.tvSubmitDeviceAuth)
        assertEquals(true, submit.isEnabled)
        submit.performClick()
        until { screen.findViewById<View>(R.id.clDeviceAuthSubmitSuccess).visibility == View.VISIBLE }
        val review = LocalBackend.store.table("equipment_auth").single()
        assertEquals("in_auth", review.get("authenticationStatus").asString)
        assertEquals(device.authCode, review.get("authenticationCode").asString)
        // The pic URL on the review row must match an uploaded file; the !! fails the test if it
        // does not.
        LocalBackend.store.find("oss_file", "url", review.get("pic").asString)!!
        // The local device record also moves to in_auth, matching the backend's review status.
        assertEquals("in_auth", DRouter.build(IDeviceDBManager::class.java).getService().getById(device.id)!!.serverAuthState)
    }
}
