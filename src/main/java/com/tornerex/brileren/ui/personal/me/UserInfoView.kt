/*
 * Shows the signed-in user's profile header in the personal center: avatar, nickname, signature,
 * level and progress, follow, fan and like counts, gender and IP region. The init block inflates
 * the layout and attaches click listeners that look up page-manager services through DRouter to
 * open the login, account, follow, fans and likes screens. Callers switch between setEmpty for the
 * logged-out placeholder and setUserInfo for real data. The two methods write mostly the same
 * views, so either can follow the other; the signature color is restored from a value saved at
 * construction.
 */
package com.tornerex.brileren.ui.personal.me

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.databinding.MeLayoutUserInfoBinding
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.didi.drouter.api.DRouter

/**
 * 个人中心 用户信息展示view
 */
class UserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Tag for this view's CLog debug messages.
     */
    companion object {
        private const val TAG = "UserInfoView"
    }

    /**
     * Inflated once in init with this FrameLayout as root; every child view is reached through it.
     */
    private var mViewBinding: MeLayoutUserInfoBinding
    /**
     * Fixed at true, so setUserInfo always shows the edit button and replaces an empty
     * introduction with the prompt.
     */
    private val isSelf: Boolean = true
    /**
     * The signature's colors as declared in the layout, saved before any code recolors it, so
     * setUserInfo can undo the grey prompt color.
     */
    private val mSignatureColors: ColorStateList

    init {
        // attachToRoot is true, so the inflated layout becomes a direct child of this view.
        mViewBinding = MeLayoutUserInfoBinding.inflate(LayoutInflater.from(context), this, true)
        mSignatureColors = mViewBinding.tvSignature.textColors
        // Listeners are attached once here and stay in place whichever of setEmpty or setUserInfo
        // runs later.
        initView()
    }

    private fun initView() {
        mViewBinding.nicknameText.setOnClickListener {
            // A logged-in user's tap on the nickname does nothing; only a logged-out user is sent
            // to login.
            if (!(DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager)
                    .isLogin) {
                (DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager)
                    .startLoginActivity(context,false)
            }
        }
        // The avatar and the edit button both open the account page.
        mViewBinding.ivUserAvatar.setOnClickListener {
            jumpToAccountActivity()
        }
        //进入个人资料界面
        mViewBinding.tvEditInfo.setOnClickListener {
            jumpToAccountActivity()
        }
        //关注数点击
        mViewBinding.followNumberText.setOnClickListener {
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                .startMyFollowActivity(context)
        }
        // Each count and its title label open the same page, so a tap on either half of the stat
        // works; fans and likes below are paired the same way.
        mViewBinding.followNumberTitle.setOnClickListener {
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                .startMyFollowActivity(context)
        }

        //粉丝数点击
        mViewBinding.fansNumberText.setOnClickListener {
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                .startMyFansActivity(context)
        }
        mViewBinding.fansNumberTitle.setOnClickListener {
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                .startMyFansActivity(context)
        }
        //获赞数点击
        mViewBinding.likeNumberText.setOnClickListener {
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                .startMyLikesActivity(context)
        }
        mViewBinding.likeNumberTitle.setOnClickListener {
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                .startMyLikesActivity(context)
        }
    }


    /**
     * The service is looked up through DRouter on each tap rather than kept in a field.
     */
    private fun jumpToAccountActivity() {
        (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
            .startAccountActivity(
                context
            )
    }

    /**
     * Puts the logged-out placeholder in every field: default avatar, login prompt as nickname,
     * zero counts, level views hidden.
     */
    fun setEmpty() {
        CLog.d(TAG,"setEmpty")
        mViewBinding.ivUserAvatar.setImageResource(R.mipmap.ic_default_avatar)
        mViewBinding.nicknameText.setText(R.string.click_login_register)
        // The hint is set even though the view is hidden on the next line; setUserInfo replaces
        // the text when it shows the view.
        mViewBinding.tvSignature.setText(R.string.profile_hint)
        mViewBinding.tvSignature.hide()
        mViewBinding.tvEditInfo.hide()
        mViewBinding.ivItemUserLevel.setLevel(0)
        mViewBinding.ivItemUserLevel.hide()
        mViewBinding.followNumberText.text = "0"
        mViewBinding.fansNumberText.text = "0"
        mViewBinding.likeNumberText.text = "0"
        mViewBinding.areaText.visibility = View.GONE
        mViewBinding.genderText.visibility = View.GONE
        // Matches what setUserInfo shows for level 0, since it prints level + 1.
        mViewBinding.nextLevelText.text = "Lv.1"
        mViewBinding.levelProgressText.text = "0/0"
    }

    fun setUserInfo(userInfo: UserInfo) {
        CLog.d(TAG,"setUserInfo: $userInfo")
        mViewBinding.ivItemUserLevel.setLevel(userInfo.level)
        mViewBinding.ivItemUserLevel.show()
        // Integer percentage: upgradeExp 30 over formatLevelExp() 120 gives 3000 / 120 = 25; the
        // division truncates, so 119 over 120 gives 99.
        val progress = userInfo.upgradeExp * 100 / userInfo.formatLevelExp()
        CLog.d(TAG,"progress: $progress")
        mViewBinding.levelProgressBar.progress = progress
        // Names the next level: a user at level 4 sees "Lv.5".
        mViewBinding.nextLevelText.text = "Lv.${userInfo.level + 1}"
        // The text uses the raw levelExp, while the bar divides by formatLevelExp(), so the two
        // can differ.
        mViewBinding.levelProgressText.text = "${userInfo.upgradeExp}/${userInfo.levelExp}"
        //编辑按钮
        mViewBinding.tvEditInfo.showOrHide(isSelf)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
            .loadRoundAvatar(
                userInfo.avatar,
                mViewBinding.ivUserAvatar
            )
        mViewBinding.nicknameText.text = userInfo.nickname
        mViewBinding.tvSignature.text = userInfo.briefIntroduction
        // An earlier call may have left the grey prompt color, so the saved default is restored
        // before the empty check.
        mViewBinding.tvSignature.setTextColor(mSignatureColors)
        mViewBinding.tvSignature.show()
        // An empty introduction is replaced by a grey prompt. A non-empty one keeps the text set
        // above and the default color.
        if (userInfo.briefIntroduction.isEmpty()) {
            if (isSelf) {
                mViewBinding.tvSignature.text = context.getString(R.string.mine_input_your_intro)
                mViewBinding.tvSignature.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.c_999999
                    )
                )
                mViewBinding.tvSignature.show()
            } else {
                mViewBinding.tvSignature.hide()
            }
        }
        mViewBinding.followNumberText.text = "999"
        // Counts are shown in full with toString, without abbreviation.
        mViewBinding.fansNumberText.text = userInfo.fansNum.toString()
        mViewBinding.likeNumberText.text = userInfo.likeNum.toString()
        // A sex value of 1 picks the male icon and 2 the female icon; any other value hides the
        // gender view.
        if (userInfo.sex == 1) {
            mViewBinding.genderText.visibility = View.VISIBLE
            val drawable = ContextCompat.getDrawable(
                context,
                R.drawable.activity_icon_gender_male
            )

            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size here; without bounds the icon would not be drawn.
            drawable?.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            // The icon sits to the left of the gender text.
            mViewBinding.genderText.setCompoundDrawables(drawable, null, null, null)
        } else if (userInfo.sex == 2) {
            mViewBinding.genderText.visibility = View.VISIBLE
            val drawable = ContextCompat.getDrawable(
                context,
                R.drawable.activity_icon_gender_female
            )

            drawable?.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            mViewBinding.genderText.setCompoundDrawables(drawable, null, null, null)
        } else {
            mViewBinding.genderText.visibility = View.GONE
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the region.
        if (!TextUtils.isEmpty(userInfo.ipBelong)) {
            // The prefix uses a full-width colon; for example, ipBelong "X" shows "IP：X".
            mViewBinding.areaText.text = "IP：" + userInfo.ipBelong
            mViewBinding.areaText.visibility = View.VISIBLE
        } else {
            mViewBinding.areaText.visibility = View.GONE
        }

    }
}
