/*
 * Shows one score flow record. It reads a detail id from the intent, asks the view model to load
 * it, and fills the header, row list and refund block when the observed entity arrives. The rows
 * live in one shared list that also backs the multi-type adapter. Tapping the refund text, or the
 * row binder calling back through onClickCheckOriginOrder, opens a balance detail page through the
 * router and then closes this screen.
 */
package com.tornerex.brileren.ui.personal.score

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityScoreDetailBinding
import com.tornerex.brileren.ui.personal.entity.FormatScoreDetailItemEntity
import com.tornerex.brileren.ui.personal.score.ScoreDetailContentViewBinder.IScoreDetailContentViewBinder
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class DiamondScoreDetailActivity : BaseActivity<ActivityScoreDetailBinding>(), IScoreDetailContentViewBinder {

    /**
     * A missing extra becomes an empty string, which is still passed to detailScore and forwarded
     * as the source id.
     */
    private val mScoreDetailId: String by lazy { intent.getStringExtra(SCORE_DETAIL_ID) ?: "" }
    private val mFromSource: String by lazy { intent.getStringExtra(FROM_SOURCE) ?: "" }
    private val mFromSourceId: String by lazy { intent.getStringExtra(FROM_SOURCE_ID) ?: "" }
    private val mViewModel by lazy { getViewModel(ScoreDetailViewModel::class.java) }

    /**
     * This same list instance is the adapter's items, so adding to it changes what the list can
     * show once the adapter is notified.
     */
    private val mScoreDetailItems: ArrayList<FormatScoreDetailItemEntity> by lazy { ArrayList() }

    private val mScoreDetailAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            // Each FormatScoreDetailItemEntity row is drawn by ScoreDetailContentViewBinder, which
            // gets this activity as its click callback.
            this.register(FormatScoreDetailItemEntity::class.java, ScoreDetailContentViewBinder(this@DiamondScoreDetailActivity))
            this.items = mScoreDetailItems
        }
    }

    companion object {
        const val SCORE_DETAIL_ID = "score_detail_id"
        const val FROM_SOURCE = "FROM_SOURCE"
        /**
         * Passed as the source tag whenever this screen opens the balance detail page.
         */
        const val FROM_SOURCE_DETAIL = "FROM_SOURCE_DETAIL"
        const val FROM_SOURCE_ID = "FROM_SOURCE_ID"
    }

    private fun initObserver() {

        mViewModel.scoreDetailEntity.observe(this) {
            DRouter.build(IImageLoader::class.java).getService().loadImage(it.icon ?: "", mViewBiding.ivBillIcon)
            mViewBiding.tvBillTitle.text = it.produceTitle
            // Only flowType 1 gives "+"; any other value, null included, gives "-". For example,
            // integral 20 with flowType 2 shows "-20".
            var oper = if (it.flowType == 1) "+" else "-"
            mViewBiding.tvBillCount.text = "$oper${it.integral}"
            // Formatted rows are appended to the shared list, and then the whole list is redrawn.
            mScoreDetailItems.addAll(it.formatList())
            mScoreDetailAdapter.notifyDataSetChanged()
            // A null or empty refundFlowId hides the refund block; otherwise it shows the refunded
            // amount and time.
            if (it.refundFlowId.isNullOrEmpty()) {
                mViewBiding.clRefundRecord.hide()
            } else {
                mViewBiding.clRefundRecord.show()
                mViewBiding.tvRefundRecordDetail.text = "已退款${it.refundIntegral}颗"
                mViewBiding.tvRefundRecordTime.text = it.refundTime
            }
        }
    }

    override fun initData() {
        initObserver()
        // The observer is registered before the load is requested.
        mViewModel.detailScore(mScoreDetailId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvLeftTitle.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvLeftTitle.adapter = mScoreDetailAdapter
        mViewBiding.tvRefundRecordDetail.setOnClickListener {
            // Reads the last loaded entity; before anything loads, an empty id is sent.
            val refundFlowId = mViewModel.scoreDetailEntity.value?.refundFlowId ?: ""
            DRouter.build(IPersonalPageManager::class.java).getService().startBalanceDetailActivity(this, refundFlowId, FROM_SOURCE_DETAIL, mScoreDetailId)
            // This screen closes right after the balance detail page is started.
            this@DiamondScoreDetailActivity.finish()
        }
    }

    override fun getViewBiding(): ActivityScoreDetailBinding = ActivityScoreDetailBinding.inflate(layoutInflater)

    /**
     * Called by the row binder; a null id is sent as an empty string.
     */
    override fun onClickCheckOriginOrder(produceObjectId: String?) {
        DRouter.build(IPersonalPageManager::class.java).getService().startBalanceDetailActivity(this, produceObjectId ?: "", FROM_SOURCE_DETAIL, mScoreDetailId)
        this@DiamondScoreDetailActivity.finish()
    }


}
