/*
 * Shows one AssistantContent as a row, with the title on the left and the content on the right.
 * When highlight text is present, the content becomes a styled span followed by a clickable
 * highlighted segment. The init block inflates and binds the layout once, and setContent can then
 * be called repeatedly to refill the same views.
 */
package com.android.ddat.activity.widght

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityViewAssistantContentBinding
import com.android.ddat.activity.entity.AssistantContent
import com.android.ddat.library.ui.R.color
import com.tornerex.library.span.NoLinkMovementMethod
import com.tornerex.library.span.SpanBuilderHelper
import android.widget.FrameLayout

class ActivityAssistantContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var viewBinding: ActivityViewAssistantContentBinding? = null

    init {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.activity_view_assistant_content, this, false)
        addView(inflate)
        viewBinding = ActivityViewAssistantContentBinding.bind(inflate)
        // Click spans in the right-hand TextView react to taps only when a movement method is
        // installed, so it is set once here rather than on every setContent call.
        viewBinding?.tvRightContent!!.movementMethod = NoLinkMovementMethod.instanceMethod
    }

    fun setContent(assistantContent: AssistantContent) {
        viewBinding?.tvLeftTitle?.text = assistantContent.title
        // Null or empty highlight text falls back to the plain content string, with no spans and
        // no click handling.
        if (assistantContent.highLightText.isNullOrEmpty()) {
            viewBinding?.tvRightContent?.text = assistantContent.content
        } else {
            val builder = SpannableStringBuilder()
            // The content span in the fixed dark grey is added before the clickable highlight
            // span, so the highlight follows the content.
            SpanBuilderHelper.addSpan(builder, "#333333", assistantContent.content)
            // The highlight uses highLightTextColor when given and the shared link color when
            // null; a tap runs clickCallback only if it is non-null.
            SpanBuilderHelper.addClickSpan(builder, assistantContent.highLightTextColor ?: color.colorLink, context, assistantContent.highLightText, false, false) {
                assistantContent.clickCallback?.invoke()
            }
            viewBinding?.tvRightContent?.text = builder
        }
    }
}
