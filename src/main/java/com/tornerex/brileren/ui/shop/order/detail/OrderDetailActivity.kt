/*
 * Shows one shop order's details. initData asks the view model for the order named by the
 * "orderId" extra and fills the screen each time orderDetailResponse emits, while initView wires
 * the buttons to static handlers in the companion object. The handlers read shared state: the copy
 * actions take the text already shown in tvOrderno and tvDistributionNo, and buyAgain reads the
 * view model's latest value, so they carry order data only after the observer has run. The
 * remaining buttons go back, open customer service or open the home page.
 */
package com.tornerex.brileren.ui.shop.order.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.request.OrderIdRequest
import com.tornerex.brileren.databinding.ActivityOrderDetailBinding
import com.tornerex.brileren.ui.personal.custom.CustomerServiceActivity
import com.tornerex.brileren.ui.shop.order.write.OrderWriteActivity
import com.bumptech.glide.Glide
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.didi.drouter.api.DRouter

class OrderDetailActivity : BaseActivity<ActivityOrderDetailBinding>() {
    /**
     * Set in initData; buyAgain reads it, so reading it before initData has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: OrderDetailViewModel

    override fun initData() {
        mViewModel = getViewModel(OrderDetailViewModel::class.java)
        val id = intent.getStringExtra("orderId")
        // If the extra is missing, id is null and the template sends the text "null" as the order
        // id.
        mViewModel.orderDetail(OrderIdRequest("$id"))
        mViewModel.orderDetailResponse.observe(this) { orderDetailResponse ->
            if (orderDetailResponse != null) {
                // Nothing here hides tvBuyAgain again, so when goodsId is null it keeps the
                // visibility it had before.
                if (orderDetailResponse.goodsId != null) {
                    mViewBiding.tvBuyAgain.visibility = View.VISIBLE
                }
            }
            // A null detail shows nothing below.
            if (orderDetailResponse == null) return@observe
            // Only status 2 shows the distribution group; 1, 3 and 4 hide it, and any other value
            // leaves it as it was.
            when (orderDetailResponse.status) {
                1 -> {
                    mViewBiding.groupDistribution.visibility = View.GONE
                }
                2 -> {
                    mViewBiding.groupDistribution.visibility = View.VISIBLE
                }
                3 -> {
                    mViewBiding.groupDistribution.visibility = View.GONE
                }
                4 -> {
                    mViewBiding.groupDistribution.visibility = View.GONE
                }
            }
            // A null field renders as the word "null" through these templates, not as blank text.
            mViewBiding.tvArea.text = "${orderDetailResponse.area}"
            mViewBiding.tvAddress.text = "${orderDetailResponse.address}"
            mViewBiding.tvContact.text = "${orderDetailResponse.consignee}"
            mViewBiding.tvP.text = "${orderDetailResponse.phone}"
            mViewBiding.tvName.text = "${orderDetailResponse.goodsName}"
            // Unit and total both show costIntegral unchanged; qty is not multiplied in.
            mViewBiding.tvScoreSingle.text = "${orderDetailResponse.costIntegral}"
            mViewBiding.tvDistribution.text = "${orderDetailResponse.distributionMode}"
            mViewBiding.tvTotal.text = "${orderDetailResponse.costIntegral}"
            // The label and the size are joined by a full-width colon, and a qty of 3 shows as
            // "x3".
            mViewBiding.tvSizeTitle.text = getString(R.string.parameter)+"："+orderDetailResponse.goodsSize
            mViewBiding.tvSize.text = "x" + orderDetailResponse.qty
            // goodsPics may hold several comma-separated URLs; only the first is loaded, so
            // "a.jpg,b.jpg" shows a.jpg.
            if (orderDetailResponse.goodsPics.contains(",")) {
                Glide.with(this).load(orderDetailResponse.goodsPics.split(",")[0])
                    .into(mViewBiding.ivPicture)
            } else {
                Glide.with(this).load(orderDetailResponse.goodsPics).into(mViewBiding.ivPicture)
            }
            mViewBiding.tvOrderStatus.text = "${orderDetailResponse.statusDescription}"
            mViewBiding.tvGoodsStatus.text = "${orderDetailResponse.statusDetailDescription}"
            mViewBiding.tvContent.text = "${orderDetailResponse.isCanReturn}"
            mViewBiding.tvOrderno.text = "${orderDetailResponse.orderNo}"
            mViewBiding.tvTime.text = "${TimeUtil.dateToDateByDefaultTimeZone(orderDetailResponse.createTime)}"
            mViewBiding.tvDistributionNo.text = "${orderDetailResponse.logisticsNo}"

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { onBackClick(this, it) }
        mViewBiding.tvBuyAgain.setOnClickListener { buyAgain(this, it) }
        mViewBiding.tvContentCostum.setOnClickListener { openCustomService(this, it) }
        mViewBiding.tvHomepage.setOnClickListener { openHomePage(this, it) }
        mViewBiding.tvOrdernoCopy.setOnClickListener { copyOrderNo(this, it) }
        mViewBiding.tvDistributionCopy.setOnClickListener { copyDistributionNo(this, it) }
    }

    // Click handlers wired up in initView
    companion object {
        @JvmStatic
        fun onBackClick(activity: OrderDetailActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun copyOrderNo(activity: OrderDetailActivity, view: View) {
            // Copies whatever tvOrderno currently displays, so before the observer runs it copies
            // the layout's initial text.
            val cm: ClipboardManager =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            val item = "" + activity.mViewBiding.tvOrderno.text
            // "label" is only the clip's description; the pasted content is item.
            cm.setPrimaryClip(ClipData.newPlainText("label", item))
            activity.toast(activity.resources.getString(R.string.successfully_copied))
        }

        @JvmStatic
        fun copyDistributionNo(activity: OrderDetailActivity, view: View) {
            // Same flow as copyOrderNo, but for the logistics number shown in tvDistributionNo.
            val cm: ClipboardManager =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            val item = "" + activity.mViewBiding.tvDistributionNo.text
            cm.setPrimaryClip(ClipData.newPlainText("label", item))
            activity.toast(activity.resources.getString(R.string.successfully_copied))
        }

        @JvmStatic
        fun buyAgain(activity: OrderDetailActivity, view: View) {
            // Does nothing while no detail has arrived. When goodsId is null, the "id" extra
            // becomes the text "null".
            val orderDetailResponse = activity.mViewModel.orderDetailResponse.value
            if (orderDetailResponse != null) {
                activity.startActivity(
                    with(Intent(activity, OrderWriteActivity::class.java)) {
                        putExtra("id", "${activity.mViewModel.orderDetailResponse.value?.goodsId}")
                    })
            }
        }

        /**
         * Looks up the IMainPageManager service through DRouter and asks it to open the home page
         * from this activity.
         */
        @JvmStatic
        fun openHomePage(activity: OrderDetailActivity, view: View) {
            (DRouter.build(IMainPageManager::class.java).getService() as IMainPageManager)
                .startHomePageActivity(activity)
        }

        @JvmStatic
        fun openCustomService(activity: OrderDetailActivity, view: View) {
            // Opens customer service without passing any order data.
            activity.startActivity(Intent(activity, CustomerServiceActivity::class.java))
        }
    }

    /**
     * Inflates this screen's binding; BaseActivity calls this override.
     */
    override fun getViewBiding(): ActivityOrderDetailBinding =
        ActivityOrderDetailBinding.inflate(layoutInflater)

}
