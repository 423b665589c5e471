/*
 * A like button image view that, on every touch press, plays a 20-frame animation after a
 * one-second delay. isCurrentLike picks the frame set: 1 gives the check frames and any other
 * value the uncheck frames. Nothing in the class changes isCurrentLike, so callers set it.
 * setGiveLike shows a static red or gray icon only until the first animation or the first
 * setGiveLike call, because both clear isFirst.
 */
package com.tornerex.brileren.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.brileren.social.R

// 点赞按钮，按下时播放帧动画
class LikeView : AppCompatImageView{

    /**
     * Starts true. After it is cleared, setGiveLike no longer changes the image.
     */
    var isFirst = true
    lateinit var likeAnim: ValueAnimator
    /**
     * 1 selects the check frames in playAnim. setGiveLike changes the image only while this is 0.
     */
    var isCurrentLike = 0

    constructor(context: Context):super(context)
    constructor(context: Context, attrs: AttributeSet?):super(context, attrs)

    /**
     * The animation starts before the event goes to the base handler, and each ACTION_DOWN starts
     * a new animator.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 按下时执行动画
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            playAnim()
        }
        // Returning the base result keeps normal press and click handling.
        return super.onTouchEvent(event)
    }

    fun playAnim(){
        "$isFirst".toString()

        isFirst = false

        if (isCurrentLike == 1) {
            val frameList = listOf(
                R.mipmap.icon_like_check_1,
                R.mipmap.icon_like_check_2,
                R.mipmap.icon_like_check_3,
                R.mipmap.icon_like_check_4,
                R.mipmap.icon_like_check_5,
                R.mipmap.icon_like_check_6,
                R.mipmap.icon_like_check_7,
                R.mipmap.icon_like_check_8,
                R.mipmap.icon_like_check_9,
                R.mipmap.icon_like_check_10,
                R.mipmap.icon_like_check_11,
                R.mipmap.icon_like_check_12,
                R.mipmap.icon_like_check_13,
                R.mipmap.icon_like_check_14,
                R.mipmap.icon_like_check_15,
                R.mipmap.icon_like_check_16,
                R.mipmap.icon_like_check_17,
                R.mipmap.icon_like_check_18,
                R.mipmap.icon_like_check_19,
                R.mipmap.icon_like_check_20
            )

            // 构建 ValueAnimator
            val likeAnim = ValueAnimator.ofInt(0, frameList.size - 1)
            // The animator runs over indices 0 to 19, one for each of the 20 frames, so every
            // value is a valid list index. With the 1000 ms start delay, the last frame shows
            // about 2 s after the press. The decelerating curve moves through the frames fastest
            // at the start.
            likeAnim.duration = 1000 // 动画持续时间
            likeAnim.startDelay = 1000
            likeAnim.interpolator = DecelerateInterpolator() // 插值器可以根据需要调整

            // Each update shows the frame for the current index. If an index repeats, the same
            // image is simply set again.
            likeAnim.addUpdateListener { values ->
                setImageResource(frameList[values.animatedValue as Int])
            }
            likeAnim.start()
        }else {
            val frameListUncheck = listOf(
                R.mipmap.icon_like_uncheck_1,
                R.mipmap.icon_like_uncheck_2,
                R.mipmap.icon_like_uncheck_3,
                R.mipmap.icon_like_uncheck_4,
                R.mipmap.icon_like_uncheck_5,
                R.mipmap.icon_like_uncheck_6,
                R.mipmap.icon_like_uncheck_7,
                R.mipmap.icon_like_uncheck_8,
                R.mipmap.icon_like_uncheck_9,
                R.mipmap.icon_like_uncheck_10,
                R.mipmap.icon_like_uncheck_11,
                R.mipmap.icon_like_uncheck_12,
                R.mipmap.icon_like_uncheck_13,
                R.mipmap.icon_like_uncheck_14,
                R.mipmap.icon_like_uncheck_15,
                R.mipmap.icon_like_uncheck_16,
                R.mipmap.icon_like_uncheck_17,
                R.mipmap.icon_like_uncheck_18,
                R.mipmap.icon_like_uncheck_19,
                R.mipmap.icon_like_uncheck_20
            )

            // 构建 ValueAnimator
            val likeAnim = ValueAnimator.ofInt(0, frameListUncheck.size - 1)
            // Same timing as the check path, over the 20 uncheck frames.
            likeAnim.duration = 1000 // 动画持续时间
            likeAnim.startDelay = 1000
            likeAnim.interpolator = DecelerateInterpolator() // 插值器可以根据需要调整

            likeAnim.addUpdateListener { values ->
                setImageResource(frameListUncheck[values.animatedValue as Int])
            }
            likeAnim.start()
        }
    }

    fun setGiveLike(isLike:Int) {
       if (isFirst){
           when (isCurrentLike) {
               0 -> {
                   // isLike 1 shows red and any other value shows gray. For example,
                   // setGiveLike(1) on a new view with isCurrentLike 0 shows red.
                   when (isLike) {
                       1 -> {
                           setImageResource(R.mipmap.ic_liked_red)
                       }

                       else -> {
                           setImageResource(R.mipmap.ic_like_gray)
                       }
                   }
               }
           }
           isFirst = false
       }
        "$isCurrentLike".toString()
        // Cleared even when the guard was skipped, so later calls leave the image alone.
        isFirst = false
    }

}
