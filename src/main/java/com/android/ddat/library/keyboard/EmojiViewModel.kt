/*
 * Fetches the emoji list from KeyboardRepository and publishes it to observers as read-only
 * LiveData; when the device is offline it sets errorMessage instead and sends no request.
 */
package com.android.ddat.library.keyboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.library.keyboard.entity.DtEmojiEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils

class EmojiViewModel : BaseViewModel() {
    private val mRepo by lazy { KeyboardRepository() }

    /**
     * Only this class writes the list, so observers of emojiList cannot change it.
     */
    private val _emojiList = MutableLiveData<List<DtEmojiEntity>>()
    val emojiList: LiveData<List<DtEmojiEntity>>
        get() = _emojiList

    fun getEmojis() {
        // Offline calls return early and leave emojiList at its last value.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        launchWithComposeWithBaseResponseList<DtEmojiEntity>(
            block = {
                mRepo.getEmojiList()
            }, success = { result ->
                _emojiList.value = result
            }, isShowDialog = false
        )
    }
}
