/*
 * Hosts two AddAnimationsFragment pages in a view pager, passing one the value 0 and the other 1,
 * and both the target size, pixel, device list, group identifiers and index read from the
 * launching intent. When a fragment reports the entity it starts sending, the activity keeps it. A
 * BLE upload success callback, or enough per-device GIF successes, then writes a play-list row
 * locally and posts the picture file as a multipart part through the view model. A non-negative
 * result from the view model shows a toast, returns the index as the activity result and closes
 * the screen; upload listeners are registered in initData and removed in onDestroy.
 */
package com.tornerex.brileren.ui.device.animations

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import tornerex.brileren.data.bean.database.PlayListEntity

import androidx.activity.addCallback
import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.device.IAbsDeviceFileUploadListener
import com.android.ddat.device.IDTBleManager
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.adapter.BaseFragmentPagerAdapter
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.ActivityAddAnimationsBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import com.didi.drouter.api.DRouter

class AddAnimationsActivity : BaseActivity<ActivityAddAnimationsBinding>(),
    AddAnimationsFragment.IFileSendChangeListener,
    IDeviceInfoManager.IDeviceFileUploadListener {
    /**
     * Extras are read lazily on first access; width and height default to 0 when absent.
     */
    private val mWidth: Int by lazy { intent.getIntExtra(WIDTH, 0) }
    private val mHeight: Int by lazy { intent.getIntExtra(HEIGHT, 0) }
    private val mPixel: String? by lazy { intent.getStringExtra(PIXEL) }
    private val mDeviceIdList: ArrayList<String>? by lazy {
        intent.getStringArrayListExtra(
            DEVICE_ID_LIST
        )
    }
    private val mGroupId: String? by lazy { intent.getStringExtra(GROUP_ID) }
    private val mGroupIdHash: String? by lazy { intent.getStringExtra(GROUP_ID_HASH) }

    /**
     * Defaults to 1 when absent; passed to both fragments, used as the play-list row ID and sent
     * with the saved file.
     */
    private val index: Int by lazy { intent.getIntExtra(INDEX, 1) }

    private val mViewModel: AddAnimationsViewModel by lazy { getViewModel(AddAnimationsViewModel::class.java) }

    /**
     * Becomes true when a device upload success starts the save; while true, closing or going back
     * asks for confirmation instead of finishing.
     */
    private var mSending = false
    /**
     * Set by onStartSendToDevice; the success path does nothing while it is null.
     */
    private var sendingEntity: GraffitiEntity? = null

    private fun checkAndShowQuit() {
        if (mSending) {
            showQuitConfirmDialog()
        } else {
            finish()
        }
    }

    /**
     * Group mode needs both group identifiers and more than one device ID; e.g. a group ID and
     * hash with ["a","b"] is a group, but with ["a"] it is not. A null list counts as size 0.
     */
    private fun isDeviceGroup() = mGroupId != null && mGroupIdHash != null && mDeviceIdList?.size ?: 0 > 1

    override fun getViewBiding(): ActivityAddAnimationsBinding {
        return ActivityAddAnimationsBinding.inflate(layoutInflater)
    }

    private fun initFragment() {
        val titleList = listOf(
            resources.getString(R.string.recommend),
            resources.getString(R.string.app_gallery)
        )
        // Both fragments get the same arguments except the 0/1 value, and this activity as their
        // send-change listener.
        val animationsFragmentHot = AddAnimationsFragment.getInstance(
            mWidth, mHeight, mPixel, mDeviceIdList?.toList() ?: emptyList(),
            mGroupId, mGroupIdHash, 0, index, this
        )
        val animationsFragmentLocal = AddAnimationsFragment.getInstance(
            mWidth, mHeight, mPixel, mDeviceIdList?.toList() ?: emptyList(),
            mGroupId, mGroupIdHash, 1, index, this
        )
        val fragments = arrayListOf<Fragment>(animationsFragmentHot, animationsFragmentLocal)
        mViewBiding.viewpager.adapter = BaseFragmentPagerAdapter(supportFragmentManager, fragments, titleList)
        // With the limit equal to the page count, both pages stay alive when switching tabs.
        mViewBiding.viewpager.offscreenPageLimit = titleList.size
        mViewBiding.tablayout.setViewPager(mViewBiding.viewpager)
    }

    private fun onFileSendToDeviceFail(deviceAddress: String) {
        // Switches to Main so the dialog is built on the UI thread whatever thread the upload
        // callback uses; the coroutine is tied to the activity's lifecycle scope.
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                HisignDialog.MessageDialogBuilder(this@AddAnimationsActivity)
                    .setMessage(R.string.sending_failed)
                    .addAction(R.string.i_know) { _, _ -> }.show()
            }
        }
    }

    private fun onFileSendToDeviceSuccess(deviceAddress: String) {
        if (sendingEntity != null) {
            mSending = true
            val isDeviceGroup = isDeviceGroup()
            // In group mode the group hash is the device key, otherwise the first device ID;
            // missing values become the empty string. The key also picks the stored send count,
            // e.g. "send_to_device_times" followed by "abc", falling back to 5.
            val deviceIdOnly = if (isDeviceGroup) {
                mGroupIdHash ?: ""
            } else {
                mDeviceIdList?.firstOrNull() ?: ""
            }
            sendingEntity!!.let {
                // The row is inserted synchronously on the calling thread before the network save
                // starts.
                AppDatabase.getInstance(BaseApplication.Companion.baseAppContext).playListDao.insert(
                    PlayListEntity(
                        ID = index,
                        file_url = it.picturePath,
                        file_name = it.name,
                        width = it.width,
                        height = it.height,
                        times = DataStoreUtils.readIntData("send_to_device_times$deviceIdOnly", 5),
                        device_id = deviceIdOnly,
                        is_synchronized = 1,
                    )
                )
            }
            val file = File(sendingEntity!!.picturePath)
            // The whole file is the body; the builder adds a single part named "file" with the
            // file's name, so parts[0] is that part.
            val requestBody: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val multipartBody: MultipartBody = MultipartBody.Builder()
                .addFormDataPart("file", file.name, requestBody)
                .setType(MultipartBody.FORM)
                .build()
            // The result comes back through getDeviceFileUploadCallback, observed in initData.
            mViewModel.deviceFileSave(multipartBody.parts[0], deviceIdOnly, index)
        }
    }

    private fun showQuitConfirmDialog() {
        HisignDialog.MessageDialogBuilder(this@AddAnimationsActivity)
            .setMessage("文件正在上传，退出后无法成功发送，确定退出?")
            .addAction(R.string.cancel) { _, _ -> }
            .addAction(R.string.sure) { _, _ -> finish() }.show()
    }

    override fun initData() {
        // Show the gallery tab when local data is refreshed
        LiveEventBus.get<String>("refresh_local").observe(this) {
            mViewBiding.viewpager.currentItem = 1
        }
        // Two sources feed the success path: the BLE manager's 200 and 199 codes through listener,
        // and the device-info manager's GIF callback through this activity.
        DRouter.build(IDTBleManager::class.java).getService().addDeviceFileUploadListener(
            listener
        )
        DRouter
            .build(
                IDeviceInfoManager::class.java
            )
            .getService()
            .registerDeviceFileUploadListener(this)
        // Negative values are ignored and the screen stays open; 0 or more is returned to the
        // caller under INDEX.
        mViewModel.getDeviceFileUploadCallback().observe(this) {
            if (it >= 0) {
                DRouter.build(IToast::class.java).getService().showToast(R.string.successfully_sent)
                setResult(Activity.RESULT_OK, Intent().putExtra(INDEX, it))
                finish()
            }
        }
        // Back presses go through the same check as the close button.
        onBackPressedDispatcher.addCallback { checkAndShowQuit() }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivClose.setOnClickListener { checkAndShowQuit() }
        mViewBiding.ivGraffiti.setOnClickListener {
            DRouter.build(
                IGraffitiV2PageManager::class.java
            ).getService().startEditGraffitiActivity(this)
        }
        initFragment()
    }

    /**
     * Removes the same listener objects added in initData so neither manager keeps calling into
     * this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        DRouter
            .build(
                IDeviceInfoManager::class.java
            )
            .getService()
            .unRegisterDeviceFileUploadListener(this)
        DRouter.build(IDTBleManager::class.java).getService().removeDeviceFileUploadListener(
            listener
        )
    }

    /**
     * Each override calls super first so the base class's handling still runs, then forwards to
     * this activity's handler.
     */
    private val listener = object : IAbsDeviceFileUploadListener() {
        override fun onCode199FileUploadFail(deviceAddress: String) {
            super.onCode199FileUploadFail(deviceAddress)
            onFileSendToDeviceFail(deviceAddress)
        }

        override fun onCode200FileUploadSuccess(deviceAddress: String) {
            super.onCode200FileUploadSuccess(deviceAddress)
            onFileSendToDeviceSuccess(deviceAddress)
        }
    }

    /**
     * Keeps device IDs reported by onReceiverGifUploadSuccess across calls until the success path
     * runs and clears it.
     */
    private val uploadSuccessDeviceIdSet = ArraySet<String>()

    override fun onStartSendToDevice(graffitiEntity: GraffitiEntity) {
        sendingEntity = graffitiEntity
    }

    /**
     * Only IDs in the intent's device list count. E.g. with list [a,b,c], after reports for a and
     * b the intersection has two IDs, so success runs and the set is cleared; a report for x is
     * stored but never counted.
     */
    override fun onReceiverGifUploadSuccess(deviceAddress: String, deviceId: String, index: Int) {
        uploadSuccessDeviceIdSet.add(deviceId)
        val waitingToSendDeviceSet = (mDeviceIdList ?: emptyList()).toSet()
        val intersect =
            uploadSuccessDeviceIdSet.filter { waitingToSendDeviceSet.contains(it) }
        val result = intersect.size == 2
        if (result) {
            onFileSendToDeviceSuccess(deviceAddress)
            uploadSuccessDeviceIdSet.clear()
        }
    }

    /**
     * Intent extra keys shared with callers; INDEX also carries the value returned in the result
     * intent.
     */
    companion object {
        const val TAG = "AddAnimationsActivity"
        const val WIDTH = "WIDTH"
        const val HEIGHT = "HEIGHT"
        const val PIXEL = "PIXEL"
        const val DEVICE_ID_LIST = "DEVICE_ID_LIST"
        const val GROUP_ID = "GROUP_ID"
        const val GROUP_ID_HASH = "GROUP_ID_HASH"
        const val INDEX = "INDEX"
    }
}
