/*
 * Shows a dialog for unlocking the scrawl passed in the arguments bundle, filled with the user's
 * integral and the scrawl's picture, title and charge. The unlock button opens a confirmation
 * message dialog, and its unlock action calls the view model's scrawlBuy. Results come back
 * through two observers that initData registers when the view is created. Outcomes reach the
 * caller through IUnlockScrawlCallback, which getInstance stores directly on the new instance.
 * Failure codes also post payloads to LiveEventBus channels, and most outcomes dismiss this
 * fragment.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.image.IImageLoader
import com.android.ddat.payexport.IPayPageManager
import com.tornerex.brileren.databinding.DialogUnlockScrawlV2Binding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.span.SpanBuilderHelper
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import ui.WindowHelper
import com.didi.drouter.api.DRouter

class UnlockScrawlDialogFragment : DialogFragment() {

    private var mViewBinding: DialogUnlockScrawlV2Binding? = null

    /**
     * Created on first access, which happens in initObserver.
     */
    private val mUnlockScrawlViewModel by lazy { UnlockScrawlViewModel() }

    /**
     * Read once, on first access. It is null when there are no arguments or no entry under
     * KEY_SCRAWL_RESPONSE, so the uses below guard against null.
     */
    private val mScrawlResponse by lazy {
        arguments?.getParcelable<ScrawlResponse>(KEY_SCRAWL_RESPONSE)
    }

    companion object {
        private const val TAG = "UnlockScrawlDialogFragment"
        private const val KEY_SCRAWL_RESPONSE = "scrawl_response"

        /**
         * The scrawl goes into the arguments bundle, while the callback is set on the
         * mUnlockScrawlCallback field of the same instance.
         */
        fun getInstance(
            scrawlResponse: ScrawlResponse,
            callback: IUnlockScrawlCallback
        ): DialogFragment {
            return UnlockScrawlDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_SCRAWL_RESPONSE, scrawlResponse)
                }
                mUnlockScrawlCallback = callback
            }
        }
    }

    private fun initData() {
        // Observers are registered before the views are filled, so they are active before any
        // purchase can start.
        initObserver()

        val userInfo =
            DRouter.build(IAccountInfoManager::class.java).getService().getUserInfo()
        mViewBinding?.tvMyChargeIntegral?.text = userInfo?.integral?.toString()
        // Uses pics when it is set, otherwise compressPics; an empty string is used only when
        // there is no scrawl at all. For example, with pics null and compressPics "a.jpg", pic is
        // "a.jpg".
        var pic = if (mScrawlResponse?.pics == null) {
            if (mScrawlResponse != null) mScrawlResponse?.compressPics else ""
        } else {
            mScrawlResponse?.pics
        }
        mViewBinding?.ivUnlockPic?.let { it ->
            DRouter.build(IImageLoader::class.java).getService().loadImage(pic ?: "", it)
        }
        mViewBinding?.tvUnlockName?.text = mScrawlResponse?.scrawlTitle
        mViewBinding?.tvUnlockChargeIntegral?.text = mScrawlResponse?.chargeIntegral.toString()
    }


    private fun initObserver() {
        mUnlockScrawlViewModel.apply {
            scrawlBuyError.observe(
                this@UnlockScrawlDialogFragment,
            ) {
                // The error string has the form "code,payload", and the first field picks the
                // branch. For example, "502,7" gives code "502" and payload "7". Codes not listed
                // here do nothing.
                val resultCode = it.split(",")[0]

                when (resultCode) {
                    //弹出充值对话框
                    "201" -> {
                        // Code 201 opens the charge dialog with the scrawl's charge, or "0" when
                        // it is absent, and leaves this dialog open.
                        showChargeDialog(mScrawlResponse?.chargeIntegral?.toString() ?: "0")
                    }

                    //未登录
                    "401" -> {
                        // Code 401 starts login and also leaves this dialog open.
                        DRouter.build(IUserInfoPageManager::class.java).getService()
                            .startLoginActivity(requireContext(), true)
                    }

                    "501" -> {
                        // Code 501 acts without asking: it shows a toast, posts the payload to
                        // "edit_num_add", reports failure and dismisses.
                        resources.getString(R.string.unlock_error_501).toast()
                        LiveEventBus.get<String>("edit_num_add").post(it.split(",")[1])
                        mUnlockScrawlCallback?.onUnLockFail(mScrawlResponse)
                        dismiss()
                    }

                    //更新当前编辑信息
                    "502" -> {
                        // Code 502 does the same work as 501, but only after the user presses
                        // commit in a message dialog.
                        HisignDialog.MessageDialogBuilder(requireContext())
                            .setMessage(R.string.unlock_error_502)
                            .addAction(
                                resources.getString(R.string.commit),
                                HisignDialogAction.ActionListener { dialog, index ->
                                    dialog?.dismiss()

                                    LiveEventBus.get<String>("edit_num_add").post(it.split(",")[1])
                                    mUnlockScrawlCallback?.onUnLockFail(mScrawlResponse)
                                    dismiss()

                                }).show()

                    }

                    //删除当前编辑文件
                    "503" -> {
                        // Code 503 waits for commit, then posts the payload to
                        // "delete_scrawl_success", reports failure and dismisses this fragment.
                        HisignDialog.MessageDialogBuilder(requireContext())
                            .setMessage(R.string.unlock_error_503)
                            .addAction(
                                resources.getString(R.string.commit),
                                HisignDialogAction.ActionListener { dialog, index ->
                                    LiveEventBus.get<String>("delete_scrawl_success")
                                        .post(it.split(",")[1])
                                    mUnlockScrawlCallback?.onUnLockFail(mScrawlResponse)
                                    dismiss()
                                }).show()
                    }
                }


            }

            // On success, the caller is told before the dialog closes.
            scrawlBuySuccess.observe(this@UnlockScrawlDialogFragment) {
                //解锁成功
                mUnlockScrawlCallback?.onUnLockSuccess(mScrawlResponse)
                dismiss()


            }
        }
    }

    private fun initView() {
        mViewBinding?.tvUnlockNow?.setOnClickListener {
            // Taps are ignored when no scrawl was passed.
            if (mScrawlResponse == null) {
                return@setOnClickListener
            }
            showUnlockConfirmDialogFragment(mScrawlResponse!!)
        }
    }

    private fun showChargeDialog(chargeIntegral: String) {
        // The charge dialog is attached to childFragmentManager, so it is tied to this fragment.
        // Nothing is shown if getChargeDialog returns null.
        DRouter.build(IPayPageManager::class.java).getService()
            .getChargeDialog(
                requireActivity(),
                chargeIntegral
            )?.show(childFragmentManager, "chargeDialog")
    }

    private fun showUnlockConfirmDialogFragment(scrawlResponse: ScrawlResponse) {
        // Builds the message from four spans that alternate between c_333333 and text_orange:
        // prompt text, charge, prompt text, title.
        val unlockCheckTv = SpannableStringBuilder()
        unlockCheckTv.apply {
            SpanBuilderHelper.addSpan(
                this,
                R.color.c_333333,
                requireContext(),
                (getString(com.brileren.social.R.string.unlock_check1))
            )
            SpanBuilderHelper.addSpan(
                this,
                R.color.text_orange,
                requireContext(),
                mScrawlResponse?.chargeIntegral.toString()
            )
            SpanBuilderHelper.addSpan(
                this,
                R.color.c_333333,
                requireContext(),
                (getString(com.brileren.social.R.string.unlock_check2))
            )
            SpanBuilderHelper.addSpan(
                this,
                R.color.text_orange,
                requireContext(),
                mScrawlResponse?.scrawlTitle.toString()
            )
        }


        // Cancel closes only the confirmation dialog. Unlock starts the purchase, and the
        // observers handle the result.
        HisignDialog.MessageDialogBuilder(requireContext())
            .setMessage(unlockCheckTv).addAction(R.string.cancel) { dialog, _ ->
                dialog?.dismiss()
            }.addAction(
                R.string.unlock
            ) { dialog, _ ->
                scrawlResponse?.let {
                    mUnlockScrawlViewModel.scrawlBuy(it.chargeIntegral, it.optScrawlId)
                }
            }.show()

    }

    /**
     * Implemented by the caller, which receives the scrawl on success and on each failure code
     * except 201 and 401.
     */
    interface IUnlockScrawlCallback {
        fun onUnLockSuccess(mScrawlResponse: ScrawlResponse?)
        fun onUnLockFail(mScrawlResponse: ScrawlResponse?)
    }

    private var mUnlockScrawlCallback: IUnlockScrawlCallback? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept so that initView and initData, which run after this in
        // onViewCreated, can reach the views.
        return DialogUnlockScrawlV2Binding.inflate(inflater, container, false).also {
            mViewBinding = it
        }.root
    }

    /**
     * The dialog window exists by onStart. Its layout is set here: full width, height fitted to
     * the content, transparent background, anchored to the bottom of the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wires the unlock button first, then registers observers and fills in the data.
        initView()
        initData()
    }

}
