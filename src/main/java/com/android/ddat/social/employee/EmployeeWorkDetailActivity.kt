/*
 * Shows a paginated detail list for one of three work categories, chosen by an int intent extra,
 * under a collapsing app bar. initView labels the screen by type and wires refresh and load-more
 * gestures to the view model, and initData subscribes to its list data before asking for the first
 * page. Each emitted page either replaces or extends the item list shared with the adapter, and
 * the page's end flag decides whether load-more stays enabled. The collapse offset becomes a 0–100
 * progress that fades the header and shifts the toolbar title and back icon from white to dark
 * gray.
 */
package com.android.ddat.social.employee

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import app.network.ResponseHelper

import com.android.ddat.rank.FooterViewBinder
import com.android.ddat.rank.entity.Footer
import com.android.ddat.social.entity.EmployeeWorkDetailEntity
import com.android.ddat.user.R
import com.android.ddat.user.databinding.EmployeeActivityWorkDetailBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.dp
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs
import kotlin.math.roundToInt

import me.drakeet.multitype.Items

class EmployeeWorkDetailActivity : BaseActivity<EmployeeActivityWorkDetailBinding>() {

    /**
     * A missing extra falls back to the invite type; any unlisted value still loads but gets the
     * "其他" labels.
     */
    private val mDetailType: Int by lazy {
        intent.getIntExtra(DETAIL_TYPE, DETAIL_TYPE_INVITE)
    }
    private val mDetailItems by lazy { Items() }
    /**
     * The adapter holds the same Items instance as mDetailItems, so the observer only has to
     * change that list and then notify the adapter.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(EmployeeWorkDetailEntity::class.java, EmployeeWorkDetailEntityViewBinder())
            register(Footer::class.java, FooterViewBinder())
            items = mDetailItems
        }
    }

    private val mViewModel by lazy {
        getViewModel(EmployeeWorkViewModel::class.java)
    }

    private fun initObserver() {
        mViewModel.detailListData.observe(this) {
            // An empty refresh result clears the current items, and the refresh layout is still
            // finished below.
            if (it.isEmpty()) {
                mDetailItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyView.showNormal("暂无记录")
            } else {
                mViewBiding.emptyView.hideAll()
                // A refresh replaces everything, including any earlier footer, while a load-more
                // page is appended after what is already shown.
                if (it.refresh) {
                    mDetailItems.clear()
                    mDetailItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mDetailItems.addAll(it.list)
                    ResponseHelper.notifyItemsInserted(
                        it,
                        mAdapter,
                        ResponseHelper.remainingCount(it, mDetailItems.size)
                    )
                }
            }

            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // Once a page reports the end, load-more is switched off, so no further loadMoreList
            // calls come from the gesture.
            mViewBiding.refreshLayout.setEnableLoadMore(!it.end)

            // The footer is added only to a non-empty list and after the new items, so it always
            // lands in the last position.
            if (it.end && mDetailItems.isNotEmpty()) {
                mDetailItems.add(Footer(text = "没有更多了", paddingTop = 8.dp))
                // 页脚追加在列表末尾
                mAdapter.notifyItemInserted(mDetailItems.size - 1)
            }
        }
    }


    override fun initData() {
        // The observer is attached before the first request is made, so the first page goes
        // through the same path as later ones.
        initObserver()
        mViewModel.refreshList(mDetailType)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = when (mDetailType) {
            DETAIL_TYPE_SALE_DEVICE -> "设备销量"
            DETAIL_TYPE_DIVISION -> "我的分成"
            DETAIL_TYPE_INVITE -> "邀请合作商"
            else -> "其他"
        }
        mViewBiding.tvToolbarTitle.text = title
        mViewBiding.tvTitle.text = title
        mViewBiding.topInfo.tvWorkInfo.text = when (mDetailType) {
            DETAIL_TYPE_SALE_DEVICE -> "合作商设备总销量（台）"
            DETAIL_TYPE_DIVISION -> "广告分成总收入（钻石）"
            DETAIL_TYPE_INVITE -> "邀请合作商总数（家）"
            else -> "其他"
        }

        val listTitle = when (mDetailType) {
            DETAIL_TYPE_SALE_DEVICE -> "设备明细"
            DETAIL_TYPE_DIVISION -> "分成明细"
            DETAIL_TYPE_INVITE -> "我的合作商"
            else -> title
        }
        mViewBiding.topInfo.tvNumber.text = intent?.getStringExtra(SCORE)
        // This replaces the title set above, so tvTitle shows the list heading while the toolbar
        // keeps the screen title.
        mViewBiding.tvTitle.text = listTitle

        mViewBiding.rvList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvList.adapter = mAdapter
        mViewBiding.refreshLayout.setOnRefreshListener {
            mViewModel.refreshList(mDetailType)
        }
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMoreList(mDetailType)
        }

        mViewBiding.ivToolbarBack.setOnClickListener { finish() }

        mViewBiding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The offset runs from 0 when expanded to minus the scroll range when collapsed,
                // so the ratio lies between 0 and 1. For example, an offset of -150 with a range
                // of 300 gives 0.5, and both the header and the pinned background get alpha 0.5.
                val totalScrollRange = appBarLayout?.totalScrollRange ?: 1 // 获取 AppBarLayout 的总滚动范围
                val offsetPercentage =
                    abs(verticalOffset.toFloat() / totalScrollRange) // 计算偏移量占总滚动范围的百分比

                mViewBiding.ivUserRankBg.alpha = (1.0f - offsetPercentage).toFloat()
                mViewBiding.clPinToolbarBg.alpha = offsetPercentage
                val process = (offsetPercentage * 100).toInt()

                mViewBiding.tvToolbarTitle.setTextColor(getTextColor(process))
                updateSrcColor(process, mViewBiding.ivToolbarBack)
                // From half collapsed onward, the list heading gets a plain white background.
                // Below that point, it uses the user_r12_top_ffffff drawable.
                if (process >= 50) {
                    mViewBiding.tvTitle.setBackgroundColor(Color.WHITE)
                } else {
                    mViewBiding.tvTitle.setBackgroundResource(R.drawable.user_r12_top_ffffff)
                }
            }
        })
    }

    // 根据滚动百分比获取颜色
    fun getTextColor(progress: Int): Int {
        // Each channel moves linearly from 255 toward 51. Progress 50 gives 255 + (-204 × 0.5) =
        // 153, which is rgb(153,153,153), and progress 100 or more gives 51.
        val clampedProgress = progress.coerceAtMost(100) / 100f // 将进度值限制在100以内，并将其转换为比例

        // 计算RGB颜色值的变化范围
        val startColor = 255 // 开始颜色为白色，RGB值为 (255, 255, 255)
        val endColor = 51 // 结束颜色为深灰色，RGB值为 (51, 51, 51)
        val rgbDelta = (endColor - startColor) * clampedProgress // 计算RGB值的变化量

        // 计算最终的RGB颜色值
        val red = (startColor + rgbDelta).roundToInt()
        val green = (startColor + rgbDelta).roundToInt()
        val blue = (startColor + rgbDelta).roundToInt()

        return Color.rgb(red, green, blue) // 创建颜色
    }

    // 更新图标的src颜色
    fun updateSrcColor(progress: Int, imageView: ImageView) {
        val targetColor = getTextColor(progress)
        // SRC_IN keeps the icon's shape and paints it in the same gray as the toolbar title at
        // this progress.
        imageView.setColorFilter(targetColor, PorterDuff.Mode.SRC_IN)
    }

    override fun getViewBiding(): EmployeeActivityWorkDetailBinding =
        EmployeeActivityWorkDetailBinding.inflate(layoutInflater)

    companion object {
        // This is the intent extra key for the detail type, and the three constants below are the
        // values the labels recognise.
        const val DETAIL_TYPE = "DETAIL_TYPE"
        const val DETAIL_TYPE_INVITE = 1
        const val DETAIL_TYPE_SALE_DEVICE = 2
        const val DETAIL_TYPE_DIVISION = 3

        // This is the intent extra key for the string that is shown unchanged in the top info
        // number.
        const val SCORE = "SCORE"
    }

}
