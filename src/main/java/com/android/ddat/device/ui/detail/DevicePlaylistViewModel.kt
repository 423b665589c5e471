/*
 * Keeps a device's local playlist rows in step with the playlist files the server reports for the
 * indices each device or screen uses, and publishes the merged rows through LiveData. Indices are
 * tracked per device ID in playlistIndexFromDeviceMap, and the add, delete, clear and
 * screen-update methods each edit that map before asking the server again. The server's reply
 * replaces deviceFileList, and mergeData then copies URLs and sync flags onto localPlaylist.
 * getLocalPlayList must run first: it creates any missing rows in the database, loads them, and
 * starts the first server refresh.
 */
package com.android.ddat.device.ui.detail

import tornerex.brileren.data.bean.database.PlayListEntity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.device.api.DeviceRepository
import com.android.ddat.device.api.request.DeviceFileListRequestBody
import com.android.ddat.device.api.response.DeviceFileListResponse
import com.android.ddat.device.export.db.IDeviceDBManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

class DevicePlaylistViewModel : BaseViewModel() {
    private val mRepository: DeviceRepository by lazy {
        DeviceRepository()
    }

    /**
     * Rows in ascending database order, so 1-based playlist index i is read at position i - 1 by
     * mergeData.
     */
    var localPlaylist: MutableList<PlayListEntity> = mutableListOf()

    /**
     * Maps a device ID to the 1-based playlist indices it uses; every server request asks for the
     * distinct union of all these lists.
     */
    val playlistIndexFromDeviceMap = HashMap<String, List<Int>>()
    private val deviceFileList = mutableListOf<DeviceFileListResponse>()

    private var _fileListCallback = MutableLiveData<List<PlayListEntity>>()
    val fileListCallback: LiveData<List<PlayListEntity>> = _fileListCallback

    private val _playMode: MutableLiveData<Int> = MutableLiveData()
    val playModeCallback: LiveData<Int> = _playMode

    /**
     * Rebuilds the derived fields on every row, so stale sync flags and URLs from an earlier merge
     * never survive. For example, with indices {A: [2], B: [5]}, rows 2 and 5 get is_synchronized
     * = 1, and each row takes the url of the server file whose num equals its ID, or null.
     */
    private fun mergeData() {
        localPlaylist.forEach {
            it.is_synchronized = 0
            it.isPlaying = false
        }

        val indexes = playlistIndexFromDeviceMap.values.flatten()

        localPlaylist.forEach { entity ->
            entity.file_url = deviceFileList.find {
                it.num == entity.ID
            }?.url
        }

        indexes.forEach {
            // An index of 0 or one past the list size gives null here and is skipped.
            localPlaylist.getOrNull(it - 1)?.is_synchronized = 1
        }

        // postValue sends the same mutable list instance that later merges change.
        _fileListCallback.postValue(localPlaylist)
    }

    private fun refreshFromServer(groupId: String, index: Int? = null, fromDelete: Boolean = false) {
        // If no device has an index yet, the request falls back to the single index passed in, or
        // to an empty list.
        val numList = playlistIndexFromDeviceMap.values.flatten().toSet().toList().ifEmpty {
            if (index != null) listOf(index) else listOf()
        }
        getDevicePlayListFromServer(
            DeviceFileListRequestBody(
                groupId, numList
            ), fromDelete
        )
    }


    /**
     * 同时 作为刷新本地列表的方法。 而非仅仅是 全部清空。
     */
    fun clearLocalList(groupId: String, playlistIndex: Int) {
        // Each device that had indices now keeps only playlistIndex, and each device without
        // indices stays empty. Replacing the values of existing keys does not add or remove
        // entries.
        playlistIndexFromDeviceMap.forEach { k, v ->
            if(v.isEmpty()) {
                playlistIndexFromDeviceMap[k] = listOf()
            }  else {
                playlistIndexFromDeviceMap[k] = listOf(playlistIndex)
            }
        }
        // clear
        localPlaylist.forEach {
            it.file_url = null
        }
        refreshFromServer(groupId)
    }

    /**
     * @param currentDeleteList 用来移出 车机各分屏使用的 文件列表的 文件index
     */
    fun deletePlayList(groupId: String, currentDeleteList:List<Int>) {
        val set = currentDeleteList.toSet()
        // 同时 设置本地节目单 url 为ull
        localPlaylist.forEach {
            if (set.contains(it.ID)) {
                it.isChecked = false
                it.file_url = null
            }
        }
        playlistIndexFromDeviceMap.forEach { k, v ->
            playlistIndexFromDeviceMap[k] = v.toMutableSet().run {
                removeAll(set)
                toList()
            }
        }
        // fromDelete lets the request go out even when every index was removed, so the server list
        // and the merge are refreshed.
        refreshFromServer(groupId, fromDelete = true)
    }

    // save index of adding and update from service
    fun onChangeDevicePlayListChange(groupId: String, index: Int) {
        CLog.d(TAG, "onChangeDevicePlayListChange groupId $groupId index $index")
        playlistIndexFromDeviceMap.forEach { t, u ->
            CLog.d(TAG, "onChangeDevicePlayListChange t $t")
            CLog.d(TAG, "onChangeDevicePlayListChange u $u")
            // toMutableSet drops duplicates, so an index a device already has is not added twice.
            playlistIndexFromDeviceMap[t] = u.toMutableSet().run {
                this.add(index)
                this.toList()
            }
        }
        CLog.d(
            TAG,
            "onChangeDevicePlayListChange playlistIndexFromDeviceMap $playlistIndexFromDeviceMap"
        )
        // Passing index still starts a request when the map is empty, because refreshFromServer
        // falls back to it.
        refreshFromServer(groupId, index)
    }

    // 更显对应分屏设置的节目单
    fun updateCarScreenList(deviceId: String, list: List<Int>): Boolean {
        // A non-empty list is only accepted if it covers the same distinct indices as all other
        // devices combined. For example, if the others hold [1, 2] and [2, 3], then [3, 2, 1] is
        // stored, but [1, 2] clears the whole map and returns false.
        if (
            playlistIndexFromDeviceMap.filterKeys {
                it != deviceId
            }.isNotEmpty()
            && list.isNotEmpty()
        ) {
            // Order is ignored: [3, 1] and another device's [1, 3] both give "[1, 3]". Two other
            // devices on [1, 2] also give "[1, 2]".
            val current = list.sorted().toString()
            val existing = playlistIndexFromDeviceMap
                .filterKeys { it != deviceId }
                .values.flatten().distinct().sorted().toString()
            if (current != existing && existing.isNotEmpty()) {
                playlistIndexFromDeviceMap.clear()
                return false
            }
        }
        playlistIndexFromDeviceMap[deviceId] = list
        mergeData()
        return true
    }

    fun changeToNextPlayMode(playMode: Int, groupDevice: Boolean) {
        val next = if (groupDevice) {
            if (playMode == 1) {
                2
            } else {
                1
            }
        } else {
            // Cycles 1→2→3→1. For example, 3 % 3 + 1 = 1. The group branch only toggles between 1
            // and 2.
            playMode % 3 + 1
        }
        // Assigning to value, unlike postValue, must happen on the main thread.
        _playMode.value = next
    }

    fun savePlayMode(currentLoop: Int) {
    }

    fun getDevicePlayListFromServer(
        req: DeviceFileListRequestBody,
        fromDelete: Boolean = false
    ) {
        // An empty request is skipped unless a delete needs to push the cleared state through.
        if (req.numList.isEmpty() && !fromDelete) return
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) return
        launchWithComposeWithBaseResponseList({
            mRepository.deviceFileList(req)
        }, { result ->
            deviceFileList.clear()
            deviceFileList.addAll(result.orEmpty())
            mergeData()
        }, {
            // This path merges again without changing deviceFileList, so the last server list
            // received is reused.
            mergeData()
        }, {
        }, {

        }, false)
    }

    /**
     * 获取车机设备的播放列表
     */
    fun getLocalPlayList(deviceId: String, isDeviceGroup: Boolean = false) {
        // Database work runs on the IO dispatcher. The list is then replaced and the refresh
        // started on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // 获取播放列表
            val books = DRouter.build(IDeviceDBManager::class.java).getService()
            // vvv 底层数据库操作
            val playList = books.getAllByDeviceId(deviceId)
            // ^^^ 底层数据库操作
            // a device group gets 10 entries, a single device 50
            val _50 = if (isDeviceGroup) 10 else 50
            // Pads to 10 rows for a group or 50 for a single device; with 47 stored, the 3 IDs
            // up to 50 that have no row yet are inserted.
            if (playList.isEmpty() || playList.size < _50) {
                for (i in (1.._50).filter { id -> playList.none { p -> p.ID == id } }) {
                    // vvv 底层数据库操作
                    books.insert(
                        PlayListEntity(
                            i,
                            null,
                            null,
                            null,
                            null,
                            null,
                            deviceId,
                            null
                        )
                    )
                    // ^^^ 底层数据库操作
                }
            }

            // vvv 底层数据库操作
            val rows = books.getAllByDeviceId(deviceId).onEach { playListEntity -> playListEntity.file_url = null }
            // ^^^ 底层数据库操作
            withContext(Dispatchers.Main) {
                updateLocalPlayList(rows)
                // The device ID is passed as the groupId of the request.
                refreshFromServer(deviceId)
            }
        }
    }

    fun firstPlayList(): PlayListEntity? {
        // Skips both null and empty URLs, whereas firstPlaylistIndex skips only null and falls
        // back to index 1.
        return localPlaylist.firstOrNull {
            !it.file_url.isNullOrEmpty()
        }
    }

    fun firstPlaylistIndex(): Int {
        return localPlaylist.firstOrNull { it.file_url != null }?.ID ?: 1
    }

    fun updateFirstLocalPlayListUrl(url: String) {
        // Sets the URL on the first row whether or not it already has one, and does nothing when
        // the list is empty.
        localPlaylist.firstOrNull()?.file_url = url
    }

    fun updateLocalPlayList(playList: List<PlayListEntity>) {
        // Clears and refills the existing list, so the instance already sent to observers is
        // updated in place.
        localPlaylist.clear()
        localPlaylist.addAll(playList)
    }

    companion object {
        private const val TAG = "DevicePlaylistViewModel"
    }
}
