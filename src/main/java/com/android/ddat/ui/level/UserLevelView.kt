/*
 * Shows a level as a text badge: setLevel picks a background by level range, writes the level as
 * text and puts a logo drawable on the left, sized to its minimum bounds.
 */
package com.android.ddat.ui.level

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.android.ddat.library.ui.R
import com.tornerex.library.utils.dp

/**
 * 显示等级的自定义View
 */
class UserLevelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {


    fun setLevel(level: Int) {
        when {
            // Level 3, 0 and negative values fall to the else branch; 4 maps to level2, 16 to
            // level3, and 64 and above to level4.
            level in 4..15 -> setBackgroundResource(R.drawable.ui_shape_exp_level2)
            level in 16..63 -> setBackgroundResource(R.drawable.ui_shape_exp_level3)
            level >= 64 -> setBackgroundResource(R.drawable.ui_shape_exp_level4)
            else -> setBackgroundResource(R.drawable.ui_shape_exp_level1)
        }
        text = "Lv.$level"
        compoundDrawablePadding = 1.dp  //drawable与文字的间隔

        val drawable = ContextCompat.getDrawable(context, R.drawable.ui_ic_exp_logo)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)  //设置大小
        setCompoundDrawables(drawable, null, null, null)
    }
}
