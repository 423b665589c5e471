/*
 * Lists locally stored graffiti items in a two-column grid, filtered by the caller's source and
 * panel size, and after a confirm dialog either returns the chosen item to the caller or, when
 * opened from device detail, sends it to a BLE device. Sending records the item in sendingEntity,
 * converts a PNG into a GIF, and issues a play-file command. The upload listener then reports
 * back, and only callbacks for this activity's device address are handled. On success a playlist
 * row is inserted and the file is uploaded through the view model, whose successMessage closes the
 * screen with a result. The listener is registered in initData and removed in onDestroy.
 */
package com.tornerex.brileren.ui.speech.playlist

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import tornerex.brileren.data.bean.database.DeviceEntity
import tornerex.brileren.data.bean.database.PlayListEntity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.app.export.entity.GraffitiExportEntity
import com.android.ddat.device.IAbsDeviceFileUploadListener
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.tornerex.common.base.view.BaseActivity
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.ActivityLocalPlaylistBinding
import com.tornerex.brileren.ui.personal.gallery.LocalAdapter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class LocalPlayListActivity :
    BaseActivity<ActivityLocalPlaylistBinding>() {
    /**
     * SOURCE_FROM is the intent extra key, and PLAY_LIST, DEVICE_DETAIL and CREATE_TASK are the
     * values compared against it to pick dialog text and the confirm behaviour.
     */
    companion object {
        private const val TAG = "LocalPlayListActivity"
        const val PLAY_LIST = "playlist"
        const val FRAME = "frame"
        const val DEVICE_DETAIL = "deviceDetail"
        const val CREATE_TASK = "createTask"
        const val WIDTH = "WIDTH"
        const val HEIGHT = "HEIGHT"
        const val SOURCE_FROM = "from"
    }

    /**
     * Read from the "deviceEntity" extra. When it is absent, upload callbacks are never handled,
     * because a non-null address never equals a null ble_address.
     */
    private var deviceEntity: DeviceEntity? = null
    /**
     * Set by syncToDevice before the command is sent, so the later success callback knows which
     * item to store and upload.
     */
    var sendingEntity: GraffitiEntity? = null
    private lateinit var mViewModel: LocalPlayListViewModel
    private lateinit var staggeredGridLayoutManager: StaggeredGridLayoutManager
    private lateinit var localAdapter: LocalAdapter

    /**
     * A missing extra gives a value matching no constant, so the else branches of the when
     * expressions apply.
     */
    private val fromSource by lazy { intent.getStringExtra(SOURCE_FROM) ?: "" }

    /**
     * Forwards the device manager's success and failure codes, which the handlers then filter by
     * BLE address.
     */
    private val listener = object : IAbsDeviceFileUploadListener() {
        override fun onCode200FileUploadSuccess(deviceAddress: String) {
            super.onCode200FileUploadSuccess(deviceAddress)
            onFileUploadSuccess(deviceAddress)
        }

        override fun onCode199FileUploadFail(deviceAddress: String) {
            super.onCode199FileUploadFail(deviceAddress)
            onFileUploadFail(deviceAddress)
        }
    }

    override fun initData() {
        // The view model must exist before refresh, which calls into it.
        mViewModel = getViewModel(LocalPlayListViewModel::class.java)
        deviceEntity = intent?.getParcelableExtra("deviceEntity")
        val deviceHeight = deviceEntity?.H ?: 16
        val deviceWidth = deviceEntity?.W ?: 32
        refresh()
        LiveEventBus.get<String>("refresh_local")
            .observe(this) { onRefreshEvent(it) }
        LiveEventBus.get<String>(
            "GOT200"
        ).observe(this) { onEmptyMessageEvent(it) }
        // Fires after deviceFileSave succeeds. It passes the "index" extra back (default 1) and
        // closes the screen.
        mViewModel.successMessage.observe(this) {
            toast(resources.getString(R.string.successfully_sent))
            setResult(Activity.RESULT_OK, Intent().putExtra("index", intent.getIntExtra("index", 1)))
            finish()
        }
        mViewModel.graffitiList.observe(this) {
            // Relies on localAdapter having been assigned in initView before the list is
            // delivered.
            localAdapter.submitList(it);
        }
        // Must stay paired with the removal in onDestroy, or the manager keeps a reference to this
        // activity.
        DRouter.build(IDTBleManager::class.java).getService()
            .addDeviceFileUploadListener(listener)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivClose.setOnClickListener { onCloseClick(it) }
        mViewBiding.ivGraffiti.setOnClickListener { onEditGraffitiClick(it) }
        staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops automatic gap fixing; the scroll listener below recomputes span
        // assignments whenever the scroll state changes instead.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        with(mViewBiding.rvList) {
            layoutManager = staggeredGridLayoutManager
            localAdapter = LocalAdapter()
            localAdapter.animationEnable = false
            // Inside the with block, this is the RecyclerView, whose resources are used to build
            // the dialog text.
            localAdapter.setOnItemClickListener { quickAdapter, view, position ->
                onItemAddClick(this, quickAdapter, view, position)
            }
            adapter = localAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    staggeredGridLayoutManager.invalidateSpanAssignments()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DRouter.build(IDTBleManager::class.java).getService()
            .removeDeviceFileUploadListener(listener)
    }

    /**
     * Picks the panel size used to filter the list. From device detail it uses the device's H and
     * W, so a missing device gives h=16 and w=32. Otherwise it uses the HEIGHT and WIDTH extras,
     * defaulting to 24 and 96.
     */
    private fun refresh() {
        val h: Int
        val w: Int
        if (fromSource == DEVICE_DETAIL) {
            h = deviceEntity?.H ?: 16
            w = deviceEntity?.W ?: 32
        } else {
            h = intent.getIntExtra("HEIGHT", 24)
            w = intent.getIntExtra("WIDTH", 96)
        }
        mViewModel.getLocalScrawlList(fromSource, w, h)
    }

    private fun onEmptyMessageEvent(message: String?) {}
    /**
     * Ignores successes from other devices and does nothing when no item is being sent.
     */
    private fun onFileUploadSuccess(deviceAddr: String) {
        if (deviceAddr != deviceEntity?.ble_address) {
            return
        }
        sendingEntity?.let {
            // The stored repeat count is read per device ID with a default of 5, the same value
            // sent in the play command, so the row matches what the device received.
            AppDatabase.getInstance(this).playListDao
                .insert(
                    PlayListEntity(
                        intent.getIntExtra("index", 1),
                        it.compressPath, it.name,
                        it.width, it.height,
                        DataStoreUtils.readIntData("send_to_device_times" + deviceEntity?.ID, 5),
                        intent.getStringExtra("deviceId"), 1
                    )
                )
            val file = File(it.compressPath)
            val requestBody: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // Builds a form with exactly one part named "file", which is why parts[0] is passed on
            // below.
            val multipartBody = MultipartBody.Builder()
                .addFormDataPart(
                    "file",
                    file.name,
                    requestBody
                )
                .setType(MultipartBody.FORM)
                .build()
            mViewModel.deviceFileSave(
                multipartBody.parts[0],
                intent.getStringExtra("deviceId").toString(),
                intent.getIntExtra("index", 1)
            )
        }
    }

    private fun showSyncingDialog() {
        showContextLoading(resources.getString(R.string.syncing))
    }

    private fun showSendFailedDialog() {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.sending_failed)
            .addAction(R.string.i_know) { dialog, index -> onSendFailedDialogAction(dialog, index) }
            .show()
    }

    /**
     * Upload callbacks may arrive off the main thread, so the dialog is posted with runOnUiThread.
     */
    private fun onFileUploadFail(deviceAddress2: String) {
        if (deviceAddress2 != deviceEntity?.ble_address) {
            return
        }
        runOnUiThread { showSendFailedDialog() }
    }

    private fun onSendFailedDialogAction(dialog: HisignDialog, index: Int) { dialog.dismiss() }
    private fun onRefreshEvent(source: String) {
        refresh()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onEditGraffitiClick(v: View) {
        (DRouter.build(IGraffitiV2PageManager::class.java).getService() as IGraffitiV2PageManager)
            .startEditGraffitiActivity(this)
    }

    /**
     * Sends the file path, size, slot index (default 1), repeat count (default 5) and device ID to
     * the command handler. Without a device the address is empty and the ID string is "null".
     */
    internal fun sendGifToDevice(filePath: String, width: Int, height: Int) {

        val deviceAddress = deviceEntity?.ble_address ?: ""
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendPlayFileListCommand(
                deviceAddress,
                Send2DeviceEntity(
                    filePath, width, height, intent.getIntExtra("index", 1),
                    DataStoreUtils.readIntData("send_to_device_times" + deviceEntity?.ID, 5),
                    deviceEntity?.ID.toString()
                ),
            )
    }

    /**
     * Shows the loading dialog and records the item, then branches on the compressed file's
     * extension. A PNG is encoded to GIF first, a GIF is sent as is, and anything else is rejected
     * with a toast.
     */
    private fun syncToDevice(it: GraffitiEntity) {
        it.toString()
        runOnUiThread { showSyncingDialog() }
        sendingEntity = it
        val width = it.width
        val height = it.height
        it.compressPath?.let { filePath ->
            when {
                filePath.endsWith(".png") -> {
                    lifecycleScope.launch {
                        // The GIF is written next to the PNG, with the ".png" extension
                        // replaced by ".gif"; for example, "/x/a.png" becomes
                        // "/x/a.gif".
                        var file = File(filePath.removeSuffix(".png") + ".gif")
                        // Encoding and file I/O run on the IO dispatcher, and the block yields
                        // true only if every step completed without an exception.
                        val encoded = withContext(Dispatchers.IO) {
                            var ok = false
                            val fos = FileOutputStream(file.absoluteFile)
                            try {
                                val options = ImageOptions()
                                options.setDelay(1000L, TimeUnit.MILLISECONDS)
                                val encoder = GifEncoder(fos, width, height, 0)
                                // 写入帧图像
                                val pixels = IntArray(width * height)
                                val bitmap = BitmapFactory.decodeFile(filePath)
                                bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
                                // Adds the same still image as five frames of 1000 ms each, giving
                                // about five seconds of playback per loop.
                                for (i in 0 until 5) {
                                    encoder.addImage(pixels, width, options)
                                }
                                encoder.finishEncoding()
                                ok = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // The stream is flushed and closed even after a failure, so a
                                // partially written GIF file may stay on disk.
                                fos.flush();
                                fos.close();
                            }
                            ok
                        }
                        // On failure the loading dialog is removed before the error dialog
                        // appears, and no command is sent.
                        if (!encoded) {
                            cancelLoadingDialog()
                            showSendFailedDialog()
                            return@launch
                        }

                        sendGifToDevice(file.absolutePath, width, height)
                    }
                }
                filePath.endsWith(".gif") -> {
                    sendGifToDevice(filePath, width, height)
                }
                else -> {
                    cancelLoadingDialog()
                    toast(resources.getString(R.string.not_supported_for_screen))
                }
            }
        }
    }

    private fun onAddToPlayConfirmed(index: Int, dialog: HisignDialog, from: Int) {
        dialog.dismiss()
        onClickConfirmToUsePlay(fromSource, index)
    }

    /**
     * The dialog text is the first tip string, then the item name, then a second string chosen by
     * source. Choosing "add" continues in onAddToPlayConfirmed.
     */
    private fun onItemAddClick(
        recyclerView: RecyclerView,
        adapter: BaseQuickAdapter<*, *>,
        v: View,
        index: Int
    ) {
        val item = localAdapter.getItem(index)
        val placeHolder = item?.name
        val messageId = when (fromSource) {
            PLAY_LIST -> R.string.add_playlist_tips1 to R.string.add_speechanim_tips2
            DEVICE_DETAIL -> R.string.add_playlist_tips1 to R.string.add_playlist_tips2
            CREATE_TASK -> R.string.add_playlist_tips1 to R.string.task_add_to_create
            else -> R.string.add_playlist_tips1 to R.string.add_framelist_tips2
        }
        val msg =
            recyclerView.resources.getString(messageId.first) + placeHolder + recyclerView.resources.getString(
                messageId.second
            )
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(msg)
            .addAction(R.string.cancel) { dialog, which -> onAddDialogCancelAction(dialog, which) }
            .addAction(
                R.string.add
            ) { dialog, which -> onAddToPlayConfirmed(index, dialog, which) }
            .show()
    }

    private fun onAddDialogCancelAction(dialog: HisignDialog, index: Int) { dialog.dismiss() }
    /**
     * CREATE_TASK returns an export copy of the item and finishes, or returns without finishing if
     * no item exists at that position. DEVICE_DETAIL starts a device sync and keeps the screen
     * open until the view model reports success.
     */
    private fun onClickConfirmToUsePlay(source: String, index: Int) {
        when (source) {
            CREATE_TASK -> {
                val intent = Intent()
                val item = localAdapter.getItem(index)
                item?.let {
                    intent.putExtra(
                        "data",
                        GraffitiExportEntity(
                            it.id,
                            it.name,
                            it.picturePath,
                            it.compressPath,
                            it.txtPath,
                            it.wakeWord,
                            it.width,
                            it.height,
                            it.isFrame,
                            it.isCheck
                        )
                    )
                } ?: return
                setResult(Activity.RESULT_OK, intent)
                finish()
                return
            }
            DEVICE_DETAIL -> {
                val item = localAdapter.getItem(index)
                item?.let { syncToDevice(it) }
                return
            }
        }
        // Every other source returns the adapter item itself under "data" and closes the screen.
        val intent = Intent()
        intent.putExtra("data", localAdapter.getItem(index))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getViewBiding(): ActivityLocalPlaylistBinding {
        return ActivityLocalPlaylistBinding.inflate(layoutInflater)
    }
}
