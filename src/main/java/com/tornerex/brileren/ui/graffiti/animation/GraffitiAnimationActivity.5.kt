package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.quarotra.highlightpro.HighlightPro
import com.jeremyliao.liveeventbus.LiveEventBus
import app.network.ResponseHelper

class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(),
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener, GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {

    lateinit var mViewModel: GraffitiAnimationViewModel

    private var mImportPosition = -1
    private var mHighlightPro: HighlightPro? = null
    private val isEdit: Boolean by lazy {
        false
    }
    private var graffitiFragmentVisiable = false

    private fun initObserver() {
        initDraftListener()
        observerHistory()
        observerDraftResult()
        // The whole frame list is replaced, so the adapter is fully refreshed and the animation
        // restarts from the new frames.
        mViewModel.refreshFrameListAfterTemplateAndStickers.observe(this) {
            mAnimationFrameItems.clear()
            mAnimationFrameItems.addAll(it)
            mAnimationFrameAdapter.notifyDataSetChanged()
            startAnimation()
            cancelLoadingDialog()
        }


        mGraffitiPublishTxtImageViewModel.saveLocalStatus.observe(this) {
            if (it.success) {
                showToast(this@GraffitiAnimationActivity.resources.getString(R.string.successfully_saved))
                // The cache directory path is the draft key, and the draft is deleted only when
                // the local save succeeds.
                val ljId = this@GraffitiAnimationActivity.cacheDir.absolutePath
                mViewModel.deleteDraft(ljId)
                mViewModel.saveCurrentHash()
            }

        }
        //保存到图库
        mGraffitiPublishTxtImageViewModel.savePhotoProgress.observe(this) {
            val isEnd = it.end
            if (!isEnd) {
                // Progress shows as done over total, for example "3/10".
                showContextLoading("${it.progress}/${it.all}")
            } else {
                cancelContextLoadingNow()
                mViewModel.saveCurrentHash()
            }
        }

        mGraffitiPublishTxtImageViewModel.saveTxtLoadingStatus.observe(this) {
            val isLoading = it.loading
            if (isLoading) {
                showProgressDialog()
            } else {
                cancelContextLoadingDialog()
                cancelLoadingDialog()
                mViewModel.saveCurrentHash()
            }

        }
        //发布到作品库
        mGraffitiPublishTxtImageViewModel.saveTxtReleaseStatus.observe(this) {
            CLog.d("GraffitiAnimationActivity", "saveTxtReleaseStatus:${it}")
            releaseToWorkShop(it)
            notifyEditNum()
        }
        mGraffitiPublishTxtImageViewModel.compressPhotoForDeviceResponse.observe(this) {
            // A null or empty compression result is ignored.
            if (!it.isNullOrEmpty()) {
                onGifCompressSuccess(it)
            }

        }

        // Any value posted on this key closes the screen; the payload is not read.
        LiveEventBus.get<String>("refresh_scrawl_add").observe(this) {
            finish()
        }
    }

    private fun jumpToEditAnimation(position: Int) {
        ResponseHelper.logConcatWithInt("jumpToEditAnimation position ", position, "GraffitiAnimationActivity")
        mHighlightPro?.dismiss()
        // Copy the frames into a new list so the view model keeps its own list, which the clear()
        // in the frame-list refresh observer cannot empty.
        val frameList = ArrayList<GraffitiAnimationEntity>()
        frameList.addAll(mAnimationFrameItems)
        mViewModel.setAnimationFrameList(frameList)
        mViewModel.setCurrentFramePosition(position)
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        graffitiFragment = GraffitiFragment()
        // commit() runs later, so the fragment is not attached yet when the visibility flag is
        // set.
        ft.add(R.id.container, graffitiFragment)
        ft.commit()
        graffitiFragmentVisiable = true
        cancelLoadingDialog()
    }
}
