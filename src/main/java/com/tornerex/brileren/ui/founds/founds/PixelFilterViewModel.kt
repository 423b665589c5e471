/*
 * Holds the chosen pixel size as text; observers get it read-only, and only onPixelSizeChange
 * updates it.
 */
package com.tornerex.brileren.ui.founds.founds

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tornerex.common.base.viewmodel.BaseViewModel

class PixelFilterViewModel : BaseViewModel() {
    private val _pixelSize = MutableLiveData<String>()
    val pixelSize: LiveData<String> = _pixelSize
    fun onPixelSizeChange(size:String){
        // Uses setValue, so this must be called on the main thread.
        _pixelSize.value = size
    }
}
