package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationViewModel
import com.tornerex.brileren.widgets.pixelgraffiti.PixelGraffitiView
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.MainLooper.until
import testsupport.DeviceServices
import testsupport.tap

/**
 * The editor's colour list leads with the colours saved in the colour picker, then the nine presets; its sticker
 * list shows the backend's stickers that fit the canvas.
 * Drawing pixel graffiti in the editor: the editor opens on the host's frames (as
 * GraffitiAnimationActivity.jumpToEditAnimation adds it), the user takes the pen, picks a swatch of the
 * colour list and taps a cell of the canvas: the cell of the frame's layer takes that colour. A picture from the
 * phone, chosen on the image panel, is turned into the layer's pixels. With the fill tool's gradient paint, a tap fills
 * the region from the gradient's start colour to its end colour along the direction chosen on the gradient panel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class GraffitiEditorTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The editor's host, closed after each test: the editor listens for the refresh_color that the saved colour's
     * test posts.
     */
    private lateinit var editorScreen: ActivityController<AppCompatActivity>

    @After
    fun closeScreen() {
        editorScreen.pause().stop().destroy()
    }

    @Before
    fun setUp() {
        DeviceServices.start()
        // the first-use guides were seen already
        DataStoreUtils.putSyncData("guide_graffiti", false)
        DataStoreUtils.putSyncData("pan_tiped", true)
    }

    private fun openEditor(): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { editorScreen = it }.get()
        val viewModel = ViewModelProvider(host)[GraffitiAnimationViewModel::class.java]
        viewModel.arrayWidthSize = 16
        viewModel.arrayHeightSize = 16
        viewModel.setAnimationFrameList(arrayListOf(GraffitiAnimationEntity.createEmptyFrame(16, 16)))
        viewModel.currentFramePosition = 0
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, GraffitiFragment()).commitNow()
        val canvas = host.findViewById<PixelGraffitiView>(R.id.pixelGraffitiView)
        until { canvas.layerList.isNotEmpty() && canvas.width > 0 }
        return host
    }

    /** Taps the cell [col], [row] of the 16x16 grid. */
    private fun tapCell(canvas: PixelGraffitiView, col: Int, row: Int) {
        // the canvas fits a grid narrower than 3:1 to its height and centres it (PixelGraffitiView.onLayout)
        val cell = canvas.height / 16f
        val left = (canvas.width - cell * 16) / 2
        val top = (canvas.height - cell * 16) / 2
        tap(canvas, left + (col + 0.5f) * cell, top + (row + 0.5f) * cell)
    }

    @Test
    fun penTapPaintsTheCellInThePickedColour() {
        val host = openEditor()
        val canvas = host.findViewById<PixelGraffitiView>(R.id.pixelGraffitiView)

        host.findViewById<android.view.View>(R.id.penTool).performClick()
        val colors = host.findViewById<RecyclerView>(R.id.colorRv)
        val blue = host.resources.getColor(R.color.adapter_blue)
        colors.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(blue, canvas.currentColor)

        tapCell(canvas, 5, 7)

        val layer = canvas.layerList[canvas.currentLayerPosition].layer
        assertEquals(blue, layer.getPixel(5, 7))
        assertEquals(1, layer.getNonTransparentPixelCount())
    }

    @Test
    fun redoAfterAnUndoAndANewDotBringsBackTheNewDot() {
        val host = openEditor()
        val canvas = host.findViewById<PixelGraffitiView>(R.id.pixelGraffitiView)
        host.findViewById<View>(R.id.penTool).performClick()
        host.findViewById<RecyclerView>(R.id.colorRv).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        tapCell(canvas, 5, 7)
        tapCell(canvas, 6, 7)

        // undo the second dot, draw another one, undo it and redo it (a tap keeps two steps: the touch and the lift)
        fun click(id: Int) = repeat(2) { host.findViewById<View>(id).performClick() }
        click(R.id.stepRevoke)
        tapCell(canvas, 8, 7)
        click(R.id.stepRevoke)
        click(R.id.stepForward)

        val layer = canvas.layerList[canvas.currentLayerPosition].layer
        assertEquals(listOf(true, false, true), listOf(5, 6, 8).map { layer.isNotTransparent(it, 7) })
    }

    @Test
    fun aLayerFadedOutOnItsAlphaBarKeepsNoVisiblePixel() {
        val host = openEditor()
        val canvas = host.findViewById<PixelGraffitiView>(R.id.pixelGraffitiView)
        host.findViewById<android.view.View>(R.id.penTool).performClick()
        host.findViewById<RecyclerView>(R.id.colorRv).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        tapCell(canvas, 5, 7)

        val alpha = host.findViewById<android.widget.SeekBar>(R.id.portLayerSeekBar)
        alpha.progress = 50
        alpha.progress = 0

        val layer = canvas.currentLayerMap
        assertEquals(0, layer.getNonTransparentPixelCount())
        assertEquals(false, layer.isNotTransparent(5, 7))
    }

    @Test
    fun aColourSavedInThePickerLeadsTheColourList() {
        val host = openEditor()
        // as ColorPickerActivity keeps a colour and tells the open screens
        val colorDao = AppDatabase.getInstance(host).colorDao
        val id = colorDao.insert(ColorEntity(color = Color.MAGENTA))
        LiveEventBus.get<String>("refresh_color").post("refresh_color")
        shadowOf(Looper.getMainLooper()).idle()

        val colors = host.findViewById<RecyclerView>(R.id.colorRv).adapter as GraffitiColorAdapter
        assertEquals(Color.MAGENTA, colors.items[0].color)
        assertEquals(10, colors.items.size)
        colorDao.delete(ColorEntity(id.toInt(), Color.MAGENTA))
    }

    @Test
    fun theStickerListShowsTheBackendsStickersThatFitTheCanvas() {
        fun sticker(type: String, size: Int) = LocalBackend.store.insert("template_image", JsonObject().apply {
            addProperty("type", type); addProperty("high", size); addProperty("wide", size)
            addProperty("pic", "http://files/$type$size.png")
        })
        val star = sticker("image", 16)
        sticker("image", 32)
        sticker("text", 16)
        val host = openEditor()

        host.findViewById<View>(R.id.addStickersButton).performClick()
        val editor = host.supportFragmentManager.fragments.filterIsInstance<GraffitiFragment>().single()
        until { editor.stickersAddAdapter.items.isNotEmpty() }
        assertEquals(listOf(star.get("id").asString), editor.stickersAddAdapter.items.map { it.id })
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.rv_stickers).visibility)
    }

    @Test
    fun aPictureFromThePhoneIsStretchedOverTheLayer() {
        PersonalTestEnv.pictureOnThePhone(folder.newFolder())
        val host = openEditor()
        val canvas = host.findViewById<PixelGraffitiView>(R.id.pixelGraffitiView)

        // the image panel, then its first choice: the whole picture stretched over the canvas
        host.findViewById<View>(R.id.play).performClick()
        host.findViewById<View>(R.id.plusPixels).performClick()
        PersonalTestEnv.pick(host)
        shadowOf(Looper.getMainLooper()).idle()

        // the 300x200 (black) picture covers every cell of the 16x16 layer
        val layer = canvas.layerList[canvas.currentLayerPosition].layer
        assertEquals(16 * 16, layer.getNonTransparentPixelCount())
        assertEquals(Color.BLACK, layer.getPixel(15, 15))
    }

    @Test
    fun gradientDirectionsElevenAndTwelveAreChosenOnTheirIcons() {
        val host = openEditor()
        val canvas = host.findViewById<PixelGraffitiView>(R.id.pixelGraffitiView)

        host.findViewById<View>(R.id.iconEraser).performClick()
        assertEquals(11, canvas.gradientDirection)
        host.findViewById<View>(R.id.iconPicker).performClick()
        assertEquals(12, canvas.gradientDirection)
    }

    @Test
    fun aGradientFillRunsFromTheStartColourAlongTheChosenDirection() {
        val host = openEditor()
        val canvas = host.findViewById<PixelGraffitiView>(R.id.pixelGraffitiView)

        // the fill tool, its gradient paint, then direction 11 (top to bottom) on the gradient panel
        host.findViewById<View>(R.id.paintTool).performClick()
        host.findViewById<View>(R.id.rotateR90).performClick()
        host.findViewById<View>(R.id.paintReplace).performClick()
        host.findViewById<View>(R.id.iconEraser).performClick()
        tapCell(canvas, 5, 7)

        // the empty layer is filled from red in the top row to blue in the bottom row, 17 a row
        val layer = canvas.layerList[canvas.currentLayerPosition].layer
        for (row in 0 until 16) {
            val colour = Color.rgb(255 - 17 * row, 0, 17 * row)
            assertEquals(listOf(colour, colour), listOf(layer.getPixel(0, row), layer.getPixel(15, row)))
        }
    }

    @Test
    fun flippingANewLayerFromItsMenuMirrorsItsPixels() {
        DataStoreUtils.putSyncData("layer_tiped", true)
        val host = openEditor()
        val canvas = host.findViewById<PixelGraffitiView>(R.id.pixelGraffitiView)
        host.findViewById<View>(R.id.addLayerImageView).performClick()
        until { canvas.layerList.size == 2 }
        host.findViewById<View>(R.id.penTool).performClick()
        host.findViewById<RecyclerView>(R.id.colorRv).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        tapCell(canvas, 5, 7)
        val layers = host.findViewById<RecyclerView>(R.id.layerList)

        fun flip(item: Int) {
            layers.measure(0, 0)
            layers.layout(0, 0, 300, 1000)
            layers.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
            ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        flip(R.id.tv_horizontal_flip)
        flip(R.id.tv_vertical_flip)

        val blue = host.resources.getColor(R.color.adapter_blue)
        val layer = canvas.layerList[canvas.currentLayerPosition].layer
        assertEquals(blue, layer.getPixel(10, 8))
        assertEquals(1, layer.getNonTransparentPixelCount())
        // the layer's row in the layer list shows it the same way
        val row = ((layers.adapter as MultiTypeAdapter).items[1] as GraffitiPreviewBean).layer
        assertEquals(blue, row.getPixel(10, 8))
        assertEquals(1, row.getNonTransparentPixelCount())
    }
}
