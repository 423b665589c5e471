/*
 * Shows an employee center screen with three counts, a review red dot and entry points to detail,
 * invite-QR and review pages. initData subscribes once to the view model's
 * employeeUnReviewResponse, and each onResume asks the view model to check again, so the dot and
 * counts refresh whenever the screen returns. Each of the three rows opens
 * EmployeeWorkDetailActivity with DETAIL_TYPE 1, 2 or 3 and the matching count as SCORE.
 */
package com.android.ddat.social.employee

import android.content.Intent
import android.os.Bundle
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.user.databinding.UserActivityBusinessEmployeeCenterBinding
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.showOrHide
import com.didi.drouter.api.DRouter

class BusinessEmployeeCenterActivity : BaseActivity<UserActivityBusinessEmployeeCenterBinding>() {

    /**
     * Created on first use, so the clicks and the observer share one view model instance.
     */
    private val mViewModel by lazy {
        getViewModel(BusinessEmployeeCenterViewModel::class.java)
    }

    override fun initData() {
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.clInviteInfo.setOnClickListener {
            val intent = Intent(
                this, EmployeeWorkDetailActivity::class.java
            )
            intent.putExtra("DETAIL_TYPE", 1)
            // If no response has arrived yet or partnerNum is null, the elvis fallback sends an
            // empty SCORE extra instead of null; rows 2 and 3 do the same with deviceNum and
            // integral.
            val score = mViewModel.employeeUnReviewResponse.value?.partnerNum ?: ""
            intent.putExtra("SCORE", score)
            startActivity(intent)
        }
        mViewBiding.clDeviceSaleInfo.setOnClickListener {
            val intent = Intent(
                this, EmployeeWorkDetailActivity::class.java
            )
            intent.putExtra("DETAIL_TYPE", 2)
            val score = mViewModel.employeeUnReviewResponse.value?.deviceNum ?: ""
            intent.putExtra("SCORE", score)
            startActivity(intent)
        }
        mViewBiding.clMyDivisionInfo.setOnClickListener {
            val intent = Intent(
                this, EmployeeWorkDetailActivity::class.java
            )
            intent.putExtra("DETAIL_TYPE", 3)
            val score = mViewModel.employeeUnReviewResponse.value?.integral ?: ""
            intent.putExtra("SCORE", score)
            startActivity(intent)
        }
        mViewBiding.tvEmployeeQR.setOnClickListener {// 合作伙伴邀请码
            // Without a logged-in user the lambda returns early and no QR dialog is shown.
            val userInfo =
                DRouter.build(IAccountInfoManager::class.java).getService().getUserInfo()
                    ?: return@setOnClickListener
            InvitePartnerQRDialogFragment.getInstance(
                userInfo.id, userInfo.avatar, userInfo.nickname
            ).show(
                supportFragmentManager, "InvitePartnerQRDialogFragment"
            )
        }
        mViewBiding.tvEmployeeReview.setOnClickListener {
            DRouter.build(IUserPageManager::class.java).getService().startReviewPartnerActivity(this)
        }
    }

    private fun initObserver() {
        // The observer is tied to this activity's lifecycle, so UI updates only run while it is
        // active.
        mViewModel.employeeUnReviewResponse.observe(this) { response ->

            // 小红点
            mViewBiding.vEmployeeReviewPoint.showOrHide(response.needShowRedDot())

            // 数量
            mViewBiding.tvInviteNum.text = response.partnerNum
            mViewBiding.tvDeviceSaleNum.text = response.deviceNum
            mViewBiding.tvDivisionNum.text = response.integral
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the review page refreshes the red dot.
        mViewModel.checkHasUnreviewedPartner()
    }

    override fun getViewBiding(): UserActivityBusinessEmployeeCenterBinding {
        return UserActivityBusinessEmployeeCenterBinding.inflate(layoutInflater)
    }

}
