/*
 * Action bar view that inflates a back button, a title and a bottom line into itself and
 * configures them from its styleable XML attributes. Construction reads the title, title color,
 * back icon, optional right icon on the title and bottom-line visibility, then recycles the
 * attributes. The setters change the title text, its color and the click handlers afterwards. By
 * default, tapping back finishes the hosting Activity when the context is one; otherwise the tap
 * does nothing.
 */
package com.android.ddat.ui

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.android.ddat.library.ui.R
import com.tornerex.library.utils.showOrHide

class DTActionBarLayoutView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    //  自定义布局部分
    private var ivBack: ImageView
    private var tvCreateTaskTitle: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_action_bar, this, true)
        // The !! asserts that ui_action_bar contains these ids, so a missing id throws during
        // construction.
        ivBack = findViewById<ImageView>(R.id.ivBack)!!
        tvCreateTaskTitle = findViewById<TextView>(R.id.tvCreateTaskTitle)!!
        //  获取自定义属性部分
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DTActionBarLayoutView, defStyleAttr,0)
        //  设置属性值
        val title = typedArray.getString(R.styleable.DTActionBarLayoutView_title)
        // A missing or empty title attribute leaves the text from the inflated layout in place.
        if (!title.isNullOrEmpty()) {
            setTitle(title)
        }
        // Falls back to the c_333333 color resource when the attribute is unset.
        val titleColor = typedArray.getColor(
            R.styleable.DTActionBarLayoutView_titleColor,
            resources.getColor(R.color.c_333333)
        )
        tvCreateTaskTitle.setTextColor(titleColor)
        val backIcon = typedArray.getResourceId(
            R.styleable.DTActionBarLayoutView_backIcon, R.drawable.ic_back_dark
        )
        ivBack.setImageResource(backIcon)
        val titleRightIcon = typedArray.getResourceId(
            R.styleable.DTActionBarLayoutView_titleRightIcon,
            -1
        )
        // -1 marks the icon attribute as unset, in which case no right drawable is applied to the
        // title.
        if (titleRightIcon != -1) {
            tvCreateTaskTitle.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                titleRightIcon,
                0
            )
        }
        val showBottomLine = typedArray.getBoolean(
            R.styleable.DTActionBarLayoutView_showBottomLine,
            false
        )
        val bottomLine = findViewById<View>(R.id.bottomLine)!!
        bottomLine.showOrHide(showBottomLine)

        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // after this.
        typedArray.recycle()
        // 默认返回键关闭所在的Activity
        ivBack.setOnClickListener { (context as? Activity)?.finish() }
    }

    /**
     * Replaces the default back listener that finishes the Activity.
     */
    fun setBackClickListener(listener: OnClickListener) {
        ivBack.setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        tvCreateTaskTitle.text = title
    }

    fun setTitleClickListener(listener: OnClickListener) {
        tvCreateTaskTitle.setOnClickListener(listener)
    }

    fun setTitleColor(color: Int) {
        tvCreateTaskTitle.setTextColor(color)
    }
}
