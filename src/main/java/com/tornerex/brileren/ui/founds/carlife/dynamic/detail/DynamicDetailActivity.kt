/*
 * Shows one post in detail. The top part holds the author toolbar, an image pager, the text, topic
 * chips, a source line and a location row. Below it sit a three-tab pager of comments, likes and
 * rewards, and a bottom bar with counts. The post arrives as a parcelled DynamicEntity or a bare
 * id in the intent. Either way a tab pager is built and a detail request is sent. Its LiveData
 * result is stored in mViewModel.mDynamicResponse and drawn by setDynamicData. Most click handlers
 * read that shared entity and do nothing, or send empty ids, until it is filled. Comment input
 * goes through a KeyboardDialogFragment. Its send callback uses mCommentType, set by showKeyboard,
 * to choose a first- or second-level request. LiveEventBus channels keep likes, rewards, deletion
 * and blocking in step with other screens.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.activity.dynamic.DynamicActionDialogFragment
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.DynamicEntity
import com.android.ddat.activityexport.entity.DynamicStateChangeEntity
import com.android.ddat.activityexport.entity.PostImageEntity
import com.android.ddat.activityexport.entity.Topic
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.keyboard.KeyboardDialogFragment
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.DTLatLng
import com.android.ddat.map.entity.Location
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.android.ddat.utils.IMapUtils
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.DynamicGiveLikeRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.response.FirstCommentResponse
import com.tornerex.brileren.data.bean.response.SecondCommentResponse
import com.tornerex.brileren.databinding.ActivityDynamicDetailBinding
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment.DynamicCommentFragment
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.flower.FlowerFragment
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked.DynamicLikedFragment
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import app.common.ClipboardUtils
import com.didi.drouter.api.DRouter

/**
 * Implements three callback interfaces. The action dialog calls back to toggle visibility or
 * delete, the keyboard dialog calls back with the text to send, and the location service calls
 * back with a position used for the distance label.
 */
class DynamicDetailActivity : BaseActivity<ActivityDynamicDetailBinding>(), DynamicActionDialogFragment.IDynamicActionListener, KeyboardDialogFragment.IKeyboardInputListener, ILocationListener {
    companion object {
        /**
         * Values stored in mCommentType: the first type posts a comment on the post itself, the
         * second posts a reply under an existing comment.
         */
        private const val COMMENT_TYPE_FIRST = 1
        private const val COMMENT_TYPE_SECOND = 2
    }

    /**
     * Holds mDynamicResponse, the current post entity shared by every handler in this activity,
     * plus the request methods and LiveData results the activity observes.
     */
    val mViewModel: DynamicDetailViewModel by lazy {
        getViewModel(
            DynamicDetailViewModel::class.java
        )
    }
    /**
     * Separate view model for following the author; its attentionOrCancelCallback result is what
     * redraws the follow button.
     */
    private val mFollowUserViewModel: FollowUserViewModel by lazy {
        ViewModelProvider(
            this
        ).get(FollowUserViewModel::class.java)
    }

    /**
     * Starts at -1, which no branch in onClickSendText matches, so sending does nothing until
     * showKeyboard has set a type.
     */
    private var mCommentType = -1

    /**
     * Handed to the adapter by reference, so setDynamicData clears and refills this same list and
     * then notifies the adapter, rather than assigning a new list.
     */
    private val mImageItems: ArrayList<PostImageEntity> by lazy {
        ArrayList()
    }
    private val mImageAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PostImageEntity::class.java, DynamicPostImageEntityViewBinder())
            items = mImageItems
        }
    }
    /**
     * Same by-reference arrangement as the image list, backing the topic chip adapter.
     */
    private val mTopicItems: ArrayList<Topic> by lazy {
        ArrayList()
    }
    private val mTopicAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(Topic::class.java, DynamicTopicViewBinder())
            items = mTopicItems
        }
    }

    override fun getViewBiding() = ActivityDynamicDetailBinding.inflate(layoutInflater)

    /**
     * Only wires views and listeners; no post data is drawn here, because the entity is filled
     * later in initData.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.toolbarInfo.ivBack.setOnClickListener {
            finish()
        }
        // Before the detail has loaded, the user id falls back to an empty string.
        mViewBiding.toolbarInfo.toolbarAvatar.setOnClickListener {
            DRouter.build(IFoundPageManager::class.java).getService().startOtherUserPageActivity(
                this@DynamicDetailActivity,
                mViewModel.mDynamicResponse?.userId ?: "")
        }

        // Turning is stopped and auto-play is disabled so the image pager moves only by user
        // swipes.
        mViewBiding.detailTopInfo.vpPostImages.stopTurning()
        mViewBiding.detailTopInfo.vpPostImages.setAutoPlay(false)
        val indicator = mViewBiding.detailTopInfo.circlePageIndicator
        indicator.apply {
            setIndicatorRadius(3f)
            setIndicatorSelectedRadius(3f)
            setIndicatorSpacing(4f)
            setIndicatorColor(Color.parseColor("#80EB4E45"))
            setIndicatorSelectorColor(Color.parseColor("#EB4E45"))
        }
        mViewBiding.detailTopInfo.vpPostImages.apply {
            setIndicator(indicator)
            setAdapter(mImageAdapter)
        }

        // Delegates to tvComment so both views share the same login check and keyboard opening.
        mViewBiding.tvCommentCount.setOnClickListener {
            mViewBiding.tvComment.performClick()
        }
        mViewBiding.tvComment.setOnClickListener {
            // Checks login via the account service; when logged out, it opens the login screen and
            // stops before the keyboard is shown.
            if (!DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
                DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(this)
                return@setOnClickListener
            }
            showKeyboard(COMMENT_TYPE_FIRST, getString(R.string.comment_on_it))
        }
        mViewBiding.ivLikeView.setOnClickListener {
            mViewBiding.tvLikedCount.performClick()
        }
        // Toggles the like. If the post is liked (isGiveLike 1), type "2" is sent and the unlike
        // animation plays; otherwise type "1" is sent and the like animation plays. The animation
        // runs before the request returns, and giveLikeResult resets the icon if the request
        // fails.
        mViewBiding.tvLikedCount.setOnClickListener {
            if (invalidateLogin()) {
                mViewModel.mDynamicResponse?.let {
                    val type = if (it.isGiveLike == 1) "2" else "1"
                    startLikeAnim(type == "1")
                    mViewModel.dynamicGiveLike(DynamicGiveLikeRequestBody(type, it.id ?: "", "1"))
                }
            }
        }
        // When the author is already followed (isAttention 1), a confirm dialog runs before the
        // unfollow. Otherwise the follow is sent at once. Both results arrive through
        // attentionOrCancelCallback.
        mViewBiding.toolbarInfo.toolbarFollow.setOnClickListener {
            if (invalidateLogin()) {
                mViewModel.mDynamicResponse?.let {
                    if (it.isAttention == 1) {
                        HisignDialog.MessageDialogBuilder(this)
                            .setMessage(R.string.longer_follow_message)
                            .addAction(R.string.cancel) { _, _ -> }
                            .addAction(0, R.string.commit, 2) { _, _ ->
                                mFollowUserViewModel.unFollowAuthor(it.userId ?: "")
                            }
                            .show()
                    } else {
                        mFollowUserViewModel.followAuthor(it.userId ?: "")
                    }
                }
            }
        }
        // Needs a loaded entity. This activity is passed as the listener, so the dialog's
        // visibility and delete choices come back to onDynamicChangeEveryoneSee and
        // onClickDeleteDynamic.
        mViewBiding.toolbarInfo.ivMore.setOnClickListener {
            val dynamic = mViewModel.mDynamicResponse ?: return@setOnClickListener
            DynamicActionDialogFragment.getInstance(
                dynamic.isAudit,
                dynamic.isEveryoneSee,
                dynamic.id ?: "",
                dynamic.userId ?: "",
                dynamic.isReviewPost,
                this
            ).show(supportFragmentManager, "DynamicActionDialogFragment")
        }
        // 拦截空布局上的点击
        mViewBiding.clEmpty.setOnClickListener { }
        // Back button on the error overlay, which covers the normal toolbar.
        mViewBiding.ivBackEmpty.setOnClickListener {
            finish()
        }
        // The gift count delegates to the reward button, so both open the same reward dialog.
        mViewBiding.tvGiftCount.setOnClickListener {
            mViewBiding.detailTopInfo.tvReward.performClick()
        }
        // The page manager may return no dialog, in which case the safe call shows nothing; an
        // unloaded post sends an empty id.
        mViewBiding.detailTopInfo.tvReward.setOnClickListener {
            val id = mViewModel.mDynamicResponse?.id ?: ""
            DRouter.build(IActivityPageManager::class.java).getService()
                .getFlowerGiftRewardDialogFragment(this, id)
                ?.show(supportFragmentManager, "FlowerDialogFragment")
        }
        // Flexbox lets topic chips wrap onto several lines instead of scrolling in one row.
        mViewBiding.detailTopInfo.rvPostTopicList.layoutManager = FlexboxLayoutManager(this)
        mViewBiding.detailTopInfo.rvPostTopicList.adapter = mTopicAdapter

        // Without LinkMovementMethod the clickable club span added in setDynamicData would not
        // receive taps.
        mViewBiding.detailTopInfo.tvPostSource.movementMethod = LinkMovementMethod.getInstance()
        // For the viewer's own post with isAudit 4, this row shows the violation state (see
        // setDynamicData), so taps are ignored. Otherwise, a non-null address opens the location
        // page, and a missing coordinate falls back to 0.0.
        mViewBiding.detailTopInfo.llPostState.setOnClickListener {
            if (mViewModel.mDynamicResponse?.userId == DRouter.build(
                    IAccountInfoManager::class.java
                )
                    .getService().getLoginUserId() && mViewModel.mDynamicResponse?.isAudit == 4
            ) {
                return@setOnClickListener
            }
            if (mViewModel.mDynamicResponse?.address != null) {
                val poi = PoiEntity(
                    mViewModel.mDynamicResponse?.address,
                    lat = mViewModel.mDynamicResponse?.addressCoordinate?.lat ?: 0.0,
                    lng = mViewModel.mDynamicResponse?.addressCoordinate?.lng ?: 0.0
                )
                DRouter.build(IMapPageManager::class.java).getService()
                    .startLocationDetailActivity(this@DynamicDetailActivity, poi)
            }
        }
    }

    /**
     * initObserver runs first so the like result is observed before any request. The two intent
     * extras are checked separately; if both are present, both blocks run, building the pager and
     * requesting the detail twice.
     */
    override fun initData() {
        initObserver()
        // The parcelled entity becomes mDynamicResponse at once, so the handlers work before the
        // detail returns. It is not drawn until the detail observer fires.
        intent.getParcelableExtra<DynamicEntity>("dynamic")?.let {
            mViewModel.reportBrowse(it.id ?: "")
            mViewModel.mDynamicResponse = it
            initViewPager(it.id ?: "", it.firstCommentId ?: "", it.secondCommentId ?: "")
            mViewModel.dynamicDetail(IdRequest(it.id ?: ""))
        }
        // In the id-only path, mDynamicResponse stays null until the detail request returns, so
        // the toolbar and like handlers do nothing until then.
        intent.getStringExtra("dynamicId")?.let {
            mViewModel.reportBrowse(it)
            initViewPager(
                it, intent.getStringExtra("firstCommentId") ?: "",
                intent.getStringExtra("secondCommentId") ?: ""
            )
            mViewModel.dynamicDetail(IdRequest(it))
        }
        // A null result is ignored, which keeps the previous entity and view state; each non-null
        // result replaces the shared entity and redraws the whole page.
        mViewModel.dynamicDetail.observe(this) {
            if (it != null) {
                mViewModel.mDynamicResponse = it
                setDynamicData(it)
            }
        }
        // Also receives this activity's own post from initObserver after a successful like, so the
        // count text and the likes tab title update through this path.
        LiveEventBus.get("REFRESH_DYNAMIC_LIKE", DynamicEntity::class.java)
            .observe(this) {
                mViewModel.mDynamicResponse?.isGiveLike = it.isGiveLike
                mViewModel.mDynamicResponse?.likeNum = it.likeNum
                updateLikeStatus(it.isGiveLike, it.formatLikeNum())
            }
        // The callback carries the user id and attention flag, and the flag is converted to Int
        // for updateFollowStatus.
        mFollowUserViewModel.attentionOrCancelCallback.observe(this) {
            updateFollowStatus(it.userId, it.isAttention.toInt())
        }
        // The reply buttons post a request body here. The keyboard opens as a second-level
        // comment, using the body's content (reply text plus "@" plus nickname) as the hint. The
        // body stays in the LiveData for onClickSendText to fill.
        mViewModel.addSecondCommentRequestBody.observe(this) {
            it.toString()
            showKeyboard(COMMENT_TYPE_SECOND, it.content)
        }
        // A comment emitted by the view model opens the bottom action sheet for that comment; the
        // second-level observer below does the same for replies.
        mViewModel.firstCommentClick.observe(this) {
            showFirstCommentClick(it)
        }
        mViewModel.secondCommentClick.observe(this) {
            showSecondCommentClick(it)
        }
        // Shows the full-screen overlay with the error text. The overlay's empty click listener
        // keeps taps from reaching the page underneath.
        mViewModel.dynamicDetailError.observe(this) {
            mViewBiding.clEmpty.visibility = View.VISIBLE
            mViewBiding.tvTips.text = it
        }
        // Broadcasts the deleted id on dynamic_remove so other screens can drop the post, then
        // closes this page.
        mViewModel.dynamicActionDeleteCallback.observe(this) {
            LiveEventBus.get<String>("dynamic_remove").post(it.dynamicId)
            finish()
        }
        // Empty ids are skipped. If the blocked user is this post's author, the page closes.
        LiveEventBus.get<String>("blacklist_change").observe(this) { userId ->
            if (TextUtils.isEmpty(userId)) return@observe
            if (userId == mViewModel.mDynamicResponse?.userId) {
                finish()
            }
        }
        // Only the matching post is counted. A null giftNum counts as 0, so the first reward gives
        // 1; for example, 4 becomes 5. Tab index 2 and the bottom gift count are both refreshed.
        LiveEventBus.get<String>("DYNAMIC_REWARD_ADD").observe(this) { dynamicId ->
            if (dynamicId == mViewModel.mDynamicResponse?.id) {
                val giftNum = (mViewModel.mDynamicResponse?.giftNum ?: 0) + 1
                mViewModel.mDynamicResponse?.giftNum = giftNum
                val giftNumText = mViewModel.mDynamicResponse?.formatGiftNum()
                val rewardTab = mViewBiding.tablayout.getTabAt(2)
                (rewardTab?.customView as? ITabItem)?.setTabTitle("赞赏 $giftNumText")
                mViewBiding.tvGiftCount.text = giftNumText
            }
        }
    }

    /**
     * When androidSuccess is false, only the icon is reset from the result's isGiveLike (null
     * counts as not liked), undoing the early animation. On success, the current entity is
     * broadcast on REFRESH_DYNAMIC_LIKE, and the medal is passed to the achievements service.
     */
    private fun initObserver() {
        mViewModel.giveLikeResult.observe(this) {
            if (it == null) return@observe
            if (it.androidSuccess == false) {
                updateLikeStatus(it.isGiveLike == true)
                return@observe
            }
            mViewModel.mDynamicResponse?.let { dynamicEntity ->
                LiveEventBus.get("REFRESH_DYNAMIC_LIKE", DynamicEntity::class.java)
                    .post(dynamicEntity)
            }
            DRouter.build(IUserAchievementsManager::class.java).getService().onGiveLike(it.getMedal())
        }
    }

    /**
     * Tab positions are fixed at 0 comments, 1 likes and 2 rewards. getTabAt(0..2) elsewhere in
     * this activity relies on that order.
     */
    private fun initViewPager(dynamicId: String, commentId: String, secondId: String) {
        val titles = listOf(
            getString(R.string.comments),
            getString(R.string.liked),
            "赞赏"
        )
        // Each page is created through getFragment with the ids captured here, so a later call to
        // initViewPager installs a new adapter.
        val myAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int = titles.size

            override fun createFragment(position: Int): Fragment =
                getFragment(position, dynamicId, commentId, secondId)
        }
        mViewBiding.viewpager.adapter = myAdapter
        // Setting the limit to the page count keeps all three pages alive, so switching tabs does
        // not rebuild them.
        mViewBiding.viewpager.offscreenPageLimit = titles.size
        // Each tab gets a custom SocialRedTabItem. Only position 0 starts in the selected style,
        // matching the pager's first page.
        TabLayoutMediator(mViewBiding.tablayout, mViewBiding.viewpager) { tab, position ->
            val tabItem = SocialRedTabItem(this, null, 0)
            tabItem.setTabTitle(titles[position])
            if (position == 0) {
                tabItem.onSelected()
            } else {
                tabItem.onUnSelect()
            }
            tab.customView = tabItem
        }.attach()
        // Keeps the custom tab styling in step with selection, because the custom views do not
        // follow TabLayout selection by themselves.
        mViewBiding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as? SocialRedTabItem)?.onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as? SocialRedTabItem)?.onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Registers this activity for a single update and then asks for one. The position arrives in
     * onAMapLocationChanged. It is called from setDynamicData only when the post has an address,
     * so each such redraw requests a position again.
     */
    private fun requestLocation() {
        val manager = DRouter.build(IDTLocationManager::class.java).getService()
        manager.addOnceLocationListener(this)
        manager.requestLocationOnce(this) { }
    }

    override fun onAMapLocationChanged(location: Location) {
        calculateDistance(location)
    }

    /**
     * Reads the coordinates from the detail LiveData, not from mDynamicResponse, so the label
     * needs a detail result. A coordinate of 0.0 or null is treated as absent and clears the
     * label; otherwise the formatted distance is appended after " · ".
     */
    private fun calculateDistance(location: Location) {
        val currentLatitude = location.latitude
        val currentLongitude = location.longitude
        val postLongitude = mViewModel.dynamicDetail.value?.addressCoordinate?.lng
        val postLatitude = mViewModel.dynamicDetail.value?.addressCoordinate?.lat
        if (currentLatitude != null && currentLongitude != null && postLongitude != null && postLatitude != null && postLongitude != 0.0 && postLatitude != 0.0) {
            val distance =
                DRouter.build(IMapUtils::class.java).getService()
                    .getDistanceFormat(
                        DTLatLng(postLatitude, postLongitude),
                        DTLatLng(currentLatitude, currentLongitude)
                    )
            mViewBiding.detailTopInfo.tvItemPostDistance.text = " · $distance"
        } else {
            mViewBiding.detailTopInfo.tvItemPostDistance.text = ""
        }
    }

    /**
     * Empty text only shows a toast. The province from the location service is sent as the area of
     * both comment types.
     */
    override fun onClickSendText(text: String, key: String?, value: String?) {
        if (text.isEmpty()) {
            DRouter.build(IToast::class.java).getService().showToast("请输入评论内容")
            return
        }
        val address =
            DRouter.build(IDTLocationManager::class.java).getService().getLocation().province
        when (mCommentType) {
            COMMENT_TYPE_FIRST -> {
                mViewModel.addFirstComment(
                    AddFirstCommentRequestBody(
                        text,
                        mViewModel.mDynamicResponse?.id.toString(),
                        address
                    )
                )
            }
            // Reuses the body posted by a reply button, filling in the typed text and area on the
            // same object. Without a pending body, nothing is sent.
            COMMENT_TYPE_SECOND -> {
                val requestBody = mViewModel.addSecondCommentRequestBody.value ?: return
                requestBody.content = text
                requestBody.ipArea = address
                mViewModel.addSecondComment(requestBody)
            }
        }
    }

    /**
     * Stores the flag back on the shared entity so the follow button's next tap chooses correctly.
     * The button is hidden for the viewer's own posts; 1 shows the grey followed style, and any
     * other value shows the red follow style.
     */
    private fun updateFollowStatus(userId: String, isFollow: Int) {
        mViewModel.mDynamicResponse?.isAttention = isFollow
        if (userId == DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()) {
            mViewBiding.toolbarInfo.toolbarFollow.hide()
        } else {
            mViewBiding.toolbarInfo.toolbarFollow.show()
            if (isFollow == 1) {
                mViewBiding.toolbarInfo.toolbarFollow.setText(R.string.followed)
                mViewBiding.toolbarInfo.toolbarFollow.setTextColor(resources.getColor(R.color.c_888888))
                mViewBiding.toolbarInfo.toolbarFollow.setBackgroundResource(R.drawable.ui_shape_r14_f2f2f2)
            } else {
                mViewBiding.toolbarInfo.toolbarFollow.setText(R.string.add_follow)
                mViewBiding.toolbarInfo.toolbarFollow.setTextColor(resources.getColor(R.color.c_EB4E45))
                mViewBiding.toolbarInfo.toolbarFollow.setBackgroundResource(R.drawable.ui_shape_r14_stroke_eb4e45)
            }
        }
    }

    /**
     * Redraws everything from one entity and is run on every detail result. Experts get the badge
     * instead of the level view.
     */
    private fun setDynamicData(dynamic: DynamicEntity) {
        DRouter.build(IImageLoader::class.java).getService()
            .loadRoundAvatar(dynamic.avatar ?: "", mViewBiding.toolbarInfo.toolbarAvatar)
        mViewBiding.toolbarInfo.toolbarNickname.text = dynamic.nickname
        if (dynamic.isExpert) {
            mViewBiding.toolbarInfo.ivDarenLabel.show()
            mViewBiding.toolbarInfo.ivItemPostUserLevel.hide()
        } else {
            mViewBiding.toolbarInfo.ivDarenLabel.hide()
            mViewBiding.toolbarInfo.ivItemPostUserLevel.show()
            mViewBiding.toolbarInfo.ivItemPostUserLevel.setLevel(dynamic.level)
        }
        val images = dynamic.images
        mImageItems.clear()
        mImageItems.addAll(images)
        mImageAdapter.notifyDataSetChanged()
        // INVISIBLE rather than hidden keeps the indicator's space, so the layout does not shift
        // between one-image and many-image posts.
        if (images.size <= 1) {
            mViewBiding.detailTopInfo.circlePageIndicator.visibility = View.INVISIBLE
        } else {
            mViewBiding.detailTopInfo.circlePageIndicator.show()
        }

        mViewBiding.detailTopInfo.tvItemPostTitle.text = dynamic.title
        mViewBiding.detailTopInfo.tvItemPostContent.text = dynamic.content
        val activity = dynamic.activity
        if (activity != null) {
            mViewBiding.detailTopInfo.activityCell.setActivity(activity, false, dynamic.isReviewPost)
            mViewBiding.detailTopInfo.activityCell.show()
        } else {
            mViewBiding.detailTopInfo.activityCell.hide()
        }
        mTopicItems.clear()
        mTopicItems.addAll(dynamic.topicList ?: listOf())
        mTopicAdapter.notifyDataSetChanged()
        mViewBiding.detailTopInfo.rvPostTopicList.showOrHide(!mTopicItems.isEmpty())

        // Keeps characters 5 through 15 of createTime (the end index is exclusive), so createTime
        // must have at least 16 characters; a null time shows as "null" in the text below.
        val date = dynamic.createTime?.subSequence(5, 16)

        // Builds the source line in pieces: the grey publish time, then (when clubName is present)
        // a clickable club name that opens the club page, then a visibility note for the viewer's
        // own post when isEveryoneSee is 2.
        val printTime = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(
            printTime, R.color.c_888888, this,
            "发布于 $date"
        )
        if (!dynamic.clubName.isNullOrEmpty()) {
            SpanBuilderHelper.addSpan(
                printTime,
                R.color.c_999999,
                this,
                " · 源于"
            )
            SpanBuilderHelper.addClickSpan(
                printTime,
                R.color.c_5a76b4,
                this,
                dynamic.clubName ?: "",
                false,
                true
            ) {
                DRouter.build(IActivityPageManager::class.java).getService()
                    .startClubDetailActivity(this@DynamicDetailActivity, dynamic.clubId ?: "")
            }
            SpanBuilderHelper.addSpan(
                printTime,
                R.color.c_999999,
                this,
                "社圈"
            )
        }
        // Ownership here compares with the account service's login id, while the comment sheets
        // compare with the stored "user_id" value.
        val isCurrentUserDynamic: Boolean =
            dynamic.userId == DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        if (isCurrentUserDynamic && dynamic.isEveryoneSee == 2) {
            SpanBuilderHelper.addSpan(
                printTime,
                R.color.c_999999,
                this,
                " · 仅自己可见"
            )
        }
        mViewBiding.detailTopInfo.tvPostSource.text = printTime

        // Three cases: the viewer's own post with isAudit 4 gets the red warning style; otherwise
        // no address hides the row; otherwise the row shows the address with the location icon and
        // starts a distance lookup.
        if (isCurrentUserDynamic && dynamic.isAudit == 4) {
            mViewBiding.detailTopInfo.llPostState.show()
            mViewBiding.detailTopInfo.llPostState.setBackgroundResource(R.drawable.activity_shape_r18_ffffff_stroke_eeeeee)
            mViewBiding.detailTopInfo.tvItemPostStateText.text = "违规下架"
            mViewBiding.detailTopInfo.tvItemPostStateText.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.c_EB4E45
                )
            )
            mViewBiding.detailTopInfo.ivItemPostStateIcon.setImageResource(R.drawable.activity_icon_warning)
        } else if (dynamic.address.isNullOrEmpty()) {
            mViewBiding.detailTopInfo.llPostState.hide()
        } else {
            mViewBiding.detailTopInfo.llPostState.show()
            mViewBiding.detailTopInfo.tvItemPostStateText.text = dynamic.address
            mViewBiding.detailTopInfo.tvItemPostStateText.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            mViewBiding.detailTopInfo.ivItemPostStateIcon.setImageResource(R.drawable.activity_icon_location_light)
            requestLocation()
        }

        // Counts and tab titles are rewritten on every redraw, so values changed locally (likes,
        // gifts) are replaced by the server's figures.
        updateLikeStatus(dynamic.isGiveLike, dynamic.formatLikeNum())

        updateFollowStatus(dynamic.userId ?: "", dynamic.isAttention)
        mViewBiding.ivLikeView.showState(dynamic.isGiveLike == 1)
        mViewBiding.tvLikedCount.text = dynamic.formatLikeNum()
        mViewBiding.tvGiftCount.text = dynamic.formatGiftNum()
        mViewBiding.tvCommentCount.text = dynamic.formatCommentNum()
        // The tab title joins the localized label and the formatted count with a space.
        val commentTab = mViewBiding.tablayout.getTabAt(0)
        (commentTab?.customView as? ITabItem)?.setTabTitle(getString(R.string.comments) + " " + dynamic.formatCommentNum())
        val likeTab = mViewBiding.tablayout.getTabAt(1)
        (likeTab?.customView as? ITabItem)?.setTabTitle(getString(R.string.liked) + " " + dynamic.formatLikeNum())
        val rewardTab = mViewBiding.tablayout.getTabAt(2)
        (rewardTab?.customView as? ITabItem)?.setTabTitle("赞赏 " + dynamic.formatGiftNum())

        // Broadcast after every redraw so other screens can sync this post's visibility, audit
        // state and address.
        val messageBean = DynamicStateChangeEntity(
            dynamic.id ?: "",
            dynamic.isEveryoneSee,
            dynamic.isAudit,
            dynamic.address
        )
        LiveEventBus.get<DynamicStateChangeEntity>("DYNAMIC_STATE_CHANGE")
            .post(messageBean)
    }

    /**
     * Icon-only overload, used to undo the early like animation when the request fails.
     */
    private fun updateLikeStatus(isLike: Boolean) {
        mViewBiding.ivLikeView.showState(isLike)
    }

    /**
     * Colors the count red when liked (1) and grey otherwise. The likes tab title is rebuilt with
     * a fixed label, not the R.string.liked used in setDynamicData.
     */
    private fun updateLikeStatus(isLike: Int, likeStr: String) {
        if (isLike == 1) {
            mViewBiding.tvLikedCount.setTextColor(resources.getColor(R.color.c_EB4E45))
        } else {
            mViewBiding.tvLikedCount.setTextColor(resources.getColor(R.color.c_555555))
        }
        mViewBiding.tvLikedCount.text = likeStr
        val tab = mViewBiding.tablayout.getTabAt(1)
        (tab?.customView as? ITabItem)?.setTabTitle("点赞 $likeStr")
    }

    private fun startLikeAnim(isLike: Boolean) {
        if (isLike) {
            mViewBiding.ivLikeView.startLikeAnim()
        } else {
            mViewBiding.ivLikeView.startUnLikeAnim()
        }
    }

    /**
     * Returns true when the stored "user_info" string is non-empty. Otherwise it opens the login
     * screen and returns false, so callers only need to return.
     */
    private fun invalidateLogin(): Boolean {
        val userInfo = DataStoreUtils.readStringData("user_info")
        if (!TextUtils.isEmpty(userInfo)) {
            return true
        }
        DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(this)
        return false
    }

    /**
     * Index 0 is the comment list with the comment ids from the intent, 1 is the like list, and
     * any other index is the reward list for type "dynamic".
     */
    fun getFragment(
        index: Int,
        dynamicId: String,
        firstCommentId: String,
        secondCommentId: String
    ): Fragment {
        return when (index) {
            0 -> {
                DynamicCommentFragment.getInstance(dynamicId, firstCommentId, secondCommentId)
            }
            1 -> {
                DynamicLikedFragment(dynamicId)
            }
            else -> {
                FlowerFragment.newInstance("dynamic", dynamicId)
            }
        }
    }

    /**
     * Listeners are reassigned on every call so the sheet's buttons act on the comment passed in
     * now. Tapping the sheet background or cancel hides it.
     */
    private fun showFirstCommentClick(dynamicCommentResponse: FirstCommentResponse) {
        if (!invalidateLogin()) {
            return
        }
        mViewBiding.llComment.visibility = View.VISIBLE
        mViewBiding.llComment.setOnClickListener {
            mViewBiding.llComment.visibility = View.GONE
        }
        mViewBiding.tvCommentCancel.setOnClickListener {
            mViewBiding.llComment.visibility = View.GONE
        }
        mViewBiding.tvCommentContent.text =
            "${dynamicCommentResponse.nickname}: ${dynamicCommentResponse.content}"

        // Visibility rules: the comment's author always gets delete and never report. Any other
        // viewer gets report, and also delete only if they posted the dynamic. For example, a post
        // owner viewing someone else's comment sees both.
        if (mViewModel.mDynamicResponse?.userId == DataStoreUtils.readStringData("user_id")) {
            if (dynamicCommentResponse.userId.equals(DataStoreUtils.readStringData("user_id"))) {
                mViewBiding.tvCommentReport.visibility = View.GONE
                mViewBiding.vLineReport.visibility = View.GONE
                mViewBiding.tvCommentDelete.visibility = View.VISIBLE
                mViewBiding.vLineDelete.visibility = View.VISIBLE
            } else {
                mViewBiding.tvCommentReport.visibility = View.VISIBLE
                mViewBiding.vLineReport.visibility = View.VISIBLE
                mViewBiding.tvCommentDelete.visibility = View.VISIBLE
                mViewBiding.vLineDelete.visibility = View.VISIBLE
            }
        } else {
            if (dynamicCommentResponse.userId.equals(DataStoreUtils.readStringData("user_id"))) {
                mViewBiding.tvCommentReport.visibility = View.GONE
                mViewBiding.vLineReport.visibility = View.GONE
                mViewBiding.tvCommentDelete.visibility = View.VISIBLE
                mViewBiding.vLineDelete.visibility = View.VISIBLE
            } else {
                mViewBiding.tvCommentReport.visibility = View.VISIBLE
                mViewBiding.vLineReport.visibility = View.VISIBLE
                mViewBiding.tvCommentDelete.visibility = View.GONE
                mViewBiding.vLineDelete.visibility = View.GONE
            }
        }

        mViewBiding.tvCommentCopy.setOnClickListener {
            mViewBiding.llComment.visibility = View.GONE
            ClipboardUtils.copyText(this, dynamicCommentResponse.content.toString())
            this.toast(resources.getString(R.string.already_copyed))
        }
        // Report type 4 is passed for first-level comments; the reply sheet passes 5.
        mViewBiding.tvCommentReport.setOnClickListener {
            DRouter.build(IFoundPageManager::class.java).getService()
                .startComplainActivity(
                    this,
                    dynamicCommentResponse.userId ?: "",
                    dynamicCommentResponse.id.toString(),
                    4
                )
            mViewBiding.llComment.visibility = View.GONE
        }
        // Deletion runs only after the confirm button; cancel just closes the dialog.
        mViewBiding.tvCommentDelete.setOnClickListener {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.delete_comment_tips)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction(R.string.commit) { dialog, _ ->
                    dialog.dismiss()
                    mViewModel.removeFirstComment(IdRequest(dynamicCommentResponse.id.toString()))
                }
                .show()
        }
        // postValue is picked up by the observer in initData, which opens the keyboard. This body
        // carries only the first comment's id, so the reply is attached to it.
        mViewBiding.tvCommentReply.setOnClickListener {
            mViewBiding.llComment.visibility = View.GONE
            mViewModel.addSecondCommentRequestBody.postValue(
                AddSecondCommentRequestBody(
                    resources.getString(
                        R.string.reply
                    ) + "@" + dynamicCommentResponse.nickname,
                    dynamicCommentResponse.id.toString()
                )
            )
        }
    }

    /**
     * Same sheet as for first-level comments, reassigned per call, with the same report and delete
     * visibility rules.
     */
    private fun showSecondCommentClick(subCommentEntity: SecondCommentResponse) {
        if (!invalidateLogin()) {
            return
        }
        mViewBiding.llComment.visibility = View.VISIBLE
        mViewBiding.llComment.setOnClickListener {
            mViewBiding.llComment.visibility = View.GONE
        }
        mViewBiding.tvCommentCancel.setOnClickListener {
            mViewBiding.llComment.visibility = View.GONE
        }

        mViewBiding.tvCommentContent.text =
            "${subCommentEntity.nickname}: ${subCommentEntity.content}"
        if (mViewModel.mDynamicResponse?.userId == DataStoreUtils.readStringData("user_id")) {
            if (subCommentEntity.userId.equals(DataStoreUtils.readStringData("user_id"))) {
                mViewBiding.tvCommentReport.visibility = View.GONE
                mViewBiding.vLineReport.visibility = View.GONE
                mViewBiding.tvCommentDelete.visibility = View.VISIBLE
                mViewBiding.vLineDelete.visibility = View.VISIBLE
            } else {
                mViewBiding.tvCommentReport.visibility = View.VISIBLE
                mViewBiding.vLineReport.visibility = View.VISIBLE
                mViewBiding.tvCommentDelete.visibility = View.VISIBLE
                mViewBiding.vLineDelete.visibility = View.VISIBLE
            }
        } else {
            if (subCommentEntity.userId.equals(DataStoreUtils.readStringData("user_id"))) {
                mViewBiding.tvCommentReport.visibility = View.GONE
                mViewBiding.vLineReport.visibility = View.GONE
                mViewBiding.tvCommentDelete.visibility = View.VISIBLE
                mViewBiding.vLineDelete.visibility = View.VISIBLE
            } else {
                mViewBiding.tvCommentReport.visibility = View.VISIBLE
                mViewBiding.vLineReport.visibility = View.VISIBLE
                mViewBiding.tvCommentDelete.visibility = View.GONE
                mViewBiding.vLineDelete.visibility = View.GONE
            }
        }

        mViewBiding.tvCommentCopy.setOnClickListener {
            mViewBiding.llComment.visibility = View.GONE
            ClipboardUtils.copyText(this, subCommentEntity.content.toString())
            this.toast(resources.getString(R.string.already_copyed))
        }
        mViewBiding.tvCommentReport.setOnClickListener {
            DRouter.build(IFoundPageManager::class.java).getService()
                .startComplainActivity(
                    this,
                    subCommentEntity.userId ?: "",
                    subCommentEntity.id.toString(),
                    5
                )
            mViewBiding.llComment.visibility = View.GONE
        }
        mViewBiding.tvCommentDelete.setOnClickListener {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.is_delete_reply)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction(R.string.commit) { dialog, _ ->
                    dialog.dismiss()
                    mViewModel.removeSecondComment(IdRequest(subCommentEntity.id.toString()))
                }
                .show()
        }
        // The body carries the parent first comment's id and this reply's id, so the new reply
        // stays in the same thread and points at the reply being answered.
        mViewBiding.tvCommentReply.setOnClickListener {
            mViewBiding.llComment.visibility = View.GONE
            mViewModel.addSecondCommentRequestBody.postValue(
                AddSecondCommentRequestBody(
                    resources.getString(R.string.reply) + "@" + subCommentEntity.nickname,
                    subCommentEntity.firstCommentId.toString(),
                    subCommentEntity.id.toString()
                )
            )
        }
    }

    /**
     * mCommentType must be set before the dialog opens, because onClickSendText reads it when the
     * text comes back.
     */
    private fun showKeyboard(commentType: Int, hint: String) {
        mCommentType = commentType
        KeyboardDialogFragment.getInstance(
            hint,
            null,
            null,
            this
        ).show(supportFragmentManager, "KeyboardDialogFragment")
    }

    /**
     * The passed visibility value is not used. The local flag is flipped (1 becomes 2, and
     * anything else becomes 1), and then the detail is requested again, which redraws the page and
     * broadcasts the new state.
     */
    override fun onDynamicChangeEveryoneSee(dynamicId: String, isEveryoneSee: Int) {
        if (mViewModel.mDynamicResponse?.isEveryoneSee == 1) {
            mViewModel.mDynamicResponse?.isEveryoneSee = 2
        } else {
            mViewModel.mDynamicResponse?.isEveryoneSee = 1
        }
        mViewModel.mDynamicResponse?.isEveryoneSee
        mViewModel.dynamicDetail(IdRequest(dynamicId))
    }

    /**
     * The outcome comes back through dynamicActionDeleteCallback, which broadcasts the removal and
     * closes the page.
     */
    override fun onClickDeleteDynamic(dynamicId: String) {
        mViewModel.deleteDynamic(dynamicId)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
