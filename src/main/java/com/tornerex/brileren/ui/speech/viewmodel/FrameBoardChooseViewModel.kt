/*
 * Runs the doodle (graffiti) table database work for the frame board picker on the IO dispatcher
 * and reports each result through LiveData that the screen observes. Delete and insert post the
 * entity they handled only after the DAO call returns, so observers react after the write. The
 * query builds a list headed by a default card sized to the device and keeps only boards whose
 * width and height match the device.
 */
package com.tornerex.brileren.ui.speech.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.ixdarex.czh.common.data.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 描述：电图界面，一些涂鸦相关的数据库操作
 */
internal class FrameBoardChooseViewModel : BaseViewModel() {

    /**
     * Holds the filtered board list; postValue is used because the value is set from an IO
     * coroutine.
     */
    private val _localFrameBoardList = MutableLiveData<List<GraffitiEntity>?>()
    val localFrameBoardList: LiveData<List<GraffitiEntity>?>
        get() = _localFrameBoardList
    private val _deleteFrameBoard = MutableLiveData<GraffitiEntity?>()
    val deleteFrameBoard: LiveData<GraffitiEntity?>
        get() = _deleteFrameBoard
    private val _insertFrameBoard = MutableLiveData<GraffitiEntity?>()
    val insertFrameBoard: LiveData<GraffitiEntity?>
        get() = _insertFrameBoard

    /**
     * Deletes on the IO dispatcher, then posts the same item so the observer can drop it from its
     * list; if the DAO call throws, nothing is posted.
     */
    fun deleteFrameBoard(item: GraffitiEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            AppDatabase.getInstance().graffitiDao.delete(item)
            _deleteFrameBoard.postValue(item)
        }
    }

    /**
     * Null input returns with no post. The entity is marked checked before the insert, so the
     * stored row and the posted object both carry isCheck = true.
     */
    fun insertFrameBoard(data: GraffitiEntity?) {
        if (data == null){
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            data.isCheck = true
            AppDatabase.getInstance().graffitiDao.insert(data)
            _insertFrameBoard.postValue(data)
        }
    }

    /**
     * 获取本地数据库默认图片以及用户上传的数据库图片展示
     */
    fun queryLocalFrameBoard(mDeviceWidth: Int, mDeviceHeight: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val frameBoardList: MutableList<GraffitiEntity> = mutableListOf()
            // The default card is built from the device width and height, so it passes the filter
            // below and heads the result.
            val defaultCard = GraffitiEntity(
                id = Int.MAX_VALUE - 1,
                width = mDeviceWidth,
                height = mDeviceHeight,
            )
            frameBoardList.add(defaultCard)
            frameBoardList.addAll(AppDatabase.getInstance().graffitiDao.queryFrameBoardList())
            // Example: on a 1080x2340 device, a stored 1080x1920 board is dropped and a 1080x2340
            // one is kept.
            val collect = frameBoardList.filter { it.width == mDeviceWidth && it.height == mDeviceHeight }
            _localFrameBoardList.postValue(collect)
        }
    }
}
