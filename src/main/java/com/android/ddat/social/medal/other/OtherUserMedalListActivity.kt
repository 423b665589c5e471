/*
 * Shows another user's medals: the user id comes from the launching intent, the view model loads
 * that user's medal detail, and the observer renders the avatar, a styled summary line and the
 * medal grid. initData registers the observer before asking for data, and each result refreshes
 * the whole screen. The adapter and the observer share one list that is filled in place. Tapping a
 * medal opens its detail page for the same user.
 */
package com.android.ddat.social.medal.other

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import androidx.recyclerview.widget.GridLayoutManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.social.medal.mine.UserMedalEntityViewBinder
import com.android.ddat.ui.rv.GridSpacingItemDecoration
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserActivityOtherMedalListBinding
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.entity.MedalEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.dp
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class OtherUserMedalListActivity : BaseActivity<UserActivityOtherMedalListBinding>(),
    UserMedalEntityViewBinder.IUserMedalItemClickListener {
    companion object {
        const val USER_ID = "USER_ID"
    }

    /**
     * A missing extra becomes an empty string, and that empty id is still sent to the view model
     * and the detail page.
     */
    private val mUserId by lazy { intent.getStringExtra(USER_ID) ?: "" }

    private val mMedalItems by lazy { arrayListOf<MedalEntity>() }
    private val mMedalAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                MedalEntity::class.java,
                UserMedalEntityViewBinder(this@OtherUserMedalListActivity)
            )
            // The adapter holds this same list, so the observer changes it in place and then
            // notifies the adapter rather than giving it a new list.
            items = mMedalItems
        }
    }

    private val mViewModel by lazy { getViewModel(OtherMedalListViewModel::class.java) }

    private fun initObserver() {
        mViewModel.userMedalDetailLiveData.observe(this) { userMedalDetailEntity ->
            val imageLoader = DRouter.build(IImageLoader::class.java).getService()
            imageLoader.loadRoundAvatar(
                userMedalDetailEntity.avatar ?: "",
                mViewBiding.ivUserAvatar
            )
            // Plain white pieces alternate with larger highlighted values. For example, nickname
            // A, medalNum 5 and exceedRatio 80% read as A获得5枚勋章，超越平台80%用户, and missing values show
            // as 0 and 0%.
            val headBuilder = SpannableStringBuilder()
            SpanBuilderHelper.apply {
                addSpan(headBuilder, "#ffffff", "${userMedalDetailEntity.nickname ?: ""}获得")
                addMultiSpan(
                    headBuilder,
                    arrayOf<CharacterStyle>(
                        getTextSizeSpan(20),
                        getForeColorSpan("#F3DBAD")
                    ),
                    userMedalDetailEntity.medalNum ?: "0"
                )
                addSpan(headBuilder, "#ffffff", "枚勋章，超越平台")
                addMultiSpan(
                    headBuilder,
                    arrayOf<CharacterStyle>(
                        getTextSizeSpan(20),
                        getForeColorSpan("#F3DBAD")
                    ),
                    userMedalDetailEntity.exceedRatio ?: "0%"
                )
                addSpan(headBuilder, "#ffffff", "用户")
            }
            mViewBiding.tvUserRewardTips.text = headBuilder

            // A null list counts as empty, so the empty icon and text are shown.
            val userMedalList = userMedalDetailEntity.userMedalList ?: emptyList()
            if (userMedalList.isEmpty()) {
                mViewBiding.emptyView.showEmptyIconAndText(
                    R.drawable.user_img_medals_empty,
                    "暂未获得勋章"
                )
            } else {
                mViewBiding.emptyView.hideAll()

                // Clearing before adding replaces the old result, so repeated emissions never
                // stack duplicates.
                mMedalItems.clear()
                mMedalItems.addAll(userMedalList)
                mMedalAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun initData() {
        initObserver()
        // Needs the observer from the line above to be in place before the load starts.
        mViewModel.getUserMedalDetail(mUserId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Three columns with 12dp spacing between cells.
        mViewBiding.rvOtherMedalList.layoutManager = GridLayoutManager(this, 3)
        mViewBiding.rvOtherMedalList.adapter = mMedalAdapter
        mViewBiding.rvOtherMedalList.addItemDecoration(GridSpacingItemDecoration(12.dp))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the status bar colour is set again after returning from another
        // screen.
        setStatusBarTohWhiteColor()
    }

    override fun onUserMedalItemClick(medalEntity: MedalEntity) {
        // The nickname is read from the latest loaded detail, and it is empty if nothing has
        // loaded yet.
        DRouter.build(IUserPageManager::class.java).getService().startOthersMedalDetailActivity(
            this,
            medalEntity.type ?: "",
            mUserId,
            mViewModel.userMedalDetailLiveData.value?.nickname ?: ""
        )
    }

    override fun getViewBiding(): UserActivityOtherMedalListBinding {
        return UserActivityOtherMedalListBinding.inflate(layoutInflater)
    }

}
