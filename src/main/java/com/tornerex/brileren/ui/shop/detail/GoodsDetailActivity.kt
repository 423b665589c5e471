/*
 * Shows one goods item, fetched by the "id" extra of the launching Intent, and lets the user
 * redeem it for points. initData asks the view model for the detail and observes its goodsDetail
 * LiveData. Each emission fills the image preview and the text fields, then compares the stored
 * user's integral with the item's integral to enable or grey out the redeem button. initView wires
 * that button to open the order screen with the currently held goodsDetail value, but only when
 * the network is up and a user_info entry is stored; otherwise it routes to login or shows a
 * network toast.
 */
package com.tornerex.brileren.ui.shop.detail

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.tornerex.common.base.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.request.GoodsIdRequest
import com.tornerex.brileren.databinding.ActivityGoodsDetailBinding
import com.tornerex.brileren.ui.personal.custom.CustomerServiceActivity
import com.tornerex.brileren.ui.shop.order.write.OrderWriteActivity
import com.tornerex.library.utils.DataStoreUtils
import com.ixdarex.czh.common.ext.toast
import com.ixdarex.czh.common.ext.toastLong
import com.brileren.social.R
import com.didi.drouter.api.DRouter

class GoodsDetailActivity : BaseActivity<ActivityGoodsDetailBinding>() {

    /**
     * Assigned in initData; reading it earlier throws UninitializedPropertyAccessException because
     * it is lateinit.
     */
    lateinit var mViewModel: GoodsDetailViewModel


    override fun initData() {
        mViewModel = getViewModel(GoodsDetailViewModel::class.java)
        // The request is started before the observer is registered, which loses nothing, since
        // LiveData hands its latest value to an observer when it becomes active.
        mViewModel.goodsDetail(GoodsIdRequest(intent.getStringExtra("id").toString()))
        mViewModel.goodsDetail.observe(this) {
            val pics: ArrayList<String> = arrayListOf()
            // pics is a comma-separated list, so "a.jpg,b.jpg" gives two preview images, while a
            // value without a comma becomes a single entry.
            if (it.pics.contains(",")) {
                pics.addAll(it.pics.split(","))
            } else {
                pics.add(it.pics)
            }
            mViewBiding.ivPreview.setImages(pics)
            mViewBiding.tvScore.text = it.integral.toString()
            mViewBiding.tvCount.text = it.payNum.toString()
            mViewBiding.tvDistribution.text = it.distributionMode.toString()
            mViewBiding.tvGoodsTitle.text = it.goodsName.toString()
            mViewBiding.tvDetail.text = it.goodsDescription.toString()
            mViewBiding.tvDistributionContent.text = it.distributionMode.toString()
            mViewBiding.tvGoodsizeContent.text = it.goodsSize.toString()
            // 检查用户积分是否足够
            val userInfoStr = DataStoreUtils.readStringData("user_info", "")
            // The points check runs only when a user_info JSON is stored; otherwise the button
            // keeps the state it had before.
            if (!TextUtils.isEmpty(userInfoStr)) {
                val userInfo: UserInfo? =
                    JsonUtils.fromJson(userInfoStr, UserInfo::class.java) as? UserInfo
                // For example, a user with 500 points and an item costing 300 gets the blue
                // "redeem now" button, while a user with 200 points gets the grey, non-clickable
                // one.
                userInfo?.let { userInfo ->
                    if (userInfo.integral >= it.integral) {
                        // 积分足够，显示正常按钮
                        mViewBiding.tvScoreChange.setText(R.string.redeem_now)
                        mViewBiding.tvScoreChange.setTextColor(
                            resources.getColor(R.color.text_black)
                        )
                        mViewBiding.tvScoreChange.setBackgroundResource(R.mipmap.ic_btn_blue_bg)
                        mViewBiding.tvScoreChange.isClickable = true
                    } else {
                        // 积分不足，显示泛灰按钮
                        mViewBiding.tvScoreChange.setText(R.string.insufficient_integral)
                        mViewBiding.tvScoreChange.setTextColor(
                            resources.getColor(R.color.graffiti_text_gray_dark)
                        )
                        mViewBiding.tvScoreChange.setBackgroundResource(R.mipmap.ic_btn_gray_bg)
                        mViewBiding.tvScoreChange.isClickable = false
                    }
                }

            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.tvContentCostum.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    CustomerServiceActivity::class.java
                )
            )
        }
        mViewBiding.tvScoreChange.setOnClickListener {
            // Login is judged only by a non-empty stored user_info string, and the extra carries
            // whatever value goodsDetail holds at click time.
            if (NetWorkUtils.isNetConnected(this)) {
                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    startActivity(
                        Intent(
                            this,
                            OrderWriteActivity::class.java
                        ).putExtra("GoodsDetailResponse", mViewModel.goodsDetail.value)
                    )
                } else {
                    toastLong(resources.getString(R.string.please_log_in_first))
                    // Finds the login page service through DRouter by its IUserInfoPageManager
                    // interface and opens the login screen from this activity.
                    DRouter.build(IUserInfoPageManager::class.java).getService()
                        .startLoginActivity(this, "401")
                }
            } else {
                toast(resources.getString(R.string.no_network))
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // The safe call skips the shutdown when the preview has no executor.
        mViewBiding.ivPreview.executor?.shutdown()
    }

    override fun getViewBiding(): ActivityGoodsDetailBinding {
        return ActivityGoodsDetailBinding.inflate(layoutInflater)
    }

}
