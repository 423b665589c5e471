/*
 * Shows a full-screen dialog that holds an agreement page and a confirm button. onViewCreated
 * wires the button, subscribes to the view model's html, then asks it to load the agreement. Each
 * html value is handed to a web view fragment obtained through DRouter and placed in the binding's
 * container. Confirming stores a flag, runs the callback given to getInstance, and closes the
 * dialog.
 */
package com.android.ddat.navi.agreement

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.map.databinding.NaviDialogNaviAgreementBinding
import com.tornerex.library.utils.DataStoreUtils
import com.didi.drouter.api.DRouter
import ui.WindowHelper

class NaviAgreementDialogFragment : DialogFragment() {

    private var mViewBinding: NaviDialogNaviAgreementBinding? = null

    /**
     * Only getInstance sets this, so a plain constructor call leaves it null.
     */
    private var mConfirmClick: (() -> Unit)? = null

    /**
     * Scoped to this fragment, so the same view model instance is returned for as long as the
     * fragment's store lives.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this)[NaviAgreementViewModel::class.java]
    }

    companion object {
        const val TAG = "NaviAgreementDialogFragment"
        
        fun getInstance(confirmClick: () -> Unit): DialogFragment {
            return NaviAgreementDialogFragment().apply {
                mConfirmClick = confirmClick
            }
        }
    }

    private fun initObserver() {
        // Each emission replaces the child fragment, so a later value swaps the page rather than
        // stacking another; a null binding makes the container id 0.
        mViewModel.html.observe(viewLifecycleOwner) {
            val found = DRouter.build(IFoundPageManager::class.java)
            val webViewFragment = found.getService().getWebViewFragment(it)
            childFragmentManager.beginTransaction()
                .replace(mViewBinding?.flAgreementContainer?.id ?: 0, webViewFragment)
                .commit()
        }
    }

    private fun initView() {
        mViewBinding?.tvNaviGuideSure?.setOnClickListener {
            // The flag is written before the callback runs and before dismissal.
            DataStoreUtils.putSyncData("SHOW_NAVI_AGREEMENT", true)
            mConfirmClick?.invoke()
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mViewBinding = NaviDialogNaviAgreementBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done here because the dialog window exists by onStart.
        dialog?.window?.let {
            it.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.setGravity(Gravity.CENTER)
            WindowHelper.setBackgroundColor(0, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the system (e.g. after rotation) without the callback: close rather than take
        // a confirm whose follow-up could not run.
        if (mConfirmClick == null) return dismiss()
        initView()
        initObserver()
        // Requested after initObserver so the observer is already registered when the view model
        // publishes.
        mViewModel.getAgreement()
    }

}
