/*
 * Shows a member action sheet for a club, pinned to the bottom of the screen. getInstance stores
 * the club id and user type in the fragment arguments. onCreateView binds the layout, and
 * onViewCreated then wires the buttons. onStart sizes the window to full width and content height
 * and passes colour 0 to WindowHelper. The remove action reads the arguments back and opens the
 * club user manager screen through a DRouter service in "remove" mode.
 */
package com.android.ddat.activity.clubmember

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ClubDialogMemberMenuBinding
import com.android.ddat.app.export.pagemanager.IFoundPageManager

import ui.WindowHelper
import com.didi.drouter.api.DRouter

class ClubMemberMenuDialogFragment : DialogFragment() {
    companion object {
        private const val TAG = "ActivityCancelDialogFragment"
        private const val CLUB_ID = "CLUB_ID"
        private const val USER_TYPE = "USER_TYPE"
        /**
         * Passing values through arguments rather than constructor fields lets them survive when
         * the system recreates the fragment.
         */
        fun getInstance(clubId: String, userType: String): DialogFragment {
            return ClubMemberMenuDialogFragment().apply {
                arguments = Bundle().apply {
                    this.putString(CLUB_ID, clubId)
                    this.putString(USER_TYPE, userType)
                }
            }
        }
    }

    /**
     * Set in onCreateView; the null-safe calls below skip wiring if binding has not happened.
     */
    private var mViewBinding: ClubDialogMemberMenuBinding? = null

    /**
     * Window attributes are changed here because the dialog window exists by onStart, not earlier.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.club_dialog_member_menu, container, false)
        mViewBinding = ClubDialogMemberMenuBinding.bind(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        mViewBinding?.tvMoreCancel?.setOnClickListener {
            //取消
            dismiss()
        }

        mViewBinding?.tvRemoveUser?.setOnClickListener {
            //删除用户
            DRouter.build(IFoundPageManager::class.java).getService().run {
                // Missing arguments fall back to empty strings rather than null.
                startClubUserManagerActivity(requireContext(),
                    arguments?.getString(CLUB_ID) ?: "",
                    arguments?.getString(USER_TYPE) ?: "",
                    "remove")
            }
            // The sheet closes right after the manager screen is requested.
            dismiss()
        }
    }

    private fun initData() {
    }
}
