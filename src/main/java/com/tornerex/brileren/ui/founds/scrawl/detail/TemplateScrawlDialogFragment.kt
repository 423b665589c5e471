/*
 * Shows a scrawl template as a bottom dialog, lets the user edit its animation texts and
 * highlighted text entries, and then sends the result to a connected device or saves it locally.
 * The ScrawlResponse in the arguments drives loading: the template txt is parsed from a cached
 * file or downloaded first, and the parsed GraffitiTxtEntity fills a MultiTypeAdapter list and
 * sets the preview's aspect ratio. Bitmap lists posted by the view model are cycled on the preview
 * by a ValueAnimator. Text and highlight edits come back through the implemented listener
 * interfaces, change objects shared with the entity, and ask the view model for a new GIF. Four
 * fragment-scoped view models handle loading, sending and saving; their LiveData is observed here
 * to toggle the shared LoadingDialog, show toasts and report saves to an optional listener.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import java.io.File
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.image.IImageLoader
import com.android.ddat.toastexport.IToast
import com.tornerex.core.LoadingDialog
import com.tornerex.brileren.data.bean.database.AnimationText
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.databinding.GraffitiDialogTeamplatePreviewBinding
import com.tornerex.brileren.ui.graffiti.animation.PublishViewModel
import com.tornerex.brileren.ui.graffiti.template.HighLightTextEditDialogFragment
import com.tornerex.brileren.ui.personal.gallery.TemplateGraffitiPreviewDialogFragment
import com.tornerex.brileren.ui.personal.gallery.TemplateInputDialogFragment
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import me.drakeet.multitype.Items
import ui.WindowHelper

class TemplateScrawlDialogFragment : DialogFragment(), TemplateInputDialogFragment.IInputListener,
    ITextEditClickListener, HighLightTextEditDialogFragment.IHighLightTextEditDialogListener {

    /**
     * Set in onCreateView; every access goes through a safe call.
     */
    private var mViewBinding: GraffitiDialogTeamplatePreviewBinding? = null
    /**
     * Read lazily from the arguments on first access; when it is null, initData stops after
     * registering observers, and the send and scrawl-save clicks return without doing anything.
     */
    private val mScrawlResponse: ScrawlResponse? by lazy {
        arguments?.getParcelable(KEY_SCRAWL_RESPONSE)
    }
    private val mGraffitiEntity: GraffitiEntity? by lazy {
        arguments?.getParcelable(GRAFFITI_ENTITY)
    }

    /**
     * Each view model is scoped to this fragment through ViewModelProvider(this), so it is
     * separate from the activity's instances.
     */
    private val mViewModel: TemplateScrawlViewModel by lazy {
        ViewModelProvider(this)[TemplateScrawlViewModel::class.java]
    }
    private val mSend2DeviceViewModel: SendScrawl2DeviceViewModel by lazy {
        ViewModelProvider(this)[SendScrawl2DeviceViewModel::class.java]
    }
    private val mScrawlSaveViewModel: ScrawlSaveViewModel by lazy {
        ViewModelProvider(this)[ScrawlSaveViewModel::class.java]
    }
    private val mPublishViewModel: PublishViewModel by lazy {
        ViewModelProvider(this)[PublishViewModel::class.java]
    }
    /**
     * Set only in onTemplateParseSuccess; until then saveScrawlToLocal returns early and the
     * preview ratio falls back to "0:0".
     */
    private var mGraffitiTxtEntity: GraffitiTxtEntity? = null
    /**
     * Backing list shared with the adapter: AnimationText items come first, then wrapped text
     * entries, and the edit callbacks index it by adapter position.
     */
    private val mTextTemplateItems: Items by lazy {
        Items()
    }
    private var layerAnim: ValueAnimator? = null
    /**
     * Adapter position of the entry whose highlight editor is open; -1 means none, and a confirm
     * is then ignored.
     */
    private var mHighlightEditPosition = -1
    /**
     * Both binders receive this fragment, so item taps arrive in onTextEditClick and
     * onEditHighlightText.
     */
    private val mTextTemplateAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                AnimationText::class.java, TemplateTextAdapter(this@TemplateScrawlDialogFragment)
            )
            register(
                WrapTextDataEntity::class.java,
                GraffitiNormalTextViewBinder(this@TemplateScrawlDialogFragment)
            )
            items = mTextTemplateItems
        }
    }

    /**
     * FROM_SOURCE selects the save path in saveButton's click; BUTTON_TYPE selects only the save
     * button label.
     */
    companion object {
        private const val FROM_SOURCE = "from_source"
        private const val FROM_SOURCE_SCRAWL = "from_source_scrawl"
        private const val FROM_SOURCE_GRAFFITI = "from_source_graffiti"
        private const val KEY_SCRAWL_RESPONSE = "scrawl_response"
        private const val GRAFFITI_ENTITY = "graffiti_entity"
        private const val BUTTON_TYPE = "BUTTON_TYPE"
        const val BUTTON_TYPE_SAVE = "BUTTON_TYPE_SAVE"
        const val BUTTON_TYPE_SAVE_TO_LOCAL = "BUTTON_TYPE_SAVE_TO_LOCAL"

        /**
         * The listener is kept in a field rather than the Bundle, so only the arguments survive
         * recreation of the fragment.
         */
        fun newInstance(
            scrawlResponse: ScrawlResponse,
            buttonType: String,
            listener: ITemplateScrawlDialogListener? = null
        ): TemplateScrawlDialogFragment {
            return TemplateScrawlDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(BUTTON_TYPE, buttonType)
                    putString(FROM_SOURCE, FROM_SOURCE_SCRAWL)
                    putParcelable(KEY_SCRAWL_RESPONSE, scrawlResponse)
                }
                mTemplateScrawlDialogListener = listener
            }
        }

        /**
         * Builds a TemplateGraffitiPreviewDialogFragment, not this class, with the graffiti source
         * flag and the entity as arguments.
         */
        fun newInstance(graffitiEntity: GraffitiEntity): TemplateGraffitiPreviewDialogFragment {
            return TemplateGraffitiPreviewDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(FROM_SOURCE, FROM_SOURCE_GRAFFITI)
                    putParcelable(GRAFFITI_ENTITY, graffitiEntity)
                }
            }
        }
    }

    private fun initView() {
        mViewBinding?.apply {
            // Tapping outside the preview area dismisses the dialog.
            rootLayout.setOnClickListener {
                dismiss()
            }
            // Consumes taps on the preview so they do not reach rootLayout, whose click
            // dismisses the dialog.
            previewLayout.setOnClickListener { }
            templateTextList.layoutManager = LinearLayoutManager(requireContext())
            templateTextList.adapter = mTextTemplateAdapter
            sendButton.setOnClickListener {
                // A connection is checked first; without one the tips dialog is shown and nothing
                // is sent.
                if (!checkDeviceConnect()) {
                    showConnectDeviceTips()
                    return@setOnClickListener
                }
                mScrawlResponse ?: return@setOnClickListener
                // Starts the send; the view model later posts a GIF path, which the observer in
                // initObserver passes to send2Device.
                mViewModel.checkAndSendToDevice(requireContext(), mScrawlResponse!!)
            }
            // 设置保存按钮点击事件
            val buttonType = arguments?.getString(BUTTON_TYPE)
            // Any other or missing button type keeps the layout's default label.
            if (buttonType == BUTTON_TYPE_SAVE) {
                saveButton.text = getString(R.string.save)
            } else if (buttonType == BUTTON_TYPE_SAVE_TO_LOCAL) {
                saveButton.text = getString(R.string.save_app_gallery)
            }
            // isFromScrawl is true only for instances built with the ScrawlResponse factory.
            saveButton.setOnClickListener {
                if (isFromScrawl()) {
                    saveScrawlToLocal()
                } else {
                    saveGraffitiToLocal()
                }
            }
        }
    }

    private fun initData() {
        // Observers are registered before showUseTemplate starts loading, so its results are
        // delivered here.
        initObserver()
        mScrawlResponse?.let {
            showUseTemplate(it)
        } ?: return
        // If the entity is not parsed yet the ratio is "0:0"; onTemplateParseSuccess sets it again
        // once col and row are known.
        val aspectRatio = "${mGraffitiTxtEntity?.col ?: 0}:${mGraffitiTxtEntity?.row ?: 0}"
        val params = mViewBinding?.templatePreviewImage?.layoutParams as? ConstraintLayout.LayoutParams
        params?.dimensionRatio = aspectRatio
        mViewBinding?.templatePreviewImage?.layoutParams = params
        mViewBinding?.templatePreviewImage?.let {
            // Shows the static pics image until the animation starts replacing the bitmap.
            DRouter.build(IImageLoader::class.java).getService()
                .loadImage(mScrawlResponse?.pics ?: "", it)
        }
    }

    private fun initObserver() {
        // Result of the download path; it is handled the same way as a parse from the cache.
        mViewModel.getTxtDownloadSuccess().observe(this) {
            val entity = it.graffitiTxtEntity ?: return@observe
            onTemplateParseSuccess(entity)
            mViewBinding?.emptyView?.hideAll()
        }
        // 观察保存结果
        mScrawlSaveViewModel.saveResult.observe(this) { result ->
            if (result != null) {
                showToast(getString(R.string.successfully_saved))
                if (mTemplateScrawlDialogListener != null) {
                    mTemplateScrawlDialogListener?.onSaveToLocalSuccess(result)
                    dismiss()
                }
            } else {
                showToast(getString(R.string.save_failed))
            }
        }

        // 观察保存结果
        mPublishViewModel.saveTxtLoadingStatus.observe(this) {
            // The success toast is shown even when graffitiEntity is null; only the listener call
            // and dismiss need it.
            if (!it.loading) {
                LoadingDialog.cancelDialogForLoading()
                showToast(getString(R.string.successfully_saved))
                val result = it.graffitiEntity ?: return@observe
                if (mTemplateScrawlDialogListener != null) {
                    mTemplateScrawlDialogListener?.onSaveToLocalSuccess(result)
                    dismiss()
                }
            } else {
                LoadingDialog.showLoadingDialog(requireActivity())
            }
        }

        // Observe GIF path for device sending
        mViewModel.getNewSmallGifPath().observe(this) { gifPath ->
            mScrawlResponse?.let {
                mSend2DeviceViewModel.send2Device(requireContext(), gifPath, it)
            }
        }

        // Observe loading state
        mScrawlSaveViewModel.showDialog.observe(this) { isLoading ->
            if (isLoading) {
                LoadingDialog.showLoadingDialog(requireActivity())
            } else {
                LoadingDialog.cancelDialogForLoading()
            }
        }

        // Observe loading state
        mViewModel.getShowLoading().observe(this) { isLoading ->
            if (isLoading) {
                LoadingDialog.showLoadingDialog(requireActivity())
            } else {
                LoadingDialog.cancelDialogForLoading()
            }
        }
        // Observe loading state
        mSend2DeviceViewModel.showDialog.observe(this) { isLoading ->
            if (isLoading) {
                LoadingDialog.showLoadingDialog(requireActivity())
            } else {
                LoadingDialog.cancelDialogForLoading()
            }
        }

        mSend2DeviceViewModel.sendGifResult.observe(this) {
            // Re-enables the button whatever the send result was.
            mViewBinding?.sendButton?.isEnabled = true
        }

        // A non-empty errorMsg takes priority: the toast is shown and the dialog closed, and the
        // entity is ignored; an empty message falls through.
        mViewModel.getGraffitiTxtEntityParseCallback().observe(this) { callback ->
            callback.errorMsg?.let {
                if (it.isNotEmpty()) {
                    showToast(it)
                    dismiss()
                    return@observe
                }
            }
            callback.graffitiTxtEntity?.let { entity ->
                onTemplateParseSuccess(entity)
            }
        }

        // An empty list stops the animation instead of starting it with no frames.
        mViewModel.getBitmapList().observe(this) {
            if (it.isNotEmpty()) {
                showGifAnim(it)
            } else {
                cancelGifAnim()
            }
        }
    }

    private fun isFromScrawl() = arguments?.getString(FROM_SOURCE) == FROM_SOURCE_SCRAWL

    /**
     * Rebuilds the whole list. With 2 animationTexts and 3 text_datas of which one has empty text,
     * positions 0 and 1 hold AnimationText and positions 2 and 3 hold wrappers.
     */
    private fun onTemplateParseSuccess(graffitiTxtEntity: GraffitiTxtEntity) {
        mGraffitiTxtEntity = graffitiTxtEntity
        mTextTemplateItems.clear()
        mTextTemplateItems.addAll(graffitiTxtEntity.animationTexts ?: emptyList())
        mTextTemplateItems.addAll(graffitiTxtEntity.text_datas.filterNot {
            it.text.isNullOrEmpty()
        }.map {
            // Each wrapper carries whether highlights exist, the text color, and the first
            // highlight color as the editor's default.
            WrapTextDataEntity(
                it,
                it.highlightTexts.isNotEmpty(),
                it.textColor,
                it.highlightTexts.firstOrNull()?.colorHex
            )
        })
        val params = mViewBinding?.templatePreviewImage?.layoutParams as? ConstraintLayout.LayoutParams
        params?.dimensionRatio = "${mGraffitiTxtEntity?.col ?: 0}:${mGraffitiTxtEntity?.row ?: 0}"
        mViewBinding?.templatePreviewImage?.layoutParams = params
        // Uses a full refresh because the whole list was replaced.
        mTextTemplateAdapter.notifyDataSetChanged()
        mViewBinding?.emptyView?.hideAll()
    }

    private fun showUseTemplate(scrawlResponse: ScrawlResponse) {
        mViewBinding?.emptyView?.showLoading()
        // The cache path is derived from the response, so the same template reuses its downloaded
        // txt.
        val cacheTxtPath = scrawlResponse.cacheTxtPath(requireContext())
        // If the cached txt exists, it is parsed. Otherwise the
        // txt is downloaded from coordinateUrl to that same path.
        if (File(cacheTxtPath).exists()) {
            mViewModel.loadTxt(cacheTxtPath)
        } else {
            mViewModel.downloadTxtAndUseTemplate(
                scrawlResponse.coordinateUrl,
                scrawlResponse.cacheTxtPath(requireContext()),
                scrawlResponse
            )
        }
    }

    private fun checkDeviceConnect(): Boolean {
        val manager = DRouter.build(IV2DeviceManager::class.java).getService()
        return manager.hasConnectDevice()
    }

    private fun showGifAnim(bitmapList: List<Bitmap>) {
        // Any previous animator is stopped first so only one drives the preview.
        cancelGifAnim()
        // Duration is one loop over all frames: 10 bitmaps at animationSpeedTime 0.2 give 1000 *
        // 10 * 0.2 = 2000 ms, and a null speed uses 0.1, giving 1000 ms.
        val duration =
            (1000 * bitmapList.size * (mGraffitiTxtEntity?.animationSpeedTime ?: 0.1)).toLong()
        // A linear ofInt over 0 until size - 1 maps elapsed time to a frame index; with one bitmap
        // it always shows index 0.
        layerAnim = ValueAnimator.ofInt(0, bitmapList.size - 1)
        layerAnim?.duration = duration
        layerAnim?.startDelay = 0
        layerAnim?.repeatCount = ValueAnimator.INFINITE
        layerAnim?.repeatMode = ValueAnimator.RESTART
        layerAnim?.interpolator = LinearInterpolator()
        layerAnim?.addUpdateListener {
            val index = it.animatedValue as Int
            mViewBinding?.templatePreviewImage?.setImageBitmap(bitmapList[index])
        }
        layerAnim?.start()
    }

    private fun cancelGifAnim() {
        // Listeners are removed before cancel so no further frame is set on the preview after
        // stopping.
        layerAnim?.removeAllUpdateListeners()
        layerAnim?.cancel()
    }

    private fun showConnectDeviceTips() {
        // Cancel only closes the dialog; the other action opens the device list page.
        HisignDialog.MessageDialogBuilder(requireContext()).setMessage(
            resources.getString(R.string.device_not_connected)
        ).addAction(R.string.cancel) { dialog, which -> }
            .addAction(R.string.connected_device) { dialog, which ->
                DRouter.build(IDevicePageManager::class.java)
                    .getService()
                    .startDeviceListActivity(requireContext())
            }.show()
    }

    override fun onEditHighlightText(
        bindingAdapterPosition: Int,
        wrapTextDataEntity: WrapTextDataEntity
    ) {
        // Remembered so onConfirmSetHighLightText can find the edited item when the editor
        // returns.
        mHighlightEditPosition = bindingAdapterPosition
        HighLightTextEditDialogFragment.newInstance(
            wrapTextDataEntity.textData.text,
            wrapTextDataEntity.textData.textColor,
            wrapTextDataEntity.defaultHighlightTextColor,
            wrapTextDataEntity.textData.highlightTexts,
            this
        ).show(requireActivity().supportFragmentManager, "HighLightTextEditDialogFragment")
    }

    override fun onConfirmSetHighLightText(highLightTextList: List<HighlightText>) {
        // Edits the WrapTextDataEntity at the position the edit was opened from. It wraps its
        // text_datas entry itself, so the entity is updated too.
        val wrapTextDataEntityPosition = mHighlightEditPosition
        if (wrapTextDataEntityPosition < 0) return
        (mTextTemplateItems.getOrNull(wrapTextDataEntityPosition) as? WrapTextDataEntity)?.run {
            textData.highlightTexts = highLightTextList
        } ?: return
        // The whole entity is passed to createNewGif, so the regenerated GIF includes every edit
        // made so far.
        mTextTemplateAdapter.notifyItemChanged(wrapTextDataEntityPosition)
        mViewModel.createNewGif(requireContext(), mGraffitiTxtEntity)
    }

    override fun onTextEditClick(position: Int, textType: Int) {
        val item = mTextTemplateItems.getOrNull(position) ?: return
        val text = when (item) {
            is AnimationText -> item.text
            is WrapTextDataEntity -> item.textData.text
            else -> ""
        }
        // Only textType 2 limits input, to 100 characters; all other types pass null.
        val maxLen = when (textType) {
            1 -> null
            2 -> 100

            else -> null
        }
        TemplateInputDialogFragment.getInstance(text, maxLen, textType, position, this)
            .show(requireActivity().supportFragmentManager, "TemplateInputDialogFragment")
        // The preview stays hidden while the input dialog is open; onInputDismiss shows it again.
        mViewBinding?.previewLayout?.visibility = View.INVISIBLE
    }

    override fun onInputConfirm(text: String, position: Int, textType: Int) {
        CLog.d(
            "TemplateGraffitiPreviewDialogFragment",
            "onInputConfirm text $text position $position"
        )
        val item = mTextTemplateItems.getOrNull(position)
        if (item is AnimationText) {
            item.text = text
            // Because animation texts occupy the first list positions, the same position indexes
            // animationTexts.
            mGraffitiTxtEntity?.animationTexts?.getOrNull(position)?.let {
                it.text = text
            }
        } else if (item is WrapTextDataEntity) {
            // The item wraps its text_datas entry itself, so the entity gets the text too.
            item.textData.text = text
        }
        // Each confirmed edit triggers a new GIF, which the bitmap list observer then animates.
        mTextTemplateAdapter.notifyItemChanged(position)
        mViewModel.createNewGif(requireContext(), mGraffitiTxtEntity)
    }

    override fun onInputDismiss() {
        mViewBinding?.previewLayout?.show()
    }

    override fun onStart() {
        super.onStart()
        // Makes the dialog full width at the bottom with a transparent window background.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // 将对话框放在底部
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mViewBinding = GraffitiDialogTeamplatePreviewBinding.inflate(inflater, container)
        return mViewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onDestroyView() {
        // Stops the animator so its update listener does not set bitmaps once the view is gone.
        cancelGifAnim()
        super.onDestroyView()
    }

    private fun saveScrawlToLocal() {
        // Needs both the response and a parsed entity, so saving before the template loads does
        // nothing.
        val response = mScrawlResponse ?: return
        mGraffitiTxtEntity ?: return
        val tempInfo = mViewModel.getGraffitiTxtEntityParseResult().value
        // Without a parse result from the view model, the scrawl is saved from its URLs and cache
        // paths; otherwise the edited content is saved through PublishViewModel.
        if (tempInfo == null) {
            mScrawlSaveViewModel.saveLocal(
                response.coordinateUrl,
                response.cacheTxtPath(requireContext()),
                response.pics,
                response.cacheFullPicturePath(requireContext()),
                response.compressPics,
                response.cacheCompressPicturePath(requireContext()),
                response.scrawlTitle,
                response.wide,
                response.high,
                response.formatFrameType(),
            )
        } else {
            // Uses the first text_datas entry and stops if there is none.
            val textData = mGraffitiTxtEntity?.text_datas?.firstOrNull() ?: return
            // Missing optional parts of the parse result are replaced by empty lists, empty maps
            // or a speed of 1.0.
            mPublishViewModel.saveLocalOrRelease(
                requireContext(),
                false,
                false,
                response.scrawlTitle,
                GraffitiEntity(),
                true,
                tempInfo.transformToBitmapListWithTextData() ?: emptyList(),
                response.wide,
                response.high,
                tempInfo.animationFrameList ?: emptyList(),
                tempInfo.speed ?: 1.0,
                textData,
                tempInfo.textTemplateList,
                tempInfo.lotties ?: HashMap(),
                tempInfo.stickersPreviewList,
                tempInfo.stickersBase64Map ?: HashMap(),
                requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                    ?: "",
                emptyList(),
                tempInfo.lottieIdAndKeyFrameMap ?: emptyMap(),
            )
        }
    }

    private fun saveGraffitiToLocal() {

    }

    interface ITemplateScrawlDialogListener {
        fun onSaveToLocalSuccess(graffitiEntity: GraffitiEntity)
    }

    /**
     * Set only by newInstance; when null, saves still show a toast but the dialog stays open.
     */
    private var mTemplateScrawlDialogListener: ITemplateScrawlDialogListener? = null
}
