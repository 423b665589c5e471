/*
 * Shows a full-width dialog anchored to the bottom of the screen, holding a phone number read from
 * the fragment's arguments. getInstance stores the number under PHONE_NUM. onViewCreated wires the
 * cancel and number click listeners, then fills the text from that same argument. Tapping the
 * number opens the dialer with its digits and closes the dialog.
 */
package com.android.ddat.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ddat.activity.databinding.ActivityDialogContactBinding
import com.tornerex.common.base.view.BaseDialogFragment
import android.graphics.drawable.ColorDrawable

class ContactDialogFragment :
    BaseDialogFragment() {
    /**
     * Set in onCreateView; later calls go through ?.let, so they do nothing if the view was never
     * inflated.
     */
    private var mViewBinding: ActivityDialogContactBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = ActivityDialogContactBinding.inflate(inflater, container, false)
        return mViewBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        // 宽度占满全屏幕
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 高度自适应(包裹内容)
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let {
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // is visible.
            it.setBackgroundDrawable(ColorDrawable(0))
        }
        // 底部出现
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        // A missing argument falls back to an empty string, which leaves the number text blank.
        val phoneNum = arguments?.getString(PHONE_NUM) ?: ""
        mViewBinding?.let {
            it.tvPhoneNumber.text = phoneNum
        }
    }

    private fun initView() {
        mViewBinding?.let {
            it.tvCancel.setOnClickListener { onCancelClicked() }
            it.tvPhoneNumber.setOnClickListener { dialPhoneNumber() }
        }
    }

    private fun dialPhoneNumber() {
        val phoneNum = arguments?.getString(PHONE_NUM) ?: ""
        // Keeps only digits, so "138-0000 1111" becomes "13800001111"; a leading + is dropped as
        // well. If nothing remains, no intent is sent and the dialog stays open.
        val phoneNumber = phoneNum.filter { Character.isDigit(it) }
        if (phoneNumber.isNotEmpty()) {
            // 拨打电话
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$phoneNumber")
            }
            startActivity(intent)
            // Dismisses only on the dial path, after the dialer activity has been started.
            dismiss()
        }

    }

    private fun onCancelClicked() {
        dismiss()
    }

    companion object {
        private const val PHONE_NUM = "PHONE_NUM"

        /**
         * Passing the number through arguments, rather than a constructor parameter, lets it
         * survive fragment recreation.
         */
        fun getInstance(phoneNum: String): ContactDialogFragment {
            return ContactDialogFragment().apply {
                val bundle = Bundle()
                bundle.putString(PHONE_NUM, phoneNum)
                arguments = bundle
            }
        }
    }
}
