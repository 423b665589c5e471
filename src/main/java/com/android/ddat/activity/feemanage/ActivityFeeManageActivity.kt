/*
 * Shows the user's balance above a two-page pager of income and withdrawal fragments, under a
 * collapsing app bar. The balance comes from ApplyWithdrawViewModel: it is requested in onResume
 * and written to topInfo.tvBalance by the observer that initData registers. Scrolling the app bar
 * cross-fades the header and toolbar and darkens the title and back icon through getTextColor and
 * updateSrcColor. Two tab rows, one in the header and one pinned, both set the pager's current
 * item. The page-change callback then restyles both rows so they always match the visible page.
 */
package com.android.ddat.activity.feemanage

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.activity.databinding.ActivityFeeManageBinding
import com.android.ddat.activity.withdraw.ApplyWithdrawViewModel
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.library.ui.R.color
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.money.toYuanWithZeroAndDivider
import com.google.android.material.appbar.AppBarLayout
import com.didi.drouter.api.DRouter
import kotlin.math.abs
import kotlin.math.roundToInt

class ActivityFeeManageActivity : BaseActivity<ActivityFeeManageBinding>() {

    /**
     * Position 0 gives the income fragment and any other position gives the withdrawal fragment.
     * The login user id is fetched from the account service on every call, so a page the adapter
     * recreates later gets the id that is current at that moment.
     */
    private fun getFragment(position: Int): Fragment {
        val loginUserId =
            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        return if (position == 0) {
            ActivityIncomeFragment.newInstance(loginUserId)
        } else {
            UserWithdrawFragment.newInstance(loginUserId)
        }
    }

    /**
     * Created on first access, which is either initObserver or onResume, whichever runs first, so
     * both use the same ViewModel instance.
     */
    private val mViewModel: ApplyWithdrawViewModel by lazy {
        getViewModel<ApplyWithdrawViewModel>(ApplyWithdrawViewModel::class.java)
    }

    private fun initObserver() {
        // If the response or its balance is null, the safe calls set the text to null, which
        // clears the balance view instead of keeping a stale value.
        mViewModel.userBalanceResponse.observe(this) { user ->
            mViewBiding.topInfo.tvBalance.text = user?.balance?.toYuanWithZeroAndDivider
        }
    }

    private fun initViewPager() {
        mViewBiding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                var allOffSet = appBarLayout?.totalScrollRange ?: 1
                CLog.d(
                    TAG,
                    "verticalOffset " + verticalOffset + " allOffSet " + allOffSet
                )
                // verticalOffset runs from 0 (fully expanded) to −totalScrollRange (fully
                // collapsed), so alpha lies in [−1, 0] and abs turns it into a 0–1 collapse
                // fraction. For example, an offset of −150 with a range of 300 gives abs 0.5, clHeaderInfo
                // alpha 0.5, progress 50 and channel 153. The fallback of 1 applies only when
                // appBarLayout is null.
                val alpha = verticalOffset.toFloat() / allOffSet
                CLog.d(TAG, "alpha " + alpha)
                val abs = abs(alpha)
                // clHeaderInfo fades out while vToolbarBg and clToolbar fade in, so their alphas always sum to 1.
                mViewBiding.clHeaderInfo.alpha = 1 - abs
                mViewBiding.vToolbarBg.alpha = abs
                mViewBiding.clToolbar.alpha = abs
                // The conversion to Int truncates, so a fraction of 0.999 gives 99. Only a fully
                // collapsed bar reaches 100.
                val progress = (abs * 100).toInt()
                CLog.d(TAG, "progress $progress")
                // The title and the back icon both get their color from getTextColor with the same
                // progress, so they always change color together.
                mViewBiding.tvTitle.setTextColor(getTextColor(progress))
                updateSrcColor(progress, mViewBiding.ivBack)
            }
        })
        // The item count and getFragment's position mapping must stay in step. Adding a page means
        // changing both, or the extra position falls through to the withdrawal fragment.
        val pagerAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }
        }
        mViewBiding.vpFeeManage.adapter = pagerAdapter
        // Tab clicks only set currentItem, so clicking and swiping both reach this one callback
        // and take the same styling path.
        mViewBiding.vpFeeManage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Both tab rows, topInfo.tvIncomeTab/tvWithdrawTab and tvPinIncomeTab/tvPinWithdrawTab, are restyled together so they stay in sync. The
                // selected tab is bold c_333333 and the other uses the default typeface in
                // c_888888. Each page also shows its own indicator and hides the other's.
                if (position == 0) {
                    mViewBiding.topInfo.tvIncomeTab.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_333333
                        )
                    )
                    mViewBiding.topInfo.tvIncomeTab.setTypeface(Typeface.DEFAULT_BOLD)
                    mViewBiding.tvPinIncomeTab.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_333333
                        )
                    )
                    mViewBiding.tvPinIncomeTab.setTypeface(Typeface.DEFAULT_BOLD)
                    mViewBiding.topInfo.tvWithdrawTab.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_888888
                        )
                    )
                    mViewBiding.topInfo.tvWithdrawTab.setTypeface(null)
                    mViewBiding.tvPinWithdrawTab.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_888888
                        )
                    )
                    mViewBiding.tvPinWithdrawTab.setTypeface(null)
                    mViewBiding.topInfo.vIncomeIndicator.show()
                    mViewBiding.topInfo.vWithdrawIndicator.hide()
                    mViewBiding.vPinIncomeIndicator.show()
                    mViewBiding.vPinWithdrawIndicator.hide()
                } else {
                    mViewBiding.topInfo.tvWithdrawTab.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_333333
                        )
                    )
                    mViewBiding.topInfo.tvWithdrawTab.setTypeface(Typeface.DEFAULT_BOLD)
                    mViewBiding.tvPinWithdrawTab.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_333333
                        )
                    )
                    mViewBiding.tvPinWithdrawTab.setTypeface(Typeface.DEFAULT_BOLD)
                    mViewBiding.topInfo.tvIncomeTab.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_888888
                        )
                    )
                    mViewBiding.topInfo.tvIncomeTab.setTypeface(null)
                    mViewBiding.tvPinIncomeTab.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_888888
                        )
                    )
                    mViewBiding.tvPinIncomeTab.setTypeface(null)
                    mViewBiding.topInfo.vWithdrawIndicator.show()
                    mViewBiding.topInfo.vIncomeIndicator.hide()
                    mViewBiding.vPinWithdrawIndicator.show()
                    mViewBiding.vPinIncomeIndicator.hide()
                }
            }
        })
    }

    /**
     * Only the observer is set up here. The balance request itself is made in onResume, so the
     * observer is already registered by the time a response can arrive.
     */
    override fun initData() {
        initObserver()
    }

    override fun getViewBiding(): ActivityFeeManageBinding {
        val viewBinding: ActivityFeeManageBinding =
            ActivityFeeManageBinding.inflate(layoutInflater)
        return viewBinding
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The extras are read from the launching intent at click time. A missing nickname or
        // avatar is passed on as an empty string rather than null.
        mViewBiding.topInfo.tvApplyWithdraw.setOnClickListener {
            val nickname = intent.getStringExtra(WX_NICKNAME) ?: ""
            val avatar = intent.getStringExtra(WX_AVATAR) ?: ""
            DRouter.build(IActivityPageManager::class.java).getService()
                .startApplyWithdrawActivity(this, nickname, avatar)
        }
        initViewPager()
        // Consume clicks so they don't reach the views underneath
        mViewBiding.clTopInfo.setOnClickListener { }
        mViewBiding.clToolbar.setOnClickListener { }
        mViewBiding.ivBack.setOnClickListener { finish() }
        // These lines match the initial colors to a fully expanded bar before the offset listener
        // first fires. Progress 0 gives channel 255, so the title and icon start out white.
        val textColor = getTextColor(0)
        mViewBiding.tvTitle.setTextColor(textColor)
        updateSrcColor(0, mViewBiding.ivBack)
        // The pinned tab and the header tab for the same page set the same index. For example,
        // tvPinIncomeTab and topInfo.tvIncomeTab both select page 0.
        mViewBiding.tvPinIncomeTab.setOnClickListener {
            mViewBiding.vpFeeManage.currentItem = 0
        }
        mViewBiding.tvPinWithdrawTab.setOnClickListener {
            mViewBiding.vpFeeManage.currentItem = 1
        }
        mViewBiding.topInfo.tvIncomeTab.setOnClickListener {
            mViewBiding.vpFeeManage.currentItem = 0
        }
        mViewBiding.topInfo.tvWithdrawTab.setOnClickListener {
            mViewBiding.vpFeeManage.currentItem = 1
        }
    }

    /**
     * Runs each time the screen becomes visible, for example after returning from the withdrawal
     * screen, so the balance shown is refetched rather than cached.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getBalance()
    }

    /**
     * SRC_IN replaces the icon's colors with the given gray but keeps the icon's own alpha, so its
     * shape stays the same while its tint follows the scroll.
     */
    fun updateSrcColor(progress: Int, imageView: ImageView) {
        val textColor = getTextColor(progress)
        imageView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Progress is capped at 100 and mapped to a fraction from 0 to 1. The channel is 255 −
     * 204·fraction, a gray that runs from white (255) down to 51. For example, progress 25 gives
     * 255 − 51 = 204, and progress 100 gives 51.
     */
    fun getTextColor(progress: Int): Int {
        val fraction = progress.coerceAtMost(100) / 100f
        val channel = (-204 * fraction + 255).roundToInt()
        return Color.rgb(channel, channel, channel)
    }

    companion object {
        private const val TAG = "ActivityFeeManageActivity"
        /**
         * WX_NICKNAME and WX_AVATAR are the intent extra keys that initView reads and forwards to
         * the apply-withdraw screen.
         */
        const val WX_NICKNAME = "WX_NICKNAME"
        const val WX_AVATAR = "WX_AVATAR"
        const val USER_ID = "USER_ID"
    }
}
