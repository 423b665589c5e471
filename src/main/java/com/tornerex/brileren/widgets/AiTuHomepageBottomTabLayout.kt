/*
 * Bottom tab bar with two page tabs and a center plus button. bindViewPager links the tabs to a
 * ViewPager2 both ways: tab clicks set the pager's current item, and the pager's page-selected
 * callback restyles the tabs. mSelectIndex keeps the last styled position so that tab can be
 * reset. The plus button does not use the pager and opens a page through a service looked up with
 * DRouter.
 */
package com.tornerex.brileren.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter

class AiTuHomepageBottomTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val selectColor by lazy { resources.getColor(R.color.c_333333) }
    private val unSelectColor by lazy { resources.getColor(R.color.c_999999) }

    private lateinit var ivTabCreator: ImageView
    private lateinit var tvTabCreator: TextView
    private lateinit var ivTabMine: ImageView
    private lateinit var tvTabMine: TextView
    private lateinit var ivTabPlus: ImageView

    /**
     * Starts at 0 without any styling applied, so the layout's own icons and colors show until the
     * pager first reports a page.
     */
    private var mSelectIndex = 0


    /**
     * Inflating with attachToRoot true must come first, since findViewById below only finds views
     * once they are attached to this layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.aitu_homepage_layout_bottom, this, true)
        ivTabCreator = findViewById(R.id.ivTabCreator)
        tvTabCreator = findViewById(R.id.tvTabCreator)
        ivTabMine = findViewById(R.id.ivTabMine)
        tvTabMine = findViewById(R.id.tvTabMine)
        ivTabPlus = findViewById(R.id.ivTabPlus)
        // Looks up the service again on every click, then casts the result.
        ivTabPlus.setOnClickListener {
            (DRouter.build(IGraffitiPageManager::class.java).getService() as IGraffitiPageManager)
                .startGraffitiActivity(context)
        }
    }

    /**
     * Only positions 0 and 1 are styled; any other position is ignored here and in onUnselect.
     */
    private fun onSelect(position: Int) {
        when (position) {
            0 -> {
                ivTabCreator.setImageResource(R.mipmap.ic_found_selected)
                tvTabCreator.setTextColor(selectColor)
            }

            1 -> {
                ivTabMine.setImageResource(R.mipmap.ic_me_selected)
                tvTabMine.setTextColor(selectColor)
            }
        }
    }

    private fun onUnselect(position: Int) {
        when (position) {
            0 -> {
                ivTabCreator.setImageResource(R.mipmap.ic_found_unselected)
                tvTabCreator.setTextColor(unSelectColor)
            }

            1 -> {
                ivTabMine.setImageResource(R.mipmap.ic_me_unselected)
                tvTabMine.setTextColor(unSelectColor)
            }
        }
    }

    /**
     * Each call registers another page-change callback on the pager. A title missing from the list
     * leaves that tab blank.
     */
    fun bindViewPager(viewPager: ViewPager2, titles: List<String>) {
        ivTabCreator.setOnClickListener { viewPager.currentItem = 0 }
        tvTabCreator.setOnClickListener { viewPager.currentItem = 0 }
        tvTabCreator.text = titles.getOrNull(0) ?: ""

        ivTabMine.setOnClickListener { viewPager.currentItem = 1 }
        tvTabMine.setOnClickListener { viewPager.currentItem = 1 }
        tvTabMine.text = titles.getOrNull(1) ?: ""

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Moving from page 0 to page 1 calls onUnselect(0) and onSelect(1), then stores 1.
            override fun onPageSelected(position: Int) {
                onUnselect(mSelectIndex)
                onSelect(position)
                mSelectIndex = position
            }
        })
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }

    /**
     * A missing entry keeps the tab's current text, and entries past the second are ignored.
     */
    fun updateTabText(textList: List<String>) {
        textList.getOrNull(0)?.also {
            tvTabCreator.text = it
        }
        textList.getOrNull(1)?.also {
            tvTabMine.text = it
        }
    }

}
