/*
 * Shows a full-screen dialog holding two copies of an invite poster, each with the employee's
 * avatar, name and a code image; clFakeInviteUserPoster is the copy captured as a bitmap for
 * saving and sharing. The avatar and name come from the arguments set by getInstance. initData
 * registers the observer and then asks the view model for the code. When employeeQrCodeResponse
 * emits, both posters get the same bitmap and their loading overlays are hidden. The save and
 * share buttons each capture the poster inside lifecycleScope coroutines, which are cancelled when
 * the fragment's lifecycle ends.
 */
package com.android.ddat.social.employee

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.ImageUtils
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserDialogEmployeeInvitePartnerBinding
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.hide
import com.brileren.social.share.export.IShareProxy
import com.brileren.social.share.export.IShareUtils
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper
import java.io.File
import kotlinx.coroutines.launch

/**
 * 邀请搭档 Dialog
 *
 * 功能：
 * - 展示员工头像、名称以及邀请二维码海报；
 * - 以 clFakeInviteUserPoster 截屏生成的图片作为保存和转发的图片；
 * - 底部提供保存图片和分享到微信按钮；
 * - 分享完成后自动关闭 Dialog
 */
class InvitePartnerQRDialogFragment : BaseDialogFragment() {

    /**
     * Set in onCreateView and always read through safe calls, so a click or an observer callback
     * with no binding does nothing.
     */
    private var mViewBinding: UserDialogEmployeeInvitePartnerBinding? = null
    /**
     * Created on first access and scoped to this fragment's own ViewModelStore, so it is not the
     * activity's shared instance.
     */
    private val mViewModel: BusinessEmployeeCenterViewModel by lazy {
        ViewModelProvider(this)[BusinessEmployeeCenterViewModel::class.java]
    }

    companion object {
        private const val EMPLOYEE_USER_AVATAR = "EMPLOYEE_USER_AVATAR"
        private const val EMPLOYEE_USER_NAME = "EMPLOYEE_USER_NAME"
        private const val EMPLOYEE_USER_ID = "EMPLOYEE_USER_ID"

        /**
         * Keeping the values in the arguments bundle lets them survive fragment recreation. The id
         * and avatar go through bundleOfStrings, and the name is added afterwards.
         */
        fun getInstance(employeeUserId: String, employeeUserAvatar: String, employeeUserName: String): InvitePartnerQRDialogFragment {
            val fragment = InvitePartnerQRDialogFragment()
            val args = ResponseHelper.bundleOfStrings(EMPLOYEE_USER_ID, employeeUserId, EMPLOYEE_USER_AVATAR, employeeUserAvatar)
            args.putString(EMPLOYEE_USER_NAME, employeeUserName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = UserDialogEmployeeInvitePartnerBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    /**
     * Window Attribute
     */
    override fun onStart() {
        super.onStart() // 先调用父类方法
        // MATCH_PARENT in both directions plus a transparent background lets the root view fill
        // the screen. That is what makes the tap-outside dismiss in initView reach the whole area.
        dialog?.let { alertDialog ->
            alertDialog.window?.let { window ->
                window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                // A colour value of 0 is fully transparent ARGB, so only the layout's own drawing
                // is visible.
                window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
                window.setGravity(Gravity.CENTER)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Listeners are attached first. initData then registers the observer before it fires the
        // request, so the response cannot be missed.
        initData()
    }

    /**
     * 初始化子视图相关，如 Listener
     */
    private fun initView() {
        mViewBinding?.clFakeInviteUserPoster?.ivPosterBg?.setImageResource(R.drawable.user_img_partner_popup_bg)
        // 点击外层关闭对话框
        mViewBinding?.root?.setOnClickListener { dismiss() }
        // 拦截底部操作栏的点击，避免关闭对话框
        mViewBinding?.clShareAction?.setOnClickListener { }
        /**
         * 点击“分享图片到微信好友”按钮后，根据海报生成图片，然后使用微信进行分享。
         *
         * 分享完成后，弹窗自动关闭。
         */
        mViewBinding?.tvShareToWechat?.setOnClickListener {
            lifecycleScope.launch {
                // 从画布中收集需要转发的内容到 shareBitmap
                val realContent = mViewBinding?.clFakeInviteUserPoster?.root ?: return@launch
                // 画布截屏，作为需要转发的图片
                val shareUtils = DRouter.build(IShareUtils::class.java).getService()
                // The poster is captured at click time, so it shows the code only if the response
                // has already arrived.
                val shareBitmap = shareUtils.convertToBitmap(realContent)
                // 调用微信转发图片
                DRouter.build(IShareProxy::class.java).getService().shareImageToWechat(shareBitmap)
                // 关闭 Dialog
                dismiss()
            }
        }
        /**
         * “保存图片”按钮点击事件：保存整个海报到相册。
         */
        mViewBinding?.tvSavePhoto?.setOnClickListener {
            // Unlike sharing, saving leaves the dialog open so the user can still share
            // afterwards.
            lifecycleScope.launch {
                val shareUtils = DRouter.build(IShareUtils::class.java).getService()
                val realContent = mViewBinding?.clFakeInviteUserPoster?.root ?: return@launch
                // 画布截屏，作为需要保存的图片
                val shareBitmap = shareUtils.convertToBitmap(realContent)
                // 保存图片到文件
                val cacheDir = requireContext().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)
                // The millisecond timestamp gives each save a distinct file name in the app's
                // external Pictures folder.
                val targetImagePath = (cacheDir?.absolutePath ?: "") + File.separator + "invite_partner_${System.currentTimeMillis()}.png"
                // The bitmap is saved at quality 100. If the result is null, the next line ends
                // the coroutine, skipping both the gallery copy and the toast.
                val imageFile = shareUtils.saveBitmap(shareBitmap, targetImagePath, 100)
                // 保存图片到相册
                imageFile?: return@launch
                // The file is copied from app storage into the gallery through ImageUtils.
                ImageUtils.saveImage(requireContext(), imageFile.absolutePath)
                // 提示
                showToast("保存完成")
            }
        }
    }

    /**
     * 初始化页面数据
     */
    private fun initData() {
        // 观察员工二维码接口返回结果
        initObserver()

        val avatarUrl = arguments?.getString(EMPLOYEE_USER_AVATAR, "") ?: ""
        mViewBinding?.clFakeInviteUserPoster?.ivAvatar?.let{
            DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(avatarUrl, it)
        }
        mViewBinding?.clInviteUserPoster?.ivAvatar?.let{
            DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(avatarUrl, it)
        }
        // Both posters get the same name so that the captured image matches the poster the user
        // sees.
        mViewBinding?.clFakeInviteUserPoster?.tvUserName?.text = arguments?.getString(EMPLOYEE_USER_NAME, "")
        mViewBinding?.clInviteUserPoster?.tvUserName?.text = arguments?.getString(EMPLOYEE_USER_NAME, "")
        val userId = arguments?.getString(EMPLOYEE_USER_ID, "")

        // 调用接口，通过观察者获取结果
        mViewModel.createSalesQrCode()
    }

    /**
     * 观察员工二维码接口返回结果
     */
    private fun initObserver() {
        // 员工二维码
        mViewModel.employeeQrCodeResponse.observe(this) { response ->
            showInviteCode(response.code ?: "")
        }
    }

    /**
     * 显示二维码
     */
    private fun showInviteCode(inviteCode: String) {
        // A single bitmap instance is set on both posters. A null response code becomes an empty
        // string before reaching here.
        val bitmap = com.bumptech.glide.c.j(null, inviteCode)
        mViewBinding?.clInviteUserPoster?.ivQrCode?.setImageBitmap(bitmap)
        mViewBinding?.clFakeInviteUserPoster?.ivQrCode?.setImageBitmap(bitmap)

        // 隐藏加载中
        mViewBinding?.clInviteUserPoster?.flLoading?.hide()
        // Both overlays are hidden, so the captured poster never keeps its loading state once the
        // code has arrived.
        mViewBinding?.clFakeInviteUserPoster?.flLoading?.hide()
    }
}
