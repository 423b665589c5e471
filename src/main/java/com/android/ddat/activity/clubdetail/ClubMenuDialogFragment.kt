/*
 * Shows a club menu dialog with exit and report actions. getInstance puts the join state into the
 * fragment's arguments and keeps the listener in a field. onCreateView inflates and binds the
 * layout, and onViewCreated then wires the clicks and applies the join-state visibility. onStart
 * stretches the window to the full screen, clears its background and pins it to the top. The
 * listener is not stored in the arguments, so a fragment the system recreates has a null listener
 * and its buttons only dismiss.
 */
package com.android.ddat.activity.clubdetail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityDialogClubMenuBinding
import com.tornerex.common.base.view.BaseDialogFragment
import android.graphics.drawable.ColorDrawable

class ClubMenuDialogFragment : BaseDialogFragment() {
    private var mViewBinding: ActivityDialogClubMenuBinding? = null
    private var mListener: IClubMenuClickListener? = null

    private fun initData() {
        // Missing arguments give 0, so only a join state of exactly 1 shows the exit item and its
        // divider line.
        val joinState = arguments?.getInt(JOIN_STATE) ?: 0
        val visibility = if (joinState == 1) View.VISIBLE else View.GONE
        mViewBinding?.tvExit?.visibility = visibility
        mViewBinding?.tvExitLine?.visibility = visibility
    }

    private fun initView() {
        // Tapping the full-screen root outside the menu items closes the dialog.
        mViewBinding?.root?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.tvExit?.setOnClickListener {
            // The listener is called before dismiss, and with no listener the tap just closes the
            // dialog.
            mListener?.onClickExitClubMenu()
            dismiss()
        }
        mViewBinding?.tvReport?.setOnClickListener {
            mListener?.onClickReportClubMenu()
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.activity_dialog_club_menu, container, false)
        mViewBinding = ActivityDialogClubMenuBinding.bind(root)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Setting the window to match parent in both directions lets the layout's root cover the
        // whole screen, so it can catch outside taps.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // ColorDrawable(0) makes the window background fully transparent.
        dialog?.window?.let { it.setBackgroundDrawable(ColorDrawable(0)) }
        dialog?.window?.setGravity(Gravity.TOP)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    companion object {
        private const val TAG = "ClubMenuDialogFragment"
        private const val JOIN_STATE = "join_state"
        fun getInstance(joinState: Int, listener: IClubMenuClickListener): DialogFragment {
            val tlFragment = ClubMenuDialogFragment()
            val bundle = Bundle()
            bundle.putInt(JOIN_STATE, joinState)
            tlFragment.arguments = bundle
            tlFragment.mListener = listener
            return tlFragment
        }
    }

    interface IClubMenuClickListener {
        fun onClickExitClubMenu()
        fun onClickReportClubMenu()
    }
}
