/*
 * Shows a full-screen, bottom-anchored playlist dialog for one device or a group of devices, where
 * the user can play an entry, fill an empty slot, delete entries and cycle the loop mode. The list
 * arrives from DevicePlaylistViewModel's fileListCallback into mPlayListItems. Delete mode copies
 * the deletable entries into mPlayListDeleteItems, and a check-all box and per-item toggles there
 * decide whether the delete button is enabled. Play, mode and delete commands go to every device
 * in deviceEntityList through the routed IDeviceCommandHandler, while a BLE callback listener on
 * the first device's address moves the playing marker. onViewCreated runs initView first so
 * listeners and adapters are in place before initObserver subscribes and initData requests the
 * list.
 */
package com.android.ddat.device.ui.detail

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import tornerex.brileren.data.bean.database.DeviceEntity
import tornerex.brileren.data.bean.database.PlayListEntity

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.R
import com.android.ddat.device.databinding.DeviceDialogDevicePlaylistBinding
import com.android.ddat.device.export.AbsDeviceCallbackListener
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.ext.toast

import com.didi.drouter.api.DRouter
import ui.WindowHelper

class DevicePlaylistDialogFragment : DialogFragment(),
    PlayListEntityViewBinder.IPlayListClickListener,
    PlayListDeleteViewBinder.IPlayListDeleteClickListener,
    EmptyPlayListEntityViewBinder.IEmptyPlayListClickListener {

    /**
     * Scoped to the hosting activity, so every time this dialog is reopened in the same activity
     * it gets the same ViewModel instance and its LiveData.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity())[DevicePlaylistViewModel::class.java]
    }
    /**
     * The adapter holds this same list object as its items, so it is changed in place and the
     * adapter is notified afterwards.
     */
    private val mPlayListItems = ArrayList<PlayListEntity>()

    /**
     * Each entry goes to one of two binders: an entry with a null or empty file_url, or with
     * is_synchronized other than 1, shows as an empty slot. For example, is_synchronized 0 with a
     * URL is shown empty, and only is_synchronized 1 with a URL gets PlayListEntityViewBinder.
     */
    private val mPlaylistAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PlayListEntity::class)
                .to(
                    PlayListEntityViewBinder(this@DevicePlaylistDialogFragment),
                    EmptyPlayListEntityViewBinder(this@DevicePlaylistDialogFragment)
                )
                .withKotlinClassLinker { _, item ->
                    if (item.file_url.isNullOrEmpty() || item.is_synchronized != 1) {
                        EmptyPlayListEntityViewBinder::class
                    } else {
                        PlayListEntityViewBinder::class
                    }
                }

            items = mPlayListItems
        }
    }

    /**
     * Filled by showDeleteList with the same entity objects as mPlayListItems, so setting
     * isChecked here also sets it on the entries of the main list.
     */
    private val mPlayListDeleteItems = ArrayList<PlayListEntity>()

    private val mPlayListDeleteAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PlayListEntity::class.java, PlayListDeleteViewBinder(this@DevicePlaylistDialogFragment))
            items = mPlayListDeleteItems
        }
    }

    /**
     * Empty when there are no arguments or no list under the key; the single-device factory stores
     * a list of one.
     */
    private val deviceEntityList by lazy {
        val list = arguments?.getParcelableArrayList<DeviceEntity>(DEVICE_ENTITY_LIST)
        list ?: ArrayList()
    }
    /**
     * Null for instances made by getSingleDevicePlaylistInstance, which makes isGroupDevice false.
     */
    private val groupId by lazy { arguments?.getString(GROUP_ID) }

    private val groupHashId by lazy { arguments?.getString(GROUP_ID_HASH) }

    /**
     * Current loop mode (1, 2 or 3 as the UI reads it); null until initData reads the arguments.
     */
    private var mLoopMode: Int? = null

    /**
     * Time in milliseconds of the last playlist tap that was acted on, used by onClickPlayList to
     * ignore repeated taps.
     */
    private var clickTime = 0L

    private lateinit var mViewBinding: DeviceDialogDevicePlaylistBinding

    /**
     * getInt falls back to 1 when the key is missing; the list itself comes back later through
     * fileListCallback.
     */
    private fun initData() {
        mLoopMode = arguments?.getInt(LOOP_MODE, 1)
        updateLoopModeUI(mLoopMode ?: 1)
        mViewModel.getLocalPlayList(playlistTargetId, isGroupDevice)
    }

    /**
     * A play-index report from a device (code 180) moves the playing marker to the reported
     * 1-based index.
     */
    private val mAbsDeviceCallbackListener = object : AbsDeviceCallbackListener() {
        override fun onReceiveCode180PlayIndexChange(bleAddress: String, srlNum: Int) {
            super.onReceiveCode180PlayIndexChange(bleAddress, srlNum)

            setPlayingNum(srlNum)
        }

        override fun onReceiveCode260PlayListDeleteSuccess(bleAddress: String) {
            super.onReceiveCode260PlayListDeleteSuccess(bleAddress)

            onDeleteSuccess()
        }
    }

    private fun changeToNormalUI() {
        // Setting this to false runs the cbAll listener only when it was checked, so the selection
        // made in delete mode is also cleared directly when leaving it.
        mViewBinding.cbAll.isChecked = false
        mPlayListDeleteItems.forEach { it.isChecked = false }
        checkDeleteEnable()
        // Switches back to the normal button group and title; because the list observer calls
        // this, every refreshed list is shown in normal mode.
        mViewBinding.groupDeleteAnimFinish.isVisible = true
        mViewBinding.groupDeleteAnim.isVisible = false
        mViewBinding.tvPlaylistTitle.setText(R.string.animation_playlist)
    }

    private fun changeToDeleteUI() {}

    /**
     * The listener is registered only for the first device's address (empty string when there is
     * no device), so in a group only that device's reports move the marker; onDestroyView removes
     * it.
     */
    private fun initObserver() {
        (DRouter.build(IDTBleManager::class.java).getService() as IDTBleManager).apply {
            addDeviceCallbackListener(deviceEntityList.firstOrNull()?.ble_address ?: "", mAbsDeviceCallbackListener)
        }
        // Each new list replaces the old items completely rather than merging with them.
        mViewModel.fileListCallback.observe(this) {

            mPlayListItems.clear()
            mPlayListItems.addAll(it)

            mPlaylistAdapter.notifyDataSetChanged()

            changeToNormalUI()
        }
        // The new mode is stored and shown first, then the matching order is sent to each device
        // as its own SingleDeviceOrderEntity carrying that device's ID as a string.
        mViewModel.playModeCallback.observe(this) {
            mLoopMode = it
            updateLoopModeUI(it)
            // order code sent to the devices for the selected play mode
            val type = when (it) {
                // Mode 1 and any unknown mode both send 63, in line with updateLoopModeUI falling
                // back to list loop.
                1 -> 63
                2 -> 61
                3 -> 62
                else -> 63
            }
            deviceEntityList.forEach {
                val singleDeviceOrderEntity =
                    SingleDeviceOrderEntity(type, it.ID.toString(), it)
                val iDeviceCommandHandler =
                    DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler
                iDeviceCommandHandler.sendSingleOrder(singleDeviceOrderEntity)
            }
        }
    }

    private fun initView() {
        mViewBinding.apply {

            clPlaylist.setOnClickListener {
                dismiss()
            }
            rvPlaylist.layoutManager = LinearLayoutManager(requireContext())
            rvPlaylist.adapter = mPlaylistAdapter
            rvPlaylistDelete.layoutManager = LinearLayoutManager(requireContext())
            rvPlaylistDelete.adapter = mPlayListDeleteAdapter

            ivPlaylistDelete.setOnClickListener {
                showDeleteList()
            }
            tvFinish.setOnClickListener {
                exitDeleteMode()
            }
            // Sets every delete item to the box's state, redraws all rows and recomputes the
            // delete button.
            cbAll.setOnCheckedChangeListener { _, isChecked: Boolean ->
                mPlayListDeleteItems.forEach {
                    it.isChecked = isChecked
                }
                mPlayListDeleteAdapter.notifyItemRangeChanged(0, mPlayListDeleteItems.size)
                checkDeleteEnable()
            }
            // Collects the IDs of the checked entries; with three checked, the confirm message
            // shows the count 3 between the two text resources.
            tvDeleteAnim.setOnClickListener {
                val checkList = mPlayListDeleteItems.filter {
                    it.isChecked
                }.map { it.ID }.toMutableList()
                if (checkList.size > 0) {
                    HisignDialog.MessageDialogBuilder(requireContext())
                        .setMessage(resources.getString(R.string.commit_delete) + " " + checkList.size + " " +
                            resources.getString(R.string.delete_animation_unit))
                        .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                        .addAction(0, R.string.delete, 3) { _, _ ->
                            deviceEntityList.forEach {
                                val iDeviceCommandHandler =
                                    DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler
                                iDeviceCommandHandler.send2ADeletePlayListCommand(it.ble_address ?: "", checkList)
                            }

                            // Unchecking cbAll fires its listener only when it was checked; only then
                            // are the delete items cleared and the delete button disabled.
                            cbAll.isChecked = false
                            // The local copy is deleted under the same id it was loaded with, so
                            // groups and single devices each update their own stored playlist.
                            mViewModel.deletePlayList(playlistTargetId, checkList)
                        }
                        .show()
                } else {
                    resources.getString(R.string.select_delete_anim).toast()
                }
            }
            // The ViewModel works out the next mode from the current one; the result comes back
            // through playModeCallback, which sends the device orders.
            tvPlaylistMode.setOnClickListener {
                mViewModel.changeToNextPlayMode(mLoopMode ?: 1, isGroupDevice)
            }
        }
    }

    /**
     * index is 1-based: 3 marks mPlayListItems[2]. A value of 0 or above the list size only clears
     * every marker.
     */
    private fun setPlayingNum(index: Int) {
        mPlayListItems.forEach {
            it.isPlaying = false
        }
        mPlayListItems.getOrNull(index - 1)?.isPlaying = true
        mPlaylistAdapter.notifyDataSetChanged()
    }

    /**
     * The adapter position is 0-based and is passed on as a 1-based slot, so position 0 becomes
     * slot 1. groupId and groupHashId are null for single devices, and the chosen result returns
     * through requestDataLauncher.
     */
    override fun onClickAddToPlayList(position: Int) {
        // sum of the widths of all devices
        val elementId = deviceEntityList.toMutableList().map { it.W }.reduceRightOrNull { w, acc -> w + acc } ?: 0
        val deviceEntity = deviceEntityList.firstOrNull()

        val idList = deviceEntityList.map { it.ID }

        // Taken from the first device only, with 0 when the list is empty.
        val reCorId = deviceEntity?.H ?: 0

        val intent = (DRouter.build(IDevicePageManager::class.java).getService() as IDevicePageManager).startChooseAnimActivity(
            requireActivity(),
            elementId,
            reCorId,
            idList,
            groupId,
            groupHashId,
            position + 1
        )
        requestDataLauncher.launch(intent)
    }

    /**
     * Any value outside 1..3 gets the list-loop text and icon.
     */
    private fun updateLoopModeUI(loopMode: Int) {
        val loopModeText = when (loopMode) {
            1 -> {
                getString(R.string.list_loop)
            }
            2 -> {
                getString(R.string.single_loop)
            }
            3 -> {
                getString(R.string.random)
            }
            else -> {
                getString(R.string.list_loop)
            }
        }
        val icon = when (loopMode) {
            1 -> {
                R.drawable.ic_list_loop_small
            }
            2 -> {
                R.drawable.ic_device_list_single_small
            }
            3 -> {
                R.drawable.ic_device_loop_random_small
            }
            else -> {
                R.drawable.ic_list_loop_small
            }
        }

        val drawable = ContextCompat.getDrawable(requireContext(), icon)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        mViewBinding.tvPlaylistMode.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        mViewBinding.tvPlaylistMode.text = loopModeText
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container; the dialog attaches the returned root
        // itself.
        mViewBinding = DeviceDialogDevicePlaylistBinding.inflate(inflater, container, false)
        return mViewBinding.root
    }

    /**
     * Removing the listener here stops device reports from reaching views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (DRouter.build(IDTBleManager::class.java).getService() as IDTBleManager)
            .removeDeviceCallbackListener(mAbsDeviceCallbackListener)
    }

    /**
     * Window attributes are set in onStart, after the dialog window exists, so the dialog fills
     * the screen and is anchored to the bottom.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        initObserver()

        initData()
    }

    /**
     * Registered as a property initializer, during construction, which the Activity Result API
     * requires before the fragment is created. Results other than RESULT_OK are ignored; a missing
     * INDEX extra counts as 1, which is saved through the ViewModel and shown as playing.
     */
    private val requestDataLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            CLog.d(TAG, " resultCode = ${result.resultCode}")
            CLog.d(TAG, " result.data = ${result.data}")
            if (result.resultCode == Activity.RESULT_OK) {
                val index = result.data?.getIntExtra("INDEX", 1) ?: 1
                CLog.d(TAG, " result.index  = $index")
                mViewModel.onChangeDevicePlayListChange(playlistTargetId, index)

                setPlayingNum(index)
            }
        }

    /**
     * A tap is acted on only if more than 1000 ms have passed since the last accepted one: with
     * clickTime 10000, a tap at 10800 is ignored (10000 < 9800 is false) and one at 11200 is sent.
     * Each device gets the 1-based adapter position; the item itself is only logged.
     */
    override fun onClickPlayList(item: PlayListEntity, absoluteAdapterPosition: Int) {
        val currentClickTime = System.currentTimeMillis()
        if (clickTime < currentClickTime - 1000) {
            clickTime = currentClickTime
            CLog.d(TAG, "onClickPlayList item = $item")
            CLog.d(TAG, "onClickPlayList deviceEntityList = $deviceEntityList")
            deviceEntityList.forEach {
                (DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler)
                    .sendPlayIndexNumCommand(it.ble_address ?: "", absoluteAdapterPosition + 1)
            }
        }
    }

    /**
     * The entity's check state is toggled even if it is not found in the delete list; then only
     * the button state is recomputed.
     */
    override fun onPlayListDeleteClick(item: PlayListEntity) {
        item.isChecked = !item.isChecked
        val index = mPlayListDeleteItems.indexOf(item)
        if (index != -1) {
            mPlayListDeleteAdapter.notifyItemChanged(index)
        }
        checkDeleteEnable()
    }

    /**
     * With at least one entry checked the button is enabled; otherwise the delete_anim text is
     * shown with the count, which is always "0" in that branch, and the button is disabled.
     */
    private fun checkDeleteEnable() {
        val checkList = mPlayListDeleteItems.filter {
            it.isChecked
        }
        if (checkList.isNotEmpty()) {
            mViewBinding.tvDeleteAnim.setText(R.string.delete_animation)
            mViewBinding.tvDeleteAnim.setBackgroundResource(R.drawable.device_shape_btn_bg_yellow_dp9)
            mViewBinding.tvDeleteAnim.setTextColor(resources.getColor(R.color.text_black))
            mViewBinding.tvDeleteAnim.isEnabled = true
        } else {
            mViewBinding.tvDeleteAnim.text = getString(R.string.delete_anim, checkList.size.toString())
            mViewBinding.tvDeleteAnim.setBackgroundResource(R.drawable.shape_btn_bg_yellow_uncheck_9dp)
            mViewBinding.tvDeleteAnim.setTextColor(resources.getColor(R.color.text_gray_uncheck))
            mViewBinding.tvDeleteAnim.isEnabled = false
        }
    }

    private fun exitDeleteMode() {
        changeToNormalUI()
    }

    /**
     * Only synchronized entries with a file URL, the ones not shown as empty slots, can be
     * deleted. The list is rebuilt from the current playlist each time delete mode opens.
     */
    private fun showDeleteList() {
        mViewBinding.groupDeleteAnimFinish.isVisible = false
        mViewBinding.groupDeleteAnim.isVisible = true
        mViewBinding.tvPlaylistTitle.setText(R.string.delete_animation)
        val list = mPlayListItems.filter {
            it.is_synchronized == 1 && !it.file_url.isNullOrEmpty()
        }
        mPlayListDeleteItems.clear()
        mPlayListDeleteItems.addAll(list)
        mPlayListDeleteAdapter.notifyDataSetChanged()
    }

    private fun onDeleteSuccess() {}

    companion object {
        /**
         * Stores the group ids, so isGroupDevice can be true when the list holds more than one
         * device.
         */
        fun getGroupDevicePlaylistInstance(
            deviceEntityList: List<DeviceEntity>,
            groupId: String,
            groupHashId: String,
            loopMode: Int
        ): DialogFragment {
            return DevicePlaylistDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(DEVICE_ENTITY_LIST, ArrayList(deviceEntityList))
                    putInt(LOOP_MODE, loopMode)
                    putString(GROUP_ID, groupId)
                    putString(GROUP_ID_HASH, groupHashId)
                }
            }
        }

        /**
         * Stores no group ids, so this instance always works as a single device and uses that
         * device's ID for the playlist.
         */
        fun getSingleDevicePlaylistInstance(deviceEntity: DeviceEntity, loopMode: Int): DialogFragment {
            return DevicePlaylistDialogFragment().apply {
                arguments = Bundle().apply {
                    val deviceEntityList = arrayListOf(deviceEntity)
                    putParcelableArrayList(DEVICE_ENTITY_LIST, deviceEntityList)
                    putInt(LOOP_MODE, loopMode)
                }
            }
        }

        private const val TAG = "DevicePlaylistDialogFragment"

        private const val DEVICE_ENTITY_LIST = "deviceEntity"

        private const val LOOP_MODE = "loop_mode"

        private const val GROUP_ID = "GROUP_ID"

        private const val GROUP_ID_HASH = "GROUP_ID_HASH"

    }

    /**
     * All three conditions are needed: a group instance built with a single device, or with an
     * empty id, is treated as a single device.
     */
    private val isGroupDevice: Boolean
        get() {
            return !groupId.isNullOrEmpty() && !groupHashId.isNullOrEmpty() && deviceEntityList.size > 1
        }

    // The id the local playlist is kept under: the group's hash id for a group, else the first
    // device's ID. An empty id is passed when there is no device.
    private val playlistTargetId: String
        get() = if (isGroupDevice) groupHashId ?: "" else deviceEntityList.firstOrNull()?.ID ?: ""
}
