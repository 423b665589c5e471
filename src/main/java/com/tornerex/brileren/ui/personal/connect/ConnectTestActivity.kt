/*
 * Shows a live log for the socket service run by ConnectDeviceService. It starts that service if
 * it is not found running, shows the device IP address, and observes LiveEventBus events for new
 * connections and received data for as long as the activity is alive. mAdapter is lateinit and
 * assigned in initView, so the data observer relies on initView having run first.
 */
package com.tornerex.brileren.ui.personal.connect

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.app.AppManager
import com.tornerex.brileren.databinding.ActivityConnectTestBinding
import com.tornerex.brileren.service.ConnectDeviceService
import com.jeremyliao.liveeventbus.LiveEventBus

class ConnectTestActivity : BaseActivity<ActivityConnectTestBinding>() {

    lateinit var mAdapter: ConnectTestAdapter
    /**
     * Holds the strings sent on "socket_success". Because it is a set, two events with the same
     * string still show a count of 1.
     */
    var socketSet: MutableSet<String> = mutableSetOf()

    override fun getViewBiding(): ActivityConnectTestBinding {
        return ActivityConnectTestBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.rvServiceData.layoutManager = LinearLayoutManager(this)
        mAdapter = ConnectTestAdapter()
        mViewBiding.rvServiceData.adapter =mAdapter
    }

    override fun initData() {
        if (!AppManager.isServiceExisted(this, ConnectDeviceService::class.java.name)) {
            stopService(Intent(this, ConnectDeviceService::class.java))
            startService(Intent(this, ConnectDeviceService::class.java))
        }
        // The port is fixed text here and is not read from the service.
        mViewBiding.tvIpAddress.text = "IP地址：${NetWorkUtils.getInetAddress(this)}:8086"
        mViewBiding.tvServiceStatus.text = "服务状态：开启"
        LiveEventBus.get<String>("socket_success").observe(this) {
            socketSet.add(it)
            mViewBiding.tvConnectNum.text = "连接数：${socketSet.size}"
        }
        LiveEventBus.get<String>("socket_data_success").observe(this) {
            mAdapter.add(it)
            // Scrolls to the last index so the newest entry stays visible; with one item, that
            // index is 0.
            mViewBiding.rvServiceData.scrollToPosition(mAdapter.itemCount - 1)
        }
    }
}
