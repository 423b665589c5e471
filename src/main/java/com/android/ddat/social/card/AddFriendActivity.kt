/*
 * Screen for adding friends. It shows the user's account and a QR code for their card, and links
 * to friend search, the user's own card and a scanner. initData registers the QR code observer
 * before asking the view model to create the code, so the response is caught when it arrives.
 * Search is opened for a result, and a RESULT_OK from it closes this screen as well.
 */
package com.android.ddat.social.card

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.image.IImageLoader
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.user.databinding.SocialUserAddFriendBinding
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.getDp
import com.didi.drouter.api.DRouter

class AddFriendActivity : BaseActivity<SocialUserAddFriendBinding>() {

    private val mViewModel: MyCardViewModel by lazy {
        getViewModel(MyCardViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the search request is handled here; any other request code, or a search that does
        // not return RESULT_OK, leaves this screen open.
        if (requestCode == REQUEST_CODE_SEARCH_FRIEND && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun initObserver() {
        mViewModel.userQrCodeResponse.observe(this) { qrCodeResponse ->
            val qrCode = qrCodeResponse.code
            val icon = DRouter.build(IEnvConfig::class.java).getService().appIcon
            // The app icon is decoded from its resource and passed in along with the response
            // code; the returned bitmap is shown in the QR image view.
            val bitmap = com.bumptech.glide.c.j(BitmapFactory.decodeResource(resources, icon), qrCode)
            mViewBiding.ivMyQrCode?.setImageBitmap(bitmap)
        }
    }

    override fun getViewBiding(): SocialUserAddFriendBinding =
        SocialUserAddFriendBinding.inflate(layoutInflater)

    override fun initData() {
        initObserver()
        // 拿到我的名片图片
        mViewModel.createUserCardQrCode()
        // A missing extra or a null intent gives an empty string, so the label then shows with
        // nothing after it.
        val account = intent?.getStringExtra(ACCOUNT) ?: ""
        mViewBiding.tvScanMyAccount.text = "我的账号：$account"
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.clMyQrCode.setOnClickListener { onMyCardClick(this, it) }
        mViewBiding.clScan.setOnClickListener { onScanClick(this, it) }
        mViewBiding.edtInputSearch.setOnClickListener { onSearchClick(this, it) }
        // 加载扫一扫Logo
        val appIcon = DRouter.build(IEnvConfig::class.java).getService().appIcon
        DRouter.build(IImageLoader::class.java).getService().loadImage(appIcon, mViewBiding.ivLogo, getDp(8))
    }

    companion object {

        /**
         * Intent extra key that callers use to pass the account shown on this screen.
         */
        const val ACCOUNT = "ACCOUNT"

        private const val REQUEST_CODE_SEARCH_FRIEND = 1

        @JvmStatic
        fun onSearchClick(view: AddFriendActivity, v: View) {
            view.startActivityForResult(
                Intent(view, FriendSearchActivity::class.java),
                REQUEST_CODE_SEARCH_FRIEND
            )
        }

        @JvmStatic
        fun onMyCardClick(view: AddFriendActivity, v: View) {
            // When getUserInfo returns null, the click does nothing.
            val userInfo = DRouter.build(IAccountInfoManager::class.java).getService().getUserInfo() ?: return
            DRouter.build(IUserPageManager::class.java).getService().startMyCardActivity(
                view,
                userInfo.id,
                userInfo.nickname,
                userInfo.avatar,
                userInfo.backgroundImage,
                userInfo.username
            )
        }

        @JvmStatic
        fun onScanClick(view: AddFriendActivity, v: View) {
            DRouter.build(ITaskPageManager::class.java).getService().startScanActivity(view, "")
        }
    }

}
