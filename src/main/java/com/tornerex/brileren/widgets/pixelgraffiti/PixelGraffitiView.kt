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

/**
 * 像素涂鸦View
 */
class PixelGraffitiView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet), ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    /**
     * Modes are compared as plain ints. EYEDROPPER_MODE and LAYER_MODE sit outside the 0..4 run,
     * so any range check over 0..4 will not include them.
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
    }

    /**
     * This paint is also handed to the background drawer, so any colour set on it later is seen
     * there as well.
     */
    private val paint by lazy {

        //涂鸦板画笔
        Paint().apply {
            isAntiAlias = true//是否开启抗锯齿
            color = Color.BLACK//设置默认背景色
            style = Paint.Style.FILL //画笔风格为填充
            // Filtering is off so that scaled bitmaps keep hard pixel edges instead of being
            // smoothed across neighbouring cells.
            isFilterBitmap = false //关闭位图过滤
        }
    }
    private val linePaint by lazy {

        //分割线画笔
        Paint().apply {
            isAntiAlias = true//是否开启抗锯齿
            color = resources.getColor(R.color.graffiti_division)//设置分割线颜色
            style = Paint.Style.STROKE //画笔风格为描边
            // Stroke width is in raw pixels, not dp, so divider lines stay one pixel thick at any
            // screen density.
            strokeWidth = 1F
        }
    }
    private val bitmapPaint by lazy { Paint() }
    private var bgColor: Int = Color.BLACK//涂鸦板的背景色

    /**
     *像素尺寸（默认为像素个数）
     */
    var arrayWidthSize: Int = 192

    /**
     * 像素尺寸（默认为像素个数）
     */
    var arrayHeightSize: Int = 24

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
    private var measureWidth: Int = 0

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
     * 当前平移后x的位置
     */
    var currentOffsetX: Float = 0f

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
     * 当前画布的缩放比
     */
    var currentScale = 1.01f

    /**
     * 最小放大倍数(以填充至整个控件为原始大小,进行放大或缩小)
     */
    private var smallScale = 0.5f

    /**
     * 最大放大倍数(以填充至整个控件为原始大小,进行放大或缩小)
     */
    private var bigScale = 2.0f

    /**
     * 缩放手势检测
     */
    private var scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(context, this)

    /**
     * 是否正在滚动
     */
    private var isScroll: Boolean = false

    /**
     * 平移时画的 像素块的scale size（默认是1px 即图片是1:1的）
     */
    private var panSize: Int = 1

    /**
     * 当前图层的像素点数据
     */
    private var mCurrentLayerMap: CompactCanvas? = null

    /**
     * 当前涂鸦的模式
     */
    private var drawMode = PAN_MODE

    /**
     * 绘制模式改变的监听
     */
    private lateinit var drawModeChangeListener: OnDrawModeChangeListener

    /**
     * 平移时的模式 画笔/平移
     */
    private var paintType = 0

    /**
     * 橡皮擦尺寸
     */
    private var eraserSize = 1

    /**
     * 橡皮擦颜色
     */
    private var eraserColor = 0

    /**
     * 渐变方向
     */
    private var gradientDirection: Int = 6

    /**
     * 渐变时的起始颜色
     */
    private var gradientStartColor: Int =
        context.resources.getColor(R.color.default_gradient_start)


    /**
     * 渐变时的结束色
     */
    private var gradientEndColor: Int = context.resources.getColor(R.color.default_gradient_end)

    /**
     * 渐变颜色
     */
    private var gradientColor: Int = 0

    /**
     * 镜像模式
     */
    private var mirrorDirection: Int = 1


    /**
     * 图形模式
     */
    private var figureType = 1

    /**
     * 文字模板 所属类型
     */
    var textType: String = "Unifont"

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
    private var textImageHeight: Int = 16

    /**
     * 文字模板转场 的速度，默认使用3
     */
    private var fontSpeed: Int = 3

    /**
     * 文字模板  所属颜色
     */
    private var fontColor: Int = Color.RED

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
    private var textPreviewBitmap: Bitmap? = null

    /**
     * 文字 展示的幅面定位
     */
    private var textMinX: Int = 0
    private var textMinY: Int = 0

    /**
     * 文字 展示的幅面宽高
     */
    private var textDX: Int = textMaxX - textMinX
    /**
     * textDX and textDY are computed once at construction, giving 192 and 24 with the default
     * sizes. They do not follow later changes to the min/max fields or to arrayWidthSize.
     */
    private var textDY: Int = textMaxY - textMinY

    /**
     * 文字 删除图标
     */
    private val bimapTextDelete: Bitmap by lazy {
        // Text, template and stickers each decode their own copy of the delete icon. Because the
        // values are lazy, each copy is decoded only on first use.
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_graffiti_delete)
    }

    /**
     * 文字 图标的半宽
     */
    private val bitmapTextIconHalfWidth: Int = getDp(16)

    /**
     * A single destination rect is reused for every draw, so no RectF is allocated per frame.
     */
    private val bimapTextDeleteRectF: RectF by lazy { RectF() }

    private val rectTextDelete: Rect by lazy {
        // The source rect spans the whole icon. Evaluating it forces the icon bitmap to be
        // decoded.
        Rect(0, 0, bimapTextDelete.width, bimapTextDelete.height)
    }

    /**
     * 文字 缩放图标
     */
    private val bimapTextScale: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_graffiti_scale)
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

    /**
     * 文字 动画颜色朝向
     */
    private var textColorDirection: Int = 0

    /**
     * 当前旋转角度
     */
    private var currentRevolveAngle = 0

    /**
     * 上次两指间的距离差
     */
    private var lastDeltaX = 0f
    private var lastDeltaY = 0f

    /**
     * 文字 展示的幅面展示点阵数据 旧数据
     */
    private var oldLayerCopy: CompactCanvas? = null

    /**
     * 文字 转化像素块之间的 颜色过渡
     */
    private var gradientType = 0

    private var isOld: Boolean = false

    private var isSpeechInteractive: Boolean = false

    /**
     * 文字 使用 渐变色
     */
    private var isGradient: Boolean = false

    /**
     * 文字 使用 跟随画笔
     */
    private var isEyedropperTyoe: Boolean = false

    /**
     * 文字 使用 旧颜色
     */
    private var oldColor: Int = 0

    /**
     * 文字 使用 渐变色 开始颜色
     */
    private var gradientTextStartColor: Int =
        context.resources.getColor(R.color.default_gradient_start)

    /**
     * 文字 使用 渐变色 结束颜色
     */
    private var gradientTextEndColor: Int = context.resources.getColor(R.color.default_gradient_end)

    /**
     * 文字 是否在展示中
     */
    private var isTextMode: Boolean = false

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
    private var templateMaxY: Int = arrayHeightSize

    /**
     * 模版 展示的幅面定位
     */
    private var templateMinX: Int = 0

    /**
     * 模版 展示的幅面定位
     */
    private var templateMinY: Int = 0

    /**
     * 模版 展示的幅面宽高
     */
    private var templateDX: Int = templateMaxX - templateMinX
    /**
     * These are also snapshots, 192 and 24 by default, and are not recomputed when templateMinX,
     * templateMaxX, templateMinY or templateMaxY change.
     */
    private var templateDY: Int = templateMaxY - templateMinY

    /**
     * 模版 删除图标
     */
    private val bimapTemplateDelete: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_graffiti_delete)
    }

    private val bimapTemplateDeleteRect: RectF by lazy { RectF() }

    private val rectTemplateDelete: Rect by lazy {
        Rect(0, 0, bimapTemplateDelete.width, bimapTemplateDelete.height)
    }

    /**
     * 模版 编辑图标
     */
    private val bimapTemplateEdit: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_graffiti_edit)
    }

    private val bimapTemplateEditRectF: RectF by lazy { RectF() }

    private val rectTemplateEdit: Rect by lazy {
        Rect(0, 0, bimapTemplateEdit.width, bimapTemplateEdit.height)
    }

    /**
     * 模版 是否在展示中
     */
    private var isTemplateMode: Boolean = false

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
    private var varyType: Int = 0

    /**
     * Logo贴纸 点阵数据
     */
    private var stickersPreview: CompactCanvas? = null

    /**
     * 贴纸 展示的幅面最大x
     */
    var stickersMaxX: Int = 0

    /**
     * 贴纸 展示的幅面最大y
     */
    private var stickersMaxY: Int = 0

    /**
     * 贴纸 展示的幅面定位
     */
    private var stickersMinX: Int = 0

    /**
     * 贴纸 展示的幅面定位
     */
    private var stickersMinY: Int = 0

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
    private var stickersDX: Int = stickersMaxX - stickersMinX
    /**
     * Both start at 0 because stickersMaxX and stickersMaxY start at 0. They stay 0 until assigned
     * explicitly.
     */
    private var stickersDY: Int = stickersMaxY - stickersMinY

    /**
     * 贴纸 删除图标
     */
    private val bimapStickersDelete: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_graffiti_delete)
    }

    private val bimapStickersDeleteRectF: RectF by lazy { RectF() }

    private val rectStickersDelete: Rect by lazy {
        Rect(0, 0, bimapStickersDelete.width, bimapStickersDelete.height)
    }

    /**
     * 贴纸 翻转图标
     */
    private val bimapStickersFlip: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_graffiti_flip)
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
        isAntiAlias = true
        color = Color.RED
        style = Paint.Style.STROKE
        // The stroke width is in raw pixels. A red 3px outline marks the text area.
        strokeWidth = 3f
    }

    /**
     * 模板范围的辅助画笔
     */
    private var templatelinePaint: Paint = Paint().apply {
        isAntiAlias = true
        color = Color.LTGRAY
        style = Paint.Style.STROKE
        // This stroke is twice as thick as the text outline, so the template border stays
        // distinguishable from the text border.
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
    private var transformMinY: Int = 0
    /**
     * The transform box starts as the whole board, using arrayWidthSize and arrayHeightSize read
     * at construction (192 by 24). A later size change is not picked up here.
     */
    private var transformMaxX: Int = arrayWidthSize
    private var transformMaxY: Int = arrayHeightSize

    /**
     * 变形框 缩放图标
     */
    private val bimapTransformScale: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_graffiti_scale)
    }

    private val rectTransformScale: Rect by lazy {
        Rect(0, 0, bimapTransformScale.width, bimapTransformScale.height)
    }

    /**
     * Unlike the other icon rects, this one is created eagerly with the view.
     */
    private val bimapTransformScaleRect: RectF = RectF()

    private var newAreaMoveLayer: CompactCanvas? = null

    /**
     * 贴纸移动的尺寸 （为了位移，需要标记未改变之前的最大坐标点）
     */
    private var oldWholeMoveX: Float = 0f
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
    private var currentLayerPosition: Int = 0

    /**
     * 图片画布回调监听
     */
    private lateinit var viewUpdateListener: OnViewUpdateListener

    /**
     * 图层对应本地数据
     */
    private var layerList: List<GraffitiPreviewBean> = mutableListOf()

    /**
     * 图层对应本地图片
     */
    private var bitmapList: List<Bitmap> = mutableListOf()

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
        val clickX: Int//点击的点x在像素列表中的位置
        val clickY: Int//点击的点y在像素列表中的位置
        // currentScale starts at 1.01, so a fresh view takes the zoomed-in branch. The exact 1F
        // branch is used only when the scale lands exactly on 1.
        if (currentScale < 1) {
            // The first argument is the horizontal space freed by shrinking. For example, with
            // measureWidth 1000 at scale 0.5 it is 500. The translation is scaled too, because
            // panning is applied inside the scaled canvas.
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
            // Worked example: x 100, translateX 20 and pixelGridWidth 5 give column 16. toInt
            // truncates toward zero, so a touch up to one cell left of the board still yields 0.
            clickX = ((x - translateX) / pixelGridWidth).toInt()
            clickY = ((y - translateY) / pixelGridHeight).toInt()
        } else {
            // This maps the scale range 1..bigScale onto 0..1. For example, bigScale 2.0 and
            // currentScale 1.5 give 0.5, and with measureWidth 1000 the first argument below
            // becomes 1 * 500 / 2 = 250.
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
        // Returns [column, row]. The values are not clamped to arrayWidthSize or arrayHeightSize,
        // so they can be negative or past the last cell, and callers must bounds-check before
        // indexing.
        return intArrayOf(clickX, clickY)
    }

    /**
     * 根据两指间距的变化判断方向角度
     */
    private fun getDirection(event: MotionEvent): Double {
        // Needs at least two pointers down. Reading pointer index 1 on a single-touch event fails.
        val x = event.getX(0)
        val y = event.getY(0)
        val x1 = event.getX(1)
        val y1 = event.getY(1)
        val deltaX = x1 - x
        val deltaY = y1 - y
        // This compares movement since the previous call, not absolute spread. The first call
        // measures against 0,0, so the whole finger distance counts as change. Calling this twice
        // for one event alters the next result.
        val changeX = abs(deltaX - lastDeltaX)
        val changeY = abs(deltaY - lastDeltaY)
        lastDeltaX = deltaX
        lastDeltaY = deltaY
        // Ties go to the vertical branch, and a zero delta on the chosen axis gives 180 or 270.
        // For example, deltaX going from 100 to 130 while deltaY goes from 50 to 55 gives changeX
        // 30 > 5, so the result is 0.0.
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
        // This shares the board paint instance rather than making a copy of it.
        GraffitiBackgroundDrawer(this@PixelGraffitiView.paint)
    }

    /**
     * 分割线管理类
     */
    private val mDividerDrawer by lazy {
        GraffitiDividerDrawer(linePaint)
    }

    /**
     * Reading mBackgroundDrawer and mDividerDrawer here forces both lazy values, and with them
     * paint and linePaint, during construction.
     */
    private val drawerList: MutableList<GraffitiBaseViewDelegate> =
        mutableListOf<GraffitiBaseViewDelegate>().apply {
            add(mBackgroundDrawer)
            add(mDividerDrawer)
        }

    private val layerHistoryProxy by lazy { LayerHistoryProxy() }

    /**
     * 手势检测
     */
    private var gestureDetector: GestureDetector = GestureDetector(context, this)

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
}
