package com.tornerex.brileren.ui.graffiti.graffiti

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.android.ddat.device.IDeviceManager
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.data.bean.database.TextImage
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.data.database.AppDatabase
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter
import kotlin.math.max
import kotlin.math.min

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {
    private var clickTime = 0L
    var isNeedToDownloadStickers = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 3 && data != null) {

            if (resultCode == Activity.RESULT_OK && requestCode == 3) {
                // The visible icon decides the target. Opacity sets the gradient start, mirror
                // sets the gradient end, and otherwise the brush color is set. A missing "color"
                // extra yields 0.
                if (mViewBiding.topPanel.isVisible && mViewBiding.iconOpacity.isVisible) {
                    val c = data.getIntExtra("color", 0)
                    mViewBiding.userAvatar.setBackgroundColor(c)
                    mViewBiding.pixelGraffitiView.gradientStartColor = c
                    mViewBiding.previewAvatar.setBackgroundDrawable(generateGradientDrawable())
                } else if (mViewBiding.topPanel.isVisible && mViewBiding.iconMirror.isVisible) {
                    val c = data.getIntExtra("color", 0)
                    mViewBiding.avatarImage.setBackgroundColor(c)
                    mViewBiding.pixelGraffitiView.gradientEndColor = c
                    mViewBiding.previewAvatar.setBackgroundDrawable(generateGradientDrawable())
                } else
                    mViewBiding.pixelGraffitiView.color = data.getIntExtra("color", 0)
            }

            // 根据设置的自定义颜色初始化色板
            colorAdapter.submitList(ArrayList())
            val colors = AppDatabase.getInstance(requireActivity()).colorDao.all
            // A null or empty list leaves only the default colors.
            if (colors != null && colors.size > 0) {
                colorAdapter.addAll(colors)
            }
            // 在自定义颜色之后追加默认颜色
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_red)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_orange)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_yellow)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_green)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_blue)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_sky_blue)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.adapter_purple)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.white)
                )
            )
            colorAdapter.add(
                ColorEntity(
                    null, resources.getColor(R.color.black)
                )
            )
        }
    }

    /**
     *  动画帧item点击时会调用这个接口，这些方法会被执行：
     *  1、保存当前帧的预览项动画项
     *  2、更新动画帧列表选中效果
     *  3、初始化预览项
     *  4、更新当前本地画板的该动画帧的预览图
     */
    override fun onClickGraffitiAnimationFrameItem(
        graffitiAnimationEntity: GraffitiAnimationEntity,
        position: Int,
    ) {

        val currentTimeMillis = System.currentTimeMillis()
        // Debounce: a frame click is accepted only if more than 1000 ms have passed since the last
        // accepted one. Because clickTime starts at 0, the first click always passes.
        if (clickTime < currentTimeMillis - 1000) {
            clickTime = currentTimeMillis
        } else {
            return
        }
        // Save before currentFramePosition changes, so the outgoing frame's data is stored under
        // its own index and not under the newly clicked one.
        saveCurrentFrame()// 将当前帧数据存储
        mViewModel.currentFramePosition = position // 更新当前帧标识符
        updateFramePositionView()
        // 更新动画帧列表选择状态
        mAnimFrameItems.forEachIndexed { index, graffitiAnimationEntity ->
            graffitiAnimationEntity.isCheck = index == mViewModel.currentFramePosition
        }
        mPreviewItems.clear()
        // currentFramePosition must be a valid index into animationFrameList, which is guaranteed
        // here only by the adapter's click position.
        mViewModel.animationFrameList[mViewModel.currentFramePosition].layers
            .apply {
                forEachIndexed { index, graffitiPreviewBean ->
                    graffitiPreviewBean.isCheck = index == this.lastIndex
                    mPreviewItems.add(graffitiPreviewBean)
                }
            }
        mPreviewAdapter.notifyDataSetChanged()
        // Redraw the board for the newly selected frame after the layer list is rebuilt.
        refreshFrame(mViewModel.currentFramePosition, true)
    }

    /**
     * 点击一个textTemplate
     */
    override fun onClickTexTemplate(
        textTemplate: TextTemplateEntity,
        position: Int,
    ) {
        onChooseTextTemplate(position)
    }

    /**
     * 当该frame退出前台时，会执行这个方法，我们将会在此做以下事情： stopAnim finishEditMode
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // view退到后台时，结束动画
        stopAnim()
        // Stop playback and leave edit mode once the view is gone, so neither keeps running
        // against a destroyed view.
        finishEditMode()
    }

    /**
     * 预览项图层项点击事件回调 1、控制分割面板显隐 2、选中对应画布图层
     */
    override fun onGraffitiPreviewLayerClick(
        graffitiPreviewBean: GraffitiPreviewBean,
        absoluteAdapterPosition: Int,
    ) {
        // The divider is shown when the clicked layer is hidden, and gone when it is visible.
        if (!graffitiPreviewBean.isVisiable)
            mViewBiding.divider.isVisible = true
        else
            mViewBiding.divider.isGone = true
        // Selecting a layer always hides the shape group.
        mViewBiding.shapeGroup.isGone = true
        mViewBiding.pixelGraffitiView.clickLayer(absoluteAdapterPosition)

        mPreviewItems.forEachIndexed { index, graffitiPreviewBean ->
            graffitiPreviewBean.isCheck = absoluteAdapterPosition == index
        }
        mPreviewAdapter.notifyDataSetChanged()
    }

    /**
     * 预览项图层项长按事件回调 1、调用item图层点击事件 2、弹出图层菜单编辑框
     */
    override fun onGraffitiPreviewLayerLongClick(
        graffitiPreviewBean: GraffitiPreviewBean,
        absoluteAdapterPosition: Int,
    ) {
        // Select the layer first so the edit dialog acts on the layer now highlighted.
        onGraffitiPreviewLayerClick(graffitiPreviewBean, absoluteAdapterPosition)
        showLayerEditChooseDialog(graffitiPreviewBean, absoluteAdapterPosition)
    }

    override fun onHighlightChange(highlightText: List<HighlightText>) {
        mViewModel.updateHighListTextList(highlightText)
        recreateTextBitmap(mViewModel.text)
    }

    /**
     * 返回键处理：依次关闭已打开的面板，全部关闭时保存动画
     *
     * @return 始终返回 true
     */
    fun onKeyDown(): Boolean {
        // Each press closes only the topmost open panel group. The animation is saved only when no
        // panel is open.
        if (mViewBiding.templateGroup.isVisible) {
            mViewBiding.pixelGraffitiView.varyFinishClick()
            mViewBiding.templateGroup.isVisible = false
            mViewBiding.scrollRightPanelC.isVisible = false
            showOperationWindow()
        } else if (mViewBiding.textGroup.isVisible) {
            mViewBiding.textGroup.isVisible = false
            mViewBiding.pixelGraffitiView.setEyedropperTyoe(false)
            mViewBiding.backgroundImage.setImageResource(R.mipmap.ic_eyedropper)
            // Leaving the text group turns off the eyedropper, so the previous draw mode is
            // reapplied.
            onOperationClick(mViewBiding.pixelGraffitiView.getDrawMode())
            showOperationWindow()
        } else if (mViewBiding.bottomRow.isVisible
            || mViewBiding.colorRow.isVisible
            || mViewBiding.textRow.isVisible
            || mViewBiding.topPanel.isVisible
            || mViewBiding.sizeRow.isVisible
            || mViewBiding.materialRow.isVisible
        ) {
            hideRightWindows()
        } else {
            save2Animation()
        }
        // Always true, so the back press is always treated as handled.
        return true
    }


    /** 长按动画帧开始拖拽 */
    override fun onLongClickGraffitiAnimationFrameItem(
        graffitiAnimationEntity: GraffitiAnimationEntity,
        position: Int,
    ) {
        getAnimFrameQuickDragAndSwipe().startDrag(position)
    }

    override fun onRemoveTextImage() {
        mViewModel.textData.textImages = null
        recreateTextBitmap(mViewModel.text)
    }

    // 当生命周期恢复运行时，当打开这个界面时，即恢复状态。
    override fun onResume() {
        super.onResume()
        // Sync state is only restored while a device is connected. Otherwise the checkbox is left
        // as it was.
        if ((DRouter.build(IDeviceManager::class.java).getService() as IDeviceManager).getConnectedDevice() != null) {
            mViewBiding.italicCheck.isChecked =
                DataStoreUtils.getSyncData("show_rb_synchronous", false)
            if (mViewBiding.italicCheck.isChecked) {
                // 设置关于右角标志
                val drawable: Drawable = resources.getDrawable(R.mipmap.ic_true_white)

                // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are
                // set to its intrinsic minimum size.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                mViewBiding.italicCheck.setCompoundDrawables(null, null, drawable, null)
                // The send waits 1000 ms. It runs in lifecycleScope, so it is cancelled if the
                // lifecycle is destroyed first.
                lifecycleScope.launch {
                    delay(1000)
                    sendCurrentFrameGifToDevice()
                }
            } else {
                mViewBiding.italicCheck.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    // 保存当前帧数据及当前帧位置
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Frame list is refreshed before the current frame is saved. The "count" key holds the
        // frame position, not a count.
        refreshFrameListAfterTemplateAndStickers()
        saveCurrentFrame()
        outState.putInt("count", mViewModel.currentFramePosition)
    }

    override fun onTextChange(text: String) {
        mViewModel.textData.text = text
        mViewBiding.pixelGraffitiView.saveCurrentText(text)
        recreateTextBitmap(mViewModel.text)
    }

    override fun onTextColorChange(color: String) {
        val c = ColorUtil.parseColor(color)
        mViewBiding.pixelGraffitiView.setFontColor(c)
        mViewBiding.pixelGraffitiView.isGradient = false
        mViewModel.textData.run {
            textColor = color
            // An empty end color, together with isGradient false, records a solid text color.
            textEndColor = ""
        }
        recreateTextBitmap(mViewModel.text)
    }

    override fun onTextColorGradientDirectionChange(direction: Int) {
        mViewBiding.pixelGraffitiView.setTextColorDirection(direction)
        mViewModel.textData.textGradientDirection = direction
        recreateTextBitmap(mViewModel.text)
    }

    override fun onTextFontChange(font: String) {
        mViewModel.textData.textFontName = font
        mViewBiding.pixelGraffitiView.setTextType(font)
        recreateTextBitmap(mViewModel.text)
    }

    /* 当文字大小被改变，将被执行 */
    override fun onTextFontSizeChange(fontSize: Int) {
        mViewModel.textData.run {
            // Font size is stored as a string in text data, but passed to the view as an int.
            textFontSize = fontSize.toString()
            mViewBiding.pixelGraffitiView.setFontSize(fontSize)
            val h = textImages?.firstOrNull()?.h ?: 0
            // Text row height is the larger of the font size and the image height, capped at the
            // canvas height. For example, font 16, image 20 and canvas 32 give 20, while font 40
            // gives 32.
            val newHeight = min(max(fontSize, h), mViewModel.arrayHeightSize)
            if (newHeight != this.textContentSize.row) {
                this.textContentSize.row = newHeight
                // Keep the text block inside the canvas by moving it up. For example, origin y 28,
                // height 8 and canvas 32 would end at 36, so y becomes 24.
                if (this.textOrigin.y + newHeight > mViewModel.arrayHeightSize) {
                    this.textOrigin.y = mViewModel.arrayHeightSize - newHeight
                }
                mViewBiding.pixelGraffitiView.updateTextMinMaxY(this.textOrigin.y, this.textOrigin.y + newHeight)
            }
        }
        recreateTextBitmap(mViewModel.text)
    }

    override fun onTextImageDirChange(location: Int) {
        // With no image set, nothing changes and the bitmap is not redrawn.
        mViewModel.textData.textImages?.firstOrNull()?.let {
            it.index = location
            recreateTextBitmap(mViewModel.text)
        }
    }

    /* 当一个TextImage被插入时 */
    override fun onTextImageInsert(
        stickersResponse: StickersResponse,
        base64: String,
        bitmap: Bitmap,
        location: Int,
    ) {
        mViewModel.textData.apply {
            // The list is replaced, so only one image is held and any earlier image is dropped.
            this.textImages = arrayListOf(
                TextImage(
                    stickersResponse.id,
                    location,
                    base64,
                    stickersResponse.wide,
                    stickersResponse.high
                )
            )
            val h = stickersResponse.high
            mViewBiding.pixelGraffitiView.setTextImageHeight(h)
            // Same clamp as in onTextFontSizeChange, here using the newly inserted image's height.
            val newHeight = min(max(fontSize, h), mViewModel.arrayHeightSize)
            val oldHeight = this.textContentSize.row
            CLog.d(
                "GraffitiFragment",
                "onTextImageInsert newHeight $newHeight oldHeight $oldHeight"
            )
            if (newHeight != oldHeight) {
                this.textContentSize.row = newHeight
                if (this.textOrigin.y + newHeight > mViewModel.arrayHeightSize) {
                    this.textOrigin.y = mViewModel.arrayHeightSize - newHeight
                }
                mViewBiding.pixelGraffitiView.updateTextMinMaxY(
                    this.textOrigin.y,
                    this.textOrigin.y + newHeight
                )
            }
        }
        recreateTextBitmap(mViewModel.text)
    }

    override fun onTextScrollDirectionChange(scrollDirection: Int, res: Int) {
        // Stored as a string. The res argument is not used here.
        mViewModel.textData.textScrollDirection = scrollDirection.toString()
        recreateTextBitmap(mViewModel.text)
    }

    override fun onTextSpeedChange(speed: Int) {
        mViewBiding.pixelGraffitiView.setFontSpeed(speed)
        mViewModel.textData.textAnimationSpeed = speed
        recreateTextBitmap(mViewModel.text)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fonts are set up before the observers start, presumably so that text template downloads
        // can resolve font names.
        initFontMap()
        observerTextTemplateDownload()
        initObserver()
    }
}
