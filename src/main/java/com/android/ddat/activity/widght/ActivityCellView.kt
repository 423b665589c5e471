/*
 * Renders one club activity as a banner cell with its first picture, title, time range, an
 * optional status badge and an optional review-post label. The constructor inflates the layout
 * directly into this view, looks up the child views once and installs a click handler. setActivity
 * must be called before those views show data; it also stores the entity the click handler reads.
 * Tapping the cell opens the activity detail page for the stored entity's id.
 */
package com.android.ddat.activity.widght

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.ddat.activity.R
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.didi.drouter.api.DRouter

/**
 * activity_layout_banner_published_activity.xml
 */
class ActivityCellView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * All lateinit views are assigned in init, so they are ready before any setActivity call.
     */
    private lateinit var ivActivityBanner: ImageView
    private lateinit var tvActivityBannerPublishedActivityTitle: TextView
    private lateinit var tvActivityBannerPublishedActivityTime: TextView
    private lateinit var tvActivityBannerPublishedActivityState: TextView
    private lateinit var tvActivityReviewPost: TextView


    init {
        // The layout is attached directly to this FrameLayout, so findViewById below searches the
        // inflated children.
        LayoutInflater.from(context)
            .inflate(R.layout.activity_layout_banner_published_activity, this, true)
        ivActivityBanner = findViewById(R.id.ivActivityBanner)
        tvActivityBannerPublishedActivityTitle =
            findViewById(R.id.tvActivityBannerPublishedActivityTitle)
        tvActivityBannerPublishedActivityTime =
            findViewById(R.id.tvActivityBannerPublishedActivityTime)
        tvActivityBannerPublishedActivityState =
            findViewById(R.id.tvActivityBannerPublishedActivityState)
        tvActivityReviewPost = findViewById(R.id.tvActivityReviewPost)
        // The listener reads clubActivityEntity at click time, so it sees whatever entity was
        // bound last.
        this.setOnClickListener {
            // If the cell is tapped before any setActivity call, the detail page is opened with an
            // empty id.
            val hashIds = clubActivityEntity?.id ?: ""
            DRouter.build(IActivityPageManager::class.java).getService().startActivityDetailActivity(context, hashIds)
        }
    }

    private var clubActivityEntity: ClubActivityEntity? = null

    fun setActivity(activity: ClubActivityEntity, showState: Boolean = true, showReviewPost: Boolean = false) {
        this.clubActivityEntity = activity
        tvActivityBannerPublishedActivityTitle.text = activity.name
        // pics is a comma-separated list; only the first entry is loaded, so "a.jpg,b.jpg" loads
        // "a.jpg". If pics is null, an empty string goes to the image loader.
        val split = activity.pics?.split(",")
        val firstImage = split?.getOrNull(0)
        DRouter.build(IImageLoader::class.java).getService()
            .loadImageCenterCorp(firstImage ?: "", ivActivityBanner, getDp(2))
        tvActivityBannerPublishedActivityTime.text = activity.getShowFormatStartAndEndTime()
        // Unlike the card view, the badge stays visible whenever showState is true, even if the
        // formatted state is empty.
        if (showState) {
            tvActivityBannerPublishedActivityState.text = activity.formatState()
            tvActivityBannerPublishedActivityState.show()
            // The same two badge styles as the card: grey unless the activity is in sign-up or in
            // progress, red with white text otherwise.
            if (!activity.inSignUp() && !activity.isProgressing()) {
//                not-to-sign-up-or-in-progress-color
                tvActivityBannerPublishedActivityState.setBackgroundResource(R.drawable.activity_rb_r8_eeeeee)
                tvActivityBannerPublishedActivityState.setTextColor(
                    ContextCompat.getColor(
                        context, com.android.ddat.library.ui.R.color.c_555555
                    )
                )
            } else {
//                in-signup-or-in-progress-color
                tvActivityBannerPublishedActivityState.setBackgroundResource(R.drawable.activity_rb_r8_eb4e45)
                tvActivityBannerPublishedActivityState.setTextColor(
                    ContextCompat.getColor(
                        context, com.android.ddat.library.ui.R.color.white
                    )
                )
            }
        } else {
            tvActivityBannerPublishedActivityState.hide()
        }
        // The review-post label is hidden by default, because showReviewPost defaults to false.
        tvActivityReviewPost.showOrHide(showReviewPost)
    }
}
