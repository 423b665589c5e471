package com.tornerex.brileren.ui.graffiti.animation

import androidx.lifecycle.lifecycleScope
import app.network.ResponseHelper
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.tools.Transform
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(),
        MultiEditFrameView.IMultiEditFrameClickListener,
        GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
        LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
        GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {

    lateinit var mViewModel: GraffitiAnimationViewModel

    private fun loadLocalTxt() {//加载本地元素
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                loadLocalTxtContent(this@GraffitiAnimationActivity)
            }
        }
    }

    private fun loadTxt(path: String) {
        loadTxtV2(path)
    }

    private fun loadTxtV2(path: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            //加载耗时操作
            showProgressDialog()
            ResponseHelper.logConcatPair("loadTxtV2 1 path ", path, "GraffitiAnimationActivity")
            val it = Transform.loadLocalTxt(this@GraffitiAnimationActivity,path,mViewModel.fontMap)
            CLog.d("GraffitiAnimationActivity", "loadTxtV2 2")
            if (it == null){
                showToast("加载失败")
                return@launch
            }
            //把 导入的图片 加载到draft
            mGraffitiPublishTxtImageViewModel.copyToDraft(path,cacheDir.absolutePath)
            mViewModel.lotties = it.lotties ?: HashMap()
            // Files without a stored size fall back to a 72 by 24 canvas.
            val arrayWidthSize = it.arrayWidthSize ?: 72
            val arrayHeightSize = it.arrayHeightSize ?: 24
            mViewModel.arrayWidthSize =  arrayWidthSize
            mViewModel.arrayHeightSize =  arrayHeightSize
            //更新画布尺寸
            mViewBiding.previewView.previewChangeArraySize(arrayWidthSize,arrayHeightSize)
            //界面更新
            mViewBiding.etScawlName.text = it.etScawlName ?: ""

            // Shown as height by width.
            mViewBiding.tvSize.text = "${arrayHeightSize}x$arrayWidthSize"

            mViewModel.speed = it.speed?:0.05
            // Duration in milliseconds is seconds per frame times frame count, e.g. 0.05 × 20
            // frames × 1000 = 1000 ms; a missing frame count counts as one frame.
            setAnimDuration(((it.speed?:0.05) * ((it.finalSize ?: 1)) * 1000).toLong())
            // Slower speeds give a lower bar: 0.05 s gives 100, 0.10 s gives 95.
            mViewBiding.pbSpeed.progress = 105 - (mViewModel.speed * 100).toInt()
            mViewBiding.tvSpeed.text =resources.getString(R.string.animation_speed) + ": " + String.format("%.2f", mViewModel.speed) + "s/" + resources.getString(R.string.frame_unit)
            val text = it.text ?: TextData()
            mViewModel.textData = text
            mViewModel.updateHighListTextList(text.highlightTexts)
            // Selects the last template; an empty template list leaves this at -1.
            mViewModel.currentTemplatePreviewPosition = it.textTemplateList.size-1//设置当前选中的文本模板
            mAnimationFrameItems.clear()
            mAnimationFrameItems.addAll(it.animationFrameList?: listOf())
            // Previews are merged before the adapter refresh so bound items show the merged image.
            mAnimationFrameItems.forEach{ anim ->
                anim.mergePreview()
            }
            mAnimationFrameAdapter.notifyDataSetChanged()



            mViewModel.templatePreviewList = it.textTemplateList.toMutableList()
            mViewModel.stickersPreviewList = it.stickersPreviewList.toMutableList()
            mViewModel.stickersBase64Map = it.stickersBase64Map ?: HashMap()
            mViewModel.lottieIdAndKeyFrameMap = it.lottieIdAndKeyFrameMap.toMutableMap()
            mViewModel.checkScrawlEfficient(it.draftId?:"")
            // Runs only after the template and sticker lists above are assigned, since the frame
            // list is rebuilt from them.
            refreshFrameListAfterTemplateAndStickers()
            addOrignalList()
            startAnimation()
            cancelLoadingDialog()
        }

    }

    private fun notifyEditNum() {
        // An absent extra reads as -1, so only callers that passed an edit number trigger the
        // post.
        if (intent.getIntExtra("editNum", -1) != -1)
            LiveEventBus.get("edit_num").post(intent.getIntExtra("editNum", -1))
    }

    private fun observerDraftResult(){
        mViewModel.draftCheckCallback.observe(this) {
            // The loading dialog is closed before either follow-up dialog or restore runs.
            cancelLoadingDialogNow()
            if (it.loadDraftSuccess) { showReloadDraftRemindDialog(it) }
            else {  restoreEditContent(it) }
        }
    }

}
