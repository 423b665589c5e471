package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Intent
import androidx.core.view.GravityCompat
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiMaterialBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationViewModel
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.chad.library.adapter4.QuickAdapterHelper
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brileren.social.R
import app.network.ResponseHelper

/***
 * 涂鸦主界面
 */
class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {

    companion object

    private val mViewModel: GraffitiAnimationViewModel = GraffitiAnimationViewModel()

    private var isNeedToDownloadStickers = false

    private val mTextTemplateItems: ArrayList<TextTemplateEntity> = ArrayList()
    internal lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding

    //region 模板相关
    private val cacheDirAbsolutePath: String
        get() = requireContext().getTemplateDir().absolutePath

    private var page = 0
    private val row = 0

    /**
     * Created lazily because the binder needs requireContext(), which is only available once the
     * fragment is attached.
     */
    private val mTextTemplateAdapter: MultiTypeAdapter by lazy {
        val textTemplateAdapter: MultiTypeAdapter = MultiTypeAdapter(mTextTemplateItems)
        textTemplateAdapter.register(
            TextTemplateViewBinder(
                requireContext(),
                this@GraffitiFragment
            )
        )
        textTemplateAdapter
    }
    //endregion


    //region 贴纸相关

    lateinit var stickersAddAdapter: StickersAddAdapter

    val stickersBiding: IncludeGraffitiMaterialBinding
        get() = mViewBiding.getStickersBiding()

    fun isNeedToDownloadStickers(): Boolean {
        return isNeedToDownloadStickers
    }

    private var stickersPage = 0
    private val stickersRow = 0

    val stickersHelper: QuickAdapterHelper by lazy {
        QuickAdapterHelper.Builder(stickersAddAdapter)
            .setLoadMoreView(LoadMoreView())
            .setTrailingLoadStateAdapter(object : QuickLoadStateAdapter.OnLoadStateListener {
                override fun onLoad() {
                    // The page number is increased before the request is built, so each load asks
                    // for the page after the last one shown.
                    stickersPage++
                    val request = TemplateImageListRequest(
                        mViewBiding.pixelGraffitiView.arrayHeightSize,
                        null,
                        0,
                        stickersPage,
                        stickersRow,
                        mViewBiding.pixelGraffitiView.arrayWidthSize,
                        null,
                    )
                    mViewModel.queryStickerTemplateImageList(
                        request,
                        cacheDirAbsolutePath
                    )
                }
            }).build()
    }


    private fun useStickers(result: String) {
        val item: StickersResponse = mViewModel.currentStickers
        // Read permission on the file URI is granted to this package before the drawable is
        // decoded from it.
        requireContext().grantUriPermission(
            requireContext().packageName,
            result.toFileUri(),
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        val drawable = result.toFileUri().toDrawable(requireContext())
        mViewBiding.pixelGraffitiView.addSticker(drawable, item.id)
        mViewBiding.drawerLayout.openDrawer(GravityCompat.START)
        (mViewBiding.quickRecyclerViewPreview.adapter as StickersEditAdapter).selectItem(item.id)
        // The current sticker is cleared once it has been placed on the canvas and selected in the
        // preview list.
        mViewModel.setCurrentStickers(null)
    }

    lateinit var stickersEditAdapter: StickersEditAdapter

    //endregion


    //region 动画相关

    override fun initData() {

        initAnimData()
        LiveEventBus.get<String>("refresh_color").observe(this@GraffitiFragment) { s: String? ->
            run {
                // A new GraffitiActivity is started before the current activity is finished, so
                // the screen is rebuilt with the refreshed colours.
                CZHActivityHelper.sendSelfIntent(requireContext(), GraffitiActivity::class.java){
                    SE2(0, 1, GraffitiActivity.SEF_OPEN_TYPE).send()
                }
                requireActivity().finish()
            }
        }
        mViewModel.getTemplateList().observe(this@GraffitiFragment) { data ->
            run {
                CLog.d(
                    "GraffitiFragment",
                    "templateList 加载回调 ${data.size} page $page thread ${Thread.currentThread().name}"
                )
                // Page 1 replaces the whole list, updates the empty state and re-selects the
                // current template. Any other page appends to the list.
                if (1 == page) {
                    if (mViewModel.total == 0) {
                        if (!NetWorkUtils.isNetConnected(requireContext())) {
                            textTemplateDataBiding.ivNetworkError.setImageResource(R.mipmap.ic_empty_network)
                            textTemplateDataBiding.tvEmptyTips.text = getString(R.string.not_network)
                        } else {
                            textTemplateDataBiding.ivNetworkError.setImageResource(R.mipmap.ic_empty_view)
                            textTemplateDataBiding.tvEmptyTips.text = getString(R.string.empty_page)
                        }
                        textTemplateDataBiding.ivNetworkError.show()
                        textTemplateDataBiding.tvEmptyTips.show()
                    } else if (mViewModel.total > 0) {
                        textTemplateDataBiding.tvEmptyTips.hide()
                        textTemplateDataBiding.ivNetworkError.hide()
                    }
                    mTextTemplateItems.clear()
                    mTextTemplateItems.addAll(data)
                    mTextTemplateAdapter.notifyDataSetChanged()
                    // indexOfFirst gives -1 when the current template is not in the new list, and
                    // coerceAtLeast(0) turns that into the first row. If data is empty, index 0 is
                    // still passed on.
                    val index = mTextTemplateItems
                        .indexOfFirst {
                            it.id == mViewModel.currentTemplate.id
                        }
                        .coerceAtLeast(0)

                    onChooseTextTemplate(index, true)
                } else {
                    mTextTemplateItems.addAll(data)
                    // The start is computed after addAll. For example, 20 old items plus 10 new
                    // gives a size of 30, so the inserted range starts at 20 with a count of 10.
                    mTextTemplateAdapter.notifyItemRangeInserted(
                        mTextTemplateItems.size - data.size,
                        data.size
                    )
                }
            }
        }
        mViewModel.templateList(
            TemplateListRequest(
                arrayHeight = mViewBiding.pixelGraffitiView.arrayHeightSize,
                page = page,
                rows = row,
                arrayWidth = mViewBiding.pixelGraffitiView.arrayWidthSize,
            )
        )

        mViewModel.getJsonDownloadSuccess().observe(this@GraffitiFragment) { result ->
            run {
                // The local path of the downloaded JSON is stored on whichever template is current
                // when the download completes.
                mViewModel.currentTemplate.localPath = result
            }
        }
        mViewModel.stickersList.observe(this@GraffitiFragment) { data ->
            CLog.d("GraffitiFragment", "stickersList:${data.size} stickersPage $stickersPage")
            // The first sticker page goes through submitList, which replaces the contents. Later
            // pages are appended with addAll.
            if (1 == stickersPage) {
                stickersBiding.vEmptyView.apply {
                    val emptyView = this
                    val recyclerView = stickersBiding.rvStickers
                    if (mViewModel.stickersTotal == 0) {
                        emptyView.show()
                        recyclerView.hide()

                        if (!NetWorkUtils.isNetConnected(requireContext())) {
                            stickersBiding.vEmptyView.setEmptyImage(R.drawable.app_icon_netwrok_error)
                            stickersBiding.vEmptyView.setEmptyText(getString(R.string.not_network))
                        } else {
                            stickersBiding.vEmptyView.setEmptyImage(R.mipmap.ic_empty_view)
                            stickersBiding.vEmptyView.setEmptyText(getString(R.string.empty_page))
                        }
                    } else {
                        recyclerView.show()
                        emptyView.hide()
                    }
                    // The adapter's own empty view is turned off whenever there are results. The
                    // empty state is shown through vEmptyView instead.
                    if (mViewModel.stickersTotal > 0) {
                        stickersAddAdapter.setEmptyViewEnable(false)

                    }
                    stickersAddAdapter.submitList(data)
                }
            } else {
                stickersAddAdapter.addAll(data)
            }
            // Load-more stops only once stickersPage * stickersRow reaches the reported total.
            // When the total is 0 it never stops, so an empty result leaves the trailing loader
            // enabled.
            if (stickersPage * stickersRow >= (mViewModel.stickersTotal) && (mViewModel.stickersTotal) > 0
            ) {
                //没有更多数据
                ResponseHelper.setNotLoading(true, stickersHelper)
            } else {
                ResponseHelper.setNotLoading(false, stickersHelper)
            }

        }
        mViewModel.queryStickerTemplateImageList(
            TemplateImageListRequest(
                arrayHeight = mViewBiding.pixelGraffitiView.arrayHeightSize,
                page = stickersPage,
                rows = stickersRow,
                arrayWidth = mViewBiding.pixelGraffitiView.arrayWidthSize,
            ), cacheDirAbsolutePath

        )

        mViewModel.getStickersDownloadSuccess().observe(this@GraffitiFragment) { result ->
            run {
                // A finished download is applied to the canvas only while isNeedToDownloadStickers
                // is true. Otherwise the result is dropped.
                if (isNeedToDownloadStickers) {
                    useStickers(result)
                }

            }
        }
        // A preview entry whose url does not start with "http" is pointed at the pic of the
        // sticker with the same tId. Its url stays unchanged if no such sticker is loaded yet or
        // its pic is empty. This runs once, against whatever stickersList holds at this moment.
        if (mViewModel.stickersPreviewList.size > 0) {
            for (bean in mViewModel.stickersPreviewList) {
                if (!bean.url.startsWith("http")) {
                    val tId = bean.tId
                    val path = mViewModel.stickersList.value?.firstOrNull {
                        it.id == tId
                    }?.pic
                    if (!path.isNullOrEmpty()) {
                        bean.url = path
                    }
                }
            }
            stickersEditAdapter.submitList(mViewModel.stickersPreviewList)
        }
        setPreviewImageWH()
    }

}
