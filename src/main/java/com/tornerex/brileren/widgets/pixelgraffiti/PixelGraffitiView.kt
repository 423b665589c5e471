/*
 * Edits a layered pixel-art grid in a View: each layer is a GraffitiPreviewBean with a
 * CompactCanvas, and mCurrentLayerMap is the working canvas of the selected layer. onTouchEvent
 * feeds both gesture detectors, whose callbacks turn screen points into cells with a three-branch
 * zoom mapping and dispatch by the text, template and sticker flags, then varyType, then drawMode.
 * Edits land in the working canvas, are copied back to layerList, recorded by LayerHistoryProxy
 * and reported to OnViewUpdateListener; onDraw repaints visible layers cell by cell under the pan
 * and zoom. Vary operations run setVaryTypeChanged, gestures, then varyFinishClick, and listeners
 * must be set first.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import com.tornerex.brileren.ui.graffiti.tools.array2dOfInt
import com.tornerex.module_graffiti.widgets.pixelgraffiti.PixelPointData
import com.brileren.social.R
import com.quarotra.highlightpro.util.getDp
import kotlin.math.abs
import android.animation.ValueAnimator
import android.graphics.Matrix
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt
import com.tornerex.library.utils.log.CLog
import android.graphics.Canvas
import androidx.annotation.ColorInt
import android.view.animation.LinearInterpolator
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity

/**
 * 像素涂鸦View
 */
class PixelGraffitiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle), ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    /**
     * Mode codes for drawMode. The branches in updateArray, updateArrayScrollSingle, updateColor,
     * onScroll and onDraw test drawMode against the literals 0 to 4 rather than these names: 0
     * paints with the brush, 1 erases, 2 flood-fills, 3 previews a figure and 4 paints mirrored
     * cells. TAG labels the log lines of the template drag.
     */
    companion object {
        /**
         * 绘制模式：平移
         */
        const val PAN_MODE = 0

        /**
         * 绘制模式：橡皮擦
         */
        const val ERASER_MODE = 1

        /**
         * 绘制模式：画笔
         */
        const val PAINT_MODE = 2

        /**
         * 绘制模式：图形模式
         */
        const val FIGURE_MODE = 3

        /**
         * 绘制模式：镜像模式
         */
        const val MIRROR_MODE = 4

        /**
         * 绘制模式：吸色器模式
         */
        const val EYEDROPPER_MODE = 0x42

        /**
         * 绘制模式：图层模式
         */
        const val LAYER_MODE = 0x4D

        /**
         * 测试的tag标志
         */
        private const val TAG = "PixelGraffitiView"

        /**
         * Animator callback that applies each animated value as the zoom and, below 1x, drops the
         * pan offset, matching onScroll and ACTION_UP, which also keep the offset at zero while
         * zoomed out. It reads the value as a Float, so the animator must be built with
         * ValueAnimator.ofFloat.
         */
        private fun onScaleAnimationUpdate(pixelGraffitiView: PixelGraffitiView, animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            pixelGraffitiView.setCurrentScale(value)

            if (pixelGraffitiView.currentScale < 1f) {
                pixelGraffitiView.currentOffsetX = 0f
                pixelGraffitiView.currentOffsetY = 0f
            }

            pixelGraffitiView.invalidate()
        }

        /**
         * Same steps as onScaleAnimationUpdate: take the animated Float as the zoom, clear the pan
         * below 1x and redraw. startScaleAnim and startFrameChangedAnim set currentScale in their
         * own lambdas and leave the offset as it is.
         */
        private fun onFrameChangedAnimationUpdate(pixelGraffitiView: PixelGraffitiView, animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            pixelGraffitiView.setCurrentScale(value)

            if (pixelGraffitiView.currentScale < 1f) {
                pixelGraffitiView.currentOffsetX = 0f
                pixelGraffitiView.currentOffsetY = 0f
            }

            pixelGraffitiView.invalidate()
        }

        /**
         * addLayer(position, bean) inserts only while layerList holds fewer than this many beans,
         * so it stops at ten; copyLayer and setLayerList do not test this limit.
         */
        const val MAX_LAYER_COUNT = 10
    }

    /**
     * Fill paint shared by the background drawer and every cell draw in onDraw. Its color is
     * rewritten before each rectangle, so any code that draws with it must set the color first; a
     * color of 0 draws a fully transparent cell, which leaves what is below unchanged.
     */
    private val paint by lazy {

        //涂鸦板画笔
        Paint().apply {
            isAntiAlias = true//是否开启抗锯齿
            color = Color.BLACK//设置默认背景色
            style = Paint.Style.FILL //画笔风格为填充
            isFilterBitmap = false //关闭位图过滤
        }
    }
    /**
     * Paint of the grid divider lines, handed to GraffitiDividerDrawer. onDraw draws the dividers
     * only while this color is not Color.TRANSPARENT, so setDividerLineColor(Color.TRANSPARENT)
     * hides them.
     */
    private val linePaint by lazy {

        //分割线画笔
        Paint().apply {
            isAntiAlias = true//是否开启抗锯齿
            color = resources.getColor(R.color.graffiti_division)//设置分割线颜色
            style = Paint.Style.STROKE //画笔风格为描边
            strokeWidth = 1F
        }
    }
    /**
     * Default paint for the icon bitmaps of the text, template and sticker frames.
     */
    private val bitmapPaint by lazy { Paint() }
    /**
     * Read through getPixelBackgroundColor in onDraw unless isSpeechInteractive is set, in which
     * case the background is painted transparent instead.
     */
    private var bgColor: Int = Color.BLACK//涂鸦板的背景色

    //图块“颜色数组”的列
    var arrayWidthSize: Int = 0

    //图块“颜色数组”的行
    var arrayHeightSize: Int = 0

    /**
     * 像素点数数据
     */
    private var figureColorArray: Array<IntArray> =
        array2dOfInt(192, 24)

    /**
     * 需要绘制的点列表
     */
    private var pointNeedsPaintList: MutableList<PixelPointData> = mutableListOf()

    /**
     *图片高度
     */
    private var measureHeight: Int = 0

    /**
     * 图片宽度
     */
    var measureWidth: Int = 0
        private set

    /**
     * 像素格子宽度
     */
    private var pixelGridWidth: Float = 0f

    /**
     * 像素格子高度
     */
    private var pixelGridHeight: Float = 0f

    /**
     * x方向上的偏移
     */
    private var offsetX: Float = 0f

    /**
     * y方向上的偏移
     */
    private var offsetY: Float = 0f

    /**
     * 画板在x方向上的平移量
     */
    private var translateX: Float = 0f

    /**
     * 画板在y方向上的平移量
     */
    private var translateY: Float = 0f

    /**
     * 平移时x轴点击的位置
     */
    private var oldX: Float = 0f

    /**
     * 平移时y轴点击的位置
     */
    private var oldY: Float = 0f

    /**
     * 缩放时x轴点击的位置
     */
    private var oldOffsetX: Float = 0f

    /**
     * 缩放时y轴点击的位置
     */
    private var oldOffsetY: Float = 0f

    /**
     * Horizontal pan in screen pixels, applied by canvas.translate before the zoom in onDraw.
     * Two-finger scrolling changes it within plus or minus measureWidth * bigScale / 2, for
     * example 2160 px for a 1080 px view with bigScale 4, and onScroll and ACTION_UP set it to 0
     * while currentScale is below 1. The zoomed-in branch of every screen-to-cell mapping takes it
     * as an input.
     */
    private var currentOffsetX: Float = 0f

    /**
     * 当前平移后y的位置
     */
    private var currentOffsetY: Float = 0f

    /**
     * 平移后 x轴（为了恢复比例保存数据）
     */
    private var oldCurrentOffsetX: Float = 0f

    /**
     * 平移后 y轴 （为了恢复比例保存数据）
     */
    private var oldCurrentOffsetY: Float = 0f

    /**
     * 上次的缩放比例
     */
    private var oldCurrentScale = 1.01f

    /**
     * Zoom factor applied by canvas.scale about the view centre. It is 0 until changeArraySize,
     * resetScale, setCurrentScale or an animation sets it. Every mapping from a screen point to a
     * cell picks one of three branches: below 1, exactly 1, or above 1. changeArraySize and
     * resetScale use 1.01, so the fitted view goes through the above-1 branch; the exactly-1
     * branch is taken only when a caller sets 1f.
     */
    private var currentScale: Float = 0f

    /**
     * 最小放大倍数(以填充至整个控件为原始大小,进行放大或缩小)
     */
    private var smallScale = 0.5f

    /**
     * 最大放大倍数(以填充至整个控件为原始大小,进行放大或缩小)
     */
    private var bigScale = 2.0f

    //缩放检测
    private var scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(this.context, this)

    /**
     * 是否正在滚动
     */
    private var isScroll: Boolean = false

    /**
     * 平移时画的 像素块的scale size（默认是1px 即图片是1:1的）
     */
    var panSize: Int = 1
        /**
         * Brush footprint in cells used by updateArray and updateArrayScrollSingle: 1 is one cell,
         * 2 a 2 by 2 block, 3 a 3 by 3 block and 4 a 4 by 4 block; any other value paints nothing.
         */
        private set

    /**
     * 当前图层的像素点数据
     */
    private var mCurrentLayerMap: CompactCanvas? = null

    /**
     * Current tool code; setDrawMode changes it and tells drawModeChangeListener, and the paint
     * branches compare it with 0 to 4.
     */
    var drawMode: Int = 0
        private set

    /**
     * 绘制模式改变的监听
     */
    private lateinit var drawModeChangeListener: OnDrawModeChangeListener

    /**
     * 平移时的模式 画笔/平移
     */
    var paintType = 0

    /**
     * 橡皮擦尺寸
     */
    var eraserSize = 1
        /**
         * Eraser footprint with the same 1 to 4 block sizes as panSize; other values erase
         * nothing.
         */
        private set

    /**
     * 橡皮擦颜色
     */
    private var eraserColor = 0

    /**
     * 渐变方向
     */
    var gradientDirection: Int = 6
        /**
         * Direction code for updatePaintGradient. With gradientType 0 the branches use 5 to 12,
         * with gradientType 2 they use 1 to 4; a value outside the set of the current type leaves
         * the flood-filled cells in the color updatePaint gave them.
         */
        private set

    /**
     * 渐变时的起始颜色
     */
    var gradientStartColor: Int =
        context.resources.getColor(R.color.default_gradient_start)
        private set


    /**
     * 渐变时的结束色
     */
    var gradientEndColor: Int = context.resources.getColor(R.color.default_gradient_end)
        private set

    /**
     * 渐变颜色
     */
    private var gradientColor: Int = 0

    /**
     * 镜像模式
     */
    var mirrorDirection: Int = 1
        private set


    /**
     * 图形模式
     */
    var figureType = 1
        private set

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var textType: String

    /**
     * 文字模板  所属字号
     */
    var textFontSize: Int = 16

    /**
     * 文字模板  所属模板 要绘制的文字
     */
    var currentText: String = ""

    /**
     * 文字 精灵高度，默认使用16pt
     */
    var textImageHeight: Int = 16
        private set

    /**
     * 文字模板转场 的速度，默认使用3
     */
    var fontSpeed: Int = 3
        private set

    /**
     * 文字模板  所属颜色
     */
    var fontColor: Int = Color.RED
        private set

    /**
     * Color for brush, mirror, figure and fill. Eyedropper taps overwrite it and notify
     * currentColorChangeListener; a gradient fill may swap in gradientColor while updatePaint
     * runs, and updateArray puts the saved value back from oldColor afterwards. If it equals
     * eraserColor, updateColor stores 0, so the brush then clears cells.
     */
    var currentColor: Int = Color.RED

    /**
     * 当前颜色改变的监听
     */
    private lateinit var currentColorChangeListener: OnCurrentColorChangeListener

    /**
     * 文字 展示的幅面宽度，默认ArrayWidth
     */
    var textMaxX: Int = arrayWidthSize

    /**
     * 文字 展示的幅面宽度值
     */
    private var textMaxY: Int = arrayHeightSize

    /**
     * 文字 预览图片
     */
    var textPreviewBitmap: Bitmap? = null

    /**
     * 文字 展示的幅面定位
     */
    private var textMinX: Int = 0
    /**
     * Top edge of the text box in cells. Text bounds are half-open: the box covers columns
     * textMinX until textMaxX and rows textMinY until textMaxY, which is how onDraw loops over the
     * preview bitmap.
     */
    private var textMinY: Int = 0

    /**
     * 文字 展示的幅面宽高
     */
    private var textDX: Int = textMaxX - textMinX
    /**
     * Height of the text box, with its width on the line before; updateTextLayer keeps both while
     * the box is dragged and sets one edge from the other. They start from textMax values that are
     * 0 at construction and are refreshed by the updateTextMinMax methods and at ACTION_UP after a
     * resize.
     */
    private var textDY: Int = textMaxY - textMinY

    /**
     * 文字 删除图标
     */
    private val bimapTextDelete: Bitmap by lazy {
        // Decoded on first use, when onDraw first shows the text frame.
        BitmapFactory.decodeResource(context.resources, R.drawable.graffiti_icon_rect_delete)
    }

    /**
     * 文字 图标的半宽
     */
    private val bitmapTextIconHalfWidth: Int = getDp(16)

    private val bimapTextDeleteRectF: RectF by lazy { RectF() }

    /**
     * Source rectangle covering the whole delete icon, so drawBitmap scales all of it into
     * bimapTextDeleteRectF.
     */
    private val rectTextDelete: Rect by lazy {
        Rect(0, 0, bimapTextDelete.width, bimapTextDelete.height)
    }

    /**
     * 文字 缩放图标
     */
    private val bimapTextScale: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.graffiti_icon_rect_change)
    }

    private val bimapTextScaleRectF: RectF by lazy { RectF() }

    private val rectTextScale: Rect by lazy {
        Rect(0, 0, bimapTextScale.width, bimapTextScale.height)
    }

    /**
     * 文字 上次触摸点的坐标
     */
    private var lastTextTemplatePointX: Float = 0f
    private var lastTextTemplatePointY: Float = 0f


    /**
     * 文字 展示的幅面展示点阵数据
     */
    private var textTemplatePreview: CompactCanvas? = null

    var textColorDirection = 0
        set(value) {
            field = value
    }

    /**
     * 当前旋转角度
     */
    private var currentRevolveAngle = 0

    /**
     * 上次两指间的距离差
     */
    private var lastDeltaX = 0f
    /**
     * Finger-to-finger vector from the previous two-finger event; getDirection compares against
     * it, the third ACTION_MOVE branch rewrites it, and ACTION_DOWN resets both parts to 0.
     */
    private var lastDeltaY = 0f

    /**
     * 文字 展示的幅面展示点阵数据 旧数据
     */
    private var oldLayerCopy: CompactCanvas? = null

    /**
     * 文字 转化像素块之间的 颜色过渡
     */
    var gradientType = 0
        private set

    /**
     * Tells resetScale that its last call saved the view and fitted it, so the next call restores.
     * onScale and changeArraySize clear it, so after a pinch or resize resetScale saves again
     * instead of restoring.
     */
    private var isOld: Boolean = false

    /**
     * When true, onDraw paints the background transparent instead of bgColor.
     */
    private var isSpeechInteractive: Boolean = false

    /**
     * 文字 使用 渐变色
     */
    var isGradient: Boolean = false

    /**
     * 文字 使用 跟随画笔
     */
    var isEyedropperTyoe: Boolean = false
        private set

    /**
     * 文字 使用 旧颜色
     */
    private var oldColor: Int = 0

    /**
     * 文字 使用 渐变色 开始颜色
     */
    var gradientTextStartColor: Int =
        context.resources.getColor(R.color.default_gradient_start)
        private set

    /**
     * 文字 使用 渐变色 结束颜色
     */
    var gradientTextEndColor: Int = context.resources.getColor(R.color.default_gradient_end)
        private set

    /**
     * 文字 是否在展示中
     */
    var isTextMode: Boolean = false
        private set

    /**
     * 文字 是否需要删除
     */
    private var isTextDelete: Boolean = false

    /**
     * 文字 是否拖动缩放 工具 触发
     */
    private var isTextScale: Boolean = false

    /**
     * 模版 展示的幅面宽度，默认ArrayWidth
     */
    var templateMaxX: Int = arrayWidthSize

    /**
     * 模版 展示的幅面宽度值
     */
    var templateMaxY: Int = arrayHeightSize
        private set

    /**
     * 模版 展示的幅面定位
     */
    var templateMinX: Int = 0
        private set

    /**
     * 模版 展示的幅面定位
     */
    var templateMinY: Int = 0
        private set

    /**
     * 模版 展示的幅面宽高
     */
    var templateDX: Int = templateMaxX - templateMinX
        private set
    /**
     * Template box height, kept like templateDX: updated at ACTION_UP after a resize and through
     * setTemplateDY. updateTemplateLayer keeps both sizes fixed while the box is dragged, so it
     * moves without resizing; both start from values that are 0 at construction.
     */
    var templateDY: Int = templateMaxY - templateMinY
        private set

    /**
     * 模版 删除图标
     */
    private val bimapTemplateDelete: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_template_rect_delete)
    }

    private val bimapTemplateDeleteRect: RectF by lazy { RectF() }

    private val rectTemplateDelete: Rect by lazy {
        Rect(0, 0, bimapTemplateDelete.width, bimapTemplateDelete.height)
    }

    /**
     * 模版 编辑图标
     */
    private val bimapTemplateEdit: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_template_rect_edit)
    }

    private val bimapTemplateEditRectF: RectF by lazy { RectF() }

    private val rectTemplateEdit: Rect by lazy {
        Rect(0, 0, bimapTemplateEdit.width, bimapTemplateEdit.height)
    }

    /**
     * 模版 是否在展示中
     */
    var isTemplateMode: Boolean = false
        private set

    /**
     * 模版 是否需要删除
     */
    private var isTemplateDelete: Boolean = false

    /**
     * 模版 是否需要编辑
     */
    private var isTemplateEdit: Boolean = false

    /**
     * 模版 是否拖动缩放 工具 触发
     */
    private var isTemplateScale: Boolean = false

    /**
     * 变化步长
     */
    private var varyStep: Int = 0

    /**
     * 变化类型
     */
    private var varyType: Int = VaryType.CANCEL_0

    /**
     * Logo贴纸 点阵数据
     */
    private var stickersPreview: CompactCanvas? = null

    //贴图最大坐标
    var stickersMaxX = 0
        private set

    /**
     * 贴纸 展示的幅面最大y
     */
    var stickersMaxY: Int = 0
        private set

    /**
     * 贴纸 展示的幅面定位
     */
    var stickersMinX: Int = 0
        private set

    /**
     * 贴纸 展示的幅面定位
     */
    var stickersMinY: Int = 0
        private set

    /**
     * 贴纸 是否在展示中
     */
    private var isStickersMode: Boolean = false

    /**
     * 贴纸 是否需要删除
     */
    private var isStickersDelete: Boolean = false

    /**
     * 贴纸 是否需要翻转
     */
    private var isStickersFlip: Boolean = false

    /**
     * 贴纸 维护两个尺寸
     */
    var stickersDX: Int = stickersMaxX - stickersMinX
        private set
    /**
     * Sticker box height; with stickersDX it is the size updateStickersLayer keeps while dragging.
     * The sticker box moves by whole cells and is not clamped to the grid, unlike the text box.
     */
    var stickersDY: Int = stickersMaxY - stickersMinY
        private set

    /**
     * 贴纸 删除图标
     */
    private val bimapStickersDelete: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_template_rect_delete)
    }

    private val bimapStickersDeleteRectF: RectF by lazy { RectF() }

    private val rectStickersDelete: Rect by lazy {
        Rect(0, 0, bimapStickersDelete.width, bimapStickersDelete.height)
    }

    /**
     * 贴纸 翻转图标
     */
    private val bimapStickersFlip: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_stickers_rect_flip)
    }

    private val bimapStickersFlipRectF: RectF by lazy { RectF() }

    private val rectStickersFlip: Rect by lazy {
        Rect(0, 0, bimapStickersFlip.width, bimapStickersFlip.height)
    }

    /**
     * 是否正在缩放
     */
    private var isScaling: Boolean = false

    /**
     * 文字范围的辅助画笔
     */
    private var textlinePaint: Paint = Paint().apply {
        // Red 3 px stroke for the text box, the whole-layer transform box and the area selection;
        // the transform handles are also drawn with it.
        isAntiAlias = true
        color = Color.RED
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    /**
     * 模板范围的辅助画笔
     */
    private var templatelinePaint: Paint = Paint().apply {
        // Light grey 6 px stroke for the template and sticker boxes.
        isAntiAlias = true
        color = Color.LTGRAY
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    /**
     * 上次滚动的坐标
     */
    private var lastScrollX: Float = 0f

    /**
     * 上次滚动的坐标
     */
    private var lastScrollY: Float = 0f


    /**
     * 包含变形框的bitmap处理
     */
    private lateinit var currentRevolveBitmap: Bitmap

    /**
     * 包含变形框的bitmap处理
     */
    private lateinit var currentTransformBitmap: Bitmap

    /**
     * 变形框的高宽值
     */
    private var transformMinX: Int = 0
    /**
     * Box of the whole-layer transform in cells, with exclusive max edges. setVaryTypeChanged,
     * varyBack, varyNext and varyFinishClick reset it to the full grid; updateWholeTransform
     * resizes or moves it one cell per scroll event.
     */
    private var transformMinY: Int = 0
    private var transformMaxX: Int = arrayWidthSize
    private var transformMaxY: Int = arrayHeightSize

    /**
     * 变形框 缩放图标
     */
    private val bimapTransformScale: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.graffiti_icon_rect_change)
    }

    private val rectTransformScale: Rect by lazy {
        Rect(0, 0, bimapTransformScale.width, bimapTransformScale.height)
    }

    /**
     * One RectF reused for all four handle positions in onDraw; each set call replaces the
     * previous position just before its drawBitmap.
     */
    private val bimapTransformScaleRect: RectF = RectF()

    /**
     * Layer built by varyBack for the area modes: the layer of the step with the non-zero
     * selection pixels laid on it. varyNext takes it as both the working canvas and the copy.
     */
    private var newAreaMoveLayer: CompactCanvas? = null

    /**
     * 贴纸移动的尺寸 （为了位移，需要标记未改变之前的最大坐标点）
     */
    private var oldWholeMoveX: Float = 0f
    /**
     * Previous touch point of whole-layer and area drags. 0 on either axis is read as not yet
     * started, so the next drag takes its down point instead; only varyFinishClick sets both back
     * to 0, and a finger exactly at x = 0 also looks unset.
     */
    private var oldWholeMoveY: Float = 0f

    /**
     * 标记角度
     */
    private var newAngle: Int = 0

    /**
     * 选区的平移或翻转
     */
    private var areaMoveLayer: CompactCanvas? = null

    /**
     * 选区的平移或翻转，为了回到原始层切数据
     */
    private var currentLayerCopy: CompactCanvas? = null

    /**
     * 选区的平移或翻转前的选区数据，数据缓存
     */
    private var newLayerCopy: CompactCanvas? = null

    /**
     * 选区是否已选择完成
     */
    private var isAreaSelectorFinish: Boolean = false


    /**
     * 选区的范围
     */
    private var areaMinX: Int = 0

    /**
     * 选区的范围
     */
    private var areaMinY: Int = 0

    /**
     * 选区的范围
     */
    private var areaMaxX: Int = 0

    /**
     * 选区的范围
     */
    private var areaMaxY: Int = 0

    /**
     * 当前图层的位置
     */
    var currentLayerPosition: Int = 0

    /**
     * 图片画布回调监听
     */
    private lateinit var viewUpdateListener: OnViewUpdateListener

    /** 图层预览集合 */
    var layerList: MutableList<GraffitiPreviewBean> = mutableListOf()
        /**
         * Layers in drawing order: later entries are painted over earlier ones. Many methods index
         * it with currentLayerPosition or a caller's position without checking, so those indices
         * must be valid; setLayerList shares the caller's list rather than copying it.
         */
        private set

    /**
     * 图层对应本地图片
     */
    var bitmapList: List<Bitmap> = mutableListOf()
        private set

    /**
     * 是否开起分割线
     */
    var mIsDrawDivider = false

    /**
     * 通过比值获取相对应的点击位置
     * 返回变量
     * 元组（x轴,y轴）
     *
     * @param x x轴点击的位置
     * @param y y轴点击的位置
     */
    private fun getClickPosition(x: Float, y: Float): IntArray {
        // Maps a screen point to [column, row]. Each branch removes the pan and zoom that onDraw
        // applies, then divides by the cell size; toInt truncates toward zero, so a point less
        // than one cell left of or above the grid still gives 0. In the exactly-1 branch, with
        // translateX 20, pixelGridWidth 10 and x 55, the column is (55 - 20) / 10 = 3.5, truncated
        // to 3. The result is not clamped to the grid.
        val clickX: Int//点击的点x在像素列表中的位置
        val clickY: Int//点击的点y在像素列表中的位置
        // Below 1x the grid is scaled about the view centre and moves inward by (measureWidth -
        // measureWidth * currentScale) / 2, 250 px for a 1000 px view at 0.5, which is what the
        // first argument and the 2F divisor describe. translateX is multiplied by currentScale
        // because the cells are drawn at translateX inside the scaled canvas.
        if (currentScale < 1) {
            clickX =
                (AnimationUtils.solveScaleFloat(
                    measureWidth - measureWidth * currentScale,
                    2.0F,
                    x - translateX * currentScale,
                    currentScale
                ) / pixelGridWidth).toInt()
            clickY =
                (AnimationUtils.solveFloatNested(
                    measureHeight,
                    currentScale,
                    measureHeight,
                    2.0F,
                    y - translateY * currentScale,
                    currentScale
                ) / pixelGridHeight).toInt()
        } else if (currentScale == 1F) {
            clickX = ((x - translateX) / pixelGridWidth).toInt()
            clickY = ((y - translateY) / pixelGridHeight).toInt()
        } else {
            // The ratio runs from 0 at 1x to 1 at bigScale, so (bigScale - 1) * measureWidth *
            // ratio / 2 equals measureWidth * (currentScale - 1) / 2, the distance the zoom about
            // the centre pushes the grid's left edge outward; for a 1000 px view at 1.5x that is
            // 250 px.
            val scaleRatio = (currentScale - 1) / (bigScale - 1)
            clickX =
                (AnimationUtils.normalizeFloat(
                    (bigScale - 1) * (measureWidth * scaleRatio) / 2.0F,
                    currentOffsetX,
                    x - translateX * currentScale,
                    currentScale
                ) / pixelGridWidth).toInt()
            clickY =
                (AnimationUtils.normalizeFloat(
                    (bigScale - 1) * (measureHeight * scaleRatio) / 2.0F,
                    currentOffsetY,
                    y - translateY * currentScale,
                    currentScale
                ) / pixelGridHeight).toInt()
        }
        return intArrayOf(clickX, clickY)
    }

    /**
     * 根据两指间距的变化判断方向角度
     */
    private fun getDirection(event: MotionEvent): Double {
        // Classifies the latest two-finger move as 0, 90, 180 or 270. It takes the vector from
        // pointer 0 to pointer 1, finds which axis changed more since the previous call, and
        // returns that axis's sign: 0 or 180 for x, 90 or 270 for y. With pointers at (100, 100)
        // and (300, 120) and stored deltas of 0, x changed by 200 and y by 20, so the result is 0.
        // Callers scroll on 90 or less and zoom otherwise.
        val x = event.getX(0)
        val y = event.getY(0)
        val x1 = event.getX(1)
        val y1 = event.getY(1)
        val deltaX = x1 - x
        val deltaY = y1 - y
        val changeX = abs(deltaX - lastDeltaX)
        val changeY = abs(deltaY - lastDeltaY)
        // Storing the vector makes the next call compare against this event.
        lastDeltaX = deltaX
        lastDeltaY = deltaY
        return if (changeX > changeY) {
            if (deltaX > 0f) 0.0 else 180.0
        } else {
            if (deltaY > 0f) 90.0 else 270.0
        }
    }

    /**
     * 背景绘制
     */
    private val mBackgroundDrawer: GraffitiBackgroundDrawer by lazy {
        // Built on first use from the shared fill paint; onDraw sets its color to the background
        // color before each draw.
        GraffitiBackgroundDrawer(this@PixelGraffitiView.paint)
    }

    /**
     * 分割线管理类
     */
    private val mDividerDrawer by lazy {
        GraffitiDividerDrawer(linePaint)
    }

    /**
     * Receivers of grid size, translation and array size changes. Building this list touches both
     * lazy drawers, so they and their paints exist as soon as the view is constructed.
     */
    private val drawerList: MutableList<GraffitiBaseViewDelegate> =
        mutableListOf<GraffitiBaseViewDelegate>().apply {
            add(mBackgroundDrawer)
            add(mDividerDrawer)
        }

    /**
     * Undo and redo store. addFrameHistory records a layer state, updateCurrentAnim is called
     * whenever the selected layer changes, onLayerMerge is called after merges, and next and
     * revoke feed stepForward and stepRevoke.
     */
    private val layerHistoryProxy: LayerHistoryProxy by lazy { LayerHistoryProxy() }

    //手势检测器
    private var gestureDetector: GestureDetector = GestureDetector(this.context, this)

    interface OnDrawModeChangeListener {
        /**
         * 绘制模式改变监听
         */
        fun onDrawModeChange(drawMode: Int)
    }

    interface OnCurrentColorChangeListener {
        /**
         * 当前颜色改变监听
         */
        fun onCurrentColorChange(color: Int)
    }

    //原始坐标x
    var originalOffsetX = 0f

    private var originalOffsetY = 0f

    // 文字最小高度：字号与文字图片高度中的较大者
    private fun minTextHeight(): Int {
        // With font size 16 and image height 24 this is 24; the ACTION_MOVE resize keeps textMaxY
        // at least this many rows below textMinY.
        return Math.max(textFontSize, textImageHeight)
    }

    // 文字最小宽度：字号与文字图片高度中的较大者
    private fun minTextWidth(): Int {
        // Returns the same value as minTextHeight; the resize keeps textMaxX at least this many
        // columns right of textMinX.
        return Math.max(textFontSize, textImageHeight)
    }

    ////////////////////////////////////////////////////////////////////////////////判断区域的方法//////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    //判断是否点中区域
    private fun pointInRectArea(x: Float, y: Float): Boolean {
        // Hit test for the area selection, using the same three-branch mapping as
        // getClickPosition. Both bounds are inclusive here, while the selection loops treat
        // areaMaxX and areaMaxY as exclusive, so a touch on the column just right of the drawn
        // frame also counts as inside.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        return vertical.first in areaMinX..areaMaxX && vertical.second in areaMinY..areaMaxY
    }

    //判断是否点中区域的变换角落
    private fun pointInRectAreaTransformCorner(x: Float, y: Float): Int {
        // Returns which corner of the area selection the point is near: 1 top-left, 2 top-right, 3
        // bottom-right, 4 bottom-left, or 0. Each corner has a 3 by 3 cell tolerance around its
        // grid point.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // The first matching test wins. For a selection from column 4 to 6, a touch on column 5 is
        // within one cell of both edges, so at the top it returns 1, not 2.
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
        // Text delete button hit test: the touch cell must lie within one cell of the top-right
        // corner (textMaxX, textMinY), where onDraw centres the delete icon.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        return vertical.first in textMaxX - 1..textMaxX + 1 && vertical.second in textMinY - 1..textMinY + 1
    }

    //判断是否点中贴图删除按钮
    private fun pointInRectDeleteStickers(x: Float, y: Float): Boolean {
        // Sticker delete hit test: within one cell of (stickersMaxX, stickersMinY), the top-right
        // corner where onDraw centres the sticker delete icon.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        return vertical.first in stickersMaxX - 1..stickersMaxX + 1 && vertical.second in stickersMinY - 1..stickersMinY + 1
    }

    //判断是否点中模板删除按钮
    private fun pointInRectDeleteTemplate(x: Float, y: Float): Boolean {
        // Template delete hit test: within one cell of (templateMaxX, templateMinY), the top-right
        // corner of the template box.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        return vertical.first in templateMaxX - 1..templateMaxX + 1 && vertical.second in templateMinY - 1..templateMinY + 1
    }

    //判断是否点中模板编辑按钮
    private fun pointInRectEditTemplate(x: Float, y: Float): Boolean {
        // Template edit hit test with a wider tolerance than the others: five cells each way
        // around (templateMinX, templateMinY), an 11 by 11 cell zone at the top-left corner where
        // onDraw puts the edit icon.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        return vertical.first in templateMinX - 5..templateMinX + 5 && vertical.second in templateMinY - 5..templateMinY + 5
    }

    //判断是否点中贴图翻转按钮
    private fun pointInRectFlipStickers(x: Float, y: Float): Boolean {
        // Sticker flip hit test: within one cell of the top-left corner (stickersMinX,
        // stickersMinY), where onDraw puts the flip icon.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        return vertical.first in stickersMinX - 1..stickersMinX + 1 && vertical.second in stickersMinY - 1..stickersMinY + 1
    }

    //判断是否点中缩放按钮
    private fun pointInRectScale(x: Float, y: Float): Boolean {
        // Text resize hit test: within one cell of the bottom-right corner (textMaxX, textMaxY),
        // where onDraw centres the scale icon.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        return vertical.first in textMaxX - 1..textMaxX + 1 && vertical.second in textMaxY - 1..textMaxY + 1
    }

    //判断是否点中模板缩放按钮
    private fun pointInRectScaleTemplate(x: Float, y: Float): Boolean {
        // Template resize hit test: a 3 by 3 cell zone on the right edge at the box's vertical
        // middle.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        // With templateMinY 4 and templateMaxY 12 the middle row is 4 + 8 / 2 = 8, so rows 7 to 9
        // in columns templateMaxX - 1 to templateMaxX + 1 count.
        return vertical.first in templateMaxX - 1..templateMaxX + 1 && vertical.second in templateMinY + (templateMaxY - templateMinY) / 2 - 1..templateMinY + (templateMaxY - templateMinY) / 2 + 1
    }

    //判断是否点中贴图点击区域
    private fun pointInRectStickersClick(x: Float, y: Float): Boolean {
        // True when the touch cell lies inside the sticker box, both ends inclusive; onSingleTapUp
        // uses it to tell a box tap from a point tap.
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
                (bigScale - 1f) * (measureHeight * ((currentScale - 1f) / (bigScale - 1f))) / 2f, currentOffsetY, y - currentScale * translateY, currentScale
            ) / pixelGridHeight).toInt()
        }
        return vertical.first in stickersMinX..stickersMaxX && vertical.second in stickersMinY..stickersMaxY
    }

    /**
     * Inclusive hit test of the template box, written with separate x and y branches but the same
     * mapping as getClickPosition. The denominators are always the cell size; a point up to one
     * cell left of or above the grid truncates to 0 rather than -1.
     */
    private fun pointInRectTemplateClick(eventX: Float, eventY: Float): Boolean { // 总共有几列，几行，用这个算出，某点的像素格点位于图纸的第几列第几行,可能有负数
        val denominatorX: Float

        val x = if (currentScale < 1f) {
            denominatorX = pixelGridWidth
            val formulaX = eventX - translateX * currentScale
            AnimationUtils.solveScaleFloat(measureWidth.toFloat() - measureWidth.toFloat() * currentScale, 2f, formulaX, currentScale)
        } else if (currentScale == 1f) {
            denominatorX = pixelGridWidth
            eventX - translateX
        } else { // currentScale > 1
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorX = pixelGridWidth
            val relativeX = eventX - translateX * currentScale
            AnimationUtils.normalizeFloat((bigScale - 1) * (measureWidth * realTime) / 2, currentOffsetX, relativeX, currentScale)
        }

        val y: Float
        val denominatorY: Float
        if (currentScale < 1f) {
            val formulaY = eventY - translateY * currentScale
            y = AnimationUtils.solveFloatNested(measureHeight.toFloat(), currentScale, measureHeight.toFloat(), 2f, formulaY, currentScale)
            denominatorY = pixelGridHeight
        } else if (currentScale == 1f) {
            y = eventY - translateY

            denominatorY = pixelGridHeight
        } else {
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorY = pixelGridHeight
            val relativeY = eventY - translateY * currentScale
            y = AnimationUtils.normalizeFloat((bigScale - 1.0f) * (measureHeight * realTime) / 2f, currentOffsetY, relativeY, currentScale)
        }

        // toInt truncates toward zero, so -0.5 cells becomes column 0.
        val gridX = (x / denominatorX).toInt()
        val gridY = (y / denominatorY).toInt()
        if (gridX in templateMinX..templateMaxX && gridY in templateMinY..templateMaxY) {
            return true
        }

        return false
    }

    /**
     * Inclusive hit test of the text box with the same mapping; updateTextLayer drags only when
     * the gesture's down point passes it, and onSingleTapUp uses it for text taps.
     */
    private fun pointInRectTextClick(eventX: Float, eventY: Float): Boolean { // 总共有几列，几行，用这个算出，某点的像素格点位于图纸的第几列第几行,可能有负数
        val denominatorX: Float

        val x = if (currentScale < 1f) {
            denominatorX = pixelGridWidth
            val formulaX = eventX - translateX * currentScale
            AnimationUtils.solveScaleFloat(measureWidth.toFloat() - measureWidth.toFloat() * currentScale, 2f, formulaX, currentScale)
        } else if (currentScale == 1f) {
            denominatorX = pixelGridWidth
            eventX - translateX
        } else { // currentScale > 1
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorX = pixelGridWidth
            val relativeX = eventX - translateX * currentScale
            AnimationUtils.normalizeFloat((bigScale - 1) * (measureWidth * realTime) / 2, currentOffsetX, relativeX, currentScale)
        }

        val y: Float
        val denominatorY: Float
        if (currentScale < 1f) {
            val formulaY = eventY - translateY * currentScale
            y = AnimationUtils.solveFloatNested(measureHeight.toFloat(), currentScale, measureHeight.toFloat(), 2f, formulaY, currentScale)
            denominatorY = pixelGridHeight
        } else if (currentScale == 1f) {
            y = eventY - translateY

            denominatorY = pixelGridHeight
        } else {
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorY = pixelGridHeight
            val relativeY = eventY - translateY * currentScale
            y = AnimationUtils.normalizeFloat((bigScale - 1.0f) * (measureHeight * realTime) / 2f, currentOffsetY, relativeY, currentScale)
        }

        val gridX = (x / denominatorX).toInt()
        val gridY = (y / denominatorY).toInt()
        // Both ends are inclusive, one cell more than the half-open range onDraw paints.
        if (gridX in textMinX..textMaxX && gridY in textMinY..textMaxY) {
            return true
        }

        return false
    }

    /**
     * Inclusive hit test of the whole-layer transform box; updateWholeTransform moves the layer
     * copy only when the down point passes it.
     */
    private fun pointInRectWholeTransform(eventX: Float, eventY: Float): Boolean {
        val denominatorX: Float

        val x = if (currentScale < 1f) {
            denominatorX = pixelGridWidth
            val formulaX = eventX - translateX * currentScale
            AnimationUtils.solveScaleFloat(measureWidth.toFloat() - measureWidth.toFloat() * currentScale, 2f, formulaX, currentScale)
        } else if (currentScale == 1f) {
            denominatorX = pixelGridWidth
            eventX - translateX
        } else { // currentScale > 1
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorX = pixelGridWidth
            val relativeX = eventX - translateX * currentScale
            AnimationUtils.normalizeFloat((bigScale - 1) * (measureWidth * realTime) / 2, currentOffsetX, relativeX, currentScale)
        }

        val y: Float
        val denominatorY: Float
        if (currentScale < 1f) {
            val formulaY = eventY - translateY * currentScale
            y = AnimationUtils.solveFloatNested(measureHeight.toFloat(), currentScale, measureHeight.toFloat(), 2f, formulaY, currentScale)
            denominatorY = pixelGridHeight
        } else if (currentScale == 1f) {
            y = eventY - translateY

            denominatorY = pixelGridHeight
        } else {
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorY = pixelGridHeight
            val relativeY = eventY - translateY * currentScale
            y = AnimationUtils.normalizeFloat((bigScale - 1.0f) * (measureHeight * realTime) / 2f, currentOffsetY, relativeY, currentScale)
        }

        val gridX = (x / denominatorX).toInt()
        val gridY = (y / denominatorY).toInt()
        if (gridX in transformMinX..transformMaxX && gridY in transformMinY..transformMaxY) {
            return true
        }

        return false
    }

    /**
     * Corner test of the whole-layer transform box, returning 1 to 4 clockwise from top-left or 0,
     * with the same 3 by 3 cell tolerance and first-match order as pointInRectAreaTransformCorner.
     */
    private fun pointInRectWholeTransformCorner(eventX: Float, eventY: Float): Int {
        val denominatorX: Float

        val x = if (currentScale < 1f) {
            denominatorX = pixelGridWidth
            val formulaX = eventX - translateX * currentScale
            AnimationUtils.solveScaleFloat(measureWidth.toFloat() - measureWidth.toFloat() * currentScale, 2f, formulaX, currentScale)
        } else if (currentScale == 1f) {
            denominatorX = pixelGridWidth
            eventX - translateX
        } else { // currentScale > 1
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorX = pixelGridWidth
            val relativeX = eventX - translateX * currentScale
            AnimationUtils.normalizeFloat((bigScale - 1) * (measureWidth * realTime) / 2, currentOffsetX, relativeX, currentScale)
        }

        val y: Float
        val denominatorY: Float
        if (currentScale < 1f) {
            val formulaY = eventY - translateY * currentScale
            y = AnimationUtils.solveFloatNested(measureHeight.toFloat(), currentScale, measureHeight.toFloat(), 2f, formulaY, currentScale)
            denominatorY = pixelGridHeight
        } else if (currentScale == 1f) {
            y = eventY - translateY

            denominatorY = pixelGridHeight
        } else {
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorY = pixelGridHeight
            val relativeY = eventY - translateY * currentScale
            y = AnimationUtils.normalizeFloat((bigScale - 1.0f) * (measureHeight * realTime) / 2f, currentOffsetY, relativeY, currentScale)
        }

        val gridX = (x / denominatorX).toInt()
        val gridY = (y / denominatorY).toInt()
        if (gridX in transformMinX - 1..transformMinX + 1 && gridY in transformMinY - 1..transformMinY + 1) {
            return 1
        } else if (gridX in transformMaxX - 1..transformMaxX + 1 && gridY in transformMinY - 1..transformMinY + 1) {
            return 2
        } else if (gridX in transformMaxX - 1..transformMaxX + 1 && gridY in transformMaxY - 1..transformMaxY + 1) {
            return 3
        } else if (gridX in transformMinX - 1..transformMinX + 1 && gridY in transformMaxY - 1..transformMaxY + 1) {
            return 4
        }

        return 0
    }

    /**
     * Stores the cell size, forwards it to the background and divider drawers, and redraws.
     * onLayout passes square cells; changeArraySize passes separate width and height ratios, which
     * can differ until the next layout.
     */
    private fun setPixelGridSize(pixelGridWidth: Float, pixelGridHeight: Float) {
        this.pixelGridWidth = pixelGridWidth
        this.pixelGridHeight = pixelGridHeight
        // Each drawer keeps its own copy of the size, so this loop is how they follow a change.
        for (drawer in drawerList) {
            drawer.updatePixelGridSize(pixelGridWidth, pixelGridHeight)
        }

        invalidate()
    }

    /**
     * Stores the grid's unzoomed top-left position inside the view, forwards it to the drawers and
     * redraws. Cells are drawn at translateX + pixelGridWidth * column.
     */
    private fun setTranslate(translateX: Float, translateY: Float) {
        this.translateX = translateX
        this.translateY = translateY
        for (drawer in drawerList) {
            drawer.updateTranslateXY(translateX, translateY)
        }

        invalidate()
    }

    /**
     * Lets the listener animate a paint tap at the screen point; nothing happens before
     * setOnViewUpdateListener.
     */
    private fun startPanAnimate(x: Float, y: Float) {
        if (this::viewUpdateListener.isInitialized) {
            viewUpdateListener.onSingleTapAnim(x, y)
        }
    }

    /**
     * Resizes the captured selection to the current area bounds. currentRevolveBitmap holds the
     * selection cut out at ACTION_UP, so it must have been created first; Matrix scaling turns a 4
     * by 2 capture into 8 by 2 when the area grows to 8 columns. The scaled pixels are written at
     * the area's top-left, cell by cell, into a fresh areaMoveLayer.
     */
    private fun transformAreaBitmap() {
        if (currentRevolveBitmap.width == 0 || currentRevolveBitmap.height == 0) {
            return
        }
        val matrix = Matrix()

        // The ratios compare the area size with the captured size; the area stays at least one
        // cell wide and high because updateAreaTransform keeps one cell between its edges.
        val scaleX = (areaMaxX - areaMinX).toFloat() / currentRevolveBitmap.width
        val scaleY = (areaMaxY - areaMinY).toFloat() / currentRevolveBitmap.height
        matrix.postScale(scaleX, scaleY)
        val bitmap = Bitmap.createBitmap(currentRevolveBitmap, 0, 0, currentRevolveBitmap.width, currentRevolveBitmap.height, matrix, false)
        // areaMoveLayer is replaced even when the scaled bitmap is empty, so the old layer is
        // dropped before the early return. It has the grid's size, as the pixels keep their grid
        // coordinates.
        areaMoveLayer = CompactCanvas(arrayWidthSize, arrayHeightSize)
        if (bitmap.width == 0 || bitmap.height == 0) {
            return
        }
        for (x in 0 until bitmap.width) {
            for (y in 0 until bitmap.height) {
                areaMoveLayer?.setPixel(areaMinX + x, areaMinY + y, bitmap.getPixel(x, y))
            }
        }

        invalidate()
    }

    /**
     * Resizes the whole-layer snapshot to the transform box. currentTransformBitmap is the full
     * layer captured by setVaryTypeChanged, varyBack or varyNext, so a box from 0 to 16 on a
     * 32-wide grid gives scaleX 0.5. currentLayerCopy is rebuilt from scratch, so cells outside
     * the box become empty; the corner code keeps the box at least one cell each way.
     */
    private fun transformBitmap() {
        val matrix = Matrix()

        val scaleX = (transformMaxX - transformMinX).toFloat() / currentTransformBitmap.width
        val scaleY = (transformMaxY - transformMinY).toFloat() / currentTransformBitmap.height
        matrix.postScale(scaleX, scaleY)
        val bitmap = Bitmap.createBitmap(currentTransformBitmap, 0, 0, currentTransformBitmap.width, currentTransformBitmap.height, matrix, false)
        currentLayerCopy = CompactCanvas(arrayWidthSize, arrayHeightSize)
        for (x in 0 until bitmap.width) {
            for (y in 0 until bitmap.height)
                currentLayerCopy?.setPixel(transformMinX + x, transformMinY + y, bitmap.getPixel(x, y))
        }

        invalidate()
    }

    /**
     * 重新设置大框中的内容
     *
     */
    private fun updateAreaCopy(onCreateX: Float, onCreatY: Float, onDragX: Float, onDragY: Float) {
        // Drag handler for RANGE_COPY_6. Before the selection is finished, the rectangle from the
        // down point to the current point becomes the selection and its pixels are copied from
        // currentLayerCopy into a new areaMoveLayer; afterwards, a drag that starts inside the
        // selection shifts it and areaMoveLayer by at most one cell per axis per event. ACTION_UP
        // finishes the selection when it is not empty.
        if (!isAreaSelectorFinish) {
            val startX: Int
            val endX: Int
            val startY: Int
            val endY: Int
            // The start uses the divide-after mapping; the end uses solveFloatNestedScaled or
            // scaleFloatChain, which take the cell size as an argument instead of being divided by
            // it.
            if (currentScale < 1) {
                startX =
                    (AnimationUtils.solveScaleFloat(
                        measureWidth.toFloat() - measureWidth * currentScale,
                        2f,
                        onCreateX - translateX * currentScale,
                        currentScale
                    ) / pixelGridWidth).toInt()
                endX =
                    AnimationUtils.solveFloatNestedScaled(
                        measureWidth.toFloat(),
                        currentScale, measureWidth.toFloat(), 2f,
                        onDragX - translateX * currentScale, currentScale, pixelGridWidth
                    ).toInt()
                startY =
                    (AnimationUtils.solveFloatNested(
                        measureHeight.toFloat(),
                        currentScale, measureHeight.toFloat(), 2f,
                        onCreatY - translateY * currentScale, currentScale
                    ) / pixelGridHeight).toInt()
                endY =
                    AnimationUtils.solveFloatNestedScaled(
                        measureHeight.toFloat(),
                        currentScale, measureHeight.toFloat(), 2f,
                        onDragY - translateY * currentScale, currentScale, pixelGridHeight
                    ).toInt()
            } else if (currentScale == 1f) {
                startX =
                    ((onCreateX - translateX) / pixelGridWidth).toInt()
                endX = ((onDragX - translateX) / pixelGridWidth).toInt()
                startY =
                    ((onCreatY - translateY) / pixelGridHeight).toInt()
                endY = ((onDragY - translateY) / pixelGridHeight).toInt()
            } else {
                val smallerScale = (currentScale - 1) / (bigScale - 1)
                startX =
                    (AnimationUtils.normalizeFloat(
                        (bigScale - 1) * (measureWidth * smallerScale) / 2,
                        currentOffsetX, onCreateX - translateX * currentScale, currentScale
                    ) / pixelGridWidth).toInt()
                endX =
                    AnimationUtils.scaleFloatChain(
                        bigScale, 1f, measureWidth * smallerScale, 2f,
                        currentOffsetX, onDragX - translateX * currentScale,
                        currentScale, pixelGridWidth
                    ).toInt()
                startY =
                    (AnimationUtils.normalizeFloat(
                        (bigScale - 1f) * (measureHeight * smallerScale) / 2f,
                        currentOffsetY, onCreatY - translateY * currentScale, currentScale
                    ) / pixelGridHeight).toInt()
                endY =
                    AnimationUtils.scaleFloatChain(
                        bigScale, 1f, measureHeight * smallerScale, 2f,
                        currentOffsetY, onDragY - translateY * currentScale,
                        currentScale, pixelGridHeight
                    ).toInt()
            }
            // The selection changes only when the start is not left of or above the grid and the
            // end is not past it; endX may equal arrayWidthSize because the max edges are
            // exclusive. Otherwise the previous selection stays.
            if (startX >= 0 && endX <= arrayWidthSize && startY >= 0 && endY <= arrayHeightSize) {
                areaMinX = min(startX, endX)
                areaMinY = min(startY, endY)
                areaMaxX = max(startX, endX)
                areaMaxY = max(startY, endY)
                // A fresh layer every event, sized like currentLayerCopy when there is one, so
                // pixels of an earlier, larger rectangle do not linger.
                areaMoveLayer =
                    CompactCanvas(currentLayerCopy?.width ?: arrayWidthSize, currentLayerCopy?.height ?: arrayHeightSize)
                // Half-open loops: a selection from 2 to 5 copies columns 2, 3 and 4, and a
                // zero-size selection copies nothing.
                for (x in areaMinX until areaMaxX) {
                    for (y in areaMinY until areaMaxY) {
                        areaMoveLayer?.setPixel(x, y, currentLayerCopy?.getPixel(x, y) ?: 0)
                    }
                }
            }
            invalidate()
        } else {
            // Moves only when the gesture's down point is inside the selection; the down event
            // stays the same for the whole scroll.
            if (pointInRectArea(onCreateX, onCreatY)) {
                // 0 marks an unstarted drag, so the first move measures from the down point.
                if (oldWholeMoveX == 0f) oldWholeMoveX = onCreateX
                if (oldWholeMoveY == 0f) oldWholeMoveY = onCreatY
                val endX: Int
                val endY: Int
                val oldEndX: Int
                val oldEndY: Int
                if (currentScale < 1) {
                    oldEndX =
                        (AnimationUtils.solveScaleFloat(
                            measureWidth.toFloat() - measureWidth * currentScale,
                            2f,
                            oldWholeMoveX - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    oldEndY =
                        (AnimationUtils.solveFloatNested(
                            measureHeight.toFloat(),
                            currentScale, measureHeight.toFloat(), 2f,
                            oldWholeMoveY - translateY * currentScale, currentScale
                        ) / pixelGridHeight).toInt()
                    endX =
                        AnimationUtils.solveFloatNestedScaled(
                            measureWidth.toFloat(),
                            currentScale, measureWidth.toFloat(), 2f,
                            onDragX - translateX * currentScale, currentScale, pixelGridWidth
                        ).toInt()
                    endY =
                        AnimationUtils.solveFloatNestedScaled(
                            measureHeight.toFloat(),
                            currentScale, measureHeight.toFloat(), 2f,
                            onDragY - translateY * currentScale, currentScale, pixelGridHeight
                        ).toInt()
                } else if (currentScale == 1f) {
                    oldEndX = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
                    oldEndY = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()
                    endX = ((onDragX - translateX) / pixelGridWidth).toInt()
                    endY = ((onDragY - translateY) / pixelGridHeight).toInt()
                } else {
                    val smallerScale =
                        (currentScale - 1) / (bigScale - 1)
                    oldEndX =
                        (AnimationUtils.normalizeFloat(
                            (bigScale - 1) * (measureWidth * smallerScale) / 2,
                            currentOffsetX,
                            oldWholeMoveX - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    oldEndY =
                        (AnimationUtils.normalizeFloat(
                            (bigScale - 1f) * (measureHeight * smallerScale) / 2f,
                            currentOffsetY,
                            oldWholeMoveY - translateY * currentScale,
                            currentScale
                        ) / pixelGridHeight).toInt()
                    endX =
                        AnimationUtils.scaleFloatChain(
                            bigScale, 1f, measureWidth * smallerScale, 2f,
                            currentOffsetX, onDragX - translateX * currentScale,
                            currentScale, pixelGridWidth
                        ).toInt()
                    endY =
                        AnimationUtils.scaleFloatChain(
                            bigScale, 1f, measureHeight * smallerScale, 2f,
                            currentOffsetY, onDragY - translateY * currentScale,
                            currentScale, pixelGridHeight
                        ).toInt()
                }
                // dx and dy are whole-cell differences between the previous reference point and
                // the current finger.
                val dx = endX - oldEndX
                val dy = endY - oldEndY
                // Only the sign is used: a jump of three cells in one event still moves the
                // selection by one cell, so fast drags trail the finger.
                if (dx > 0) {
                    // The guard stops moving right only once the left edge reaches the grid width,
                    // so the selection can hang partly off the grid; onDraw skips the off-grid
                    // cells.
                    if (areaMinX < arrayWidthSize) {
                        areaMinX += 1
                        areaMaxX += 1

                        areaMoveLayer?.move(1, 0)

                    }
                } else if (dx < 0) {
                    // Leftward moves stop once the right edge reaches 0.
                    if (areaMaxX > 0) {
                        areaMinX -= 1
                        areaMaxX -= 1

                        areaMoveLayer?.move(-1, 0)
                    }
                }
                if (dy > 0) {
                    if (areaMinY < arrayHeightSize) {
                        areaMinY += 1
                        areaMaxY += 1

                        areaMoveLayer?.move(0, 1)
                    }
                } else if (dy < 0) {
                    if (areaMaxY > 0) {
                        areaMinY -= 1
                        areaMaxY -= 1

                        areaMoveLayer?.move(0, -1)
                    }
                }
                // The current point becomes the reference, so the next event measures only new
                // movement.
                oldWholeMoveX = onDragX
                oldWholeMoveY = onDragY
                invalidate()
            }
        }
    }

    private fun updateAreaMove(onCreateX: Float, onCreatY: Float, onDragX: Float, onDragY: Float) {
        // Drag handler for RANGE_MOVE_5 with the same steps as updateAreaCopy. The difference lies
        // in ACTION_UP, which for RANGE_MOVE_5 clears the selected cells from currentLayerCopy so
        // the moved pixels leave their old place empty.
        if (!isAreaSelectorFinish) {
            val startX: Int
            val endX: Int
            val startY: Int
            val endY: Int
            if (currentScale < 1) {
                startX =
                    (AnimationUtils.solveScaleFloat(
                        measureWidth.toFloat() - measureWidth * currentScale,
                        2f,
                        onCreateX - translateX * currentScale,
                        currentScale
                    ) / pixelGridWidth).toInt()
                endX =
                    AnimationUtils.solveFloatNestedScaled(
                        measureWidth.toFloat(),
                        currentScale, measureWidth.toFloat(), 2f,
                        onDragX - translateX * currentScale, currentScale, pixelGridWidth
                    ).toInt()
                startY =
                    (AnimationUtils.solveFloatNested(
                        measureHeight.toFloat(),
                        currentScale, measureHeight.toFloat(), 2f,
                        onCreatY - translateY * currentScale, currentScale
                    ) / pixelGridHeight).toInt()
                endY =
                    AnimationUtils.solveFloatNestedScaled(
                        measureHeight.toFloat(),
                        currentScale, measureHeight.toFloat(), 2f,
                        onDragY - translateY * currentScale, currentScale, pixelGridHeight
                    ).toInt()
            } else if (currentScale == 1f) {
                startX =
                    ((onCreateX - translateX) / pixelGridWidth).toInt()
                endX = ((onDragX - translateX) / pixelGridWidth).toInt()
                startY =
                    ((onCreatY - translateY) / pixelGridHeight).toInt()
                endY = ((onDragY - translateY) / pixelGridHeight).toInt()
            } else {
                val smallerScale = (currentScale - 1) / (bigScale - 1)
                startX =
                    (AnimationUtils.normalizeFloat(
                        (bigScale - 1) * (measureWidth * smallerScale) / 2,
                        currentOffsetX, onCreateX - translateX * currentScale, currentScale
                    ) / pixelGridWidth).toInt()
                endX =
                    AnimationUtils.scaleFloatChain(
                        bigScale, 1f, measureWidth * smallerScale, 2f,
                        currentOffsetX, onDragX - translateX * currentScale,
                        currentScale, pixelGridWidth
                    ).toInt()
                startY =
                    (AnimationUtils.normalizeFloat(
                        (bigScale - 1f) * (measureHeight * smallerScale) / 2f,
                        currentOffsetY, onCreatY - translateY * currentScale, currentScale
                    ) / pixelGridHeight).toInt()
                endY =
                    AnimationUtils.scaleFloatChain(
                        bigScale, 1f, measureHeight * smallerScale, 2f,
                        currentOffsetY, onDragY - translateY * currentScale,
                        currentScale, pixelGridHeight
                    ).toInt()
            }
            // Same bounds rule as the copy handler: the start must be on or after the grid origin
            // and the end on or before the far edge.
            if (startX >= 0 && endX <= arrayWidthSize && startY >= 0 && endY <= arrayHeightSize) {
                areaMinX = min(startX, endX)
                areaMinY = min(startY, endY)
                areaMaxX = max(startX, endX)
                areaMaxY = max(startY, endY)
                areaMoveLayer =
                    CompactCanvas(currentLayerCopy?.width ?: arrayWidthSize, currentLayerCopy?.height ?: arrayHeightSize)
                for (x in areaMinX until areaMaxX) {
                    for (y in areaMinY until areaMaxY) {
                        areaMoveLayer?.setPixel(x, y, currentLayerCopy?.getPixel(x, y) ?: 0)
                    }
                }
            }
            invalidate()
        } else {
            if (pointInRectArea(onCreateX, onCreatY)) {
                if (oldWholeMoveX == 0f) oldWholeMoveX = onCreateX
                if (oldWholeMoveY == 0f) oldWholeMoveY = onCreatY
                val endX: Int
                val endY: Int
                val oldEndX: Int
                val oldEndY: Int
                if (currentScale < 1) {
                    oldEndX =
                        (AnimationUtils.solveScaleFloat(
                            measureWidth.toFloat() - measureWidth * currentScale,
                            2f,
                            oldWholeMoveX - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    oldEndY =
                        (AnimationUtils.solveFloatNested(
                            measureHeight.toFloat(),
                            currentScale, measureHeight.toFloat(), 2f,
                            oldWholeMoveY - translateY * currentScale, currentScale
                        ) / pixelGridHeight).toInt()
                    endX =
                        AnimationUtils.solveFloatNestedScaled(
                            measureWidth.toFloat(),
                            currentScale, measureWidth.toFloat(), 2f,
                            onDragX - translateX * currentScale, currentScale, pixelGridWidth
                        ).toInt()
                    endY =
                        AnimationUtils.solveFloatNestedScaled(
                            measureHeight.toFloat(),
                            currentScale, measureHeight.toFloat(), 2f,
                            onDragY - translateY * currentScale, currentScale, pixelGridHeight
                        ).toInt()
                } else if (currentScale == 1f) {
                    oldEndX = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
                    oldEndY = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()
                    endX = ((onDragX - translateX) / pixelGridWidth).toInt()
                    endY = ((onDragY - translateY) / pixelGridHeight).toInt()
                } else {
                    val smallerScale = (currentScale - 1) / (bigScale - 1)
                    oldEndX =
                        (AnimationUtils.normalizeFloat(
                            (bigScale - 1) * (measureWidth * smallerScale) / 2,
                            currentOffsetX,
                            oldWholeMoveX - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    oldEndY =
                        (AnimationUtils.normalizeFloat(
                            (bigScale - 1f) * (measureHeight * smallerScale) / 2f,
                            currentOffsetY,
                            oldWholeMoveY - translateY * currentScale,
                            currentScale
                        ) / pixelGridHeight).toInt()
                    endX =
                        AnimationUtils.scaleFloatChain(
                            bigScale, 1f, measureWidth * smallerScale, 2f,
                            currentOffsetX, onDragX - translateX * currentScale,
                            currentScale, pixelGridWidth
                        ).toInt()
                    endY =
                        AnimationUtils.scaleFloatChain(
                            bigScale, 1f, measureHeight * smallerScale, 2f,
                            currentOffsetY, onDragY - translateY * currentScale,
                            currentScale, pixelGridHeight
                        ).toInt()
                }
                // Each axis moves at most one cell per event, and both axes can move in the same
                // event.
                val dx = endX - oldEndX
                val dy = endY - oldEndY
                if (dx > 0) {
                    if (areaMinX < arrayWidthSize) {
                        areaMinX += 1
                        areaMaxX += 1

                        areaMoveLayer?.move(1, 0)

                    }
                } else if (dx < 0) {
                    if (areaMaxX > 0) {
                        areaMinX -= 1
                        areaMaxX -= 1

                        areaMoveLayer?.move(-1, 0)
                    }
                }
                if (dy > 0) {
                    if (areaMinY < arrayHeightSize) {
                        areaMinY += 1
                        areaMaxY += 1

                        areaMoveLayer?.move(0, 1)
                    }
                } else if (dy < 0) {
                    if (areaMaxY > 0) {
                        areaMinY -= 1
                        areaMaxY -= 1

                        areaMoveLayer?.move(0, -1)
                    }
                }
                oldWholeMoveX = onDragX
                oldWholeMoveY = onDragY
                invalidate()
            }
        }
    }

    /**
     * Selection handler for RANGE_ROTATE_7. It converts the down point and the current point to
     * cells and, until the selection is finished, makes them the selection and copies those pixels
     * from currentLayerCopy into areaMoveLayer. Once finished, drags change nothing here; rotation
     * comes from revolve.
     */
    private fun updateAreaRevolve(
        centerFixedX: Float,
        centerFixedY: Float,
        touchMoveX: Float,
        touchMoveY: Float
    ) {
        var oldViewPortX: Int
        var oldViewPortY: Int
        var nowViewportX: Int
        var nowViewportY: Int
        // Same three zoom branches as the other drag handlers: the down point uses the
        // divide-after mapping, the current point the helpers that take the cell size.
        if (currentScale < 1.0) {
            // 小视图层次
            oldViewPortX =
                (AnimationUtils.solveScaleFloat(
                    measureWidth - currentScale * measureWidth,
                    2f,
                    centerFixedX - translateX * currentScale,
                    currentScale
                ) / pixelGridWidth).toInt()
            oldViewPortY = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale,
                measureHeight.toFloat(),
                2f,
                centerFixedY - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()
            nowViewportX =
                AnimationUtils.solveFloatNestedScaled(
                    measureWidth.toFloat(),
                    currentScale,
                    measureWidth.toFloat(),
                    2f,
                    touchMoveX - translateX * currentScale,
                    currentScale,
                    pixelGridWidth
                ).toInt()
            nowViewportY =
                AnimationUtils.solveFloatNestedScaled(
                    measureHeight.toFloat(),
                    currentScale,
                    measureHeight.toFloat(),
                    2f,
                    touchMoveY - translateY * currentScale,
                    currentScale,
                    pixelGridHeight
                ).toInt()
        } else if (currentScale == 1.0f) {
            // 注意 这里旧坐标是指 move前的坐标
            oldViewPortX = ((centerFixedX - translateX) / pixelGridWidth).toInt()
            oldViewPortY = ((centerFixedY - translateY) / pixelGridHeight).toInt()
            nowViewportX = ((touchMoveX - translateX) / pixelGridWidth).toInt()
            nowViewportY = ((touchMoveY - translateY) / pixelGridHeight).toInt()
        } else {
            // 大视图层次
            val changeRate = (currentScale - 1) / (bigScale - 1)
            oldViewPortX =
                (AnimationUtils.normalizeFloat(
                    ((changeRate * measureWidth) * (bigScale - 1)) / 2f,
                    currentOffsetX,
                    (centerFixedX - translateX * currentScale),
                    currentScale
                ) / pixelGridWidth).toInt()
            oldViewPortY =
                (AnimationUtils.normalizeFloat(
                    (bigScale - 1f) * (changeRate * measureHeight) / 2f,
                    currentOffsetY,
                    (centerFixedY - translateY * currentScale),
                    currentScale
                ) / pixelGridHeight).toInt()
            nowViewportX =
                AnimationUtils.scaleFloatChain(
                    bigScale,
                    1f,
                    changeRate * measureWidth,
                    2f,
                    currentOffsetX,
                    (touchMoveX - translateX * currentScale),
                    currentScale,
                    pixelGridWidth
                ).toInt()
            nowViewportY =
                AnimationUtils.scaleFloatChain(
                    bigScale,
                    1f,
                    changeRate * measureHeight,
                    2f,
                    currentOffsetY,
                    (touchMoveY - translateY * currentScale),
                    currentScale,
                    pixelGridHeight
                ).toInt()
        }
        if (!isAreaSelectorFinish) {
            // 在视口内部才进行移动
            if (oldViewPortX >= 0 && nowViewportX <= arrayWidthSize) {
                if (oldViewPortY >= 0 && nowViewportY <= arrayHeightSize) {
                    // coerceAtMost and coerceAtLeast order the two corners, so dragging up and
                    // left works like dragging down and right.
                    areaMinX = oldViewPortX.coerceAtMost(nowViewportX)
                    areaMinY = oldViewPortY.coerceAtMost(nowViewportY)
                    areaMaxX = oldViewPortX.coerceAtLeast(nowViewportX)
                    areaMaxY = oldViewPortY.coerceAtLeast(nowViewportY)
                    // 把当前区域的像素全部存起来，随着区域框的变动也随着变
                    areaMoveLayer = CompactCanvas(
                        currentLayerCopy?.width ?: arrayWidthSize,
                        currentLayerCopy?.height ?: arrayHeightSize
                    )
                    for (i in areaMinX until areaMaxX) {
                        for (j in areaMinY until areaMaxY) {
                            areaMoveLayer?.setPixel(
                                i,
                                j,
                                currentLayerCopy?.getPixel(i, j) ?: Color.TRANSPARENT
                            )
                        }
                    }
                }
            }
            invalidate()
        }
    }

    /**
     * Drag handler for RANGE_TRANSFORM_8. Before the selection is finished it behaves like
     * updateAreaRevolve. Afterwards, a drag starting near a corner resizes the selection one cell
     * per axis per event and rescales the captured pixels through transformAreaBitmap; a drag
     * starting elsewhere inside the selection moves it one cell, testing x before y.
     */
    private fun updateAreaTransform(
        centerFixedX: Float,
        centerFixedY: Float,
        touchMoveX: Float,
        touchMoveY: Float
    ) {
        if (!isAreaSelectorFinish) {
            var oldViewPortX: Int
            var oldViewPortY: Int
            var nowViewportX: Int
            var nowViewportY: Int
            if (currentScale < 1.0) {
                // 小视图层次
                oldViewPortX =
                    (AnimationUtils.solveScaleFloat(
                        measureWidth - currentScale * measureWidth,
                        2f,
                        centerFixedX - translateX * currentScale,
                        currentScale
                    ) / pixelGridWidth).toInt()
                oldViewPortY = (AnimationUtils.solveFloatNested(
                    measureHeight.toFloat(),
                    currentScale,
                    measureHeight.toFloat(),
                    2f,
                    centerFixedY - translateY * currentScale,
                    currentScale
                ) / pixelGridHeight).toInt()
                nowViewportX =
                    AnimationUtils.solveFloatNestedScaled(
                        measureWidth.toFloat(),
                        currentScale,
                        measureWidth.toFloat(),
                        2f,
                        touchMoveX - translateX * currentScale,
                        currentScale,
                        pixelGridWidth
                    ).toInt()
                nowViewportY =
                    AnimationUtils.solveFloatNestedScaled(
                        measureHeight.toFloat(),
                        currentScale,
                        measureHeight.toFloat(),
                        2f,
                        touchMoveY - translateY * currentScale,
                        currentScale,
                        pixelGridHeight
                    ).toInt()
            } else if (currentScale == 1.0f) {
                // 注意 这里旧坐标是指 move前的坐标
                oldViewPortX = ((centerFixedX - translateX) / pixelGridWidth).toInt()
                oldViewPortY = ((centerFixedY - translateY) / pixelGridHeight).toInt()
                nowViewportX = ((touchMoveX - translateX) / pixelGridWidth).toInt()
                nowViewportY = ((touchMoveY - translateY) / pixelGridHeight).toInt()
            } else {
                // 大视图层次
                val changeRate = (currentScale - 1) / (bigScale - 1)
                oldViewPortX =
                    (AnimationUtils.normalizeFloat(
                        ((changeRate * measureWidth) * (bigScale - 1)) / 2f,
                        currentOffsetX,
                        (centerFixedX - translateX * currentScale),
                        currentScale
                    ) / pixelGridWidth).toInt()
                oldViewPortY =
                    (AnimationUtils.normalizeFloat(
                        (bigScale - 1f) * (changeRate * measureHeight) / 2f,
                        currentOffsetY,
                        (centerFixedY - translateY * currentScale),
                        currentScale
                    ) / pixelGridHeight).toInt()
                nowViewportX =
                    AnimationUtils.scaleFloatChain(
                        bigScale,
                        1f,
                        changeRate * measureWidth,
                        2f,
                        currentOffsetX,
                        (touchMoveX - translateX * currentScale),
                        currentScale,
                        pixelGridWidth
                    ).toInt()
                nowViewportY =
                    AnimationUtils.scaleFloatChain(
                        bigScale,
                        1f,
                        changeRate * measureHeight,
                        2f,
                        currentOffsetY,
                        (touchMoveY - translateY * currentScale),
                        currentScale,
                        pixelGridHeight
                    ).toInt()
            }
            // 在视口内部才进行移动
            if (oldViewPortX >= 0 && nowViewportX <= arrayWidthSize) {
                if (oldViewPortY >= 0 && nowViewportY <= arrayHeightSize) {
                    areaMinX = oldViewPortX.coerceAtMost(nowViewportX)
                    areaMinY = oldViewPortY.coerceAtMost(nowViewportY)
                    areaMaxX = oldViewPortX.coerceAtLeast(nowViewportX)
                    areaMaxY = oldViewPortY.coerceAtLeast(nowViewportY)
                    // 把当前区域的像素全部存起来，随着区域框的变动也随着变
                    areaMoveLayer = CompactCanvas(
                        currentLayerCopy?.width ?: arrayWidthSize,
                        currentLayerCopy?.height ?: arrayHeightSize
                    )
                    for (i in areaMinX until areaMaxX) {
                        for (j in areaMinY until areaMaxY) {
                            areaMoveLayer?.setPixel(
                                i,
                                j,
                                currentLayerCopy?.getPixel(i, j) ?: Color.TRANSPARENT
                            )
                        }
                    }
                }
            }
            invalidate()
        } else {
            // 如果选区完成，说明要进行拖动
            //　第一次拖动的时候记得把初始值给记录下来
            if (oldWholeMoveX == 0.0f) {
                // The first drag after the selection is finished measures from its down point.
                oldWholeMoveX = centerFixedX
            }
            if (oldWholeMoveY == 0.0f) {
                oldWholeMoveY = centerFixedY
            }
            val oldViewPortX: Int
            val oldViewPortY: Int
            val nowViewportX: Int
            val nowViewportY: Int
            if (currentScale < 1.0) {
                oldViewPortX =
                    (AnimationUtils.solveScaleFloat(
                        measureWidth - currentScale * measureWidth,
                        2f,
                        oldWholeMoveX - translateX * currentScale,
                        currentScale
                    ) / pixelGridWidth).toInt()
                oldViewPortY = (AnimationUtils.solveFloatNested(
                    measureHeight.toFloat(),
                    currentScale,
                    measureHeight.toFloat(),
                    2f,
                    oldWholeMoveY - translateY * currentScale,
                    currentScale
                ) / pixelGridHeight).toInt()
                nowViewportX =
                    AnimationUtils.solveFloatNestedScaled(
                        measureWidth.toFloat(),
                        currentScale,
                        measureWidth.toFloat(),
                        2f,
                        touchMoveX - translateX * currentScale,
                        currentScale,
                        pixelGridWidth
                    ).toInt()
                nowViewportY =
                    AnimationUtils.solveFloatNestedScaled(
                        measureHeight.toFloat(),
                        currentScale,
                        measureHeight.toFloat(),
                        2f,
                        touchMoveY - translateY * currentScale,
                        currentScale,
                        pixelGridHeight
                    ).toInt()
            } else if (currentScale == 1.0f) {
                // 注意 这里旧坐标是指 move前的坐标
                oldViewPortX = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
                oldViewPortY = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()
                nowViewportX = ((touchMoveX - translateX) / pixelGridWidth).toInt()
                nowViewportY = ((touchMoveY - translateY) / pixelGridHeight).toInt()
            } else {
                // 大视图层次
                val changeRate = (currentScale - 1) / (bigScale - 1)
                oldViewPortX =
                    (AnimationUtils.normalizeFloat(
                        ((changeRate * measureWidth) * (bigScale - 1)) / 2f,
                        currentOffsetX,
                        (oldWholeMoveX - translateX * currentScale),
                        currentScale
                    ) / pixelGridWidth).toInt()
                oldViewPortY =
                    (AnimationUtils.normalizeFloat(
                        (bigScale - 1f) * (changeRate * measureHeight) / 2f,
                        currentOffsetY,
                        (oldWholeMoveY - translateY * currentScale),
                        currentScale
                    ) / pixelGridHeight).toInt()
                nowViewportX =
                    AnimationUtils.scaleFloatChain(
                        bigScale,
                        1f,
                        changeRate * measureWidth,
                        2f,
                        currentOffsetX,
                        (touchMoveX - translateX * currentScale),
                        currentScale,
                        pixelGridWidth
                    ).toInt()
                nowViewportY =
                    AnimationUtils.scaleFloatChain(
                        bigScale,
                        1f,
                        changeRate * measureHeight,
                        2f,
                        currentOffsetY,
                        (touchMoveY - translateY * currentScale),
                        currentScale,
                        pixelGridHeight
                    ).toInt()
            }
            // The corner code comes from the gesture's down point tested against the current
            // bounds; moveX and moveY give only the direction of the one-cell step.
            val moveX = nowViewportX - oldViewPortX
            val moveY = nowViewportY - oldViewPortY
            // 判断触点命中了选区的哪个角
            when (pointInRectAreaTransformCorner(centerFixedX, centerFixedY)) {
                1 -> {
                    // 命中了左上角的边，则修改最小的xy
                    if (moveX > 0) {
                        // Min edges stay at least one cell below the max edge and never below 0:
                        // with areaMinX 5 and areaMaxX 6, a move right keeps 5.
                        areaMinX = (areaMinX + 1).coerceAtMost(areaMaxX - 1)
                    } else if (moveX < 0) {
                        areaMinX = (areaMinX - 1).coerceAtLeast(0)
                    }
                    if (moveY > 0) {
                        areaMinY = (areaMinY + 1).coerceAtMost(areaMaxY - 1)
                    } else if (moveY < 0) {
                        areaMinY = (areaMinY - 1).coerceAtLeast(0)
                    }
                    // Every corner step rebuilds areaMoveLayer from the captured bitmap, so
                    // repeated resizes always scale the original capture rather than the last
                    // result.
                    transformAreaBitmap()
                }
                2 -> {
                    // 右上角
                    if (moveX > 0) {
                        // The max edge is an exclusive bound, matching the `until` loops, so
                        // arrayWidthSize is the largest value it can take; like the min edge, it
                        // stays at least one cell away from the other edge.
                        areaMaxX = (areaMaxX + 1).coerceAtMost(arrayWidthSize)
                    } else if (moveX < 0) {
                        areaMaxX = (areaMaxX - 1).coerceAtLeast(areaMinX + 1)
                    }
                    if (moveY > 0) {
                        areaMinY = (areaMinY + 1).coerceAtMost(areaMaxY - 1)
                    } else if (moveY < 0) {
                        areaMinY = (areaMinY - 1).coerceAtLeast(0)
                    }
                    transformAreaBitmap()
                }
                3 -> {
                    // 右下角
                    if (moveX > 0) {
                        areaMaxX = (areaMaxX + 1).coerceAtMost(arrayWidthSize)
                    } else if (moveX < 0) {
                        areaMaxX = (areaMaxX - 1).coerceAtLeast(areaMinX + 1)
                    }
                    if (moveY > 0) {
                        areaMaxY = (areaMaxY + 1).coerceAtMost(arrayHeightSize)
                    } else if (moveY < 0) {
                        areaMaxY = (areaMaxY - 1).coerceAtLeast(areaMinY + 1)
                    }
                    transformAreaBitmap()
                }
                4 -> {
                    // 左下角
                    if (moveX > 0) {
                        areaMinX = (areaMinX + 1).coerceAtMost(areaMaxX - 1)
                    } else if (moveX < 0) {
                        areaMinX = (areaMinX - 1).coerceAtLeast(0)
                    }
                    if (moveY > 0) {
                        areaMaxY = (areaMaxY + 1).coerceAtMost(arrayHeightSize)
                    } else if (moveY < 0) {
                        areaMaxY = (areaMaxY - 1).coerceAtLeast(areaMinY + 1)
                    }
                    transformAreaBitmap()
                }
                else -> {
                    // 从选区内部滑动，即区域移动
                    if (pointInRectArea(centerFixedX, centerFixedY)) {
                        // The else-if chain moves along one axis per event, x first; a diagonal
                        // drag moves horizontally in every event where the column changes.
                        if (moveX > 0) {
                            if (areaMinX < arrayWidthSize) {
                                areaMinX++
                                areaMaxX++
                                areaMoveLayer?.let {
                                    it.move(1, 0)
                                }
                            }
                        } else if (moveX < 0) {
                            if (areaMaxX > 0) {
                                areaMinX--
                                areaMaxX--
                                areaMoveLayer?.let {
                                    it.move(-1, 0)
                                }
                            }
                        } else if (moveY > 0) {
                            if (areaMinY < arrayHeightSize) {
                                areaMinY++
                                areaMaxY++
                                areaMoveLayer?.let {
                                    it.move(0, 1)
                                }
                            }
                        } else if (moveY < 0) {
                            if (areaMaxY > 0) {
                                areaMinY--
                                areaMaxY--
                                areaMoveLayer?.let {
                                    it.move(0, -1)
                                }
                            }
                        }
                    }
                }
            }
            oldWholeMoveX = touchMoveX
            oldWholeMoveY = touchMoveY
            invalidate()
        }
    }

    /**
     * Single-cell action for a tap, a long press or a mirror-mode scroll event. The screen point
     * is mapped to a cell; off the grid nothing happens. In eyedropper mode the cell's color
     * becomes currentColor; otherwise drawMode picks brush, eraser, flood fill or mirrored paint.
     * When layerList is not empty, every in-grid call then stores the working canvas into the
     * current bean, records a history frame and redraws.
     */
    private fun updateArray(x: Float, y: Float) {

        var indexX = 0
        var indexY = 0
        // Same three zoom branches as getClickPosition.
        if (currentScale < 1.0f) {
            indexX =
                (AnimationUtils.solveScaleFloat(
                    measureWidth.toFloat() - measureWidth.toFloat() * currentScale,
                    2f,
                    x - translateX * currentScale,
                    currentScale
                ) / pixelGridWidth).toInt()

            indexY = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale,
                measureHeight.toFloat(),
                2f,
                y - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()

        } else if (currentScale == 1.0f) {
            indexX = ((x - translateX) / pixelGridWidth).toInt()
            indexY = ((y - translateY) / pixelGridHeight).toInt()

        } else {

            val leaveScale = (currentScale - 1.0f) / (bigScale - 1.0f)
            indexX = (AnimationUtils.normalizeFloat(
                (bigScale - 1.0f) * (measureWidth.toFloat() * leaveScale) / 2f,
                currentOffsetX,
                x - translateX * currentScale,
                currentScale
            ) / pixelGridWidth).toInt()
            indexY = (AnimationUtils.normalizeFloat(
                (bigScale - 1.0f) * (measureHeight.toFloat() * leaveScale) / 2f,
                currentOffsetY,
                y - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()
        }
        // Negative or past-the-edge cells are dropped here, before any mode runs.
        if (indexX >= 0 && indexY >= 0) {
            if (indexX <= arrayWidthSize - 1 && indexY <= arrayHeightSize - 1) {
                if (isEyedropperTyoe) {
                    // A missing working canvas reads as color 0.
                    currentColor =
                        if (mCurrentLayerMap == null) 0 else mCurrentLayerMap!!.getPixel(
                            indexX, indexY
                        )
                    // An empty pick becomes white, so the brush never gets color 0, which would
                    // only write empty cells.
                    if (currentColor == 0) currentColor = Color.WHITE
                    // currentColorChangeListener is lateinit, so it must be set before eyedropper
                    // mode is used.
                    currentColorChangeListener.onCurrentColorChange(currentColor)
                } else {
                    when (drawMode) {
                        //笔触
                        0 -> {
                            // The tap animation fires only for the brush.
                            startPanAnimate(x, y)
                            // Footprints: 2 covers a 2 by 2 block from the touched cell right and
                            // down, 3 a 3 by 3 block centred on it, 4 a 4 by 4 block from one cell
                            // up-left to two cells down-right. Cells off the grid are skipped
                            // inside updateColor.
                            if (panSize == 1) {
                                updateColor(indexX, indexY, currentColor)
                            } else if (panSize == 2) {
                                updateColor(indexX, indexY, currentColor)
                                updateColor(indexX + 1, indexY + 1, currentColor)
                                updateColor(indexX + 1, indexY, currentColor)
                                updateColor(indexX, indexY + 1, currentColor)
                            } else if (panSize == 3) {
                                updateColor(indexX, indexY, currentColor)
                                updateColor(indexX + 1, indexY + 1, currentColor)
                                updateColor(indexX + 1, indexY, currentColor)
                                updateColor(indexX, indexY + 1, currentColor)

                                updateColor(indexX - 1, indexY - 1, currentColor)
                                updateColor(indexX - 1, indexY, currentColor)
                                updateColor(indexX, indexY - 1, currentColor)

                                updateColor(indexX + 1, indexY - 1, currentColor)
                                updateColor(indexX - 1, indexY + 1, currentColor)
                            } else if (panSize == 4) {
                                updateColor(indexX, indexY, currentColor)
                                updateColor(indexX + 1, indexY + 1, currentColor)
                                updateColor(indexX + 1, indexY, currentColor)
                                updateColor(indexX, indexY + 1, currentColor)

                                updateColor(indexX - 1, indexY - 1, currentColor)
                                updateColor(indexX - 1, indexY, currentColor)
                                updateColor(indexX, indexY - 1, currentColor)
                                updateColor(indexX + 1, indexY - 1, currentColor)
                                updateColor(indexX - 1, indexY + 1, currentColor)

                                updateColor(indexX + 2, indexY - 1, currentColor)
                                updateColor(indexX + 2, indexY, currentColor)
                                updateColor(indexX, indexY + 2, currentColor)
                                updateColor(indexX + 2, indexY + 1, currentColor)
                                updateColor(indexX + 2, indexY + 2, currentColor)
                                updateColor(indexX - 1, indexY + 2, currentColor)
                                updateColor(indexX + 1, indexY + 2, currentColor)
                            }
                        }
                        //橡皮
                        1 -> {
                            // Eraser footprints match the brush sizes; every cell goes through
                            // updateColor with eraserColor, which it stores as 0.
                            if (eraserSize == 1) {
                                updateColor(indexX, indexY, eraserColor)
                            } else if (eraserSize == 2) {
                                updateColor(indexX, indexY, eraserColor)
                                updateColor(indexX + 1, indexY + 1, eraserColor)
                                updateColor(indexX + 1, indexY, eraserColor)
                                updateColor(indexX, indexY + 1, eraserColor)
                            } else if (eraserSize == 3) {
                                updateColor(indexX, indexY, eraserColor)
                                updateColor(indexX + 1, indexY + 1, eraserColor)
                                updateColor(indexX + 1, indexY, eraserColor)
                                updateColor(indexX, indexY + 1, eraserColor)

                                updateColor(indexX - 1, indexY - 1, eraserColor)
                                updateColor(indexX - 1, indexY, eraserColor)
                                updateColor(indexX, indexY - 1, eraserColor)

                                updateColor(indexX + 1, indexY - 1, eraserColor)
                                updateColor(indexX - 1, indexY + 1, eraserColor)
                            } else if (eraserSize == 4) {
                                updateColor(indexX, indexY, eraserColor)
                                updateColor(indexX + 1, indexY + 1, eraserColor)
                                updateColor(indexX + 1, indexY, eraserColor)
                                updateColor(indexX, indexY + 1, eraserColor)

                                updateColor(indexX - 1, indexY - 1, eraserColor)
                                updateColor(indexX - 1, indexY, eraserColor)
                                updateColor(indexX, indexY - 1, eraserColor)
                                updateColor(indexX + 1, indexY - 1, eraserColor)
                                updateColor(indexX - 1, indexY + 1, eraserColor)

                                updateColor(indexX + 2, indexY - 1, eraserColor)
                                updateColor(indexX + 2, indexY, eraserColor)
                                updateColor(indexX, indexY + 2, eraserColor)
                                updateColor(indexX + 2, indexY + 1, eraserColor)
                                updateColor(indexX + 2, indexY + 2, eraserColor)
                                updateColor(indexX - 1, indexY + 2, eraserColor)
                                updateColor(indexX + 1, indexY + 2, eraserColor)
                            }
                        }
                        //填充
                        2 -> {
                            // A fresh list collects the filled cells for the gradient pass, and
                            // currentColor is saved because updatePaint may swap in gradientColor.
                            pointNeedsPaintList = mutableListOf()
                            oldColor = currentColor
                            // The fill target is the tapped cell's present color, 0 without a
                            // working canvas; with no canvas the recursion finds no neighbours and
                            // nothing is written.
                            updatePaint(indexX, indexY, mCurrentLayerMap?.getPixel(indexX, indexY) ?: 0)
                            if (pointNeedsPaintList.size > 0) {
                                // A non-zero paintType recolors the filled cells as a gradient and
                                // then restores the brush color.
                                if (paintType != 0) {
                                    updatePaintGradient(pointNeedsPaintList, indexX, indexY)
                                    currentColor = oldColor
                                }
                            }
                            viewUpdateListener?.updateEditMode()
                        }
                        //对称模式
                        4 -> {
                            // Mirror codes: 1 left-right, 2 top-bottom, 3 both plus the diagonal.
                            // Left of the middle the mirror column is arrayWidthSize - 1 - indexX;
                            // right of it abs(indexX - (arrayWidthSize - 1)) gives the same value,
                            // so on a 32-wide grid column 5 pairs with 26 and 26 with 5.
                            when (mirrorDirection) {
                                //左右对称
                                1 -> {
                                    if (indexX < (arrayWidthSize) / 2) {
                                        updateColor(indexX, indexY, currentColor)
                                        updateColor(
                                            (arrayWidthSize) - 1 - indexX, indexY, currentColor
                                        )
                                    } else {
                                        updateColor(indexX, indexY, currentColor)
                                        updateColor(
                                            Math.abs((indexX) - (arrayWidthSize - 1)), indexY, currentColor
                                        )
                                    }
                                }
                                //上下对称
                                2 -> {
                                    // On a 16-high grid row 3 pairs with row 12 and row 12 with
                                    // row 3.
                                    if (indexY < (arrayHeightSize) / 2) {
                                        updateColor(indexX, indexY, currentColor)
                                        updateColor(
                                            indexX, (arrayHeightSize) - 1 - indexY, currentColor
                                        )
                                    } else {
                                        updateColor(indexX, indexY, currentColor)
                                        updateColor(
                                            indexX,
                                            Math.abs((indexY) - (arrayHeightSize - 1)),
                                            currentColor
                                        )
                                    }
                                }
                                //四象限对称
                                3 -> {
                                    // Four-way painting writes the cell, its left-right and
                                    // top-bottom mirrors, and the cell mirrored on both axes: (5,
                                    // 3) on a 32 by 16 grid also paints (26, 3), (5, 12) and (26,
                                    // 12).
                                    updateColor(indexX, indexY, currentColor)
                                    if (indexX < (arrayWidthSize) / 2) {
                                        updateColor(
                                            (arrayWidthSize) - 1 - indexX, indexY, currentColor
                                        )
                                    } else {

                                        updateColor(
                                            Math.abs((indexX) - (arrayWidthSize - 1)), indexY, currentColor
                                        )
                                    }
                                    if (indexY < (arrayHeightSize) / 2) {

                                        updateColor(
                                            indexX, (arrayHeightSize) - 1 - indexY, currentColor
                                        )
                                    } else {

                                        updateColor(
                                            indexX,
                                            Math.abs((indexY) - (arrayHeightSize - 1)),
                                            currentColor
                                        )
                                    }
                                    // All four quadrant branches compute the same doubly mirrored
                                    // cell, (arrayWidthSize - 1 - x, arrayHeightSize - 1 - y).
                                    if (indexX < (arrayWidthSize) / 2 && indexY < (arrayHeightSize) / 2) {
                                        updateColor(
                                            (arrayWidthSize) - 1 - indexX,
                                            (arrayHeightSize) - 1 - indexY,
                                            currentColor
                                        )
                                    } else if (indexX >= arrayWidthSize / 2 && indexY >= arrayHeightSize / 2) {
                                        updateColor(
                                            Math.abs((indexX) - (arrayWidthSize - 1)),
                                            Math.abs((indexY) - (arrayHeightSize - 1)),
                                            currentColor
                                        )
                                    } else if (indexX >= arrayWidthSize / 2 && indexY < arrayHeightSize / 2) {

                                        updateColor(
                                            Math.abs((indexX) - (arrayWidthSize - 1)),
                                            (arrayHeightSize) - 1 - indexY,
                                            currentColor
                                        )
                                    } else if (indexX < arrayWidthSize / 2 && indexY >= arrayHeightSize / 2) {

                                        updateColor(
                                            (arrayWidthSize) - 1 - indexX,
                                            Math.abs((indexY) - (arrayHeightSize - 1)),
                                            currentColor
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // currentLayerMap returns a new blank canvas when there is no working canvas, and
                // that blank canvas is then what the bean receives.
                if (layerList.size > 0) {
                    val bean = layerList[currentLayerPosition]
                    bean.layer = currentLayerMap
                    layerList[currentLayerPosition] = bean
                    layerHistoryProxy.addFrameHistory(bean, "updateArray")
                }
                invalidate()
            }
        }
    }

    /**
     * Paints a stroke from the previous scroll point to the current one for the brush and eraser,
     * so fast finger moves leave no gaps. Both points become cells; the line is walked once per
     * column and once per row, and each visited cell gets the full footprint through
     * updateArrayScrollSingle. The current point then becomes the previous one and the layer is
     * copied into its bean.
     */
    private fun updateArrayScroll(
        lastDownX: Float,
        lastDownY: Float,
        nowMoveX: Float,
        nowMoveY: Float
    ) {

        var indexLastDownX = 0
        var indexLastDownY = 0
        var indexNowMoveX = 0
        var indexNowMoveY = 0
        // Same three zoom branches: the previous point uses the divide-after mapping, the current
        // point the helpers that take the cell size.
        if (currentScale < 1.0f) {
            indexLastDownX =
                (AnimationUtils.solveScaleFloat(
                    measureWidth.toFloat() - measureWidth.toFloat() * currentScale,
                    2f,
                    lastDownX - translateX * currentScale,
                    currentScale
                ) / pixelGridWidth).toInt()

            indexLastDownY = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale,
                measureHeight.toFloat(),
                2f,
                lastDownY - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()
            indexNowMoveX = (AnimationUtils.solveFloatNestedScaled(
                measureWidth.toFloat(),
                currentScale,
                measureWidth.toFloat(),
                2f,
                nowMoveX - translateX * currentScale,
                currentScale,
                pixelGridWidth
            )).toInt()

            indexNowMoveY = (AnimationUtils.solveFloatNestedScaled(
                measureHeight.toFloat(),
                currentScale,
                measureHeight.toFloat(),
                2f,
                nowMoveY - translateY * currentScale,
                currentScale,
                pixelGridHeight
            )).toInt()

        } else if (currentScale == 1.0f) {

            indexLastDownX = ((lastDownX - translateX) / pixelGridWidth).toInt()
            indexLastDownY = ((lastDownY - translateY) / pixelGridHeight).toInt()
            indexNowMoveX = ((nowMoveX - translateX) / pixelGridWidth).toInt()
            indexNowMoveY = ((nowMoveY - translateY) / pixelGridHeight).toInt()

        } else {

            val leaveScale = (currentScale - 1.0f) / (bigScale - 1.0f)
            indexLastDownX = (AnimationUtils.normalizeFloat(
                (bigScale - 1.0f) * (measureWidth.toFloat() * leaveScale) / 2f,
                currentOffsetX,
                lastDownX - translateX * currentScale,
                currentScale
            ) / pixelGridWidth).toInt()

            indexLastDownY = (AnimationUtils.normalizeFloat(
                (bigScale - 1.0f) * (measureHeight.toFloat() * leaveScale) / 2f,
                currentOffsetY,
                lastDownY - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()

            indexNowMoveX = (AnimationUtils.scaleFloatChain(
                bigScale,
                1.0f,
                measureWidth.toFloat() * leaveScale,
                2f,
                currentOffsetX,
                nowMoveX - translateX * currentScale,
                currentScale,
                pixelGridWidth
            )).toInt()

            indexNowMoveY = (AnimationUtils.scaleFloatChain(
                bigScale,
                1.0f,
                measureHeight.toFloat() * leaveScale,
                2f,
                currentOffsetY,
                nowMoveY - translateY * currentScale,
                currentScale,
                pixelGridHeight
            )).toInt()
        }
        // The stroke is drawn only when the start is not left of or above the grid and the end is
        // not past it; each visited cell is checked again below.
        if (indexLastDownX >= 0 && indexNowMoveX <= arrayWidthSize && indexLastDownY >= 0 && indexNowMoveY <= arrayHeightSize) {
            val min = Math.min(indexLastDownX, indexNowMoveX)
            val minY = Math.min(indexLastDownY, indexNowMoveY)
            val max = Math.max(indexLastDownX, indexNowMoveX)
            val maxY = Math.max(indexLastDownY, indexNowMoveY)
            // The first case covers strokes whose x and y grow together (down-right or up-left)
            // and interpolates y upward from minY; the other case covers up-right and down-left
            // strokes and interpolates y downward from maxY.
            if ((indexLastDownX >= indexNowMoveX && indexLastDownY >= indexNowMoveY) || (indexLastDownX <= indexNowMoveX && indexLastDownY <= indexNowMoveY)) {
                // From (2, 2) to (6, 4) the column pass visits x 2 to 5 with y 2, 2, 3 and 3, and
                // the row pass visits y 2 and 3 with x 2 and 4. The end cell is left out by until
                // and is painted as the start of the next call if the finger moves on.
                for (index in min until max) {
                    val ratio = (index - min).toFloat() / (max - min)
                    var yIndex =
                        (minY + ((ratio) * (maxY - minY))).toInt()
                    if ((max - min) == 0) {
                        yIndex = minY
                    }
                    if ((index >= 0 && index <= arrayWidthSize - 1 && yIndex >= 0 && yIndex <= arrayHeightSize - 1)) {
                        updateArrayScrollSingle(index, yIndex)
                        viewUpdateListener?.onSingleTapAnim(nowMoveX, nowMoveY)
                    }

                }
                for (index in minY until maxY) {
                    var xIndex =
                        ((index - minY).toFloat() / (maxY - minY) * (max - min) + min).toInt()
                    if ((maxY - minY) == 0) {
                        xIndex = min
                    }
                    if ((xIndex >= 0 && xIndex <= arrayWidthSize - 1 && index >= 0 && index <= arrayHeightSize - 1)) {

                        updateArrayScrollSingle(xIndex, index)
                        viewUpdateListener?.onSingleTapAnim(nowMoveX, nowMoveY)
                    }
                }

            } else {
                // Here y falls as x grows: from (2, 4) to (6, 2) the column pass visits x 2 to 5
                // with y 4, 3, 3 and 2.
                for (index in min until max) {
                    var yIndex =
                        (maxY - (maxY - minY) * ((index - min).toFloat() / (max - min))).toInt()
                    if ((max - min) == 0) {
                        yIndex = maxY
                    }
                    if ((index >= 0 && index <= arrayWidthSize - 1 && yIndex >= 0 && yIndex <= arrayHeightSize - 1)) {
                        updateArrayScrollSingle(index, yIndex)
                        viewUpdateListener?.onSingleTapAnim(nowMoveX, nowMoveY)
                    }
                }
                for (index in minY until maxY) {
                    var xIndex =
                        (max - (max - min) * ((index - minY).toFloat() / (maxY - minY))).toInt()
                    if ((maxY - minY) == 0) {
                        xIndex = max
                    }
                    if ((xIndex >= 0 && xIndex <= arrayWidthSize - 1 && index >= 0 && index <= arrayHeightSize - 1)) {

                        updateArrayScrollSingle(xIndex, index)
                        viewUpdateListener?.onSingleTapAnim(nowMoveX, nowMoveY)
                    }

                }


            }
            // The current point becomes the stroke start for the next scroll event; ACTION_UP
            // resets both to 0 so a new stroke begins at its own first event.
            lastScrollX = nowMoveX
            lastScrollY = nowMoveY
            // Copies the working canvas into the current bean without a history frame; the frame
            // is added once per gesture at ACTION_UP through updateStepList.
            if (layerList.size > 0) {

                layerList[currentLayerPosition] =
                    layerList[currentLayerPosition].apply { layer = currentLayerMap }

            }
            invalidate()
        }

    }

    //根据手指扫过的区域增加像素值（静态图块）
    private fun updateColor(x: Int, y: Int, mColor: Int) {
        // Writes one cell of the working canvas. Nothing is written while a vary operation is
        // active or when the cell is off the grid. A color equal to eraserColor is stored as 0, so
        // erasing always leaves an empty cell whatever eraserColor is.
        if (varyType == VaryType.CANCEL_0) {
            if ((x in 0..(arrayWidthSize - 1)) && (y in 0..(arrayHeightSize - 1))) {
                if (mColor == eraserColor) {
                    mCurrentLayerMap?.setPixel(x, y, 0)
                } else {
                    mCurrentLayerMap?.setPixel(x, y, mColor)
                }
                // When a listener is set, brush, eraser and mirror writes are also reported cell
                // by cell; eraser writes are reported as eraserColor although 0 was stored.
                if (::viewUpdateListener.isInitialized) {
                    if (drawMode == 0) {
                        viewUpdateListener.onEditModePaint(x, y, currentColor)
                    } else if (drawMode == 1) {
                        viewUpdateListener.onEditModePaint(x, y, eraserColor)
                    } else if (drawMode == 4) {
                        viewUpdateListener.onEditModePaint(x, y, currentColor)
                    }
                }
            }
        }
    }

    // 绘制渐变：按渐变类型和方向，由每个点的距离计算它的颜色
    private fun updatePaintGradient(
        pointNeedsPaintList: List<PixelPointData>,
        originalX: Int,
        originalY: Int,
    ) {
        // Recolors the flood-filled cells with a gradient from gradientStartColor to
        // gradientEndColor. Each channel changes linearly: (end - start) / span per unit of step,
        // where span and step depend on gradientType and gradientDirection. When the span is below
        // one cell every cell takes the start color. Runs only while no vary operation is active.
        if (varyType == VaryType.CANCEL_0) {
            // 是变色
            val Astart = Color.alpha(gradientStartColor)
            // Channels are split so each can be interpolated on its own; the divisions below are
            // in Float and results are truncated toward zero.
            val Rstart = Color.red(gradientStartColor)
            val Gstart = Color.green(gradientStartColor)
            val Bstart = Color.blue(gradientStartColor)

            val Aend = Color.alpha(gradientEndColor)
            val Rend = Color.red(gradientEndColor)
            val Gend = Color.green(gradientEndColor)
            val Bend = Color.blue(gradientEndColor)

            when (gradientType) {
                // Type 0 measures across the bounding box of all filled cells, wherever the tap
                // was.
                0 -> {
                    // 按所有点的外接范围渐变
                    //获取x属性最小的点
                    val minXPoint: PixelPointData = pointNeedsPaintList.minBy { it.x }
                    //获取y属性最小的点
                    val minYPoint: PixelPointData = pointNeedsPaintList.minBy { it.y }
                    //x属性最大的点
                    val maxXPoint: PixelPointData = pointNeedsPaintList.maxBy { it.x }
                    //y属性最大的点
                    val maxYPoint: PixelPointData = pointNeedsPaintList.maxBy { it.y }
                    // Height and width of that box in cells: cells in rows 3 to 7 give a yRange of
                    // 4.
                    val yRange = maxYPoint.y - minYPoint.y
                    val xRange = maxXPoint.x - minXPoint.x

                    when (gradientDirection) {
                        // Direction 5 runs diagonally. farthest and nearest are the cells with the
                        // largest and smallest distance from the box's top-left corner by
                        // AnimationUtils.distanceX and distanceY, and the span is their difference
                        // in x plus y. The step counts back from farthest, so farthest takes the
                        // start color and nearest the end color.
                        5 -> {
                            val farthest = pointNeedsPaintList.maxBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(minYPoint, it.y).toDouble().pow(2)
                                )
                            }
                            val nearest = pointNeedsPaintList.minBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(minYPoint, it.y).toDouble().pow(2)
                                )
                            }
                            val distance = farthest.y - nearest.y + (farthest.x - nearest.x)
                            if (distance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / distance.toFloat()
                                val f_Rs = (Rend - Rstart) / distance.toFloat()
                                val f_Gs = (Gend - Gstart) / distance.toFloat()
                                val f_Bs = (Bend - Bstart) / distance.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = farthest.y - point.y + (farthest.x - point.x)
                                    // Parsing the decimal string of an Int returns the same Int,
                                    // so each channel is the truncated interpolated value.
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    // The blue value goes to AnimationUtils.argbFromRadix together
                                    // with the alpha, red and green already computed, and the
                                    // result becomes the cell's color.
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 6 runs vertically from the bottom: the step is maxY - y, so
                        // the bottom row takes the start color. With rows 3 to 7 and alpha going
                        // from 255 to 0, f_As is -63.75 and row 5 (step 2) gets 255 - 127.5,
                        // truncated to 127.
                        6 -> {
                            if (yRange != 0) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / yRange.toFloat()
                                val f_Rs = (Rend - Rstart) / yRange.toFloat()
                                val f_Gs = (Gend - Gstart) / yRange.toFloat()
                                val f_Bs = (Bend - Bstart) / yRange.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = maxYPoint.y - point.y
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 7 is diagonal from the bottom-left corner (minX, maxY); the
                        // step counts from nearest, so nearest takes the start color.
                        7 -> {
                            val farthest = pointNeedsPaintList.maxBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(it, maxYPoint.y).toDouble().pow(2)
                                )
                            }
                            val nearest = pointNeedsPaintList.minBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(it, maxYPoint.y).toDouble().pow(2)
                                )
                            }
                            val distance = AnimationUtils.distanceX(nearest, farthest.x) + abs(nearest.y - farthest.y)
                            if (distance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / distance.toFloat()
                                val f_Rs = (Rend - Rstart) / distance.toFloat()
                                val f_Gs = (Gend - Gstart) / distance.toFloat()
                                val f_Bs = (Bend - Bstart) / distance.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = abs(nearest.y - point.y) + (point.x - nearest.x)
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 8 runs horizontally from the right: the step is maxX - x, so
                        // the rightmost column takes the start color and the leftmost the end
                        // color.
                        8 -> {
                            if (xRange != 0) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / xRange.toFloat()
                                val f_Rs = (Rend - Rstart) / xRange.toFloat()
                                val f_Gs = (Gend - Gstart) / xRange.toFloat()
                                val f_Bs = (Bend - Bstart) / xRange.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = maxXPoint.x - point.x
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 9 runs horizontally from the left: the leftmost column takes
                        // the start color and the rightmost the end color.
                        9 -> {
                            if (xRange != 0) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / xRange.toFloat()
                                val f_Rs = (Rend - Rstart) / xRange.toFloat()
                                val f_Gs = (Gend - Gstart) / xRange.toFloat()
                                val f_Bs = (Bend - Bstart) / xRange.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = point.x - minXPoint.x
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 10 uses the bottom-left anchor of direction 7 but counts the
                        // step from farthest rather than nearest.
                        10 -> {
                            val farthest = pointNeedsPaintList.maxBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(it, maxYPoint.y).toDouble().pow(2)
                                )
                            }
                            val nearest = pointNeedsPaintList.minBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(it, maxYPoint.y).toDouble().pow(2)
                                )
                            }
                            val distance = AnimationUtils.distanceX(nearest, farthest.x) + abs(nearest.y - farthest.y)
                            if (distance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / distance.toFloat()
                                val f_Rs = (Rend - Rstart) / distance.toFloat()
                                val f_Gs = (Gend - Gstart) / distance.toFloat()
                                val f_Bs = (Bend - Bstart) / distance.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = AnimationUtils.distanceX(farthest, point.x) + abs(point.y - farthest.y)
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 11 runs vertically from the top: the top row takes the start
                        // color and the bottom row the end color.
                        11 -> {
                            if (yRange != 0) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / yRange.toFloat()
                                val f_Rs = (Rend - Rstart) / yRange.toFloat()
                                val f_Gs = (Gend - Gstart) / yRange.toFloat()
                                val f_Bs = (Bend - Bstart) / yRange.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = point.y - minYPoint.y
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 12 uses the top-left anchor of direction 5 but counts the step
                        // from nearest, so nearest takes the start color and farthest the end
                        // color.
                        12 -> {
                            val farthest = pointNeedsPaintList.maxBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(minYPoint, it.y).toDouble().pow(2)
                                )
                            }
                            val nearest = pointNeedsPaintList.minBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(minYPoint, it.y).toDouble().pow(2)
                                )
                            }
                            val distance = farthest.y - nearest.y + (farthest.x - nearest.x)
                            if (distance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / distance.toFloat()
                                val f_Rs = (Rend - Rstart) / distance.toFloat()
                                val f_Gs = (Gend - Gstart) / distance.toFloat()
                                val f_Bs = (Bend - Bstart) / distance.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = point.y - nearest.y + (point.x - nearest.x)
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                // Type 1 is radial around the tapped cell (originalX, originalY): the span is the
                // largest Euclidean distance to any filled cell. With a farthest distance of 5 and
                // red going from 255 to 0, f_Rs is -51 and a cell at distance 2 gets red 153.
                1 -> {
                    // 以起始点为圆心按直线距离渐变
                    val maxDistance: Double = pointNeedsPaintList.maxOf { point ->
                        sqrt(
                            (point.x - originalX).toDouble().pow(2) + (point.y - originalY)
                                .toDouble().pow(2)
                        )
                    }
                    //通过距离计算A rgb 渐变色
                    if (maxDistance >= 1) {
                        val f_As = (Aend - Astart) / maxDistance.toFloat()
                        val f_Rs = (Rend - Rstart) / maxDistance.toFloat()
                        val f_Gs = (Gend - Gstart) / maxDistance.toFloat()
                        val f_Bs = (Bend - Bstart) / maxDistance.toFloat()
                        pointNeedsPaintList.forEach { point ->
                            val distance = sqrt(
                                abs(point.x - originalX).toDouble().pow(2)
                                        + abs(point.y - originalY).toDouble().pow(2)
                            )
                            val mA = Integer.parseInt((distance * f_As + Astart).toInt().toString(), 10)
                            val mR = Integer.parseInt((distance * f_Rs + Rstart).toInt().toString(), 10)
                            // Alpha and red use the exact distance, green and blue its truncated
                            // value: at a distance of 2.24 red uses 2.24 while green uses 2.
                            val mG = Integer.parseInt((distance.toInt() * f_Gs + Gstart).toInt().toString(), 10)
                            val mB = AnimationUtils.argbFromRadix(
                                (distance.toInt() * f_Bs + Bstart).toInt(),
                                10, mA, mR, mG,
                            )

                            mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                        }
                    } else {
                        //距离不足一格时统一使用起始色
                        pointNeedsPaintList.forEach { point ->
                            mCurrentLayerMap?.setPixel(
                                point.x, point.y, AnimationUtils.argbFromRadix(
                                    Bstart, 10,
                                    Integer.parseInt(Astart.toString(), 10),
                                    Integer.parseInt(Rstart.toString(), 10),
                                    Integer.parseInt(Gstart.toString(), 10),
                                )
                            )
                        }
                    }
                }

                // Type 2 measures from the tapped cell in a direction chosen by gradientDirection
                // 1 to 4.
                2 -> {
                    // 以起始点为基准的方向渐变
                    val farthestXPoint: PixelPointData = pointNeedsPaintList.maxBy { abs(it.x - originalX) }
                    val farthestYPoint: PixelPointData = pointNeedsPaintList.maxBy { abs(it.y - originalY) }
                    //获取x属性最小的点
                    val minXPoint: PixelPointData = pointNeedsPaintList.minBy { it.x }
                    //获取y属性最小的点
                    val minYPoint: PixelPointData = pointNeedsPaintList.minBy { it.y }
                    //x属性最大的点
                    val maxXPoint: PixelPointData = pointNeedsPaintList.maxBy { it.x }
                    //y属性最大的点
                    val maxYPoint: PixelPointData = pointNeedsPaintList.maxBy { it.y }
                    // Largest horizontal and vertical distances from the tapped cell to any filled
                    // cell; directions 3 and 4 use them as the span.
                    val xDistance = abs(farthestXPoint.x - originalX)
                    val yDistance = abs(farthestYPoint.y - originalY)

                    when (gradientDirection) {
                        // Direction 1 takes the bottom-left anchored farthest and nearest cells,
                        // uses the larger of their distances from the tapped cell as the span, and
                        // steps each cell by the absolute value of a combined x and y offset.
                        1 -> {
                            val farthest = pointNeedsPaintList.maxBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(it, maxYPoint.y).toDouble().pow(2)
                                )
                            }
                            val nearest = pointNeedsPaintList.minBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(it, maxYPoint.y).toDouble().pow(2)
                                )
                            }
                            val maxDistance = max(
                                abs(farthest.x - originalX) + abs(originalY - farthest.y),
                                AnimationUtils.distanceX(nearest, originalX) + abs(nearest.y - originalY)
                            )
                            if (maxDistance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / maxDistance.toFloat()
                                val f_Rs = (Rend - Rstart) / maxDistance.toFloat()
                                val f_Gs = (Gend - Gstart) / maxDistance.toFloat()
                                val f_Bs = (Bend - Bstart) / maxDistance.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = abs(
                                        point.x - nearest.x - originalX - (point.y - farthest.y - originalY)
                                    )
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 2 uses the top-left anchored cells and picks between two
                        // offset expressions by the sign of the first one.
                        2 -> {
                            val farthest = pointNeedsPaintList.maxBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(minYPoint, it.y).toDouble().pow(2)
                                )
                            }
                            val nearest = pointNeedsPaintList.minBy {
                                sqrt(
                                    AnimationUtils.distanceX(minXPoint, it.x).toDouble().pow(2)
                                            + AnimationUtils.distanceY(minYPoint, it.y).toDouble().pow(2)
                                )
                            }
                            val maxDistance = max(
                                abs(farthest.x - originalX) + abs(farthest.y - originalY),
                                abs(nearest.x - originalX) + abs(nearest.y - originalY)
                            )
                            if (maxDistance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / maxDistance.toFloat()
                                val f_Rs = (Rend - Rstart) / maxDistance.toFloat()
                                val f_Gs = (Gend - Gstart) / maxDistance.toFloat()
                                val f_Bs = (Bend - Bstart) / maxDistance.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step =
                                        if (originalY - point.y - nearest.y + (originalX - point.x - nearest.x) < 0) {
                                            point.y - nearest.y - originalY + (point.x - nearest.x - originalX)
                                        } else {
                                            originalY - point.y - nearest.y + (originalX - point.x - nearest.x)
                                        }
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 3 runs horizontally out from the tapped column in both
                        // directions: tapped at column 10 with the farthest filled cell at column
                        // 14 gives a span of 4, and column 8 or 12 (step 2) gets the halfway
                        // color.
                        3 -> {
                            if (xDistance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / xDistance.toFloat()
                                val f_Rs = (Rend - Rstart) / xDistance.toFloat()
                                val f_Gs = (Gend - Gstart) / xDistance.toFloat()
                                val f_Bs = (Bend - Bstart) / xDistance.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = abs(point.x - originalX)
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }

                        // Direction 4 does the same vertically, from the tapped row outward.
                        4 -> {
                            if (yDistance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / yDistance.toFloat()
                                val f_Rs = (Rend - Rstart) / yDistance.toFloat()
                                val f_Gs = (Gend - Gstart) / yDistance.toFloat()
                                val f_Bs = (Bend - Bstart) / yDistance.toFloat()
                                pointNeedsPaintList.forEach { point ->
                                    val step = abs(point.y - originalY)
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    mCurrentLayerMap?.setPixel(
                                        point.x, point.y, AnimationUtils.argbFromRadix(
                                            Bstart,
                                            10,
                                            Integer.parseInt(Astart.toString(), 10),
                                            Integer.parseInt(Rstart.toString(), 10),
                                            Integer.parseInt(Gstart.toString(), 10),
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks the view sends to its host. The text, template and sticker callbacks in
     * onTouchEvent run without an initialization check, so the listener must be set before those
     * modes are used.
     */
    interface OnViewUpdateListener {
        fun onViewUpdate(position: Int, colorArray: CompactCanvas)
        fun onSingleTapAnim(x: Float, y: Float)
        fun onLayerSizeChanged(arrayWidth: Int, arrayHeight: Int)
        /**
         * Two overloads: the width and height form reports a grid resize from changeArraySize, the
         * single-Int form reports a new layer count from addLayer and deleteLayer.
         */
        fun onLayerSizeChanged(layerSize: Int)

        /** 更新编辑模式 */
        fun updateEditMode()

        /**
         * Called from updateColor for each brush, eraser or mirror cell written.
         */
        fun onEditModePaint(x: Int, y: Int, color: Int)

        /** 重复操作 */
        fun onStepNext(
            currentLayerPosition: Int,
            layerList: MutableList<GraffitiPreviewBean>,
            currentLayer: CompactCanvas?,
        )

        /** 撤销操作 */
        fun onStepRevoke(
            currentLayerPosition: Int,
            layerList: MutableList<GraffitiPreviewBean>,
            currentLayer: CompactCanvas?,
        )

        /** 取消贴纸编辑 */
        fun onStickersCancelClick()

        /** 点击贴纸选中框 */
        fun onStickersRectClick()

        /** 翻转贴纸 */
        fun onStickersFlipClick()

        /** 选中框位置改变 */
        fun onStickersRectChanged(minX: Int, minY: Int, maxX: Int, maxY: Int)

        /** 选中框移动完成 */
        fun onStickersRectEnd(minX: Int, minY: Int, maxX: Int, maxY: Int)

        /** 当图层点击坐标改变时 */
        fun onStickersPointClick(x: Int, y: Int)

        /** 框选位置变化时 */
        fun onTemplateRectChanged(minX: Int, minY: Int, maxX: Int, maxY: Int)

        fun onTemplateCancelClick()

        /** 框选结束 */
        fun onTemplateRectEnd(minX: Int, minY: Int, maxX: Int, maxY: Int)

        fun onTemplatePointClick(x: Int, y: Int)

        fun onTemplateRectClick(needToShowEdit: Boolean)

        /** 文字框位置改变 */
        fun onTextRectChanged(minX: Int, minY: Int, maxX: Int, maxY: Int)

        fun onTextRectMove(minX: Int, minY: Int, maxX: Int, maxY: Int)

        fun onTextCancelClick()

        fun onTextRectClick()
    }

    //根据手指扫过的区域增加像素值（实时图块）
    private fun updateArrayScrollSingle(x: Int, y: Int) {
        // Applies the brush or eraser footprint at one cell of a stroke; the footprints match
        // those in updateArray. Other modes do nothing here, because onScroll sends mirror strokes
        // to updateArray and figures to updateFigure.
        when (drawMode) {

            // 画笔
            0 -> {
                when (panSize) {
                    1 -> updateColor(x, y, currentColor)
                    2 -> {
                        updateColor(x, y, currentColor)
                        updateColor(x + 1, y + 1, currentColor)
                        updateColor(x + 1, y, currentColor)
                        updateColor(x, y + 1, currentColor)
                    }
                    3 -> {
                        updateColor(x, y, currentColor)
                        updateColor(x + 1, y + 1, currentColor)
                        updateColor(x + 1, y, currentColor)
                        updateColor(x, y + 1, currentColor)
                        updateColor(x - 1, y - 1, currentColor)
                        updateColor(x - 1, y, currentColor)
                        updateColor(x, y - 1, currentColor)
                        updateColor(x + 1, y - 1, currentColor)
                        updateColor(x - 1, y + 1, currentColor)
                    }
                    4 -> {
                        updateColor(x, y, currentColor)
                        updateColor(x + 1, y + 1, currentColor)
                        updateColor(x + 1, y, currentColor)
                        updateColor(x, y + 1, currentColor)
                        updateColor(x - 1, y - 1, currentColor)
                        updateColor(x - 1, y, currentColor)
                        updateColor(x, y - 1, currentColor)
                        updateColor(x + 1, y - 1, currentColor)
                        updateColor(x - 1, y + 1, currentColor)
                        updateColor(x + 2, y - 1, currentColor)
                        updateColor(x + 2, y, currentColor)
                        updateColor(x, y + 2, currentColor)
                        updateColor(x + 2, y + 1, currentColor)
                        updateColor(x + 2, y + 2, currentColor)
                        updateColor(x - 1, y + 2, currentColor)
                        updateColor(x + 1, y + 2, currentColor)
                    }
                }
            }

            // 橡皮擦
            1 -> {
                when (eraserSize) {
                    1 -> updateColor(x, y, eraserColor)
                    2 -> {
                        updateColor(x, y, eraserColor)
                        updateColor(x + 1, y + 1, eraserColor)
                        updateColor(x + 1, y, eraserColor)
                        updateColor(x, y + 1, eraserColor)
                    }
                    3 -> {
                        updateColor(x, y, eraserColor)
                        updateColor(x + 1, y + 1, eraserColor)
                        updateColor(x + 1, y, eraserColor)
                        updateColor(x, y + 1, eraserColor)
                        updateColor(x - 1, y - 1, eraserColor)
                        updateColor(x - 1, y, eraserColor)
                        updateColor(x, y - 1, eraserColor)
                        updateColor(x + 1, y - 1, eraserColor)
                        updateColor(x - 1, y + 1, eraserColor)
                    }
                    4 -> {
                        updateColor(x, y, eraserColor)
                        updateColor(x + 1, y + 1, eraserColor)
                        updateColor(x + 1, y, eraserColor)
                        updateColor(x, y + 1, eraserColor)
                        updateColor(x - 1, y - 1, eraserColor)
                        updateColor(x - 1, y, eraserColor)
                        updateColor(x, y - 1, eraserColor)
                        updateColor(x + 1, y - 1, eraserColor)
                        updateColor(x - 1, y + 1, eraserColor)
                        updateColor(x + 2, y - 1, eraserColor)
                        updateColor(x + 2, y, eraserColor)
                        updateColor(x, y + 2, eraserColor)
                        updateColor(x + 2, y + 1, eraserColor)
                        updateColor(x + 2, y + 2, eraserColor)
                        updateColor(x - 1, y + 2, eraserColor)
                        updateColor(x + 1, y + 2, eraserColor)
                    }
                }
            }
        }
    }

    //图形
    private fun updateFigure(firstDownX: Float, firstDownY: Float, lastUpX: Float, lastUpY: Float) {
        // Previews a figure between the gesture's down point and the current point.
        // figureColorArray is recreated on each scroll event, so only the latest shape shows;
        // onDraw paints it over the layers while drawMode is 3, and ACTION_UP copies its non-zero
        // cells into the working canvas.
        figureColorArray = array2dOfInt(arrayWidthSize, arrayHeightSize)

        var firstDownLocationX = 0
        var firstDownLocationY = 0
        var lastUpLocationX = 0
        var lastUpLocationY = 0

        // Below 1x the down point uses the divide-after mapping and the current point
        // solveFloatNestedScaled, which takes the cell size itself.
        if (currentScale < 1) {
            val scaledDownX = AnimationUtils.solveScaleFloat(measureWidth - measureWidth * currentScale, 2f, firstDownX - translateX * currentScale, currentScale)
            firstDownLocationX = (scaledDownX / pixelGridWidth).toInt()
            val scaledDownY = AnimationUtils.solveFloatNested(measureHeight, currentScale, measureHeight, 2f, firstDownY - translateY * currentScale, currentScale)
            lastUpLocationX = AnimationUtils.solveFloatNestedScaled(measureWidth, currentScale, measureWidth, 2f, lastUpX - translateX * currentScale, currentScale, pixelGridWidth).toInt()
            lastUpLocationY = AnimationUtils.solveFloatNestedScaled(measureHeight, currentScale, measureHeight, 2f, lastUpY - translateY * currentScale, currentScale, pixelGridHeight).toInt()
            firstDownLocationY = (scaledDownY / pixelGridHeight).toInt()
        } else if (currentScale == 1f) {
            firstDownLocationX = ((firstDownX - translateX) / pixelGridWidth).toInt()
            firstDownLocationY = ((firstDownY - translateY) / pixelGridHeight).toInt()
            lastUpLocationX = ((lastUpX - translateX) / pixelGridWidth).toInt()
            lastUpLocationY = ((lastUpY - translateY) / pixelGridHeight).toInt()
        } else {
            //当前缩放在1与bigScale之间的比例
            val scaleRatio = (currentScale - 1f) / (bigScale - 1f)
            val scaledDownX = AnimationUtils.normalizeFloat((bigScale - 1f) * (measureWidth * scaleRatio) / 2f, currentOffsetX, firstDownX - translateX * currentScale, currentScale)
            val offsetBaseY = (bigScale - 1f) * (measureHeight * scaleRatio) / 2f
            val scaledDownY = AnimationUtils.normalizeFloat(offsetBaseY, currentOffsetY, firstDownY - translateY * currentScale, currentScale)
            lastUpLocationX = AnimationUtils.scaleFloatChain(bigScale, 1f, measureWidth * scaleRatio, 2f, currentOffsetX, lastUpX - translateX * currentScale, currentScale, pixelGridWidth).toInt()
            lastUpLocationY = AnimationUtils.scaleFloatChain(bigScale, 1f, measureHeight * scaleRatio, 2f, currentOffsetY, lastUpY - translateY * currentScale, currentScale, pixelGridHeight).toInt()
            firstDownLocationX = (scaledDownX / pixelGridWidth).toInt()
            firstDownLocationY = (scaledDownY / pixelGridHeight).toInt()
        }

        //终点可能在起点的左方或上方，先取出范围的最小值和最大值
        var minX = min(firstDownLocationX, lastUpLocationX)
        // Sorting the corners lets a drag in any direction describe the same box.
        var minY = min(firstDownLocationY, lastUpLocationY)
        var maxX = max(firstDownLocationX, lastUpLocationX)
        var maxY = max(firstDownLocationY, lastUpLocationY)

        // The box is clamped to the grid, so a drag past the edge draws the figure against the
        // border.
        if (minX < 0) {
            minX = 0
        }
        if (minY < 0) {
            minY = 0
        }
        if (maxX >= arrayWidthSize) {
            maxX = arrayWidthSize - 1
        }
        if (maxY >= arrayHeightSize) {
            maxY = arrayHeightSize - 1
        }
        when (figureType) {
            // 矩形边框
            1 -> {
                // Outline rectangle: the top and bottom rows, then the left and right columns,
                // both corners included.
                for (i in minX..maxX) {
                    if (i < arrayWidthSize) {
                        if (minY < arrayHeightSize && maxY < arrayHeightSize) {
                            figureColorArray[i][minY] = currentColor
                            figureColorArray[i][maxY] = currentColor
                        }
                    }
                }
                for (j in minY..maxY) {
                    if (j < arrayHeightSize) {
                        if (minX < arrayWidthSize && maxX < arrayWidthSize) {
                            figureColorArray[minX][j] = currentColor
                            figureColorArray[maxX][j] = currentColor
                        }
                    }
                }
            }

            // 实心矩形
            2 -> {
                // Filled rectangle: every cell of the inclusive box.
                for (i in minX..maxX) {
                    for (j in minY..maxY) {
                        if ((i < arrayWidthSize) && (j < arrayHeightSize)) {
                            figureColorArray[i][j] = currentColor
                        }
                    }
                }
            }

            // 3：圆形边框，4：实心圆
            3, 4 -> {
                // Circles use the longer side of the box as the diameter, centred on the box's
                // midpoint: a box 10 wide and 6 high starting at (0, 0) gives a centre of (5, 3)
                // and a radius of 5, so the circle reaches past the shorter side, where off-grid
                // cells are skipped.
                val figureWidth = maxX - minX
                val tempBase = if (
                    figureWidth >= maxY - minY
                ) {
                    figureWidth
                } else {
                    maxY - minY
                }

                val middleX = minX + figureWidth / 2
                val middleY = minY + (maxY - minY) / 2
                // The outline starts with the four points at radius distance along the axes.
                if (figureType == 3) {
                    if (((middleX - tempBase / 2) in 0..(arrayWidthSize - 1)) &&
                        (middleY in 0..(arrayHeightSize - 1))
                    ) {
                        figureColorArray[middleX - tempBase / 2][middleY] = currentColor
                    }
                    if ((middleX in 0..(arrayWidthSize - 1)) &&
                        ((middleY - tempBase / 2) in 0..(arrayHeightSize - 1))
                    ) {
                        figureColorArray[middleX][middleY - tempBase / 2] = currentColor
                    }
                    if (((middleX + tempBase / 2) in 0..(arrayWidthSize - 1)) &&
                        (middleY in 0..(arrayHeightSize - 1))
                    ) {
                        figureColorArray[middleX + tempBase / 2][middleY] = currentColor
                    }
                    if ((middleX in 0..(arrayWidthSize - 1)) &&
                        ((middleY + tempBase / 2) in 0..(arrayHeightSize - 1))
                    ) {
                        figureColorArray[middleX][middleY + tempBase / 2] = currentColor
                    }
                } else if (figureType == 4) {
                    // The filled circle starts with the horizontal and vertical diameters through
                    // the centre.
                    for (i in middleX - tempBase / 2..middleX + tempBase / 2) {
                        if ((i in 0..(arrayWidthSize - 1)) && (middleY in 0..(arrayHeightSize - 1))) {
                            figureColorArray[i][middleY] = currentColor
                        }
                    }
                    for (j in middleY - tempBase / 2..middleY + tempBase / 2) {
                        if ((middleX in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                            figureColorArray[middleX][j] = currentColor
                        }
                    }
                }
                // Each quadrant keeps cells whose truncated distance from the centre equals the
                // radius (outline) or is at most the radius (filled), leaving out the box corner
                // of that quadrant. With radius 5, a cell 4 across and 3 up from the centre is at
                // distance 5, so it is on the outline.
                for (i in middleX - tempBase / 2..middleX + tempBase / 2) {
                    for (j in middleY - tempBase / 2..middleY + tempBase / 2) {
                        if (figureType == 3) {
                            if ((i < middleX) && (j < middleY)) {
                                if (Math.sqrt((middleX - i).toDouble().pow(2.0) + (middleY - j).toDouble().pow(2.0)).toInt() == tempBase / 2) {
                                    if (((i == middleX - tempBase / 2) && (j == middleY - tempBase / 2))) {
                                    } else if ((i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i < middleX) && (j > middleY)) {
                                if (Math.sqrt((middleX - i).toDouble().pow(2.0) + (j - middleY).toDouble().pow(2.0)).toInt() == tempBase / 2) {
                                    if (((i != middleX - tempBase / 2) || (j != middleY + tempBase / 2)) && (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i > middleX) && (j < middleY)) {
                                if (Math.sqrt((i - middleX).toDouble().pow(2.0) + (middleY - j).toDouble().pow(2.0)).toInt() == tempBase / 2) {
                                    if (((i != middleX + tempBase / 2) || (j != middleY - tempBase / 2)) && (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i > middleX) && (j > middleY)) {
                                if (Math.sqrt((i - middleX).toDouble().pow(2.0) + (j - middleY).toDouble().pow(2.0)).toInt() == tempBase / 2) {
                                    if (((i != middleX + tempBase / 2) || (j != middleY + tempBase / 2)) && (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                        } else if (figureType == 4) {
                            if ((i < middleX) && (j < middleY)) {
                                if (Math.sqrt((middleX - i).toDouble().pow(2.0) + (middleY - j).toDouble().pow(2.0)).toInt() <= tempBase / 2) {
                                    if (!((i == middleX - tempBase / 2) && (j == middleY - tempBase / 2))) {
                                        if ((i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                            figureColorArray[i][j] = currentColor
                                        }
                                    }
                                }
                            }
                            if ((i < middleX) && (j > middleY)) {
                                if (Math.sqrt((middleX - i).toDouble().pow(2.0) + (j - middleY).toDouble().pow(2.0)).toInt() <= tempBase / 2) {
                                    if (((i != middleX - tempBase / 2) || (j != middleY + tempBase / 2)) && (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i > middleX) && (j < middleY)) {
                                if (Math.sqrt((i - middleX).toDouble().pow(2.0) + (middleY - j).toDouble().pow(2.0)).toInt() <= tempBase / 2) {
                                    if (((i != middleX + tempBase / 2) || (j != middleY - tempBase / 2))&& (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i > middleX) && (j > middleY)) {
                                if (Math.sqrt((i - middleX).toDouble().pow(2.0) + (j - middleY).toDouble().pow(2.0)).toInt() <= tempBase / 2) {
                                    if (!((i == middleX + tempBase / 2) && (j == middleY + tempBase / 2))) {
                                        if ((i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                            figureColorArray[i][j] = currentColor
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 直线
            5 -> {
                //起点和终点同在左上到右下的方向上
                if ((firstDownLocationX >= lastUpLocationX && firstDownLocationY >= lastUpLocationY) ||
                    (firstDownLocationX <= lastUpLocationX && firstDownLocationY <= lastUpLocationY)
                ) {
                    // Line from the down cell to the current cell, walked once per column and once
                    // per row like the brush stroke, so steep and flat lines are both continuous.
                    // This branch handles lines whose x and y grow together; the end cell is
                    // excluded by until.
                    for (i in minX until maxX) {
                        val tempY: Int = if (maxX - minX != 0) {
                            ((i - minX).toFloat() / (maxX - minX) * (maxY - minY) + minY).toInt()
                        } else {
                            minY
                        }
                        if (!((i < 0) || (i > arrayWidthSize - 1) || (tempY < 0) || (tempY > arrayHeightSize - 1))) {
                            figureColorArray[i][tempY] = currentColor
                        }
                    }
                    for (j in minY until maxY) {
                        val tempX: Int = if (maxY - minY != 0) {
                            ((j - minY).toFloat() / (maxY - minY) * (maxX - minX) + minX).toInt()
                        } else {
                            minX
                        }
                        if (!((tempX < 0) || (tempX > arrayWidthSize - 1) || (j < 0) || (j > arrayHeightSize - 1))) {
                            figureColorArray[tempX][j] = currentColor
                        }
                    }
                } else {
                    // Lines running up-right or down-left: y is interpolated downward from maxY as
                    // x grows.
                    for (i in minX until maxX) {
                        val tempY: Int = if (maxX - minX != 0) {
                            (maxY - (maxY - minY) * ((i - minX).toFloat() / (maxX - minX))).toInt()
                        } else {
                            maxY
                        }
                        if (!((i < 0) || (i > arrayWidthSize - 1) || (tempY < 0) || (tempY > arrayHeightSize - 1))) {
                            figureColorArray[i][tempY] = currentColor
                        }
                    }
                    for (j in minY until maxY) {
                        val tempX: Int = if (maxY - minY != 0) {
                            (maxX - (maxX - minX) * ((j - minY).toFloat() / (maxY - minY))).toInt()
                        } else {
                            maxX
                        }
                        if (!((tempX < 0) || (tempX > arrayWidthSize - 1) || (j < 0) || (j > arrayHeightSize - 1))) {
                            figureColorArray[tempX][j] = currentColor
                        }
                    }
                }
            }
        }
        invalidate()
    }

    //从(x, y)开始，递归填充颜色为mColor的相邻图块
    private fun updatePaint(x: Int, y: Int, mColor: Int) {
        // Recursive four-neighbour flood fill of every connected cell whose color equals mColor,
        // the color first found under the tap. Each filled cell is painted currentColor and added
        // to pointNeedsPaintList with its old color. It does nothing during a vary operation.
        // Every filled cell adds a nested call until its neighbours are done, so call depth grows
        // with the size of the region.
        if (varyType == VaryType.CANCEL_0) {
            // When the target already has the brush color, a plain fill returns at once, since
            // painted cells would still match and nothing would change. A gradient fill instead
            // switches currentColor to gradientColor, so painted cells stop matching mColor.
            if (mColor == currentColor) {
                if (paintType == 0) {
                    return
                } else {
                    currentColor = gradientColor
                }
            }
            mCurrentLayerMap?.setPixel(x, y, currentColor)
            pointNeedsPaintList.add(PixelPointData(x, y, mColor))
            // A neighbour is visited only when it is on the grid and still has the target color; a
            // painted cell no longer matches, which keeps it from being filled twice.
            if ((x - 1 >= 0) && (mCurrentLayerMap?.getPixel(x - 1, y) == mColor)) {
                updatePaint(x - 1, y, mColor)
            }
            if ((x + 1 <= arrayWidthSize - 1) && (mCurrentLayerMap?.getPixel(x + 1, y) == mColor)) {
                updatePaint(x + 1, y, mColor)
            }
            if ((y - 1 >= 0) && (mCurrentLayerMap?.getPixel(x, y - 1) == mColor)) {
                updatePaint(x, y - 1, mColor)
            }
            if ((y + 1 <= arrayHeightSize - 1) && (mCurrentLayerMap?.getPixel(x, y + 1) == mColor)) {
                updatePaint(x, y + 1, mColor)
            }
        }
    }

    /**
     * Saves the working canvas into the current bean, records a history frame and reports the
     * layer to the listener. Returns early when currentLayerPosition does not index a bean.
     */
    private fun updateStepList() {
        val currentLayer = layerList.getOrNull(currentLayerPosition) ?: return
        currentLayer.layer = currentLayerMap
        layerHistoryProxy.addFrameHistory(currentLayer, "updateStepList")
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onViewUpdate(currentLayerPosition, currentLayer.layer)
        }
    }

    /**
     * Drags the sticker box by whole cells. The first scroll event after ACTION_UP only records
     * the down point in oldX and oldY, as 0 marks an unset point; later events convert the
     * previous and current finger points to cells and shift the box by the difference, keeping
     * stickersDX and stickersDY. The box is not clamped to the grid, and each move goes to
     * onStickersRectChanged.
     */
    private fun updateStickersLayer(x: Float, y: Float, x1: Float, y1: Float) {
        if (oldX == 0f) {
            oldX = x
            if (oldY == 0f) {
                oldY = y
            }
            return
        }

        //上一次的点换算为格子位置---》oldCx
        val oldCx: Int
        //当前的点换算为格子位置---》x1Cx
        val x1Cx: Int
        //上一次的点换算为格子位置---》oldCy
        val oldCy: Int
        //当前的点换算为格子位置---》y1Cy
        val y1Cy: Int

        val cx: Int   //------》增量列数（x轴）
        val cy: Int    //-----》增量行数（y轴）

        when {
            // Below 1x the scale about the view centre is undone directly: remove translateX *
            // currentScale and the inward shift (measureWidth - measureWidth * currentScale) / 2,
            // then divide by currentScale to get unzoomed pixels from the grid origin.
            currentScale < 1f -> {
                //换算为绝对坐标，视图按中心缩放，减去居中偏移
                val t_x = (oldX - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val t_y = (oldY - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale
                val k_x = (x1 - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val k_y = (y1 - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            // At 1x only the grid origin is removed.
            currentScale == 1f -> {
                //换算为绝对坐标
                val t_x = oldX - translateX
                val t_y = oldY - translateY
                val k_x = x1 - translateX
                val k_y = y1 - translateY

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            else -> {
                // Above 1x, cmax adds measureWidth * (currentScale - 1) / 2, the outward shift of
                // the zoom, together with the pan offset, before dividing by the zoom.
                val v = (currentScale - 1f) / (bigScale - 1f)

                //放大后的偏移量
                val cmax = (bigScale - 1f) * (measureWidth * v) / 2 + currentOffsetX
                val tmax = (bigScale - 1f) * (measureHeight * v) / 2 + currentOffsetY

                val t_x_out = (oldX - translateX * currentScale + cmax) / currentScale
                val t_y_out = (oldY - translateY * currentScale + tmax) / currentScale

                val k_x_out = (x1 - translateX * currentScale + cmax) / currentScale
                val k_y_out = (y1 - translateY * currentScale + tmax) / currentScale

                oldCx = (t_x_out / pixelGridWidth).toInt()
                oldCy = (t_y_out / pixelGridHeight).toInt()

                x1Cx = (k_x_out / pixelGridWidth).toInt()
                y1Cy = (k_y_out / pixelGridHeight).toInt()
            }

        }

        // With 10 px cells at 1x and translate 0, a previous x of 45 is cell 4 and a current x of
        // 67 is cell 6, so cx is 2: stickersMaxX grows by 2 and stickersMinX follows at
        // stickersMaxX - stickersDX.
        cx = x1Cx - oldCx
        cy = y1Cy - oldCy

        if (cx > 0) {
            //右移
            stickersMaxX += cx
            stickersMinX = stickersMaxX - stickersDX
        }
        if (cx < 0) {
            //左移
            stickersMinX += cx
            stickersMaxX = stickersMinX + stickersDX
        }
        if (cy > 0) {
            //下移
            stickersMaxY += cy
            stickersMinY = stickersMaxY - stickersDY
        }
        if (cy < 0) {
            //上移
            stickersMinY += cy
            stickersMaxY = stickersMinY + stickersDY
        }

        // The current point becomes the reference, so each event moves the box only by new
        // movement.
        oldX = x1
        oldY = y1

        viewUpdateListener?.onStickersRectChanged(
            stickersMinX,
            stickersMinY,
            stickersMaxX,
            stickersMaxY
        )
        invalidate()
    }

    /**
     * Drags the template box by whole cells, with the same first-event rule, coordinate conversion
     * and size-keeping shifts as updateStickersLayer. It logs the box before and after, leaves the
     * box unclamped, and reports each move through onTemplateRectChanged.
     */
    private fun updateTemplateLayer(x: Float, y: Float, x1: Float, y1: Float) {
        CLog.d(TAG, "pointInRectTemplateClick oldX $oldX oldY $oldY x $x y $y x1 $x1 y1 $y1")
        if (oldX == 0f) {
            CLog.d(TAG, "oldX == 0f")
            oldX = x
            if (oldY == 0f) {
                oldY = y
            }
            return
        }

        CLog.d(
            TAG,
            "onScroll start templateMinX $templateMinX templateMinY $templateMinY templateMaxX $templateMaxX templateMaxY $templateMaxY"
        )

        //上一次的点换算为格子位置---》oldCx
        val oldCx: Int
        //当前的点换算为格子位置---》x1Cx
        val x1Cx: Int
        //上一次的点换算为格子位置---》oldCy
        val oldCy: Int
        //当前的点换算为格子位置---》y1Cy
        val y1Cy: Int

        val cx: Int   //------》增量列数（x轴）
        val cy: Int    //-----》增量行数（y轴）

        when {
            currentScale < 1f -> {
                //换算为绝对坐标，视图按中心缩放，减去居中偏移
                val t_x = (oldX - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val t_y = (oldY - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale
                val k_x = (x1 - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val k_y = (y1 - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            currentScale == 1f -> {
                //换算为绝对坐标
                val t_x = oldX - translateX
                val t_y = oldY - translateY
                val k_x = x1 - translateX
                val k_y = y1 - translateY

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            else -> {
                val v = (currentScale - 1f) / (bigScale - 1f)

                //放大后的偏移量
                val cmax = (bigScale - 1f) * (measureWidth * v) / 2 + currentOffsetX
                val tmax = (bigScale - 1f) * (measureHeight * v) / 2 + currentOffsetY

                val t_x_out = (oldX - translateX * currentScale + cmax) / currentScale
                val t_y_out = (oldY - translateY * currentScale + tmax) / currentScale

                val k_x_out = (x1 - translateX * currentScale + cmax) / currentScale
                val k_y_out = (y1 - translateY * currentScale + tmax) / currentScale

                oldCx = (t_x_out / pixelGridWidth).toInt()
                oldCy = (t_y_out / pixelGridHeight).toInt()

                x1Cx = (k_x_out / pixelGridWidth).toInt()
                y1Cy = (k_y_out / pixelGridHeight).toInt()
            }

        }

        cx = x1Cx - oldCx
        cy = y1Cy - oldCy

        if (cx > 0) {
            //右移
            templateMaxX += cx
            templateMinX = templateMaxX - templateDX
        }
        if (cx < 0) {
            //左移
            templateMinX += cx
            templateMaxX = templateMinX + templateDX
        }
        if (cy > 0) {
            //下移
            templateMaxY += cy
            templateMinY = templateMaxY - templateDY
        }
        if (cy < 0) {
            //上移
            templateMinY += cy
            templateMaxY = templateMinY + templateDY
        }

        oldX = x1
        oldY = y1
        CLog.d(
            TAG,
            "onScroll end templateMinX $templateMinX templateMinY $templateMinY templateMaxX $templateMaxX templateMaxY $templateMaxY"
        )

        viewUpdateListener?.onTemplateRectChanged(
            templateMinX,
            templateMinY,
            templateMaxX,
            templateMaxY
        )
        invalidate()
    }

    /**
     * Drags the text box by whole cells, converting points as updateStickersLayer does, but
     * clamped to the grid: the box keeps textDX by textDY and stops at the edges. Each move goes
     * to onTextRectMove.
     */
    private fun updateTextLayer(x: Float, y: Float, x1: Float, y1: Float) {
        // The drag runs only when the gesture's down point is inside the text box.
        if (!pointInRectTextClick(x, y)) return

        // First event of a drag: record the reference point and return, as in the sticker and
        // template handlers.
        if (oldX == 0f) {
            oldX = x
            if (oldY == 0f) {
                oldY = y
            }
            return
        }

        //上一次的点换算为格子位置---》oldCx
        val oldCx: Int
        //当前的点换算为格子位置---》x1Cx
        val x1Cx: Int
        //上一次的点换算为格子位置---》oldCy
        val oldCy: Int
        //当前的点换算为格子位置---》y1Cy
        val y1Cy: Int

        val cx: Int   //------》增量列数（x轴）
        val cy: Int    //-----》增量行数（y轴）

        when {
            currentScale < 1f -> {
                //换算为绝对坐标，视图按中心缩放，减去居中偏移
                val t_x = (oldX - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val t_y = (oldY - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale
                val k_x = (x1 - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val k_y = (y1 - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            currentScale == 1f -> {
                //换算为绝对坐标
                val t_x = oldX - translateX
                val t_y = oldY - translateY
                val k_x = x1 - translateX
                val k_y = y1 - translateY

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            else -> {
                val v = (currentScale - 1f) / (bigScale - 1f)

                //放大后的偏移量
                val cmax = (bigScale - 1f) * (measureWidth * v) / 2 + currentOffsetX
                val tmax = (bigScale - 1f) * (measureHeight * v) / 2 + currentOffsetY

                val t_x_out = (oldX - translateX * currentScale + cmax) / currentScale
                val t_y_out = (oldY - translateY * currentScale + tmax) / currentScale

                val k_x_out = (x1 - translateX * currentScale + cmax) / currentScale
                val k_y_out = (y1 - translateY * currentScale + tmax) / currentScale

                oldCx = (t_x_out / pixelGridWidth).toInt()
                oldCy = (t_y_out / pixelGridHeight).toInt()

                x1Cx = (k_x_out / pixelGridWidth).toInt()
                y1Cy = (k_y_out / pixelGridHeight).toInt()
            }

        }

        cx = x1Cx - oldCx
        cy = y1Cy - oldCy

        // Moving right clamps the right edge to arrayWidthSize and puts the left edge textDX
        // before it: on a 32-wide grid with textMaxX 30, textDX 10 and cx 4, textMaxX becomes 32
        // and textMinX 22.
        if (cx > 0) {
            //右移
            if (textMaxX + cx >= arrayWidthSize) {
                textMaxX = arrayWidthSize
            } else {
                textMaxX += cx
            }
            textMinX = textMaxX - textDX
        }
        // Moving left clamps the left edge at 0 and rebuilds the right edge from textDX.
        if (cx < 0) {
            //左移
            if (textMinX + cx <= 0) {
                textMinX = 0
            } else {
                textMinX += cx
            }
            textMaxX = textMinX + textDX
        }
        if (cy > 0) {
            //下移
            if (textMaxY + cy >= arrayHeightSize) {
                textMaxY = arrayHeightSize
            } else {
                textMaxY += cy
            }
            textMinY = textMaxY - textDY
        }
        if (cy < 0) {
            //上移
            if (textMinY + cy <= 0) {
                textMinY = 0
            } else {
                textMinY += cy
            }
            textMaxY = textMinY + textDY
        }

        oldX = x1
        oldY = y1
        viewUpdateListener?.onTextRectMove(textMinX, textMinY, textMaxX, textMaxY)
        invalidate()
    }

    /**
     * Drag handler for COPY_2: shifts the whole currentLayerCopy one cell per scroll event, using
     * only the sign of the cell difference and only one axis per event, x first. ACTION_UP then
     * swaps it with the working canvas.
     */
    private fun updateWholeCopy(x: Float, y: Float, x1: Float, y1: Float) {
        // 0 is the unset marker, so the first event measures from the down point.
        if (oldWholeMoveX == 0f) {
            oldWholeMoveX = x
        }
        if (oldWholeMoveY == 0f) {
            oldWholeMoveY = y
        }

        //上一次的点换算为格子位置---》oldCx
        val oldCx: Int
        //当前的点换算为格子位置---》x1Cx
        val x1Cx: Int
        //上一次的点换算为格子位置---》oldCy
        val oldCy: Int
        //当前的点换算为格子位置---》y1Cy
        val y1Cy: Int

        val cx: Int   //------》增量列数（x轴）
        val cy: Int    //-----》增量行数（y轴）

        when {
            currentScale < 1f -> {
                //换算为绝对坐标，视图按中心缩放，减去居中偏移
                val t_x = (oldWholeMoveX - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val t_y = (oldWholeMoveY - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale
                val k_x = (x1 - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val k_y = (y1 - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            currentScale == 1f -> {
                //换算为绝对坐标
                val t_x = oldWholeMoveX - translateX
                val t_y = oldWholeMoveY - translateY
                val k_x = x1 - translateX
                val k_y = y1 - translateY

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            else -> {
                val v = (currentScale - 1f) / (bigScale - 1f)

                //放大后的偏移量
                val cmax = (bigScale - 1f) * (measureWidth * v) / 2 + currentOffsetX
                val tmax = (bigScale - 1f) * (measureHeight * v) / 2 + currentOffsetY

                val t_x_out = (oldWholeMoveX - translateX * currentScale + cmax) / currentScale
                val t_y_out = (oldWholeMoveY - translateY * currentScale + tmax) / currentScale

                val k_x_out = (x1 - translateX * currentScale + cmax) / currentScale
                val k_y_out = (y1 - translateY * currentScale + tmax) / currentScale

                oldCx = (t_x_out / pixelGridWidth).toInt()
                oldCy = (t_y_out / pixelGridHeight).toInt()

                x1Cx = (k_x_out / pixelGridWidth).toInt()
                y1Cy = (k_y_out / pixelGridHeight).toInt()
            }

        }

        cx = x1Cx - oldCx
        cy = y1Cy - oldCy
        if (cx > 0) {
            //右移
            currentLayerCopy?.move(1, 0)
        } else if (cx < 0) {
            //左移
            currentLayerCopy?.move(-1, 0)
        } else if (cy > 0) {
            //下移
            currentLayerCopy?.move(0, 1)
        } else if (cy < 0) {
            //上移
            currentLayerCopy?.move(0, -1)
        }

        oldWholeMoveX = x1
        oldWholeMoveY = y1

        invalidate()
    }

    /**
     * Working canvas or, when there is none, a new blank canvas of the grid size. A new canvas is
     * built on every read while mCurrentLayerMap is null, so pixels written through this getter
     * are not kept.
     */
    val currentLayerMap: CompactCanvas
        get() = mCurrentLayerMap ?: CompactCanvas(arrayWidthSize, arrayHeightSize)

    fun getPixelBackgroundColor(): Int {
        return bgColor
    }

    fun getFontSize(): Int {
        return textFontSize
    }

    /**
     * Switches the selection to position. The working canvas is first saved into a copy of the
     * previous bean, then the target bean's canvas is deep-copied into the working canvas, so
     * edits stay out of the stored bean until they are saved back. Both indices must be valid.
     */
    fun clickLayer(position: Int) {
        val previousLayers = layerList[currentLayerPosition].copy()
        previousLayers.layer = currentLayerMap
        layerList[currentLayerPosition] = previousLayers
        currentLayerPosition = position
        val tempLayerInfo: CompactCanvas? = layerList[position].layer
        mCurrentLayerMap = if (tempLayerInfo != null) {
            tempLayerInfo.deepCopy()
        } else {
            null
        }
        // The history proxy is told that the selected bean changed.
        layerHistoryProxy.updateCurrentAnim(layerList[position], "clickLayer")
        // An active vary operation is restarted so its buffers are taken from the new working
        // canvas.
        varyType.takeIf { it != VaryType.CANCEL_0 }?.let {
            setVaryTypeChanged(it)
        }
        invalidate()
    }

    /**
     * Inserts a copy of the bean at position, before the original, so the original moves to
     * position + 1. A selection at or after position moves up one to stay on the same bean, and
     * the history proxy is told.
     */
    fun copyLayer(position: Int) {
        val previousLayers = layerList[position].copy()
        layerList.add(position, previousLayers.copy())
        if (currentLayerPosition >= position) {
            currentLayerPosition++
            layerList.getOrNull(currentLayerPosition)?.also {
                layerHistoryProxy.updateCurrentAnim(it, "copyLayer")
            }
        }
        invalidate()
    }

    fun clearLayer(position: Int) {
        // The new bean holds a blank canvas of the current grid size.
        val currentLayerBean = GraffitiPreviewBean(
            CompactCanvas(arrayWidthSize, arrayHeightSize), arrayWidthSize, arrayHeightSize
        )
        layerList[position] = currentLayerBean
        // The cleared current layer is selected again, so the working canvas is its new blank
        // canvas and later drawing lands in the list.
        if (position == currentLayerPosition) {
            resetCurrentLayer(position)
        }
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onViewUpdate(position, layerList[position].layer)
        }
        invalidate()
    }

    fun deleteLayer(position: Int) {
        // When the list is left empty, currentLayerPosition and the working canvas stay as they
        // were.
        layerList.removeAt(position)
        // Indices above position shift down by one, so the selection follows its layer; a deleted
        // selection moves to the top layer, as the layer dialog selects.
        if (currentLayerPosition > position) {
            currentLayerPosition -= 1
        } else if (currentLayerPosition == position && layerList.isNotEmpty()) {
            resetCurrentLayer(layerList.size - 1)
        }
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onLayerSizeChanged(layerList.size)
        }
        invalidate()
    }

    /**
     * Drag handler for MOVE_1, the same one-cell, one-axis step as updateWholeCopy with the zoom
     * branches of the area handlers; ACTION_UP then makes the moved copy the working canvas.
     */
    private fun updateWholeMove(x: Float, y: Float, x1: Float, y1: Float) {
        if (oldWholeMoveX == 0f) oldWholeMoveX = x
        if (oldWholeMoveY == 0f) oldWholeMoveY = y
        val dx: Int
        val dy: Int

        val moveX1: Int
        val moveY1: Int

        val moveX2: Int
        val moveY2: Int

        if (currentScale < 1f) {
            moveX1 = (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f,
                oldWholeMoveX - translateX * currentScale, currentScale
            ) / pixelGridWidth).toInt()
            moveY1 = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale, measureHeight.toFloat(), 2f,
                oldWholeMoveY - translateY * currentScale, currentScale
            ) / pixelGridHeight).toInt()
            dx = AnimationUtils.solveFloatNestedScaled(
                measureWidth.toFloat(),
                currentScale, measureWidth.toFloat(), 2f,
                x1 - translateX * currentScale, currentScale, pixelGridWidth
            ).toInt()
            dy = AnimationUtils.solveFloatNestedScaled(
                measureHeight.toFloat(),
                currentScale, measureHeight.toFloat(), 2f,
                y1 - translateY * currentScale, currentScale, pixelGridHeight
            ).toInt()
            moveX2 = dx
            moveY2 = dy

        } else if (currentScale == 1f) {
            moveX1 = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
            moveY1 = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()

            dx = ((x1 - translateX) / pixelGridWidth).toInt()
            dy = ((y1 - translateY) / pixelGridHeight).toInt()

            moveX2 = dx
            moveY2 = dy

        } else {
            val s = (currentScale - 1) / (bigScale - 1)
            moveX1 = (AnimationUtils.normalizeFloat(
                (bigScale - 1) * (measureWidth * s) / 2, currentOffsetX,
                oldWholeMoveX - translateX * currentScale,
                currentScale
            ) / pixelGridWidth).toInt()
            val offsetScaleY = (bigScale - 1f) * (measureHeight * s) / 2f
            moveY1 = (AnimationUtils.normalizeFloat(
                offsetScaleY, currentOffsetY, oldWholeMoveY - translateY * currentScale, currentScale
            ) / pixelGridHeight).toInt()

            moveX2 = AnimationUtils.scaleFloatChain(
                bigScale, 1f, measureWidth * s, 2f, currentOffsetX,
                x1 - translateX * currentScale, currentScale, pixelGridWidth
            ).toInt()

            moveY2 = AnimationUtils.scaleFloatChain(
                bigScale, 1f, measureHeight * s, 2f, currentOffsetY,
                y1 - translateY * currentScale, currentScale, pixelGridHeight
            ).toInt()

        }

        val dMoveX = moveX2 - moveX1
        val dMoveY = moveY2 - moveY1
        // Only the sign of the cell difference matters, and x wins over y: a diagonal drag moves
        // horizontally in events where the column changes.
        if (dMoveX > 0) {
            currentLayerCopy?.move(1, 0)
        } else if (dMoveX < 0) {
            currentLayerCopy?.move(-1, 0)
        } else if (dMoveY > 0) {
            currentLayerCopy?.move(0, 1)
        } else if (dMoveY < 0) {
            currentLayerCopy?.move(0, -1)
        }
        oldWholeMoveX = x1
        oldWholeMoveY = y1
        invalidate()
    }

    /**
     * Drag handler for TRANSFORM_4. The corner is found from the gesture's down point and the
     * current box; a corner drag moves that corner one cell per axis per event and rescales the
     * layer snapshot through transformBitmap, while a drag from inside the box moves both box and
     * copy by one cell, x first.
     */
    private fun updateWholeTransform(x: Float, y: Float, x1: Float, y1: Float) {
        if (oldWholeMoveX == 0f) oldWholeMoveX = x
        if (oldWholeMoveY == 0f) oldWholeMoveY = y
        val dx: Int
        val dy: Int

        var moveX1: Int
        var moveY1: Int

        val moveX2: Int
        val moveY2: Int

        if (currentScale < 1f) {
            moveX1 = (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f,
                oldWholeMoveX - translateX * currentScale, currentScale
            ) / pixelGridWidth).toInt()
            moveY1 = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale, measureHeight.toFloat(), 2f,
                oldWholeMoveY - translateY * currentScale, currentScale
            ) / pixelGridHeight).toInt()
            dx = AnimationUtils.solveFloatNestedScaled(
                measureWidth.toFloat(),
                currentScale, measureWidth.toFloat(), 2f,
                x1 - translateX * currentScale, currentScale, pixelGridWidth
            ).toInt()
            dy = AnimationUtils.solveFloatNestedScaled(
                measureHeight.toFloat(),
                currentScale, measureHeight.toFloat(), 2f,
                y1 - translateY * currentScale, currentScale, pixelGridHeight
            ).toInt()
            moveX2 = dx
            moveY2 = dy
        } else if (currentScale == 1f) {
            moveX1 = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
            moveY1 = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()

            dx = ((x1 - translateX) / pixelGridWidth).toInt()
            dy = ((y1 - translateY) / pixelGridHeight).toInt()

            moveX2 = dx
            moveY2 = dy

        } else {
            val s = (currentScale - 1) / (bigScale - 1)
            moveX1 = (AnimationUtils.normalizeFloat(
                (bigScale - 1) * (measureWidth * s) / 2, currentOffsetX,
                oldWholeMoveX - translateX * currentScale,
                currentScale
            ) / pixelGridWidth).toInt()
            val offsetScaleY = (bigScale - 1f) * (measureHeight * s) / 2f
            moveY1 = (AnimationUtils.normalizeFloat(
                offsetScaleY, currentOffsetY, oldWholeMoveY - translateY * currentScale, currentScale
            ) / pixelGridHeight).toInt()

            moveX2 = AnimationUtils.scaleFloatChain(
                bigScale, 1f, measureWidth * s, 2f, currentOffsetX,
                x1 - translateX * currentScale, currentScale, pixelGridWidth
            ).toInt()

            moveY2 = AnimationUtils.scaleFloatChain(
                bigScale, 1f, measureHeight * s, 2f, currentOffsetY,
                y1 - translateY * currentScale, currentScale, pixelGridHeight
            ).toInt()

        }

        val dMoveX = moveX2 - moveX1
        val dMoveY = moveY2 - moveY1

        when (pointInRectWholeTransformCorner(x, y)) {
            1 -> {
                if (dMoveX > 0) {
                    // Min bounds stay at least one cell below the max bound and never below 0. Max
                    // bounds stay at least one cell above the min bound and at most arrayWidthSize
                    // or arrayHeightSize.
                    transformMinX++
                    transformMinX = min(transformMinX, transformMaxX - 1)
                } else if (dMoveX < 0) {
                    transformMinX--
                    transformMinX = max(transformMinX, 0)
                }
                if (dMoveY > 0) {
                    transformMinY++
                    transformMinY = min(transformMinY, transformMaxY - 1)
                } else if (dMoveY < 0) {
                    transformMinY--
                    transformMinY = max(transformMinY, 0)
                }
                transformBitmap()
            }

            2 -> {
                if (dMoveX > 0) {
                    transformMaxX++
                    transformMaxX = min(transformMaxX, arrayWidthSize)
                } else if (dMoveX < 0) {
                    transformMaxX--
                    transformMaxX = max(transformMaxX, transformMinX + 1)
                }
                if (dMoveY > 0) {
                    transformMinY++
                    transformMinY = min(transformMinY, transformMaxY - 1)
                } else if (dMoveY < 0) {
                    transformMinY--
                    transformMinY = max(transformMinY, 0)
                }
                transformBitmap()
            }

            3 -> {
                if (dMoveX > 0) {
                    transformMaxX++
                    transformMaxX = min(transformMaxX, arrayWidthSize)
                } else if (dMoveX < 0) {
                    transformMaxX--
                    transformMaxX = max(transformMaxX, transformMinX + 1)
                }
                if (dMoveY > 0) {
                    transformMaxY++
                    transformMaxY = min(transformMaxY, arrayHeightSize)
                } else if (dMoveY < 0) {
                    transformMaxY--
                    transformMaxY = max(transformMaxY, transformMinY + 1)
                }
                transformBitmap()
            }

            4 -> {
                if (dMoveX > 0) {
                    transformMinX++
                    transformMinX = min(transformMinX, transformMaxX - 1)
                } else if (dMoveX < 0) {
                    transformMinX--
                    transformMinX = max(transformMinX, 0)
                }
                if (dMoveY > 0) {
                    transformMaxY++
                    transformMaxY = min(transformMaxY, arrayHeightSize)
                } else if (dMoveY < 0) {
                    transformMaxY--
                    transformMaxY = max(transformMaxY, transformMinY + 1)
                }
                transformBitmap()
            }

            else -> { // MOVE WHOLE
                // Moving the box shifts currentLayerCopy with it, so the scaled pixels stay inside
                // the box.
                if (pointInRectWholeTransform(x, y)) {
                    if (dMoveX > 0) {
                        if (transformMinX < arrayWidthSize) {
                            transformMinX++
                            transformMaxX++
                            currentLayerCopy?.move(1, 0)
                        }
                    } else if (dMoveX < 0) {
                        if (transformMaxX > 0) {
                            transformMinX--
                            transformMaxX--
                            currentLayerCopy?.move(-1, 0)
                        }
                    } else if (dMoveY > 0) {
                        if (transformMinY < arrayHeightSize) {
                            transformMinY++
                            transformMaxY++
                            currentLayerCopy?.move(0, 1)
                        }
                    } else if (dMoveY < 0) {
                        if (transformMaxY > 0) {
                            transformMinY--
                            transformMaxY--
                            currentLayerCopy?.move(0, -1)
                        }
                    }
                }
            }
        }

        oldWholeMoveX = x1
        oldWholeMoveY = y1
        invalidate()
    }

    /**
     * Records the result of a finished vary gesture: newLayerCopy keeps a snapshot of
     * currentLayerCopy for varyNext, and varyStep 1 allows varyBack.
     */
    private fun varyAddStep() {
        newLayerCopy = currentLayerCopy?.deepCopy()
        varyStep = 1
    }

    /**
     * 添加图层
     */
    fun addLayer(layout: GraffitiPreviewBean) {
        // Appends at the end and selects the new layer.
        addLayer(layerSize(), layout)
    }

    fun clearTextLayerArray() {
        invalidate()
    }

    fun clearTextPreviewBm() {
        textPreviewBitmap = null
        invalidate()
    }

    /**
     * Switches to a new grid size and resets the view for it. The working canvas and both previews
     * are dropped, the pan goes to 0, the zoom to 1.01, the cells are stretched to fill the view,
     * and requestLayout leads to onLayout, which recomputes square cells. Layers already in
     * layerList are not resized here.
     */
    fun changeArraySize(widthSize: Int, heightSize: Int) {
        arrayWidthSize = widthSize
        arrayHeightSize = heightSize
        setArraySize(arrayWidthSize, arrayHeightSize)
        // The maximum zoom grows with the width: 32 columns allow 4x, 16 allow 2x.
        bigScale = widthSize / 8f
        // Until a layer is selected or added there is no working canvas, so painting writes
        // nothing.
        mCurrentLayerMap = null
        textTemplatePreview = null
        stickersPreview = null

        figureColorArray = array2dOfInt(arrayWidthSize, arrayHeightSize)
        offsetX = 0f
        offsetY = 0f
        currentOffsetX = 0f
        currentOffsetY = 0f

        currentScale = 1.01f
        setPixelGridSize(measureWidth / arrayWidthSize.toFloat(), measureHeight / arrayHeightSize.toFloat())

        isOld = false
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onLayerSizeChanged(arrayWidthSize, arrayHeightSize)
        }
        requestLayout()
    }

    fun layerSize() = layerList.size

    /**
     * Mirrors a layer left-right into a new canvas. Both branches map column x to arrayWidthSize -
     * 1 - x, so on a 32-wide grid 0 goes to 31 and 20 to 11. The bean is replaced by a copy
     * holding the new canvas; when it is the selected layer the working canvas becomes that canvas
     * and a history frame is recorded.
     */
    fun horizontalFlipLayer(position: Int) {
        val preBean = layerList[position].copy()
        val targetMap = CompactCanvas(arrayWidthSize, arrayHeightSize)
        for (x in 0 until arrayWidthSize) {
            for (y in 0 until arrayHeightSize) {
                if (x < arrayWidthSize / 2) {
                    preBean.layer?.let { targetMap.setPixel(arrayWidthSize - 1 - x, y, it.getPixel(x, y)) }
                } else {
                    preBean.layer?.let { targetMap.setPixel(abs(x - (arrayWidthSize - 1)), y, it.getPixel(x, y)) }
                }
            }
        }
        preBean.layer = targetMap
        layerList[position] = preBean.copy()

        if (currentLayerPosition == position) {
            mCurrentLayerMap = targetMap
            updateStepList()
        }
        invalidate()
    }

    /**
     * Samples a bitmap into the working canvas at one pixel per cell and drops alpha, as Color.rgb
     * always gives an opaque color. ways 4 compares aspect ratios by integer division and repeats
     * a narrow image sideways; ways 2 compares exact ratios and centres the image, leaving margin
     * cells as they were; any other value stretches the image over the whole grid. The current
     * bean then takes the working canvas and the listener is told.
     */
    fun importBitmap(
        bitmap: Bitmap,
        ways: Int,
    ) {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        when (ways) {
            4 -> {
                when {
                    // Integer division makes 640 by 480 against a 32 by 16 grid compare 1 with 2,
                    // so such an image goes to the narrow branch.
                    bitmapWidth / bitmapHeight == arrayWidthSize / arrayHeightSize -> {
                        // Each cell samples the centre of its block of source pixels: 640 pixels
                        // over 32 columns is a block of 20, so column i reads x = 20 * i + 10.
                        val offsetNoY = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                        val offsetYesY = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                        for (i in 0 until arrayWidthSize) {
                            for (j in 0 until arrayHeightSize) {
                                val pixel =
                                    bitmap.getPixel(
                                        (bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY,
                                        (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY,
                                    )
                                // Only red, green and blue are kept; the Integer.valueOf round
                                // trip through a string gives back the same number.
                                val red = (pixel shr 16) and 0xFF
                                val green = (pixel shr 8) and 0xFF
                                val blue = pixel and 0xFF
                                mCurrentLayerMap?.setPixel(
                                    i,
                                    j,
                                    Color.rgb(
                                        Integer.valueOf(red.toString()),
                                        Integer.valueOf(green.toString()),
                                        Integer.valueOf(blue.toString()),
                                    ),
                                )
                            }
                        }
                    }

                    (bitmapWidth / bitmapHeight) < (arrayWidthSize / arrayHeightSize) -> {
                        // For 640 by 480 on a 32 by 16 grid the image width scaled to 16 rows is
                        // (640 / 480) * 16, truncated to 21 columns.
                        val realScaledWidth = ((bitmapWidth / bitmapHeight.toDouble()) * arrayHeightSize).toInt() // 目标宽度
                        val offsetNoY: Int = ((bitmapWidth / realScaledWidth.toDouble()) / 2).toInt()
                        val offsetYesY: Int = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                        for (i in 0 until arrayWidthSize) {
                            for (j in 0 until arrayHeightSize) {
                                // 取的总是小图
                                val fixI: Int = if (i < realScaledWidth) i else if (i == realScaledWidth) 0 else i % realScaledWidth
                                // Columns 0 to 20 sample the image; column 21 samples column 0
                                // again and later ones use i % 21, so the image repeats across the
                                // remaining columns.
                                val pixel = bitmap.getPixel((bitmapWidth / realScaledWidth.toDouble() * fixI).toInt() + offsetNoY, (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY)
                                val red = (pixel shr 16) and 0xFF
                                val green = (pixel shr 8) and 0xFF
                                val blue = pixel and 0xFF
                                mCurrentLayerMap?.setPixel(
                                    i,
                                    j,
                                    Color.rgb(Integer.valueOf(red.toString()), Integer.valueOf(green.toString()), Integer.valueOf(blue.toString())),
                                )
                            }
                        }
                    }

                    (bitmapWidth / bitmapHeight) > (arrayWidthSize / arrayHeightSize) -> {
                        // 图片比较宽(图片 > 屏幕)
                        val realScaledHeight = (arrayWidthSize / (bitmapWidth.toDouble() / bitmapHeight)).toInt() // 目标高度
                        // A wide image gets realScaledHeight rows, centred by starting
                        // (arrayHeightSize - realScaledHeight) / 2 rows down; rows above and below
                        // keep their cells.
                        val offsetArrayHeightY: Int = (arrayHeightSize - realScaledHeight) / 2
                        val offsetNoY: Int = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                        val offsetYesY: Int = ((bitmapHeight / realScaledHeight.toDouble()) / 2).toInt()
                        for (i in 0 until arrayWidthSize) {
                            for (j in 0 until realScaledHeight) {
                                val pixel = bitmap.getPixel((bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY, (bitmapHeight / realScaledHeight.toDouble() * j).toInt() + offsetYesY)
                                val red = (pixel shr 16) and 0xFF
                                val green = (pixel shr 8) and 0xFF
                                val blue = pixel and 0xFF
                                mCurrentLayerMap?.setPixel(i, j + offsetArrayHeightY, Color.rgb(Integer.valueOf(red.toString()), Integer.valueOf(green.toString()), Integer.valueOf(blue.toString())))
                            }
                        }
                    }
                }
            }

            // 宽高比相同时直接缩放，否则按比例缩放后居中放置
            2 -> {
                when {
                    bitmapWidth / bitmapHeight == arrayWidthSize / arrayHeightSize -> {
                        val offsetNoY: Int = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                        val offsetYesY: Int = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                        for (i in 0 until arrayWidthSize) {
                            for (j in 0 until arrayHeightSize) {
                                val pixel = bitmap.getPixel(
                                    (bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY,
                                    (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY,
                                )
                                val red = (pixel shr 16) and 0xFF
                                val green = (pixel shr 8) and 0xFF
                                val blue = pixel and 0xFF
                                mCurrentLayerMap?.setPixel(
                                    i,
                                    j,
                                    Color.rgb(
                                        Integer.valueOf(red.toString()),
                                        Integer.valueOf(green.toString()),
                                        Integer.valueOf(blue.toString()),
                                    ),
                                )
                            }
                        }
                    }

                    else -> {
                        CLog.d("PixelGraffitiView", "图片宽高比 > 屏幕宽高比")
                        // This comparison uses Double, so ratios that differ only after the
                        // decimal point are told apart here.
                        if (bitmapWidth.toDouble() / bitmapHeight > arrayWidthSize.toDouble() / arrayHeightSize) {
                            // 图片比较宽(图片 > 屏幕)
                            val realScaledHeight: Int = (arrayWidthSize / (bitmapWidth.toDouble() / bitmapHeight)).toInt() // 目标高度
                            val offsetArrayHeightY: Int = (arrayHeightSize - realScaledHeight) / 2
                            val offsetNoY: Int = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                            val offsetYesY: Int = ((bitmapHeight / realScaledHeight.toDouble()) / 2).toInt()
                            for (i in 0 until arrayWidthSize) {
                                for (j in 0 until realScaledHeight) {
                                    val pixel = bitmap.getPixel((bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY, (bitmapHeight / realScaledHeight.toDouble() * j).toInt() + offsetYesY)
                                    val red = (pixel shr 16) and 0xFF
                                    val green = (pixel shr 8) and 0xFF
                                    val blue = pixel and 0xFF
                                    mCurrentLayerMap?.setPixel(i, j + offsetArrayHeightY, Color.rgb(Integer.valueOf(red.toString()), Integer.valueOf(green.toString()), Integer.valueOf(blue.toString())))
                                }
                            }
                        } else {
                            // 图片比较高(图片 < 屏幕)
                            CLog.d("PixelGraffitiView", "图片宽高比 < 屏幕宽高比")
                            // A tall image is scaled to the full grid height and centred
                            // horizontally; columns outside it keep their cells.
                            val scaledHeight: Int = arrayHeightSize
                            val realScaledWidth: Int = ((bitmapWidth / bitmapHeight.toDouble()) * scaledHeight).toInt() // 目标宽度
                            val offsetArrayWidthX: Int = (arrayWidthSize - realScaledWidth) / 2
                            val offsetNoY: Int = ((bitmapWidth / realScaledWidth.toDouble()) / 2).toInt()
                            val offsetYesY: Int = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                            for (i in 0 until realScaledWidth) {
                                for (j in 0 until arrayHeightSize) {
                                    val pixel = bitmap.getPixel((bitmapWidth / realScaledWidth.toDouble() * i).toInt() + offsetNoY, (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY)
                                    val red = (pixel shr 16) and 0xFF
                                    val green = (pixel shr 8) and 0xFF
                                    val blue = pixel and 0xFF
                                    mCurrentLayerMap?.setPixel(i + offsetArrayWidthX, j, Color.rgb(Integer.valueOf(red.toString()), Integer.valueOf(green.toString()), Integer.valueOf(blue.toString())))
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Any other way stretches the image to the grid whatever its aspect ratio.
                val offsetNoY = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                val offsetYesY = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                for (i in 0 until arrayWidthSize) {
                    for (j in 0 until arrayHeightSize) {
                        val pixel =
                            bitmap.getPixel(
                                (bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY,
                                (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY,
                            )
                        val red = (pixel shr 16) and 0xFF
                        val green = (pixel shr 8) and 0xFF
                        val blue = pixel and 0xFF
                        mCurrentLayerMap?.setPixel(
                            i,
                            j,
                            Color.rgb(
                                Integer.valueOf(red.toString()),
                                Integer.valueOf(green.toString()),
                                Integer.valueOf(blue.toString()),
                            ),
                        )
                    }
                }
            }
        }

        // Without a working canvas nothing was sampled and the bean keeps its layer.
        mCurrentLayerMap?.let {
            layerList.getOrNull(currentLayerPosition)?.layer = it
        }

        // currentLayerPosition must be a valid index here.
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onViewUpdate(currentLayerPosition, layerList[currentLayerPosition].layer)
        }


        invalidate()
    }

    /**
     * Merges the layer at position + 1 into the layer at position and removes it. The later bean's
     * check and visibility flags are copied down only when true. Its pixel map is added with
     * putAll into the earlier canvas in place; the selection moves to the merged bean when it was
     * on either one, and indices past them shift down. The history proxy is told and the merged
     * bean returned.
     */
    fun mergeLast(position: Int): GraffitiPreviewBean {
        if (layerList[position + 1].isCheck) {
            layerList[position].isCheck = layerList[position + 1].isCheck
        }
        if (layerList[position + 1].isVisiable) {
            layerList[position].isVisiable = layerList[position + 1].isVisiable
        }
        val encodeEntire = layerList[position]
        val encodeBean = layerList[position + 1]

        val encodeEntireMap = encodeEntire.layer
        val encodeBeanMap = encodeBean.layer

        encodeEntireMap?.putAll(encodeBeanMap?.getPixelMap() ?: emptyMap())

        encodeEntire.layer = encodeEntireMap
        layerList[position] = encodeEntire


        layerList.removeAt(position + 1)
        when {
            currentLayerPosition == position + 1 -> {
                currentLayerPosition = position
                mCurrentLayerMap = encodeEntireMap
            }

            currentLayerPosition > position + 1 -> {
                // 在 下面
                currentLayerPosition -= 1
            }

            currentLayerPosition == position -> {
                mCurrentLayerMap = encodeEntireMap
            }
        }
        // 通知历史记录图层已合并
        layerHistoryProxy.onLayerMerge(encodeEntire, encodeBean)
        invalidate()
        return layerList[position]
    }

    /**
     * Same steps as mergeLast in the other direction: the layer at position is merged into
     * position - 1 and removed, with the same flag, selection and history rules.
     */
    fun mergeNext(position: Int): GraffitiPreviewBean {
        if (layerList[position].isCheck) {
            layerList[position - 1].isCheck = layerList[position].isCheck
        }
        if (layerList[position].isVisiable) {
            layerList[position - 1].isVisiable = layerList[position].isVisiable
        }
        val encodeEntire = layerList[position - 1]
        val encodeBean = layerList[position]

        val encodeEntireMap = encodeEntire.layer
        val encodeBeanMap = encodeBean.layer
        encodeEntireMap?.putAll(encodeBeanMap?.getPixelMap() ?: emptyMap())

        encodeEntire.layer = encodeEntireMap
        layerList[position - 1] = encodeEntire

        layerList.removeAt(position)
        when {
            currentLayerPosition == position -> {
                currentLayerPosition = position - 1
                mCurrentLayerMap = encodeEntireMap
            }

            currentLayerPosition > position -> {
                // 在 上面
                currentLayerPosition -= 1
            }

            currentLayerPosition == position - 1 -> {
                mCurrentLayerMap = encodeEntireMap
            }
        }


        // 通知历史记录图层已合并
        layerHistoryProxy.onLayerMerge(encodeEntire, encodeBean)
        invalidate()
        return layerList[position - 1]
    }

    /**
     * Swaps the layers at position and position + 1; when either one is selected,
     * currentLayerPosition follows it to its new index, and the history proxy is told which bean
     * is now selected.
     */
    fun moveLast(position: Int) {
        // 当前项
        val currentItem = layerList[position]
        // 下一层
        val lastItem = layerList[position + 1]
        // 替换数据
        layerList[position] = lastItem
        layerList[position + 1] = currentItem
        when (currentLayerPosition) {
            position -> {
                currentLayerPosition += 1
            }

            position + 1 -> {
                currentLayerPosition -= 1
            }
        }
        val targetItem = layerList.getOrNull(currentLayerPosition)
        targetItem?.let {
            layerHistoryProxy.updateCurrentAnim(it, "moveLast")
        }
        // 渲染
        invalidate()
    }

    /**
     * Swaps the layers at position and position - 1 with the same selection and history rules as
     * moveLast.
     */
    fun moveNext(position: Int) {
        // 当前项
        val currentItem = layerList[position]
        // 上一层
        val lastItem = layerList[position - 1]
        // 替换数据
        layerList[position] = lastItem
        layerList[position - 1] = currentItem

        when (currentLayerPosition) {
            position -> {
                currentLayerPosition -= 1
            }

            position - 1 -> {
                currentLayerPosition += 1
            }
        }
        layerList.getOrNull(currentLayerPosition)?.let {
            layerHistoryProxy.updateCurrentAnim(it, "moveNext")
        }
        invalidate()
    }

    /**
     * Paints the whole view. The pan translate comes first and the zoom about the view centre
     * second, so every later draw uses grid coordinates from translateX and translateY. Order:
     * background, visible layers, figure preview, template and sticker previews, dividers, vary
     * frames and handles, template box, text preview and box, sticker box. Later draws cover
     * earlier ones, and a cell of color 0 draws nothing, so empty cells show what is below.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 应用平移和缩放
        canvas.translate(currentOffsetX, currentOffsetY)
        canvas.scale(
            currentScale, currentScale, measureWidth / 2.toFloat(),
            measureHeight / 2.toFloat()
        )

        // draw 背景颜色
        if (isSpeechInteractive) {
            paint.color = Color.TRANSPARENT;
        } else {
            paint.color = getPixelBackgroundColor()
        }
        mBackgroundDrawer.setPaintColor(paint.color)
        mBackgroundDrawer.onDraw(canvas)

        // draw all layer
        val canvasLayer: ArrayList<GraffitiPreviewBean> = ArrayList<GraffitiPreviewBean>();
        // Hidden layers are left out before the drawing loop.
        for (bean in layerList) {
            if (bean.isVisiable) {
                canvasLayer.add(bean)
            }
        }
        // 遍历所有可见图层
        for ((i, bean) in canvasLayer.withIndex()) {
            // During a vary operation the selected layer's stored cells are not drawn; the
            // branches below draw the operation's buffers instead.
            if (varyType != VaryType.CANCEL_0 && i == currentLayerPosition) { //当前选中图层
                // MOVE_1 shows the moved copy.
                if (varyType == VaryType.MOVE_1) {
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                } else if (varyType == VaryType.COPY_2) {
                    // COPY_2 paints the working canvas and then the copy over it; after the swap
                    // at ACTION_UP these hold the moved and the unmoved pixels, so both appear.
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = mCurrentLayerMap?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                } else if (varyType == VaryType.ROTATE_3) {
                    // ROTATE_3 shows the working canvas, which revolve writes directly.
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = mCurrentLayerMap?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                } else if (varyType == VaryType.TRANSFORM_4) {

                    // TRANSFORM_4 shows the copy that transformBitmap rebuilds.
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }

                } else if (varyType == VaryType.RANGE_MOVE_5 || varyType == VaryType.RANGE_COPY_6 || varyType == VaryType.RANGE_TRANSFORM_8) {

                    // Area modes show the layer copy, then the selection's own layer on top,
                    // clipped to the grid because a moved selection may hang past the edge.
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                    // 选区内容绘制在当前图层上方
                    for (x in areaMinX until areaMaxX) {
                        for (y in areaMinY until areaMaxY) {
                            if(x >= 0 && y >= 0 && x < arrayWidthSize && y < arrayHeightSize) {
                                paint.color = areaMoveLayer?.getPixel(x, y)?:0
                                canvas.drawRect(
                                    translateX + pixelGridWidth * x,
                                    translateY + pixelGridHeight * y,
                                    translateX + pixelGridWidth * (x + 1),
                                    translateY + pixelGridHeight * (y + 1),
                                    paint
                                )
                            }
                        }
                    }
                } else if (varyType == VaryType.RANGE_ROTATE_7) {

                    // RANGE_ROTATE_7 draws the same way, with the rotated selection pixels that
                    // revolve writes into areaMoveLayer.
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                    for (x in areaMinX until areaMaxX) {
                        for (y in areaMinY until areaMaxY) {
                            if(x >= 0 && y >= 0 && x < arrayWidthSize && y < arrayHeightSize) {
                                paint.color = areaMoveLayer?.getPixel(x, y)?:0
                                canvas.drawRect(
                                    translateX + pixelGridWidth * x,
                                    translateY + pixelGridHeight * y,
                                    translateX + pixelGridWidth * (x + 1),
                                    translateY + pixelGridHeight * (y + 1),
                                    paint
                                )
                            }
                        }
                    }
                }
            } else {
                // Layers without a vary operation draw every stored cell; a null canvas draws only
                // transparent cells.
                for (x in 0 until arrayWidthSize) {
                    for (y in 0 until arrayHeightSize) {
                        paint.color = bean.layer?.getPixel(x, y)?:0
                        canvas.drawRect(
                            translateX + pixelGridWidth * x,
                            translateY + pixelGridHeight * y,
                            translateX + pixelGridWidth * (x + 1),
                            translateY + pixelGridHeight * (y + 1),
                            paint
                        )
                    }
                }
            }
        }

        // draw figureColorArray
        if (drawMode == 3) {
            // While the figure tool is active, the preview array draws over the layers; ACTION_UP
            // empties it after copying it into the working canvas.
            if (figureColorArray.isNotEmpty()) {
                for (x in figureColorArray.indices) {
                    for (y in figureColorArray[x].indices) {
                        if (figureColorArray[x][y] != 0) {
                            paint.color = figureColorArray[x][y]
                        } else {
                            paint.color = Color.TRANSPARENT
                        }
                        canvas.drawRect(
                            translateX + pixelGridWidth * x,
                            translateY + pixelGridHeight * y,
                            translateX + pixelGridWidth * (x + 1),
                            translateY + pixelGridHeight * (y + 1),
                            paint
                        )
                    }
                }
            }
        }

        // draw 模版使用
        if (textTemplatePreview != null && textTemplatePreview?.isNotEmpty() == true) {
            // Only stored pixels are drawn, as triples of column, row and color from getAllPixels.
            for (point in textTemplatePreview?.getAllPixels() ?: emptyList()) {
                val px = point[0]
                val py = point[1]
                val color = point[2]
                paint.color = color
                canvas.drawRect(
                    translateX + pixelGridWidth * px,
                    translateY + pixelGridHeight * py,
                    translateX + pixelGridWidth * (px + 1),
                    translateY + pixelGridHeight * (py + 1),
                    paint
                )
            }
        }

        // draw 贴图预览（与 textTemplatePreview 类似）
        if (stickersPreview != null && stickersPreview?.isNotEmpty() == true) {
            for (point in stickersPreview?.getAllPixels() ?: emptyList()) {
                val px = point[0]
                val py = point[1]
                val color = point[2]
                paint.color = color
                canvas.drawRect(
                    translateX + pixelGridWidth * px,
                    translateY + pixelGridHeight * py,
                    translateX + pixelGridWidth * (px + 1),
                    translateY + pixelGridHeight * (py + 1),
                    paint
                )
            }
        }

        // draw 分割线
        if (linePaint.color != Color.TRANSPARENT) {
            // Dividers are drawn whenever linePaint is not transparent; mIsDrawDivider adds a
            // second pass below.
            mDividerDrawer.setPaintColor(linePaint.color)
            mDividerDrawer.onDraw(canvas)
        }

        // draw 分割线
        if (mIsDrawDivider) {
            // 分割线
            if (linePaint.color != Color.TRANSPARENT) {
                mDividerDrawer.setPaintColor(linePaint.color)
                mDividerDrawer.onDraw(canvas)
            }
        }

        // draw 变换选区和控制点
        if (varyType == VaryType.TRANSFORM_4) {
            // 绘制变换选区矩形
            canvas.drawRect(
                translateX + transformMinX * pixelGridWidth,
                translateY + transformMinY * pixelGridHeight,
                translateX + transformMaxX * pixelGridWidth,
                translateY + transformMaxY * pixelGridHeight,
                textlinePaint
            )
            // 绘制四个角的控制点
            bimapTransformScaleRect.set(
                translateX + transformMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + transformMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + transformMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + transformMinY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            // Handles are icons centred on each box corner, extending bitmapTextIconHalfWidth on
            // each side.
            canvas.drawBitmap(bimapTransformScale,rectTransformScale,bimapTransformScaleRect,textlinePaint)

            bimapTransformScaleRect.set(
                translateX + transformMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + transformMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + transformMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + transformMinY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(bimapTransformScale,rectTransformScale,bimapTransformScaleRect,textlinePaint)

            bimapTransformScaleRect.set(
                translateX + transformMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + transformMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + transformMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + transformMaxY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(bimapTransformScale,rectTransformScale,bimapTransformScaleRect,textlinePaint)

            bimapTransformScaleRect.set(
                translateX + transformMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + transformMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + transformMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + transformMaxY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(bimapTransformScale,rectTransformScale,bimapTransformScaleRect,textlinePaint)
        } else if(varyType == VaryType.RANGE_TRANSFORM_8){
            // 绘制变换选区矩形
            canvas.drawRect(
                translateX + areaMinX * pixelGridWidth,
                translateY + areaMinY * pixelGridHeight,
                translateX + areaMaxX * pixelGridWidth,
                translateY + areaMaxY * pixelGridHeight,
                textlinePaint
            )
            // 绘制角上的控制点
            if(isAreaSelectorFinish) {
                // Corner handles appear only once the selection is finished, when corner drags
                // resize it.
                bimapTransformScaleRect.set(
                    translateX + areaMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                    translateY + areaMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                    translateX + areaMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                    translateY + areaMinY * pixelGridHeight + bitmapTextIconHalfWidth
                )
                canvas.drawBitmap(
                    bimapTransformScale,
                    rectTransformScale,
                    bimapTransformScaleRect,
                    textlinePaint
                )

                bimapTransformScaleRect.set(
                    translateX + areaMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                    translateY + areaMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                    translateX + areaMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                    translateY + areaMinY * pixelGridHeight + bitmapTextIconHalfWidth
                )
                canvas.drawBitmap(
                    bimapTransformScale,
                    rectTransformScale,
                    bimapTransformScaleRect,
                    textlinePaint
                )

                bimapTransformScaleRect.set(
                    translateX + areaMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                    translateY + areaMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                    translateX + areaMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                    translateY + areaMaxY * pixelGridHeight + bitmapTextIconHalfWidth
                )
                canvas.drawBitmap(
                    bimapTransformScale,
                    rectTransformScale,
                    bimapTransformScaleRect,
                    textlinePaint
                )

                bimapTransformScaleRect.set(
                    translateX + areaMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                    translateY + areaMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                    translateX + areaMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                    translateY + areaMaxY * pixelGridHeight + bitmapTextIconHalfWidth
                )
                canvas.drawBitmap(
                    bimapTransformScale,
                    rectTransformScale,
                    bimapTransformScaleRect,
                    textlinePaint
                )
            }
        } else if(varyType == VaryType.RANGE_MOVE_5 || varyType == VaryType.RANGE_COPY_6 || varyType == VaryType.RANGE_ROTATE_7) {
            // 绘制变换选区矩形
            canvas.drawRect(
                translateX + areaMinX * pixelGridWidth,
                translateY + areaMinY * pixelGridHeight,
                translateX + areaMaxX * pixelGridWidth,
                translateY + areaMaxY * pixelGridHeight,
                textlinePaint
            )
        }

// draw 模版矩形及模版内容
        if (isTemplateMode && templateMaxX != 0 && templateMaxY != 0) {
            // Template mode paints the template preview over the whole grid again, then its box
            // and two icons.
            for (x in 0 until arrayWidthSize) {
                for (y in 0 until arrayHeightSize) {
                    val color = textTemplatePreview?.getPixel(x, y) ?: Color.TRANSPARENT
                    paint.color = color
                    canvas.drawRect(
                        translateX + pixelGridWidth * x,
                        translateY + pixelGridHeight * y,
                        translateX + pixelGridWidth * (x + 1),
                        translateY + pixelGridHeight * (y + 1),
                        paint
                    )
                }
            }
            // 绘制模板选区矩形
            canvas.drawRect(
                translateX + templateMinX * pixelGridWidth,
                translateY + templateMinY * pixelGridHeight,
                translateX + templateMaxX * pixelGridWidth,
                translateY + templateMaxY * pixelGridHeight,
                templatelinePaint
            )
            // The template icons are 40 px half-size boxes in grid coordinates, drawn after the
            // canvas zoom, so they scale with it.
            val deleteHalfSize = 40f
            // 删除按钮（右上角）
            bimapTemplateDeleteRect.set(
                translateX + templateMaxX * pixelGridWidth - deleteHalfSize,
                translateY + templateMinY * pixelGridHeight - deleteHalfSize,
                translateX + templateMaxX * pixelGridWidth + deleteHalfSize,
                translateY + templateMinY * pixelGridHeight + deleteHalfSize
            )
            canvas.drawBitmap(bimapTemplateDelete, rectTemplateDelete, bimapTemplateDeleteRect, bitmapPaint)

            // 编辑按钮（左上角）
            bimapTemplateEditRectF.set(
                translateX + templateMinX * pixelGridWidth - deleteHalfSize,
                translateY + templateMinY * pixelGridHeight - deleteHalfSize,
                translateX + templateMinX * pixelGridWidth + deleteHalfSize,
                translateY + templateMinY * pixelGridHeight + deleteHalfSize
            )
            canvas.drawBitmap(
                bimapTemplateEdit,
                rectTemplateEdit,
                bimapTemplateEditRectF,
                bitmapPaint
            )
        }

        // draw 文本预览
        if (textPreviewBitmap != null) {
            // Each cell of the text box takes one pixel of the preview bitmap; pixels outside the
            // bitmap leave the cell as it is.
            val bitmapWidth = textPreviewBitmap!!.width
            val bitmapHeight = textPreviewBitmap!!.height
            // 居中偏移
            val contentHeight = textMaxY - textMinY
            // With a 20-pixel-high bitmap and a 16-row box, offsetY is 2, so row textMinY shows
            // bitmap row 2 and the bitmap is centred vertically.
            val offsetY = (bitmapHeight - contentHeight) / 2 // 垂直居中偏移
            CLog.d(
                "PixelGraffitiView",
                "onDraw textPreviewBitmap 1109 bitmapHeight ${bitmapHeight} offsetY ${offsetY} textMaxY $textMaxY textMinY $textMinY"
            )

            // The loops stop at the grid edges even when the box reaches past them.
            for (x in textMinX until min(textMaxX, arrayWidthSize)) {
                for (y in textMinY until min(textMaxY, arrayHeightSize)) {
                    val bitmapX = x - textMinX
                    val bitmapY = y - textMinY + offsetY // 加上居中偏移

                    if (bitmapX in 0 until bitmapWidth && bitmapY in 0 until bitmapHeight) {
                        val color = textPreviewBitmap!!.getPixel(bitmapX, bitmapY)
                        paint.color = color
                        canvas.drawRect(
                            translateX + pixelGridWidth * x,
                            translateY + pixelGridHeight * y,
                            translateX + pixelGridWidth * (x + 1),
                            translateY + pixelGridHeight * (y + 1),
                            paint
                        )
                    }
                }
            }
        }

        // draw 文本选区矩形
        if (isTextMode) {
            // The text frame has a delete icon on its top-right corner and a resize icon on its
            // bottom-right, the corners the hit tests check.
            canvas.drawRect(
                translateX + textMinX * pixelGridWidth,
                translateY + textMinY * pixelGridHeight,
                translateX + textMaxX * pixelGridWidth,
                translateY + textMaxY * pixelGridHeight,
                textlinePaint
            )
            // 删除按钮（右上角）
            bimapTextDeleteRectF.set(
                translateX + textMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + textMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + textMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + textMinY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(
                bimapTextDelete,
                rectTextDelete,
                bimapTextDeleteRectF,
                bitmapPaint
            )

            // 缩放按钮（右下角）
            bimapTextScaleRectF.set(
                translateX + textMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + textMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + textMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + textMaxY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(
                bimapTextScale,
                rectTextScale,
                bimapTextScaleRectF,
                bitmapPaint
            )
        }

        // draw 贴纸选区矩形
        if (isStickersMode && stickersMaxX != 0 && stickersMaxY != 0) {
            // Sticker mode repaints the sticker preview over the whole grid, then its box, the
            // delete icon at top-right and the flip icon at top-left.
            for (x in 0 until arrayWidthSize) {
                for (y in 0 until arrayHeightSize) {
                    paint.color = stickersPreview?.getPixel(x, y)?:0
                    canvas.drawRect(
                        translateX + pixelGridWidth * x,
                        translateY + pixelGridHeight * y,
                        translateX + pixelGridWidth * (x + 1),
                        translateY + pixelGridHeight * (y + 1),
                        paint
                    )
                }
            }
            canvas.drawRect(
                translateX + stickersMinX * pixelGridWidth,
                translateY + stickersMinY * pixelGridHeight,
                translateX + stickersMaxX * pixelGridWidth,
                translateY + stickersMaxY * pixelGridHeight,
                templatelinePaint
            )

            // 删除按钮（右上角）
            val deleteHalfSize = 40f
            bimapStickersDeleteRectF.set(
                translateX + stickersMaxX * pixelGridWidth - deleteHalfSize,
                translateY + stickersMinY * pixelGridHeight - deleteHalfSize,
                translateX + stickersMaxX * pixelGridWidth + deleteHalfSize,
                translateY + stickersMinY * pixelGridHeight + deleteHalfSize
            )
            canvas.drawBitmap(
                bimapStickersDelete,
                rectStickersDelete,
                bimapStickersDeleteRectF,
                bitmapPaint
            )


            // 翻转按钮（左上角）
            bimapStickersFlipRectF.set(
                translateX + stickersMinX * pixelGridWidth - deleteHalfSize,
                translateY + stickersMinY * pixelGridHeight - deleteHalfSize,
                translateX + stickersMinX * pixelGridWidth + deleteHalfSize,
                translateY + stickersMinY * pixelGridHeight + deleteHalfSize
            )
            canvas.drawBitmap(
                bimapStickersFlip, rectStickersFlip, bimapStickersFlipRectF, bitmapPaint
            )
        }



    }

    /**
     * Fits square cells into the laid-out size: when the grid is at least three times as wide as
     * high (integer division) the width decides, otherwise the height. A 1080 by 540 view with a
     * 32 by 16 grid has ratio 2, so cells are 540 / 16 = 33.75 px; a 64 by 16 grid has ratio 4, so
     * cells are 1080 / 64 = 16.875 px. arrayHeightSize must be non-zero before layout, as integer
     * division by zero throws.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The measured size comes from the layout bounds; setMeasureWidth and setMeasureHeight can
        // overwrite it until the next layout.
        measureWidth = right - left
        measureHeight = bottom - top

        if (arrayWidthSize / arrayHeightSize >= 3) {
            val pixelGridSize = measureWidth * 1f / arrayWidthSize
            setPixelGridSize(pixelGridSize, pixelGridSize)
        } else {
            val pixelGridSize = measureHeight * 1f / arrayHeightSize
            setPixelGridSize(pixelGridSize, pixelGridSize)
        }

        // The leftover space is split on both sides: a 1080 px wide view with 32 cells of 30 px
        // leaves 120 px, so translateX is 60.
        setTranslate(
            (measureWidth - pixelGridWidth * arrayWidthSize) / 2,
            (measureHeight - pixelGridHeight * arrayHeightSize) / 2
        )
    }

    /**
     * A long press in text mode asks the host to edit the text unless the delete button is held;
     * in template or sticker mode it does nothing; otherwise it acts like a tap on the cell.
     */
    override fun onLongPress(event: MotionEvent) {
        if (isTextMode) {
            if (viewUpdateListener != null && !isTextDelete) {
                viewUpdateListener!!.onTextRectClick()
            }
        }else if (isTemplateMode){

        } else if (isStickersMode) {

        } else {
            updateArray(event.x, event.y)
        }
    }

    /**
     * Multiplies the zoom by the detector's factor on each callback, so zoom 2 and a factor of 1.1
     * give 2.2, and caps it at bigScale + 1 (5 when bigScale is 4). There is no lower cap here;
     * ACTION_UP animates a zoom below smallScale or above bigScale back into range.
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Clearing isOld makes the next resetScale save this zoom instead of restoring an older
        // one.
        isOld = false
        setCurrentScale(detector.scaleFactor * currentScale)

        if (currentScale > bigScale + 1f) {
            setCurrentScale(bigScale + 1f)
        }
        return true
    }

    /**
     * Routes scroll events. Two pointers pan the view; one pointer, unless a two-finger gesture
     * has set isScroll, goes to the first match of text box, template box, sticker box, the active
     * vary operation, and finally the drawing tool. Handlers that need the down event are skipped
     * when e1 is null.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // 0 marks the start of a stroke, so the first event's point becomes the stroke start and
        // nothing is painted until the finger moves on.
        if (lastScrollX == 0f) {
            lastScrollX = e2.x
        }
        if (lastScrollY == 0f) {
            lastScrollY = e2.y
        }
        CLog.d("PixelGraffitiView","pointerCount p1:${e2.pointerCount},p0:${e1?.pointerCount}")
        //双指 拖动画布
        if (e2.pointerCount == 2) {
            // isScroll blocks single-finger drawing for the rest of the gesture; ACTION_UP clears
            // it.
            isScroll = true
            currentOffsetX -= distanceX
            // The pan is clamped to half the view size times bigScale on each side, and set to 0
            // below 1x.
            currentOffsetX = max(currentOffsetX.coerceAtMost(measureWidth * bigScale / 2), -measureWidth * bigScale / 2)
            currentOffsetY -= distanceY
            currentOffsetY = max(currentOffsetY.coerceAtMost(measureHeight * bigScale / 2), -measureHeight * bigScale / 2)
            if (currentScale < 1) {
                currentOffsetX = 0f
                currentOffsetY = 0f
                invalidate()
            } else {
                invalidate()
            }
        } else {
            CLog.d("PixelGraffitiView","p1.pointerCount != 2 !isScroll:${!isScroll}")
            if (!isScroll) {
                if (isTextMode) {
                    CLog.d("PixelGraffitiView","isTextMode")
                    if (!isTextDelete && !isTextScale && e1!=null)
                        updateTextLayer(e1.x, e1.y, e2.x, e2.y)
                } else if (isTemplateMode) {
                    CLog.d("PixelGraffitiView","isTemplateMode")
                    if (!isTemplateDelete && !isTemplateScale && !isTemplateEdit && e1!=null) {
                        updateTemplateLayer(e1.x, e1.y, e2.x, e2.y)
                    }
                } else if (isStickersMode) {
                    CLog.d("PixelGraffitiView","isStickersMode")
                    if (!isStickersDelete && !isStickersFlip && e1!=null)
                        updateStickersLayer(e1.x, e1.y, e2.x, e2.y)
                } else {
                    if (varyType == VaryType.MOVE_1) {// 整体移动
                        if (e1!=null)
                        updateWholeMove(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == VaryType.COPY_2) {// 整体复制
                        if (e1!=null)
                        updateWholeCopy(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == VaryType.ROTATE_3) {
                        // no scroll handling for this type
                    } else if (varyType == VaryType.TRANSFORM_4) {// 整体变换
                        if (e1!=null)
                        updateWholeTransform(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == VaryType.RANGE_MOVE_5) {// 局部移动
                        if (e1!=null)
                        updateAreaMove(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == VaryType.RANGE_COPY_6) {// 区域复制
                        if (e1!=null)
                        updateAreaCopy(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == VaryType.RANGE_ROTATE_7) {// 区域旋转
                        if (e1!=null)
                        updateAreaRevolve(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == VaryType.RANGE_TRANSFORM_8) {// 区域变换
                        if (e1!=null)
                        updateAreaTransform(e1.x, e1.y, e2.x, e2.y)
                    } else {
                        // Brush and eraser draw interpolated strokes, mirror mode paints only the
                        // current cell, and the figure tool previews from the down point; fill
                        // (mode 2) does nothing on scroll.
                        when (drawMode) {
                            0, 1 ->
                                updateArrayScroll(lastScrollX, lastScrollY, e2.x, e2.y)

                            4 ->
                                updateArray(e2.x, e2.y)

                            3 ->
                                if (e1!=null)
                                    updateFigure(e1.x, e1.y, e2.x, e2.y)
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * A tap on the text box asks the host to edit it. In template mode a tap inside the box, on
     * the edit zone, or elsewhere sends onTemplateRectClick(false), onTemplateRectClick(true) or
     * the tapped cell; the inside test runs first, so the part of the edit zone inside the box
     * counts as a box tap. Sticker taps work the same way without an edit zone, and other modes
     * run updateArray.
     */
    override fun onSingleTapUp(event: MotionEvent): Boolean {
        if (isTextMode) {
            if (viewUpdateListener != null && !isTextDelete && pointInRectTextClick(
                    event.x,
                    event.y
                )
            ) {
                viewUpdateListener!!.onTextRectClick()
            }
        } else if (isTemplateMode) {
            if (viewUpdateListener != null && !isTemplateDelete) {
                if (pointInRectTemplateClick(event.x, event.y)) {
                    viewUpdateListener!!.onTemplateRectClick(false)
                } else if (pointInRectEditTemplate(event.x, event.y)) {
                    viewUpdateListener!!.onTemplateRectClick(true)
                } else {
                    // Cell coordinates are not clamped, so taps beside the grid report cells
                    // outside it.
                    val clickPosition = getClickPosition(event.x, event.y)
                    viewUpdateListener!!.onTemplatePointClick(clickPosition[0], clickPosition[1])
                }
            }
        } else if (isStickersMode) {
            if (viewUpdateListener != null && !isStickersFlip && !isStickersDelete) {
                if (pointInRectStickersClick(event.x, event.y)) {
                    viewUpdateListener!!.onStickersRectClick()
                } else {
                    val clickPosition = getClickPosition(event.x, event.y)
                    viewUpdateListener!!.onStickersPointClick(clickPosition[0], clickPosition[1])
                }
            }
        } else {
            updateArray(event.x, event.y)
        }

        return false
    }

    ///////////////positionArray///////////////////
    //最小模板套图框的坐标数
    private val minTemplateWidthPositionCount = 1

    /**
     * Entry point for touches. Every event goes to both detectors first, which call onScroll,
     * onSingleTapUp, onLongPress and onScale; the switch then sets the handle flags on
     * ACTION_DOWN, chooses pan or zoom for two fingers, resizes text and template boxes on
     * ACTION_MOVE, and commits the gesture on ACTION_UP. It always returns true, so the view keeps
     * receiving the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        CLog.d("PixelGraffitiView", "onTouchEvent:" + event.pointerCount)
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            // The handle flags are set here and cleared at ACTION_UP after their callbacks run, so
            // onScroll skips dragging while a handle is held.
            MotionEvent.ACTION_DOWN -> {
                if (isTextMode) {
                    // Delete is tested before resize, so a touch that hits both zones of a small
                    // box counts as delete.
                    if (pointInRectDelete(event.x, event.y)) {
                        isTextDelete = true
                        isTextScale = false
                    } else if (pointInRectScale(event.x, event.y)) {
                        isTextScale = true
                        isTextDelete = false
                    }
                }
                if (isTemplateMode) {
                    // Template order: delete, then resize, then edit.
                    if (pointInRectDeleteTemplate(event.x, event.y)) {
                        isTemplateDelete = true
                        isTemplateScale = false
                        isTemplateEdit = false
                    } else if (pointInRectScaleTemplate(event.x, event.y)) {
                        isTemplateScale = true
                        isTemplateDelete = false
                        isTemplateEdit = false
                    } else if (pointInRectEditTemplate(event.x, event.y)) {
                        isTemplateScale = false
                        isTemplateDelete = false
                        isTemplateEdit = true
                    }
                }
                if (isStickersMode) {
                    if (pointInRectDeleteStickers(event.x, event.y)) {
                        isStickersDelete = true
                        isStickersFlip = false
                    } else if (pointInRectFlipStickers(event.x, event.y)) {
                        isStickersDelete = false
                        isStickersFlip = true
                    }
                }
                isScaling = false
                lastDeltaX = 0F
                lastDeltaY = 0F
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                //两个手指按下
                if (event.pointerCount == 2) {
                    //判定是需要缩放还是滑动
                    if (getDirection(event) <= 90) {
                        // The event was already given to both detectors above; getDirection picks
                        // which one gets it again and whether isScaling is set.
                        gestureDetector.onTouchEvent(event)
                    } else {
                        scaleGestureDetector.onTouchEvent(event)
                        isScaling = true
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting one of two fingers either passes the event to the scale detector again
                // or, when no zoom was running, marks the gesture as a scroll so the remaining
                // finger does not paint.
                if (2 == event.pointerCount) {//有两根手指按在屏幕上
                    if (isScaling) {  //缩放状态
                        scaleGestureDetector.onTouchEvent(event)
                    } else {
                        //未缩放时标记为滑动，抬起时不再绘制
                        isScroll = true
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                //1.仅仅不停的滑动
                //2.缩放后抬起一个手指再次按下第二次滑动的时候需要触发下面的逻辑
                if (!isScaling && event.pointerCount == 1) {
                    // A single finger while no zoom runs: the gesture detector gets the event
                    // again.
                    CLog.d("PixelGraffitiView", "!isScaling && event.pointerCount == 1")
                    //1.仅仅不停的滑动
                    gestureDetector.onTouchEvent(event)
                } else if (isScaling && event.pointerCount == 2) {
                    CLog.d("PixelGraffitiView", "isScaling && event.pointerCount == 2")
                    //2.缩放或停的滑动
                    if (getDirection(event) <= 90) {
                        isScaling = false
                        gestureDetector.onTouchEvent(event)
                    } else {
                        isScaling = true
                        scaleGestureDetector.onTouchEvent(event)
                    }
                } else if (event.pointerCount == 2) {
                    // Two fingers without zoom: the lastDelta fields track the finger spread,
                    // which getDirection compares on its next call.
                    CLog.d("PixelGraffitiView", "event.pointerCount == 2")
                    //3.非缩放或非停的滑动
                    val currentX = event.getX(0) - event.getX(1)
                    val currentY = event.getY(0) - event.getY(1)
                    if (lastDeltaX == 0f && lastDeltaY == 0f) {
                        lastDeltaX = currentX
                        lastDeltaY = currentY
                    } else {
                        lastDeltaX = (currentX - lastDeltaX) / 2
                        lastDeltaY = (currentY - lastDeltaY) / 2
                    }
                }
                //更新文本框与模板套图的范围
                if (isTextMode && isTextScale) {

                    // Text resize: the bottom-right corner follows the finger cell, the box stays
                    // at least minTextWidth by minTextHeight cells and within the grid, and each
                    // change goes to onTextRectChanged. textDX and textDY are updated at
                    // ACTION_UP.
                    CLog.d("PixelGraffitiView", "isTextMode && isTextScale")

                    var textMovePY: Float
                    if (currentScale < 1F) {
                        //当前像素块坐标(x)
                        textMaxX = (AnimationUtils.solveScaleFloat(
                            measureWidth.toFloat() -
                                    measureWidth * currentScale,
                            2F,
                            event.x - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                        //当前像素块坐标(y)
                        textMovePY = AnimationUtils.solveFloatNested(
                            measureHeight,
                            currentScale,
                            measureHeight,
                            2F,
                            event.y - translateY * currentScale,
                            currentScale
                        )
                        textMaxY = (textMovePY / pixelGridHeight).toInt()
                    } else if (currentScale == 1F) {
                        //当前像素块坐标(x)
                        textMaxX = ((event.x - translateX) / pixelGridWidth).toInt()
                        //当前像素块坐标(y)
                        textMaxY = ((event.y - translateY) / pixelGridHeight).toInt()
                    } else {
                        val deltaRes = (currentScale - 1) / (bigScale - 1)//进度
                        //当前像素块坐标(x)
                        textMaxX =
                            (AnimationUtils.normalizeFloat(
                                measureWidth * deltaRes * (bigScale - 1) / 2F,
                                currentOffsetX,
                                event.x - translateX * currentScale,
                                currentScale
                            ) / pixelGridWidth).toInt()
                        //当前像素块坐标(y)
                        textMovePY =

                            AnimationUtils.normalizeFloat(
                                (bigScale - 1F) * (measureHeight * deltaRes) / 2F,
                                currentOffsetY,
                                event.y - translateY * currentScale,
                                currentScale
                            )

                        textMaxY = (textMovePY / pixelGridHeight).toInt()
                    }
                    // With textMinX 4 and a minimum of 16, a finger on column 10 leaves textMaxX
                    // at 20.
                    if (textMaxX <= textMinX + minTextWidth()) {
                        textMaxX = textMinX + minTextWidth()
                    }
                    if (textMaxY <= textMinY + minTextHeight()) {
                        textMaxY = textMinY + minTextHeight()
                    }

                    if (textMaxX > arrayWidthSize) textMaxX = arrayWidthSize
                    if (textMaxY > arrayHeightSize) textMaxY = arrayHeightSize
                    viewUpdateListener.onTextRectChanged(textMinX, textMinY, textMaxX, textMaxY)
                    invalidate()
                }

                // Template resize moves only the right edge, keeping at least one column;
                // templateMaxY is clamped to the grid height but not moved.
                if (isTemplateMode && isTemplateScale) {
                    CLog.d("PixelGraffitiView", "isTemplateMode && isTemplateScale")
                    if (currentScale < 1F) {
                        //当前像素块坐标(x)
                        templateMaxX = (AnimationUtils.solveScaleFloat(
                            measureWidth.toFloat() -
                                    measureWidth * currentScale,
                            2F,
                            event.x - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    } else if (currentScale == 1F) {
                        //当前像素块坐标(x)
                        templateMaxX = ((event.x - translateX) / pixelGridWidth).toInt()
                    } else {
                        val deltaRes = (currentScale - 1) / (bigScale - 1)//进度
                        //当前像素块坐标(x)
                        templateMaxX = (AnimationUtils.normalizeFloat(
                            measureWidth * deltaRes * (bigScale - 1) / 2F,
                            currentOffsetX,
                            event.x - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    }
                    if (templateMaxX <= templateMinX + minTemplateWidthPositionCount) {
                        templateMaxX = templateMinX + minTemplateWidthPositionCount
                    }

                    if (templateMaxX > arrayWidthSize) templateMaxX = arrayWidthSize
                    if (templateMaxY > arrayHeightSize) templateMaxY = arrayHeightSize
                    viewUpdateListener.onTemplateRectChanged(
                        templateMinX,
                        templateMinY,
                        templateMaxX,
                        templateMaxY
                    )
                    invalidate()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                isScaling = false
            }
            MotionEvent.ACTION_UP -> {
                // End of gesture: the zoom flag, the drag reference points and the stroke start go
                // back to their unset values.
                isScaling = false
                oldX = 0F
                oldY = 0F
                lastScrollX = 0F
                lastScrollY = 0F
                // Commit steps run only for a one-finger gesture that never became a two-finger
                // scroll.
                if (1 == event.pointerCount && !isScroll) {
                    // A figure is committed by copying its non-zero preview cells into the working
                    // canvas and the current bean.
                    if (drawMode == 3 && figureColorArray.isNotEmpty()) {
                        for (x in figureColorArray.indices) {
                            for (y in figureColorArray[x].indices) {
                                if (figureColorArray[x][y] != 0) {
                                    mCurrentLayerMap?.setPixel(x, y, figureColorArray[x][y])
                                }
                            }
                        }
                        // An empty array tells onDraw and this branch that no preview is pending;
                        // updateFigure builds a new one on the next drag.
                        figureColorArray = arrayOf()
                        layerList.getOrNull(currentLayerPosition)?.layer = currentLayerMap
                        if (::viewUpdateListener.isInitialized) {
                            viewUpdateListener.updateEditMode()
                        }
                    }
                    when (varyType) {
                        // MOVE_1: the working canvas becomes the moved copy, and the step is
                        // recorded for varyBack.
                        VaryType.MOVE_1 -> {
                            mCurrentLayerMap = currentLayerCopy?.deepCopy()
                            varyAddStep()
                        }
                        // COPY_2 swaps the two buffers: the working canvas takes the moved pixels
                        // and the copy takes the previous working canvas, so the next drag moves
                        // the unmoved pixels while onDraw shows both.
                        VaryType.COPY_2 -> {
                            val bufferA = currentLayerCopy?.deepCopy()
                            val bufferB = mCurrentLayerMap?.deepCopy()
                            mCurrentLayerMap = bufferA
                            currentLayerCopy = bufferB
                            varyAddStep()
                        }
                        VaryType.TRANSFORM_4 -> {
                            // TRANSFORM_4 writes every cell of the rescaled copy into the working
                            // canvas, empty cells included.
                            for (x in 0 until arrayWidthSize) {
                                for (y in 0 until arrayHeightSize) {
                                    mCurrentLayerMap?.setPixel(
                                        x,
                                        y,
                                        currentLayerCopy?.getPixel(x, y) ?: 0
                                    )
                                }
                            }
                            varyAddStep()
                        }
                        VaryType.RANGE_MOVE_5 -> {
                            if (!isAreaSelectorFinish) {
                                // An empty selection (no width or no height) is reset to all zeros
                                // so the next drag starts a new one.
                                if (areaMaxX <= areaMinX || areaMaxY <= areaMinY) {
                                    areaMaxX = 0
                                    areaMinX = areaMaxX
                                    areaMaxY = 0
                                    areaMinY = areaMaxY
                                } else {
                                    // Finishing a move selection clears its cells in the copy, so
                                    // the pixels leave their place when the selection moves;
                                    // areaMoveLayer still holds them.
                                    isAreaSelectorFinish = true
                                    //清空选区内的像素
                                    for (x in areaMinX until areaMaxX) {
                                        for (y in areaMinY until areaMaxY) {
                                            currentLayerCopy?.setPixel(x, y, 0)
                                        }
                                    }
                                    varyAddStep()
                                }
                            }
                        }
                        VaryType.RANGE_COPY_6 -> {
                            if (!isAreaSelectorFinish) {
                                if (areaMaxX <= areaMinX || areaMaxY <= areaMinY) {
                                    areaMaxX = 0
                                    areaMinX = areaMaxX
                                    areaMaxY = 0
                                    areaMinY = areaMaxY
                                } else {
                                    isAreaSelectorFinish = true
                                    varyAddStep()
                                }
                            }
                        }
                        VaryType.RANGE_ROTATE_7, VaryType.RANGE_TRANSFORM_8 -> {
                            if (!isAreaSelectorFinish) {
                                if (areaMaxX <= areaMinX || areaMaxY <= areaMinY) {
                                    areaMaxX = 0
                                    areaMinX = areaMaxX
                                    areaMaxY = 0
                                    areaMinY = areaMaxY
                                } else {
                                    isAreaSelectorFinish = true
                                    // The selection is captured once, at its final size, in a
                                    // bitmap used by revolve and transformAreaBitmap; an area from
                                    // column 3 to 7 and row 2 to 5 gives a 4 by 3 bitmap. Its
                                    // pixels move out of the copy into areaMoveLayer.
                                    currentRevolveBitmap = Bitmap.createBitmap(
                                        areaMaxX - areaMinX,
                                        areaMaxY - areaMinY,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    //把选区内的像素移到单独的图层和位图中
                                    areaMoveLayer = CompactCanvas(arrayWidthSize, arrayHeightSize)
                                    for (x in areaMinX until areaMaxX) {
                                        for (y in areaMinY until areaMaxY) {
                                            val color: Int = currentLayerCopy?.getPixel(x, y) ?: 0
                                            currentRevolveBitmap.setPixel(
                                                x - areaMinX,
                                                y - areaMinY,
                                                color
                                            )
                                            areaMoveLayer?.setPixel(x, y, color)
                                            currentLayerCopy?.setPixel(x, y, 0)
                                        }
                                    }
                                    varyAddStep()
                                }
                            }
                        }
                    }
                    if (varyType == VaryType.CANCEL_0) {
                        updateStepList()
                    }
                }

                isScroll = false

                if (isTextMode) {
                    if (isTextDelete) {
                        isTextDelete = false
                        viewUpdateListener.onTextCancelClick()
                    }
                    if (isTextScale) {
                        textDX = textMaxX - textMinX
                        textDY = textMaxY - textMinY
                        isTextScale = false
                    }
                    bitmapList.size
                }
                if (isTemplateMode) {
                    if (isTemplateDelete) {
                        viewUpdateListener.onTemplateCancelClick()
                        isTemplateDelete = false
                    }
                    if (isTemplateScale) {
                        templateDX = templateMaxX - templateMinX
                        templateDY = templateMaxY - templateMinY
                        isTemplateScale = false

                    }
                    viewUpdateListener.onTemplateRectEnd(
                        templateMinX,
                        templateMinY,
                        templateMaxX,
                        templateMaxY
                    )
                }
                if (isStickersMode) {
                    if (isStickersDelete) {
                        isStickersDelete = false
                        viewUpdateListener.onStickersCancelClick()
                    }
                    if (isStickersFlip) {
                        isStickersFlip = false
                        viewUpdateListener.onStickersFlipClick()
                    }
                    viewUpdateListener.onStickersRectEnd(
                        stickersMinX,
                        stickersMinY,
                        stickersMaxX,
                        stickersMaxY
                    )
                }
                if (currentScale < smallScale || currentScale > bigScale) {
                    //超出缩放范围时还原回去
                    startScaleAnim()
                }
                //当缩小过小的时候无偏移
                if (currentScale < 1F) {
                    currentOffsetX = 0F
                    currentOffsetY = 0F
                }
                invalidate()
            }
        }
        return true
    }

    fun setOnViewUpdateListener(viewUpdateListener: OnViewUpdateListener) {
        this.viewUpdateListener = viewUpdateListener
    }

    /**
     * 设置图层
     *
     * @param layer    位图
     * @param position 要替换的位置索引
     */
    fun setLayer(layer: CompactCanvas?, position: Int) {
        val layerNow: CompactCanvas
        if (layer == null) {
            layerNow = CompactCanvas(arrayWidthSize, arrayHeightSize)
        } else {
            layerNow = layer
        }
        val bean = GraffitiPreviewBean(layerNow,arrayWidthSize,arrayHeightSize)
        layerList[position] = bean
        layerHistoryProxy.addFrameHistory(
            bean,
            "setLayer"
        )
        if (viewUpdateListener != null) {
            viewUpdateListener!!.onViewUpdate(position, layerList[position].layer)
        }
        invalidate()
    }

    /**
     * 重置当前图层
     *
     * @param position 图层位置
     */
    fun resetCurrentLayer(position: Int) {
        currentLayerPosition = position
        val bean = layerList[position]
        layerHistoryProxy.updateCurrentAnim( bean,
            "resetCurrentLayer")
        mCurrentLayerMap = bean.layer
    }

    fun resetCurrentLayerMap() {
        mCurrentLayerMap = CompactCanvas(arrayWidthSize, arrayHeightSize)
    }

    /**
     * list set
     *
     * @param layerList list
     */
    fun setLayerList(layerList: MutableList<GraffitiPreviewBean>) {
        this.layerList = layerList
    }

    fun setBitmapList(bitmapList: MutableList<Bitmap>) {
        this.bitmapList = bitmapList
    }

    /**
     * 设置背景颜色
     *
     * @param color 背景颜色
     */
    fun setPixelBackgroundColor(@ColorInt color: Int) {
        bgColor = color
        invalidate()
    }

    fun setDrawDivider(isDrawDivider: Boolean) {
        mIsDrawDivider = isDrawDivider
        invalidate()
    }

    fun setDividerLineColor(@ColorInt color: Int) {
        linePaint.setColor(color)
    }

    /**
     * 设置列数
     *
     * @param width  横向像素点个数
     * @param height 纵向像素点个数
     */
    fun setArraySize(width: Int, height: Int) {
        arrayWidthSize = width
        arrayHeightSize = height
        for (drawDelegate in drawerList) {
            drawDelegate.onCanvasSizeChange(width, height)
        }
        invalidate()
    }

    fun setArraySizeOnly(width: Int, height: Int) {
        arrayWidthSize = width
        arrayHeightSize = height
        for (drawDelegate in drawerList) {
            drawDelegate.onCanvasSizeChange(width, height)
        }
    }

    fun saveCurrentText(text: String) {
        this.currentText = text
    }

    fun setOnDrawModeChangeListener(drawModeChangeListener: OnDrawModeChangeListener) {
        this.drawModeChangeListener = drawModeChangeListener
    }

    /** 当前颜色  */
    fun setOnCurrentColorChangeListener(currentColorChangeListener: OnCurrentColorChangeListener) {
        this.currentColorChangeListener = currentColorChangeListener
    }

    /** 当前颜色  */
    fun setColor(color: Int) {
        currentColor = color
        currentColorChangeListener.onCurrentColorChange(currentColor)
    }

    /* 设置绘制模式并通知监听 */
    fun setDrawMode(mode: Int) {
        this.drawMode = mode
        drawModeChangeListener.onDrawModeChange(drawMode)
    }

    /**
     * 旋转当前图层，或区域选择部分的bitmap
     *
     * @param revolveAngle 旋转角度
     */
    fun revolve(revolveAngle: Int) {
        if (varyType == VaryType.RANGE_ROTATE_7 && isAreaSelectorFinish) {
            currentRevolveAngle += revolveAngle
            newAngle = currentRevolveAngle
            val matrix = Matrix()

            matrix.postRotate(
                currentRevolveAngle.toFloat(),
                currentRevolveBitmap.width / 2f,
                currentRevolveBitmap.height / 2f
            )
            val newBitmap = Bitmap
                .createBitmap(currentRevolveBitmap, 0, 0, currentRevolveBitmap.width,
                    currentRevolveBitmap.height, matrix, false)

            for (i in 0 until newBitmap.width) {
                for (j in 0 until newBitmap.height) {
                    if (newBitmap.getPixel(i, j) == 0){
                        areaMoveLayer?.setPixel(
                            areaMinX + i,
                            areaMinY + j,
                            newBitmap.getPixel(i, j)
                        )
                    }else{
                        val red = newBitmap.getPixel(i, j) ushr 16 and 0xFF
                        val green = newBitmap.getPixel(i, j) ushr 8 and 0xFF
                        val blue = newBitmap.getPixel(i, j) and 0xFF
                        val color: Int
                        color = AnimationUtils.argbFromRadix(
                            blue,
                            10,
                            255.toString().toInt(10),
                            red.toString().toInt(10),
                            green.toString().toInt(10)
                        )
                        areaMoveLayer?.setPixel(areaMinX + i, areaMinY + j, color)
                    }
                }
            }
            invalidate()
            updateStepList()
        } else if (varyType == VaryType.ROTATE_3) {
            currentRevolveAngle += revolveAngle
            newAngle = currentRevolveAngle
            val matrix = Matrix()

            matrix.postRotate(
                currentRevolveAngle.toFloat(),
                currentRevolveBitmap.width / 2f,
                currentRevolveBitmap.height / 2f
            )
            val newBitmap = Bitmap
                .createBitmap(currentRevolveBitmap, 0, 0, currentRevolveBitmap.width,
                    currentRevolveBitmap.height, matrix, false)
            newLayerCopy = CompactCanvas(arrayWidthSize, arrayHeightSize)
            for (i in 0 until newBitmap.width) {
                for (j in 0 until newBitmap.height) {
                    if (newBitmap.getPixel(i, j) == 0){
                        mCurrentLayerMap?.setPixel(i, j, newBitmap.getPixel(i, j))
                        newLayerCopy?.setPixel(i, j, newBitmap.getPixel(i, j))
                    }else{
                        val red = newBitmap.getPixel(i, j) ushr 16 and 0xFF
                        val green = newBitmap.getPixel(i, j) ushr 8 and 0xFF
                        val blue = newBitmap.getPixel(i, j) and 0xFF
                        val color: Int
                        color = AnimationUtils.argbFromRadix(
                            blue,
                            10,
                            255.toString().toInt(10),
                            red.toString().toInt(10),
                            green.toString().toInt(10)
                        )
                        mCurrentLayerMap?.setPixel(i, j, color)
                        newLayerCopy?.setPixel(i, j, color)
                    }
                }
            }
            // varyFinishClick lays currentLayerCopy over the layer, so it takes the turned layer.
            currentLayerCopy = mCurrentLayerMap?.deepCopy()
            invalidate()
            updateStepList()
        }
    }

    fun setCurrentScale(mScale: Float) {
        this.currentScale = mScale
        invalidate()
    }

    fun setMeasureWidth(width: Int) {
        this.measureWidth = width
    }

    fun setMeasureHeight(height: Int) {
        this.measureHeight = height
    }

    fun setCurrentOffsetX(offsetX: Float) {
        this.currentOffsetX = offsetX
    }

    fun setCurrentOffsetY(offsetY: Float) {
        this.currentOffsetY = offsetY
    }

    /**
     * 在适应屏幕与之前的缩放、偏移之间切换
     */
    fun resetScale() {
        if (isOld) {
            offsetX = oldOffsetX
            offsetY = oldOffsetY
            currentOffsetX = oldCurrentOffsetX
            currentOffsetY = oldCurrentOffsetY
            setCurrentScale(oldCurrentScale)
            isOld = false
        } else {
            oldOffsetX = offsetX
            oldOffsetY = offsetY
            oldCurrentOffsetX = currentOffsetX
            oldCurrentOffsetY = currentOffsetY
            oldCurrentScale = currentScale
            offsetX = 0f
            offsetY = 0f
            currentOffsetX = 0f
            currentOffsetY = 0f
            setCurrentScale(1.01f)
            isOld = true
        }
        invalidate()
    }

    fun setPanSize(panSize: Int) {
        this.panSize = panSize
    }

    fun setEraserSize(eraserSize: Int) {
        this.eraserSize = eraserSize
    }

    fun setEraserColor(eraserColor: Int) {
        this.eraserColor = eraserColor
    }

    fun setFigureType(figureType: Int) {
        this.figureType = figureType
    }

    /**
     * 设置渐变颜色
     */
    fun setGradientColor(gradientColor: Int) {
        this.gradientColor = gradientColor
    }

    fun setGradientDirection(gradientDirection: Int) {
        this.gradientDirection = gradientDirection
    }

    fun setGradientStartColor(gradientStartColor: Int) {
        this.gradientStartColor = gradientStartColor
    }

    fun setGradientEndColor(gradientEndColor: Int) {
            this.gradientEndColor = gradientEndColor
    }

    fun setGradientType(gradientType: Int) {
        this.gradientType = gradientType
    }

    fun setMirrorDirection(mirrorDirection: Int) {
        this.mirrorDirection = mirrorDirection
    }

    fun setFontColor(fontColor: Int) {
        this.fontColor = fontColor
    }

    fun setFontSpeed(fontSpeed: Int) {
        this.fontSpeed = fontSpeed
    }

    fun setFontSize(fontSize: Int) {
        this.textFontSize = fontSize
    }

    fun setTextImageHeight(textImageHeight: Int) {
        this.textImageHeight = textImageHeight
    }

    fun setGradientTextStartColor(gradientTextStartColor: Int) {
        this.gradientTextStartColor = gradientTextStartColor
    }

    fun setGradientTextEndColor(gradientTextEndColor: Int) {
        this.gradientTextEndColor = gradientTextEndColor
    }

    /**
     * 设置语音交互
     */
    fun setSpeechInteractive(isSpeechInteractive: Boolean) {
        this.isSpeechInteractive = isSpeechInteractive
    }

    fun setTemplateMode(isTemplateMode: Boolean) {
            this.isTemplateMode = isTemplateMode
    }

    fun setTemplateEdit(isTemplateEdit: Boolean) {
        this.isTemplateEdit = isTemplateEdit
    }

    fun setTemplateMaxY(templateMaxY: Int) {
        this.templateMaxY = templateMaxY
    }

    fun setTemplateMinX(templateMinX: Int) {
        this.templateMinX = templateMinX
    }

    fun setTemplateMinY(templateMinY: Int) {
        this.templateMinY = templateMinY
    }

    fun setTemplateDX(templateDX: Int) {
        this.templateDX = templateDX
    }

    fun setTemplateDY(templateDY: Int) {
        this.templateDY = templateDY
    }

    fun setStickersMaxX(stickersMaxX: Int) {
        this.stickersMaxX = stickersMaxX
    }

    fun setStickersMaxY(stickersMaxY: Int) {
        this.stickersMaxY = stickersMaxY
    }

    fun setStickersMinX(stickersMinX: Int) {
        this.stickersMinX = stickersMinX
    }

    fun setStickersMinY(stickersMinY: Int) {
        this.stickersMinY = stickersMinY
    }

    fun setStickersDX(stickersDX: Int) {
        this.stickersDX = stickersDX
    }

    fun setStickersDY(stickersDY: Int) {
        this.stickersDY = stickersDY
    }

    fun setTextScale(textScale: Boolean) {
        this.isTextScale = textScale
    }

    fun setTextDelete(textDelete: Boolean) {
        this.isTextDelete = textDelete
    }

    fun setStickersFlip(stickersFlip: Boolean) {
        this.isStickersFlip = stickersFlip
    }

    fun setStickersDelete(stickersDelete: Boolean) {
        this.isStickersDelete = stickersDelete
    }

    fun setTextMode(textMode: Boolean) {
        this.isTextMode = textMode

    }

    fun setStickersMode(stickersMode: Boolean) {
        this.isStickersMode = stickersMode
    }

    /**
     * 设置是否开启吸色器
     */
    fun setEyedropperTyoe(eyedropperTyoe: Boolean) {
        this.isEyedropperTyoe = eyedropperTyoe
    }

    fun setScroll(isScroll: Boolean) {
        this.isScroll = isScroll
    }

    fun setVaryTypeChanged(type: Int) {
        if (type != varyType) varyStep = 0
        varyType = type
        when (varyType) {
            VaryType.MOVE_1 -> {
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
            }

            VaryType.COPY_2 -> {
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
            }

            VaryType.ROTATE_3 -> {
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
                currentRevolveBitmap =
                    Bitmap.createBitmap(arrayWidthSize, arrayHeightSize, Bitmap.Config.ARGB_8888)
                val bitmap = currentRevolveBitmap
                for (i in 0 until arrayWidthSize) 
                    for (j in 0 until arrayHeightSize) 
                        bitmap.setPixel(i, j, mCurrentLayerMap?.getPixel(i, j) ?: 0)
                
                
                currentRevolveAngle = 0
            }

            VaryType.TRANSFORM_4 -> {
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
                transformMinX = 0
                transformMinY = 0
                transformMaxX = arrayWidthSize
                transformMaxY = arrayHeightSize
                currentTransformBitmap =
                    Bitmap.createBitmap(transformMaxX, transformMaxY, Bitmap.Config.ARGB_8888)
                for (i in 0 until arrayWidthSize) 
                    for (j in 0 until arrayHeightSize) {
                        val pixel = mCurrentLayerMap?.getPixel(i, j) ?: 0
                        currentLayerCopy?.setPixel(i, j, pixel)
                        currentTransformBitmap.setPixel(i, j, pixel)
                    }
                
                
            }

            VaryType.RANGE_MOVE_5, VaryType.RANGE_COPY_6, VaryType.RANGE_ROTATE_7, VaryType.RANGE_TRANSFORM_8 -> {
                if (varyType == VaryType.RANGE_ROTATE_7) currentRevolveAngle = 0
                areaMinX = 0
                areaMinY = 0
                areaMaxX = 0
                areaMaxY = 0
                areaMoveLayer = null
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
                isAreaSelectorFinish = false
            }

            else -> {}
        }
        invalidate()
    }

    fun startScaleAnim() {
        val anim: ValueAnimator
        if (currentScale > bigScale) {
            anim = ValueAnimator.ofFloat(currentScale, bigScale)
        } else if (currentScale < smallScale) {
            anim = ValueAnimator.ofFloat(currentScale, smallScale)
        } else anim = ValueAnimator.ofFloat(currentScale, 1.01f)
        anim.duration = 200
        anim.startDelay = 0
        anim.repeatCount = 0
        anim.repeatMode = ValueAnimator.RESTART
        anim.interpolator = LinearInterpolator()
        val scaleAnimUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            currentScale = animation.animatedValue as Float
            invalidate()
        }
        anim.addUpdateListener(scaleAnimUpdateListener)
        anim.start()
    }

    fun startFrameChangedAnim() {
        val anim: ValueAnimator
        anim = ValueAnimator.ofFloat(currentScale, 0.75f, 1.01f)
        anim.duration = 500
        anim.startDelay = 0
        anim.repeatCount = 0
        anim.repeatMode = ValueAnimator.RESTART
        anim.interpolator = LinearInterpolator()
        val scaleAnimUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            currentScale = animation.animatedValue as Float
            invalidate()
        }
        anim.addUpdateListener(scaleAnimUpdateListener)
        anim.start()
    }

    fun stepForward() {
        val next = layerHistoryProxy.next() ?: return
        for (i in layerList.indices) 
            layerList[i].isCheck = currentLayerPosition == i
        
        layerList[currentLayerPosition] = next
        mCurrentLayerMap = next.layer
        viewUpdateListener.onStepNext(currentLayerPosition, layerList, mCurrentLayerMap)
        invalidate()
    }

    fun stepRevoke() {
        val revoke = layerHistoryProxy.revoke() ?: return
        layerList[currentLayerPosition] = revoke
        for (i in layerList.indices) 
            layerList[i].isCheck = currentLayerPosition == i
        
        mCurrentLayerMap = revoke.layer
        viewUpdateListener.onStepRevoke(currentLayerPosition, layerList, mCurrentLayerMap)
        invalidate()
    }

    fun textMaxX(): Int {
        return textMaxX
    }

    fun textMaxY(): Int {
        return textMaxY
    }

    fun textMinX(): Int {
        return textMinX
    }

    fun textMinY(): Int {
        return textMinY
    }

    fun updateStickerTemplatePreview(currentStickerPreview: CompactCanvas?) {
        stickersPreview = currentStickerPreview
        invalidate()
    }

    fun updateTextMinMaxRect(minX: Int, minY: Int, maxX: Int, maxY: Int) {
        textMinX = minX
        textMinY = minY
        textMaxX = maxX
        textMaxY = maxY
        textDX = maxX - minX
        textDY = maxY - minY
        invalidate()
    }

    fun updateTextMinMaxRectF(minX: Int, minY: Int, width: Int, height: Int) {
        textMinX = minX
        textMinY = minY
        textMaxX = minX + width
        textMaxY = minY + height
        textDX = width
        textDY = height
        invalidate()
    }

    fun updateTextMinMaxX(minX: Int, maxX: Int) {
        textMinX = minX
        textMaxX = maxX
        textDX = maxX - minX
        invalidate()
    }

    fun updateTextMinMaxY(minY: Int, maxY: Int) {
        textMinY = minY
        textMaxY = maxY
        textDY = maxY - minY
        invalidate()
    }

    fun updateTextPreviewBm(textBitmap: Bitmap?) {
        textPreviewBitmap = textBitmap
        invalidate()
    }

    fun updateTextTemplatePreview(templatePreview: CompactCanvas?) {
        textTemplatePreview = templatePreview
        invalidate()
    }

    // Restores the layer as it was before the last vary step
    fun varyBack() {
        if (varyStep < 1) return
        mCurrentLayerMap = oldLayerCopy?.deepCopy()
        currentLayerCopy = oldLayerCopy?.deepCopy()
        when (varyType) {
            VaryType.ROTATE_3 -> {
                currentRevolveAngle = 0
            }
            VaryType.TRANSFORM_4 -> {
                transformMinX = 0
                transformMinY = 0
                transformMaxX = arrayWidthSize
                transformMaxY = arrayHeightSize
                currentTransformBitmap =
                    Bitmap.createBitmap(transformMaxX, transformMaxY, Bitmap.Config.ARGB_8888)
                for (i in 0 until arrayWidthSize) {
                    for (j in 0 until arrayHeightSize) {
                        val pixel = mCurrentLayerMap?.getPixel(i, j) ?: 0
                        currentLayerCopy?.setPixel(i, j, pixel)
                        currentTransformBitmap.setPixel(i, j, pixel)
                    }
                }
            }
            VaryType.RANGE_MOVE_5, VaryType.RANGE_COPY_6, VaryType.RANGE_ROTATE_7, VaryType.RANGE_TRANSFORM_8 -> {
                // The area bounds are half-open, so min 2 and max 5 visit columns 2, 3 and 4; an
                // all-zero selection visits nothing. Only non-zero pixels inside the array are
                // copied into newAreaMoveLayer, over the layer of the step, which varyNext then
                // takes as the whole layer.
                newAreaMoveLayer = newLayerCopy?.deepCopy()
                for (i in areaMinX until areaMaxX) {
                    for (j in areaMinY until areaMaxY) {
                        if (i >= 0 && j >= 0 && i < arrayWidthSize && j < arrayHeightSize) {
                            val pixel: Int =
                                areaMoveLayer?.getPixel(i, j) ?: 0
                            if (pixel != 0) newAreaMoveLayer?.setPixel(i, j, pixel )
                        }
                    }
                }
                if (varyType == VaryType.RANGE_ROTATE_7) currentRevolveAngle = 0
                areaMinX = 0
                areaMinY = 0
                areaMaxX = 0
                areaMaxY = 0
                areaMoveLayer = null
                isAreaSelectorFinish = false
            }

            else -> {}
        }
        if (::viewUpdateListener.isInitialized) viewUpdateListener.onViewUpdate(
            currentLayerPosition,
            currentLayerMap
        )
        varyStep = -1
        invalidate()
    }

    fun varyFinishClick() {
        val isAreaVary =
            varyType == VaryType.RANGE_MOVE_5 || varyType == VaryType.RANGE_COPY_6 || varyType == VaryType.RANGE_ROTATE_7 || varyType == VaryType.RANGE_TRANSFORM_8
        // Without a current layer, the result starts from a blank canvas of the array size before
        // currentLayerCopy is laid over it. Area modes start from currentLayerCopy, which lacks the
        // pixels cut out of the selection.
        val destination: CompactCanvas = (if (isAreaVary) currentLayerCopy else mCurrentLayerMap)?.deepCopy()
            ?: CompactCanvas(arrayWidthSize, arrayHeightSize)
        currentLayerCopy?.let { destination.putAll(it.getPixelMap()) }
        var allPixels: List<IntArray>? = areaMoveLayer?.getAllPixels()
            ?.filter { bean ->
                return@filter bean[2] != 0
            }
        if (isAreaVary) {
            if (allPixels != null) {
                allPixels = allPixels.filter { bean: IntArray ->
                    bean[0] >= areaMinX &&
                            bean[1] >= areaMinY &&
                            bean[0] < areaMaxX &&
                            bean[1] < areaMaxY
                }
            }
        }
        if (allPixels != null) {
            for (pixel in allPixels) {
                destination.setPixel( pixel[0], pixel[1], pixel[2])
            }
        }
        val frameBean = layerList[currentLayerPosition]
        frameBean.layer = destination
        layerList[currentLayerPosition] = frameBean
        layerHistoryProxy.addFrameHistory(frameBean, "varyCancelClick")
        mCurrentLayerMap = destination
        if (::viewUpdateListener.isInitialized) viewUpdateListener.onViewUpdate(
            currentLayerPosition,
            destination
        )
        isAreaSelectorFinish = false
        oldWholeMoveX = 0f
        oldWholeMoveY = 0f
        currentLayerCopy = null
        currentRevolveAngle = 0
        transformMinX = 0
        transformMinY = 0
        transformMaxX = arrayWidthSize
        transformMaxY = arrayHeightSize
        areaMinX = 0
        areaMinY = 0
        areaMaxX = 0
        areaMaxY = 0
        areaMoveLayer = null
        varyType = VaryType.CANCEL_0
        updateStepList()
        invalidate()
    }

    // Re-applies the vary step that varyBack undid
    fun varyNext() {
        if (varyStep >= 0) return
        mCurrentLayerMap = newLayerCopy?.deepCopy()
        currentLayerCopy = newLayerCopy?.deepCopy()
        when (varyType) {
            VaryType.ROTATE_3 -> {
                currentRevolveAngle = newAngle
            }

            VaryType.TRANSFORM_4 -> {
                transformMinX = 0
                transformMinY = 0
                transformMaxX = arrayWidthSize
                transformMaxY = arrayHeightSize
                currentTransformBitmap =
                    Bitmap.createBitmap(transformMaxX, transformMaxY, Bitmap.Config.ARGB_8888)
                for (i in 0 until arrayWidthSize) {
                    for (j in 0 until arrayHeightSize) {
                        val pixel: Int =
                            mCurrentLayerMap?.getPixel(i, j) ?: 0
                        currentLayerCopy?.setPixel(i, j, pixel)
                        currentTransformBitmap.setPixel(i, j, pixel)
                    }
                }
            }

            VaryType.RANGE_MOVE_5, VaryType.RANGE_COPY_6, VaryType.RANGE_ROTATE_7, VaryType.RANGE_TRANSFORM_8 -> {
                if (varyType == VaryType.RANGE_ROTATE_7) currentRevolveAngle = newAngle
                areaMinX = 0
                areaMinY = 0
                areaMaxX = 0
                areaMaxY = 0
                areaMoveLayer = null
                mCurrentLayerMap = newAreaMoveLayer?.deepCopy()
                currentLayerCopy = newAreaMoveLayer?.deepCopy()
                isAreaSelectorFinish = false
            }

            else -> {}
        }
        if (::viewUpdateListener.isInitialized) viewUpdateListener.onViewUpdate(
            currentLayerPosition,
            currentLayerMap
        )
        varyStep = 1
        invalidate()
    }

    /** 将指定图层上下翻转 */
    fun verticalFlipLayer(position: Int) {
        val copy = layerList[position].copy()
        val arrMap = CompactCanvas(arrayWidthSize, arrayHeightSize)
        for (x in 0 until arrayWidthSize) {
            for (y in 0 until arrayHeightSize) {
                if (y < arrayHeightSize / 2) {
                    copy.layer?.let { arrMap.setPixel(x, arrayHeightSize - 1 - y, it.getPixel(x, y)) }
                } else {
                    copy.layer?.let { arrMap.setPixel(x, abs(y - (arrayHeightSize - 1)), it.getPixel(x, y)) }
                }
            }
        }
        copy.layer = arrMap
        layerList[position] = copy.copy()
        if (currentLayerPosition == position) {
            mCurrentLayerMap = arrMap
            updateStepList()
        }
        invalidate()
    }

    /** 添加一个新的图层到指定位置 */
    fun addLayer(position: Int, layout: GraffitiPreviewBean) {
        if (layerList.size < MAX_LAYER_COUNT) {
            layerList.add(position, layout)
            currentLayerPosition = position
            mCurrentLayerMap = layout.layer
            layerHistoryProxy.updateCurrentAnim(layout, "addLayer")
            if (this::viewUpdateListener.isInitialized) viewUpdateListener.onLayerSizeChanged(layerList.size)
        }
    }

    override fun onDown(event: MotionEvent): Boolean {
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

    override fun onShowPress(e: MotionEvent) {

    }

    fun saveCurrentFrame(graffitiAnimationEntity: GraffitiAnimationEntity) {
    }

    fun startVary() {}

    fun updateStepListFirstFrame() {}
}
