/*
 * Builds styled text by appending strings or one-character image placeholders to a
 * SpannableStringBuilder the caller passes in, then attaching spans to exactly the range just
 * appended. Most methods follow one pattern: record the current length as the start, append, read
 * the new length as the end, then call setSpan on that range. This way each call styles only its
 * own text, and earlier content keeps its offsets. Callers build a message by calling these
 * methods in display order on the same builder. setClickSpan instead styles text already in the
 * builder, while getHolderText and the span getters only return objects for the caller to place.
 */
package com.tornerex.library.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.tornerex.library.utils.ColorUtil

/**
 * Holds no state besides IMAGE_SPAN; all output goes into the builder passed to each call.
 */
@Suppress("unused")
object SpanBuilderHelper {
    /**
     * One-character text that an image span replaces when drawn, so each image occupies exactly
     * one index; appending it to a 5-character builder gives the range 5 to 6. getHolderText also
     * ends its filler with it.
     */
    private const val IMAGE_SPAN = " "

    /**
     * 添加Span
     * @param spannableStringBuilder SpannableStringBuilder
     * @param colorInt 颜色
     * @param context 上下文
     * @param text 文字
     */
    fun addSpan(
        spannableStringBuilder: SpannableStringBuilder,
        @ColorRes colorInt: Int,
        context: Context,
        text: String
    ) {
        // Resolves the color resource id to an ARGB int through the context; an unknown id throws
        // Resources.NotFoundException before anything is appended.
        val parseColor = ContextCompat.getColor(context, colorInt)
        // Start and end are read around the append so the span covers exactly the new text; for
        // example, builder "ab" plus "cde" gives the range 2 to 5.
        val textStart = spannableStringBuilder.length
        spannableStringBuilder.append(text)
        val textEnd = spannableStringBuilder.length
        // With INCLUSIVE_EXCLUSIVE, text later inserted at the start index takes this color, but
        // text appended after the end does not, so the next add call starts unstyled.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(parseColor),
            textStart,
            textEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 添加Span
     * @param spannableStringBuilder SpannableStringBuilder
     * @param color 颜色
     * @param text 文字
     */
    fun addSpan(spannableStringBuilder: SpannableStringBuilder, color: String, text: String) {
        // Any color string not starting with '#' falls back to white; a string that starts with
        // '#' but is not valid hex still makes Color.parseColor throw IllegalArgumentException,
        // before the builder is changed.
        val parseColor = Color.parseColor(if (color.startsWith("#")) color else "#ffffff")
        val textStart = spannableStringBuilder.length
        spannableStringBuilder.append(text)
        val textEnd = spannableStringBuilder.length
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(parseColor),
            textStart,
            textEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    fun addSpan(
        spannableStringBuilder: SpannableStringBuilder,
        color: String,
        text: String,
        boldStyle: Boolean
    ) {
        val parseColor = Color.parseColor(if (color.startsWith("#")) color else "#ffffff")
        val textStart = spannableStringBuilder.length
        spannableStringBuilder.append(text)
        val textEnd = spannableStringBuilder.length
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(parseColor),
            textStart,
            textEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Bold is a separate StyleSpan over the same range, so removing the color span later
        // leaves the text bold.
        if (boldStyle) {
            spannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                textStart,
                textEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 添加Span(可点击文本)
     * @param spannableStringBuilder SpannableStringBuilder
     * @param colorInt 颜色
     * @param context 上下文
     * @param text 文字
     * @param listener 点击
     */
    fun addClickSpan(
        spannableStringBuilder: SpannableStringBuilder,
        @ColorRes colorInt: Int,
        context: Context,
        text: String,
        listener: () -> Unit
    ) {
        // This overload always underlines; a call with exactly these five arguments resolves here
        // rather than to the overload with defaults, because Kotlin prefers the candidate that
        // needs no default values.
        val parseColor = ContextCompat.getColor(context, colorInt)
        val textStart = spannableStringBuilder.length
        spannableStringBuilder.append(text)
        val end = spannableStringBuilder.length
        spannableStringBuilder.setSpan(
            ColorClickSpan(parseColor, withUnderline = true, clickListener = listener),
            textStart,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 为已有文本中第一次出现的text设置点击Span
     */
    fun setClickSpan(
        spannableStringBuilder: SpannableStringBuilder,
        @ColorRes colorInt: Int,
        context: Context,
        text: String,
        withUnderLine: Boolean = true,
        listener: () -> Unit
    ) {
        val parseColor = ContextCompat.getColor(context, colorInt)
        // Finds the first occurrence by splitting the whole text on text, so the length of the
        // piece before the first match is the start index: "read the terms" split on "terms" gives
        // "read the ", so the range is 9 to 14. The text must occur in the builder; otherwise
        // split[0] is the whole string, the range runs past the end and setSpan throws.
        val split = spannableStringBuilder.toString().split(text)
        val start = split[0].length
        val end = start + text.length
        spannableStringBuilder.setSpan(
            ColorClickSpan(parseColor, withUnderline = withUnderLine, clickListener = listener),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 添加Span(可点击文本)
     * @param spannableStringBuilder SpannableStringBuilder
     * @param colorInt 颜色
     * @param context 上下文
     * @param text 文字
     * @param withUnderLine 是否显示下划线
     * @param boldStyle 是否加粗
     * @param listener 点击
     */
    fun addClickSpan(
        spannableStringBuilder: SpannableStringBuilder,
        @ColorRes colorInt: Int,
        context: Context,
        text: String,
        withUnderLine: Boolean = true,
        boldStyle: Boolean = false,
        listener: () -> Unit
    ) {
        val parseColor = ContextCompat.getColor(context, colorInt)
        val textStart = spannableStringBuilder.length
        spannableStringBuilder.append(text)
        val end = spannableStringBuilder.length
        // Clicks reach ColorClickSpan only when the TextView showing this builder has a movement
        // method such as LinkMovementMethod set.
        spannableStringBuilder.setSpan(
            ColorClickSpan(parseColor, withUnderline = withUnderLine, clickListener = listener),
            textStart,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        if (boldStyle) {
            spannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                textStart,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 添加颜色和字号 (textSize in px)
     */
    fun addTextColorSizeSpan(
        spannableStringBuilder: SpannableStringBuilder,
        color: String,
        textSize: Int,
        text: String
    ) {
        // Unlike the addSpan overloads, color goes straight to Color.parseColor with no '#' check,
        // so a malformed string throws here. The size is in pixels because AbsoluteSizeSpan is
        // built without the dip flag, and EXCLUSIVE_EXCLUSIVE keeps inserts at either edge
        // unstyled.
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(text)
        val end = spannableStringBuilder.length
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * 添加字号
     * @param spannableStringBuilder SpannableStringBuilder
     * @param textSize textSize
     * @param text text
     */
    fun addTextSizeSpan(
        spannableStringBuilder: SpannableStringBuilder,
        textSize: Int,
        text: String
    ) {
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(text)
        val end = spannableStringBuilder.length
        // The true flag makes textSize a dip value, unlike the pixels of addTextColorSizeSpan; 14
        // here means 14 dp, scaled by screen density.
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(textSize, true),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 获取textSizeSpan
     * @param textSize textSize
     * @return AbsoluteSizeSpan
     */
    fun getTextSizeSpan(textSize: Int) = AbsoluteSizeSpan(textSize, true)

    /**
     * 获取ForeColorSpan
     * @param colorInt colorInt
     * @param context context
     * @return ForegroundColorSpan
     */
    fun getForeColorSpan(colorInt: Int, context: Context) =
        ForegroundColorSpan(ContextCompat.getColor(context, colorInt))

    /**
     * 获取ForeColorSpan
     * @param color color
     * @return ForegroundColorSpan
     */
    fun getForeColorSpan(color: String) = ForegroundColorSpan(ColorUtil.parseColor(color))

    /**
     * 添加图片图标样式
     * @param spannableStringBuilder SpannableStringBuilder
     * @param bitmap Bitmap
     * @param width Int
     * @param height Int
     * @param context Context
     */
    fun addImageSpan(
        spannableStringBuilder: SpannableStringBuilder,
        bitmap: Bitmap,
        width: Int,
        height: Int,
        context: Context
    ) {
        // The placeholder is appended first so the image span has a one-character range to
        // replace.
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(IMAGE_SPAN)
        val end = spannableStringBuilder.length
        // Wrapping the bitmap in a BitmapDrawable lets toBitmap return a bitmap of width by height
        // pixels, scaled from the source when the sizes differ.
        val sizedBitmap = BitmapDrawable(context.resources, bitmap).toBitmap(width, height)
        spannableStringBuilder.setSpan(
            CenterImageSpan(context, sizedBitmap),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 添加图片图标样式
     * @param spannableStringBuilder SpannableStringBuilder
     * @param resId Int
     * @param context Context
     * @param clickableSpan ClickableSpan?
     */
    fun addImageSpan(
        spannableStringBuilder: SpannableStringBuilder,
        resId: Int,
        context: Context,
        clickableSpan: ClickableSpan?
    ) {
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(IMAGE_SPAN)
        val end = spannableStringBuilder.length
        // The ClickableSpan is optional; when given, it shares the placeholder's range with the
        // image, so tapping the image fires it once the TextView has a movement method.
        if (clickableSpan != null) {
            spannableStringBuilder.setSpan(
                clickableSpan,
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        spannableStringBuilder.setSpan(
            CenterImageSpan(context, resId),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 添加图片图标样式
     * @param spannableStringBuilder SpannableStringBuilder
     * @param resId Int
     * @param context Context
     */
    fun addImageSpan(
        spannableStringBuilder: SpannableStringBuilder,
        resId: Int,
        context: Context
    ) {
        // Delegates with no click handler, so only the image span is set on the placeholder.
        addImageSpan(spannableStringBuilder, resId, context, null as ClickableSpan?)
    }

    /**
     * 添加图片图标样式
     * @param spannableStringBuilder SpannableStringBuilder
     * @param resId Int
     * @param context Context
     * @param clickListener 点击
     */
    fun addImageSpan(
        spannableStringBuilder: SpannableStringBuilder,
        resId: Int,
        context: Context,
        clickListener: () -> Unit
    ) {
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(IMAGE_SPAN)
        val end = spannableStringBuilder.length
        // Wraps the lambda in an anonymous ClickableSpan over the same single character as the
        // image; the widget argument is not used.
        spannableStringBuilder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    clickListener()
                }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            CenterImageSpan(context, resId),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 添加图片图标样式
     * @param spannableStringBuilder SpannableStringBuilder
     * @param resId Int
     * @param width Int
     * @param height Int
     * @param context Context
     */
    fun addImageSpan(
        spannableStringBuilder: SpannableStringBuilder,
        resId: Int,
        width: Int,
        height: Int,
        context: Context
    ) {
        // getDrawable can return null for this id; then the safe calls skip the whole block and,
        // unlike the other image overloads, nothing is appended, not even the placeholder.
        val drawable = ContextCompat.getDrawable(context, resId)
        drawable?.toBitmap(width, height)?.let {
            val start = spannableStringBuilder.length
            spannableStringBuilder.append(IMAGE_SPAN)
            val end = spannableStringBuilder.length
            spannableStringBuilder.setSpan(
                CenterImageSpan(context, it),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 添加图片(URL)占位，目前只追加占位字符，不加载图片
     * @param spannableStringBuilder SpannableStringBuilder
     * @param imageUrl String 图片地址
     * @param width Int
     * @param height Int
     * @param context Context
     */
    fun addImageUrlSpan(
        spannableStringBuilder: SpannableStringBuilder,
        imageUrl: String,
        width: Int,
        height: Int,
        context: Context
    ) {
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(IMAGE_SPAN)
        val end = spannableStringBuilder.length
    }

    /**
     * 获取自动填满的字符串
     * textPaint: 用于测量的画笔
     * width: 要填满的宽度
     * holderText: 填充的字符串
     * @return StringBuilder
     */
    fun getHolderText(textPaint: TextPaint, width: Int, holderText: String): StringBuilder {
        // The count is how many whole copies of holderText fit in width, truncated: a width of 100
        // px and a measured width of 12.5 px give 8 copies. A width smaller than one copy gives 0
        // copies. holderText must measure wider than zero for the division to give a finite count.
        val holderTextCount = (width / textPaint.measureText(holderText)).toInt()
        val sb = StringBuilder()
        repeat(holderTextCount) { sb.append(holderText) }
        // The placeholder character is appended after the copies, so the result is never empty,
        // even when the count is 0.
        sb.append(IMAGE_SPAN)
        return sb
    }

    fun addMultiSpan(
        spannableStringBuilder: SpannableStringBuilder,
        spannable: Array<CharacterStyle>,
        text: String
    ) {
        val textStart = spannableStringBuilder.length
        spannableStringBuilder.append(text)
        // text.length equals the growth from the append, so textStart + length is the new builder
        // length.
        val length = text.length
        // Every style in the array gets the same range. A style object already attached to this
        // builder is moved here rather than copied, since setSpan repositions an existing span.
        spannable.forEach {
            spannableStringBuilder.setSpan(
                it,
                textStart,
                textStart + length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
}
