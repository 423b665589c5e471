/*
 * Full-width dialog that pages through purchased scrawls one picture and title at a time and
 * offers download, send and delete for the shown item. getInstance packs the list and a start
 * index into the arguments. onViewCreated wires the buttons, then loads those arguments into
 * currentList, currentPosition and currentMax. The static companion handlers take the dialog
 * instance and act on currentList[currentPosition], so each action follows the page being shown.
 * Download and send go through GraffitiActionViewModel and delete through
 * MineBuyGraffitiViewModel; each closes this dialog after handing off its work.
 */
package com.tornerex.brileren.ui.graffiti.mine

import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.image.IImageLoader
import com.android.ddat.toastexport.IToast
import com.tornerex.brileren.databinding.DialogPurchasedBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.brileren.social.R
import com.didi.drouter.api.DRouter

/**
 * 购买的涂鸦 - 弹窗
 */
class PurchasedDialog : DialogFragment() {


    /**
     * Taken from the activity's ViewModelProvider, so the instance is shared with other fragments
     * of the same activity. lazy defers requireActivity until first use, after the dialog is
     * attached.
     */
    private val mViewModel: MineBuyGraffitiViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MineBuyGraffitiViewModel::class.java)
    }

    private val mGraffitiActionViewModel: GraffitiActionViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GraffitiActionViewModel::class.java)
    }
    var currentList: List<ScrawlResponse> = emptyList()

    /**
     * Index of the shown item in currentList. currentMax is the last valid index: with 3 items it
     * is 2, so positions run 0..2.
     */
    var currentPosition = 0
    var currentMax = 0


    private var mViewBinding: DialogPurchasedBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen style without a title bar. onStart then sets the window's height to wrap its
        // content.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val viewBinding = DialogPurchasedBinding.inflate(inflater, container, false)
        mViewBinding = viewBinding
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog's window exists by then. Width fills the screen,
        // height wraps the content, and the window is centered.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        val list = arguments?.getParcelableArrayList<ScrawlResponse>(SCRAWL_LIST)

        currentList = list ?: emptyList()

        // The start index is read without a range check. The caller must pass a value within
        // 0..size-1 of a non-empty list.
        val currentId = arguments?.getInt(CURRENT_POSITION) ?: 0
        currentPosition = currentId
        currentMax = currentList.size - 1

        setPicture(currentList[currentId].pics)
        setTitleText(currentList[currentId].scrawlTitle)

    }

    private fun initView() {

        mViewBinding?.ivLast?.setOnClickListener(PurchasedDialogClickListener(this, 0))
        mViewBinding?.ivNext?.setOnClickListener(PurchasedDialogClickListener(this, 1))
        mViewBinding?.ivDownload?.setOnClickListener(PurchasedDialogClickListener(this, 2))
        mViewBinding?.ivBlueteeth?.setOnClickListener(PurchasedDialogClickListener(this, 3))
        mViewBinding?.ivDelete?.setOnClickListener(PurchasedDialogClickListener(this, 4))

    }


    /**
     * Called from the delete confirmation in onDeleteClick. Asks the view model to remove the
     * purchase by optScrawlId, then closes this dialog.
     */
    fun deletePicture(scrawlResponse: ScrawlResponse) {
        mViewModel.scrawlBuyRemove(scrawlResponse.optScrawlId)
        dismiss()
    }

    private fun downloadPicture(scrawlResponse: ScrawlResponse) {
        // The chooser is shown as a child fragment of this dialog. Either choice closes this
        // dialog, even when the chooser passes a null item and nothing is started.
        DownloadGraffitiChooseDialogFragment.getInstance(
            scrawlResponse,
            object : DownloadGraffitiChooseDialogFragment.IDownloadGraffitiChooseListener {
                override fun onClickDownloadToAlbum(graffitiScrawlResponse: ScrawlResponse?) {
                    graffitiScrawlResponse?.let {
                        // The target is the app's external Pictures directory. If
                        // getExternalFilesDir returns null, an empty path is passed on.
                        val parentFilePath =
                            requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                                ?: ""
                        mGraffitiActionViewModel.downloadToAlbum(
                            requireContext(),
                            it,
                            parentFilePath
                        )
                    }
                    this@PurchasedDialog.dismiss()
                }

                override fun onClickDownloadToAppLocal(graffitiScrawlResponse: ScrawlResponse?) {
                    graffitiScrawlResponse?.let {
                        mGraffitiActionViewModel.saveToAppLocal(requireContext(), it)
                    }
                    this@PurchasedDialog.dismiss()
                }

            }).show(childFragmentManager, "DownloadGraffitiChooseDialogFragment")
    }

    private fun sendPicture(scrawlResponse: ScrawlResponse) {
        mGraffitiActionViewModel.sendToDevice(requireContext(), scrawlResponse)
    }


    private fun setPicture(url: String) {
        mViewBinding?.ivPicture?.let {
            DRouter.build(IImageLoader::class.java).getService().loadImage(url, it)
        }
    }

    private fun setTitleText(name: String) {
        mViewBinding?.tvTitle?.text = name
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    companion object {
        private const val TAG = "PurchasedDialog"
        private const val SCRAWL_LIST = "SCRAWL_LIST"
        private const val CURRENT_POSITION = "CURRENT_POSITION"

        fun getInstance(
            scrawlList: List<ScrawlResponse>,
            currentPosition: Int,
        ): DialogFragment {
            return PurchasedDialog().apply {
                arguments = Bundle().apply {
                    // Copied into an ArrayList because putParcelableArrayList only accepts that
                    // type. initData reads it back under the same key.
                    putParcelableArrayList(
                        SCRAWL_LIST,
                        ArrayList(scrawlList)
                    )
                    putInt(CURRENT_POSITION, currentPosition)
                }
            }
        }

        @JvmStatic
        fun onPreviousClick(dialog: PurchasedDialog, view: View) {
            // At position 0 it stays put and shows the already_first toast. Otherwise it steps
            // back and reloads the picture and title.
            if (dialog.currentPosition > 0) {
                dialog.currentPosition--
                dialog.setPicture(dialog.currentList[dialog.currentPosition].pics)
                dialog.setTitleText(dialog.currentList[dialog.currentPosition].scrawlTitle)
            } else {
                val msg = dialog.getString(R.string.already_first)
                dialog.showToast(msg)
            }
        }

        @JvmStatic
        fun onNextClick(dialog: PurchasedDialog, view: View) {
            // Moves forward only while below currentMax. For example, with 3 items, position 2 is
            // not below 2, so the already_last toast shows.
            if (dialog.currentMax > dialog.currentPosition) {
                dialog.currentPosition++
                dialog.setPicture(dialog.currentList[dialog.currentPosition].pics)
                dialog.setTitleText(dialog.currentList[dialog.currentPosition].scrawlTitle)
            } else {
                val msg = dialog.getString(R.string.already_last)
                dialog.showToast(msg)
            }
        }

        @JvmStatic
        fun onDownloadClick(dialog: PurchasedDialog, view: View) {
            // This dialog stays open until a download option is chosen.
            dialog.downloadPicture(dialog.currentList[dialog.currentPosition])
        }


        @JvmStatic
        fun onSendClick(dialog: PurchasedDialog, view: View) {
            dialog.sendPicture(dialog.currentList[dialog.currentPosition])
            // Closes right after handing the item to sendToDevice.
            dialog.dismiss()
        }

        @JvmStatic
        fun onDeleteClick(dialog: PurchasedDialog, view: View) {
            // Asks for confirmation first. Cancel closes only the confirmation. Delete reads the
            // current item at click time, removes it through deletePicture and closes both
            // dialogs.
            HisignDialog.MessageDialogBuilder(dialog.context)
                .setMessage(R.string.is_delete_buy)
                .addAction(R.string.cancel,
                    object : HisignDialogAction.ActionListener {
                        override fun onClick(hisignDialog: HisignDialog?, index: Int) {
                            hisignDialog?.dismiss()
                        }
                    })
                .addAction(
                    0,
                    R.string.delete,
                    3,
                    object : HisignDialogAction.ActionListener {
                        override fun onClick(hisignDialog: HisignDialog?, index: Int) {
                            dialog.deletePicture(dialog.currentList[dialog.currentPosition])
                            hisignDialog?.dismiss()
                        }
                    }).show()
        }

    }
}
