/*
 * Shows a full-screen chooser dialog with a close icon and two publish entries: one opens the
 * graffiti screen and one opens the create-dynamic screen. onCreate applies the no-title
 * full-screen style, and onCreateView inflates the layout and keeps its binding. onStart then
 * stretches the window, and onViewCreated wires the clicks through initView. Each entry looks up
 * its page manager through DRouter, starts the activity with the fragment's context, then
 * dismisses the dialog.
 */
package com.tornerex.brileren.ui.homepage

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.tornerex.brileren.databinding.DialogChoosePublishCategoryBinding
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import ui.WindowHelper

class HomepageChoosePublishCategoryDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView. All later view access goes through safe calls, so when the binding is
     * absent the work is simply skipped.
     */
    private var mViewBinding: DialogChoosePublishCategoryBinding? = null

    companion object {
        fun getInstance(): HomepageChoosePublishCategoryDialogFragment {
            return HomepageChoosePublishCategoryDialogFragment()
        }

        const val TAG = "HomepageChoosePublishCategoryDialogFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = DialogChoosePublishCategoryBinding.bind(
            inflater.inflate(R.layout.dialog_choose_publish_category, container, false)
        )
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Sizing happens in onStart because the dialog and its window exist by then. Both
        // dimensions fill the parent, so the layout covers the screen.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.let {
            // Passes 0, which as an ARGB color int is fully transparent.
            WindowHelper.setBackgroundColor(0, it)
        }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        mViewBinding?.apply {
            // Both entry icons are made visible before their listeners are attached.
            ivCreateGraffiti.show()
            ivPublishDynamic.show()
            ivClose.setOnClickListener {
                dismiss()
            }
            ivCreateGraffiti.setOnClickListener {
                val graffitiPageManager =
                    DRouter.build(IGraffitiPageManager::class.java).getService() as IGraffitiPageManager
                // requireContext is read at click time, while the dialog's view is on screen and
                // the fragment is attached.
                graffitiPageManager.startGraffitiActivity(requireContext())
                dismiss()
            }
            ivPublishDynamic.setOnClickListener {
                val dynamicManager =
                    DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager
                dynamicManager.startCreateDynamicActivity(requireContext(), null, null)
                dismiss()
            }
        }
    }
}
