/*
 * Shows a centered dialog with a grey message, three agreement links, and cancel and agree
 * buttons. Tapping a link calls guideQuery on a fragment-scoped GuideQueryViewModel with a
 * per-link number. Whatever the rulesHtml or rules2Html LiveData then emits is handed to the
 * router's IPersonalPageManager service, which opens it with startWebActivity. Agreeing notifies
 * the listener given to getInstance and then dismisses. The binding from onCreateView must exist
 * before onViewCreated runs the init methods.
 */
package com.android.ddat.social.withdraw

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.library.ui.R as UiR
import com.android.ddat.login.login.GuideQueryViewModel
import com.android.ddat.user.R
import com.android.ddat.user.databinding.LoginDialogFragmentLoginPrivacyBinding
import com.tornerex.library.span.NoLinkMovementMethod
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.dp
import android.graphics.drawable.ColorDrawable
import com.didi.drouter.api.DRouter
import com.tornerex.library.commondialog.DisplayUtil

/**
 * 更多隐私协议
 */
class WithdrawPrivacyDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView; the init methods read it through safe calls, so they do nothing if it
     * is null.
     */
    private var mViewBinding: LoginDialogFragmentLoginPrivacyBinding? = null
    /**
     * Only getInstance assigns this; while it is null, agree just dismisses.
     */
    private var mILoginPrivacyDialogListener: ILoginPrivacyDialogListener? = null

    /**
     * Built on first use and scoped to this fragment, so link clicks and observers share one
     * instance.
     */
    private val guideQueryViewModel by lazy {
        ViewModelProvider(this).get(GuideQueryViewModel::class.java)
    }

    private fun initView() {

        // Cancel dismisses without calling the listener.
        mViewBinding?.tvLoginPrivacyCancel?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.tvLoginPrivacySure?.text = "同意并提交"
        mViewBinding?.tvLoginPrivacySure?.setOnClickListener {
            // The listener runs before dismiss, while the fragment is still attached.
            mILoginPrivacyDialogListener?.onClickAgreePrivacy()
            dismiss()
        }
    }


    private fun initObserver() {
        // Observers use the fragment itself as lifecycle owner, and each value is passed unchanged
        // to startWebActivity. Which guideQuery number feeds which LiveData is decided in the view
        // model.
        guideQueryViewModel.rulesHtml.observe(this) {
            DRouter.build(IPersonalPageManager::class.java).getService()
                .startWebActivity(requireContext(), it)
        }
        guideQueryViewModel.rules2Html.observe(this) {
            DRouter.build(IPersonalPageManager::class.java).getService()
                .startWebActivity(requireContext(), it)
        }
    }

    private fun initData() {
        // The text is a grey header, then three link spans separated by grey "、". Each link sends
        // its own number to guideQuery.
        val sb = SpannableStringBuilder()
        val forYouHeader = getString(R.string.user_for_your_power)
        val uag = resources.getString(R.string.uag)
        val privacyPolicy = resources.getString(R.string.privacy_policy)

        SpanBuilderHelper.addSpan(sb, "#666666", forYouHeader)
        SpanBuilderHelper.addClickSpan(sb, UiR.color.colorLink, requireContext(), uag, false) {
            guideQueryViewModel.guideQuery(5, requireContext())
        }
        SpanBuilderHelper.addSpan(sb, "#666666", "、")
        SpanBuilderHelper.addClickSpan(sb, UiR.color.colorLink, requireContext(), privacyPolicy, false) {
            //隐私协议
            guideQueryViewModel.guideQuery(4, requireContext())
        }
        SpanBuilderHelper.addSpan(sb, "#666666", "、")
        SpanBuilderHelper.addClickSpan(sb, UiR.color.colorLink, requireContext(), "《收款账户管理》", false) {
            guideQueryViewModel.guideQuery(18, requireContext())
        }
        mViewBinding?.tvLoginPrivacyMessage?.movementMethod = NoLinkMovementMethod.instanceMethod
        mViewBinding?.tvLoginPrivacyMessage?.text = sb
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mViewBinding = LoginDialogFragmentLoginPrivacyBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Width is screen width minus 48.dp on each side; if 48.dp is 144 px, a 1080 px screen
        // gives 1080 − 288 = 792 px.
        dialog?.window?.attributes?.width = DisplayUtil.getScreenWidth(requireContext()) - 48.dp * 2
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
            it.setBackgroundDrawable(ColorDrawable(0))
        }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are wired first; initData then fills the message text.
        initView()
        initObserver()
        initData()
    }


    interface ILoginPrivacyDialogListener {
        fun onClickAgreePrivacy()
    }

    companion object {

        private const val LOGIN_TYPE = "LOGIN_TYPE"
        private const val TAG = "LoginPrivacyDialogFragment"
        /**
         * The declared return type is DialogFragment, so callers cannot see the concrete class.
         */
        fun getInstance(
            listener: ILoginPrivacyDialogListener
        ): DialogFragment {
            val loginPrivacyDialogFragment = WithdrawPrivacyDialogFragment()
            loginPrivacyDialogFragment.mILoginPrivacyDialogListener = listener

            return loginPrivacyDialogFragment
        }
    }


}
