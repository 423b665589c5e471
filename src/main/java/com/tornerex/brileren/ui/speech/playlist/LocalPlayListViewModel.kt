/*
 * Loads the locally stored graffiti records from the app database on an IO dispatcher and
 * publishes them through a LiveData. The records are filtered by the calling screen and by a
 * target width and height. Separately, it uploads a file for a device through the repository and
 * signals the end of that call on successMessage.
 */
package com.tornerex.brileren.ui.speech.playlist

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.ixdarex.czh.common.data.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class LocalPlayListViewModel : BaseViewModel() {

    /**
     * Created lazily, so the repository is only built when the first upload runs.
     */
    private val mRepository: LocalPlayListRepository by lazy {
        LocalPlayListRepository()
    }
    /**
     * Written only with postValue from the IO coroutine and exposed read-only through
     * graffitiList.
     */
    private val _graffitiList = MutableLiveData<List<GraffitiEntity>>()

    /**
     * 设备文件保存
     */
    fun deviceFileSave(file: MultipartBody.Part, deviceId: String, num: Int) {
        // Success, error and no network all set the same value "1", so observers learn only that
        // the upload finished, not how it ended.
        launchWithCompose({ mRepository.deviceFileSave(file, deviceId, num) }, success = {
            successMessage.value = "1"
        }, error = {
            successMessage.value = "1"
        }, noNetWork = {
            successMessage.value = "1"
        })
    }

    /**
     * 本地列表
     */
    val graffitiList: LiveData<List<GraffitiEntity>>
        get() = _graffitiList


    /**
     * An unrecognised fromSource posts nothing, so observers keep the previous list. For example,
     * "deviceDetail" with width 64 and height 32 keeps a 32x32 record and drops a 64x64 one.
     */
    fun getLocalScrawlList(fromSource:String,width:Int,height:Int){
        viewModelScope.launch {
            // postValue is used because setValue from this background thread would throw.
            withContext(Dispatchers.IO) {
                when(fromSource){
                    //播放列表
                    "playlist"->{
                        // TextUtils.isEmpty treats a null wakeWord as empty, so those records are
                        // kept as well.
                        val localAllScrawl = AppDatabase.getInstance().graffitiDao.getAll()
                        val temp = localAllScrawl.filter {
                            TextUtils.isEmpty(it.wakeWord)
                        }
                        val temp2 = temp.filter {
                            it.width <= width && it.height <= height
                        }
                        _graffitiList.postValue(temp2)
                    }

                    //新建任务
                    "createTask"->{
                        // Only an exact size match is kept, unlike the "fits within" rule of the
                        // other branches.
                        val localAllScrawl = AppDatabase.getInstance().graffitiDao.getAll()
                        val temp = localAllScrawl.filter {
                            it.width == width && it.height == height
                        }
                        _graffitiList.postValue(temp)
                    }

                    //设备详情
                    "deviceDetail"->{
                        val localAllScrawl = AppDatabase.getInstance().graffitiDao.getAll()
                        val temp = localAllScrawl.filter {
                            it.width <= width && it.height <= height
                        }
                        _graffitiList.postValue(temp)
                    }

                    "frame"->{
                        // Records whose isFrame equals 2 are dropped before the exact-size filter.
                        val localAllScrawl = AppDatabase.getInstance().graffitiDao.getAll()
                        val temp = localAllScrawl.filter {
                            it.isFrame != 2
                        }
                        val temp2 = temp.filter {
                            it.width == width && it.height == height
                        }
                        _graffitiList.postValue(temp2)
                    }
                }
            }
        }
    }

}
