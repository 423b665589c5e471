/*
 * Shows usage-duration statistics for one device as a paged list, with pull-to-refresh and
 * load-more. initData registers the observers, asks the view model for the first page and shows a
 * loading state. The refresh and load-more listeners set in initView request further pages for the
 * same device number. Each result either replaces or extends mRentOrderItems, which is the
 * adapter's own backing list, and every change to it is followed by a matching notify call.
 * Tapping the title shows the cached rules text, or fetches it first; the rules observer then
 * opens a dialog.
 */
package com.android.ddat.task.partner.during

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.task.databinding.TaskActivityDeviceDuringStatisticListBinding
import com.android.ddat.task.entity.DeviceDuringStatisticEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class DeviceDuringStatisticActivity : BaseActivity<TaskActivityDeviceDuringStatisticListBinding>() {
    companion object {
        const val TAG = "DeviceDuringStatisticActivity"
        const val DEVICE_NUM = "DEVICE_NUM"
    }

    /**
     * If the intent has no extra, requests are sent with an empty device number.
     */
    private val mDeviceNum by lazy {
        intent.getStringExtra(DEVICE_NUM) ?: ""
    }

    private val mViewModel by lazy {
        getViewModel(DeviceDuringStatisticViewModel::class.java)
    }

    private val mRentOrderItems by lazy {
        arrayListOf<DeviceDuringStatisticEntity>()
    }

    /**
     * items points to the same list instance, so the observer edits the adapter's data directly
     * and only has to notify it.
     */
    private val mRentOrderAdapter by lazy {
        MultiTypeAdapter().apply {
            register(DeviceDuringStatisticEntity::class.java, DeviceDuringStatisticEntityViewBinder())
            items = mRentOrderItems
        }
    }

    private fun initObserver() {
        mViewModel.rentOrderListData.observe(this) {
            // An empty refresh result clears the list and shows the empty view.
            if (it.isEmpty()) {
                mRentOrderItems.clear()
                mRentOrderAdapter.notifyDataSetChanged()
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
                // A refresh result replaces the whole list, and any other result is a next page
                // that is appended.
                if (it.refresh) {
                    mRentOrderItems.clear()
                    mRentOrderItems.addAll(it.list)
                    mRentOrderAdapter.notifyDataSetChanged()
                } else {
                    mRentOrderItems.addAll(it.list)
                    // For example, if 20 rows are shown and a page of 10 arrives, the list grows
                    // to 30 and rows 20 to 29 are reported as inserted.
                    mRentOrderAdapter.notifyItemRangeInserted(mRentOrderItems.size - it.list.size, it.list.size)
                }
            }
            // Both indicators are stopped because the observer does not know whether a refresh or
            // a load-more produced this result.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // When the result is marked as the end, load-more is turned off. A later result that
            // is not the end turns it back on.
            mViewBiding.refreshLayout.setEnableLoadMore(!it.end)
        }
        // Each new rules value opens the dialog, including a value fetched after a title tap.
        mViewModel.rules.observe(this) {
            showRules(it)
        }
    }

    private fun showRules(content: String) {
        HisignDialog.MessageDialogBuilder(this@DeviceDuringStatisticActivity)
            .setMessage(content)
            .addAction(0, "我知道了", 0, object : HisignDialogAction.ActionListener {
                override fun onClick(dialog: HisignDialog?, index: Int) {
                    dialog?.dismiss()
                }
            })
            .show()
    }

    override fun getViewBiding(): TaskActivityDeviceDuringStatisticListBinding {
        return TaskActivityDeviceDuringStatisticListBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // The observers are attached before the first request is made, so the first page goes
        // through the same update path as later ones.
        initObserver()
        mViewModel.refreshDeviceDuringStatistic(mDeviceNum)
        mViewBiding.emptyView.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayout.setOnRefreshListener {
            mViewModel.refreshDeviceDuringStatistic(mDeviceNum)
        }
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMoreDeviceDuringStatistic(mDeviceNum)
        }
        mViewBiding.rvRentOrderList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvRentOrderList.adapter = mRentOrderAdapter
        mViewBiding.actionBar.setTitleClickListener {
            val value = mViewModel.rules.value
            // If the rules are not loaded yet, they are requested here, and the dialog appears
            // later through the rules observer.
            if (value.isNullOrEmpty()) {
                mViewModel.getDuringStatisticRules()
            } else {
                showRules(value)
            }
        }
    }

    private fun showToast(msg: String?) {
        // The toast service is looked up through DRouter, and a null message is shown as an empty
        // string.
        DRouter.build(IToast::class.java).getService().showToast(msg ?: "")
    }
}
