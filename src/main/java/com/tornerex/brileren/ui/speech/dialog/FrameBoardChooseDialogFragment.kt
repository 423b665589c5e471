/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists frame boards
 * horizontally, ending with an add tile. The user can pick one, delete one after confirming, or
 * add one through another activity. The view model publishes the loaded list, each deletion and
 * each insertion as observable values. The fragment applies each to the shared item list behind
 * the adapter and moves the check flag between entries. Confirming hands the checked entry to the
 * listener supplied at creation.
 */
package com.tornerex.brileren.ui.speech.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.ISpeechPageManager
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.SpeechDialogChooseFrameBoardBinding
import com.tornerex.brileren.ui.speech.SpeechFrameAdapter
import com.tornerex.brileren.ui.speech.SpeechFrameAddViewBinder
import com.tornerex.brileren.ui.speech.entity.FrameAddEntity
import com.tornerex.brileren.ui.speech.viewmodel.FrameBoardChooseViewModel
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import ui.WindowHelper
import com.didi.drouter.api.DRouter
import me.drakeet.multitype.Items

class FrameBoardChooseDialogFragment : DialogFragment(), SpeechFrameAddViewBinder.ISpeechFrameAddListener,
    SpeechFrameAdapter.ISpeechFrameListener {
    private var mViewBinding: SpeechDialogChooseFrameBoardBinding? = null
    /**
     * An empty string means no preselection; a null id passed to getInstance also ends up as ""
     * here.
     */
    private val mSelectId by lazy {
        arguments?.getString(SELECT_GRAFFITI_ID) ?: ""
    }
    /**
     * Falls back to 0 without arguments; the size is used both for the query and for the add-frame
     * intent.
     */
    private val mDeviceWidth by lazy {
        arguments?.getInt(DEVICE_WIDTH) ?: 0
    }
    private val mDeviceHeight by lazy {
        arguments?.getInt(DEVICE_HEIGHT) ?: 0
    }
    private val mViewModel by lazy {
        ViewModelProvider(this)[FrameBoardChooseViewModel::class.java]
    }
    /**
     * The adapter holds this list by reference, so every change below is followed by a notify
     * call.
     */
    private val mFrameItems by lazy {
        Items()
    }
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(GraffitiEntity::class.java, SpeechFrameAdapter(this@FrameBoardChooseDialogFragment))
            register(FrameAddEntity::class.java, SpeechFrameAddViewBinder(this@FrameBoardChooseDialogFragment))
            items = mFrameItems
        }
    }
    /**
     * Set only by getInstance and not kept in the arguments; without it, confirming just
     * dismisses.
     */
    private var mFrameChooseListener : ISpeechFrameChooseListener ?= null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.speech_dialog_choose_frame_board, container, false)
        mViewBinding = SpeechDialogChooseFrameBoardBinding.bind(view)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so its size, transparent background and bottom
        // gravity are applied here.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let {
            WindowHelper.setBackgroundColor(0, it)
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        // Runs after the observers are attached so the first result is rendered.
        mViewModel.queryLocalFrameBoard(mDeviceWidth, mDeviceHeight)
    }


    private fun initObserver() {
        // Rebuilds the whole list and appends the add tile last, clearing every check flag before
        // choosing one. For example, with a selected id of "7" and entities 3 and 7, entity 7 is
        // checked; if no id matches, none is. With an empty id, the first entity is checked.
        mViewModel.localFrameBoardList.observe(this) {
            mFrameItems.clear()
            mFrameItems.addAll(it.orEmpty())
            mFrameItems.add(FrameAddEntity())
            (mFrameItems.filterIsInstance<GraffitiEntity>()).forEach {
                it.isCheck = false
            }
            if (mSelectId.isNotEmpty()) {
                (mFrameItems.find {
                    it is GraffitiEntity && it.id.toString() == mSelectId
                })?.run {
                    (this as GraffitiEntity).isCheck = true
                }
            } else {
                (mFrameItems.find {
                    it is GraffitiEntity
                })?.run {
                    (this as GraffitiEntity).isCheck = true
                }
            }
            mAdapter.notifyDataSetChanged()
        }
        // The item is removed by equality only when present. If no entity is still checked, for
        // example because the deleted one was, the first remaining entity is checked. If none
        // remain, nothing is checked.
        mViewModel.deleteFrameBoard.observe(this) {
            val indexOf = mFrameItems.indexOf(it)
            if (indexOf >= 0) {
                mFrameItems.remove(it)
                mAdapter.notifyItemRemoved(indexOf)
            }
            if ((mFrameItems.filterIsInstance<GraffitiEntity>()).find {
                it.isCheck
            } == null) {
                (mFrameItems.find {
                    it is GraffitiEntity
                })?.run {
                    (this as GraffitiEntity).isCheck = true
                    mAdapter.notifyItemChanged(mFrameItems.indexOf(this))
                }
            }
        }
        // Clears every check flag, then inserts the new entity just before the add tile so that
        // the tile stays last. This relies on the tile that the list observer appends; a missing
        // tile gives index -1, which the add call rejects.
        mViewModel.insertFrameBoard.observe(this) {
            (mFrameItems.filterIsInstance<GraffitiEntity>()).forEach {entity->
                entity.isCheck = false
            }
            mAdapter.notifyDataSetChanged()
            val findFrameAddEntityIndex = mFrameItems.indexOfFirst {
                it is FrameAddEntity
            }
            mFrameItems.add(findFrameAddEntityIndex,it)
            mAdapter.notifyItemInserted(mFrameItems.size - 1)
        }
    }

    private fun initView() {
        mViewBinding?.run {
            ivCloseFrame.setOnClickListener(this@FrameBoardChooseDialogFragment::onCloseClick)
            ivCommitFrame.setOnClickListener(this@FrameBoardChooseDialogFragment::onConfirmClick)
            // Frames scroll horizontally in a single row.
            rvFrame.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvFrame.adapter = mAdapter
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // Passes the checked entity, or null when none is checked, then closes the dialog.
        mFrameChooseListener?.onFrameChoose((mFrameItems.find {
            it is GraffitiEntity && it.isCheck
        }) as GraffitiEntity?)
        dismiss()
    }

    override fun onClickAddFrame() {
        // The page manager is resolved through DRouter and given the device size to build the
        // picker intent.
        val localPlayListActivityIntent = DRouter.build(ISpeechPageManager::class.java).getService()
            .getLocalPlayListActivityIntentFromFrame(requireContext(), mDeviceWidth, mDeviceHeight)
        playlistRegister.launch(localPlayListActivityIntent)
    }

    /**
     * Registered as a property initializer, so the launcher exists before the fragment starts, as
     * the Activity Result API requires.
     */
    private val playlistRegister =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val data = it.data
                // The result entity is read from the "data" extra; the view model receives null
                // when the extra is absent.
                val graffitiEntity: GraffitiEntity? = data?.getParcelableExtra("data")
                mViewModel.insertFrameBoard(graffitiEntity)
            }
        }

    /**
     * Unchecks only the first checked entry, then checks the tapped one. Tapping the entry that is
     * already checked unchecks it and checks it again.
     */
    override fun onFrameClick(item: GraffitiEntity, position: Int) {
        val findIndex = mFrameItems.indexOfFirst {
            it is GraffitiEntity && it.isCheck
        }
        if (findIndex >= 0) {
            (mFrameItems[findIndex] as GraffitiEntity).isCheck = false
            mAdapter.notifyItemChanged(findIndex)
        }
        item.isCheck = true
        mAdapter.notifyItemChanged(position)
    }

    override fun onFrameLongClick(item: GraffitiEntity, position: Int) {
        // Asks for confirmation first; the removal from the list happens later in the
        // deleteFrameBoard observer.
        HisignDialog.MessageDialogBuilder(requireContext())
            .setMessage(R.string.delete_this_frame)
            .addAction(R.string.cancel) { dialog, index ->
                dialog?.dismiss()
            }
            .addAction(0, R.string.delete, 3) { dialog, index ->
                dialog?.dismiss()
                mViewModel.deleteFrameBoard(item)
            }.show()
    }

    companion object {
        private const val TAG = "FrameBoardChooseDialogFragment"

        /**
         * 选中的相框id
         */
        private const val SELECT_GRAFFITI_ID = "SELECT_GRAFFITI_ID"

        private const val DEVICE_WIDTH = "DEVICE_WIDTH"

        private const val DEVICE_HEIGHT = "DEVICE_HEIGHT"

        /**
         * Puts the id and device size in the arguments and sets the listener directly on the new
         * instance.
         */
        fun getInstance(
            selectId: String?,
            deviceWidth: Int,
            deviceHeight: Int,
            listener: ISpeechFrameChooseListener
        ) = FrameBoardChooseDialogFragment().apply {
            arguments = Bundle().apply {
                putString(SELECT_GRAFFITI_ID, selectId)
                putInt(DEVICE_WIDTH, deviceWidth)
                putInt(DEVICE_HEIGHT, deviceHeight)
            }
            mFrameChooseListener = listener
        }
    }

    /**
     * Receives the confirmed frame, or null when nothing was checked.
     */
    interface ISpeechFrameChooseListener{
        fun onFrameChoose(item: GraffitiEntity?)
    }
}
