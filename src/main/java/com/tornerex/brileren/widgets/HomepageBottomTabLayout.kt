package com.tornerex.brileren.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.brileren.social.R

/**
 * @describe 底部导航栏
 */
class HomepageBottomTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {

    // 选中索引
    private var mSelectIndex: Int = 0

    // 选中颜色
    private val selectColor: Int by lazy { resources.getColor(R.color.c_333333) }

    // 未选中颜色
    private val unSelectColor: Int by lazy { resources.getColor(R.color.c_333333) }

    // 主页主体内容
    private lateinit var ivTabHome: ImageView
    private lateinit var tvTabHome: TextView
    private lateinit var ivTabMessage: ImageView
    private lateinit var tvTabMessage: TextView
    private lateinit var ivTabMine: ImageView
    private lateinit var tvTabMine: TextView
    private var tvTabMessageCount: TextView

    /**
     * The layout is attached to this view before any lookup, so every findViewById below can find
     * its child.
     */
    init {
        // 初始化视图
        LayoutInflater.from(context).inflate(R.layout.homepage_layout_bottom, this, true)

        ivTabHome = findViewById(R.id.ivTabHome)
        tvTabHome = findViewById(R.id.tvTabHome)
        ivTabMessage = findViewById(R.id.ivTabMessage)
        tvTabMessage = findViewById(R.id.tvTabMessage)
        ivTabMine = findViewById(R.id.ivTabMine)
        tvTabMine = findViewById(R.id.tvTabMine)
        tvTabMessageCount = findViewById(R.id.tvTabMessageCount)
    }

    // 选中
    private fun onSelect(position: Int) {
        // Positions other than 0, 1 and 2 change nothing.
        when (position) {
            0 -> {
                ivTabHome.setImageResource(R.drawable.homepage_icon_tab_home_check)
                tvTabHome.setTextColor(selectColor)
            }

            1 -> {
                ivTabMessage.setImageResource(R.drawable.homepage_icon_tab_message_check)
                tvTabMessage.setTextColor(selectColor)
            }

            2 -> {
                ivTabMine.setImageResource(R.drawable.homepage_icon_tab_mine_check)
                tvTabMine.setTextColor(selectColor)
            }
        }
    }

    /**
     * 未选中
     */
    private fun onUnselect(position: Int) {
        when (position) {
            0 -> {
                ivTabHome.setImageResource(R.drawable.homepage_icon_tab_home_uncheck)
                tvTabHome.setTextColor(unSelectColor)
            }

            1 -> {
                ivTabMessage.setImageResource(R.drawable.homepage_icon_tab_message_uncheck)
                tvTabMessage.setTextColor(unSelectColor)
            }

            2 -> {
                ivTabMine.setImageResource(R.drawable.homepage_icon_tab_mine_uncheck)
                tvTabMine.setTextColor(unSelectColor)
            }
        }
    }

    /**
     * 绑定ViewPager
     */
    fun bindViewPager(viewPager: ViewPager2, titles: List<String>) {
        // A click on either the icon or the label only moves the pager; the tab highlight changes
        // only through onPageSelected.
        ivTabHome.setOnClickListener {
            viewPager.currentItem = 0
        }
        tvTabHome.setOnClickListener {
            viewPager.currentItem = 0
        }

        ivTabMessage.setOnClickListener {
            viewPager.currentItem = 1
        }
        tvTabMessage.setOnClickListener {
            viewPager.currentItem = 1
        }

        ivTabMine.setOnClickListener {
            viewPager.currentItem = 3
        }

        tvTabMine.setOnClickListener {
            viewPager.currentItem = 3
        }
        // Every call registers one more callback, and earlier ones stay registered on the same
        // pager.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {// 取消选中旧的
                // mSelectIndex starts at 0, so the first selection un-highlights the home tab.
                // Unselecting before selecting means reselecting the same page leaves it
                // highlighted.
                onUnselect(mSelectIndex)
                // 选中新的
                onSelect(position)
                // 刷新索引
                mSelectIndex = position
            }
        })
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }

    /**
     * 改变未读消息数
     */
    fun setUnreadMessageNum(num: Int) {
        // Anything above 99 shows "99+". For example, 150 shows "99+", 7 shows "7", and 0 or a
        // negative number hides the badge.
        if (num > 99) {
            tvTabMessageCount.visibility = VISIBLE
            tvTabMessageCount.text = "99+"
        } else if (num > 0) {
            tvTabMessageCount.visibility = VISIBLE
            tvTabMessageCount.text = num.toString()
        } else {
            tvTabMessageCount.visibility = GONE
        }
    }

    /**
     * 刷新tab文本
     */
    fun updateTabText(textList: List<String>) {
        // A list shorter than three leaves the later tabs' text as it was. Entries past the third
        // are ignored.
        textList.firstOrNull()?.let { tvTabHome.text = it }
        textList.getOrNull(1)?.let { tvTabMessage.text = it }
        textList.getOrNull(2)?.let { tvTabMine.text = it }
    }
}
