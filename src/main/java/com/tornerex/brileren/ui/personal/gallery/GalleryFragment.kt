/*
 * Lists locally stored graffiti records in a two-column staggered grid. refresh() is the single
 * reload path: it reads every row from the database's graffitiDao, sorts them by id, refills the
 * list the adapter was built on, then redraws. Pull-to-refresh, initData and the "login_changed"
 * and "refresh_local" bus events all call it. onResume separately watches for a user id saved
 * after the fragment was created, reloading when one appears and clearing the view model's list
 * when none exists.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.FragmentGalleryBinding
import com.tornerex.library.utils.DataStoreUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 本地草稿列表
 */
class GalleryFragment(
    var currentLoginUserId: String? = DataStoreUtils.readStringData("user_id"),
    var authorUserId: String = ""
) : BaseFragment<FragmentGalleryBinding>() {

    /**
     * Assigned in initData, so onResume needs initData to have run first or this lateinit read
     * throws.
     */
    lateinit var mViewModel: GalleryViewModel

    private val mLocalAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(GraffitiEntity::class.java, LocalScrawlViewBinder())
            // The adapter holds this same list object, so refresh() updates the display by
            // mutating mLocalItems rather than reassigning items.
            items = mLocalItems
        }
    }
    private val mLocalItems: ArrayList<GraffitiEntity> by lazy { arrayListOf() }

    private fun initRefreshLayout() {
        mViewBiding.refreshLayout.setOnRefreshListener {
            // 下拉刷新本地数据
            refresh()
        }
    }

    override fun initData() {
        mViewModel = getViewModel(GalleryViewModel::class.java)
        //登录状态变化时刷新
        LiveEventBus.get<String>("login_changed").observe(this) {
            refresh()
        }
        refresh()
        //本地草稿变化时刷新
        LiveEventBus.get<String>("refresh_local").observe(this) {
            refresh()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        //refresh_layout
        initRefreshLayout()
        //显示照集合
        mViewBiding.recyclerView.run {
            layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                    // GAP_HANDLING_NONE stops the layout manager from moving items between columns
                    // to fill gaps.
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
            adapter = mLocalAdapter
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            itemAnimator?.changeDuration = 0
        }
    }

    override fun onResume() {
        super.onResume()
        // Only acts while no user id is known; once one is set, later resumes skip this block.
        if (TextUtils.isEmpty(currentLoginUserId)) {
            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_id"))) {
                currentLoginUserId = DataStoreUtils.readStringData("user_id")
                refresh()
                // Posts an empty string, so listeners get only the signal, not a value.
                LiveEventBus.get<String>("scrawl_size_changed").post("")
            } else {
                mViewModel.total = 0
                mViewModel.scrawlList.value = arrayListOf()
            }
        }
    }

    /**
     * 刷新草稿内容
     */
    fun refresh() {
        val items = AppDatabase.getInstance().graffitiDao.getAll().toMutableList().apply {
            // Ascending by id, so rows with ids 7, 2, 5 show as 2, 5, 7.
            sortBy { it.id }
        }
        mLocalItems.clear()
        mLocalItems.addAll(items)
        // Redraws every item, since the whole list is replaced each time.
        mLocalAdapter.notifyDataSetChanged()
        if (items.isEmpty()) mViewBiding.emptyView.showNormal()
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        isFragment: Boolean
    ): FragmentGalleryBinding {
        return FragmentGalleryBinding.inflate(inflater, container, isFragment)
    }
}
