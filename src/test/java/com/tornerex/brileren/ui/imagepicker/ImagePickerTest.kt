/*
 * Drives the image picker the way the app's screens do, on Robolectric. Each test writes PNG files
 * into a temporary folder installed as the media store, then starts the picker from a caller
 * activity. openPicker builds the picker from the intent the caller queued and waits until its
 * grid has loaded. tap clicks grid cells, and returnResult feeds the picker's result back to the
 * caller. openPicker stores that intent in pickerIntent and returnResult reuses it, so every
 * returnResult must follow the openPicker call for the same picker.
 */
package com.tornerex.brileren.ui.imagepicker

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.task.ExportTaskPageManager
import com.android.ddat.task.partner.QRCodeScanActivity
import com.tornerex.brileren.ui.imagepicker.activity.multi.MultiImagePickerActivity
import com.tornerex.brileren.ui.imagepicker.activity.singlecrop.SingleCropActivity
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.PickerError
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener2
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.brileren.ui.imagepicker.presenter.WeChatPresenter
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.brileren.ui.personal.advice.AdviceActivity
import com.tornerex.brileren.ui.personal.settings.SettingsActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.imagepicker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.MainLooper.until
import testsupport.MediaStoreFolder
import testsupport.TestEnvConfig
import testsupport.qrPicture
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The picker lists the media store's pictures (newest first), lets the user tick them and hands
 * the ticked ones back to the screen that opened it; in crop mode the one picture goes through the
 * crop screen and comes back with its cropped file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ImagePickerTest {

    /**
     * Gives each test a fresh folder, so pictures from one test never show up in another test's
     * grid.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var host: FragmentActivity
    /**
     * The folder the media store reads from; files written here are what the picker's grid lists.
     */
    private lateinit var pictures: File
    /**
     * Set by openPicker and read by returnResult. After a second openPicker, it holds only the
     * newer picker's intent.
     */
    private lateinit var pickerIntent: android.content.Intent

    /**
     * Runs after every test, including those that never call PersonalTestEnv.setUp.
     */
    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    @Before
    fun setUp() {
        TestEnvConfig.register()
        // Installs the media store before any activity is built, so the picker's query sees this
        // folder.
        pictures = MediaStoreFolder.install(tmp.newFolder("DCIM"))
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Writes a black PNG of the given size and stamps its modification time. Those times decide
     * grid order: with 3_000_000, 2_000_000 and 1_000_000, position 0 is the 3_000_000 file.
     */
    private fun picture(name: String, width: Int, height: Int, modified: Long): File {
        val file = File(pictures, name)
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        // Set after writing, because writing the file updates its modification time.
        file.setLastModified(modified)
        return file
    }

    /** Opens the picker that [caller] started and waits until its grid shows the media store. */
    private fun openPicker(expected: Int, caller: Activity = host): MultiImagePickerActivity {
        // Takes the start request off the caller's shadow queue. A second call for the same start
        // finds nothing.
        pickerIntent = shadowOf(caller).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(MultiImagePickerActivity::class.java, pickerIntent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        // Loading is asynchronous, so this polls for up to 5 seconds. It idles the main looper so
        // posted results are delivered, and sleeps so background loading can run. Once the
        // deadline passes it returns with fewer items, and the test's own checks then fail.
        val deadline = System.currentTimeMillis() + 5000
        while (grid.adapter!!.itemCount < expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return picker
    }

    private fun tap(picker: Activity, position: Int) {
        val grid = picker.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        shadowOf(Looper.getMainLooper()).idle()
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun returnResult(from: Activity, caller: Activity = host) {
        val shadow = shadowOf(from)
        // Delivers the code and data the finished picker set to the caller's onActivityResult.
        // Robolectric matches the result to the start by pickerIntent, which must be the intent
        // the caller started.
        shadowOf(caller).receiveResult(pickerIntent, shadow.resultCode, shadow.resultIntent)
    }

    @Test
    fun theFeedbackCarriesThePicturesTickedInThePicker() {
        // Clears the backend, signs in and registers the services the settings and feedback
        // screens need.
        PersonalTestEnv.setUp()
        val old = picture("old.png", 40, 30, 1_000_000L)
        val new = picture("new.png", 20, 20, 3_000_000L)
        picture("mid.png", 10, 10, 2_000_000L)
        // Granted before the picker opens, so it can read the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

        // the settings' feedback entry, its add-picture tile
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(com.brileren.social.R.id.tvAdvice).performClick()
        val advice = PersonalTestEnv.started(settings, AdviceActivity::class.java)
        advice.findViewById<View>(com.brileren.social.R.id.ivAddPicture).performClick()
        // Grid order is new (0), mid (1), old (2). Tapping 0 and 2 ticks new and old, and the
        // button then reads 2 of a maximum of 9.
        val picker = openPicker(3, advice)
        tap(picker, 0)
        tap(picker, 2)
        val complete = picker.findViewById<TextView>(R.id.tv_rightBtn)!!
        assertEquals("完成(2/9)", complete.text.toString())
        complete.performClick()
        returnResult(picker, advice)

        advice.findViewById<EditText>(com.brileren.social.R.id.etAdvice).setText("导航时屏幕太暗")
        advice.findViewById<EditText>(com.brileren.social.R.id.etContract).setText("13800138000")
        advice.findViewById<View>(com.brileren.social.R.id.cb2).performClick()
        advice.findViewById<View>(com.brileren.social.R.id.tvCommit).performClick()
        // Submitting uploads the pictures and posts the feedback before the screen finishes, so
        // this waits for that.
        until { advice.isFinishing }
        // the grid lists the newest first: the backend keeps the two ticked pictures, uploaded in that order
        val pics = LocalBackend.store.table("feedback").single().get("pics").asString.split(",")
        assertEquals(listOf(new.length(), old.length()),
            pics.map { LocalBackend.store.find("oss_file", "url", it)!!.get("size").asLong })
    }

    @Test
    fun aThirdPictureIsRefusedAndATapUnticks() {
        picture("a.png", 10, 10, 3_000_000L)
        picture("b.png", 10, 10, 2_000_000L)
        picture("c.png", 10, 10, 1_000_000L)
        var result: List<ImageItem>? = null

        // With a maximum of 2, ticking a, then b, then tapping c shows the toast and leaves c
        // unticked. Tapping a again unticks it, so only b.png comes back.
        ImagePicker.withMulti(WeChatPresenter()).setMaxCount(2).mimeTypes(MimeType.ofImage())
            .pick(host) { result = it }
        val picker = openPicker(3)
        tap(picker, 0)
        tap(picker, 1)
        tap(picker, 2)
        assertEquals("最多只能选择2个文件", ShadowToast.getTextOfLatestToast())
        tap(picker, 0)
        picker.findViewById<TextView>(R.id.tv_rightBtn)!!.performClick()
        returnResult(picker)

        assertEquals(listOf("b.png"), result!!.map { File(it.path).name })
    }

    @Test
    fun gifsAreLeftOutWhenFiltered() {
        picture("still.png", 10, 10, 1_000_000L)
        // The GIF holds the same PNG bytes, so only its name sets it apart. With GIF filtered out,
        // the grid lists only still.png.
        File(pictures, "moving.gif").writeBytes(File(pictures, "still.png").readBytes())

        ImagePicker.withMulti(WeChatPresenter()).mimeTypes(MimeType.ofImage()).filterMimeTypes(MimeType.GIF)
            .pick(host) { }
        val picker = openPicker(1)

        assertEquals(1, picker.findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter!!.itemCount)
    }

    @Test
    fun backCancelsAndTellsAListenerThatWantsFailures() {
        picture("a.png", 10, 10, 1_000_000L)
        var failed: PickerError? = null
        var result: List<ImageItem>? = null

        // The listener has a failure callback, so cancelling reports PickerError.CANCEL to it
        // instead of staying silent.
        ImagePicker.withMulti(RedBookPresenter()).mimeTypes(MimeType.ofImage())
            .pick(host, object : OnImagePickCompleteListener2 {
                override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                    result = items
                }

                override fun onPickFailed(error: PickerError) {
                    failed = error
                }
            })
        val picker = openPicker(1)
        picker.findViewById<android.view.View>(R.id.iv_back)!!.performClick()
        // Back finishes the picker without a selection, and onImagePickComplete is never called.
        returnResult(picker)

        assertNull(result)
        assertEquals(PickerError.CANCEL, failed)
    }

    @Test
    fun cropReturnsTheSquareCutOfThePicture() {
        val wide = picture("wide.png", 300, 200, 1_000_000L)
        var result: List<ImageItem>? = null

        ImagePicker.withMulti(WeChatPresenter()).mimeTypes(MimeType.ofImage()).apply {
            // A 1:1 ratio makes the 300x200 picture come back as a square cut.
            selectConfig.setCropRatio(1, 1)
        }.crop(host) { result = it }
        val picker = openPicker(1)
        tap(picker, 0)
        // In crop mode the tap itself starts the crop screen for a result. There is no complete
        // button on the grid.
        val cropIntent = shadowOf(picker).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(SingleCropActivity::class.java, cropIntent).setup().get()
        // The crop view is measured and laid out so it has a size to crop within.
        crop.findViewById<android.view.View>(R.id.cropView)!!.apply {
            measure(1080, 1080)
            layout(0, 0, 1080, 1080)
        }
        crop.findViewById<TextView>(R.id.tv_rightBtn)!!.performClick()
        // The crop result goes first to the picker, which then finishes, and returnResult passes
        // it on to host. Reversing these steps would leave the picker with no crop to return.
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        returnResult(picker)

        val item = result!!.single()
        assertEquals(wide.path, item.path)
        // The item keeps the original path and points cropUrl at a new, non-empty file. Decoding
        // only its bounds shows the width equals the height.
        assertNotEquals(wide.path, item.cropUrl)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(item.cropUrl, bounds)
        assertTrue(File(item.cropUrl).length() > 0)
        assertEquals(bounds.outWidth, bounds.outHeight)
    }

    @Test
    fun aSinglePickCompletesAtOnceAndTheScannerReadsItsCode() {
        AppServices.start()
        picture("other.png", 10, 10, 1_000_000L)
        // code.png gets the later time, 2_000_000, so it sits at position 0 above other.png.
        File(pictures, "code.png").outputStream().use { qrPicture("LED300").compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(pictures, "code.png").setLastModified(2_000_000L)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

        // the rent page's scan, as the task page manager opens it
        ExportTaskPageManager().startScanActivityForResult(host, "", 1)
        val scanner = Robolectric.buildActivity(QRCodeScanActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get()
        scanner.findViewById<android.view.View>(com.brileren.social.R.id.ivAlbum).performClick()
        val picker = openPicker(2, scanner)
        tap(picker, 0)
        // In a single pick, tapping a cell finishes the picker at once.
        assertTrue(picker.isFinishing)
        returnResult(picker, scanner)

        // The scanner finishes only after it has read the code from the returned picture, so the
        // test waits for that.
        until { scanner.isFinishing }
        assertEquals("LED300", shadowOf(scanner).resultIntent.getStringExtra("result"))
    }
}
