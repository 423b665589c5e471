/*
 * Shows a level as a grid of icons, at most six per row. setLevel turns the level into icon names
 * through LevelTransform, keeps them in mLevelIconList and adds one fixed-size ImageView for each
 * name. The list and the child views are rebuilt together, so their counts match. onMeasure sizes
 * the view from the list size, and onLayout places each child by its index.
 */
package com.android.ddat.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.android.ddat.task.LevelIconEntity
import com.android.ddat.ui.CustomViewGroup
import com.android.ddat.user.R
import com.android.ddat.user.export.LevelTransform
import com.tornerex.library.utils.dp

class UserLevelIconView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):CustomViewGroup(context, attrs, defStyleAttr) {
    private val mLevelIconList=ArrayList<LevelIconEntity>()
    companion object{
        private val ITEM_WIDTH = 16.dp
        private val SPACE_WIDTH = 4.dp
        private const val SINGLE_LINE_SIZE=6
    }

    // Snapshot of the current child views
    private val children: List<View>
        get() = (this as ViewGroup).children.toList()

    /**
     * Any name other than these four gives null, so that ImageView is still added but shows no
     * image.
     */
    private fun getIcon(icon : String) = when(icon){
        "sun"->R.drawable.user_icon_level_sun
        "moon"->R.drawable.user_icon_level_moon
        "star"->R.drawable.user_icon_level_star
        "crown"->R.drawable.user_icon_level_crown
        else->null
    }
    /**
     * Clears both the views and the list first, so repeated calls never add to an earlier level's
     * icons.
     */
    fun setLevel(level : Int){
        removeAllViews()
        mLevelIconList.clear()
        val destination = arrayListOf<LevelIconEntity>()
        LevelTransform.transformLevel(level).forEach {
            destination.add(LevelIconEntity(icon = it))
        }
        mLevelIconList.addAll(destination)
        destination.forEach {
            val levelView = newImageView(context)
            getIcon(it.icon)?.let { levelViewRes -> levelView.setImageResource(levelViewRes) }
            addView(levelView, MarginLayoutParams(ITEM_WIDTH, ITEM_WIDTH))
        }
        requestLayout()
    }
    private fun newImageView(context: Context) = ImageView(context)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Index 7 gives row 1, column 1, so its column offset is 20dp and its row offset is 16dp.
        // Rows have no spacing between them.
        children.forEachIndexed { index, child ->
            val lineIndex = index / SINGLE_LINE_SIZE
            val itemIndex = index % SINGLE_LINE_SIZE
            layout(child, (SPACE_WIDTH+ ITEM_WIDTH)*itemIndex,ITEM_WIDTH*lineIndex)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (index in children) {
            autoMeasure(index)
        }
        // The width counts at most six columns. Eight icons give 6*16 + 5*4 = 116dp wide, and
        // (8+5)/6 = 2 rows give 32dp high. With no icons, coerceAtLeast keeps the gap term from
        // going to -4dp, so both sizes are 0. The measure specs are not used.
        val widthSize = mLevelIconList.size.coerceAtMost(SINGLE_LINE_SIZE)
        val width = widthSize * (ITEM_WIDTH) + (widthSize - 1).coerceAtLeast(0) * SPACE_WIDTH
        setMeasuredDimension(width, (mLevelIconList.size + SINGLE_LINE_SIZE - 1) / SINGLE_LINE_SIZE * (ITEM_WIDTH))
    }
}
