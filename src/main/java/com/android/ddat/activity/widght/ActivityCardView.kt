/*
 * Renders one club activity as a card showing image, title, time range, location with an optional
 * distance, a status badge and a selected state. setActivity fills every view from a
 * ClubActivityEntity and keeps that entity; showActivityState styles the badge. When the view's
 * context is a FragmentActivity, the constructor subscribes to "ACTIVITY_STATE_CHANGE" bus events,
 * so a later state change for the same activity id re-renders the badge without another
 * setActivity call. The subscription is tied to that activity's lifecycle.
 */
package com.android.ddat.activity.widght

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityViewActivityCardBinding
import com.android.ddat.activityexport.entity.ActivityStateChangeEntity
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.entity.DTLatLng
import com.android.ddat.utils.IMapUtils
import com.tornerex.library.utils.showOrHide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

/**
 * activity_view_activity_card.xml
 */
class ActivityCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Null only until the init block binds the inflated layout.
     */
    private var mViewBinding: ActivityViewActivityCardBinding? = null
    /**
     * The entity last passed to setActivity; the bus observer compares incoming events against it
     * and writes the new status into it.
     */
    private var clubActivityEntity: ClubActivityEntity? = null

    init {
        // The layout is inflated without attaching and then added by hand, so its root is the one
        // child that the binding wraps.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.activity_view_activity_card, this, false)
        addView(view)
        mViewBinding = ActivityViewActivityCardBinding.bind(view)
        // Only a FragmentActivity can serve as the lifecycle owner, so cards created with any
        // other context never receive live state updates.
        if (context is FragmentActivity) {
            LiveEventBus.get<ActivityStateChangeEntity>("ACTIVITY_STATE_CHANGE")
                .observe(context as FragmentActivity,
                    Observer { activityStateChangeEntity: ActivityStateChangeEntity ->
                        if (activityStateChangeEntity.activityId == clubActivityEntity?.id && activityStateChangeEntity.state != clubActivityEntity?.status) {
                            // The new state is stored on the entity before re-rendering, so later
                            // events carrying the same state fail the inequality check and are
                            // skipped.
                            clubActivityEntity?.status = activityStateChangeEntity.state
                            clubActivityEntity?.let { showActivityState(it) }
                        }
                    })
        }

    }

    /**
     * Styles the badge in two ways: grey background with dark text unless the activity is in
     * sign-up or in progress, otherwise red background with white text.
     */
    private fun showActivityState(item: ClubActivityEntity) {
        mViewBinding?.tvItemActivityState?.text = item.formatState()
        // An empty formatted state hides the badge entirely.
        mViewBinding?.tvItemActivityState?.showOrHide(item.formatState().isNotEmpty())
        if (!item.inSignUp() && !item.isProgressing()) {
//                not-to-sign-up-or-in-progress-color
            mViewBinding?.tvItemActivityState?.setBackgroundResource(R.drawable.activity_rb_r8_eeeeee)
            mViewBinding?.tvItemActivityState?.setTextColor(
                ContextCompat.getColor(
                    context, com.android.ddat.library.ui.R.color.c_555555
                )
            )
        } else {
//                in-signup-or-in-progress-color
            mViewBinding?.tvItemActivityState?.setBackgroundResource(R.drawable.activity_rb_r8_eb4e45)
            mViewBinding?.tvItemActivityState?.setTextColor(
                ContextCompat.getColor(
                    context, com.android.ddat.library.ui.R.color.white
                )
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }


    /**
     * Binds every view from the item; the item is remembered for bus updates.
     */
    fun setActivity(item: ClubActivityEntity, showState: Boolean = true) {
        this.clubActivityEntity = item
        mViewBinding?.ivItemActivityImage?.let {
            DRouter.build(IImageLoader::class.java).getService().loadImageCenterCorp(item.firstImage(), it)
        }
        mViewBinding?.tvItemActivityTitle?.text = item.name
        mViewBinding?.tvItemActivityTime?.text = item.getShowFormatStartAndEndTime()
        val location = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
        // The location permission check is written back onto the item.
        item.hasLocationPermission = location.isCorrect()
        // Distance is computed only once per item: if the item already carries a distance, that
        // value is reused on later binds.
        if (item.hasLocationPermission == true && item.distance == null) {
            // A missing coordinate on either side falls back to 0.0 instead of skipping the
            // calculation.
            val nowMapAddres = DTLatLng(location.latitude ?: 0.0, location.longitude ?: 0.0)
            val maoPoint =
                DTLatLng(item.coordinate?.lat ?: 0.0, item.coordinate?.lng ?: 0.0)
            item.distance = DRouter.build(IMapUtils::class.java).getService().getDistanceFormat(nowMapAddres, maoPoint)
        }
        // With a distance such as "1.2km" the line reads "1.2km | name"; without one it shows only
        // the place name.
        if (item.distance.isNullOrEmpty()) {
            mViewBinding?.tvItemActivityLocation?.text = item.coordinateName
        } else {
            mViewBinding?.tvItemActivityLocation?.text = "${item.distance} | ${item.coordinateName}"
        }
        showActivityState(item)
        mViewBinding?.ivItemActivitySelected?.showOrHide(item.isCheck == true)
        // The selected state also switches the card frame: a red-stroked shape when isCheck is
        // true, a plain white shape when it is false or null.
        mViewBinding?.root?.apply {
            if (item.isCheck == true) {
                setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r4_storke_eb4e45)
            } else {
                setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r4_ffffff)
            }
        }
    }

}
