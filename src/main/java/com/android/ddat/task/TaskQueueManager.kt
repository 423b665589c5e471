/*
 * Runs the ad-task lifecycle for a connected LED device: the task is checked with the server, its
 * image is downloaded and turned into a GIF if needed, then sent to the device by its BLE address,
 * signed up and finished. enrollAdTask is the entry point, reached by callers or by the auto-order
 * loop in requestNewTask, and it passes through checkCanEnroll and startEnroll to
 * sendTaskToDevice. Device callbacks (onHardwareReceiveGifFileSuccess, onTaskAddFail,
 * onTaskPlayComplete) move the task on, keyed by a hash held in taskMap. Two timer jobs, a 20 s
 * send timeout and a play-end delay, back up those callbacks, and listeners receive every UI
 * change.
 */
package com.android.ddat.task

import android.graphics.BitmapFactory

import tornerex.brileren.data.bean.database.DeviceEntity

import androidx.collection.ArraySet
import androidx.fragment.app.FragmentActivity

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.ICarCirclePageManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.task.entity.request.AdFinishRequest
import com.android.ddat.task.entity.request.CheckRequest
import com.android.ddat.task.entity.request.EnrollRequest
import com.android.ddat.task.entity.request.TaskListRequest
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.taskexport.ITaskQueueListener
import com.android.ddat.taskexport.entity.AdTaskGifPlayEntity
import com.android.ddat.taskexport.entity.TaskEntity
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.tornerex.common.DTActivityManager
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.blankj.utilcode.util.FileUtils
import com.didi.drouter.annotation.Service

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pl.droidsonroids.gif.GifAnimationMetaData

import com.didi.drouter.api.DRouter

/**
 * Registered with DRouter under IAdTaskQueueManager, so callers reach it through the same service
 * lookup this class uses for account, device and location services.
 */
@Service(cache = 2, function = [IAdTaskQueueManager::class])
class TaskQueueManager : IAdTaskQueueManager {

    companion object {
        private const val TAG = "TaskQueueManager"

        /**
         * DataStore key for the auto-order switch; updateAutoOrderState writes it and
         * checkAutoOrderState reads it.
         */
        private const val AUTO_ORDER_STATE = "AUTO_ORDER_STATE"

        /**
         * Default GIF size sent to the device. enrollAdTask also uses it as the fallback wide/high
         * when the task gives none, and startEnroll converts still images at this size.
         */
        private const val WIDTH = 72
        private const val HEIGHT = 24

        /**
         * Fallback GIF duration in milliseconds, used when the GIF metadata can't be read or
         * reports zero or less; sendTaskToDevice divides a minute by it.
         */
        private const val GIF_MIN_DURING = 4000

    }


    private val mRepository: TaskRepository by lazy {
        TaskRepository()
    }

    /**
     * Receivers of loading, sign-up, failure and completion events; because it is an ArraySet,
     * adding the same listener twice keeps one entry.
     */
    private val mListeners = ArraySet<ITaskQueueListener>()

    /**
     * Root folder that holds the AdTask cache folder; set by init or checkAutoOrderState, and
     * requestNewTask passes an empty string if neither has run.
     */
    private var mPrefixPath: String? = null

    /**
     * In-memory auto-order switch; the failure and completion paths check it before fetching or
     * scheduling the next task.
     */
    private var mAutoOrderState: Boolean = false

    private var mAutoOrderInterceptor: Boolean = false

    /**
     * Tasks in flight keyed by hash (task id, underscore, creation millis), so device callbacks
     * can find the task they refer to. An entry is removed on finish, send failure, download
     * failure, add failure or send timeout.
     */
    private val taskMap: ConcurrentHashMap<String, AdTaskGifPlayEntity> =
        ConcurrentHashMap<String, AdTaskGifPlayEntity>()

    /**
     * Play-end timer armed after the device accepts the GIF; finishTask cancels it, so a
     * completion reported by the device stops the pending timer.
     */
    private var mDelayToEndTask: Job? = null

    /**
     * Send-timeout job; starting a new one cancels the previous one, and the receive-success and
     * add-fail callbacks cancel it too.
     */
    private var deviceTimeout: Job? = null

    /**
     * Set when enrollAdTask stops on a condition that needs the user (login, club, device
     * connection, authorization, busy device) and cleared once those checks pass;
     * delayToGetNextTask won't poll while it is set.
     */
    private var mBlockByBusiness: Boolean = false


    /**
     * Replaces any entry already stored under the same hash.
     */
    override fun addTask(hash: String, adTaskGifPlayEntity: AdTaskGifPlayEntity) {
        taskMap[hash] = adTaskGifPlayEntity
    }

    override fun autoOrderState(): Boolean {
        return mAutoOrderState
    }

    private fun cancelDelay() {
        mDelayToEndTask?.cancel()
    }


    /**
     * Asks the server whether this device may take the task. On success it hands over to
     * startEnroll; otherwise it maps the response code to the matching dialog or toast, and
     * deviceEntity is only used for the unauthorized-device dialog.
     */
    private fun checkCanEnroll(
        taskEntity: TaskEntity,
        gifUrl: String,
        prefixPath: String,
        district: String,
        coordinateX: Double,
        coordinateY: Double,
        deviceNumber: String,
        deviceRandom: String,
        deviceEntity: DeviceEntity?
    ) {
        // A missing id becomes an empty string, which is still sent to the server.
        val taskId = taskEntity.id ?: ""
        CoroutineScope(Dispatchers.Main).launch {
            val request =
                CheckRequest(taskId, coordinateX, coordinateY, district, deviceNumber)
            val response = mRepository.check(request)
            val baseResponse = response.body()
            if (baseResponse?.success == true) {
                startEnroll(taskId, gifUrl, prefixPath, district, coordinateX, coordinateY, deviceNumber)
            } else {
                // A null body falls through to the else branch and shows a toast with an empty
                // message.
                when (baseResponse?.code) {
                    202 -> {
                        // 验证设备
                        hideLoading()
                        showUnAuthRemindDialog(deviceNumber, deviceEntity)
                    }

                    203 -> {
                        hideLoading()
                        // 检测到参与了需要加入的社圈弹出弹框
                        val clubName = taskEntity.clubName
                        val clubId = taskEntity.clubId
                        showNeedJoinClubDialog(clubName, clubId)
                    }

                    else -> {
                        hideLoading()
                        var msg = baseResponse?.message ?: ""
                        showToast(msg)
                    }
                }
            }
        }
    }


    /**
     * Each call launches its own independent 10 s wait, so repeated calls queue several later
     * fetches, and nothing cancels them.
     */
    private fun delayToGetNextTask() {
        CoroutineScope(Dispatchers.Default).launch {
            // 10秒钟重新获取一次 任务
            delay(10 * 1000)
            // Re-checked after the wait, so turning auto-order off or hitting a business block in
            // the meantime drops the retry.
            if (mAutoOrderState && !mBlockByBusiness) {
                requestNewTask()
            }
        }
    }

    /**
     * Clears the whole AdTask folder, so only the file of the task being started is kept on disk.
     */
    private suspend fun deleteCache(prefixPath: String) {
        withContext(Dispatchers.IO) {
            FileUtils.delete(prefixPath + File.separator + "AdTask")
        }
    }

    /**
     * 下载 gif 到本地
     */
    private suspend fun downloadGif(taskId: String, gifUrl: String, prefixPath: String): File? {
        // The extension is whatever follows the last dot of the URL; for example, task 42
        // downloaded from .../ad.png is saved as 42.png.
        val fileName = "$taskId.${gifUrl.split('.').lastOrNull()}"
        // Recreates the folder that deleteCache has just removed.
        FileUtils.createOrExistsDir(prefixPath + File.separator + "AdTask")
        val gifLocalPath = prefixPath + File.separator + "AdTask" + File.separator + fileName
        CLog.d(TAG, "gifLocalPath $gifLocalPath")
        return downloadToFile(gifUrl, gifLocalPath)
    }

    /**
     * 下载文件到本地
     */
    private suspend fun downloadToFile(fileUrl: String, localPath: String): File? {
        return withContext(Dispatchers.IO) {
            try {
                val responseBody = mRepository.suspendDownloadFile(fileUrl)
                val bytes = responseBody.bytes()
                val file = File(localPath).apply { writeBytes(bytes) }
                file
            } catch (e: Exception) {
                CLog.d(TAG, "downloadToFile error:${e.message}")
                null
            }
        }
    }

    /**
     * Reports the finish to the server, then drops the task, notifies listeners on Main, and
     * fetches the next task when auto-order is on. finishType records who ended the task: LED for
     * the device callback, APP for the local timer.
     */
    private fun finishTask(hash: String, taskId: String, finishType: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val userId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
            val adTaskFinishRequest = AdFinishRequest(taskId, userId, finishType)
            // The response is not checked; the task is finished locally either way.
            mRepository.adTaskFinish(adTaskFinishRequest)
            cancelDelay()
            val taskEntity = taskMap.remove(hash)
            // Listeners are only told if the hash was still present, so a second finish for the
            // same hash stays silent to them.
            taskEntity?.let {
                withContext(Dispatchers.Main) {
                    mListeners.forEach {
                        it.onTaskPlayComplete(taskEntity)
                    }
                }
            }
            // Runs even when the hash was already gone.
            if (mAutoOrderState) {
                requestNewTask()
            }
        }

    }

    /**
     * Only IOException is caught; in that case the 4000 ms default is kept.
     */
    private fun getGifDuration(filePath: String): Int {
        var during = GIF_MIN_DURING
        try {
            val gifInfo = GifAnimationMetaData(File(filePath))
            during = gifInfo.duration
        } catch (e: IOException) {
        }
        return during
    }

    /**
     * Not part of the interface; looks up an in-flight task by hash.
     */
    fun getTask(hash: String): AdTaskGifPlayEntity? {
        return taskMap[hash]
    }

    private fun hideLoading() {
        mListeners.forEach {
            it.hideLoading()
        }
    }

    override fun init(prefixPath: String) {
        mPrefixPath = prefixPath
        CLog.d(TAG, "init prefixPath:$prefixPath")
    }


    /**
     * A device counts as busy while any task for it was added less than 70 s ago, whether or not
     * it is still playing. An entry added at t stops blocking at t + 70000 ms even if it was never
     * removed.
     */
    private fun isDeviceTaskEmpty(deviceNumber: String): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return taskMap.filter { (_, taskEntity) ->
            taskEntity.deviceNumber == deviceNumber &&
                    taskEntity.addTimeStamp + 70 * 1000L > currentTimeMillis
        }.isEmpty()
    }

    override fun isEmpty(): Boolean {
        return taskMap.isEmpty()
    }

    /**
     * A GifDecoder status of 0 is taken to mean the file parses as a GIF; any other status sends
     * startEnroll down the image-conversion path.
     */
    private suspend fun isFileGif(file: File): Boolean {
        return withContext(Dispatchers.IO) {
            val gifDecoder = GifDecoder()
            val statusCode = gifDecoder.read(FileInputStream(file))
            statusCode == 0
        }
    }

    /**
     * Builds a still GIF by repeating the same decoded bitmap five times, passing 1000 and the
     * given size to GifEncoderUtils.saveGif.
     */
    private suspend fun mergePngToGif(
        photoLocalPath: String,
        gifLocalPath: String,
        width: Int,
        height: Int
    ) {
        withContext(Dispatchers.IO) {
            val bitmap = BitmapFactory.decodeFile(photoLocalPath)
            val bitmapsList = listOf(bitmap, bitmap, bitmap, bitmap, bitmap)
            GifEncoderUtils.saveGif(gifLocalPath, 1000, width, height, bitmapsList)
        }
    }

    private fun removeDeviceTimeout() {
        deviceTimeout?.cancel()
    }

    /**
     * The device has confirmed it stored the GIF: the send timeout is cancelled, the sign-up goes
     * to the server with the current location, and a play-end timer is armed.
     */
    override fun onHardwareReceiveGifFileSuccess(hash: String) {
        CLog.d(TAG, "onHardwareReceiveGifFileSuccess hash:$hash")
        // Empty or unknown hashes are ignored, for example a callback that arrives after the send
        // timeout has already removed the task.
        if (hash.isEmpty()) return
        if (!taskMap.containsKey(hash)) return
        var taskEntity = taskMap[hash] ?: return
        removeDeviceTimeout()
        val idm = DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager
        val location = idm.getLocation()
        signUp(
            taskEntity.adTaskId,
            location.longitude?.toDouble() ?: 0.0,
            location.latitude?.toDouble() ?: 0.0,
            taskEntity.during,
            taskEntity.deviceNumber
        )
        // Adds 5 s of slack to the play time: a 63000 ms play arms a 68000 ms timer, after which
        // finishTask reports APP unless the device reported completion first.
        startDelay(hash, taskEntity.adTaskId, taskEntity.during + 5000)
    }


    override fun onTaskAddFail(hash: String) {
        removeDeviceTimeout()
        // The task is removed inside this log string, so deleting the log line would leave the
        // entry in taskMap.
        CLog.d(TAG, "onTaskAddFail hash:$hash" + " taskEntity ${taskMap.remove(hash)}")
        // Unlike the download and send failure paths, this fetches again at once rather than after
        // 10 s.
        if (mAutoOrderState) {
            // 向硬件写gif 回调错误，尝试拉取新任务
            requestNewTask()
        }
        CoroutineScope(Dispatchers.Main).launch {
            mListeners.forEach {
                it.onTaskAddFail("硬件返回错误，暂时无法接单")
            }
        }
    }

    override fun onTaskPlayComplete(hash: String) {
        CLog.d(TAG, "onTaskPlayComplete hash:$hash")
        // Unknown hashes are ignored, so a completion that arrives after the timer has already
        // finished the task does nothing.
        val taskEntity = taskMap[hash] ?: return
        // 硬件回调已播放完毕
        finishTask(hash, taskEntity.adTaskId, "LED")
    }

    /**
     * Auto-order fetch. If no BLE device is connected, or the device is busy, it retries in 10 s;
     * otherwise it asks the server for a task near the current location and passes it to
     * enrollAdTask.
     */
    private fun requestNewTask() {
        val deviceService = DRouter.build(IV2DeviceManager::class.java).getService() as IV2DeviceManager
        val connectBleDevice = deviceService.getConnectBleDevice()
        if (connectBleDevice == null) {
            delayToGetNextTask()
            CLog.d(TAG, "设备未连接，延迟获取新任务")
            return
        }
        val deviceNumber = connectBleDevice.ID ?: ""
        if (!isDeviceTaskEmpty(deviceNumber)) {
            delayToGetNextTask()
            CLog.d(TAG, "当前有正在播放的任务，延迟获取新任务")
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            val idm = DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager
            val location = idm.getLocation()
            val lng = location.longitude?.toDouble()
            val lat = location.latitude?.toDouble()
            val mRequestBody = TaskListRequest(1, 1, location.adCode, lng?.toString(), lat?.toString(), deviceNumber)
            val mResponse = this@TaskQueueManager.mRepository.autoMaticOrder(mRequestBody)
            if (mResponse.body()?.success == true) {
                val resultString = mResponse.body()?.result
                // The result field is encrypted, so it is decrypted before being parsed into a
                // TaskEntity; an unsuccessful response, a null entity or a missing id each retry
                // in 10 s.
                val passResultString = AesEncode.desEncrypt(resultString)
                val autoTaskEntity = JsonUtils.fromJsonT(passResultString, TaskEntity::class.java)
                CLog.d(TAG, "resultString:$passResultString")
                CLog.d(TAG, "autoTaskEntity:$autoTaskEntity")
                if (autoTaskEntity == null) {
                    delayToGetNextTask()
                    return@launch
                }
                if (autoTaskEntity.id.isNullOrEmpty()) {
                    delayToGetNextTask()
                    return@launch
                }
                // adCompressPic is used as the download URL, longitude goes in as coordinateX and
                // latitude as coordinateY, with 0.0 when missing. If enrollAdTask stops on a
                // check, no retry is scheduled here.
                enrollAdTask(
                    autoTaskEntity,
                    autoTaskEntity.adCompressPic ?: "",
                    mPrefixPath ?: "",
                    location.district ?: "",
                    lng?.toDouble() ?: 0.0, lat?.toDouble() ?: 0.0
                )
            } else {
                delayToGetNextTask()
            }
        }

    }


    /**
     * Works out how often the GIF loops to fill at least one minute, stores that play time on the
     * task, sends the file to the device by its BLE address, and starts the 20 s send timeout.
     */
    private suspend fun sendTaskToDevice(hash: String, taskId: String, gifLocalPath: String, deviceNumber: String) {
        CLog.d(TAG, "sendTaskToDevice taskId:$taskId, gifLocalPath:${gifLocalPath}")
        withContext(Dispatchers.IO) {
            val duration = getGifDuration(gifLocalPath)
            val mDuration = if (duration <= 0) GIF_MIN_DURING else duration
            CLog.d(TAG, "duration $duration")
            // The loop count is a minute divided by the GIF length, rounded up. 3000 ms gives 20
            // loops and 60000 ms; 7000 ms gives 8 with remainder 4000, so 9 loops and 63000 ms.
            var ciCount = 60 * 1000 / mDuration
            if (60 * 1000 % mDuration > 0) {
                ciCount++
            }
            val during = mDuration * ciCount

            // Stored on the task so onHardwareReceiveGifFileSuccess can size the play-end timer.
            taskMap[hash]?.during = during.toLong()

            // Always sent at the 72x24 default size, whatever the task's own wide and high.
            val send2DeviceEntity_5AEntity = Send2DeviceEntity(
                filePath = gifLocalPath,
                width = WIDTH,
                height = HEIGHT,
                times = ciCount,
                fileType = 1,
                hash = hash,
                deviceNumberId = deviceNumber,
            )

            val deviceService = DRouter.build(IV2DeviceManager::class.java).getService() as IV2DeviceManager
            // An unknown device id yields an empty BLE address, which is still passed on.
            val bleAddress = deviceService.getDeviceById(deviceNumber)?.ble_address ?: ""

            val deviceCommandHandler = DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler
            // 发送广告任务(图广)
            deviceCommandHandler.send5ASingleFileCommand(
                bleAddress,
                send2DeviceEntity_5AEntity,
            )
            // The timeout starts after the command is sent; the device's success or fail callback
            // cancels it.
            startSendToDeviceTimeout(hash, taskId)
        }
    }


    /**
     * Restores the persisted switch on start-up and, if it was on, starts fetching at once.
     */
    override fun checkAutoOrderState(prefixPath: String): Boolean {
        mPrefixPath = prefixPath
        mAutoOrderState = DataStoreUtils.readBooleanData(AUTO_ORDER_STATE, false)
        if (mAutoOrderState) {
            requestNewTask()
        }
        return mAutoOrderState
    }


    /**
     * Gate for manual and automatic enrollment, checked in this order: logged in, club membership,
     * a connected device of the task's size, device authorization, device idle. The first check
     * that fails shows its prompt, sets mBlockByBusiness and returns; passing all of them clears
     * it and goes on to the server check.
     */
    override fun enrollAdTask(
        taskEntity: TaskEntity,
        gifUrl: String,
        prefixPath: String,
        district: String,
        coordinateX: Double,
        coordinateY: Double
    ) {
        val userServiceDiscoverable = DRouter.build(IAccountInfoManager::class.java)
        val userService = userServiceDiscoverable.getService() as IAccountInfoManager

        if (!userService.isLogin()) {
            // Sends the user to the login page; this enrollment is dropped, not resumed
            // afterwards.
            val activity = DTActivityManager.getInstance().currentActivity!!
            (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager).startLoginActivity(activity)
            mBlockByBusiness = true
            return
        }

        // The club check only applies when the task names a club, and only a joinClub value of
        // exactly NO blocks.
        if (!taskEntity.clubId.isNullOrEmpty()) {
            if (taskEntity.joinClub == "NO") {
                // 检测到参与了需要加入的社圈弹出弹框
                val clubName = taskEntity.clubName
                val clubId = taskEntity.clubId
                showNeedJoinClubDialog(clubName, clubId)
                mBlockByBusiness = true
                return
            }
        }

        // Missing sizes fall back to 72x24 when looking for a matching device.
        val wide = taskEntity.wide ?: WIDTH
        val high = taskEntity.high ?: HEIGHT
        val deviceService = DRouter.build(IV2DeviceManager::class.java)
        val mDeviceService = deviceService.getService() as IV2DeviceManager

        if (!mDeviceService.hasConnectAdDevice(wide, high)) {
            // 连接设备提示
            showConnectDeviceWarningDialog()
            mBlockByBusiness = true
            return
        }


        val deviceEntity = mDeviceService.getConnectAdDevice(wide, high)
        // A null device here also opens the authorization dialog, with an empty device number.
        if (deviceEntity == null || !deviceEntity.hardwarePassAuth()) {
            showUnAuthRemindDialog(deviceEntity?.ID ?: "", deviceEntity)
            mBlockByBusiness = true
            return
        }

        var deviceNumber = deviceEntity.ID ?: ""
        if (!isDeviceTaskEmpty(deviceNumber)) {
            //  设备正忙，请稍后再试
            showToast("当前有任务正在处理，请稍后再试")
            mBlockByBusiness = true
            return
        }

        mBlockByBusiness = false

        val deviceRandom = "deviceRandom"

        checkCanEnroll(
            taskEntity, gifUrl, prefixPath, district, coordinateX, coordinateY, deviceNumber, deviceRandom, deviceEntity
        )
    }

    /**
     * Offers to open the device list; nothing is shown if the current activity is not a
     * FragmentActivity.
     */
    private fun showConnectDeviceWarningDialog() {
        val dtActivityManager = DTActivityManager.getInstance()
        val currentActivity = dtActivityManager.currentActivity!!
        val string =
            currentActivity.getString(R.string.task_un_connect_device)
        val confirmDialogFragment =
            ConfirmDialogFragment.getInstance(
                string, null, null,
                currentActivity.getString(R.string.task_cancel),
                currentActivity.getString(R.string.task_connect_device),
                object : ConfirmDialogFragment.IConfirmDialogListener {
                    override fun onConfirm() {
                        val mDevicePageManager = DRouter.build(IDevicePageManager::class.java).getService() as IDevicePageManager
                        mDevicePageManager.startDeviceListActivity(currentActivity, true)
                    }
                })
        (currentActivity as? FragmentActivity)?.let {
            confirmDialogFragment.show(it.supportFragmentManager, "ConfirmDialogFragment")
        }
    }

    private fun showDeviceUnStableRemindDialog() {
        val currentActivity = DTActivityManager.getInstance().currentActivity
        HisignDialog.MessageDialogBuilder(currentActivity)
            .setMessage("检测到设备未安装好，请先安装好设备")
            .addAction(0, "我知道了", 0) { _, _ -> }
            .show()
    }

    /**
     * Confirming opens the club page for clubId, or for an empty id if there is none.
     */
    private fun showNeedJoinClubDialog(clubName: String?, clubId: String?) {
        val dtActivityManager = DTActivityManager.getInstance()
        val currentActivity = dtActivityManager.currentActivity!!
        val string =
            "报名该条信息互助需加入${clubName ?: ""}社圈"
        val confirmDialogFragment =
            ConfirmDialogFragment.getInstance(
                string, null, clubName ?: "", null,
                currentActivity.getString(R.string.task_to_join_community),
                object : ConfirmDialogFragment.IConfirmDialogListener {
                    override fun onConfirm() {
                        val mCarCirclePageManager = DRouter.build(ICarCirclePageManager::class.java).getService() as ICarCirclePageManager
                        mCarCirclePageManager.startCarCircleActivity(currentActivity, clubId ?: "")
                    }
                })
        (currentActivity as? FragmentActivity)?.let {
            confirmDialogFragment.show(it.supportFragmentManager, "ConfirmDialogFragment")
        }
    }

    private fun showToast(msg: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }

    /**
     * Shows the device authorization dialog only when the current activity is a FragmentActivity;
     * otherwise nothing happens.
     */
    private fun showUnAuthRemindDialog(deviceNumber: String?, deviceEntity: DeviceEntity?) {
        val activity = DTActivityManager.getInstance().currentActivity
        if (activity != null && activity is FragmentActivity) {
            (DRouter.build(IV2DevicePageManager::class.java).getService() as IV2DevicePageManager).getDeviceAuthTipsDialogFragment(
                deviceNumber ?: "",
                deviceEntity,
                2
            ).show(activity.supportFragmentManager, "DeviceAuthTipsDialogFragment")
        }
    }


    private fun showLoading() {
        mListeners.forEach {
            it.showLoading()
        }
    }


    /**
     * 报名接口
     */
    private fun signUp(taskId: String, coordinateX: Double, coordinateY: Double, during: Long, deviceNumber: String) {
        // Sends the enrollment with the device's location. Success tells listeners the task is
        // signed up, and failure shows the server message; loading is hidden either way, ending
        // the spinner that startEnroll showed.
        CoroutineScope(Dispatchers.Main).launch {
            val enrollRequest = EnrollRequest(taskId, coordinateX, coordinateY, deviceNumber)
            val mResponse = mRepository.signUp(enrollRequest)
            if (mResponse.body()?.success == true) {
                // 开始倒计时
                mListeners.forEach {
                    it.onSignUpSuccess(taskId)
                }
            } else {
                var msg = mResponse.body()?.message ?: ""
                showToast(msg)
            }
            hideLoading()
        }
    }

    private fun startDelay(hash: String, taskId: String, during: Long) {
        CLog.d(TAG, "startDelay hash:$hash,taskId:$taskId,during:$during")
        // After during ms, finishes the task as APP, meaning it was ended by the app's timer
        // rather than by the device.
        mDelayToEndTask = CoroutineScope(Dispatchers.Default).launch {
            delay(during)
            finishTask(hash, taskId, "APP")
        }
    }



    override fun pauseAutoOrder() {
        mAutoOrderInterceptor = false
    }

    override fun release() {
        pauseAutoOrder()
    }


    /**
     * 图广任务处理流程
     */
    private fun startEnroll(
        taskId: String,
        gifUrl: String,
        prefixPath: String,
        district: String,
        coordinateX: Double,
        coordinateY: Double,
        deviceNumber: String
    ) {
        // Registers the task under a new hash before any I/O, so device callbacks and
        // isDeviceTaskEmpty see it. It then clears the cache, downloads the file, converts a still
        // image to a GIF and sends it.
        CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            // The hash is the task id plus creation millis, e.g. 42_1000 for task 42, so enrolling
            // the same task twice gives separate entries.
            val hash = taskId + "_" + System.currentTimeMillis()
            // Play time starts at 0 and is filled in by sendTaskToDevice.
            addTask(hash, AdTaskGifPlayEntity(deviceNumber, taskId, 0L, System.currentTimeMillis()))
            deleteCache(prefixPath)
            val compressFile = downloadGif(taskId, gifUrl, prefixPath)
            if (compressFile != null && compressFile.exists()) {
                var finalPath = ""
                if (isFileGif(compressFile)) {
                    // 下载下来的是gif文件
                    finalPath = compressFile.absolutePath
                } else {
                    // 下载下来是图片
                    finalPath = prefixPath + File.separator + "AdTask" + File.separator + "${taskId}.gif"
                    // The converted file is named after the task id with a .gif extension in the
                    // AdTask folder, and is encoded at the 72x24 default.
                    mergePngToGif(compressFile.absolutePath, finalPath, WIDTH, HEIGHT)
                }
                // A send error drops the task, tells listeners, hides loading and, in auto-order,
                // retries in 10 s.
                try {
                    sendTaskToDevice(hash, taskId, finalPath, deviceNumber)
                } catch (e: Exception) {
                    CLog.d(TAG, "sendTaskToDevice error:${e.message}")
                    taskMap.remove(hash)
                    mListeners.forEach {
                        it.onTaskAddFail("发送失败，请重试")
                    }
                    hideLoading()
                    if (mAutoOrderState) {
                        delayToGetNextTask()
                    }
                }
            } else {
                // A download failure takes the same clean-up path as a send error.
                taskMap.remove(hash)
                mListeners.forEach {
                    it.onTaskAddFail("下载 gif 文件失败")
                }
                hideLoading()
                if (mAutoOrderState) {
                    delayToGetNextTask()
                }
            }
        }
    }

    /**
     * Cancels any earlier timeout first, so one pending timeout covers only the latest send. After
     * 20 s without a device callback, the task is dropped, listeners are told and, in auto-order,
     * a new task is fetched at once.
     */
    private fun startSendToDeviceTimeout(hash: String, taskId: String) {
        removeDeviceTimeout()
        deviceTimeout = CoroutineScope(Dispatchers.Default).launch {
            delay(20 * 1000)
            taskMap.remove(hash)
            withContext(Dispatchers.Main) {
                mListeners.forEach {
                    it.onTaskAddFail("发送超时，请重试")
                }
                hideLoading()
            }
            if (mAutoOrderState) {
                requestNewTask()
            }
        }
    }


    override fun removeListener(listener: ITaskQueueListener) {
        mListeners.remove(listener)
    }

    override fun resumeAutoOrder() {
        mAutoOrderInterceptor = true
    }

    override fun setListener(listener: ITaskQueueListener) {
        // Adding a listener also makes it start observing the device service; adding the same
        // listener again calls that again.
        mListeners.add(listener)
        listener.initDeviceServiceObserver()
    }

    /**
     * Only stores the switch, in memory at once and on disk in the background; turning it on does
     * not fetch a task by itself.
     */
    override fun updateAutoOrderState(openOrNot: Boolean) {
        CLog.d(TAG, "updateAutoOrderState openOrNot:${openOrNot}")
        mAutoOrderState = openOrNot
        CoroutineScope(Dispatchers.Default).launch {
            DataStoreUtils.saveBooleanData(AUTO_ORDER_STATE, openOrNot)
        }
    }

}
