/*
 * Binds one ScrawlResponse into an inflated card layout with a title, a price tag, a preview image
 * with a grid and an audit-status tag. setGraffiti is the public entry point. It picks the title
 * form from scrawlType and the locale, and shows the price tag only for editable, charged items
 * the viewer does not own. It sizes the preview from wide and high and loads the picture through a
 * service found via DRouter. The audit tag appears only when myUserId matches the item's owner, so
 * the same card can be rebound for different items.
 */
package com.android.ddat.graffiti.export.widght

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.android.ddat.graffiti.export.R
import com.android.ddat.graffiti.export.databinding.GraffitiViewGraffitiWorkBinding
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.LanguageUtil
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show

import com.didi.drouter.api.DRouter

class GraffitiScrawlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Created once in init; every helper reaches the child views through this binding.
     */
    private val mViewBinding: GraffitiViewGraffitiWorkBinding

    init {
        // Inflated with attachToRoot false and then added by hand, so the layout root becomes the
        // single child of this FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.graffiti_view_graffiti_work, this, false)
        addView(view)
        mViewBinding = view.bindViews()
    }

    /**
     * Lets init call bind on the inflated root view.
     */
    private fun View.bindViews() = GraffitiViewGraffitiWorkBinding.bind(this)


    /**
     * Writes a ConstraintLayout dimensionRatio such as "32:16" so the preview keeps the work's
     * proportions; reassigning layoutParams makes the new ratio take effect.
     */
    private fun changeIvPreviewRatio(w: Int, h: Int) {
        val params = mViewBinding.ivPreview.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = "$w:$h"
        mViewBinding.ivPreview.layoutParams = params
    }

    /**
     * Width depends on the digit count of the price text. For example, 7 gives 44dp, 35 gives
     * 52dp, and 120 or any longer value gives 60dp. A negative value counts its minus sign, so -5
     * gets 52dp.
     */
    private fun changePriceTextViewWidth(intValue: Int) {
        val result = intValue.toString()
        val size = result.length
        val width = when (size) {
            1 -> getDp(44)
            2 -> getDp(52)
            else -> getDp(60)
        }
        val presentMP = mViewBinding.tvPriceTag.layoutParams as ConstraintLayout.LayoutParams
        presentMP.width = width
        mViewBinding.tvPriceTag.layoutParams = presentMP
    }

    /**
     * Sets every part of the card from item; appType only selects which locale decides the
     * template badge.
     */
    fun setGraffiti(item: ScrawlResponse, myUserId: String, appType: Int) {
        if (item.scrawlType.isNullOrEmpty()) {
            mViewBinding.tvTitle.text = item.scrawlTitle
        } else if (item.scrawlType.orEmpty() == "template") {
            // Locale.toString gives forms like "zh_CN", so only an exact zh_CN or ja_JP match
            // picks those badges, and any other locale, such as zh_TW, gets the English one.
            val intentLocaleString = LanguageUtil.getCurrentLocale(context, appType).toString()
            val ss = SpannableString("  " + item.scrawlTitle)
            var otherDrawable: Drawable? = null
            when (intentLocaleString) {
                "zh_CN" -> {
                    otherDrawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_template_drawleft_zh)
                }

                "ja_JP" -> {
                    otherDrawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_template_drawleft_ja)
                }

                else -> {
                    otherDrawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_template_drawleft_en)
                }
            }
            if (otherDrawable != null) {
                // ImageSpan draws using the drawable's bounds, so they must be set to the
                // intrinsic size or the badge has no area.
                otherDrawable.setBounds(0, 0, otherDrawable.intrinsicWidth, otherDrawable.intrinsicHeight)
            }
            if (otherDrawable != null) {
                // The span covers only index 0, the first space.
                ss.setSpan(ImageSpan(otherDrawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                mViewBinding.tvTitle.text = ss
            }
        } else {
            mViewBinding.tvTitle.text = item.scrawlTitle
        }
        // An owned item never shows the price; otherwise the tag needs chargeType "YES" and
        // isEveryoneEdit 1 together.
        if (item.isHave == "YES") {
            mViewBinding.tvPriceTag.hide()
        } else {
            if (item.chargeType == "YES" && item.isEveryoneEdit == 1) {
                mViewBinding.tvPriceTag.show()
                mViewBinding.tvPriceTag.text = "${item.chargeIntegral}"
                changePriceTextViewWidth(item.chargeIntegral)
            } else {
                mViewBinding.tvPriceTag.hide()
            }
        }
        // The same wide and high values set both the preview's aspect ratio and the grid counts
        // passed to setArraySize.
        val wide = item.wide
        val high = item.high
        changeIvPreviewRatio(wide, high)
        mViewBinding.ivPreview.setArraySize(wide, high, ContextCompat.getColor(context, R.color.graffiti_c_20000000))
        // Exceptions from the service lookup or image load are caught here, so the audit tag below
        // is still bound.
        try {
            val iImageLoader = DRouter.build(IImageLoader::class.java).getService() as IImageLoader
            iImageLoader.loadImageWithOriginSize(item.pics, mViewBinding.ivPreview)
        } catch (e: Exception) {
        }
        // 审核状态标签只在自己的作品上显示
        if (myUserId == item.userId) {
            // The when returns a drawable resource id for the tag's left icon, or null, which
            // leaves the current icon unchanged.
            val drawable = when (item.isAudit) {
                1 -> {
                    mViewBinding.tvAuditTag.show()
                    mViewBinding.tvAuditTag.text = context.getString(R.string.in_review)
                    mViewBinding.tvAuditTag.setTextColor(ContextCompat.getColor(context, R.color.text_gray_light))
                    R.drawable.ic_in_review_gray
                }

                2 -> {
                    mViewBinding.tvAuditTag.setTextColor(ContextCompat.getColor(context, R.color.text_gray_light))
                    if (item.isEveryoneSee == 1) {
                        mViewBinding.tvAuditTag.hide()
                        // For a public work the text is hidden and cleared, but the public icon is
                        // still assigned below.
                        mViewBinding.tvAuditTag.text = ""
                        R.drawable.ic_visiable_public
                    } else {
                        mViewBinding.tvAuditTag.show()
                        mViewBinding.tvAuditTag.text = context.getString(R.string.only_oneself)
                        R.drawable.ic_visiable_private
                    }
                }

                3 -> {
                    mViewBinding.tvAuditTag.show()
                    mViewBinding.tvAuditTag.text = context.getString(R.string.review_failed)
                    mViewBinding.tvAuditTag.setTextColor(ContextCompat.getColor(context, R.color.text_red))
                    R.drawable.ic_review_failed_red
                }

                4 -> {
                    mViewBinding.tvAuditTag.show()
                    mViewBinding.tvAuditTag.text = context.getString(R.string.illegal_delisting)
                    mViewBinding.tvAuditTag.setTextColor(ContextCompat.getColor(context, R.color.text_red))
                    R.drawable.ic_review_failed_red
                }

                else -> {
                    mViewBinding.tvAuditTag.hide()
                    null
                }
            }
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first.
            drawable?.let {
                val drawable = ContextCompat.getDrawable(context, it)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                }
                mViewBinding.tvAuditTag.setCompoundDrawables(drawable, null, null, null)
            }
        } else {
            // Works by other users never show the audit tag.
            mViewBinding.tvAuditTag.hide()
        }
    }
}
