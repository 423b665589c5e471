/*
 * Shows a two-column grid of either recommended online drawings or locally saved graffiti, paged
 * through a pull-to-refresh layout, and sends a chosen item as a GIF to one device or to every
 * member of a device group. Pages arrive from AddAnimationsViewModel through LiveData callbacks
 * and are merged into the shared mItems list behind the MultiTypeAdapter. A tap opens a confirm
 * dialog; online items use cached files or are downloaded first, then every path meets in
 * syncToDevice. That method makes a GIF from a PNG or passes a GIF through, and
 * sendGifToDevicesPlayList sends it whole or split per member. Instances come from getInstance,
 * which sets the arguments the lazy fields read and the send listener.
 */
package com.tornerex.brileren.ui.device.animations

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.device.export.utils.GifUtils
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.data.entity.TimeoutEvent
import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.FragmentAddAnimationsBinding
import com.tornerex.brileren.ui.personal.gallery.ILocalGraffitiListener
import com.tornerex.brileren.ui.personal.gallery.LocalScrawlViewBinder
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter
import com.blankj.utilcode.util.FileUtils

//添加特效
class AddAnimationsFragment : BaseFragment<FragmentAddAnimationsBinding>(),
    ScrawlViewBinder.IScrawlItemClickListener, ILocalGraffitiListener {
    /**
     * Bundle.getInt returns 0 for a missing key, so the 32 fallback applies only when the fragment
     * has no arguments at all; the same holds for height, type and index.
     */
    private val width: Int by lazy { arguments?.getInt(WIDTH) ?: 32 }
    private val height: Int by lazy { arguments?.getInt(HEIGHT) ?: 16 }
    private val pixel: String? by lazy {
        arguments?.getString(PIXEL)
    }
    /**
     * Ids of the target devices; its size decides group mode and how the width is divided per
     * device.
     */
    private val deviceIdList: Array<String>? by lazy {
        arguments?.getStringArray(DEVICE_ID_LIST)
    }
    private val type: Int by lazy { arguments?.getInt(TYPE) ?: 0 }
    private val index: Int by lazy { arguments?.getInt(INDEX) ?: 1 }
    private val mGroupId: String? by lazy {
        arguments?.getString(
            DEVICE_GROUP_ID
        )
    }
    private val mGroupHashId: String? by lazy {
        arguments?.getString(
            DEVICE_GROUP_HASH_ID
        )
    }
    /**
     * Backing list shared with the adapter; it mixes GraffitiEntity and ScrawlResponse rows, each
     * drawn by the binder registered for its class, and is changed only in onListCallback.
     */
    private val mItems: Items by lazy { Items() }
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                GraffitiEntity::class.java,
                LocalScrawlViewBinder(this@AddAnimationsFragment)
            )
            register(
                ScrawlResponse::class.java,
                ScrawlViewBinder(this@AddAnimationsFragment)
            )
            items = mItems
        }
    }
    /**
     * Set only in getInstance, so a fragment built any other way has none and the start-of-send
     * notice is skipped.
     */
    private var mIFileSendChangeListener: IFileSendChangeListener? = null
    lateinit var mViewModel: AddAnimationsViewModel

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentAddAnimationsBinding {
        return FragmentAddAnimationsBinding.inflate(inflater, container, attachToParent)
    }

    override fun initData() {
        // The view model must exist before initObserver and refresh use it; the loading view stays
        // up until the first onListCallback hides it.
        mViewModel = getViewModel(AddAnimationsViewModel::class.java)
        initObserver()
        refresh()
        mViewBiding.emptyView.showLoading()
        // When an Int is posted on this channel, the progress dialog opened by syncToDevice is
        // closed and a message dialog is shown instead.
        LiveEventBus.get<Int>("device_storage_oversize")
            .observe(this) {
                cancelLoadingDialog()
                HisignDialog.MessageDialogBuilder(context)
                    .setMessage(R.string.gif_oversize)
                    .addAction(R.string.ok) { _, _ -> }.show()
            }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initRefreshLayout()
        initAdapter()
    }

    private fun initAdapter() {
        mViewBiding.recyclerview.apply {
            layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).also {
                    // GAP_HANDLING_NONE keeps the layout from moving items between the two columns
                    // to fill gaps while scrolling.
                    it.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
            adapter = mAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun refresh() {
        // Width and height go to the view model as strings, and group mode is recomputed from the
        // arguments on each call.
        mViewModel.refresh(type, width.toString(), height.toString(), isDeviceGroup())
    }

    private fun initObserver() {
        mViewModel.graffitiLListCallback.observe(this) {
            // Both list callbacks feed onListCallback, so either item type replaces or extends the
            // same mItems list.
            onListCallback(it.refresh, it.end, it.list as List<Any>)
        }
        mViewModel.scrawlListCallback.observe(this) {
            // Online items are shown without their author before they reach the list.
            it.list.forEach { response ->
                response.showAuthor = false
            }
            onListCallback(
                it.refresh,
                it.end,
                it.list as List<Any>
            )
        }
        mViewModel.downloadSuccess.observe(this) {
            // The delivered GraffitiEntity takes the same send path as a cached or local item.
            syncToDevice(it)
        }
        // Only the local tab listens for refresh_local, and it reloads from the first page.
        if (type == TYPE_LOCAL) {
            //刷新数据
            LiveEventBus.get<String>("refresh_local")
                .observe(this) {
                    refresh()
                }
        }
    }

    private fun onListCallback(refresh: Boolean, end: Boolean, list: List<Any>) {
        mViewBiding.slRefresh.finishRefresh()
        mViewBiding.slRefresh.finishLoadMore()
        mViewBiding.emptyView.hideAll()
        // Once the last page arrives, load-more is turned off until a later page that is not
        // the last turns it back on.
        mViewBiding.slRefresh.setEnableLoadMore(!end)
        // A refresh replaces everything; a load-more appends. E.g. 20 items plus a page of 10
        // makes 30, so the insert starts at 30 - 10 = 20 with count 10.
        if (refresh) {
            mItems.clear()
            mItems.addAll(list)
            mAdapter.notifyDataSetChanged()
        } else {
            mItems.addAll(list)
            mAdapter.notifyItemRangeInserted(mItems.size - list.size, list.size)
        }
        // The empty view appears only for an empty first page; an empty load-more page leaves the
        // existing items shown.
        if (refresh && list.isEmpty()) {
            mViewBiding.emptyView.showNormal()
        }
    }


    private fun initRefreshLayout() {
        mViewBiding.slRefresh.setOnRefreshListener {
            refresh()
        }
        mViewBiding.slRefresh.setOnLoadMoreListener {
            mViewModel.loadMore(
                type,
                width.toString(),
                height.toString(),
                isDeviceGroup()
            )
        }
    }

    /**
     * Needs both group ids and at least two device ids; a group with one listed id is sent as a
     * single device.
     */
    private fun isDeviceGroup(): Boolean =
        mGroupId != null && mGroupHashId != null && (deviceIdList?.size ?: 0) > 1

    //根据设备组成员数量分割gif 并下发列表
    internal suspend fun sendGifToDevicesPlayList(gifLocalFilePath: String?) {
        // The withContext switch runs the work on IO whatever dispatcher the caller uses.
        CLog.d(TAG, "sendGifToDevicesPlayList gifLocalFilePath $gifLocalFilePath")
        withContext(Dispatchers.IO) {
            // Single mode sends the whole file, as index 0, to the first id, or to an empty id
            // when the list is missing.
            if (!isDeviceGroup()) {   //单个设备
                val deviceId = deviceIdList?.firstOrNull() ?: ""
                sendCommandToDevice(gifLocalFilePath ?: "", deviceId, false, 0)
                return@withContext
            }

            //设备组
            val fileList = GifUtils.splitGif(gifLocalFilePath ?: "", deviceIdList?.size ?: 0)
            // GifUtils.splitGif is asked for one part per device id.
            CLog.d(TAG, "sendGifToDevicesPlayList fileList ${fileList.size}")
            //遍历设备列表
            deviceIdList?.forEachIndexed { index, s ->
                val gifLocalFilePath = fileList.getOrNull(index) ?: ""
                // Part i goes to device i; a device with no matching part gets an empty path.
                sendCommandToDevice(gifLocalFilePath, s, true, index)
            }
        }
    }


    private fun syncToDevice(graffitiEntity: GraffitiEntity) {
        // The dialog, the timeout event and the listener notice all happen before the file type is
        // checked; only compressPath is sent, picturePath is not read here.
        showProgressDialog()
        CLog.d(TAG, "generateText $graffitiEntity")
        val fullPath = graffitiEntity.compressPath
        LiveEventBus.get<TimeoutEvent>("timer_loading_observer")
            .post(TimeoutEvent(R.string.file_send_overtime))
        mIFileSendChangeListener?.onStartSendToDevice(graffitiEntity)
        // The test is by substring with PNG checked first; a path matching neither closes the
        // dialog and shows a toast.
        if (fullPath.contains(".png")) {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // The GIF is written beside the PNG under a name made by replacing png with
                    // gif, e.g. a.png becomes a.gif.
                    val targetFileName = fullPath.replace("png", "gif")
                    val targetFile = File(targetFileName)
                    val bitmap = BitmapFactory.decodeFile(fullPath)
                    // Five identical frames let a still picture travel the same GIF path as an
                    // animation.
                    val bitmapList = listOf(
                        bitmap,
                        bitmap,
                        bitmap,
                        bitmap,
                        bitmap
                    )
                    CLog.d(TAG, "bitmapList ${bitmapList.size}")
                    GifEncoderUtils.saveGif(
                        targetFile.absolutePath,
                        1000,
                        bitmap.width,
                        bitmap.height,
                        bitmapList
                    )
                    sendGifToDevicesPlayList(targetFile.absolutePath)
                }
            }
        } else if (fullPath.contains(".gif")) {
            // Launched on IO; sendGifToDevicesPlayList also switches to IO itself.
            lifecycleScope.launch(Dispatchers.IO) {
                sendGifToDevicesPlayList(fullPath)
            }
        } else {
            cancelLoadingDialog()
            getString(R.string.not_supported_for_screen).toast()
        }
    }

    private fun sendCommandToDevice(
        gifLocalFilePath: String,
        deviceId: String,
        isMultiDevice: Boolean,
        fileIndex: Int
    ) {
        CLog.d(TAG, "sendCommandToDevice gifLocalFilePath $gifLocalFilePath")
        CLog.d(TAG, "sendCommandToDevice deviceId $deviceId")
        // Each member gets an equal integer share of the total width, e.g. 64 over two ids gives
        // 32 and 65 also gives 32; a missing or empty list divides by 1.
        val deviceWidth = width / (deviceIdList?.size?.takeIf { it > 0 } ?: 1)
        // Index 0 is LEFT and every other index RIGHT; a single device is always LEFT because it
        // is sent with index 0.
        val valueName = if (fileIndex == 0) {
            "LEFT"
        } else "RIGHT"
        // The stored per-device count is read under a key suffixed with the device id, falling
        // back to 5 when nothing is stored.
        val playFileListEntity = Send2DeviceEntity(
            gifLocalFilePath,
            deviceWidth,
            height,
            index,
            DataStoreUtils.readIntData(
                "send_to_device_times$deviceId",
                5
            ),
            deviceId,
            deviceNumberId = deviceId,    //组员 ID
            isDoubleScreen = isMultiDevice,
            dir = valueName    //组员所处位置
        )
        // The command handler is looked up through DRouter on each call and given the entity for
        // this device id.
        DRouter.build(IDeviceCommandHandler::class.java)
            .getService()
            .sendPlayFileListCommandById(deviceId, playFileListEntity)
    }

    //图片点击 1
    override fun onScrawlItemClick(item: ScrawlResponse) {
        HisignDialog.MessageDialogBuilder(context)
            .setMessage(getString(R.string.add_playlist_tips1) + item.scrawlTitle + getString(R.string.add_playlist_tips2))
            .addAction(R.string.cancel) { _, _ -> }
            .addAction(R.string.add) { _, _ ->
                val wide = item.wide
                val high = item.high
                // The syncing dialog opens before either branch, so it covers the download as well
                // as the send.
                showProgressDialog(resources.getString(R.string.syncing))
                val compressPath = item.cacheCompressPicturePath(requireContext())
                val fullPath = item.cacheFullPicturePath(requireContext())
                // use the cached files if both exist, otherwise download them first
                if (FileUtils.isFileExists(compressPath) && FileUtils.isFileExists(fullPath)) {
                    syncToDevice(
                        GraffitiEntity(
                            picturePath = fullPath,
                            compressPath = compressPath,
                            width = wide,
                            height = high
                        )
                    )
                } else {
                    // URLs are passed as strings along with the cache paths to fill and the item
                    // size; the send resumes when downloadSuccess delivers the entity.
                    mViewModel.downloadPicture(
                        item.compressPics.toString(),
                        compressPath,
                        item.pics.toString(),
                        fullPath,
                        item.wide,
                        item.high
                    )
                }
            }
            .show()
    }

    //图片点击 2
    override fun onLocalGraffitiClick(item: GraffitiEntity) {
        // Local items need no download and go straight to syncToDevice once confirmed.
        HisignDialog.MessageDialogBuilder(context)
            .setMessage(getString(R.string.add_playlist_tips1) + item.name + getString(R.string.add_playlist_tips2))
            .addAction(R.string.cancel) { _, _ -> }
            .addAction(R.string.add) { _, _ -> syncToDevice(item) }
            .show()
    }

    /**
     * Tells the host which entity is being sent, before any conversion or splitting starts.
     */
    interface IFileSendChangeListener {
        fun onStartSendToDevice(graffitiEntity: GraffitiEntity)
    }

    companion object {
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        private const val PIXEL = "PIXEL"
        private const val DEVICE_ID_LIST = "DEVICE_ID_LIST"
        private const val TAG = "AddAnimationsFragment"
        private const val TYPE = "type"
        private const val INDEX = "INDEX"
        private const val DEVICE_GROUP_ID = "DEVICE_GROUP_ID"
        private const val DEVICE_GROUP_HASH_ID = "DEVICE_GROUP_HASH_ID"
        const val TYPE_RECOMMEND = 0
        /**
         * TYPE_LOCAL also turns on the refresh_local listener; either type is passed on to the
         * view model.
         */
        const val TYPE_LOCAL = 1
        fun getInstance(
            width: Int,
            height: Int,
            pixel: String? = null,
            deviceIdList: List<String>,
            deviceGroupId: String?,
            deviceHashGroupId: String?,
            type: Int,
            index: Int,
            listener: IFileSendChangeListener,
        ): Fragment {
            // The id list is stored as an array, while the listener is set on the instance itself
            // rather than in the bundle.
            return AddAnimationsFragment().apply {
                arguments = Bundle().also {
                    it.putInt(WIDTH, width)
                    it.putInt(HEIGHT, height)
                    it.putString(PIXEL, pixel)
                    it.putStringArray(DEVICE_ID_LIST, deviceIdList.toTypedArray())
                    it.putInt(TYPE, type)
                    it.putInt(INDEX, index)
                    it.putString(DEVICE_GROUP_ID, deviceGroupId)
                    it.putString(DEVICE_GROUP_HASH_ID, deviceHashGroupId)
                }
                mIFileSendChangeListener = listener
            }
        }
    }
}
