/*
 * Inflates a top-info layout into this frame, checks that its six required children exist, and
 * binds them. It wires four text views to pages reached through DRouter services. It also sets up
 * a vertical, auto-playing banner that shows announcement entities. Announcement data flows
 * through setAdInfoList into one list that the lazily built adapter also holds. Clearing and
 * refilling that list, then notifying, updates the banner without replacing the adapter.
 */
package com.android.ddat.amap.task.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.amap.task.AdAnnouncementEntityViewBinder
import com.android.ddat.amap.task.entity.AdAnnouncementEntity
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.TaskViewTopInfoBinding
import com.android.ddat.taskexport.ITaskPageManager
import com.tornerex.common.DTActivityManager
import com.drakeet.multitype.MultiTypeAdapter
import com.to.aboomy.pager2banner.Banner
import com.didi.drouter.api.DRouter

class DeviceTaskAdTopInfoView: FrameLayout {
    /**
     * Backing list shared by reference with the adapter's items, so it is changed in place and
     * never reassigned.
     */
    private val mAdAnnouncementItems by lazy {
        return@lazy ArrayList<AdAnnouncementEntity>()
    }

    /**
     * Built on first use, with one binder registered for AdAnnouncementEntity items.
     */
    private val mAdAnnouncementAdapter by lazy {
        return@lazy MultiTypeAdapter().apply {
            register(AdAnnouncementEntity::class.java, AdAnnouncementEntityViewBinder())
            items = mAdAnnouncementItems
        }
    }

    /**
     * Assigned in the constructor only after every required child has been found.
     */
    private var mViewBinding: TaskViewTopInfoBinding? = null

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors used from code and
     * from XML inflation.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflated with attachToRoot false, so the next line adds it explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.task_view_top_info, this, false)
        addView(view)
        // Look up the required child views; a missing one is reported by its resource name
        var missingId = R.id.clMyInfo
        if (ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) != null) {
            missingId = R.id.tvMyDevice
            val tvMyDevice = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (tvMyDevice != null) {
                missingId = R.id.tvMyIncome
                val tvMyIncome = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (tvMyIncome != null) {
                    missingId = R.id.tvMyInfo
                    val tvMyInfo = ViewBindings.findChildViewById<TextView>(view, missingId)
                    if (tvMyInfo != null) {
                        missingId = R.id.tvSetting
                        val tvSetting = ViewBindings.findChildViewById<TextView>(view, missingId)
                        if (tvSetting != null) {
                            missingId = R.id.vpAnnounce
                            val vpAnnounce = ViewBindings.findChildViewById<Banner>(view, missingId)
                            if (vpAnnounce != null) {
                                // Binding happens only once all six lookups have returned non-null
                                // views.
                                mViewBinding = TaskViewTopInfoBinding.bind(view)
                                // Must follow the bind above, because initView reads mViewBinding.
                                initView()
                                return
                            }
                        }
                    }
                }
            }
        }
        // missingId still holds the ID of the first lookup that returned null; for example, if
        // only tvMyInfo is absent, the message names tvMyInfo.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Routes device clicks to the device auth list, income clicks to a dialog, info clicks to the
     * mine-task page and setting clicks to the settings page.
     */
    private fun initView() {
        mViewBinding?.tvMyDevice?.setOnClickListener { onDeviceAuthClick(it) }
        mViewBinding?.tvMyIncome?.setOnClickListener { onIncomeClick() }
        mViewBinding?.tvMyInfo?.setOnClickListener { onMineTaskClick() }
        mViewBinding?.tvSetting?.setOnClickListener { onSettingClick() }
        // The banner's inner ViewPager2 scrolls vertically and plays automatically.
        mViewBinding?.vpAnnounce?.apply {
            viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL
            setAutoPlay(true)
        }
        // The adapter is attached after paging is configured; this also forces the lazy adapter
        // into existence.
        mViewBinding?.vpAnnounce?.adapter = mAdAnnouncementAdapter
    }

    /**
     * Replaces the contents in place and redraws every page; an empty list leaves the banner with
     * no items.
     */
    fun setAdInfoList(adList: List<AdAnnouncementEntity>) {
        mAdAnnouncementItems.clear()
        mAdAnnouncementItems.addAll(adList)
        mAdAnnouncementAdapter.notifyDataSetChanged()
    }

    private fun onSettingClick() {
        // The service is looked up on each click rather than cached.
        val page = DRouter.build(ITaskPageManager::class.java).getService() as ITaskPageManager
        page.startSettingActivity(context)
    }

    private fun onMineTaskClick() {
        val page = DRouter.build(ITaskPageManager::class.java).getService() as ITaskPageManager
        page.startMineTaskActivity(context)
    }

    companion object {
        /**
         * Needs no instance state, so it uses the clicked view's context to start the activity.
         */
        private fun onDeviceAuthClick(view: View) {
            val page = DRouter.build(IDevicePageManager::class.java).getService() as IDevicePageManager
            page.startDeviceAuthListActivity(view.context)
        }

        private fun onIncomeClick() {
            // The click does nothing unless the current activity is a FragmentActivity, which is
            // needed for its fragment manager.
            val activity = DTActivityManager.getInstance().currentActivity as? FragmentActivity ?: return
            (DRouter.build(ITaskPageManager::class.java).getService() as ITaskPageManager).getUserIncomeDialogFragment()
                .show(activity.supportFragmentManager, "TaskIncomeDialogFragment")
        }
    }
}
