/*
 * Shows a centered dialog asking the user to accept a partner service agreement. getInstance
 * attaches the listener. The agree button calls that listener and then dismisses the dialog, while
 * cancel only dismisses it. The message text contains a clickable span that asks the view model
 * for guide 19. The view model delivers its result through rulesHtml or rules2Html, and that value
 * is handed to a page manager service found through DRouter, which opens a web page.
 */
package com.android.ddat.social.partner

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.library.ui.R.color
import com.android.ddat.login.login.GuideQueryViewModel
import com.android.ddat.user.R
import com.android.ddat.user.databinding.LoginDialogFragmentLoginPrivacyBinding
import com.tornerex.library.span.NoLinkMovementMethod
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.getDp
import android.graphics.drawable.ColorDrawable
import com.didi.drouter.api.DRouter
import com.tornerex.library.commondialog.DisplayUtil

/**
 * 合作商服务协议确认弹窗
 */
class PartnerPrivacyDialogFragment : DialogFragment() {

    /**
     * Null unless getInstance set it; the safe call on agree still lets the dialog dismiss when it
     * is absent.
     */
    private var mILoginPrivacyDialogListener: ILoginPrivacyDialogListener? = null

    companion object {

        private const val LOGIN_TYPE = "LOGIN_TYPE"

        private const val TAG = "LoginPrivacyDialogFragment"

        /**
         * Sets the listener directly on the new instance; no arguments bundle is used.
         */
        fun getInstance(listener: ILoginPrivacyDialogListener): DialogFragment {
            val fragment = PartnerPrivacyDialogFragment()
            fragment.mILoginPrivacyDialogListener = listener
            return fragment
        }
    }

    /**
     * Being a fun interface lets callers pass a lambda to getInstance.
     */
    fun interface ILoginPrivacyDialogListener {
        fun onClickAgreePrivacy()
    }

    /**
     * Set in onCreateView; later view setup reads it with safe calls, so those steps do nothing
     * while it is null.
     */
    private var mViewBinding: LoginDialogFragmentLoginPrivacyBinding? = null

    /**
     * Created on first use and scoped to this fragment through ViewModelProvider(this).
     */
    private val guideQueryViewModel by lazy {
        ViewModelProvider(this).get(GuideQueryViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = LoginDialogFragmentLoginPrivacyBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Screen width minus a 48 dp margin on each side, e.g. with getDp(48) giving 144 px, a
        // 1080 px screen yields 1080 − 288 = 792 px.
        dialog?.window?.attributes?.width = DisplayUtil.getScreenWidth(requireContext()) - getDp(48) * 2
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A transparent window background leaves only the layout's own background visible.
        dialog?.window?.let { it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        initData()
    }

    private fun initData() {
        val text = SpannableStringBuilder()
        text.let { spannableStringBuilder ->
            SpanBuilderHelper.addSpan(
                spannableStringBuilder,
                "#666666",
                getString(R.string.user_for_your_power)
            )

            // Tapping the agreement name does not return a page; the guide query result reaches
            // the observers set in initObserver.
            SpanBuilderHelper.addClickSpan(
                spannableStringBuilder,
                color.colorLink,
                requireContext(),
                "《示例平台合作商服务协议》",
                false
            ) {
                guideQueryViewModel.guideQuery(19, requireContext())
            }
        }

        mViewBinding?.tvLoginPrivacyMessage?.run {
            // ClickableSpan taps are only dispatched when the TextView has a movement method.
            movementMethod = NoLinkMovementMethod.instanceMethod
            setText(text)
        }

    }

    private fun initObserver() {
        // Each emitted value is opened as a web page; rules2Html is handled the same way.
        guideQueryViewModel.rulesHtml.observe(this) {
            DRouter.build(IPersonalPageManager::class.java)
                .getService()
                .startWebActivity(requireContext(), it)
        }
        guideQueryViewModel.rules2Html.observe(this) {
            DRouter.build(IPersonalPageManager::class.java)
                .getService()
                .startWebActivity(requireContext(), it)
        }
    }

    private fun initView() {
        mViewBinding?.tvLoginPrivacyTitle?.text = "合作商服务协议"
        mViewBinding?.tvLoginPrivacyCancel?.setOnClickListener { dismiss() }
        mViewBinding?.tvLoginPrivacySure?.text = "同意并入驻"
        // The listener runs before dismiss, while the dialog is still attached.
        mViewBinding?.tvLoginPrivacySure?.setOnClickListener {
            mILoginPrivacyDialogListener?.onClickAgreePrivacy()
            dismiss()
        }
    }

}
