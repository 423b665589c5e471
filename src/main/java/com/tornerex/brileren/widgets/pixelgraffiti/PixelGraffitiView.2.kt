package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils

/**
 * Hit tests here work in grid cells, not pixels. Each one converts the touch point with the
 * current scale and translation, then compares the cell with the stored bounds.
 */
class PixelGraffitiView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    View(context, attrs), ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    
    private val paint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }

    private val rectStickersDelete by lazy {
        Rect()
    }
    private val rectStickersFlip by lazy {
        Rect()
    }
    private val rectTextScale by lazy {
        Rect()
    }
    private val rectTextDelete by lazy {
        Rect()
    }
    private val rectTemplateEdit by lazy {
        Rect()
    }
    private val rectTemplateDelete by lazy {
        Rect()
    }
    private val rectTransformScale by lazy {
        Rect()
    }
    
    private var translateX = 0f
    private var translateY = 0f
    /**
     * Starts at 0, so before a scale is set every hit test takes the shrunk branch.
     */
    private var currentScale = 0f  //当前放大倍数
    private var bigScale = 0f  //放大倍数
    /**
     * Cell size in view pixels. While it is 0 the divisions give Infinity or NaN, which toInt
     * turns into Int.MAX_VALUE, Int.MIN_VALUE or 0.
     */
    private var pixelGridWidth = 0F
    private var pixelGridHeight = 0F
    
    
    //相对于原点的位移x
    var currentOffsetX = 0f
    //相对于原点的位移y
    var currentOffsetY = 0f
    
    //原始坐标x
    var originalOffsetX = 0f
    private var originalOffsetY = 0f
    
    private var textFontSize = 0
    private var textImageHeight = 0
    private var measureWidth = 0
    private var measureHeight = 0
    
    //贴图最小坐标
    private var stickersMinX = 0
    private var stickersMinY = 0
    //贴图最大坐标
    private var stickersMaxX = 0
    private var stickersMaxY = 0
    
    //文字最小坐标
    private var textMinX = 0
    private var textMinY = 0
    //文字最大坐标
    private var textMaxX = 0
    private var textMaxY = 0
    
    //模板最小坐标
    private var templateMinX = 0
    private var templateMinY = 0
    //模板最大坐标
    private var templateMaxX = 0
    private var templateMaxY = 0
    
    //选中区域最小坐标
    private var areaMinX = 0
    private var areaMinY = 0
    //选中区域最大坐标
    private var areaMaxX = 0
    private var areaMaxY = 0

    // 文字最小高度：字号与文字图片高度中的较大者
    private fun minTextHeight(): Int {
        // The result is used in the same units as the two fields it compares.
        return Math.max(textFontSize, textImageHeight)
    }

    // 文字最小宽度：字号与文字图片高度中的较大者
    private fun minTextWidth(): Int {
        // Returns the same value as minTextHeight.
        return Math.max(textFontSize, textImageHeight)
    }

    ////////////////////////////////////////////////////////////////////////////////判断区域的方法//////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    //判断是否点中区域
    private fun pointInRectArea(x: Float, y: Float): Boolean {
        // Maps a touch in view pixels to a grid cell: first = column, second = row. toInt
        // truncates toward zero, so anything between -1 and 1 cell lands in cell 0. Example at
        // scale 1: translateX=10, pixelGridWidth=20, x=55 gives 45/20=2.25, column 2.
        val vertical = if (currentScale < 1f) {  //如果缩放大小 小于 1
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt() // 每个像素大小 结果为第几个像素
        } else if (currentScale == 1f) { //没有缩放 直接算出坐标
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else { // 放大了
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // Both ranges include their ends. With every bound still 0, only cell (0,0) hits; if a max
        // is below its min, the range is empty and nothing hits.
        return vertical.first in areaMinX..areaMaxX && vertical.second in areaMinY..areaMaxY
    }
    
    //判断是否点中区域的变换角落
    private fun pointInRectAreaTransformCorner(x: Float, y: Float): Int {
        val vertical = if (currentScale < 1f) {
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        } else if (currentScale == 1f) { //没有缩放 直接算出坐标
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else { // 放大了
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // Codes run clockwise from the top left: 1 top left, 2 top right, 3 bottom right, 4 bottom
        // left, 0 no corner. Each corner accepts one cell either side. When the area is narrow the
        // zones overlap and the first match wins: with areaMinX=3 and areaMaxX=4, column 3 or 4 on
        // the top row returns 1, never 2.
        return when {
            vertical.first in areaMinX - 1..areaMinX + 1 && vertical.second in areaMinY - 1..areaMinY + 1 -> 1 // 左上
            vertical.first in areaMaxX - 1..areaMaxX + 1 && vertical.second in areaMinY - 1..areaMinY + 1 -> 2 // 右上
            vertical.first in areaMaxX - 1..areaMaxX + 1 && vertical.second in areaMaxY - 1..areaMaxY + 1 -> 3// 右下
            vertical.first in areaMinX - 1..areaMinX + 1 && vertical.second in areaMaxY - 1..areaMaxY + 1 -> 4// 左下
            else -> 0
        }
    }
    
    //判断是否点中删除按钮
    private fun pointInRectDelete(x: Float, y: Float): Boolean {
        val vertical = if (currentScale < 1f) {
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        } else if (currentScale == 1f) {
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else {
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // Text delete handle: top right corner of the text bounds, ±1 cell.
        return vertical.first in textMaxX - 1..textMaxX + 1 && vertical.second in textMinY - 1..textMinY + 1
    }
    
    //判断是否点中贴图删除按钮
    private fun pointInRectDeleteStickers(x: Float, y: Float): Boolean {
        val vertical = if (currentScale < 1f) {
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        } else if (currentScale == 1f) {
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else {
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // Sticker delete handle: top right corner, ±1 cell.
        return vertical.first in stickersMaxX - 1..stickersMaxX + 1 && vertical.second in stickersMinY - 1..stickersMinY + 1
    }
    
    //判断是否点中模板删除按钮
    private fun pointInRectDeleteTemplate(x: Float, y: Float): Boolean {
        val vertical = if (currentScale < 1f) {
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        } else if (currentScale == 1f) {
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else {
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // Template delete handle: top right corner, ±1 cell.
        return vertical.first in templateMaxX - 1..templateMaxX + 1 && vertical.second in templateMinY - 1..templateMinY + 1
    }

    //判断是否点中模板编辑按钮
    private fun pointInRectEditTemplate(x: Float, y: Float): Boolean {
        val vertical = if (currentScale < 1f) {
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        } else if (currentScale == 1f) {
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else {
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // The edit handle takes five cells either side of the template's top left, an 11×11 cell
        // zone, much larger than the ±1 zones of the other handles.
        return vertical.first in templateMinX - 5..templateMinX + 5 && vertical.second in templateMinY - 5..templateMinY + 5
    }
    
    //判断是否点中贴图翻转按钮
    private fun pointInRectFlipStickers(x: Float, y: Float): Boolean {
        val vertical = if (currentScale < 1f) {
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        } else if (currentScale == 1f) {
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else {
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // Sticker flip handle: top left corner, ±1 cell, so it does not share the delete handle's
        // zone unless the sticker is at most two cells wide.
        return vertical.first in stickersMinX - 1..stickersMinX + 1 && vertical.second in stickersMinY - 1..stickersMinY + 1
    }
    
    //判断是否点中缩放按钮
    private fun pointInRectScale(x: Float, y: Float): Boolean {
        val vertical = if (currentScale < 1f) {
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        } else if (currentScale == 1f) {
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else {
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // Text scale handle: bottom right corner of the text bounds, ±1 cell.
        return vertical.first in textMaxX - 1..textMaxX + 1 && vertical.second in textMaxY - 1..textMaxY + 1
    }
    
    //判断是否点中模板缩放按钮
    private fun pointInRectScaleTemplate(x: Float, y: Float): Boolean {
        val vertical = if (currentScale < 1f) {
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        } else if (currentScale == 1f) {
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else {
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // The handle sits on the right edge at the vertical midpoint, with integer division:
        // templateMinY=2, templateMaxY=9 gives row 2 + 7/2 = 5, so rows 4 to 6 hit.
        return vertical.first in templateMaxX - 1..templateMaxX + 1 && vertical.second in templateMinY + (templateMaxY - templateMinY) / 2 - 1..templateMinY + (templateMaxY - templateMinY) / 2 + 1
    }
    
    //判断是否点中贴图点击区域
    private fun pointInRectStickersClick(x: Float, y: Float): Boolean {
        val vertical = if (currentScale < 1f) {
            (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.solveFloatNested(
                measureHeight, currentScale, measureHeight, 2f, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        } else if (currentScale == 1f) { //没有缩放 直接算出坐标
            ((x - translateX) / pixelGridWidth).toInt() to ((y - translateY) / pixelGridHeight).toInt()
        } else { // 放大了
            (AnimationUtils.normalizeFloat(
                (bigScale - 1f) * (measureWidth * ((currentScale - 1f) / (bigScale - 1f))) / 2, currentOffsetX, x - currentScale * translateX, currentScale
            ) / pixelGridWidth).toInt() to (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1f, measureHeight * ((currentScale - 1f) / (bigScale - 1f)), 2f), currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // Unlike the handles, the body test has no margin: only cells inside the inclusive sticker
        // bounds count.
        return vertical.first in stickersMinX..stickersMaxX && vertical.second in stickersMinY..stickersMaxY
    }
}
