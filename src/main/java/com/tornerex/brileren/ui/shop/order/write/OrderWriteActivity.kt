/*
 * Shows an order form for redeeming goods with integral points, then submits the order. Goods
 * details come from a parcelable extra, from a request made with an "id" extra, or from both, and
 * each source ends in initGoodsDetail. The address list for the stored "user_id" is loaded, and
 * its observer picks the address kept in currentAddress. Two result launchers either reload that
 * list or replace the chosen address. The quantity buttons recompute the shown totals, and a
 * paySuccess value opens the order detail and closes this screen.
 */
package com.tornerex.brileren.ui.shop.order.write

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import com.tornerex.brileren.data.bean.request.GoodsConversionRequest
import com.tornerex.brileren.data.bean.request.GoodsIdRequest
import com.tornerex.brileren.data.bean.response.AddressResponse
import com.tornerex.brileren.data.bean.response.GoodsDetailResponse
import com.tornerex.brileren.databinding.ActivityOrderWriteBinding
import com.tornerex.brileren.ui.shop.address.AddressListActivity
import com.tornerex.brileren.ui.shop.address.NewAddressActivity
import com.tornerex.brileren.ui.shop.order.detail.OrderDetailActivity
import com.tornerex.library.utils.DataStoreUtils
import com.bumptech.glide.Glide
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class OrderWriteActivity : BaseActivity<ActivityOrderWriteBinding>() {

    /**
     * Stays null until the extra or the goodsDetail response arrives. While it is null, the
     * quantity buttons skip the total update.
     */
    var mGoodsDetailResponse: GoodsDetailResponse? = null
    var currentAddress: AddressResponse? = null
    /**
     * Quantity the user picked. The minus button keeps it at 1 or more, and the commit request
     * sends it as a string.
     */
    var currentCount = 1

    private fun initGoodsDetail() {
        mGoodsDetailResponse?.let {
            // pics can hold several URLs separated by commas, and only the first is shown. For
            // example, "a.jpg,b.jpg" loads "a.jpg", while a value with no comma is loaded whole.
            if (it.pics.contains(",")) {
                Glide
                    .with(this)
                    .load(it.pics.split(",")[0])
                    .into(mViewBiding.ivPicture)
            } else {
                Glide
                    .with(this)
                    .load(it.pics)
                    .into(mViewBiding.ivPicture)
            }
            mViewBiding.tvGoodsTitle.text = it.goodsName.toString()
            mViewBiding.tvSize.text = resources.getString(R.string.parameter) + "：${it.goodsSize}"
            mViewBiding.tvCanReturn.text = it.isCanReturn.toString()
            // All three views get the unit integral here. tvTotal and tvTotalBottom are
            // overwritten with the same unit value each time this runs, whatever the current
            // quantity is.
            mViewBiding.tvTotal.text = it.integral.toString()
            mViewBiding.tvTotalBottom.text = it.integral.toString()
            mViewBiding.tvScoreSingle.text = it.integral.toString()
            mViewBiding.tvDistribution.text = it.distributionMode.toString()
        }
    }

    lateinit var mViewModel: OrderWriteViewModel

    override fun initData() {
        mViewModel = getViewModel(OrderWriteViewModel::class.java)
        mGoodsDetailResponse =
            intent.getParcelableExtra<GoodsDetailResponse>("GoodsDetailResponse")
        if (mGoodsDetailResponse != null) {
            initGoodsDetail()
        }
        // This runs even when the parcelable extra was found. If both extras are present, the
        // screen is filled twice, and the second time uses the fetched details.
        val id = intent.getStringExtra("id")
        id?.let {
            mViewModel.goodsDetail(
                GoodsIdRequest(
                    it
                )
            )
        }
        // Every goodsDetail emission replaces the held details and redraws the goods section.
        mViewModel.goodsDetail.observe(this) {
            mGoodsDetailResponse = it
            initGoodsDetail()
        }
        // Loads the current user's addresses. The observer below decides which one is shown.
        mViewModel.addressList(
            CurrentLoginUserIdRequestBody(
                DataStoreUtils.readStringData("user_id")
            )
        )
        mViewModel.addressList.observe(this) {
            // With at least one address, the address block is shown and the add button's label is
            // cleared.
            if (it.size > 0) {
                mViewBiding.tvNoAddress.visibility = View.GONE
                mViewBiding.llAddress.visibility = View.VISIBLE
                mViewBiding.tvAddAddress.text = ""
                // The last address marked as default wins; otherwise the first one is used
                var addressResponse: AddressResponse? = null
                for (item in it) {
                    // An isDefault value of 2 is what this code treats as the default address.
                    if (item.isDefault == 2) {
                        addressResponse = item
                    }
                }
                if (addressResponse == null) {
                    addressResponse = it[0]
                }
                currentAddress = addressResponse
                mViewBiding.tvPhone.text = addressResponse?.phone.toString()
                mViewBiding.tvName.text = addressResponse?.consignee.toString()
                mViewBiding.tvAddress.text = addressResponse?.address.toString()
            } else {
                // With no addresses, the placeholder is shown and the button is labelled as "add".
                // currentAddress is left unchanged, so it may still be null.
                mViewBiding.tvNoAddress.visibility = View.VISIBLE
                mViewBiding.llAddress.visibility = View.GONE
                mViewBiding.tvAddAddress.setText(R.string.add)
            }
        }

        // The emitted value is passed to OrderDetailActivity as "orderId". The screen then
        // finishes, so Back does not return to the filled form.
        mViewModel.paySuccess.observe(this) {
            toast(resources.getString(R.string.payment_successful))
            startActivity(
                Intent(
                    this, OrderDetailActivity::class.java
                ).putExtra("orderId", it)
            )
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }

        mViewBiding.ivAdd.setOnClickListener {
            // No upper limit is applied.
            currentCount++
            mViewBiding.tvCount.text = currentCount.toString()
            mGoodsDetailResponse?.let {
                // The total is the unit integral times the quantity, e.g. 50 × 3 = 150. Only tvTotal and
                // tvTotalBottom show the total; tvScoreSingle keeps the unit value set in initGoodsDetail.
                val integral = it.integral * currentCount
                mViewBiding.tvTotal.text = integral.toString()
                mViewBiding.tvTotalBottom.text = integral.toString()
            }
        }

        mViewBiding.ivMinus.setOnClickListener {
            // The quantity never goes below 1, so tapping minus at 1 does nothing.
            if (currentCount > 1) {
                currentCount--
                mViewBiding.tvCount.text = currentCount.toString()
                mGoodsDetailResponse?.let {
                    val integral = it.integral * currentCount
                    mViewBiding.tvTotal.text = integral.toString()
                    mViewBiding.tvTotalBottom.text = integral.toString()
                }
            }
        }
        // Used after creating a new address. On RESULT_OK the list is fetched again, and the
        // observer picks the default or first entry afresh.
        val launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == RESULT_OK) {
                mViewModel.addressList(
                    CurrentLoginUserIdRequestBody(
                        DataStoreUtils.readStringData("user_id")
                    )
                )
            }
        }
        // Used after choosing from the address list. On RESULT_OK it reads the "address" extra and
        // replaces currentAddress directly, without reloading the list. A missing extra leaves the
        // current choice unchanged.
        val pickAddressLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == RESULT_OK) {
                it.data?.let {
                    val data = it.getParcelableExtra<AddressResponse>("address")
                    if (data != null) {
                        currentAddress = data
                        mViewBiding.tvPhone.text = data.phone.toString()
                        mViewBiding.tvName.text = data.consignee.toString()
                        mViewBiding.tvAddress.text = data.address.toString()
                    }
                }
            }
        }
        mViewBiding.tvAddAddress.setOnClickListener {
            // The choice depends on the last loaded list value. Before the first response arrives,
            // or when the list is empty, the new-address screen opens instead.
            if (mViewModel.addressList.value != null && mViewModel.addressList.value!!.size > 0) {
                pickAddressLauncher.launch(
                    Intent(this, AddressListActivity::class.java).putExtra("from", "write")
                )
            } else {
                launcher.launch(
                    Intent(this, NewAddressActivity::class.java).putExtra("from", "add")
                )
            }
        }
        mViewBiding.tvCommit.setOnClickListener {
            // Without a chosen address, tapping commit does nothing.
            if (currentAddress == null) return@setOnClickListener
            // The integral field carries the unit integral, not the total, and the quantity is
            // sent separately. Missing goods details give an integral of "0". A null id is sent as
            // the text "null", because toString on a null value returns that text.
            mViewModel.goodsConversion(
                GoodsConversionRequest(
                    currentAddress?.address.toString(),
                    currentAddress?.area.toString(),
                    currentAddress?.consignee.toString(),
                    DataStoreUtils.readStringData("user_id").toString(),
                    (mGoodsDetailResponse?.integral ?: 0).toString(),
                    mGoodsDetailResponse?.id.toString(),
                    "1",
                    currentAddress?.phone.toString(),
                    currentCount.toString(),
                    mViewBiding.etRemark.text.toString(),
                )
            )
        }

    }

    /**
     * BaseActivity uses this inflated binding as mViewBiding.
     */
    override fun getViewBiding(): ActivityOrderWriteBinding {
        return ActivityOrderWriteBinding.inflate(layoutInflater)
    }
}
