/*
 * Shows a row of overlapping circular avatars loaded from a list of URLs. Styled attributes set
 * the avatar size, overlap, border and maximum count when the view is created.
 * setAvatarUrlsWithoutAnim rebuilds the child ImageViews and loads each one with Glide using a
 * bordered circle crop. onMeasure sizes the row from the stored URL count and the cap, and
 * onLayout steps each child right by coverSize.
 */
package com.android.ddat.ui.memberview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import app.image.CircleCrop
import com.android.ddat.library.ui.R
import com.android.ddat.ui.CustomViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlin.math.min
import kotlin.math.roundToInt

class MemberAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? =
        null, defStyleAttr: Int = 0
) : CustomViewGroup(context, attrs, defStyleAttr) {
    
    companion object {
        private const val TAG = "MemberAvatarView"
        
        private const val SHOW_DURATION = 2000L
        
        private const val HIDE_DURATION = 300L
        
        private const val MOVE_DURATION = 500L
        
        private var FIRST_ANIM_TIME = 0L
        
        private const val ALL_DURATION = SHOW_DURATION + HIDE_DURATION + MOVE_DURATION
    }
    
    private var showMax = 5
    private var avatarSize = getDp(30)
    private var space = 0
    private var coverSize = 0
    
    /**
     * Builds a fresh list from the current children on every access.
     */
    private val childViews: List<View>
        get() = children.toList()
    
    private val reversedChildren
        get() = childViews.reversed()
    
    
    private var borderColor = "#ffffff"
    private var borderWidth = getDp(1)
    
    /**
     * space and coverSize get defaults first, so they still hold if an attribute is missing.
     * coverSize is computed again after the attributes are read, because avatarSize or space may
     * have changed.
     */
    init {
        space = getDp(2)
        coverSize = avatarSize - space
        context.obtainStyledAttributes(attrs, R.styleable.MemberAvatarView, defStyleAttr, 0).run {
            space = getDimensionPixelSize(R.styleable.MemberAvatarView_headIntervalSpace, getDp(2))
            showMax = getInteger(
                R.styleable.MemberAvatarView_max_show,
                showMax
            )
            borderWidth =
                getDimensionPixelSize(R.styleable.MemberAvatarView_headBorderWidth, borderWidth)
            // getString returns null when the attribute is absent, which keeps "#ffffff". Any
            // value set here must be parseable by Color.parseColor later.
            borderColor = getString(R.styleable.MemberAvatarView_headBorderColor) ?: borderColor
            avatarSize =
                getDimensionPixelSize(R.styleable.MemberAvatarView_headAvatarSize, avatarSize)
            coverSize = avatarSize - space
            recycle()
        }
    }
    
    private fun newImageView(context: Context, url: String): ImageView = ImageView(context)
    
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each avatar overlaps the previous one by `space`
        childViews.forEachIndexed { index, view ->
            layout(view, index * coverSize, 0)
        }
    }
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        childViews.forEach { child ->
            autoMeasure(child)
        }
        // For example, with 7 URLs, showMax 5, avatarSize 60 and space 4, the width is 5*60 - 4*4
        // = 284. That equals the last child's x of 4*56 = 224 plus 60.
        val min = mUrls.size.coerceAtMost(showMax)
        setMeasuredDimension(avatarSize * min - (min - 1) * space, avatarSize)
    }
    
    private var mNextIndex = 0
    /**
     * Recomputes coverSize so that coverSize always equals avatarSize minus space.
     */
    fun setAvatarSize(avatarSize: Int) {
        this.avatarSize = avatarSize
        coverSize = avatarSize - space
        invalidate()
    }
    
    private val mUrls = ArrayList<String>()
    fun setAvatarUrls(urls: List<String>) {
        setAvatarUrlsWithoutAnim(urls)
    }
    
    fun setAvatarUrlsWithoutAnim(urls: List<String>) {
        // The views and stored URLs are cleared first, so repeated calls replace the row instead
        // of adding to it.
        removeAllViews()
        mUrls.clear()
        mUrls.addAll(urls)
        // Holds the index of the first URL that is not displayed, which equals the shown count.
        mNextIndex = min(urls.size, showMax)
        // The shown URLs are added in reverse order. The first URL therefore becomes the last
        // child, and onLayout places it at the rightmost slot.
        urls.subList(0, min(urls.size, showMax)).reversed().onEach { url ->
            val imageView = newImageView(context, url)
            Glide.with(context)
                .load(url)
                .apply(
                    RequestOptions()
                        .transform(
                            // CircleCrop takes the border width in dp; borderWidth is in px.
                            CircleCrop(
                                (borderWidth / resources.displayMetrics.density).roundToInt(),
                                Color.parseColor(borderColor),
                                1
                            )
                        )
                )
                .fallback(R.drawable.image_default_avatar)
                .placeholder(R.drawable.image_default_avatar)
                .error(R.drawable.image_default_avatar)
                .into(imageView)
            // Each child gets a fixed avatarSize square. Children created before a later
            // setAvatarSize call keep their old size.
            addView(imageView, ViewGroup.LayoutParams(avatarSize, avatarSize))
        }
    }
    
    /**
     * Only stores the value. It is applied the next time setAvatarUrlsWithoutAnim loads images.
     */
    fun setBorderColor(borderColor: String) {
        this.borderColor = borderColor
    }
    
    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
    }
    
    /**
     * Read by onMeasure and by the next setAvatarUrlsWithoutAnim. Children that already exist are
     * not rebuilt.
     */
    fun setShowMax(showMax: Int) {
        this.showMax = showMax
    }
}
