/*
 * Drives the text edit dialog fragment under Robolectric and records every
 * IGraffitiTextEditCallback call in `told`, so each test can compare the exact calls and their
 * order with one list. openPanel builds a host activity, shows the panel for the text "HI" and
 * waits for its view. tapColor and tapTheOnlyTextImage lay out a RecyclerView by hand so its rows
 * can be clicked. The text-image tests first insert rows into LocalBackend.store, and those rows
 * decide what the panel lists and downloads. setUp must start AppServices before any panel is
 * opened.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.database.TextImage
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiTextEditViewModel
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.ColorUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.MainLooper.until
import java.io.ByteArrayOutputStream
import java.util.Base64

/**
 * The editor's text edit panel, opened for a text layer as GraffitiFragment.showTextEditView opens it:
 * the text typed in its input dialog and the colours tapped (one colour, then a gradient end) reach the
 * editor through IGraffitiTextEditCallback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class GraffitiTextEditPanelTest {

    /** What the editor (GraffitiFragment) is told, in order. */
    private val told = mutableListOf<String>()

    /**
     * Each override appends a short tag with its arguments, so any extra, missing or reordered
     * call makes the list assertions fail. The image insert keeps only the sticker id and
     * location, leaving the bitmap and base64 out of the comparison.
     */
    private val editor = object : IGraffitiTextEditCallback {
        override fun onHighlightChange(highlightText: List<HighlightText>) { told += "highlight $highlightText" }
        override fun onTextColorGradientDirectionChange(direction: Int) { told += "direction $direction" }
        override fun onTextColorChange(startColor: String, endColor: String) { told += "gradient $startColor $endColor" }
        override fun onTextColorChange(color: String) { told += "color $color" }
        override fun onTextFontChange(font: String) { told += "font $font" }
        override fun onTextFontSizeChange(fontSize: Int) { told += "size $fontSize" }
        override fun onTextChange(text: String) { told += "text $text" }
        override fun onRemoveTextImage() { told += "remove image" }
        override fun onTextImageInsert(stickersResponse: StickersResponse, base64: String, bitmap: Bitmap, location: Int) {
            told += "image ${stickersResponse.id} $location"
        }
        override fun onTextScrollDirectionChange(scrollDirection: Int, res: Int) { told += "scroll $scrollDirection" }
        override fun onTextSpeedChange(speed: Int) { told += "speed $speed" }
        override fun onTextImageDirChange(location: Int) { told += "image location $location" }
    }

    @Before
    fun setUp() {
        // Runs before every test, so the panel and its view model find the services and backend
        // they call.
        AppServices.start()
    }

    private fun openPanel(): GraffitiTextEditDialogFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The 16 passed here matches the one text picture the image test expects to see listed, a
        // picture 16 high; the 32-high text picture and the "image" row of the same size are not
        // offered.
        val panel = GraffitiTextEditDialogFragment.getInstance(TextData(text = "HI"), 32, 16, editor)
        panel.show(activity.supportFragmentManager, "GraffitiTextEditDialogFragment")
        // show() commits a fragment transaction that runs later on the main looper, so the view is
        // null right after it; until keeps running the looper until the view exists, and
        // requireView would throw before then.
        until { panel.view != null }
        return panel
    }

    // Shows the text images and taps the only one listed.
    private fun tapTheOnlyTextImage(panel: GraffitiTextEditDialogFragment) {
        // Checking the box loads the list; the wait for exactly one row means this helper fits
        // only stores that hold a single matching picture.
        panel.requireView().findViewById<CheckBox>(R.id.cbTextImage).performClick()
        val list = panel.requireView().findViewById<RecyclerView>(R.id.rvTextImage)
        until { list.adapter?.itemCount == 1 }
        // Nothing lays the list out in a real window here; measuring and laying it out at 1080x200
        // binds its view holders, and without this findViewHolderForAdapterPosition returns null
        // and the !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 200)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /**
     * position is an index into the colour adapter's presets, and it must fall inside the 1080x200
     * layout for its holder to be bound.
     */
    private fun tapColor(panel: GraffitiTextEditDialogFragment, position: Int) {
        val list = panel.requireView().findViewById<RecyclerView>(R.id.rvColor)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun typedTextAndTappedColoursReachTheEditor() {
        val panel = openPanel()
        val root = panel.requireView()
        // Checks first that the panel shows the text it was opened with.
        assertEquals("HI", root.findViewById<TextView>(R.id.tvText).text.toString())

        // Tapping the text opens the input dialog in the panel's child fragment manager, so the
        // lookup below uses childFragmentManager and waits for that dialog's view.
        root.findViewById<View>(R.id.tvText).performClick()
        until { panel.childFragmentManager.findFragmentByTag("GraffitiTextInputDialogFragment")?.view != null }
        val input = panel.childFragmentManager.findFragmentByTag("GraffitiTextInputDialogFragment")!!.requireView()
        input.findViewById<EditText>(R.id.etResult).setText("你好")
        input.findViewById<View>(R.id.tvCommit).performClick()
        // Only the commit has told the editor anything so far, because opening the panel sends no
        // callback.
        assertEquals(listOf("text 你好"), told)
        assertEquals("你好", root.findViewById<TextView>(R.id.tvText).text.toString())

        // No saved colours: the presets start with red, orange, yellow, green, blue
        val res = panel.resources
        // The expected strings go through ColorUtil.getHexString, the same formatting the callback
        // arguments are compared in.
        val blue = ColorUtil.getHexString(res.getColor(R.color.adapter_blue))
        val red = ColorUtil.getHexString(res.getColor(R.color.adapter_red))
        val gradientEnd = ColorUtil.getHexString(res.getColor(R.color.default_gradient_end))
        // Index 4 is blue in the preset order, so this sends "color blue".
        tapColor(panel, 4)
        // The end swatch turns the text into a gradient, and the next colour tapped is its end
        root.findViewById<View>(R.id.vColorEnd).performClick()
        // Index 0 (red) now replaces only the gradient end: "gradient blue red".
        tapColor(panel, 0)
        // Back to one colour, the gradient's start colour, blue, is sent again.
        root.findViewById<View>(R.id.tvMonochrome).performClick()
        assertEquals(
            listOf("text 你好", "color $blue", "gradient $blue $gradientEnd", "gradient $blue $red", "color $blue"),
            told
        )
    }

    @Test
    fun aTextImageOfTheTextsHeightIsPickedFromTheBackendsPictures() {
        val store = LocalBackend.store
        // The file URL comes from the brileren.baseUrl property with /appsvc/ swapped for /files/;
        // the oss_file row holding that URL supplies its bytes.
        val url = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/") + "text/heart.png"
        // A real 16x16 PNG, so the downloaded bytes decode into a Bitmap before the insert
        // callback runs.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        store.insert("oss_file", JsonObject().apply {
            addProperty("url", url); addProperty("data", Base64.getEncoder().encodeToString(png))
        })
        // Returns the inserted row, whose "id" the assertion reads; both pic and compressPic point
        // to the same file.
        fun picture(type: String, size: Int) = store.insert("template_image", JsonObject().apply {
            addProperty("type", type); addProperty("high", size); addProperty("wide", size)
            addProperty("pic", url); addProperty("compressPic", url)
        })
        val heart = picture("text", 16)
        picture("text", 32)
        picture("image", 16)

        val panel = openPanel()
        tapTheOnlyTextImage(panel)

        // The insert follows an asynchronous download, so the test waits for the first callback.
        until { told.isNotEmpty() }
        // A single call: the 16-high text picture, placed at TextImage.TEXT_IMAGE_BEFORE.
        assertEquals(listOf("image ${heart.get("id").asString} ${TextImage.TEXT_IMAGE_BEFORE}"), told)
    }

    @Test
    fun aTextImageWhosePictureFailsToDownloadEndsTheLoading() {
        // the backend lists the picture, but its file is not there (404)
        LocalBackend.store.insert("template_image", JsonObject().apply {
            // No oss_file row is added for missing.png, so the download of this picture fails.
            addProperty("type", "text"); addProperty("high", 16); addProperty("wide", 16)
            val url = System.getProperty("brileren.baseUrl")!!.replace("/appsvc/", "/files/") + "text/missing.png"
            addProperty("pic", url); addProperty("compressPic", url)
        })
        val panel = openPanel()
        val loading = mutableListOf<Boolean>()
        // Looks up the view model in the panel's own ViewModelStore; observeForever needs no
        // lifecycle owner and keeps every loading value it receives.
        ViewModelProvider(panel).get(GraffitiTextEditViewModel::class.java).loading.observeForever { loading += it }
        tapTheOnlyTextImage(panel)

        // The wait ends only when the latest loading value is false, and the editor must then have
        // been told nothing.
        until { loading.lastOrNull() == false }
        assertEquals(listOf<String>(), told)
    }
}
