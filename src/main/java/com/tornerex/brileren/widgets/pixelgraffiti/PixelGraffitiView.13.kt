package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.tornerex.library.utils.log.CLog
import kotlin.math.max

class PixelGraffitiView @JvmOverloads constructor(

    context: Context?, attrs: AttributeSet?= null, defStyle: Int=0

) : View(context,attrs,defStyle), ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    private var varyType: Int = 1
}
