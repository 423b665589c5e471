/*
 * A bottom-anchored, full-width dialog that shares a web page link to WeChat, either to a chat
 * session or to moments. The factory stores the user id and share type as fragment arguments,
 * which are read lazily once a share button is tapped. The tap first tells the activity-scoped
 * ShareViewModel about the share, then builds a WXMediaMessage with a cropped JPEG thumbnail and
 * hands it to the WeChat SDK before the dialog dismisses itself.
 */
package com.tornerex.brileren.ui.personal.me

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import com.tornerex.brileren.databinding.MeDialogSharePageBinding
import com.tornerex.brileren.ui.personal.share.ShareViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import com.didi.drouter.api.DRouter

class ShareDialogFragment : DialogFragment() {
    /**
     * Falls back to an empty string when no arguments were set, so the share URL then ends with an
     * empty id.
     */
    private val mShareUserId by lazy { arguments?.getString(USER_ID) ?: "" }
    /**
     * The default applies only when arguments is null; a bundle without SHARE_TYPE yields 0 from
     * getInt, which matches no share type and reaches the unsupported branch in handleShare.
     */
    private val mShareType by lazy { arguments?.getInt(SHARE_TYPE) ?: SHARE_TYPE_PERSONAL }
    private var mViewBinding: MeDialogSharePageBinding? = null

    /**
     * Scoped to the host activity, so the share request it starts is not tied to this dialog and
     * keeps running after dismiss().
     */
    private val mViewModel: ShareViewModel by lazy {
        ViewModelProvider(requireActivity())[ShareViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
       val viewBinding = MeDialogSharePageBinding.inflate(inflater, container, false)
        mViewBinding = viewBinding
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()

        // 设置宽度为屏幕的宽度
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT

        // 设置高度自适应
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // The window exists by onStart, so width, height and gravity set here make the dialog a
        // full-width sheet at the screen bottom.
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private fun initData() {

    }

    private fun initView() {
        // scene 0: WeChat chat session, scene 1: WeChat moments
        mViewBinding?.tvWechatFriends?.setOnClickListener {
            // The Boolean result of handleShare is ignored; the dialog dismisses whether or not
            // the request was sent.
            handleShare(0)
            dismiss()
        }
        mViewBinding?.tvWechatMoments?.setOnClickListener {
            handleShare(1)
            dismiss()
        }
        mViewBinding?.ivShareClose?.setOnClickListener {
            dismiss()
        }
    }



    private fun handleShare(scene: Int): Boolean {
        // When WeChat is missing, only a toast is shown and the view model is not notified.
        if (!WechatSdkManager.wxApi.isWXAppInstalled) {
            resources.getString(R.string.wechat_client_not_installed).toast()
            return false
        }
        if (mShareType == SHARE_TYPE_DYNAMIC) {
            mViewModel.dynamicShare(DynamicShareRequestBody(mShareUserId, "1"))
            CLog.d(TAG, "SHARE_TYPE_DYNAMIC")
        } else if (mShareType == SHARE_TYPE_PERSONAL || mShareType == SHARE_TYPE_PERSONAL_OTHER) {
            //分享个人主页接口
            val accountInfo =
                DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager
            val loginUserId = accountInfo.getLoginUserId()
            // The personal branches report the logged-in user's id, while the shared URL below
            // still uses mShareUserId.
            mViewModel.share(loginUserId)
            CLog.d(TAG, "mViewModel.share(loginUserId)")
        }else{
            CLog.d(TAG, "handleShare: shareType is not support")
        }
        // 设置分享内容
        val title = resources.getString(R.string.share_d)
        val appTitle = resources.getString(R.string.app_name)
        // Any stored language other than "zh" selects the URL with language=en.
        val currentLanguage = DataStoreUtils.getSyncData("Language", "zh")
        val url = if (currentLanguage == "zh"){
            "https://share-host.example/share/?#?id=$mShareUserId"
        }else{
            "https://share-host.example/share/?#?id=$mShareUserId&language=en"
        }
        val appIconBitmap = BitmapFactory.decodeResource(resources, (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appIcon)
        val webpage = WXWebpageObject().apply {
            webpageUrl = url
        }
        // Only the 150x150 copy is kept, so the decoded icon is recycled at once; the copy itself
        // is recycled inside bmpToByteArray because needRecycle is true.
        val thumb = Bitmap.createScaledBitmap(appIconBitmap, 150, 150, true)
        appIconBitmap.recycle()

        // 创建消息体
        val message = WXMediaMessage(webpage).apply {
            this.title = appTitle
            description = title

            thumbData = bmpToByteArray(thumb, true)
        }

        val req = SendMessageToWX.Req().apply {
            // The current time in milliseconds gives each request its own transaction string.
            this.transaction = System.currentTimeMillis().toString()
            this.message = message
            this.scene = scene
        }

        // 发起分享请求
        return WechatSdkManager.wxApi.sendReq(req)
    }

    /**
     * Crops the top-left square whose side is the shorter edge and encodes it as JPEG at quality
     * 100. For example, a 150x100 bitmap gives a 100x100 crop, and the 150x150 thumb is kept
     * whole.
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        var i: Int
        var j: Int
        if (bmp.height > bmp.width) {
            i = bmp.width
            j = bmp.width
        } else {
            i = bmp.height
            j = bmp.height
        }

        // RGB_565 has no alpha channel, which JPEG output cannot carry anyway.
        val localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565)
            val localCanvas = android.graphics.Canvas(localBitmap)

            while (true) {
                localCanvas.drawBitmap(
                    bmp, android.graphics.Rect(0, 0, i, j), android.graphics.Rect(0, 0, i, j), null as android.graphics.Paint?
                )

                // The source must be recycled only after drawBitmap has copied its pixels.
                if (needRecycle) bmp.recycle()
                val localByteArrayOutputStream = java.io.ByteArrayOutputStream()
                localBitmap.compress(
                    android.graphics.Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream
                )
                localBitmap.recycle()
                val arrayOfByte = localByteArrayOutputStream.toByteArray()
                try {
                    localByteArrayOutputStream.close()
                    return arrayOfByte
                } catch (e: Exception) {
                    i = bmp.height
                    j = bmp.height
                }
            }
    }

    companion object {
        private const val TAG = "ShareDialogFragment"
        private const val USER_ID = "USER_ID"
        private const val SHARE_TYPE = "SHARE_TYPE"
        const val SHARE_TYPE_PERSONAL = 0x01
        const val SHARE_TYPE_PERSONAL_OTHER = 0x02
        const val SHARE_TYPE_DYNAMIC = 0x03
        /**
         * Keeping the values in the arguments bundle lets them survive when the system recreates
         * the fragment.
         */
        fun newInstance(userId: String, shareType: Int): DialogFragment {
            val dialogFragment = ShareDialogFragment()
            val bundle = Bundle()
            bundle.putString(USER_ID, userId)
            bundle.putInt(SHARE_TYPE, shareType)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
