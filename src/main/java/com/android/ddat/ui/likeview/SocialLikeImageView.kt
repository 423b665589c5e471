/*
 * Supplies LikeImageView with the Social like resources: two 20-frame sequences numbered 00000 to
 * 00019, one for liking and one for unliking, plus the static images shown by showState. Each
 * static image is the final frame of its sequence.
 */
package com.android.ddat.ui.likeview

import android.content.Context
import android.util.AttributeSet
import com.android.ddat.library.ui.R

/**
 * Description: Social点赞ImageView
 */
class SocialLikeImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        LikeImageView(context, attrs, defStyleAttr) {

    /**
     * Frame 00019 is the last like frame, so calling showState(true) after the like animation
     * shows the same image.
     */
    override fun defaultLikeImage(): Int {
        return R.drawable.like_on_00019
    }

    /**
     * Called during base construction by the init block's showState(false), so it must not use
     * this class's properties, which are not initialized yet; returning a constant is fine.
     */
    override fun defaultUnLikeImage(): Int {
        return R.drawable.like_off_00019
    }

    override val likeImageResList: List<Int>
        get() = likeAnimImages

    override val unLikeImageResList: List<Int>
        get() = unLikeAnimImages

    private val likeAnimImages by lazy {
        listOf(
                R.drawable.like_on_00000,
                R.drawable.like_on_00001,
                R.drawable.like_on_00002,
                R.drawable.like_on_00003,
                R.drawable.like_on_00004,
                R.drawable.like_on_00005,
                R.drawable.like_on_00006,
                R.drawable.like_on_00007,
                R.drawable.like_on_00008,
                R.drawable.like_on_00009,
                R.drawable.like_on_00010,
                R.drawable.like_on_00011,
                R.drawable.like_on_00012,
                R.drawable.like_on_00013,
                R.drawable.like_on_00014,
                R.drawable.like_on_00015,
                R.drawable.like_on_00016,
                R.drawable.like_on_00017,
                R.drawable.like_on_00018,
                R.drawable.like_on_00019
        )
    }

    /**
     * The list size sets the animator's end value: 20 entries give 0 to 19, and reaching 19
     * re-enables clicks in the base class.
     */
    private val unLikeAnimImages by lazy {
        listOf(
                R.drawable.like_off_00000,
                R.drawable.like_off_00001,
                R.drawable.like_off_00002,
                R.drawable.like_off_00003,
                R.drawable.like_off_00004,
                R.drawable.like_off_00005,
                R.drawable.like_off_00006,
                R.drawable.like_off_00007,
                R.drawable.like_off_00008,
                R.drawable.like_off_00009,
                R.drawable.like_off_00010,
                R.drawable.like_off_00011,
                R.drawable.like_off_00012,
                R.drawable.like_off_00013,
                R.drawable.like_off_00014,
                R.drawable.like_off_00015,
                R.drawable.like_off_00016,
                R.drawable.like_off_00017,
                R.drawable.like_off_00018,
                R.drawable.like_off_00019
        )
    }
}
