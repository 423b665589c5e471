/*
 * Publishes the latest keyboard height as LiveData and tracks the largest height seen, starting
 * from 500.
 */
package com.android.ddat.amap.site

import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlin.math.max

class BridgeViewModel : BaseViewModel() {
    private val _keyboardHeight = MutableLiveData<Int?>()
    var keyboardMaxHeight = 500
        private set
    fun getKeyboardHeight(): MutableLiveData<Int?> {
        return _keyboardHeight
    }

    fun onKeyboardHeightChange(keyBoardHeight: Int) {
        // Only ever grows, so a smaller height never lowers it.
        keyboardMaxHeight = max(keyboardMaxHeight, keyBoardHeight)
        _keyboardHeight.value = keyBoardHeight
    }
}
