/*
 * Shows a full-screen invite dialog that displays an invite code, a QR code for a share link built
 * from it, and buttons to copy the code, save the poster to pictures or share it to WeChat. The
 * code comes from the fragment argument; if that is null or empty, the view model creates one for
 * the logged-in user, and its LiveData result is rendered by showInviteCode. onViewCreated wires
 * the listeners before initData, and initData registers the observer before requesting a code.
 * Both the save and share actions render the poster view to a bitmap through the routed share
 * utilities.
 */
package com.android.ddat.social.invite

import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.tornerex.library.utils.ImageUtils
import com.android.ddat.user.databinding.UserDialogInviteNewUserBinding
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show

import com.brileren.social.share.export.IShareProxy
import com.brileren.social.share.export.IShareUtils

import com.didi.drouter.api.DRouter
import ui.WindowHelper
import app.common.ClipboardUtils
import com.king.zxing.util.CodeUtils

import java.io.File

import kotlinx.coroutines.launch

class InviteUserDialogFragment : BaseDialogFragment() {

    companion object {
        private const val INVITE_CODE = "INVITE_CODE"

        /**
         * A null or empty code makes the dialog request a new code instead of showing this one.
         */
        fun getInstance(inviteCode: String?): DialogFragment = InviteUserDialogFragment().apply {
            arguments = Bundle().apply {
                putString(INVITE_CODE, inviteCode)
            }
        }
    }

    private val mViewModel by lazy {
        ViewModelProvider(this)[InviteUserViewModel::class.java]
    }

    private val mInviteCode by lazy {
        arguments?.getString(INVITE_CODE)
    }

    /**
     * Set in onCreateView, and every access goes through safe calls, so view updates are skipped
     * while it is null.
     */
    var mViewBinding: UserDialogInviteNewUserBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return UserDialogInviteNewUserBinding.inflate(inflater, container, false).also {
            mViewBinding = it
        }.root
    }

    /**
     * Stretches the window to the whole screen with a transparent background, so the root view
     * covers the screen and a tap on it reaches dismissClick.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }


    private fun initData() {
        // The observer must exist before createInviteCode runs so that the returned code reaches
        // showInviteCode.
        initObserver()
        if (mInviteCode.isNullOrEmpty()) {
            //获取当前用户信息
            val userInfo = DRouter.build(IAccountInfoManager::class.java).getService().getUserInfo()
            if (userInfo == null) {
                showToast("请先登录")
                dismiss()
                return
            }
            // Partner users pass their partnerId, and an empty string when that id is null; all
            // other users request a plain "user" code.
            if (userInfo.adPartnerUser == null) {
                mViewModel.createInviteCode("user")
            } else {
                mViewModel.createInviteCode("partner", userInfo.adPartnerUser?.partnerId ?: "")
            }
        } else {
            // A code passed in is shown directly, without any request.
            showInviteCode(mInviteCode ?: "")
        }
    }

    private fun initObserver() {
        mViewModel.inviteCode.observe(this) {
            showInviteCode(it.code)
        }
    }

    private fun initView() {
        mViewBinding?.root?.setOnClickListener(dismissClick)
        // The empty listeners make the poster and the share bar clickable, so taps on them are
        // consumed and don't fall through to the root's dismiss.
        mViewBinding?.clInviteUserPoster?.setOnClickListener(posterNoopClick)
        mViewBinding?.clShareAction?.setOnClickListener(shareActionNoopClick)

        mViewBinding?.tvCopyInviteCode?.setOnClickListener(copyInviteCodeClick)
        mViewBinding?.tvSavePhoto?.setOnClickListener(savePhotoClick)
        mViewBinding?.tvShareToWechat?.setOnClickListener(shareToWechatClick)
    }

    private val posterNoopClick = View.OnClickListener {

    }
    private val dismissClick = View.OnClickListener {
        dismiss()
    }

    private val shareActionNoopClick = View.OnClickListener {

    }
    private val copyInviteCodeClick = View.OnClickListener {
        // Prefers the argument code, and uses the view model's code when the argument is null or
        // empty; for example, an argument of "" with a fetched code "AB12" copies "AB12", and with
        // neither available it copies "".
        val content = mViewModel.inviteCode.value?.code ?: ""
        ClipboardUtils.copyText(requireContext(), mInviteCode?.ifEmpty { content } ?: content)
        showToast("邀请码已复制到剪切板")
    }
    private val savePhotoClick = View.OnClickListener {
        lifecycleScope.launch {
            //1.view转 bitmap
            val shareUtils = DRouter.build(IShareUtils::class.java).getService()
            // If the binding is gone, the coroutine ends before anything is rendered or saved.
            val inviteBitmap = shareUtils.convertToBitmap(mViewBinding?.clInviteUserPoster ?: return@launch)

            //2.保存到相册
            val path = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath.orEmpty() +
                    File.separator + "invite_user_" + System.currentTimeMillis() + ".jpg"
            // The file is written at quality 100 to the app's Pictures directory under a
            // timestamped name; a null result stops before the gallery save and the toast.
            val file = shareUtils.saveBitmap(inviteBitmap, path, 100) ?: return@launch
            ImageUtils.saveImage(requireContext(), file.absolutePath)
            showToast("保存完成")
        }
    }
    private val shareToWechatClick = View.OnClickListener {
        lifecycleScope.launch {
            val poster = mViewBinding?.clInviteUserPoster ?: return@launch
            //1.view转 bitmap
            val shareUtils = DRouter.build(IShareUtils::class.java).getService()
            val inviteBitmap = shareUtils.convertToBitmap(poster)
            //2.分享到微信
            val shareProxy = DRouter.build(IShareProxy::class.java).getService()
            shareProxy.shareImageToWechat(inviteBitmap)

            // The dialog closes right after the share call returns.
            dismiss()
        }
    }


    private fun showInviteCode(inviteCode: String) {
        mViewBinding?.clInviteCode?.show()
        val qrCodeContent =
            "${DRouter.build(IEnvConfig::class.java).getService().shareDomain}app/invite?code=$inviteCode"
        mViewBinding?.tvMyInviteCode?.text = "我的邀请码：$inviteCode"

        val qrCodeBitmap = CodeUtils.createQRCode(qrCodeContent, 500)
        mViewBinding?.ivQrCode?.setImageBitmap(qrCodeBitmap)
        // The loading overlay is hidden only after a code and its QR image are in place.
        mViewBinding?.clQrLoadingView?.hide()
    }
}
