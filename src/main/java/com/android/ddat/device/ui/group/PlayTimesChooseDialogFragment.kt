/*
 * Shows a bottom-anchored dialog for picking a play count from 1 to 99 on a wheel, and reports the
 * pick through a listener. getInstance stores the last count in the arguments and the listener in
 * a field. Once the view is created, the buttons are wired and the wheel is filled and
 * preselected. Commit passes the chosen number to the listener and then dismisses, while cancel
 * only dismisses.
 */
package com.android.ddat.device.ui.group

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.device.databinding.DeviceDialogChoosePlayTimesBinding

class PlayTimesChooseDialogFragment : DialogFragment() {

    companion object {
        private const val DEFAULT_PLAY_TIMES = "DEFAULT_PLAY_TIMES"
        fun getInstance(
            lastPlayTime: Int,
            listener: IPlayTimesChooseListener
        ): DialogFragment {
            val createVideoDialog = PlayTimesChooseDialogFragment()
            val seconds = Bundle()
            seconds.putInt(DEFAULT_PLAY_TIMES, lastPlayTime)
            createVideoDialog.arguments = seconds
            createVideoDialog.mPlayTimesChooseListener = listener
            return createVideoDialog
        }
    }

    /**
     * Read once on first use, after getInstance has set the arguments. The fallback 5 applies only
     * when there are no arguments; a Bundle without the key yields 0, which matches no wheel item.
     */
    private val mDefaultPlayTimes: Int by lazy {
        arguments?.getInt(DEFAULT_PLAY_TIMES) ?: 5
    }

    /**
     * Held only in this field and not in the arguments Bundle, so only getInstance sets it.
     */
    private var mPlayTimesChooseListener: IPlayTimesChooseListener? = null
    private var mViewBinding: DeviceDialogChoosePlayTimesBinding? = null

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then: full width, content height,
        // transparent background, pinned to the bottom edge.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding =
            DeviceDialogChoosePlayTimesBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        val times = mutableListOf<String>()
        // until excludes 100, so the items run from "1" to "99".
        for (x in 1 until 100) {
            times.add(x.toString())
        }
        mViewBinding?.wvTimes?.setItems(times)
        // Matched as text: a default of 5 gives index 4, while any value outside 1 to 99 gives -1
        // and the wheel keeps its own initial selection.
        val indexOf = times.indexOf(mDefaultPlayTimes.toString())
        if (indexOf >= 0) {
            mViewBinding?.wvTimes?.setSeletion(indexOf)
        }
    }

    private fun initView() {
        mViewBinding?.wvTimes?.setOffset(2)
        mViewBinding?.tvWvCancel?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.tvWvCommit?.setOnClickListener {
            // A missing or non-numeric selection falls back to 5.
            val times = mViewBinding?.wvTimes?.seletedItem?.toIntOrNull() ?: 5
            mPlayTimesChooseListener?.onPlayTimesChoose(times)
            dismiss()
        }
    }

    interface IPlayTimesChooseListener {
        fun onPlayTimesChoose(playTimes: Int)
    }
}
