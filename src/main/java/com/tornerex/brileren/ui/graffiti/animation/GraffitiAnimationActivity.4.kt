package com.tornerex.brileren.ui.graffiti.animation

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.TextView
import androidx.camera.core.impl.f_2
import app.text.StringUtils
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.brileren.social.R
import com.quarotra.highlightpro.HighlightPro
import com.quarotra.highlightpro.parameter.Constraints
import com.quarotra.highlightpro.parameter.HighlightParameter
import com.quarotra.highlightpro.parameter.MarginOffset
import com.quarotra.highlightpro.shape.RectShape
import com.quarotra.highlightpro.util.PaintUtils
import com.quarotra.highlightpro.util.getDp

class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(
    ActivityAnimationBinding::inflate
), MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {
    companion object


    /**
     * When true, initHighLightGuide only dismisses and never shows a guide.
     */
    private var graffitiFragmentVisiable = false
    /**
     * Kept so that a later call made while graffitiFragmentVisiable is true can dismiss the guide
     * built here.
     */
    private var mHighlightPro: HighlightPro? = null
    private fun initHighLightGuide() {
        // While the graffiti fragment is visible no guide is built. Any guide still showing from
        // an earlier call is dismissed instead.
        if (graffitiFragmentVisiable) {
            if (mHighlightPro != null) {
                mHighlightPro!!.dismiss()
            }
            return
        }
        //provide text for guide
        val tipsView1 = LayoutInflater.from(this)
            .inflate(R.layout.guide_animation_gotograffiti, null)
        val tvContent1 = tipsView1.findViewById<TextView>(R.id.tv_content)
        // Japanese text is built from three pieces with the emphasized word in the middle. Other
        // languages use two pieces with it last, so the span ranges differ per branch.
        if (currentLanguage.equals("ja")) {
            // The span offsets below assume str holds the three pieces back to back in argument
            // order. If any characters are added or dropped, the colours land on the wrong text,
            // or setSpan throws once an end passes str.length.
            val str = f_2.o(
                resources.getString(R.string.animation_guide1_ja1),
                resources.getString(R.string.animation_guide1_ja2),
                resources.getString(R.string.animation_guide1_ja3)
            )
            // The three ranges tile str with no gaps: [0, len1), [len1, len1+len2), [len1+len2,
            // len1+len2+len3). len1 comes from AnimationUtils.getResourceStringLength while the
            // others use getString(...).length, so both must count the same characters.
            val spannableString = SpannableString(str)
            val clickableSpan11 =
                object : UnderlineSpan() {
                    // UnderlineSpan is used only as a hook into updateDrawState. It recolours the
                    // piece and turns the underline back off, and zero link and background colours
                    // leave no tint behind it.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan11, 0,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan12 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Purple marks the piece the guide points at, while the surrounding pieces
                        // stay black.
                        ds.setColor(resources.getColor(R.color.text_purple))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan12,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1),
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1) +
                        resources.getString(R.string.animation_guide1_ja2).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan13 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan13,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1) +
                        resources.getString(R.string.animation_guide1_ja2).length,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1_ja1) +
                        resources.getString(R.string.animation_guide1_ja2).length +
                        resources.getString(R.string.animation_guide1_ja3).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvContent1.text = spannableString
        } else {
            // Two pieces: the guide text in black from 0, then the emphasized label in purple
            // starting at the first piece's length. As with the Japanese branch, the ranges assume
            // str is the two pieces joined with nothing in between.
            val str = StringUtils.concatStrings(
                resources.getString(R.string.animation_guide1),
                resources.getString(R.string.animation_editing)
            )
            val spannableString = SpannableString(str)
            val clickableSpan1 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan1, 0,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan2 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_purple))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan2,
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1),
                AnimationUtils.getResourceStringLength(this, R.string.animation_guide1) +
                        resources.getString(R.string.animation_editing).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvContent1.text = spannableString
        }
        // The start offset places the tips view relative to the centre of tvEmptyBottom. For a 100
        // px wide view at density 1 it is -(62 - 50) + 8 = -4 px. measuredWidth is 0 until
        // tvEmptyBottom has been measured, and the offset then becomes -62dp + 8dp.
        val mHighlightParameter1 =
            HighlightParameter.Builder() //set the view id that you want to highlight
                .setHighlightViewId(R.id.tv_empty_bottom) //set the view of tips
                .setTipsView(tipsView1) //set the style of highlight shape
                .setHighlightShape(
                    RectShape(
                        getDp(4f),
                        getDp(4f),
                        getDp(4f)
                    ).apply { paint = PaintUtils.dashPaint })
                .setConstraints(
                    Constraints.StartToStartOfHighlight.plus(
                        Constraints.BottomToTopOfHighlight
                    )
                ) // make the margin for tips a little offset
                .setMarginOffset(
                    MarginOffset(
                        -(getDp(62) - mViewBiding.tvEmptyBottom.measuredWidth / 2) +
                                getDp(8),
                        getDp(0),
                        getDp(0),
                        getDp(8)
                    )
                )
                .build()


        val ivAddFrame = mViewBiding.ivAddFrame
        val tipsView2 = LayoutInflater.from(this).inflate(R.layout.guide_animation_add, null)
        val tvContent2 = tipsView2.findViewById<TextView>(R.id.tv_content)
        // Same three-piece layout and length rules as the first guide, applied to the add-frame
        // tips.
        if (currentLanguage.equals("ja")) {
            val str = f_2.o(
                resources.getString(R.string.animation_guide2_ja1),
                resources.getString(R.string.animation_guide2_ja2),
                resources.getString(R.string.animation_guide2_ja3)
            )
            // Ranges again tile str in order, each starting where the previous one ends.
            val spannableString = SpannableString(str)
            val clickableSpan21 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan21, 0,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan22 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_purple))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan22,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ),
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ) +
                        resources.getString(R.string.animation_guide2_ja2).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan23 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan23,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ) +
                        resources.getString(R.string.animation_guide2_ja2).length,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2_ja1
                ) +
                        resources.getString(R.string.animation_guide2_ja2).length +
                        resources.getString(R.string.animation_guide2_ja3).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvContent2.text = spannableString
        } else {
            // Two pieces, black then purple, with the purple range starting at the first piece's
            // length.
            val str = StringUtils.concatStrings(
                resources.getString(R.string.animation_guide2),
                resources.getString(R.string.gif_animations)
            )
            val spannableString = SpannableString(str)
            val clickableSpan1 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_black))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan1, 0,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2
                ),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickableSpan2 =
                object : UnderlineSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(resources.getColor(R.color.text_purple))
                        ds.linkColor = 0
                        ds.bgColor = 0
                        ds.isUnderlineText = false
                    }
                }
            spannableString.setSpan(
                clickableSpan2,
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2
                ),
                AnimationUtils.getResourceStringLength(
                    this@GraffitiAnimationActivity,
                    R.string.animation_guide2
                ) +
                        resources.getString(R.string.gif_animations).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvContent2.text = spannableString
        }
        // This step is anchored by view reference to ivAddFrame rather than by id. Its tips sit
        // below the highlight, aligned to its start.
        val mHighlightParameter2 =
            HighlightParameter.Builder() // or you can set the highlight view reference directly
                .setHighlightView(ivAddFrame) // set the view of tips
                .setTipsView(tipsView2) //set the style of highlight shape
                .setHighlightShape(
                    RectShape(
                        getDp(4f),
                        getDp(4f),
                        getDp(4f)
                    ).apply { paint = PaintUtils.dashPaint })
                // set the constraint direction of the tips view to the highlight view
                .setConstraints(
                    Constraints.StartToStartOfHighlight.plus(
                        Constraints.TopToBottomOfHighlight
                    )
                )
                // make the margin for tips a little offset
                .setMarginOffset(
                    MarginOffset(
                        -tipsView2.width / 2 - getDp(5), getDp(8), getDp(0), getDp(
                            0)
                    )
                )
                .build()

        //highlight面板引导
        val viewHolder = mViewBiding.rvFrames.layoutManager
            ?.findViewByPosition(0)
        val tipsView3 = LayoutInflater.from(this).inflate(R.layout.guide_animation_editnow, null)
        val tvContent3 = tipsView3.findViewById<TextView>(R.id.tv_content)
        // The third guide has no language branch. Its four pieces alternate purple, black, purple,
        // black, starting at offset 0.
        val str = f_2.p(
            resources.getString(R.string.animation_guide31),
            resources.getString(R.string.animation_guide32),
            resources.getString(R.string.animation_guide33),
            resources.getString(R.string.animation_guide34)
        )
        // Each end offset is the previous end plus the next piece's length. The final end must
        // equal str.length or setSpan throws.
        val spannableString = SpannableString(str)
        val clickableSpan1 =
            object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.text_purple))
                    ds.linkColor = 0
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }
        spannableString.setSpan(
            clickableSpan1, 0,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickableSpan2 =
            object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.text_black))
                    ds.linkColor = 0
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }
        spannableString.setSpan(
            clickableSpan2,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ),
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickableSpan3 =
            object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.text_purple))
                    ds.linkColor = 0
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }
        spannableString.setSpan(
            clickableSpan3,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length +
                    resources.getString(R.string.animation_guide33).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickableSpan4 =
            object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(resources.getColor(R.color.text_black))
                    ds.linkColor = 0
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }
        spannableString.setSpan(
            clickableSpan4,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length +
                    resources.getString(R.string.animation_guide33).length,
            AnimationUtils.getResourceStringLength(
                this@GraffitiAnimationActivity,
                R.string.animation_guide31
            ) +
                    resources.getString(R.string.animation_guide32).length +
                    resources.getString(R.string.animation_guide33).length +
                    resources.getString(R.string.animation_guide34).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvContent3.text = spannableString
        // setHighlightView(viewHolder!!) throws when findViewByPosition(0) returns null, which
        // happens when rvFrames has no layout manager or item 0 is not currently laid out, so this
        // guide must only be started once the first frame row is on screen. The tips offsets are a
        // quarter of frameContainer's size: an 800 x 1200 container gives start 200 and top 300
        // plus 8dp. Both read 0 before the container has been laid out.
        val mHighlightParameter3 =
            HighlightParameter.Builder()
                .setHighlightView(viewHolder!!).setTipsView(tipsView3) // set the constraint direction
                .setConstraints(
                    Constraints.StartToStartOfHighlight.plus(
                        Constraints.TopToTopOfHighlight
                    )
                ) // make the margin for tips a little offset
                .setMarginOffset(
                    MarginOffset(
                        (mViewBiding.frameContainer.width / 4),
                        (mViewBiding.frameContainer.height / 4) + getDp(8),
                        getDp(0),
                        getDp(0)
                    )
                ).setHighlightShape(RectShape(
                    getDp(4f),
                    getDp(4f),
                    getDp(4f)
                ).apply { paint = PaintUtils.dashPaint }).build()

        // The last step only outlines tvSelectFrame with the dashed shape. It sets no tips view,
        // constraints or margin.
        val mHighlightParameter4 =
            HighlightParameter.Builder()
                .setHighlightViewId(R.id.tvSelectFrame)
                .setHighlightShape(
                    RectShape(
                        getDp(4f),
                        getDp(4f),
                        getDp(4f)
                    ).apply { paint = PaintUtils.dashPaint }).build()

        //create highlight
        val highlightPro = HighlightPro.with(this)
            .setHighlightParameter { mHighlightParameter1 }
            .setHighlightParameter { mHighlightParameter2 }
            .setHighlightParameters(listOf(mHighlightParameter3, mHighlightParameter4))
        // Parameters are queued in this order: 1, then 2, then 3 and 4 together. The indices 0, 1
        // and 2 given to the click listeners below follow this order.
        mHighlightPro = highlightPro
        highlightPro.show()
        // Each tips text gets a listener carrying the position of its step. Step 4 has no tips
        // view and so gets no listener.
        tvContent1.setOnClickListener(
            GraffitiAnimationHighlightClickListener(
                highlightPro,
                0
            )
        )
        tvContent2.setOnClickListener(
            GraffitiAnimationHighlightClickListener(
                highlightPro,
                1
            )
        )
        tvContent3.setOnClickListener(
            GraffitiAnimationHighlightClickListener(
                highlightPro,
                2
            )
        )
    }

}
