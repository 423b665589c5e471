/*
 * Shows a paged list of starred scrawl templates from StarGraffitiViewModel and lets the user act
 * on the checked one by editing it or using it as is. Pull-to-refresh and load-more ask the view
 * model for pages, and one observer merges each page into the list that the adapter shares. A
 * template that still needs unlocking first opens an unlock dialog, and mClickType decides which
 * action resumes after the unlock succeeds. Both paths end by setting an OK result on the host
 * activity, carrying image paths and size, and then finishing it.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.toastexport.IToast
import com.tornerex.common.data.model.ListResponseCallback
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.GraffitiFragmentStarGraffitiBinding
import com.tornerex.brileren.ui.founds.scrawl.detail.TemplateScrawlDialogFragment
import com.tornerex.brileren.ui.founds.scrawl.detail.UnlockScrawlDialogFragment
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.device2.DeviceUtils2
import com.didi.drouter.api.DRouter

class StarGraffitiFragment :
    BaseFragment<GraffitiFragmentStarGraffitiBinding>(),
    UnlockScrawlDialogFragment.IUnlockScrawlCallback,
    TemplateScrawlDialogFragment.ITemplateScrawlDialogListener {

    /**
     * getInstance stores the size in the arguments, where mWidth and mHeight read it lazily; every
     * refresh and loadMore request sends that size.
     */
    companion object {
        const val TAG = "StarGraffitiFragment"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        fun getInstance(width: Int, height: Int): Fragment {
            val fragment = StarGraffitiFragment()

            fragment.arguments = Bundle().apply {
                putInt(WIDTH, width)
                putInt(HEIGHT, height)
            }
            return fragment
        }

        // 点击类型：编辑
        private const val CLICK_TYPE_EDIT = 1

        // 点击类型：确认使用
        private const val CLICK_TYPE_USE = 2
    }

    // 上一页面传递的 宽高
    private val mWidth by lazy { this.arguments?.getInt(WIDTH) ?: 0 }
    /**
     * Bundle.getInt returns 0 for a missing key, so a fragment made without getInstance asks for
     * pages with a size of 0 by 0.
     */
    private val mHeight by lazy { this.arguments?.getInt(HEIGHT) ?: 0 }

    // 点击的是编辑还是使用
    private var mClickType = 0
    /**
     * The adapter holds this same list object as its items, so each change here must be followed
     * by a notify call before it shows on screen.
     */
    private val mStarScrawlList: MutableList<ScrawlResponse> by lazy {
        mutableListOf()
    }

    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ScrawlResponse::class.java, StarGraffitiItemViewBinder())
            items = mStarScrawlList
        }
    }
    private val mViewModel: StarGraffitiViewModel by lazy {
        getViewModel(StarGraffitiViewModel::class.java)
    }

    /**
     * The observer is registered before the first refresh, and the loading state stays up until
     * the observer handles a page.
     */
    override fun initData() {
        initObserver()
        mViewModel.refresh(mWidth, mHeight)
        mViewBiding.emptyView.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvStarGraffiti.run {
            layoutManager = LinearLayoutManager(this@StarGraffitiFragment.context)

            adapter = mAdapter

            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        mViewBiding.refreshLayout.run {
            // A refresh turns load-more back on, because the observer turns it off once the view
            // model reports the last page.
            setOnRefreshListener { _refreshLayout: RefreshLayout ->
                mViewModel.refresh(mWidth, mHeight)
                mViewBiding.refreshLayout.setEnableLoadMore(true)
            }
            setOnLoadMoreListener {
                mViewModel.loadMore(mWidth, mHeight)
            }
        }
        mViewBiding.tvEditText.setOnClickListener {
            // The selection is the first item whose isChecked is true, and a null isChecked counts
            // as not checked.
            val selectStarScrawl = mStarScrawlList.firstOrNull { it.isChecked == true }
            if (selectStarScrawl == null) {
                showToast("请选择星选模板")
                return@setOnClickListener
            }
            // The click type is recorded before any dialog opens, so onUnLockSuccess can resume
            // the right action.
            mClickType = CLICK_TYPE_EDIT
            if (selectStarScrawl.needUnlock(
                    DRouter.build(IAccountInfoManager::class.java)
                        .getService().getLoginUserId()
                )
            ) {
                showUnlockDialog(selectStarScrawl)
            } else {
                showEditDialog(selectStarScrawl)

            }
        }
        // Works like the edit button, except that an unlocked template is returned right away
        // instead of opening the editor.
        mViewBiding.tvUseTemplate.setOnClickListener {
            val selectStarScrawl = mStarScrawlList.firstOrNull { it.isChecked == true }
            if (selectStarScrawl == null) {
                showToast("请选择星选模板")
                return@setOnClickListener
            }
            mClickType = CLICK_TYPE_USE
            if (selectStarScrawl.needUnlock(
                    DRouter.build(IAccountInfoManager::class.java)
                        .getService().getLoginUserId()
                )
            ) {
                showUnlockDialog(selectStarScrawl)
            } else {
                onChooseTemplate(selectStarScrawl)

            }
        }
    }

    private fun initObserver() {
        mViewModel.starScrawlResponseCallback.observe(this@StarGraffitiFragment) { callback: ListResponseCallback<ScrawlResponse> ->

            mViewBiding.emptyView.hideAll()
            // A refresh replaces the whole list, and a later page is appended. For example, 20
            // rows plus a page of 10 gives a size of 30, so rows are inserted from position 30 −
            // 10 = 20, with a count of 10.
            if (callback.refresh) {
                mStarScrawlList.clear()
                mStarScrawlList.addAll(callback.list)
                mAdapter.notifyDataSetChanged()
            } else {
                mStarScrawlList.addAll(callback.list)
                mAdapter.notifyItemRangeInserted(
                    mStarScrawlList.size - callback.list.size,
                    callback.list.size
                )
            }
            if (callback.end){
                mViewBiding.refreshLayout.setEnableLoadMore(false)
            }
            // Both finish calls run each time, so whichever of refresh or load-more is active
            // stops.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            if (mStarScrawlList.isEmpty()) {
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
            }
        }
    }

    /**
     * The extras use the same keys as onSaveToLocalSuccess, so the caller reads one format whether
     * the template was used directly or after editing.
     */
    private fun onChooseTemplate(selectStarScrawl: ScrawlResponse) {
        requireActivity().run {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    this.putExtra("gifPath", selectStarScrawl.pics)
                    this.putExtra("gifCompressPath", selectStarScrawl.compressPics)
                    this.putExtra("width", selectStarScrawl.wide)
                    this.putExtra("height", selectStarScrawl.high)
                })
            finish()
        }
    }

    private fun showEditDialog(scrawlResponse: ScrawlResponse) {
        // A missing ConnectivityManager or active network counts as offline, and the dialog then
        // never opens.
        val connectivityManager = DeviceUtils2
            .appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
        val isConnected: Boolean = activeNetwork?.isConnected ?: false
        if (isConnected) {
            // This fragment is passed as the listener, so a save in the dialog arrives back in
            // onSaveToLocalSuccess.
            TemplateScrawlDialogFragment.newInstance(
                scrawlResponse,
                "BUTTON_TYPE_SAVE",
                this
            )
                .show(childFragmentManager, "TemplateScrawlDialogFragment")
        } else {
            showToast("网络异常，请检查网络")
        }
    }

    /**
     * Called by the template dialog once the edited graffiti is saved. It returns that entity's
     * paths and size instead of the template's.
     */
    override fun onSaveToLocalSuccess(graffitiEntity: GraffitiEntity) {
        requireActivity().run {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    this.putExtra("gifPath", graffitiEntity.picturePath)
                    this.putExtra("gifCompressPath", graffitiEntity.compressPath)
                    this.putExtra("width", graffitiEntity.width)
                    this.putExtra("height", graffitiEntity.height)

                })
            finish()
        }
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    private fun showUnlockDialog(scrawlResponse: ScrawlResponse) {
        UnlockScrawlDialogFragment.getInstance(scrawlResponse, this)
            .show(childFragmentManager, "UnlockScrawlDialogFragment")
    }

    /**
     * A null response returns before any event is posted or any row changes. Otherwise a scrawlId
     * of null is posted as an empty string.
     */
    override fun onUnLockSuccess(mScrawlResponse: ScrawlResponse?) {
        if (mScrawlResponse == null) {
            return
        }
        LiveEventBus.get<String>("edit_num_add")
            .post(mScrawlResponse.scrawlId ?: "")
        LiveEventBus.get<String>("unlock_success")
            .post(mScrawlResponse.scrawlId ?: "")
        resources.getString(R.string.unlocking_successful).toast()
        // The unlocked item is matched by optScrawlId. If it is found, its isHave is set to "YES"
        // and only that row is redrawn. If it is not found, no row changes.
        mStarScrawlList
            .indexOfFirst { it.optScrawlId == mScrawlResponse.optScrawlId }
            .takeIf { it >= 0 }?.let {
                mStarScrawlList[it].isHave = "YES"
                mAdapter.notifyItemChanged(it)

            }
        // The click type still holds 0 if neither button ran, and then the unlock only updates the
        // list.
        when (mClickType) {
            CLICK_TYPE_EDIT -> {
                showEditDialog(mScrawlResponse)
            }
            CLICK_TYPE_USE -> {
                onChooseTemplate(mScrawlResponse)
            }
        }

    }

    override fun onUnLockFail(mScrawlResponse: ScrawlResponse?) {
    }

    /**
     * Inflates the layout binding with the container and attach flag passed in.
     */
    override fun getViewBiding(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): GraffitiFragmentStarGraffitiBinding {
        val inflate =
            GraffitiFragmentStarGraffitiBinding.inflate(layoutInflater, container, attachToRoot)
        return inflate
    }
}
