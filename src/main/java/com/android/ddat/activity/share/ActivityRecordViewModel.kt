/*
 * Renders a laid-out share card view into a bitmap and either saves it as a JPEG under a
 * caller-given directory or passes it to the share service that DRouter looks up. It also fetches
 * an activity record through ActivityRepository and publishes the parsed result through
 * activityRecord. The showDialog and errorMessage values inherited from BaseViewModel carry
 * progress and error state to whoever observes them. The card view must already be measured before
 * a save or share, because the bitmap takes its measured size.
 */
package com.android.ddat.activity.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.response.ActivityRecordResponse
import com.tornerex.library.utils.ImageUtils
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.share.export.IShareProxy
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityRecordViewModel : BaseViewModel() {
    /**
     * Created on first use, which happens only inside getActivityRecord.
     */
    private val mRepo by lazy { ActivityRepository() }

    /**
     * Written only on the main dispatcher; observers read it through the read-only activityRecord.
     */
    private val _activityRecord = MutableLiveData<ActivityRecordResponse>()
    val activityRecord: LiveData<ActivityRecordResponse> = _activityRecord

    /**
     * Runs on Main because a view is drawn on the UI thread. A view measured at zero width or
     * height makes Bitmap.createBitmap throw instead of returning an empty image.
     */
    private suspend fun convertToBitmap(view: View): Bitmap {
        return withContext(Dispatchers.Main) {
            // 截屏
            val viewBmp = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            // Clears the bitmap so any area the view does not paint stays transparent.
            viewBmp.eraseColor(Color.TRANSPARENT)
            val canvas = Canvas(viewBmp)
            view.draw(canvas)
            return@withContext viewBmp
        }
    }

    /**
     * Runs on the IO dispatcher and returns null on any failure, so callers only need to check the
     * result for null.
     */
    private suspend fun saveBitmap(
        bitmap: Bitmap,
        bitName: String,
        quality: Int
    ): File? {
        return withContext(Dispatchers.IO) {
            val file = File(bitName)
            // Any file already at this path is removed, so the new image replaces it.
            if (file.exists()) {
                file.delete()
            }
            val fos: FileOutputStream
            try {
                fos = FileOutputStream(file)
                fos.use {
                    // If compress returns false, the function returns null; the use block still
                    // closes the stream on that early return.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)) {
                        return@withContext null
                    }
                    it.flush()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return@withContext null
            } catch (e: IOException) {
                e.printStackTrace()
                return@withContext null
            }
            return@withContext file
        }
    }

    /**
     * A scene of 1 shares to a single chat, and any other value shares to the timeline. The dialog
     * is cleared only after the share call returns.
     */
    private fun shareToWx(clShareActivityInfo: ConstraintLayout, scene: Int) {
        viewModelScope.launch {
            showDialog.value = true
            val bitmap = convertToBitmap(clShareActivityInfo)
            if (scene == 1) {
                DRouter.build(IShareProxy::class.java).getService().shareImageToWechat(bitmap)
            } else {
                DRouter.build(IShareProxy::class.java).getService().shareImageToWechatTimeline(bitmap)
            }
            showDialog.value = false
        }
    }

    /**
     * The file is named from the current time in milliseconds. For example, a savePath of "/x" at
     * 123 ms gives "/x/activity_share_123.jpg". It is written at JPEG quality 100.
     */
    fun savePic(
        context: Context,
        savePath: String,
        clShareActivityInfo: ConstraintLayout
    ) {
        viewModelScope.launch {
            showDialog.value = true
            val bitmap = convertToBitmap(clShareActivityInfo)
            // 图片文件路径
            val filePath =
                savePath + File.separator + "activity_share_" + System.currentTimeMillis() + ".jpg"
            // If saving fails, the dialog is closed and the coroutine ends, so no image is handed
            // on and no toast appears.
            val file = saveBitmap(bitmap, filePath, 100) ?: run {
                showDialog.value = false
                return@launch
            }
            ImageUtils.saveImage(context, file.absolutePath)
            showDialog.value = false
            DRouter.build(IToast::class.java).getService().showToast("保存完成")
        }
    }

    fun shareToWxFriend(clShareActivityInfo: ConstraintLayout) {
        shareToWx(clShareActivityInfo, 1)
    }

    fun shareToWxFriendTimeline(clShareActivityInfo: ConstraintLayout) {
        shareToWx(clShareActivityInfo, 2)
    }

    /**
     * The request runs on IO, then switches back to Main for every LiveData update. A non-null
     * body with success false is only logged. A null body leaves every value unchanged.
     */
    fun getActivityRecord(activityId: String) {
        val param = IdRequest(activityId)
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                var isShowDialog = false
                if (isShowDialog) showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepo.activityRecord(param)  // 耗时方法
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val result = response.body()
                                if (result != null) {
                                    if (result.success) {
                                        val contentResponse = ResponseHelper.parseResultT(result, ActivityRecordResponse::class.java)
                                        // The parsed record is published only when both the HTTP
                                        // status and the body's success flag are positive.
                                        this@ActivityRecordViewModel._activityRecord.value = contentResponse
                                    } else {
                                        CLog.d("HTTP RESPONSE", result.toString())
                                    }
                                }
                            } else {
                                // An HTTP 401 status always starts login. Other error statuses are
                                // checked for "401" in their body text instead.
                                if (response.code() == 401) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        // checks whether the error body reports "401"
                                        val errorText = stream2String(it)
                                        if (errorText.contains("401")) {
                                            // For a body-reported 401, login starts only when the
                                            // stored user_info string is non-empty, but the
                                            // message is set either way.
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) startLogin()
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Host-resolution failures set no error message. Every other exception's
                    // message goes to errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    if (isShowDialog) showDialog.value = false
                }
            }
        }
    }
}
