/*
 * Gives ViewGroup subclasses helpers for the measure and layout passes: child measure specs
 * derived from layout params, sizes that include margins, and placement relative to this group's
 * own measured size. A subclass measures children through autoMeasure during onMeasure, sets its
 * own measured size, and then places children with the layout helpers. The layout helpers read
 * measuredWidth and measuredHeight, so they must run after measuring. Both autoMeasure and layout
 * skip children marked GONE.
 */
package com.android.ddat.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

abstract class CustomViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /** 自动测量view */
    fun autoMeasure(view: View) {
        if (view.visibility == View.GONE) return
        view.measure(defaultWidthMeasureSpace(view, this), defaultHeightMeasureSpace(view, this))
    }

    /** match_parent填充容器高度，其他用子view高度 */
    fun defaultHeightMeasureSpace(view: View, parent: ViewGroup): Int {
        return when (view.layoutParams.height) {
            // match_parent takes the parent's measuredHeight, which is 0 until the parent has set
            // its measured size, so the parent must measure itself before this is called.
            matchParent -> toExactlyMeasureSpec(parent.measuredHeight)
            // The AT_MOST size here is the wrapContent constant itself, not a dimension taken from
            // the parent.
            wrapContent -> toAtMostMeasureSpec(wrapContent)
            else -> toExactlyMeasureSpec(view.layoutParams.height)
        }
    }

    /** match_parent填充容器宽度，其他用子view宽度 */
    fun defaultWidthMeasureSpace(view: View, parent: ViewGroup): Int {
        // Mirrors defaultHeightMeasureSpace, using the width param and the parent's measuredWidth;
        // any other width is treated as an exact pixel size.
        return when (view.layoutParams.width) {
            matchParent -> toExactlyMeasureSpec(parent.measuredWidth)
            wrapContent -> toAtMostMeasureSpec(wrapContent)
            else -> toExactlyMeasureSpec(view.layoutParams.width)
        }
    }

    public override fun generateDefaultLayoutParams(): LayoutParams {
        // Children added without params fill the width and wrap their height, so the spec helpers
        // map them to an EXACTLY parent width and an AT_MOST height.
        return LayoutParams(matchParent, wrapContent)
    }

    /** 子view下方margin */
    val View.bottomMargin: Int
        get() {
            // Params without margins report 0, and the other margin extensions below follow the
            // same rule.
            return (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
        }

    /** 获取子view列表 */
    val ViewGroup.children: Sequence<View>
        get() {
            // Wraps the iterator operator below so the children work with Sequence operations;
            // each iteration starts at index 0 and reads the live child count.
            return object : Sequence<View> {
                override fun iterator(): Iterator<View> {
                    return this@children.iterator()
                }
            }
        }

    /** dp转px */
    fun getDp(dp: Int): Int {
        // Multiplies by the density first and then rounds the product. For example, density 1.5
        // gives 10 dp as 15 px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /** 子view结束方向margin */
    val View.marginEnd: Int
        get() {
            // The start and end margins are relative margins that MarginLayoutParams resolves for
            // layout direction.
            return (layoutParams as? MarginLayoutParams)?.marginEnd ?: 0
        }

    /** 子view起始方向margin */
    val View.marginStart: Int
        get() {
            return (layoutParams as? MarginLayoutParams)?.marginStart ?: 0
        }

    /** 测量后高度加上上下margin */
    fun getMeasureHeightWithMargins(view: View): Int {
        val measuredHeight = view.measuredHeight
        val params = view.layoutParams as? MarginLayoutParams
        // Each margin counts as 0 when the params lack margins; for example, a measured height of
        // 40 with margins of 8 and 4 gives 52.
        return measuredHeight + (params?.topMargin ?: 0) + (params?.bottomMargin ?: 0)
    }

    /** 测量后宽度加上左右margin */
    fun getMeasureWidthWithMargins(view: View): Int {
        val measuredWidth = view.measuredWidth
        val params = view.layoutParams as? MarginLayoutParams
        // Uses the absolute left and right margins, not start and end.
        return measuredWidth + (params?.leftMargin ?: 0) + (params?.rightMargin ?: 0)
    }

    /** 子view上方margin */
    val View.topMargin: Int
        get() {
            return (layoutParams as? MarginLayoutParams)?.topMargin ?: 0
        }

    /** 获取子view列表迭代器 */
    operator fun ViewGroup.iterator(): Iterator<View> = object : MutableIterator<View> {
        private var index = 0
        // childCount is checked on every call, so children added while iterating are still
        // reached.
        override fun hasNext() = index < childCount
        override fun remove() {
            // Steps the index back before removing, so the next call returns the child that
            // shifted into the removed slot; remove is only valid after next.
            removeViewAt(--index)
        }

        // A null child inside the childCount range becomes an IndexOutOfBoundsException.
        override fun next(): View = getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    /** 左上角开始布局 */
    fun layout(view: View, x: Int, y: Int) {
        if (view.visibility == View.GONE) return
        // The child is positioned by its top-left corner and sized by its measured size, so it
        // must be measured first.
        view.layout(x, y, x + view.measuredWidth, y + view.measuredHeight)
    }

    /** 自身中心布局 */
    fun layoutCenter(view: View) {
        // Integer division rounds toward zero; for example, a width of 101 and a child of 50 give
        // an offset of 25, and a child wider than this group gets a negative offset.
        layout(
            view,
            (measuredWidth - view.measuredWidth) / 2,
            (measuredHeight - view.measuredHeight) / 2
        )
    }

    /** 自身水平中心布局 */
    fun layoutCenterHor(view: View, y: Int) {
        layout(view, (measuredWidth - view.measuredWidth) / 2, y)
    }

    /** 自身垂直中心布局 */
    fun layoutCenterVer(view: View, x: Int) {
        layout(view, x, (measuredHeight - view.measuredHeight) / 2)
    }

    /** 右上角向左布局 */
    fun layoutFromRight(view: View, x: Int, y: Int) {
        // x is the gap from the right edge; for example, a width of 300, x of 16 and a child of
        // 100 give a left of 184.
        layout(view, measuredWidth - x - view.measuredWidth, y)
    }

    /** MeasureSpec.AT_MOST */
    fun toAtMostMeasureSpec(size: Int): Int {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST)
    }

    /** MeasureSpec.EXACTLY */
    fun toExactlyMeasureSpec(size: Int): Int {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
    }
}
