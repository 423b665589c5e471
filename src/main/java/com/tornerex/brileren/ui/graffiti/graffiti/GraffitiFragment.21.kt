package com.tornerex.brileren.ui.graffiti.graffiti

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(), TextTemplateViewBinder.ITextTemplateListener,
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener, IGraffitiTextEditCallback {

    var mPreviewAnim: ValueAnimator? = null

    lateinit var textTemplateDataBiding: IncludeGraffitiTextTemplateBinding
    private var mIsShowingPreview = false

    private lateinit var anim: ValueAnimator
    var animDuration: Long = 0L

    /**
     * This switches back to the editable board, hides the pixel preview and shows the play icon
     * again.
     */
    private fun showUnPreviewStatusUI() {
        mViewBiding.labelText9.setCompoundDrawablesWithIntrinsicBounds(
            mPlayPreviewIconDrawable,
            null,
            null,
            null
        )
        mViewBiding.graffitiView.show()
        mViewBiding.previewPixelView.hide()
        mIsShowingPreview = false
    }

    private fun showTipsType(type: Int) {
        mViewBiding.rightPanel.visibility = View.VISIBLE
        // The empty listener makes the panel take taps so they do not fall through to the views
        // under it.
        mViewBiding.rightPanel.setOnClickListener { }
        // Only types 0, 1, 66 and 77 set the icon and text. Any other value shows the panel with
        // whatever it held before.
        when (type) {
            0 -> {
                mViewBiding.iconClose.setImageResource(R.mipmap.ic_pan_tips)
                // The tip pieces are joined into one string, so each span range is the running sum
                // of the earlier lengths. For example, if pan_tips1 has 4 characters and pan_tips2
                // has 6, the second span covers 4 to 10.
                val text = SpannableString(
                    resources.getString(R.string.pan_tips1) +
                        resources.getString(R.string.pan_tips2) +
                        resources.getString(R.string.pan_tips3) +
                        resources.getString(R.string.pan_tips4)
                )
                //1
                text.setSpan(
                    object : UnderlineSpan() {
                        // UnderlineSpan is used only to recolor the text. The underline is turned
                        // off, and the background and link colors are cleared.
                        override fun updateDrawState(ds: TextPaint) {//设置文字样式
                            super.updateDrawState(ds)
                            ds.color = resources.getColor(R.color.text_orange) //设置文字颜色
                            ds.linkColor = 0  //设置超链接颜色，为空
                            ds.isUnderlineText = false  //下划线
                            ds.bgColor = 0  //背景色，为0表示透明
                        }
                    },
                    0, resources.getString(R.string.pan_tips1).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //2
                text.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {//设置文字样式
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.text_gray) //设置文字颜色
                        ds.linkColor = 0  //设置超链接颜色，为空
                        ds.isUnderlineText = false  //下划线
                        ds.bgColor = 0  //背景色，为0表示透明


                    }
                }, resources.getString(R.string.pan_tips1).length,
                    resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                //3
                text.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {//设置文字样式
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.text_orange) //设置文字颜色
                        ds.linkColor = 0  //设置超链接颜色，为空
                        ds.isUnderlineText = false  //下划线
                        ds.bgColor = 0  //背景色，为0表示透明


                    }
                }, resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length,
                    resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length + resources.getString(R.string.pan_tips3).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                //4
                text.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {//设置文字样式
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.text_gray) //设置文字颜色
                        ds.linkColor = 0  //设置超链接颜色，为空
                        ds.isUnderlineText = false  //下划线
                        ds.bgColor = 0  //背景色，为0表示透明


                    }
                }, resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length + resources.getString(R.string.pan_tips3).length,
                    resources.getString(R.string.pan_tips1).length + resources.getString(R.string.pan_tips2).length + resources.getString(R.string.pan_tips3).length + resources.getString(R.string.pan_tips4).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mViewBiding.justifiedText.text = text
                mViewBiding.labelText15.setOnClickListener {
                    //关闭提示
                    DataStoreUtils.putSyncData("pan_tiped", true)
                    mViewBiding.rightPanel.visibility = View.GONE
                }
            }
            1 -> {
                mViewBiding.iconClose.setImageResource(R.mipmap.ic_eraser_tips)
                val text = SpannableString(
                    resources.getString(R.string.eraser_tips1) +
                        resources.getString(R.string.eraser_tips2)
                )
                //1
                text.setSpan(
                    object : UnderlineSpan() {
                        override fun updateDrawState(ds: TextPaint) {//设置文字样式
                            super.updateDrawState(ds)
                            ds.color = resources.getColor(R.color.text_orange) //设置文字颜色
                            ds.linkColor = 0  //设置超链接颜色，为空
                            ds.isUnderlineText = false  //下划线
                            ds.bgColor = 0  //背景色，为0表示透明
                        }
                    },
                    0, resources.getString(R.string.eraser_tips1).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //2
                text.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {//设置文字样式
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.text_gray) //设置文字颜色
                        ds.linkColor = 0  //设置超链接颜色，为空
                        ds.isUnderlineText = false  //下划线
                        ds.bgColor = 0  //背景色，为0表示透明


                    }
                }, resources.getString(R.string.eraser_tips1).length,
                    resources.getString(R.string.eraser_tips1).length + resources.getString(R.string.eraser_tips2).length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                mViewBiding.justifiedText.text = text
                mViewBiding.labelText15.setOnClickListener {
                    //关闭提示
                    DataStoreUtils.putSyncData("eraser_tiped", true)
                    mViewBiding.rightPanel.visibility = View.GONE
                }
            }

            66 -> {
                mViewBiding.iconClose.setImageResource(R.mipmap.ic_eyedropper_tips)
                mViewBiding.justifiedText.setText(R.string.eyedropper_tips)
                mViewBiding.labelText15.setOnClickListener {
                    //关闭提示
                    DataStoreUtils.putSyncData("eyedropper_tiped", true)
                    mViewBiding.rightPanel.visibility = View.GONE
                }
            }

            77 -> {
                mViewBiding.iconClose.setImageResource(R.mipmap.ic_layer_tips)
                mViewBiding.justifiedText.setText(R.string.layer_tips)
                mViewBiding.labelText15.setOnClickListener {
                    //关闭提示
                    DataStoreUtils.putSyncData("layer_tiped", true)
                    mViewBiding.rightPanel.visibility = View.GONE
                }

            }
        }

    }

    /**
     * The cached text is restored first, so the view reset and the bitmap rebuild both use the
     * text from before the edit.
     */
    fun textEditCancel() {
        mViewModel.restoreCacheTextData()

        resetGraffitiViewText()
        //界面切换
        showOperationWindow()
        mViewBiding.colorGroup.visibility = View.GONE
        recreateTextBitmap(mViewModel.text)
    }

    /**
     * Text mode is turned off before the redraw so the text is drawn into the frame. The frame is
     * then sent, refreshed in the list and saved, in that order.
     */
    fun textEditFinish() {
        mViewBiding.graffitiView
            .setTextMode(false)
        mViewBiding.colorGroup.visibility = View.GONE
        //界面切换
        showOperationWindow()
        //更新图画上字体位置
        mViewBiding.graffitiView.invalidate()
        //发送当前帧
        sendCurrentFrameGifToDevice()
        //当前帧刷新到列表中
        refreshFrameListAfterTemplateAndStickers()
        //保存当前帧
        saveCurrentFrame()
    }

    /**
     * Each frame is cropped to the board's array size from its top-left corner, then scaled 10x
     * with filtering off so every cell becomes a crisp 10x10 block. For example, a 32x16 array
     * gives a 320x160 bitmap. The crop size must fit inside the source bitmap, or createBitmap
     * throws.
     */
    private fun startAnim(frames: List<Bitmap>) {
        val currentBitmapList = ArrayList<Bitmap>()
        //根据视图大小，对画板帧进行裁剪，避免绘制多余像素
        for (bitmap in frames) {
            val matrix = Matrix()
            matrix.postScale(
                10f,
                10f
            )
            //对bitmap进行缩放,同时裁剪
            val bm2 = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                mViewBiding.graffitiView.getArrayWidthSize(),
                mViewBiding.graffitiView.getArrayHeightSize(),
                matrix,
                false
            )

            //添加
            currentBitmapList.add(bm2)

        }

        // A single frame is shown once with no animator, so anim stays uninitialized on this path.
        if (currentBitmapList.size == 1) {
            //中间图直接显示第一帧
            //直接加载视图
            Glide.with(requireActivity()).asBitmap()
                .load(currentBitmapList[0])
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(mViewBiding.iconHint)
        } else {

            //判断时间
            animDuration = (mViewModel.speed * currentBitmapList.size * 1000).toLong()
            // Frame indices run over the full cycle and then restart, so the animation loops
            // forever until stopAnim cancels it.
            anim = ValueAnimator.ofInt(0, currentBitmapList.size)
            anim.duration = animDuration
            anim.startDelay = 0L
            anim.repeatCount = ValueAnimator.INFINITE
            anim.repeatMode = ValueAnimator.RESTART
            anim.interpolator = LinearInterpolator()
            anim.addUpdateListener {
                val value = it.animatedValue as Int
                // ofInt(0, size) can reach size itself on the last update, which would be past the
                // last index, so that value is skipped.
                if (value < currentBitmapList.size) {
                    //异步执行
                    lifecycleScope.launchWhenResumed {
                        try {
                            //对预览进行播放
                            if (value > 0) {
                                Glide.with(requireActivity()).asBitmap()
                                    .load(currentBitmapList[value])
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .dontAnimate()
                                    .into(mViewBiding.iconHint)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            //启动动画
            anim.start()
        }

    }

    private fun stopAnim() {
        // The isInitialized check is needed because the single-frame path never assigns anim.
        if (::anim.isInitialized && anim.isStarted) anim.cancel()
    }

    private fun stopPreviewAnim() {
        // Listeners are removed before cancel so the animator no longer drives the preview view.
        mPreviewAnim?.removeAllUpdateListeners()
        mPreviewAnim?.cancel()
        mViewBiding.previewPixelView.clearAnimation()
        mViewBiding.previewPixelView.clearPreviewMap()
        mViewBiding.previewPixelView.hide()
    }

    /**
     * The position is zero-based, so it is shown plus one. For example, position 2 of 5 frames
     * reads "3/5" on all three labels.
     */
    fun updateFramePositionView() {
        val frameSize: Int = this.frameSize
        textTemplateDataBiding.templateFrameText.text =
            resources.getString(R.string.frames) + (mViewModel.currentFramePosition + 1) + "/" + frameSize
        stickersBiding.frameText.text =
            resources.getString(R.string.frames) + (mViewModel.currentFramePosition + 1) + "/" + frameSize
        mViewBiding.emptyText.text =
            resources.getString(R.string.frames) + (mViewModel.currentFramePosition + 1) + "/" + frameSize
    }

}
