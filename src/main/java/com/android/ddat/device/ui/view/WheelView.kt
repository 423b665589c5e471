/*
 * A ScrollView around one vertical LinearLayout of TextViews, padded with blank rows so that any
 * real item can sit in the middle. setItems rebuilds the rows and sizes the view. Releasing a
 * touch starts scrollCheckTask, which polls until scrollY stops and then records the row or posts
 * a WheelSnapTask. selectedIndex counts the padding rows, and seletedIndex and seletedItem remove
 * them.
 */
package com.android.ddat.device.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * 滚轮选择：显示 offset * 2 + 1 行，中间一行是选中项；手指离开后停在最近的一行
 */
class WheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val views = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val items = mutableListOf<String>()

    /**
     * 选中项上下各显示的行数
     */
    var offset = 1
        private set
    var itemHeight = 0
    /**
     * 含上下空白行的下标，选中的是 selectedIndex - offset
     */
    var selectedIndex = 1
    var lastScrollY = 0
    val checkDelay = 50L

    /**
     * 滚动停下后对齐到最近的一行
     */
    val scrollCheckTask: Runnable = Runnable {
        val newY = lastScrollY
        // An unchanged position since the last check means scrolling has stopped; otherwise the
        // new position is recorded and checked again after checkDelay.
        if (newY - scrollY == 0) {
            if (itemHeight == 0) return@Runnable
            // Example: with itemHeight 60, a stop at 130 gives remainder 10 and divided 2, and
            // since 10 is not past half (30) it snaps back to 120 with selectedIndex 2 + offset. A
            // stop at 160 (remainder 40) snaps forward to 180 with index 3 + offset.
            val remainder = newY % itemHeight
            val divided = newY / itemHeight
            if (remainder == 0) {
                selectedIndex = divided + offset
            } else if (remainder > itemHeight / 2) {
                post(WheelSnapTask(this, remainder, divided, 0))
            } else {
                post(WheelSnapTask(this, remainder, divided, 1))
            }
        } else {
            lastScrollY = scrollY
            postDelayed(scrollCheckTask, checkDelay)
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        addView(views)
    }

    /**
     * Call this before setItems, because the padding rows and the view height are built from
     * offset there and nothing here rebuilds them.
     */
    @JvmName("changeOffset")
    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setItems(list: List<String>) {
        items.clear()
        // 上下补空白行，首尾两项也能滚到中间
        repeat(offset) { items.add("") }
        items.addAll(list)
        repeat(offset) { items.add("") }
        views.removeAllViews()
        items.forEach { views.addView(createView(it)) }
        // Row height comes from the first row measured without constraints, and every row shares
        // the same text size and padding. With no rows it stays 0, and the scroll check then
        // returns early.
        itemHeight = views.getChildAt(0)?.let {
            it.measure(0, 0)
            it.measuredHeight
        } ?: 0
        layoutParams?.height = itemHeight * (offset * 2 + 1)
        setSeletion(0)
    }

    private fun createView(item: String) = TextView(context).apply {
        text = item
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    /**
     * 选中第 position 项（不含空白行）
     */
    fun setSeletion(position: Int) {
        selectedIndex = position + offset
        // The scroll is posted so it runs after layout. Because of the padding rows, scrolling to
        // position * itemHeight puts that item in the middle row.
        post { smoothScrollTo(0, position * itemHeight) }
    }

    val seletedItem: String
        get() = items.getOrNull(selectedIndex) ?: ""

    val seletedIndex: Int
        get() = selectedIndex - offset

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            lastScrollY = scrollY
            postDelayed(scrollCheckTask, checkDelay)
        }
        return super.onTouchEvent(ev)
    }
}
