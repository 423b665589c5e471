package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import com.tornerex.module_graffiti.widgets.pixelgraffiti.PixelPointData

class PixelGraffitiView(context: Context) : View(context),
    ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    private var currentColor = Color.BLACK

    private var oldColor = Color.BLACK

    private var eraserColor = Color.WHITE

    //当前画布的缩放比例
    var currentScale = 1f
        private set

    //绘制笔触类型
    var paintType = 1

    /**
     * Brush footprints and mirrors can name cells past the grid edge, for example indexX - 1 at
     * column 0. Any exception from setColor is swallowed, so one bad cell never stops the rest of
     * a stroke. A null layer map paints nothing.
     */
    private fun updateColor(x: Int, y: Int, color: Int) {
        runCatching {
            mCurrentLayerMap?.setColor(x, y, color)
        }
    }

    private fun updatePaintGradient(
        pointNeedsPaintList: List<PixelPointData>, originalX: Int, originalY: Int
    ) {
        runCatching {
            // Only paintType 1 writes anything. Points whose targetColor is null are skipped.
            when (paintType) {
                1 -> {
                    for (point2 in pointNeedsPaintList) {
                        point2.targetColor?.let {
                            updateColor(point2.indexX, point2.indexY, it)
                        }
                    }
                }
            }
        }
    }
}
