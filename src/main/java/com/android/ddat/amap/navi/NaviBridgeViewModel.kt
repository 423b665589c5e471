/*
 * Keeps navigation state in LiveData: startNavi and exitNavi set a Boolean that the activity
 * observes to swap fragments, and a returned location-choice Intent is published for observers.
 */
package com.android.ddat.amap.navi

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.viewmodel.BaseViewModel

class NaviBridgeViewModel : BaseViewModel() {
    private val _startNavi = MutableLiveData<Boolean>()
    val startNavi: LiveData<Boolean> = _startNavi

    private val _chooseLocationIntent = MutableLiveData<Intent>()
    val chooseLocationIntent: LiveData<Intent> = _chooseLocationIntent

    //开启导航
    fun startNavi() {
        // Setting value must happen on the main thread.
        _startNavi.value = true
    }

    //退出导航
    fun exitNavi() {
        _startNavi.value = false
    }

    //    开启选择地点逻辑 回调
    fun onChooseLocationCallback(intent: Intent) {
        _chooseLocationIntent.value = intent
    }
}
