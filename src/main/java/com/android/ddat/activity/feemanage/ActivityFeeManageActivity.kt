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
     * Position 0 is the income list; every other position, in practice only 1 because getItemCount
     * is 2, is the withdraw list. The user id is read each time the adapter creates a fragment.
     */
    private fun getFragment(position: Int): Fragment {
        val loginUserId =
            DRouter.build(IAccountInfoManager::class.java).getService().loginUserId
        return if (position == 0) {
            ActivityIncomeFragment.newInstance(loginUserId)
        } else {
            UserWithdrawFragment.newInstance(loginUserId)
        }
    }

    private val mViewModel: ApplyWithdrawViewModel by lazy {
        getViewModel<ApplyWithdrawViewModel>(ApplyWithdrawViewModel::class.java)
    }

    private fun initObserver() {
        // A null balance sets the text to null, which leaves the field empty.
        mViewModel.userBalanceResponse.observe(this) { user ->
            mViewBiding.h.b.text = user.balance?.toYuanWithZeroAndDivider
        }
    }

    private fun initViewPager() {
        mViewBiding.b.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                var allOffSet = appBarLayout?.totalScrollRange ?: 1
                CLog.d(
                    TAG,
                    "verticalOffset " + verticalOffset + " allOffSet " + allOffSet
                )
                // verticalOffset runs from 0 (fully expanded) to −totalScrollRange (fully
                // collapsed), so alpha lies in [−1, 0] and abs turns it into a 0–1 collapse
                // fraction. For example, an offset of −150 with a range of 300 gives abs 0.5, g
                // alpha 0.5, progress 50 and channel 153. The fallback of 1 applies only when
                // appBarLayout is null.
                val alpha = verticalOffset.toFloat() / allOffSet
                CLog.d(TAG, "alpha " + alpha)
                val abs = abs(alpha)
                // g fades out while d and e fade in, so their alphas always sum to 1.
                mViewBiding.g.alpha = 1 - abs
                mViewBiding.d.alpha = abs
                mViewBiding.e.alpha = abs
                val progress = (abs * 100).toInt()
                CLog.d(TAG, "progress $progress")
                mViewBiding.k.setTextColor(getTextColor(progress))
                updateSrcColor(progress, mViewBiding.f)
            }
        })
        val pagerAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }
        }
        mViewBiding.n.adapter = pagerAdapter
        mViewBiding.n.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Both tab rows, h.d/h.g and i/j, are restyled together so they stay in sync. The
                // selected tab is bold c_333333 and the other uses the default typeface in
                // c_888888. Each page also shows its own indicator and hides the other's.
                if (position == 0) {
                    mViewBiding.h.d.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_333333
                        )
                    )
                    mViewBiding.h.d.setTypeface(Typeface.DEFAULT_BOLD)
                    mViewBiding.i.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_333333
                        )
                    )
                    mViewBiding.i.setTypeface(Typeface.DEFAULT_BOLD)
                    mViewBiding.h.g.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_888888
                        )
                    )
                    mViewBiding.h.g.setTypeface(null)
                    mViewBiding.j.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_888888
                        )
                    )
                    mViewBiding.j.setTypeface(null)
                    mViewBiding.h.c.show()
                    mViewBiding.h.f.hide()
                    mViewBiding.m.show()
                    mViewBiding.l.hide()
                } else {
                    mViewBiding.h.g.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_333333
                        )
                    )
                    mViewBiding.h.g.setTypeface(Typeface.DEFAULT_BOLD)
                    mViewBiding.j.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_333333
                        )
                    )
                    mViewBiding.j.setTypeface(Typeface.DEFAULT_BOLD)
                    mViewBiding.h.d.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_888888
                        )
                    )
                    mViewBiding.h.d.setTypeface(null)
                    mViewBiding.i.setTextColor(
                        ContextCompat.getColor(
                            this@ActivityFeeManageActivity,
                            color.c_888888
                        )
                    )
                    mViewBiding.i.setTypeface(null)
                    mViewBiding.h.f.show()
                    mViewBiding.h.c.hide()
                    mViewBiding.l.show()
                    mViewBiding.m.hide()
                }
            }
        })
    }

    override fun initData() {
        initObserver()
    }

    override fun getViewBiding(): ActivityFeeManageBinding {
        val viewBinding: ActivityFeeManageBinding =
            ActivityFeeManageBinding.inflate(layoutInflater)
        return viewBinding
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.h.e.setOnClickListener {
            // Missing extras are passed on as empty strings rather than null.
            val nickname = intent.getStringExtra(WX_NICKNAME) ?: ""
            val avatar = intent.getStringExtra(WX_AVATAR) ?: ""
            DRouter.build(IActivityPageManager::class.java).getService()
                .startApplyWithdrawActivity(this, nickname, avatar)
        }
        initViewPager()
        // Consume clicks so they don't reach the views underneath
        mViewBiding.c.setOnClickListener { }
        mViewBiding.e.setOnClickListener { }
        mViewBiding.f.setOnClickListener { finish() }
        // Applies the fully expanded colors (white) before any offset callback arrives, so title
        // and icon match the header from the start.
        val textColor = getTextColor(0)
        mViewBiding.k.setTextColor(textColor)
        updateSrcColor(0, mViewBiding.f)
        // Both tab rows switch the pager, and onPageSelected then restyles them.
        mViewBiding.i.setOnClickListener {
            mViewBiding.n.currentItem = 0
        }
        mViewBiding.j.setOnClickListener {
            mViewBiding.n.currentItem = 1
        }
        mViewBiding.h.d.setOnClickListener {
            mViewBiding.n.currentItem = 0
        }
        mViewBiding.h.g.setOnClickListener {
            mViewBiding.n.currentItem = 1
        }
    }

    /**
     * Reloads the balance every time the screen resumes, including on return from the withdraw
     * screen started on the h.e click.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getBalance()
    }

    fun updateSrcColor(progress: Int, imageView: ImageView) {
        val textColor = getTextColor(progress)
        imageView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Maps a 0–100 scroll progress to a grey shared by title and back icon. Each channel is 255 −
     * 204 × p, where p = progress / 100. Progress 0 gives 255 (white), 50 gives 153 and 100 gives
     * 51 (0x33, matching c_333333). Values above 100 are clamped to 100, and callers here pass
     * only 0–100.
     */
    fun getTextColor(progress: Int): Int {
        val coerceAtLeast = progress.coerceAtMost(100) / 100f
        val coerceAtLeast1 = (-204 * coerceAtLeast + 255).roundToInt()
        val textColor = Color.rgb(coerceAtLeast1, coerceAtLeast1, coerceAtLeast1)
        return textColor
    }

    companion object {
        private const val TAG = "ActivityFeeManageActivity"
        const val WX_NICKNAME = "WX_NICKNAME"
        const val WX_AVATAR = "WX_AVATAR"
        const val USER_ID = "USER_ID"
    }
}
