/*
 * Shows a bottom-anchored dialog that offers to download a scrawl locally or to the album, or to
 * cancel. getInstance stores the ScrawlResponse in the arguments bundle and sets the callback
 * directly on the instance. onAttach uses the host context as callback only when none was set.
 * onCreateView inflates the binding, onViewCreated wires the three buttons, and onStart stretches
 * the window across the screen. Each download button passes the response to the callback and then
 * dismisses the dialog.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.databinding.DialogDownloadScrawlV2Binding
import ui.WindowHelper

class DownloadScrawlDialogFragment : androidx.fragment.app.DialogFragment() {
    companion object {
        private const val TAG = "DownloadScrawlDialogFragment"
        private const val KEY_SCRAWL_RESPONSE = "scrawl_response"
        /**
         * This factory sets the callback. Unlike the response, it is not stored in the arguments
         * bundle; a dialog recreated by the system takes its host activity as callback in onAttach.
         */
        fun getInstance(
            scrawlResponse: ScrawlResponse,
            callback: IDownloadChooseCallback
        ): androidx.fragment.app.DialogFragment {
            val fragment = DownloadScrawlDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                KEY_SCRAWL_RESPONSE, scrawlResponse
            )
            fragment.arguments = bundle
            fragment.mIDownloadChooseCallback = callback
            return fragment
        }
    }

    /**
     * Read from the arguments on first access, so it comes from the bundle also on a recreated
     * instance. It is null when there are no arguments or no parcel under the key.
     */
    private val mScrawlResponse: ScrawlResponse? by lazy {
        arguments?.getParcelable(KEY_SCRAWL_RESPONSE)
    }
    private var mViewBinding: DialogDownloadScrawlV2Binding? = null
    private var mIDownloadChooseCallback: IDownloadChooseCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A callback set by getInstance is kept. Otherwise the attaching context is cast, and a
        // context that does not implement the interface leaves it null, so the download buttons
        // only dismiss.
        if (mIDownloadChooseCallback == null) {
            mIDownloadChooseCallback = context as? IDownloadChooseCallback
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DialogDownloadScrawlV2Binding.inflate(inflater, container, false)
        mViewBinding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. It sets the width to MATCH_PARENT and the height to WRAP_CONTENT,
        // makes the background transparent and pins the dialog to the bottom edge; without a
        // dialog or window nothing is changed.
        dialog?.window?.run {
            attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
            WindowHelper.setBackgroundColor(Color.TRANSPARENT, this)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        mViewBinding?.tvDownloadLocal?.setOnClickListener {
            // The callback is called before dismiss, and with the response that may be null.
            mIDownloadChooseCallback?.onClickDownloadLocal(mScrawlResponse)
            dismiss()
        }
        mViewBinding?.tvDownloadAlbum?.setOnClickListener {
            mIDownloadChooseCallback?.onClickDownloadToAlbum(mScrawlResponse)
            dismiss()
        }
        mViewBinding?.tvDownloadCancel?.setOnClickListener {
            dismiss()
        }
    }


    /**
     * Receives the chosen download target; both methods get the same possibly null response from
     * the arguments.
     */
    interface IDownloadChooseCallback {
        fun onClickDownloadLocal(mScrawlResponse: ScrawlResponse?)
        fun onClickDownloadToAlbum(mScrawlResponse: ScrawlResponse?)
    }
}
