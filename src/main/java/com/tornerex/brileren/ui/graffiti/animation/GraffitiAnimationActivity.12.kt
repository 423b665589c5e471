package com.tornerex.brileren.ui.graffiti.animation

import android.os.Environment
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView

/**
 * This activity is itself the callback for frame-view clicks, animation-frame list clicks, the
 * layer size dialog and the image import dialog.
 */
class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(), MultiEditFrameView.IMultiEditFrameClickListener, GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener, LayerSizeChooseDialogFragment.ILayerSizeChooseListener, GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {

    /**
     *  第一次加载时就是true
     * */
    var isFirstTimeLoad: Boolean = false


    /**
     *  画板显示的时候为true
     * */
    var graffitiFragmentVisiable: Boolean = false

    /**
     *  是否连接成功了 true成功
     * */
    var isConnectDevice: Boolean = false

    var animDuration: Long = 1000


    // viewModel
    lateinit var mViewModel: GraffitiAnimationViewModel

    /*
     *  是否正在动画
     * */
    var animationStart = false

    // graffitiFragment
    lateinit var graffitiFragment: GraffitiFragment

    /**
     * 保存作品
     * true 保存到本地 + 相册 <br></br>
     * false 只是保存到本地
     * 是模板 true
     */
    fun saveLocalOrRelease(
        isSaveGallery: Boolean,
        isRelease: Boolean,
        scrawlName: String,
        mGraffitiEntity: GraffitiEntity,
        isTemplate: Boolean
    ) {
        // Every frame, size, text, sticker and template field is read from mViewModel at call
        // time, so it must already be initialized and hold the current edit. A null from
        // getExternalFilesDir is passed on as an empty path, and a templateList with no value is
        // passed on as an empty list.
        mGraffitiPublishTxtImageViewModel.saveLocalOrRelease(
            context = this,
            isSaveGallery = isSaveGallery,
            isRelease = isRelease,
            scrawlName = scrawlName,
            mGraffitiEntity = mGraffitiEntity,
            isTemplate = isTemplate,
            finalList = mViewModel.finalList,
            arrayWidthSize = mViewModel.arrayWidthSize,
            arrayHeightSize = mViewModel.arrayHeightSize,
            frameItems = mAnimationFrameItems,
            speed = mViewModel.speed,
            textData= mViewModel.textData,
            templatePreviewList = mViewModel.templatePreviewList,
            lotties = mViewModel.lotties,
            stickersPreviewList = mViewModel.stickersPreviewList,
            stickersBase64Map = mViewModel.stickersBase64Map,
            externalFilesPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: "",
            templateList = mViewModel.templateList.value ?: emptyList(),
            keyFrameMap = mViewModel.lottieIdAndKeyFrameMap
        )
    }

    override fun getViewBiding(): ActivityAnimationBinding = ActivityAnimationBinding.inflate(layoutInflater)


    companion object
}
