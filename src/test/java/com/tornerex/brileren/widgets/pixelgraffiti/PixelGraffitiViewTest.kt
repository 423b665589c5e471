package com.tornerex.brileren.widgets.pixelgraffiti

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.tap
import java.lang.reflect.Proxy

/**
 * Drawing on the pixel canvas: a tap on a cell paints that cell of the current layer with the
 * current colour in the layer list the editor keeps; the eraser clears it again. Deleting a layer
 * below the current one leaves the tap on the current layer; clearing the current layer leaves the
 * tap on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PixelGraffitiViewTest {

    /**
     * A 320 px view set up as the editor sets up a 16x16 canvas: the size, its layer list and [layerCount] blank
     * layers, the last one current.
     */
    private fun editor(layerCount: Int): Pair<PixelGraffitiView, MutableList<GraffitiPreviewBean>> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DTLog.initLog(activity.application) // as AppApplication does
        val view = PixelGraffitiView(activity)
        activity.setContentView(view, ViewGroup.LayoutParams(320, 320))
        val layers = mutableListOf<GraffitiPreviewBean>()
        view.changeArraySize(16, 16)
        view.setLayerList(layers)
        repeat(layerCount) { view.addLayer(GraffitiPreviewBean.createEmptyPreviewBean(16, 16)) }
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 320, 320)
        return view to layers
    }

    /** One finger pressed on the first cell (x to y), moved over the next ones an event each, lifted on the last. */
    private fun drag(view: View, vararg cells: Pair<Int, Int>) {
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, cell: Pair<Int, Int>) = MotionEvent.obtain(time, time, action,
            cell.first * 20 + 10f, cell.second * 20 + 10f, 0).also { view.dispatchTouchEvent(it) }
        send(MotionEvent.ACTION_DOWN, cells.first())
        cells.drop(1).forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, cells.last())
    }

    @Test
    fun tapPaintsTheCellOfTheCurrentLayer() {
        val (view, layers) = editor(1)

        // 20 px cells: the middle of cell (5, 7)
        view.currentColor = Color.RED
        tap(view, 5 * 20 + 10f, 7 * 20 + 10f)
        assertEquals(Color.RED, layers[0].layer.getPixel(5, 7))
        assertEquals(1, layers[0].layer.getNonTransparentPixelCount())

        // The eraser writes the empty colour back.
        view.setOnDrawModeChangeListener(object : PixelGraffitiView.OnDrawModeChangeListener {
            override fun onDrawModeChange(drawMode: Int) {}
        })
        view.setDrawMode(PixelGraffitiView.ERASER_MODE)
        tap(view, 5 * 20 + 10f, 7 * 20 + 10f)
        assertEquals(0, layers[0].layer.getNonTransparentPixelCount())
    }

    @Test
    fun aTapAfterALayerBelowIsDeletedPaintsTheCurrentLayer() {
        // a second layer on top, which becomes the current one
        val (view, layers) = editor(2)
        val top = layers[1]

        view.deleteLayer(0)
        view.currentColor = Color.RED
        tap(view, 5 * 20 + 10f, 7 * 20 + 10f)
        assertEquals(Color.RED, top.layer.getPixel(5, 7))
    }

    @Test
    fun aTapAfterTheCurrentLayerIsClearedPaintsIt() {
        val (view, layers) = editor(1)
        view.currentColor = Color.RED
        tap(view, 5 * 20 + 10f, 7 * 20 + 10f)

        view.clearLayer(0)
        assertEquals(0, layers[0].layer.getNonTransparentPixelCount())
        tap(view, 3 * 20 + 10f, 2 * 20 + 10f)
        assertEquals(Color.RED, layers[0].layer.getPixel(3, 2))
    }

    @Test
    fun redoOfAnUndoneAreaMoveKeepsTheLayerWithTheMovedPixel() {
        val (view, layers) = editor(1)
        tap(view, 2 * 20 + 10f, 2 * 20 + 10f)
        view.setVaryTypeChanged(VaryType.RANGE_MOVE_5)
        drag(view, 2 to 2, 4 to 4) // selects cells 2 and 3 on both axes
        drag(view, 3 to 3, 4 to 3) // moves the selection a cell right

        view.varyBack()
        view.varyNext()
        view.varyFinishClick()
        assertEquals(Color.RED, layers[0].layer.getPixel(3, 2))
    }

    @Test
    fun anAreaMoveLeavesNothingWhereTheSelectionWas() {
        val (view, layers) = editor(1)
        tap(view, 2 * 20 + 10f, 2 * 20 + 10f)
        view.setVaryTypeChanged(VaryType.RANGE_MOVE_5)
        drag(view, 2 to 2, 4 to 4)
        drag(view, 3 to 3, 4 to 3)

        view.varyFinishClick()
        assertEquals(Color.RED, layers[0].layer.getPixel(3, 2))
        assertEquals(0, layers[0].layer.getPixel(2, 2))
    }

    @Test
    fun aSelectionCornerDraggedOutAndBackKeepsAllItsPixels() {
        val (view, layers) = editor(1)
        tap(view, 2 * 20 + 10f, 2 * 20 + 10f)
        view.setVaryTypeChanged(VaryType.RANGE_TRANSFORM_8)
        drag(view, 2 to 2, 4 to 4) // selects cells 2 and 3 on both axes
        drag(view, 5 to 5, 6 to 5, 5 to 5) // its bottom-right corner a cell out and back

        view.varyFinishClick()
        assertEquals(Color.RED, layers[0].layer.getPixel(2, 2))
    }

    @Test
    fun aOneColumnSelectionTopRightCornerDraggedLeftKeepsItsColumn() {
        val (view, layers) = editor(1)
        tap(view, 0 * 20 + 10f, 1 * 20 + 10f)
        view.setVaryTypeChanged(VaryType.RANGE_TRANSFORM_8)
        drag(view, 0 to 0, 1 to 4) // selects rows 0 to 3 of column 0
        drag(view, 2 to 0, 1 to 0) // its top-right corner a cell left

        view.varyFinishClick()
        assertEquals(Color.RED, layers[0].layer.getPixel(0, 1))
    }

    @Test
    fun mergingTheLayerAboveIntoTheCurrentLayerKeepsItsPixels() {
        val (view, layers) = editor(2)
        tap(view, 5 * 20 + 10f, 7 * 20 + 10f) // on the top layer
        view.clickLayer(0)

        view.mergeNext(1)
        tap(view, 3 * 20 + 10f, 2 * 20 + 10f)
        assertEquals(Color.RED, layers[0].layer.getPixel(5, 7))
    }

    @Test
    fun draggingTheTemplateScaleHandleWidensTheTemplate() {
        val (view, _) = editor(1)
        val listener = PixelGraffitiView.OnViewUpdateListener::class.java
        view.setOnViewUpdateListener(Proxy.newProxyInstance(listener.classLoader, arrayOf(listener)) { _, _, _ -> null }
            as PixelGraffitiView.OnViewUpdateListener)
        view.setTemplateMode(true)
        view.templateMaxX = 8
        view.setTemplateMaxY(8)
        view.setTemplateDX(8)
        view.setTemplateDY(8)

        drag(view, 8 to 4, 12 to 4) // the scale handle sits mid-height on the right edge
        assertEquals(0 to 12, view.templateMinX to view.templateMaxX)
    }

    @Test
    fun aCircleDrawnInATallBoxIsCentredInItsHeight() {
        val (view, layers) = editor(1)
        view.setOnDrawModeChangeListener(object : PixelGraffitiView.OnDrawModeChangeListener {
            override fun onDrawModeChange(drawMode: Int) {}
        })
        view.setDrawMode(3)
        view.setFigureType(3)

        drag(view, 2 to 2, 4 to 10) // 2 cells wide, 8 high: a circle of radius 4 round (3, 6)
        assertEquals(Color.RED, layers[0].layer.getPixel(3, 2))
        assertEquals(Color.RED, layers[0].layer.getPixel(3, 10))
    }

    @Test
    fun aTurnedLayerKeepsNoPixelWhereTheTurnMovedItAway() {
        val (view, layers) = editor(1)
        tap(view, 0 * 20 + 10f, 0 * 20 + 10f)
        view.setVaryTypeChanged(VaryType.ROTATE_3)

        view.revolve(10)
        view.varyFinishClick()
        assertEquals(0, layers[0].layer.getPixel(0, 0))
    }
}
