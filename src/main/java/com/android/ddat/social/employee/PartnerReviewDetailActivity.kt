/*
 * Shows one partner review and lets an employee approve or reject it. The entity passed in the
 * launching intent supplies the partner id. initData registers LiveData observers on the view
 * model and then requests the full detail, which showDetail binds into the status header, personal
 * fields, ID card images and bottom action bar. The approve and reject buttons call the view
 * model, and a successful result hides the bottom bar. Tapping an ID card image opens a preview of
 * the URL held by the intent entity.
 */
package com.android.ddat.social.employee

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.user.R
import com.android.ddat.user.databinding.EmployeeActivityPartnerReviewDetailBinding
import com.android.ddat.user.export.entity.PartnerReviewEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.data.model.NormalResultResponse
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.formatByRuleWithHighlight
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.didi.drouter.api.DRouter

class PartnerReviewDetailActivity : BaseActivity<EmployeeActivityPartnerReviewDetailBinding>() {
    companion object {
        /**
         * Intent extra key under which the caller puts the PartnerReviewEntity parcelable.
         */
        const val PARTNER_REVIEW_ENTITY = "PARTNER_REVIEW_ENTITY"
    }

    private val mViewModel by lazy {
        getViewModel(PartnerReviewDetailViewModel::class.java)
    }

    /**
     * Read lazily from the intent extras and null when the extra is absent. Only its partnerId and
     * ID card URLs are used; the rest of the screen comes from the fetched detail.
     */
    private val mPartnerReviewEntity by lazy {
        intent.getParcelableExtra<PartnerReviewEntity>(
            PARTNER_REVIEW_ENTITY
        )
    }

    /** 创建带圆角和边框的 GradientDrawable */
    private fun createBackgroundDrawable(
        cornerRadius: Int,
        bgColor: String,
        borderColor: String? = null
    ): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(ColorUtil.parseColor(bgColor))
        setCornerRadius(cornerRadius.toFloat())
        // A 1 dp stroke is added only when a border color is given; otherwise the shape is fill
        // only.
        borderColor?.let {
            setStroke(1.dp, ColorUtil.parseColor(it))
        }
    }

    private fun initObserver() {
        // Only a successful result has an effect here. Hiding the bottom bar stops the approve and
        // reject buttons from being pressed again, and a failed result changes nothing on screen.
        mViewModel.reviewResult.observe(this@PartnerReviewDetailActivity) {
            if (it.isSuccess) {
                mViewBiding.bottomBar.hide()
                toastMessage("操作成功")
            }
        }

        mViewModel.partnerReviewDetailResponse.observe(this@PartnerReviewDetailActivity) {
            showDetail(it)
        }
    }

    /** 显示详情（顶部+基础信息+底部操作栏） */
    private fun showDetail(detail: PartnerReviewEntity) = with(mViewBiding) {
        // 顶部状态
        tvReviewStatus.text = detail.formatStatusText()
        // IN_REVIEW and any unrecognised status share the store icon.
        ivShop.setImageResource(
            when (detail.status) {
                "NO_PASS" -> R.drawable.employee_icon_partner_review_note
                "PASS" -> R.drawable.employee_icon_partner_review_check
                "IN_REVIEW" -> R.drawable.employee_icon_partner_review_store
                else -> R.drawable.employee_icon_partner_review_store
            }
        )

        tvReviewStatus.background =
            createBackgroundDrawable(12.dp, detail.formatStatusBgColor())
                .apply {
                    // The eight values are x/y radius pairs for top-left, top-right, bottom-right
                    // and bottom-left. Only the top-right and bottom-left corners are rounded by
                    // 12 dp, and this array replaces the uniform radius set in
                    // createBackgroundDrawable.
                    cornerRadii = floatArrayOf(
                        0f, 0f,
                        12f.dp,
                        12f.dp,
                        0f, 0f,
                        12f.dp,
                        12f.dp,
                    )
                }
        tvReviewStatus.setTextColor(ColorUtil.parseColor(detail.formatStatusTextColor()))
        // The status label and the bottom bar below are shown in opposite cases: the label once
        // the review is finished, and the bar only while it is in review.
        tvReviewStatus.showOrHide(!detail.inReview())
        // 基础信息
        tvShopName.text = detail.name
        tvApplyTime.text = detail.formatApplyTime()
        tvNick.text = detail.nickName
        tvRealName.text = detail.fullName
        tvId.text = detail.idCardNumber?.let {
            // The number and the rule string are passed as they are, and only the first value of
            // the returned pair is shown. A null result leaves the field empty.
            formatByRuleWithHighlight(it, "6444")?.first
        }
        tvIdPeriod.text = "${detail.formatStartDay()} - ${detail.formatEndDay()}"
        // The back image goes into ivIdCardAvatar and the front image into ivIdCardCountry,
        // matching the preview click handlers in initView. A missing URL is passed as an empty
        // string.
        DRouter.build(IImageLoader::class.java).getService()
            .loadImageCenterCorp(detail.idCardBack ?: "", ivIdCardAvatar, 8.dp)
        DRouter.build(IImageLoader::class.java).getService()
            .loadImageCenterCorp(detail.idCardFront ?: "", ivIdCardCountry, 8.dp)
        // 控制底部操作区可见性（仅进行中展示）
        bottomBar.showOrHide(detail.inReview())
        // The reason views appear only for rejected reviews, and a null reason shows as empty
        // text.
        if (detail.isReject()) {
            tvRejectReasonLabel.show()
            tvRejectReason.show()
            tvRejectReason.text = detail.reason ?: ""
        } else {
            tvRejectReasonLabel.hide()
            tvRejectReason.hide()
        }
    }

    override fun initData() {
        // Observers are registered before the request is triggered. Without an entity or
        // partnerId, nothing is requested and the views keep their layout defaults.
        initObserver()
        mPartnerReviewEntity?.partnerId?.let {
            mViewModel.getPartnerReviewDetail(it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.btnReject.setOnClickListener {
            RejectPartnerReviewInputDialogFragment.getInstance(object :
                RejectPartnerReviewInputDialogFragment.IRejectReasonInputListener {
                override fun onInputReason(reason: String) {
                    // The reject request is sent only after the dialog delivers the typed reason.
                    mViewModel.rejectPartnerReview(
                        mPartnerReviewEntity?.partnerId ?: "", reason
                    )
                }
            }).show(
                supportFragmentManager,
                "RejectPartnerReviewInputDialogFragment"
            )
        }

        mViewBiding.btnApprove.setOnClickListener {
            mViewModel.approvePartnerReview(
                mPartnerReviewEntity?.partnerId ?: ""
            )
        }
        mViewBiding.ivIdCardCountry.setOnClickListener {
            // Both previews use the URL from the intent entity rather than from the fetched
            // detail.
            DRouter.build(IFoundPageManager::class.java).getService().startPreviewImageActivity(
                this@PartnerReviewDetailActivity,
                mPartnerReviewEntity?.idCardFront ?: ""
            )
        }
        mViewBiding.ivIdCardAvatar.setOnClickListener {
            DRouter.build(IFoundPageManager::class.java).getService().startPreviewImageActivity(
                this@PartnerReviewDetailActivity,
                mPartnerReviewEntity?.idCardBack ?: ""
            )
        }
    }

    override fun getViewBiding(): EmployeeActivityPartnerReviewDetailBinding =
        EmployeeActivityPartnerReviewDetailBinding.inflate(layoutInflater)

}
