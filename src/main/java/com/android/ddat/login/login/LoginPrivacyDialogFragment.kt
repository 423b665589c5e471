/*
 * Shows a centered dialog asking the user to accept the service agreement and the privacy policy
 * before logging in. getInstance stores the login type in the arguments and sets the listener on
 * the new instance. Agreeing reads the type back, passes it to the listener and dismisses the
 * dialog. Tapping either linked phrase asks GuideQueryViewModel for guide type 5 or 4. The HTML
 * that arrives on rulesHtml or rules2Html is opened in a web activity through an
 * IPersonalPageManager resolved with DRouter.
 */
package com.android.ddat.login.login

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import ui.WindowHelper
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.user.R
import com.android.ddat.user.databinding.LoginDialogFragmentLoginPrivacyBinding
import com.tornerex.library.span.SpanBuilderHelper.addClickSpan
import com.tornerex.library.span.SpanBuilderHelper.addSpan
import com.didi.drouter.api.DRouter

class LoginPrivacyDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "LoginPrivacyDialogFragment"

        private const val LOGIN_TYPE = "LOGIN_TYPE"

        /**
         * The login type goes into the arguments Bundle so that onAgreeClicked can read it later.
         * The listener is assigned to a field of the new instance.
         */
        fun getInstance(
            loginType: Int,
            listener: ILoginPrivacyDialogListener
        ): DialogFragment {
            return LoginPrivacyDialogFragment().apply {
                val bundle = Bundle()
                bundle.putInt(LOGIN_TYPE, loginType)
                arguments = bundle
                mILoginPrivacyDialogListener = listener
            }
        }
    }

    private var mViewBinding: LoginDialogFragmentLoginPrivacyBinding? = null
    private var mILoginPrivacyDialogListener: ILoginPrivacyDialogListener? = null

    /**
     * The view model is scoped to this fragment and is created on first access, which happens in
     * initObserver.
     */
    private val guideQueryViewModel: GuideQueryViewModel by lazy {
        ViewModelProvider(this)[GuideQueryViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = LoginDialogFragmentLoginPrivacyBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    /**
     * The window attributes are changed here, after super.onStart. The dialog wraps its content,
     * sits in the center and has a transparent window background.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    /**
     * Click listeners and observers are registered before the message text is built. This way the
     * observers exist before any link tap can call guideQuery.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        initData()
    }

    private fun initView() {
        mViewBinding?.tvLoginPrivacyCancel?.setOnClickListener {
            onCancelClicked()
        }
        mViewBinding?.tvLoginPrivacySure?.setOnClickListener {
            onAgreeClicked()
        }
    }

    private fun initObserver() {
        // Both observers do the same thing: they resolve IPersonalPageManager through DRouter and
        // open the received html in a web activity, using this fragment as the lifecycle owner.
        guideQueryViewModel.rulesHtml.observe(this) { html ->
            val manager = DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
            manager.startWebActivity(requireContext(), html)
        }
        guideQueryViewModel.rules2Html.observe(this) { html ->
            val manager = DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
            manager.startWebActivity(requireContext(), html)
        }
    }

    /**
     * The message is assembled in order: grey lead text, the agreement in color c_fc7f01, a grey
     * separator, then the privacy policy in the same color. Each link only calls guideQuery. The
     * page opens later, when an observer receives the result.
     */
    private fun initData() {
        val richText: SpannableStringBuilder = SpannableStringBuilder()
        val uagStr = getString(R.string.user_for_your_power)
        val agreement = resources.getString(R.string.uag)
        val privacy = resources.getString(R.string.privacy_policy)
        addSpan(richText, "#666666", uagStr)
        // guide type 5: service agreement
        addClickSpan(
            richText, com.android.ddat.library.ui.R.color.c_fc7f01, requireContext(), agreement, false, listener = {
                guideQueryViewModel.guideQuery(5, requireContext())
            })
        addSpan(richText, "#666666", "、")
        // guide type 4: privacy policy
        addClickSpan(
            richText, com.android.ddat.library.ui.R.color.c_fc7f01, requireContext(), privacy, false, listener = {
                guideQueryViewModel.guideQuery(4, requireContext())
            })
        // LinkMovementMethod is needed for the click spans to respond to taps in the TextView.
        mViewBinding?.tvLoginPrivacyMessage?.let {
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        mViewBinding?.tvLoginPrivacyMessage?.let {
            it.text = richText
        }
    }

    private fun onAgreeClicked() {
        // Falls back to 1 only when arguments is null. If the Bundle exists but has no LOGIN_TYPE
        // key, getInt returns 0 instead.
        val type = arguments?.getInt(LOGIN_TYPE) ?: 1
        mILoginPrivacyDialogListener?.onClickAgreePrivacy(type)
        dismiss()
    }

    /**
     * Cancelling only dismisses the dialog. The listener is not called.
     */
    private fun onCancelClicked() {
        dismiss()
    }

    interface ILoginPrivacyDialogListener {
        fun onClickAgreePrivacy(loginType: Int)
    }
}
