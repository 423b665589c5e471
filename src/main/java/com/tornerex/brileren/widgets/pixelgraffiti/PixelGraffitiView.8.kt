package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import com.tornerex.module_graffiti.widgets.pixelgraffiti.PixelPointData
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * A View that paints pixel points into a CompactCanvas layer and acts as its own scale and gesture
 * listener.
 */
class PixelGraffitiView(
    context: Context
) : View(context), ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {


    /**
     * The layer every gradient writes into. While it is null, painting does nothing.
     */
    private var mCurrentLayerMap: CompactCanvas? = null

    /**
     * updatePaintGradient reads its own parameter of the same name, not this field.
     */
    private var pointNeedsPaintList: List<PixelPointData> = ArrayList()

    // 渐变相关
    private var gradientType = 0
    /**
     * Selects the branch inside a gradientType: 5 to 12 for type 0, and 1 to 4 for type 2. Type 1
     * does not read it.
     */
    private var gradientDirection = 0
    /**
     * The start and end colours are packed ARGB ints. Each channel is split out with Color and
     * interpolated on its own.
     */
    private var gradientStartColor = 0
    private var gradientEndColor = 0
    // 渐变样式
    private var varyType: Int = 0


    // 绘制渐变：按渐变类型和方向，由每个点的距离计算它的颜色
    private fun updatePaintGradient(
        pointNeedsPaintList: List<PixelPointData>,
        originalX: Int,
        originalY: Int,
    ) {
        // Paints every point in the passed list through mCurrentLayerMap. While that layer is
        // null, the setPixel calls are skipped and nothing is drawn. Only varyType 0 paints, and
        // only for gradientType 0, 1 or 2 with a matching gradientDirection; any other combination
        // leaves the layer untouched. For these types the list must not be empty, because minBy,
        // maxBy and maxOf throw NoSuchElementException on an empty list. The parameter shadows the
        // field of the same name, so only the passed list is read here.
        if (varyType == 0) {
            // 是变色
            val Astart = Color.alpha(gradientStartColor)
            val Rstart = Color.red(gradientStartColor)
            val Gstart = Color.green(gradientStartColor)
            val Bstart = Color.blue(gradientStartColor)

            val Aend = Color.alpha(gradientEndColor)
            val Rend = Color.red(gradientEndColor)
            val Gend = Color.green(gradientEndColor)
            val Bend = Color.blue(gradientEndColor)

            // Type 0 spreads the gradient over the bounding box of all points, type 1 radiates
            // from the start point, and type 2 runs in a direction measured from the start point.
            when (gradientType) {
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
                    // These are the bounding box height and width in cells. Each is zero when all
                    // points share a row or a column.
                    val yRange = maxYPoint.y - minYPoint.y
                    val xRange = maxXPoint.x - minXPoint.x

                    when (gradientDirection) {
                        // Directions 5 and 12 pick the same farthest and nearest points, by
                        // straight-line distance built from AnimationUtils.distanceX against
                        // minXPoint and distanceY against minYPoint. They differ only in which of
                        // the two gets the start colour.
                        5 -> {
                            // maxBy and minBy keep the first point holding the extreme value, so
                            // ties are settled by the order of pointNeedsPaintList.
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
                            // The span is the sum of the y and x offsets from nearest to farthest,
                            // not the straight-line distance used to pick them. Example: nearest
                            // (1,1) and farthest (4,5) give 4 + 3 = 7 steps.
                            val distance = farthest.y - nearest.y + (farthest.x - nearest.x)
                            // Each f_ value is the per-step change of one channel, (end - start) /
                            // distance. Example: red going from 0 to 255 over a distance of 5
                            // changes 51 per step, so step 2 gives red 102. The distance >= 1
                            // check keeps the divisor at least one; below that, every point gets
                            // the start colour.
                            if (distance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / distance.toFloat()
                                val f_Rs = (Rend - Rstart) / distance.toFloat()
                                val f_Gs = (Gend - Gstart) / distance.toFloat()
                                val f_Bs = (Bend - Bstart) / distance.toFloat()
                                // Steps count back from farthest, so farthest gets the start
                                // colour and nearest, at step distance, gets the end colour.
                                // Example with nearest (1,1) and farthest (4,5): point (2,3) is 2
                                // + 2 = 4 steps from farthest.
                                pointNeedsPaintList.forEach { point ->
                                    val step = farthest.y - point.y + (farthest.x - point.x)
                                    // toInt() truncates the float toward zero, and parsing its
                                    // decimal string back in base 10 returns the same Int.
                                    // Example: 2 * 51.0 + 0 = 102.0 gives 102.
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    // argbFromRadix receives the blue value first, then the radix,
                                    // then alpha, red and green; its result is the colour written
                                    // by setPixel.
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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

                        // A vertical gradient across the bounding box. A single row of points
                        // (yRange 0) falls back to the start colour.
                        6 -> {
                            if (yRange != 0) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / yRange.toFloat()
                                val f_Rs = (Rend - Rstart) / yRange.toFloat()
                                val f_Gs = (Gend - Gstart) / yRange.toFloat()
                                val f_Bs = (Bend - Bstart) / yRange.toFloat()
                                // The row with the largest y gets the start colour and the row
                                // with the smallest y gets the end colour. Example: y from 2 to 6
                                // gives yRange 4, so a point at y 3 is 3 steps in, three quarters
                                // of the way to the end colour.
                                pointNeedsPaintList.forEach { point ->
                                    val step = maxYPoint.y - point.y
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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

                        // Directions 7 and 10 pick farthest and nearest against minXPoint and
                        // maxYPoint instead of minYPoint. They differ only in which of the two
                        // gets the start colour.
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
                            // The span adds AnimationUtils.distanceX between nearest and farthest
                            // to the absolute difference of their y values.
                            val distance = AnimationUtils.distanceX(nearest, farthest.x) + abs(nearest.y - farthest.y)
                            if (distance >= 1) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / distance.toFloat()
                                val f_Rs = (Rend - Rstart) / distance.toFloat()
                                val f_Gs = (Gend - Gstart) / distance.toFloat()
                                val f_Bs = (Bend - Bstart) / distance.toFloat()
                                // Steps count from nearest, which gets the start colour: the
                                // absolute y offset plus the signed x offset point.x - nearest.x.
                                // Example: nearest (1,6) and point (3,4) give 2 + 2 = 4 steps.
                                pointNeedsPaintList.forEach { point ->
                                    val step = abs(nearest.y - point.y) + (point.x - nearest.x)
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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

                        8 -> {
                            if (xRange != 0) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / xRange.toFloat()
                                val f_Rs = (Rend - Rstart) / xRange.toFloat()
                                val f_Gs = (Gend - Gstart) / xRange.toFloat()
                                val f_Bs = (Bend - Bstart) / xRange.toFloat()
                                // The column with the largest x gets the start colour and the
                                // column with the smallest x gets the end colour. Example: with x
                                // from 0 to 10, a point at x 7 is 3 steps in, 30 percent of the
                                // way.
                                pointNeedsPaintList.forEach { point ->
                                    val step = maxXPoint.x - point.x
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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

                        9 -> {
                            if (xRange != 0) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / xRange.toFloat()
                                val f_Rs = (Rend - Rstart) / xRange.toFloat()
                                val f_Gs = (Gend - Gstart) / xRange.toFloat()
                                val f_Bs = (Bend - Bstart) / xRange.toFloat()
                                // Reverse of direction 8: steps count from the smallest x.
                                // Example: with x from 0 to 10, a point at x 7 is 7 steps in.
                                pointNeedsPaintList.forEach { point ->
                                    val step = point.x - minXPoint.x
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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
                                // Steps count from farthest, using AnimationUtils.distanceX and
                                // the absolute y offset, so farthest gets the start colour.
                                pointNeedsPaintList.forEach { point ->
                                    val step = AnimationUtils.distanceX(farthest, point.x) + abs(point.y - farthest.y)
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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

                        11 -> {
                            if (yRange != 0) {
                                //通过距离计算A rgb 渐变色
                                val f_As = (Aend - Astart) / yRange.toFloat()
                                val f_Rs = (Rend - Rstart) / yRange.toFloat()
                                val f_Gs = (Gend - Gstart) / yRange.toFloat()
                                val f_Bs = (Bend - Bstart) / yRange.toFloat()
                                // Reverse of direction 6: the row with the smallest y gets the
                                // start colour. Example: with y from 2 to 6, a point at y 3 is 1
                                // step in, a quarter of the way.
                                pointNeedsPaintList.forEach { point ->
                                    val step = point.y - minYPoint.y
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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
                                // Mirror of direction 5: steps count from nearest, so nearest gets
                                // the start colour and farthest the end colour. Example: with
                                // nearest (1,1), point (2,3) is 2 + 1 = 3 steps in.
                                pointNeedsPaintList.forEach { point ->
                                    val step = point.y - nearest.y + (point.x - nearest.x)
                                    val mA = Integer.parseInt((step * f_As + Astart).toInt().toString(), 10)
                                    val mR = Integer.parseInt((step * f_Rs + Rstart).toInt().toString(), 10)
                                    val mG = Integer.parseInt((step * f_Gs + Gstart).toInt().toString(), 10)
                                    val mB = AnimationUtils.argbFromRadix(
                                        (step * f_Bs + Bstart).toInt(), 10,
                                        mA, mR, mG,
                                    )
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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

                // A radial gradient around (originalX, originalY). A point on the start cell gets
                // the start colour, and the point at the largest straight-line distance gets the
                // end colour. When that distance is below 1, every point gets the start colour.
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
                        // Example: origin (0,0) with farthest point (3,4) gives maxDistance 5, so
                        // blue going from 0 to 255 changes 51 per unit of distance.
                        val f_As = (Aend - Astart) / maxDistance.toFloat()
                        val f_Rs = (Rend - Rstart) / maxDistance.toFloat()
                        val f_Gs = (Gend - Gstart) / maxDistance.toFloat()
                        val f_Bs = (Bend - Bstart) / maxDistance.toFloat()
                        pointNeedsPaintList.forEach { point ->
                            val distance = sqrt(
                                abs(point.x - originalX).toDouble().pow(2)
                                        + abs(point.y - originalY).toDouble().pow(2)
                            )
                            // Alpha and red use the fractional distance, while green and blue use
                            // distance.toInt(), so green and blue change only in whole units.
                            // Example: point (2,2) is 2.83 away; alpha and red use 2.83, while
                            // green and blue use 2.
                            val mA = Integer.parseInt((distance * f_As + Astart).toInt().toString(), 10)
                            val mR = Integer.parseInt((distance * f_Rs + Rstart).toInt().toString(), 10)
                            val mG = Integer.parseInt((distance.toInt() * f_Gs + Gstart).toInt().toString(), 10)
                            val mB = AnimationUtils.argbFromRadix(
                                (distance.toInt() * f_Bs + Bstart).toInt(),
                                10, mA, mR, mG,
                            )

                            val mPainter =
                                mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                        }
                    } else {
                        //距离不足一格时统一使用起始色
                        pointNeedsPaintList.forEach { point ->
                            val mPainter = mCurrentLayerMap?.setPixel(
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

                // Gradients here are measured from the start point (originalX, originalY) rather
                // than from the bounding box alone.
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
                    // xDistance and yDistance are the largest horizontal and vertical offsets of
                    // any point from the start point; directions 3 and 4 divide by them.
                    val xDistance = abs(farthestXPoint.x - originalX)
                    val yDistance = abs(farthestYPoint.y - originalY)

                    when (gradientDirection) {
                        // Picks farthest and nearest the same way as direction 7. It then scales
                        // by whichever of the two lies farther from the start point, measured as
                        // an x offset plus a y offset.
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
                                // The step is the absolute value of (point.x - nearest.x -
                                // originalX) - (point.y - farthest.y - originalY), so it is never
                                // negative. Example: origin (0,0), nearest.x 1, farthest.y 2 and
                                // point (3,4) give 2 - 2 = 0, which is the start colour.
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
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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

                        // Picks farthest and nearest the same way as direction 5. maxDistance is
                        // the larger of their x-plus-y offsets from the start point.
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
                                // When originalY - point.y - nearest.y plus the matching x sum is
                                // not negative, that sum is the step. Otherwise the step is
                                // point.y - nearest.y - originalY plus the matching x sum.
                                // Example: origin (5,5), nearest (1,1), point (3,2) gives 2 + 1 =
                                // 3. With origin (0,0), the first sum for the same points is -7,
                                // so the step becomes 1 + 2 = 3.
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
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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

                        // A horizontal gradient out from the start column. Points in that column
                        // get the start colour, and offsets to the left and right are treated
                        // alike. Example: origin x 5 with points from x 2 to x 9 gives xDistance
                        // 4, so a point at x 3 is 2 steps in, half way.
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
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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

                        // The vertical counterpart of direction 3, using the absolute y offset
                        // from originalY and scaling by yDistance.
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
                                    val mPainter =
                                        mCurrentLayerMap?.setPixel(point.x, point.y, mB)
                                }
                            } else {
                                //距离不足一格时统一使用起始色
                                pointNeedsPaintList.forEach { point ->
                                    val mPainter = mCurrentLayerMap?.setPixel(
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
}
