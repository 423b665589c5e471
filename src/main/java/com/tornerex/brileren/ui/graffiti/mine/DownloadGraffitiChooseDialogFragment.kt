/*
 * Shows a bottom-anchored choice dialog for one scrawl, offering download to the album, download
 * to app-local storage, or cancel. getInstance puts the scrawl into the arguments and the callback
 * into a field. If that field is empty, onCreate looks the callback up from the parent fragment or
 * the activity. onViewCreated wires the three text views to one index-based click class, and each
 * choice passes the scrawl read from the arguments to the callback before dismissing. onStart
 * resizes the dialog window so it spans the width and sits at the bottom.
 */
package com.tornerex.brileren.ui.graffiti.mine

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.databinding.GraffitiDialogChooseDownloadTypeBinding
import com.brileren.social.R

class DownloadGraffitiChooseDialogFragment : DialogFragment() {

    companion object {
        private const val GRAFFITI_SCRAWL = "GRAFFITI_SCRAWL"
        private const val TAG = "DownloadGraffitiChooseDialogFragment"
        /**
         * The return type is the plain DialogFragment, so callers only show it and never touch its
         * fields.
         */
        fun getInstance(
            graffiti: ScrawlResponse,
            listener: IDownloadGraffitiChooseListener
        ): DialogFragment {
            val dialogFragment = DownloadGraffitiChooseDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(GRAFFITI_SCRAWL, graffiti)
            dialogFragment.arguments = bundle
            // The listener lives only in this field, not in the arguments, so an instance
            // recreated by the framework looks it up from its host in onCreate.
            dialogFragment.mDownloadGraffitiChooseListener = listener
            return dialogFragment
        }
    }

    private var mDownloadGraffitiChooseListener: IDownloadGraffitiChooseListener? = null
    private var mViewBinding: GraffitiDialogChooseDownloadTypeBinding? = null

    /**
     * Both callbacks receive a nullable scrawl, because the value comes from the arguments and is
     * null when they lack the key.
     */
    interface IDownloadGraffitiChooseListener {
        /**
         * 下载到相册
         * @param graffitiScrawlResponse ScrawlResponse?
         */
        fun onClickDownloadToAlbum(graffitiScrawlResponse: ScrawlResponse?)

        /**
         * 下载到本地
         * @param graffitiScrawlResponse ScrawlResponse?
         */
        fun onClickDownloadToAppLocal(graffitiScrawlResponse: ScrawlResponse?)

    }

    /**
     * 获取绘文
     */
    private val mGraffitiScrawlResponse: ScrawlResponse? by lazy {
        // The scrawl is read only when first needed, on a click, and the read value is reused for
        // later clicks.
        arguments?.getParcelable(GRAFFITI_SCRAWL)
    }

    //点击下载到相册
    fun onDownloadToAlbumClick(v: View) {
        // With no callback resolved, the click still dismisses the dialog but reports nothing.
        mDownloadGraffitiChooseListener?.onClickDownloadToAlbum(mGraffitiScrawlResponse)
        dismiss()
    }

    //点击下载到本地
    fun onDownloadToAppLocalClick(v: View) {
        mDownloadGraffitiChooseListener?.onClickDownloadToAppLocal(mGraffitiScrawlResponse)
        dismiss()
    }

    fun onCancelClick(v: View) {
        dismiss()
    }

    /**
     * The index selects the action: 0 downloads to the album, 1 downloads to app-local storage, 2
     * cancels, and any other value does nothing.
     */
    class DownloadGraffitiChooseClickListener(
        private var fragment: DownloadGraffitiChooseDialogFragment?,
        private var i: Int
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            when (i) {
                0 -> fragment?.onDownloadToAlbumClick(v)
                1 -> fragment?.onDownloadToAppLocalClick(v)
                2 -> fragment?.onCancelClick(v)
            }
        }
    }

    private fun initView() {

        // These indices must match the branches in DownloadGraffitiChooseClickListener.onClick, or
        // a view would trigger the wrong action.
        mViewBinding?.tvDownloadAlbum?.setOnClickListener(DownloadGraffitiChooseClickListener(this, 0))
        mViewBinding?.tvDownloadLocal?.setOnClickListener(DownloadGraffitiChooseClickListener(this, 1))
        mViewBinding?.tvDownloadCancel?.setOnClickListener(DownloadGraffitiChooseClickListener(this, 2))
    }

    private fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
        // The lookup checks the parent fragment first and only falls back to the activity when the
        // parent does not implement the interface.
        if (mDownloadGraffitiChooseListener == null) {
            mDownloadGraffitiChooseListener = parentFragment as? IDownloadGraffitiChooseListener
                ?: activity as? IDownloadGraffitiChooseListener
        }
        // Only a recreated instance (non-null saved state) is dismissed here; a fresh instance
        // with no callback stays open and its download buttons just close it.
        if (mDownloadGraffitiChooseListener == null && savedInstanceState != null) {
            // A recreated instance without a listener cannot complete a download choice.
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = GraffitiDialogChooseDownloadTypeBinding.inflate(inflater, container, false)
        // The binding was assigned on the previous line, so the non-null assertion holds here.
        return mViewBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so full width, content height and bottom gravity apply to
        // the dialog shown.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click listeners need the binding, so they are attached only after onCreateView has
        // inflated it.
        initView()

        initData()
    }


}
