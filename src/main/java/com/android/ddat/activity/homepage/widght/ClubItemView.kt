/*
 * A FrameLayout that inflates the home-page club item layout into itself and keeps a view binding
 * to it. A tap on that layout opens the club detail page through the IActivityPageManager service
 * obtained from DRouter, but only while a ClubEntity is held.
 */
package com.android.ddat.activity.homepage.widght

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityItemHomepageClubBinding
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activityexport.IActivityPageManager
import com.didi.drouter.api.DRouter

class ClubItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mViewBinding: ActivityItemHomepageClubBinding? = null
    private var mClubEntity: ClubEntity? = null

    init {
        // Inflating with attachToRoot false returns the layout's own root, which is then added by
        // hand; bind() needs that root view, not this FrameLayout.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.activity_item_homepage_club, this, false)
        addView(view)
        mViewBinding = ActivityItemHomepageClubBinding.bind(view)
        mViewBinding?.root?.setOnClickListener {
            // Taps do nothing while no entity is held; otherwise its id is passed on, or an empty
            // string if the id is null.
            if (mClubEntity == null) return@setOnClickListener
            val activityPageManager = DRouter.build(IActivityPageManager::class.java).getService()
            activityPageManager.startClubDetailActivity(context, mClubEntity?.id ?: "")
        }
    }

}
