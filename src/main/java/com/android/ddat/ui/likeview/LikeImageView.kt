/*
 * Base class for a like button that either shows a fixed liked or unliked image or plays a frame
 * list through a ValueAnimator; subclasses supply the images and lists. Clicks are disabled while
 * an animation runs. A click only reports the stored state, which changes only through showState.
 */
package com.android.ddat.ui.likeview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

abstract class LikeImageView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

  //是否是喜欢的状态，取消喜欢的状态
  private var mIsLike: Boolean = false
  private var mClickListener: ILikeImageClickListener? = null

  private var unlikeAnim: ValueAnimator? = null

  init {
    showState(mIsLike)
  }

  @DrawableRes
  abstract fun defaultLikeImage(): Int

  @DrawableRes
  abstract fun defaultUnLikeImage(): Int

  abstract val likeImageResList: List<Int>
  abstract val unLikeImageResList: List<Int>

  interface ILikeImageClickListener {
    fun onClickLikeButton(currentLikeState: Boolean)
  }

  fun setILikeImageClickListener(listener: ILikeImageClickListener) {
    mClickListener = listener
    setOnClickListener {
      mClickListener?.onClickLikeButton(mIsLike)
    }
  }

  /**
   * 展示一种状态
   */
  fun showState(isLike: Boolean) {
    mIsLike = isLike
    // Re-enables clicks only if an animation had started, because cancel stops it before the
    // last-frame callback can restore them.
    if (unlikeAnim?.isStarted == true) {
      isEnabled = true
    }
    unlikeAnim?.cancel()
    if (isLike) {
      setImageResource(defaultLikeImage())
    } else {
      setImageResource(defaultUnLikeImage())
    }
  }

  /**
   * 点赞动画
   */
  fun startLikeAnim() {
    startAnim(likeImageResList)
  }

  /**
   * 取消点赞动画
   */
  fun startUnLikeAnim() {
    startAnim(unLikeImageResList)
  }

  private fun startAnim(resourcesList: List<Int>) {
    isEnabled = false
    unlikeAnim?.removeAllListeners()
    unlikeAnim?.cancel()
    setImageResource(resourcesList.first())

    // Values 0 to size-1 are truncated from a linear fraction over 900 ms, so with 20 frames each
    // index holds about 47 ms and the last index appears only as the animation ends. The list must
    // not be empty, since first() throws on an empty list.
    unlikeAnim = ValueAnimator.ofInt(0, resourcesList.size - 1)
    unlikeAnim?.apply {
      duration = 900
      startDelay = 0
      repeatCount = 0
      repeatMode = ValueAnimator.RESTART
      interpolator = LinearInterpolator()
      //动画的更新的回调
      addUpdateListener {
        val index = it.animatedValue as Int
        setImageResource(resourcesList[index])
        //最后一帧时恢复可点击
        if (index == resourcesList.size - 1) {
          this@LikeImageView.isEnabled = true
        }
      }
      start()
    }
  }
}
