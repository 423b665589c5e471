/*
 * Shows a partner's monthly challenge screen. The header holds the month's popularity score, ratio
 * and KPI rules, with a task list below it and a three-page pager of challenge-record fragments,
 * one per type string. initView wires the clicks through static helpers in the companion object,
 * which take the activity as a parameter. initData registers the LiveData observers and requests
 * month statistics for the partner id from the intent. A challengeResponse emission fills the
 * header and calls onMonthChoose, which fetches that month's KPI tasks. Tab taps and page swipes
 * both go through onChallengeClick, which restyles the tabs and enables load-more only for the
 * current page's type.
 */
package com.android.ddat.social.challenge

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.social.entity.PartnerKpiTaskEntity
import com.android.ddat.social.response.KpiRule
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserActivityChallengeBinding
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.entity.ImageUrlRule
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.didi.drouter.api.DRouter

class ChallengeActivity : BaseActivity<UserActivityChallengeBinding>(),
    MonthChooseDialogFragment.IOnMonthChooseListener,
    PartnerKpiTaskEntityViewBinder.IPartnerKpiClickListener {

    companion object {

        /**
         * Intent extra key read by mPartnerId; when the extra is missing the id becomes an empty
         * string.
         */
        const val PARTNER_ID = "PARTNER_ID"

        /**
         * Request code for the club chooser started in onClickCreateActivity; onActivityResult
         * acts only on results carrying it.
         */
        private const val REQUEST_CODE_CHOOSE_CLUB = 1

        @SuppressLint("SetTextI18n")
        @JvmStatic
        private fun onSaleDeviceTabClick(activity: ChallengeActivity, v: View) {
            // Setting currentItem to another page also fires onPageSelected, which calls
            // onChallengeClick again with the same position; both calls apply the same styling.
            activity.onChallengeClick(0)
            activity.mViewBiding.vpChallengeRecord.currentItem = 0
        }

        @SuppressLint("SetTextI18n")
        @JvmStatic
        private fun onLoadMoreRequested(activity: ChallengeActivity, it: RefreshLayout) {

            // The load-more type follows the visible page, so page 1 loads more "publish_activity"
            // records.
            val type = activity.getType(activity.mViewBiding.vpChallengeRecord.currentItem)

            activity.mChallengeViewModel.loadMore(type)

        }

        @SuppressLint("SetTextI18n")
        @JvmStatic
        private fun onPublishActivityTabClick(activity: ChallengeActivity, v: View) {
            activity.onChallengeClick(1)
            activity.mViewBiding.vpChallengeRecord.currentItem = 1
        }

        @SuppressLint("SetTextI18n")
        @JvmStatic
        private fun onNewUserTabClick(activity: ChallengeActivity, v: View) {
            activity.onChallengeClick(2)
            activity.mViewBiding.vpChallengeRecord.currentItem = 2
        }


        @SuppressLint("SetTextI18n")
        @JvmStatic
        private fun onCurrentMonthClick(activity: ChallengeActivity, v: View) {
            // The arrow icon delegates to the month label's listener, so both open the same
            // dialog.
            activity.mViewBiding.tvCurrentMonth.performClick()
        }

        @SuppressLint("SetTextI18n")
        @JvmStatic
        private fun onMonthChooseClick(activity: ChallengeActivity, v: View) {
            // The dialog opens only once monthMap holds a value; a tap before that does nothing.
            val challengeResponse = activity.mChallengeViewModel.monthMap.value ?: return
            MonthChooseDialogFragment.getInstance(
                yearMonthListMap = challengeResponse,
                activity.mCurrentMonth,
                listener = activity
            )
                .show(activity.supportFragmentManager, "MonthChooseDialogFragment")
            // The arrow points up while the dialog is showing; onChooseMonthDismiss sets it back
            // down.
            activity.mViewBiding.ivCurrentMonth.setImageResource(R.drawable.icon_challenge_up)
        }

        @SuppressLint("SetTextI18n")
        @JvmStatic
        private fun onRulesClick(activity: ChallengeActivity, v: View) {
            // Two rule entries go to the rules screen, each pairing a display title with a key
            // string.
            val imageUrlRules = ArrayList<ImageUrlRule>()
            imageUrlRules.add(ImageUrlRule("挑战规则", "PARTNER_KPI_RULE"))
            imageUrlRules.add(ImageUrlRule("邀新规则", "PARTNER_NEW_USER"))
            DRouter.build(IUserPageManager::class.java).getService().startRulesActivity(
                activity,
                title = "活动须知",
                rules = imageUrlRules
            )
        }
    }

    /**
     * Last chosen month, passed to the dialog as its preselection; null until the first
     * challengeResponse or dialog choice.
     */
    private var mCurrentMonth: ChooseMonth? = null

    private val mChallengeViewModel by lazy {
        getViewModel(ChallengeViewModel::class.java)
    }

    public override fun getViewBiding(): UserActivityChallengeBinding {
        return UserActivityChallengeBinding.inflate(layoutInflater)
    }

    private val mPartnerId: String by lazy {
        intent.getStringExtra(PARTNER_ID).orEmpty()
    }

    /**
     * Backing list for mTaskAdapter; the observer clears and refills it in place, so the adapter
     * keeps seeing the same instance.
     */
    private val mTaskItems: ArrayList<PartnerKpiTaskEntity> by lazy {
        arrayListOf()
    }

    private val mTaskAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                PartnerKpiTaskEntity::class.java,
                PartnerKpiTaskEntityViewBinder(this@ChallengeActivity)
            )
            items = mTaskItems
        }
    }

    /**
     * Backing list for mKpiAdapter, refilled in place by the challengeResponse observer.
     */
    private val mKpiRuleItems: ArrayList<KpiRule> by lazy {
        arrayListOf()
    }

    private val mKpiAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(KpiRule::class.java, KpiRuleViewBinder())
            items = mKpiRuleItems
        }
    }

    /**
     * Positions 0 to 2 all yield a ChallengeFragment that differs only by type; any other position
     * gets a plain Fragment.
     */
    private fun getFragment(position: Int): Fragment {
        val type = getType(position)
        return when (position) {
            0 -> ChallengeFragment.getInstance(type, mPartnerId)
            1 -> ChallengeFragment.getInstance(type, mPartnerId)
            2 -> ChallengeFragment.getInstance(type, mPartnerId)
            else -> Fragment()
        }
    }

    /**
     * Position-to-type mapping shared by the fragments, load-more and canLoadMore; an unknown
     * position maps to an empty string.
     */
    private fun getType(position: Int): String {
        return when (position) {
            0 -> "sale_device"
            1 -> "publish_activity"
            2 -> "new_user"
            else -> ""
        }
    }

    /**
     * Gives the selected tab orange text and a rounded background, clears the other two tabs, and
     * picks a pager background drawable for that position.
     */
    private fun onChallengeClick(position: Int) {
        val colorHotOrange = ContextCompat.getColor(this, R.color.c_D8713B)
        val color333333 = ContextCompat.getColor(this, com.android.ddat.library.ui.R.color.c_333333)
        when (position) {
            0 -> {
                mViewBiding.tvSaleScreenRecordTab.setTextColor(colorHotOrange)
                mViewBiding.tvSaleScreenRecordTab.setBackgroundResource(R.drawable.shape_r8_top_f7f7f7)
                mViewBiding.tvCreateActivityRecordTab.setTextColor(color333333)
                mViewBiding.tvCreateActivityRecordTab.background = null
                mViewBiding.tvInviteNewUserRecordTab.setTextColor(color333333)
                mViewBiding.tvInviteNewUserRecordTab.background = null

                mViewBiding.vpChallengeRecord.setBackgroundResource(R.drawable.shape_r8_top_right_f7f7f7)
            }
            1 -> {
                mViewBiding.tvSaleScreenRecordTab.setTextColor(color333333)
                mViewBiding.tvSaleScreenRecordTab.background = null
                mViewBiding.tvCreateActivityRecordTab.setTextColor(colorHotOrange)
                mViewBiding.tvCreateActivityRecordTab.setBackgroundResource(R.drawable.shape_r8_top_f7f7f7)
                mViewBiding.tvInviteNewUserRecordTab.setTextColor(color333333)
                mViewBiding.tvInviteNewUserRecordTab.background = null

                mViewBiding.vpChallengeRecord.setBackgroundResource(R.drawable.shape_r8_f7f7f7)
            }
            2 -> {
                mViewBiding.tvSaleScreenRecordTab.setTextColor(color333333)
                mViewBiding.tvSaleScreenRecordTab.background = null
                mViewBiding.tvCreateActivityRecordTab.setTextColor(color333333)
                mViewBiding.tvCreateActivityRecordTab.background = null
                mViewBiding.tvInviteNewUserRecordTab.setTextColor(colorHotOrange)
                mViewBiding.tvInviteNewUserRecordTab.setBackgroundResource(R.drawable.shape_r8_top_f7f7f7)
                mViewBiding.vpChallengeRecord.setBackgroundResource(R.drawable.shape_r8_top_left_f7f7f7)
            }
        }

        // The load-more footer is recomputed on each switch because canLoadMore answers per type.
        val type = getType(position)
        mViewBiding.refreshLayout.setEnableLoadMore(mChallengeViewModel.canLoadMore(type))
    }

    override fun initData() {
        initObserver()

        mChallengeViewModel.getMonthStatistic(mPartnerId)

        mViewBiding.tvTips.text = "*根据挑战获得的人气值可获得不同程度的奖励"
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Styles tab 0 before the pager exists; the pager also starts on page 0.
        onChallengeClick(0)
        mViewBiding.actionBar.setTitleColor(
            ContextCompat.getColor(
                this,
                com.android.ddat.library.ui.R.color.black
            )
        )

        mViewBiding.vpChallengeRecord.currentItem = 0

        mViewBiding.tvSaleScreenRecordTab.setOnClickListener { onSaleDeviceTabClick(this, it) }
        mViewBiding.tvCreateActivityRecordTab.setOnClickListener { onPublishActivityTabClick(this, it) }
        mViewBiding.tvInviteNewUserRecordTab.setOnClickListener { onNewUserTabClick(this, it) }

        mViewBiding.rvMonthChallengeTasks.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvMonthChallengeTasks.adapter = mTaskAdapter

        mViewBiding.ivCurrentMonth.setOnClickListener { onCurrentMonthClick(this, it) }
        mViewBiding.tvCurrentMonth.setOnClickListener { onMonthChooseClick(this, it) }

        mViewBiding.rvKpiRules.adapter = mKpiAdapter
        mViewBiding.tvRules.setOnClickListener { onRulesClick(this, it) }

        // Pull-to-refresh is off; only the load-more footer is used.
        mViewBiding.refreshLayout.setEnableRefresh(false)
        mViewBiding.refreshLayout.setOnLoadMoreListener { onLoadMoreRequested(this, it) }

        initViewPager()
    }


    private fun initViewPager() {
        // The page count is fixed at 3, matching the positions getType and getFragment handle.
        mViewBiding.vpChallengeRecord.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return 3
            }

            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }
        }

        // Swipes take the same styling and load-more path as tab taps.
        mViewBiding.vpChallengeRecord.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onChallengeClick(position)
            }
        })
    }

    override fun onChooseMonthDismiss() {
        mViewBiding.ivCurrentMonth.setImageResource(R.drawable.icon_challenge_down)
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun initObserver() {

        // Each emission replaces the whole task list.
        mChallengeViewModel.partnerKpiTaskList.observe(this) {
            mTaskItems.clear()
            mTaskItems.addAll(it)
            mTaskAdapter.notifyDataSetChanged()
        }
        mChallengeViewModel.challengeResponse.observe(this) {
            // Only the first month entry fills the header: the dash in timeMonth becomes the year
            // character and the month character is appended.
            val monthStat = it.monthStat.firstOrNull()
            if (monthStat != null) {
                mViewBiding.tvCurrentMonth.text =
                    "当前月份：" + monthStat.timeMonth.replace("-", "年") + "月"
                mViewBiding.tvPopularityValue.text = monthStat.score.toString()
                mViewBiding.tvDividePercentValue.text = monthStat.ratio.toString()
                // Treating this month as chosen triggers the KPI fetch and onMonthChange; if
                // monthStat is empty, neither the header nor the task list changes here.
                onMonthChoose(ChooseMonth(monthStat.timeMonth, monthStat.month))
            }

            // One column per rule; the grid needs at least one span
            mViewBiding.rvKpiRules.layoutManager = GridLayoutManager(this, it.kpiRule.size.coerceAtLeast(1))
            // The KPI rules are replaced on every response.
            mKpiRuleItems.clear()
            mKpiRuleItems.addAll(it.kpiRule)
            mKpiAdapter.notifyDataSetChanged()
        }

        mChallengeViewModel.loadMoreTypeEnd.observe(this) {
            // Stops the footer animation, then re-checks load-more for the page visible now, which
            // may differ from the page that asked for more.
            mViewBiding.refreshLayout.finishLoadMore()
            val type = getType(mViewBiding.vpChallengeRecord.currentItem)
            mViewBiding.refreshLayout.setEnableLoadMore(mChallengeViewModel.canLoadMore(type))
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onMonthChoose(yyyyMM: ChooseMonth?) {
        // Stored so the next dialog opens with this month preselected.
        mCurrentMonth = yyyyMM
        mViewBiding.tvCurrentMonth.text = "当前月份：" + yyyyMM?.formatYearAndMonth()
        // A null choice passes an empty month string to getKpiList.
        mChallengeViewModel.getKpiList(mPartnerId, yyyyMM?.month.orEmpty())
        // Looks up the chosen month in the last response; if none matches, the score and ratio
        // from the previous month stay on screen.
        val monthStat = mChallengeViewModel.challengeResponse.value?.monthStat?.find {
            it.timeMonth == yyyyMM?.month
        }
        if (monthStat != null) {
            mViewBiding.tvPopularityValue.text = monthStat.score.toString()
            mViewBiding.tvDividePercentValue.text = monthStat.ratio.toString()
        }
        // The ViewModel is told about the change only when a month is present.
        yyyyMM?.let {
            mChallengeViewModel.onMonthChange(it)
        }

    }

    override fun onClickCreateActivity(item: PartnerKpiTaskEntity) {
        // Opens the club chooser for a result; onActivityResult handles it under
        // REQUEST_CODE_CHOOSE_CLUB.
        DRouter.build(IFoundPageManager::class.java).getService().startChooseMyClubActivity(this, REQUEST_CODE_CHOOSE_CLUB)
    }

    override fun onClickInviteUser(item: PartnerKpiTaskEntity) {
        // Shows the invite dialog supplied by the user module's page manager.
        DRouter.build(IUserPageManager::class.java).getService().getInviteUserDialogFragment().show(
            supportFragmentManager,
            "InputInviteCodeDialogFragment"
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful club choice opens club detail; a missing clubId extra yields an empty
        // id.
        if (requestCode == REQUEST_CODE_CHOOSE_CLUB && resultCode == RESULT_OK) {
            val clubId = data?.getStringExtra("clubId") ?: ""
            DRouter.build(IActivityPageManager::class.java).getService().startClubDetailActivity(this, clubId)
        }
    }
}
