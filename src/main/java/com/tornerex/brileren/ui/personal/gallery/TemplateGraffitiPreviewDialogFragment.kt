/*
 * Shows a bottom-anchored dialog that previews one template graffiti animation and lets the user
 * edit its texts, then save the result or send it to a connected device. The entity arrives in the
 * arguments, and its text file path goes to TemplateGraffitiPreviewViewModel. The view model's
 * parse result fills one shared item list, which a multi-type adapter shows as animation-text rows
 * followed by wrap-text rows. A text or highlight edit is written into the row object and into the
 * parsed GraffitiTxtEntity, and then the view model is asked to build a new GIF. That GIF's path
 * comes back through newGifPath and replaces both the preview and picturePath.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.toastexport.IToast
import com.tornerex.core.LoadingDialog
import com.tornerex.brileren.data.bean.database.AnimationText
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.databinding.GraffitiDialogTeamplatePreviewBinding
import com.tornerex.brileren.ui.founds.scrawl.detail.GraffitiNormalTextViewBinder
import com.tornerex.brileren.ui.founds.scrawl.detail.ITextEditClickListener
import com.tornerex.brileren.ui.founds.scrawl.detail.TemplateTextAdapter
import com.tornerex.brileren.ui.founds.scrawl.detail.WrapTextDataEntity
import com.tornerex.brileren.ui.graffiti.template.HighLightTextEditDialogFragment
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import app.network.ResponseHelper
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter
import ui.WindowHelper

/**
 * Acts as the listener for its own child dialogs and row callbacks: the text input dialog, clicks
 * from both row binders, and the highlight editor each report back by adapter position.
 */
class TemplateGraffitiPreviewDialogFragment : DialogFragment(),
    TemplateInputDialogFragment.IInputListener,
    ITextEditClickListener,
    HighLightTextEditDialogFragment.IHighLightTextEditDialogListener {

    companion object {
        private const val GRAFFITI_ENTITY = "graffiti_entity"

        /**
         * Only the entity goes into the arguments bundle; the listener is kept in a field, so a
         * fragment recreated by the system from its arguments starts with no listener.
         */
        fun newInstance(
            graffitiEntity: GraffitiEntity,
            listener: ITemplateGraffitiPreviewDialogDismissListener
        ): TemplateGraffitiPreviewDialogFragment {
            val fragment = TemplateGraffitiPreviewDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(GRAFFITI_ENTITY, graffitiEntity)
            fragment.arguments = bundle
            fragment.mDismissListener = listener
            return fragment
        }
    }

    interface ITemplateGraffitiPreviewDialogDismissListener {
        fun onDismissPreviewDialog()
    }

    /**
     * Set in onCreateView; every use goes through ?., so calls made while it is null do nothing.
     */
    private var mViewBinding: GraffitiDialogTeamplatePreviewBinding? = null
    private var mDismissListener: ITemplateGraffitiPreviewDialogDismissListener? = null


    /**
     * Read once on first use; null when the arguments lack the entity, in which case loadTxt gets
     * an empty path and the save button does nothing.
     */
    private val mGraffitiEntity by lazy {
        arguments?.getParcelable<GraffitiEntity?>(GRAFFITI_ENTITY)
    }

    /**
     * Null until the view model's parse result arrives, so edits and saves made before then reach
     * no text data.
     */
    private var mGraffitiTxtEntity: GraffitiTxtEntity? = null

    /**
     * Adapter position of the row whose highlight dialog is open, or -1 before any;
     * onConfirmSetHighLightText rechecks that it still points at a wrap-text row.
     */
    private var mHighlightEditPosition = -1

    private val mTemplateGraffitiPreviewViewModel by viewModels<TemplateGraffitiPreviewViewModel>()

    private val mTextTemplateItems by lazy {
        Items()
    }

    /**
     * The same Items list backs the adapter, so clearing and refilling it in the parse observer
     * must be followed by notifyDataSetChanged.
     */
    private val mTextTemplateAdapter by lazy {
        MultiTypeAdapter().also {
            it.register(
                AnimationText::class.java,
                TemplateTextAdapter(this)
            )
            it.register(
                WrapTextDataEntity::class.java,
                GraffitiNormalTextViewBinder(this)
            )
            it.items = mTextTemplateItems
        }
    }


    /**
     * initView runs first so the list already has its adapter when the first parse result fills
     * the items.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun checkDeviceConnect(): Boolean {
        val deviceManager =
            DRouter.build(IV2DeviceManager::class.java).getService() as IV2DeviceManager
        return deviceManager.hasConnectDevice()
    }

    /**
     * Observers are attached before loadTxt so they receive the parse result for this path.
     */
    private fun initData() {
        initObserver()
        mTemplateGraffitiPreviewViewModel.loadTxt(mGraffitiEntity?.txtPath ?: "")
    }

    private fun initObserver() {
        // The regenerated GIF replaces the preview and becomes the entity's picturePath, so a
        // later save uses the edited image.
        mTemplateGraffitiPreviewViewModel.newGifPath.observe(viewLifecycleOwner) {
            ResponseHelper.logConcatPair("newGifPath ", it, "TemplateGraffitiPreviewDialogFragment")
            mViewBinding?.templatePreviewImage?.let { image ->
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
                    .loadImage(it, image)
            }
            mGraffitiEntity?.picturePath = it
        }
        mTemplateGraffitiPreviewViewModel.showLoading.observe(viewLifecycleOwner) {
            if (it) {
                LoadingDialog.showLoadingDialog(requireActivity())
            } else {
                LoadingDialog.cancelDialogForLoading()
            }
        }
        // Any result, success or not, re-enables the send button that the click handler disabled.
        mTemplateGraffitiPreviewViewModel.sendGifResult.observe(viewLifecycleOwner) {
            mViewBinding?.sendButton?.isEnabled = true
        }
        mTemplateGraffitiPreviewViewModel.saveResult.observe(viewLifecycleOwner) {
            if (it) {
                showToast(getString(R.string.successfully_saved))
            } else {
                showToast(getString(R.string.save_failed))
            }
        }
        mTemplateGraffitiPreviewViewModel.graffitiTxtEntityParseResult.observe(viewLifecycleOwner) {
            // On a parse error the dialog closes and the listener is told. The listener is then
            // cleared so onDestroy does not call it again.
            if (!it.errorMsg.isNullOrEmpty()) {
                showToast(it.errorMsg)
                dismiss()
                mDismissListener?.onDismissPreviewDialog()
                mDismissListener = null
                return@observe
            }
            mGraffitiTxtEntity = it.graffitiTxtEntity
            // Rows are ordered animation texts first, then wrap texts. For example, two animation
            // texts and three text_datas entries, one with empty text, give four rows: positions 0
            // and 1 are animation rows, 2 and 3 are wrap rows.
            mTextTemplateItems.clear()
            mTextTemplateItems.addAll(mGraffitiTxtEntity?.animationTexts ?: emptyList())
            val text = mGraffitiTxtEntity?.text_datas?.filter { text -> text.text.isNotEmpty() }
                ?: emptyList()
            val hasWrapText = text.isNotEmpty()
            if (hasWrapText) {
                // Each wrap row holds the same text data object that sits in text_datas and
                // records its starting colours, the highlight colour being taken from the first
                // highlight if there is one.
                mTextTemplateItems.addAll(
                    text.map { data ->
                        WrapTextDataEntity(
                            textData = data,
                            hasHighlight = data.highlightTexts.isNotEmpty(),
                            defaultTextColor = data.textColor,
                            defaultHighlightTextColor = data.highlightTexts.firstOrNull()?.colorHex
                        )
                    }
                )
            }
            mTextTemplateAdapter.notifyDataSetChanged()
            ResponseHelper.logConcatPair(
                "mGraffitiEntity?.picturePath ",
                mGraffitiEntity?.picturePath,
                "TemplateGraffitiPreviewDialogFragment"
            )
            mViewBinding?.templatePreviewImage?.let { image ->
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
                    .loadImage(mGraffitiEntity?.picturePath ?: "", image)
            }
            // Records the entity's initial compressed and full GIF paths in the view model once
            // parsing has succeeded.
            mTemplateGraffitiPreviewViewModel.saveInitSmallGiftPath(mGraffitiEntity?.compressPath ?: "")
            mTemplateGraffitiPreviewViewModel.saveInitGiftPath(mGraffitiEntity?.picturePath ?: "")
        }
    }

    private fun initView() {
        // Tapping outside the preview closes the dialog and tells the listener once, then clears
        // it.
        mViewBinding?.rootLayout?.setOnClickListener { view ->
            dismiss()
            if (mDismissListener != null) {
                mDismissListener?.onDismissPreviewDialog()
                mDismissListener = null
            }
        }
        // An empty listener makes the preview area consume taps, so they do not reach
        // rootLayout, which dismisses.
        mViewBinding?.previewLayout?.setOnClickListener { }
        mViewBinding?.templateTextList?.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        mViewBinding?.templateTextList?.adapter = mTextTemplateAdapter
        // Sending needs a connected device; otherwise the connect prompt is shown and nothing is
        // sent.
        mViewBinding?.sendButton?.setOnClickListener {
            if(!checkDeviceConnect()){
                showConnectDeviceTips()
                return@setOnClickListener
            }
            // Width and height fall back to 72 and 24 when the entity is null.
            mTemplateGraffitiPreviewViewModel.sendGifToDevice(
                requireContext(),
                mGraffitiEntity?.compressPath ?: "",
                mGraffitiEntity?.width ?: 72,
                mGraffitiEntity?.height ?: 24
            )
            // Stays disabled until sendGifResult emits, so repeated taps cannot start another send
            // meanwhile.
            mViewBinding?.sendButton?.isEnabled = false
        }
        mViewBinding?.saveButton?.setOnClickListener {
            // Saving needs both the entity and the parsed text data; until the parse result has
            // arrived, a tap is ignored.
            if (mGraffitiEntity == null || mGraffitiTxtEntity == null) {
                return@setOnClickListener
            }
            mTemplateGraffitiPreviewViewModel.saveToLocal(
                requireContext(),
                mGraffitiEntity!!,
                mGraffitiTxtEntity!!
            )
        }
    }

    private fun showConnectDeviceTips() {
        // Cancel only closes the prompt; the other action opens the device list screen.
        HisignDialog.MessageDialogBuilder(requireContext())
            .setMessage(resources.getString(R.string.device_not_connected))
            .addAction(R.string.cancel) { dialog, index ->
                // 什么也不做
            }
            .addAction(R.string.connected_device) { dialog, index ->
                (DRouter.build(IDevicePageManager::class.java).getService() as IDevicePageManager).startDeviceListActivity(requireContext())
            }
            .show()
    }

    private fun showToast(msg: String) {
        val toast = DRouter.build(IToast::class.java).getService() as IToast
        toast.showToast(msg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Its rootLayout is both the dialog content and the tap-to-dismiss area.
        mViewBinding = GraffitiDialogTeamplatePreviewBinding.inflate(inflater, container)
        return mViewBinding?.rootLayout
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog window exists, making the dialog a full-width sheet at
        // the bottom whose height fits its content.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.also { WindowHelper.setBackgroundColor(0, it) }
    }


    /**
     * Applies a confirmed edit from TemplateInputDialogFragment at the row position that
     * onTextEditClick passed to it, then rebuilds the GIF from the updated text data.
     */
    override fun onInputConfirm(text: String, position: Int, textType: Int) {
        val itemPosition = position
        val editedItem = mTextTemplateItems.getOrNull(itemPosition)
        if (editedItem is AnimationText) {
            editedItem.text = text
            // position also indexes animationTexts because animation rows are added first and in
            // the same order, so row 1 is animationTexts[1].
            mGraffitiTxtEntity?.animationTexts?.getOrNull(position)?.text = text
        } else if (editedItem is WrapTextDataEntity) {
            editedItem.textData.let { textDataEntity ->
                textDataEntity.text = text
                // 计算 text_datas 在总列表中的实际索引
                // Finds the edited entry in text_datas by identity, since entries with empty text
                // are left out of the list.
                val textDataIndex = mGraffitiTxtEntity?.text_datas?.indexOfFirst { it === textDataEntity } ?: -1
                val dataTextDatas = mGraffitiTxtEntity?.text_datas?.getOrNull(textDataIndex)
                dataTextDatas?.text = text
            }
        }
        // Only the edited row rebinds, and the GIF is regenerated even when the position no longer
        // matches a row.
        mTextTemplateAdapter.notifyItemChanged(itemPosition)
        mTemplateGraffitiPreviewViewModel.createNewGif(requireContext(), mGraffitiTxtEntity)
    }

    override fun onInputDismiss() {
    }

    override fun onTextEditClick(position: Int, textType: Int) {
        val item = mTextTemplateItems.getOrNull(position) ?: return
        // Pairs the row's current text with 100 for textType 2 and null for any other type; both
        // values go to the input dialog.
        val vAndMinLen =
            when (item) {
                is AnimationText -> item.text
                is WrapTextDataEntity -> item.textData.text
                else -> ""
            } to (if (textType == 2) 100 else null)
        val textEditDialogFragment = TemplateInputDialogFragment.getInstance(
            vAndMinLen.first,
            vAndMinLen.second,
            textType,
            position,
            this
        )
        // Shown on the child fragment manager with this fragment as listener, so onInputConfirm
        // receives the result.
        textEditDialogFragment.show(childFragmentManager, "TemplateInputDialogFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        CLog.d("TemplateGraffitiPreviewDialogFragment", "onDestroy")
        // Close paths that already called the listener clear it, so it runs once for one close.
        mDismissListener?.onDismissPreviewDialog()
    }

    /**
     * Called from a wrap-text row; the position is saved because the highlight dialog reports back
     * only the new list.
     */
    override fun onEditHighlightText(
        bindingAdapterPosition: Int,
        wrapTextDataEntity: WrapTextDataEntity
    ) {
        mHighlightEditPosition = bindingAdapterPosition
        val dialogFragment = HighLightTextEditDialogFragment.newInstance(
            text = wrapTextDataEntity.textData.text,
            defaultTextColor = wrapTextDataEntity.defaultTextColor,
            defaultHighlightTextColor = wrapTextDataEntity.defaultHighlightTextColor,
            highlightList = wrapTextDataEntity.textData.highlightTexts,
            listener = this
        )
        // Unlike the text input dialog, this one is shown on the activity's fragment manager.
        dialogFragment.show(requireActivity().supportFragmentManager, "HighLightTextEditDialogFragment")
    }

    override fun onConfirmSetHighLightText(highLightTextList: List<HighlightText>) {
        // 找到正在编辑的 WrapTextDataEntity 在列表中的位置
        val wrapTextItemPosition =
            if (mTextTemplateItems.getOrNull(mHighlightEditPosition) is WrapTextDataEntity) mHighlightEditPosition else -1
        // Returns when no highlight edit is pending or when the row at the saved position is no
        // longer a wrap-text row.
        if (wrapTextItemPosition < 0) {
            return
        }

        // 获取 WrapTextDataEntity(用于 adapter) 和 TextData(用于最终数据)
        val wrapTextEntity = mTextTemplateItems.getOrNull(wrapTextItemPosition) as? WrapTextDataEntity ?: return
        // 更新 adapter 使用的 WrapTextDataEntity
        wrapTextEntity.textData.highlightTexts = highLightTextList
        // 更新最终数据中的 TextData
        mGraffitiTxtEntity?.text_datas?.firstOrNull { it === wrapTextEntity.textData }?.highlightTexts = highLightTextList
        mTextTemplateAdapter.notifyItemChanged(wrapTextItemPosition)
        // 重新生成 GIF 和预览图
        mTemplateGraffitiPreviewViewModel.createNewGif(requireContext(), mGraffitiTxtEntity)
    }

}
