/*
 * Gives LikeImageView its resources: a static liked image, a static unliked image and two 20-frame
 * lists that the base class plays for a like and an unlike. Both lists are built on first use and
 * reused after that.
 */
package com.android.ddat.ui.likeview

import android.content.Context
import android.util.AttributeSet
import com.android.ddat.library.ui.R

class AituLikeImageView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        LikeImageView(context, attrs, defStyleAttr) {


  /**
   * This is the same resource as the last like frame, so a later showState(true) leaves the
   * finished animation's image unchanged.
   */
  override fun defaultLikeImage(): Int {
    return R.drawable.ui_icon_like_check_20
  }

  override fun defaultUnLikeImage(): Int {
    return R.drawable.ui_icon_like_uncheck_20
  }

  /**
   * Reads the lazy list. It must not be read from the base class constructor, where the delegate
   * below is not yet assigned, so only startAnim touches it.
   */
  override val likeImageResList: List<Int>
    get() = likeAnimImages

  override val unLikeImageResList: List<Int>
    get() = unLikeAnimImages

  /**
   * The list order is the play order: animator values 0 to 19 index this list, so check_1 shows
   * first and check_20, where clicks return, shows last.
   */
  private val likeAnimImages by lazy {
    listOf(
      R.drawable.ui_icon_like_check_1,
      R.drawable.ui_icon_like_check_2,
      R.drawable.ui_icon_like_check_3,
      R.drawable.ui_icon_like_check_4,
      R.drawable.ui_icon_like_check_5,
      R.drawable.ui_icon_like_check_6,
      R.drawable.ui_icon_like_check_7,
      R.drawable.ui_icon_like_check_8,
      R.drawable.ui_icon_like_check_9,
      R.drawable.ui_icon_like_check_10,
      R.drawable.ui_icon_like_check_11,
      R.drawable.ui_icon_like_check_12,
      R.drawable.ui_icon_like_check_13,
      R.drawable.ui_icon_like_check_14,
      R.drawable.ui_icon_like_check_15,
      R.drawable.ui_icon_like_check_16,
      R.drawable.ui_icon_like_check_17,
      R.drawable.ui_icon_like_check_18,
      R.drawable.ui_icon_like_check_19,
      R.drawable.ui_icon_like_check_20
    )
  }

  private val  unLikeAnimImages by lazy {
    listOf(
      R.drawable.ui_icon_like_uncheck_1,
      R.drawable.ui_icon_like_uncheck_2,
      R.drawable.ui_icon_like_uncheck_3,
      R.drawable.ui_icon_like_uncheck_4,
      R.drawable.ui_icon_like_uncheck_5,
      R.drawable.ui_icon_like_uncheck_6,
      R.drawable.ui_icon_like_uncheck_7,
      R.drawable.ui_icon_like_uncheck_8,
      R.drawable.ui_icon_like_uncheck_9,
      R.drawable.ui_icon_like_uncheck_10,
      R.drawable.ui_icon_like_uncheck_11,
      R.drawable.ui_icon_like_uncheck_12,
      R.drawable.ui_icon_like_uncheck_13,
      R.drawable.ui_icon_like_uncheck_14,
      R.drawable.ui_icon_like_uncheck_15,
      R.drawable.ui_icon_like_uncheck_16,
      R.drawable.ui_icon_like_uncheck_17,
      R.drawable.ui_icon_like_uncheck_18,
      R.drawable.ui_icon_like_uncheck_19,
      R.drawable.ui_icon_like_uncheck_20
    )
  }
}
