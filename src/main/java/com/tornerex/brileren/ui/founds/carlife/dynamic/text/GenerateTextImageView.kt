/*
 * Renders a preview of a text-over-image card: a FrameLayout that inflates its binding into
 * itself, keeps the text, font size, config, corner size and preview mode as state, and copies
 * them onto two text views and a background image. update, setText and setConfig store their
 * inputs and then call reGeneratePreviewTextImage, which does nothing until both a config and
 * non-empty text are present. onSizeChanged reruns it too. setPreview only changes the stored
 * mode, so it takes effect on the next regeneration, not at once.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.text

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.databinding.DynamicViewGenerateTextImagePreBinding
import com.tornerex.brileren.ui.founds.carlife.entity.TextImageGenerateConfigEntity
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.didi.drouter.api.DRouter

class GenerateTextImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToRoot true, so the preview layout is added as a child of this view at
     * construction.
     */
    private val mViewBinding =
        DynamicViewGenerateTextImagePreBinding.inflate(LayoutInflater.from(context), this, true)

    private var mText = ""
    private var mConfig: TextImageGenerateConfigEntity? = null
    private var mFontSize = 22f
    private var mCornerSize = 0
    /**
     * Chooses the margin scale in reGeneratePreviewTextImage: 1 when true, 0.2 when false.
     */
    private var isBigPreview = true

    fun setPreview(boolean: Boolean) {
        isBigPreview = boolean
    }

    /**
     * Returns tvFakeTextPreview, which each regeneration gives the same size, spacing, color,
     * typeface, margins and text as tvTextPreview.
     */
    fun getTextView(): TextView {
        return mViewBinding.tvFakeTextPreview
    }

    fun update(
        text: String, fontSize: Float, config: TextImageGenerateConfigEntity, cornerSize: Int
    ) {
        // cornerSize is only set here; setText and setConfig keep the last value, and 0 (the
        // initial value) selects the loader call without corners.
        mCornerSize = cornerSize
        mText = text
        mFontSize = fontSize
        mConfig = config
        reGeneratePreviewTextImage()
    }

    fun setText(text: String, fontSize: Float) {
        mText = text
        mFontSize = fontSize
        reGeneratePreviewTextImage()
        // Of the three setters, only this one also requests a redraw.
        invalidate()
    }

    fun setConfig(text: String, config: TextImageGenerateConfigEntity, fontSize: Float) {
        mText = text
        mConfig = config
        mFontSize = fontSize
        reGeneratePreviewTextImage()
    }

    /**
     * Returns a line-spacing multiplier for a font name: 1.5 for "AlimamaFangYuanTiVF-Thin", and
     * 1.2 for the four listed names and for any other name.
     */
    private fun fontLineMulti(calligraphyFont: String): Float {
        var layoutMul = 1.2f
        when (calligraphyFont) {
            "ZCOOLKuaiLe-Regular", "SmileySans-Oblique", "NotoSerifSC-Black", "AlibabaPuHuiTi_2_75_SemiBold" -> {
                layoutMul = 1.2f
            }

            "AlimamaFangYuanTiVF-Thin" -> {
                layoutMul = 1.5f
            }
        }
        return layoutMul
    }

    private fun reGeneratePreviewTextImage() {
        // Returns quietly while no config has been set, which also covers onSizeChanged firing
        // before update or setConfig.
        mConfig ?: return
        val config = mConfig
        if (mText.isEmpty()) return
        val scale = if (isBigPreview) 1f else 0.2f
        //根据字体设置行间距
        val fontSize = mFontSize
        // The one-argument setTextSize takes the value in sp.
        mViewBinding.tvFakeTextPreview.setTextSize(fontSize)
        mViewBinding.tvTextPreview.setTextSize(fontSize)
        val lineMul = fontLineMulti(config!!.calligraphyName)
        mViewBinding.tvFakeTextPreview.setLineSpacing(0f, lineMul)
        mViewBinding.tvTextPreview.setLineSpacing(0f, lineMul)
        //设置字体颜色
        mViewBinding.tvFakeTextPreview.setTextColor(ColorUtil.parseColor(config.textColor))
        mViewBinding.tvTextPreview.setTextColor(ColorUtil.parseColor(config.textColor))
        // The file-name form of the config is the key into FontManager's typeface map.
        var cacheName = config.formatUrlFileName()
        CLog.d(TAG, "fontName ${config.calligraphyName}")
        CLog.d(TAG, "cacheName $cacheName")
        val typeface = FontManager.INSTANCE.fontMap[cacheName]
        // When the map has no entry, the views keep whatever typeface they had before.
        if (null != typeface) {
            mViewBinding.tvFakeTextPreview.typeface = typeface
            mViewBinding.tvTextPreview.typeface = typeface
        }
        //每种字体的间距不同
        val param = mViewBinding.tvTextPreview.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is calligraphySpacing dp times the preview scale, truncated to Int. For
        // example, if getDp(1) gives 3 and spacing is 10, the big preview gets 30 and the small
        // one gets 3*10*0.2 = 6.
        param.marginStart = (getDp(1) * config.calligraphySpacing * scale).toInt()
        param.marginEnd = (getDp(1) * config.calligraphySpacing * scale).toInt()
        mViewBinding.tvFakeTextPreview.layoutParams = param
        // Both text views are given the same params object taken from tvTextPreview, so they share
        // one set of margins.
        mViewBinding.tvTextPreview.layoutParams = param

        mViewBinding.tvFakeTextPreview.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        mViewBinding.tvTextPreview.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        mViewBinding.tvFakeTextPreview.text = mText
        mViewBinding.tvTextPreview.text = mText

        // A positive corner size goes to the three-argument loadImage; zero or negative uses the
        // two-argument one.
        if (mCornerSize > 0) {
            DRouter.build(IImageLoader::class.java).getService().loadImage(config.pic, mViewBinding.ivTextImageBg, mCornerSize)
        } else {
            DRouter.build(IImageLoader::class.java).getService()
                .loadImage(config.pic, mViewBinding.ivTextImageBg)
        }
    }


    /**
     * Layout size changes re-apply the whole preview from stored state.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        reGeneratePreviewTextImage()
    }

    companion object {
        private const val TAG = "GenerateTextImageView"
    }
}
