/*
 * Builds the list of product names used to choose which scanned devices are kept. productList()
 * fills the LiveData with the server's names merged with four built-in ones, or with the built-in
 * names alone. filterDevices reads that LiveData's current value, so it returns an empty list
 * until productList has delivered a result.
 */
package com.android.ddat.device.connect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.device.api.ConnectRepository
import com.android.ddat.device.api.response.ProductResponse
import com.android.ddat.device.entity.MyDevice
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils

class ConnectViewModel : BaseViewModel() {

    private val mRepository by lazy { ConnectRepository() }

    //所有产品列表
    private val _productList: MutableLiveData<List<String>> = MutableLiveData()
    val productList: LiveData<List<String>> = _productList

    private val productStringList = mutableListOf<String>("Car Screen","Pixel pack","LED_BLE","LED_WIFI")


    /**
     * Server names come first. Converting to a set removes duplicates and keeps first-seen order,
     * so a name that both lists contain appears once.
     */
    private fun mergeProductName(nameListFromServer:List<String>): Set<String> {
        val list = mutableListOf<String>()
        list.addAll(nameListFromServer)
        list.addAll(productStringList)
        return list.toSet()
    }

    fun filterDevices(deviceList:List<MyDevice>): List<MyDevice> {
        val list = _productList.value ?: emptyList()
        val matchedDevices = mutableListOf<MyDevice>()
        deviceList.forEach { item ->
            if(list.isEmpty()){
                return@forEach
            }
            for (element in list) {
                // A device matches when its name contains any product name as a substring. The
                // break stops a device from being added twice when several names match.
                if (item.name.contains(element)) {
                    matchedDevices.add(item)
                    break
                }
            }
        }
        return matchedDevices
    }



    fun productList() {
        // With no network, only the built-in product names are used.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            launchWithComposeWithBaseResponseList<ProductResponse>(
                { mRepository.productList() },
                { it: List<ProductResponse> ->
                    _productList.value = mergeProductName(it.map { item->
                        item.name  }).toList()
                },
                {
                    _productList.value = productStringList
                }
            )
        } else {
            _productList.value = productStringList
        }
    }
}
