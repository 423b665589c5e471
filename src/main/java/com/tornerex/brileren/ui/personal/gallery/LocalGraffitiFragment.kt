/*
 * Shows locally stored GraffitiEntity rows from AppDatabase in a two-column staggered grid. The
 * factory methods store optional size limits in the arguments bundle and set the item click
 * listener. refresh uses those limits to choose one of three DAO queries. It then refills
 * mLocalItems, which is the list the adapter holds, updates the empty view and ends the
 * pull-to-refresh. refresh runs from initData, from a pull gesture and from the two LiveEventBus
 * keys; it touches mViewBiding, so the binding must exist first.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.FragmentGalleryBinding
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlin.math.absoluteValue

class LocalGraffitiFragment : BaseFragment<FragmentGalleryBinding>() {

    private fun initObserver() {
        // Both bus keys cause a full reload and ignore the String payload; observing with the
        // fragment as owner ties each subscription to its lifecycle.
        LiveEventBus.get<String>("login_changed").observe(this) {
            refresh()
        }
        LiveEventBus.get<String>("refresh_local").observe(this) {
            CLog.d("LocalGraffitiFragment", "REFRESH_LOCAL")
            refresh()
        }
    }

    private fun initRefreshLayout() {
        mViewBiding.refreshLayout.setOnRefreshListener {
            refresh()
        }
    }

    override fun initData() {
        initObserver()
        refresh()
    }

    /**
     * Each size is read once from the arguments and is -1 when the key or bundle is missing;
     * refresh treats any value of 0 or below as unset.
     */
    private val mMaxWidth by lazy {
        arguments?.getInt(MAX_WIDTH, -1) ?: -1
    }

    private val mMaxHeight by lazy {
        arguments?.getInt(MAX_HEIGHT, -1) ?: -1
    }

    private val mSpecialWidth by lazy {
        arguments?.getInt(SPECIAL_WIDTH, -1) ?: -1
    }

    private val mSpecialHeight by lazy {
        arguments?.getInt(SPECIAL_HEIGHT, -1) ?: -1
    }

    /**
     * The factory methods set this before the adapter exists, and the lazy adapter passes the
     * value present at first access into the binder.
     */
    private var mILocalGraffitiListener: ILocalGraffitiListener? = null
    override fun initView(savedInstanceState: Bundle?) {
        initRefreshLayout()
        val recyclerView = mViewBiding.recyclerView
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        recyclerView.adapter = mLocalAdapter
        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (recyclerView.itemAnimator)?.changeDuration = 0
    }

    /**
     * The adapter holds this same list instance, so refresh clears and refills it in place instead
     * of assigning a new list.
     */
    private val mLocalItems by lazy { arrayListOf<GraffitiEntity>() }
    private val mLocalAdapter by lazy {
        MultiTypeAdapter().apply {
            register(GraffitiEntity::class.java, LocalScrawlViewBinder(mILocalGraffitiListener))
            items = mLocalItems
        }
    }

    fun refresh() {
        // The max limits win over the special size; if neither pair is fully positive, every row
        // is loaded.
        val scrawls = if (mMaxWidth > 0 && mMaxHeight > 0) {
            val scrawls =
                AppDatabase.getInstance().graffitiDao.queryByMaxWidthAndHeight(mMaxWidth, mMaxHeight).toMutableList()
            // 尺寸最接近最大宽高的排在前面
            scrawls.sortedBy {
                it.width.minus(mMaxWidth).absoluteValue + it.height.minus(mMaxHeight).absoluteValue
            }
        } else if (mSpecialWidth > 0 && mSpecialHeight > 0) {
            AppDatabase.getInstance().graffitiDao.queryByWidthAndHeight(mSpecialWidth, mSpecialHeight).toMutableList()
        } else {
            AppDatabase.getInstance().graffitiDao.getAll().toMutableList()
        }
        mLocalItems.clear()
        mLocalItems.addAll(scrawls)
        mLocalAdapter.notifyDataSetChanged()
        if (scrawls.isEmpty()) {
            mViewBiding.emptyView.showNormal()
        } else {
            mViewBiding.emptyView.hideAll()
        }
        // Called on every path, so the pull indicator stops even when the reload came from the bus
        // or initData.
        mViewBiding.refreshLayout.finishRefresh()
    }

    override fun getViewBiding(
        inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean
    ): FragmentGalleryBinding {
        return FragmentGalleryBinding.inflate(inflater, container, attachToParent)
    }

    companion object {
        private const val MAX_WIDTH = "MAX_WIDTH"
        private const val MAX_HEIGHT = "MAX_HEIGHT"
        private const val SPECIAL_WIDTH = "SPECIAL_WIDTH"
        private const val SPECIAL_HEIGHT = "SPECIAL_HEIGHT"

        /**
         * A null width or height leaves its key out, so that pair fails the positive check and the
         * query falls back to getAll; the listener is kept in a field rather than in the bundle.
         */
        fun getInstance(
            maxWidth: Int? = null, maxHeight: Int? = null, listener: ILocalGraffitiListener? = null
        ): LocalGraffitiFragment = LocalGraffitiFragment().apply {
            val bundle = Bundle()
            maxWidth?.let {
                bundle.putInt(MAX_WIDTH, it)
            }
            maxHeight?.let {
                bundle.putInt(MAX_HEIGHT, it)
            }
            arguments = bundle
            mILocalGraffitiListener = listener
        }

        /**
         * Both sizes are always written, so refresh uses the exact-size query when both are
         * positive.
         */
        fun getSpecialWHInstance(
            width: Int, height: Int, listener: ILocalGraffitiListener? = null
        ): LocalGraffitiFragment = LocalGraffitiFragment().apply {
            val bundle = Bundle()
            bundle.putInt(SPECIAL_WIDTH, width)
            bundle.putInt(SPECIAL_HEIGHT, height)
            arguments = bundle
            mILocalGraffitiListener = listener
        }
    }

}
