/*
 * A full-screen, undimmed waiting overlay that shows an image cropped to a circle and closes on
 * any tap. onCreate sets the dialog style, onStart sizes and positions the window, and initView
 * loads the image and wires the dismiss tap.
 */
package com.tornerex.brileren.ui.speech.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.tornerex.brileren.databinding.SpeechDialogWaitingBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.brileren.social.R
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import ui.WindowHelper

class WaitingDialogFragment : DialogFragment() {
    private var mViewBinding: SpeechDialogWaitingBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than in later callbacks.
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = SpeechDialogWaitingBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Matching the parent on both axes lets the root view cover the whole screen.
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        // A zero dim keeps the content behind the overlay at full brightness.
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // One CircleCrop instance is shared by both transforms, so static and animated frames get
        // the same crop.
        val roundTransform = CircleCrop()
        mViewBinding?.ivBlackAnim?.apply {
            // The same transformation is applied to static frames and to animated WebP drawables
            Glide.with(this@WaitingDialogFragment).load(R.mipmap.ic_speech_anim)
                .optionalTransform(roundTransform)
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(roundTransform)
                ).placeholder(R.mipmap.ic_speech_robot_normal).into(this)
        }

        // Because the root fills the screen, a tap anywhere dismisses the overlay.
        mViewBinding?.root?.setOnClickListener {
            dismiss()
        }
    }

}
