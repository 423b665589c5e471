package com.tornerex.brileren.ui.graffiti.graffiti

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.TextView
import com.tornerex.brileren.data.bean.ColorEntity
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.data.database.AppDatabase
import com.quarotra.highlightpro.HighlightPro
import com.quarotra.highlightpro.parameter.Constraints
import com.quarotra.highlightpro.parameter.HighlightParameter
import com.quarotra.highlightpro.parameter.MarginOffset
import com.quarotra.highlightpro.shape.RectShape
import com.quarotra.highlightpro.util.PaintUtils
import com.quarotra.highlightpro.util.getDp

// This part covers loading colour and font data, setting up the highlight guides and observing
// the text template parse callback. Members used here but declared elsewhere in the class:
// private val mGraffitiFragmentViewModel: GraffitiFragmentViewModel
// val mViewModel: GraffitiAnimationViewModel
// private fun observerSnapShot()
// private fun onTextTemplateParseCallback(callback: LottieParseCallback)
// val colorAdapter: GraffitiColorAdapter
// val textColorAdapter: GraffitiColorHorizontalAdapter
class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(), GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener, TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {

    companion object

    // Rebuilds both colour lists: the saved colours first, then the preset palette.
    private fun refreshColorAdapters(value: String) {
        // If getAll returns null, neither adapter is touched, so both keep whatever they showed
        // before.
        val all = AppDatabase.getInstance(requireActivity()).getColorDao().getAll()
        if (all != null) {
            // An empty list is submitted first so the saved and preset entries replace the old
            // contents instead of being appended to them.
            colorAdapter.submitList(ArrayList())
            if (all.size > 0) {
                colorAdapter.addAll(all)
            }
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_red)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_orange)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_yellow)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_green)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_blue)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_sky_blue)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_purple)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.white)))
            colorAdapter.add(ColorEntity(color = resources.getColor(R.color.black)))
            // The text colour list is filled with the same saved colours and nine presets, in the
            // same order as colorAdapter.
            textColorAdapter.submitList(ArrayList())
            if (all.size > 0) {
                textColorAdapter.addAll(all)
            }
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_red)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_orange)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_yellow)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_green)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_blue)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_sky_blue)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.adapter_purple)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.white)))
            textColorAdapter.add(ColorEntity(color = resources.getColor(R.color.black)))
        }
    }

    private fun initFontMap() {
        // The local fonts are loaded before copying, so fontMap is filled when it is read.
        FontManager.INSTANCE.loadLocalFonts()
        // Entries are copied into the view model's map. Keys already there are overwritten, and
        // keys not in FontManager are kept.
        FontManager.INSTANCE.fontMap.forEach {
            mViewModel.fontMap[it.key] = it.value
        }
    }

    /**
     * The Japanese text is built from three resource strings and every other language from two.
     * The stored "Language" value defaults to "zh" when nothing is saved, so that case takes the
     * two-part branch.
     */
    private fun initHighLightGuide() {
        val tipRemind1 = LayoutInflater.from(requireActivity()).inflate(R.layout.guide_animation_add, null)
        val guideTips1 = tipRemind1.findViewById<TextView>(R.id.tv_content)
        if (DataStoreUtils.getSyncData("Language", "zh") == "ja"){
            val ss = resources.getString(R.string.graffiti_guide1_ja1) +
                resources.getString(R.string.graffiti_guide1_ja2) +
                resources.getString(R.string.graffiti_guide1_ja3)
            val spannableString = SpannableString(ss)
            // Each span covers exactly one source string. Its offsets are running sums of the
            // string lengths. For example, with ja1 of 5 chars and ja2 of 3, the purple span is
            // [5, 8). Reordering or editing the concatenation means changing these offsets to
            // match.
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_black)
                    ds.linkColor = 0
                    ds.bgColor =0
                    // UnderlineSpan is used here only to recolour the text. The underline is
                    // switched off, and link and background colours are zeroed.
                    ds.isUnderlineText = false
                }
            }, 0, resources.getString(R.string.graffiti_guide1_ja1).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_purple)
                    ds.linkColor = 0
                    ds.bgColor =0
                    ds.isUnderlineText = false
                }
            }, resources.getString(R.string.graffiti_guide1_ja1).length, resources.getString(R.string.graffiti_guide1_ja1).length + resources.getString(R.string.graffiti_guide1_ja2).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_black)
                    ds.linkColor = 0
                    ds.bgColor =0
                    ds.isUnderlineText = false
                }
            }, resources.getString(R.string.graffiti_guide1_ja1).length + resources.getString(R.string.graffiti_guide1_ja2).length, resources.getString(R.string.graffiti_guide1_ja1).length + resources.getString(R.string.graffiti_guide1_ja2).length +
                    resources.getString(R.string.graffiti_guide1_ja3).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            guideTips1.text = spannableString
        }else{
            val ss = resources.getString(R.string.graffiti_guide11) +
                resources.getString(R.string.graffiti_guide12)
            val spannableString = SpannableString(ss)
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_black)
                    ds.linkColor = 0
                    ds.bgColor =0
                    ds.isUnderlineText = false
                }
            }, 0, resources.getString(R.string.graffiti_guide11).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_purple)
                    ds.linkColor = 0
                    ds.bgColor =0
                    ds.isUnderlineText = false
                }
            }, resources.getString(R.string.graffiti_guide11).length, resources.getString(R.string.graffiti_guide11).length + resources.getString(R.string.graffiti_guide12).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            guideTips1.text = spannableString
        }

        mViewBiding.nameText.measuredWidth.toString()
        // The second tip is only reached by tapping the first, so builder1 must stay first in the
        // HighlightPro chain.
        val builder1 = HighlightParameter.Builder()
            .setHighlightViewId(R.id.tv_current_frame)
            .setTipsView(tipRemind1)
            .setHighlightShape(
                RectShape(4.0f.getDp(), 4.0f.getDp(), 4.0f.getDp()).apply { setPaint(PaintUtils.dashPaint) }
            )
            .setConstraints(Constraints.StartToStartOfHighlight + Constraints.TopToBottomOfHighlight)
            .setMarginOffset(
                MarginOffset(
                    -(62.getDp() - mViewBiding.nameText.measuredWidth / 2) + 8.getDp(), 8.getDp(), 0.getDp(), 0.getDp()
                )
            ).build()

        val tipRemind2 = LayoutInflater.from(requireActivity()).inflate(R.layout.guide_animation_editgif, null)
        val guideTips2 = tipRemind2.findViewById<TextView>(R.id.tv_content)
        val ss2 = resources.getString(R.string.graffiti_guide21) +
            resources.getString(R.string.graffiti_guide22) +
            resources.getString(R.string.graffiti_guide23)
        val spannableString2 = SpannableString(ss2)
        spannableString2.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.text_black)
                ds.linkColor = 0
                ds.bgColor =0
                ds.isUnderlineText = false
            }
        }, 0, resources.getString(R.string.graffiti_guide21).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString2.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.text_purple)
                ds.linkColor = 0
                ds.bgColor =0
                ds.isUnderlineText = false
            }
        }, resources.getString(R.string.graffiti_guide21).length, resources.getString(R.string.graffiti_guide21).length + resources.getString(R.string.graffiti_guide22).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString2.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.text_black)
                ds.linkColor = 0
                ds.bgColor =0
                ds.isUnderlineText = false
            }
        }, resources.getString(R.string.graffiti_guide21).length + resources.getString(R.string.graffiti_guide22).length, resources.getString(R.string.graffiti_guide21).length + resources.getString(R.string.graffiti_guide22).length +
                resources.getString(R.string.graffiti_guide23).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        guideTips2.text = spannableString2

        val builder2 = HighlightParameter.Builder()
            .setHighlightViewId(R.id.tv_gif_edit)
            .setTipsView(tipRemind2)
            .setHighlightShape(
                RectShape(4.0f.getDp(), 4.0f.getDp(), 4.0f.getDp()).apply { setPaint(PaintUtils.dashPaint) }
            )
            .setConstraints(Constraints.EndToEndOfHighlight  + Constraints.TopToBottomOfHighlight)
            .setMarginOffset(
                MarginOffset(0.getDp(), 8.getDp(), -10.getDp(), 0.getDp())
            ).build()

        HighlightPro.with(this)
            .setHighlightParameter { builder1 }
            .setHighlightParameter { builder2 }
            .let { highlightPro ->
                highlightPro.show()
                guideTips1.setOnClickListener {
                    highlightPro.showNext()
                }
                guideTips2.setOnClickListener {
                    highlightPro.dismiss()
                    DataStoreUtils.putSyncData("guide_graffiti", false)
                }
            }
    }

    private fun initObserver() {
        observerSnapShot()
        // Observing with viewLifecycleOwner stops parse callbacks once the fragment's view is
        // destroyed, even if the fragment itself survives.
        mGraffitiFragmentViewModel.parseLottieCallback.observe(viewLifecycleOwner){
            onTextTemplateParseCallback(it)
        }
    }

}
