/*
 * Builds and submits a new post made of images or one video, a title, body text, a location,
 * chosen topics and optional links to an activity and a club, plus a visibility setting. initData
 * reads preset media, relations and a topic from the launching intent, and initView wires every
 * listener. Each picker screen returns through onActivityResult, where the request code routes the
 * result into shared state: mImageItems for media, mTopicItems for topics, and the mSelect* fields
 * for relations and location. After each change checkCanPublish fades or restores the publish
 * button. onPublishClick checks the same state again before passing it to ReleaseDynamicViewModel,
 * whose LiveData drives the success path, the login redirect on 401 and the button's enabled
 * state.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.create.entity.AddImageEntity
import com.android.ddat.activity.create.entity.SelectedImageEntity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.AddressCoordinate
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.android.ddat.app.export.entity.TopicExportEntity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.Location
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.task.partner.refund.LengthWithToastFilter
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.android.ddat.user.export.response.TaskFinishResponse
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.response.DynamicTopicResponse
import com.tornerex.brileren.databinding.ActivityReleaseDynamicBinding
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter
import java.io.File

/**
 * Passes itself as the listener to the visibility dialog and to the topic, add-image and
 * selected-image binders, so their clicks land in the override methods further down.
 */
class ReleaseDynamicActivity : BaseActivity<ActivityReleaseDynamicBinding>(),
    ChooseVisibilityDialogFragment.IChooseVisibilityClickListener,
    DynamicChoseTopicViewBinder.IChoseTopicClickListener,
    DynamicAddImageViewBinder.OnAddImageClickListener,
    DynamicSelectedImageViewBinder.SelectedImageClickListener {
    /**
     * The RELATION_* keys are intent extras read once in initData. The request codes 9992 to 9999
     * are all distinct, so onActivityResult can tell each picker's result apart.
     */
    companion object {

        /**
         * 关联活动
         */
        const val RELATION_ACTIVITY = "RELATION_ACTIVITY"

        /**
         * 关联社圈
         */
        const val RELATION_CLUB = "RELATION_CLUB"

        /**
         * 已选照片或视频
         */
        const val RELATION_IMAGE_LIST = "RELATION_IMAGE_LIST"

        /**
         * 被关联话题
         */
        const val RELATION_TOPIC = "RELATION_TOPIC"

        /**
         * Both limits also drive the live counters in initView, where reaching the limit turns the
         * count red.
         */
        private const val CONTENT_MAX_500 = 500
        private const val TITLE_MAX_20 = 20

        /**
         * Caps the selected media. The add tile is kept only while fewer than 9 items are
         * selected, and the same number is passed to the image chooser.
         */
        private const val IMAGE_MAX_CHOOSE_COUNT = 9

        /**
         * Only the preview request is started directly, by onAddImageClick. Its result carries one
         * of the next two codes in the secondRequestCode extra, saying whether a photo was taken
         * or images were chosen.
         */
        const val REQUEST_CODE_PREVIEW = 9992
        const val REQUEST_CODE_TAKE_PHOTO = 9993
        const val REQUEST_CODE_CHOOSE_IMAGE = 9994

        /**
         * 选择话题
         */
        const val REQUEST_CODE_CHOOSE_TOPIC = 9995

        /**
         * 选择地址
         */
        const val REQUEST_CODE_CHOOSE_POI = 9996

        /**
         * 选择城市
         */
        const val REQUEST_CODE_CHOOSE_CITY = 9997

        /**
         * 选择关联俱乐部
         */
        const val REQUEST_CODE_CHOOSE_CLUB = 9998

        /**
         * 选择关联活动
         */
        const val REQUEST_CODE_CHOOSE_ACTIVITY = 9999

        /**
         * 关联话题最多限制
         */
        private const val TOPIC_MAX_CHOOSE_COUNT = 3

        private const val TAG = "ReleaseDynamicActivity"
    }

    /**
     * 是否可以发布动态
     * 检查图片、标题、正文和位置
     * @return 是否可以发布及提示文字
     */
    private fun canPublish(): Pair<Boolean, String> {
        // Checks run in a fixed order and the first failure wins, so with no media and no title
        // the message asks for media. The add tile is not a SelectedImageEntity, so a list holding
        // only the tile counts as empty.
        val selectedImage = mImageItems.filterIsInstance<SelectedImageEntity>()
        if (selectedImage.isEmpty()) {// 待发布内容没有视频、图片
            return Pair(false, "请添加图片或视频")
        }
        if (mViewBiding.edtTitle.text.isNullOrEmpty()) {
            return Pair(false, "请输入标题")
        }
        if (mViewBiding.etContent.text.isNullOrEmpty()) {
            return Pair(false, "请输入正文")
        }
        // Either a city or a POI is enough; the location picker result sets one and clears the
        // other.
        if (mSelectCity == null && mSelectPoiEntity == null) {
            return Pair(false, "请选择所在位置")
        }
        return Pair(true, "")
    }

    private fun checkCanPublish() {
        // This only fades the button. Taps still reach onPublishClick, which runs canPublish again
        // and shows its message.
        mViewBiding.tvPublish.alpha = if (canPublish().first) 1F else 0.4F
    }

    private fun checkTopicEnable() {
        // Only chosen topics (isRecommend false) count toward the limit. At 3 the topic entry
        // fades, and onTopicClick refuses further picks with a toast.
        mViewBiding.tvTopic.alpha =
            if (mTopicItems.filter { !it.isRecommend }.size >= TOPIC_MAX_CHOOSE_COUNT) 0.4F else 1F
    }

    private fun clearAndHideKeyboard() {
        // Focus is cleared before the keyboard is hidden, so the content focus listener also hides
        // the character counter.
        mViewBiding.etContent.clearFocus()
        KeyboardUtils.hideSoftInput(mViewBiding.etContent)
    }

    /**
     * 被关联活动
     */
    private var mSelectActivity: DynamicRelationActivity? = null

    /**
     * 被关联的俱乐部
     */
    private var mSelectClub: DynamicRelationClub? = null

    /**
     * 发布位置
     */
    private var mSelectCity: Location? = null

    /**
     * 发布位置
     */
    private var mSelectPoiEntity: PoiEntity? = null

    private fun clearSelectActivity() {
        // Restores the placeholder look that showSelectActivity replaced: the label text,
        // wrap-content size instead of 36dp, an 8dp start margin instead of 0, and the arrow icon
        // instead of the delete icon.
        mViewBiding.tvActivityName.text = "关联活动"
        val layoutParams = mViewBiding.ivActivityAvatar.layoutParams
                as ViewGroup.MarginLayoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.marginStart = 8.dp
        mViewBiding.ivActivityAvatar.layoutParams = layoutParams
        mViewBiding.ivActivityAvatar.setImageResource(R.drawable.dynamic_icon_relation_activity)
        mViewBiding.ivActivityAction.setImageResource(R.drawable.icon_publish_right)
    }

    private fun clearSelectClub() {
        // Club counterpart of clearSelectActivity, undoing what showSelectClub set.
        mViewBiding.tvClubName.text = "发布至社圈"
        val layoutParams = mViewBiding.ivClubAvatar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.marginStart = 8.dp
        mViewBiding.ivClubAvatar.layoutParams = layoutParams
        mViewBiding.ivClubAvatar.setImageResource(R.drawable.dynamic_icon_relation_club)
        mViewBiding.ivClubAction.setImageResource(R.drawable.icon_publish_right)
    }

    /**
     * 发布动态
     */
    private val viewModel: ReleaseDynamicViewModel by lazy {
        getViewModel(ReleaseDynamicViewModel::class.java)
    }

    /**
     * 点击 + 选择图片
     */
    private val mAddImageEntity: AddImageEntity by lazy {
        // This one instance is the add tile. Other code finds and removes it through indexOf and
        // remove, so the list must always hold this same object.
        AddImageEntity(bgRes = R.drawable.ui_shape_r8_f7f7f7)
    }

    /**
     * 待发表图片或视频
     */
    private val mImageItems: Items by lazy {
        // Backing list for the image strip: selected items in order, then the add tile last while
        // fewer than 9 are selected. previewImage relies on the tile being last, so that adapter
        // positions match path indices.
        Items()
    }
    /**
     * The adapter holds mImageItems itself, so every change to that list must be followed by a
     * notify call.
     */
    private val mImageAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(SelectedImageEntity::class.java, DynamicSelectedImageViewBinder(this@ReleaseDynamicActivity))
            register(AddImageEntity::class.java, DynamicAddImageViewBinder(this@ReleaseDynamicActivity))
            items = mImageItems
        }
    }

    /**
     * Holds either recommended topics (isRecommend true) fetched by the view model or the user's
     * chosen topics. Picking a topic drops the recommendations, and emptying the list fetches them
     * again.
     */
    private val mTopicItems: ArrayList<DynamicTopicResponse> by lazy {
        arrayListOf()
    }
    private val mTopicAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(DynamicTopicResponse::class.java, DynamicChoseTopicViewBinder(this@ReleaseDynamicActivity))
            items = mTopicItems
        }
    }

    /**
     * 是否是精彩回顾动态
     */
    private val isReviewPost: Boolean by lazy {
        // True only when the intent carries both an activity and a club. initData then retitles
        // the page and disables the visibility row, and onPublishClick sends "YES" for such posts.
        intent?.getParcelableExtra<DynamicRelationActivity>(RELATION_ACTIVITY) != null && intent?.getParcelableExtra<DynamicRelationClub>(
            RELATION_CLUB
        ) != null
    }

    /**
     * 返回上一页点击
     */
    private fun onBackClick(v: View) {
        // Both the toolbar back button and the system back callback registered in initView open
        // this same confirmation dialog.
        showExitTipsDialog()
    }

    /**
     * 点击选择活动
     */
    private fun onActivityRelationClick(v: View) {
        // The action icon works as a toggle. Once an activity is shown it carries the delete icon
        // and a tap clears the link; otherwise it opens the activity chooser. In that branch
        // mSelectActivity is always null, so the chooser gets no preselection.
        if (mSelectActivity != null) {
            mSelectActivity = null
            clearSelectActivity()
        } else {
            DRouter.build(IActivityPageManager::class.java).getService().startActivityChooseActivity(
                this@ReleaseDynamicActivity,
                REQUEST_CODE_CHOOSE_ACTIVITY,
                mSelectActivity
            )
            clearAndHideKeyboard()
        }
    }

    /**
     * 点击选择社圈
     */
    private fun onClubRelationClick(v: View) {
        // Same toggle as the activity row, applied to the club.
        if (mSelectClub != null) {
            mSelectClub = null
            clearSelectClub()
        } else {
            DRouter.build(IActivityPageManager::class.java).getService().startClubChooseActivity(
                this@ReleaseDynamicActivity,
                REQUEST_CODE_CHOOSE_CLUB,
                mSelectClub
            )
            clearAndHideKeyboard()
        }
    }

    /**
     * 点击选择关联话题
     */
    private fun onTopicClick(v: View) {
        // Recommended topics are excluded, so both the limit check and the ids handed to the
        // chooser cover chosen topics only. The chooser's pick is appended in onActivityResult.
        val mTotalTopicItems = mTopicItems.filter { !it.isRecommend }
        val oldTopicIds = arrayListOf<String>().apply {
            addAll(mTotalTopicItems.map { it.id })
        }
        if (mTotalTopicItems.size >= TOPIC_MAX_CHOOSE_COUNT) {
            showToast("最多添加3个话题")
            return
        }
        DRouter.build(IFoundPageManager::class.java).getService()
            .startChooseTopicActivity(this, oldTopicIds, REQUEST_CODE_CHOOSE_TOPIC)
    }

    /**
     * 点击选择发布地点
     */
    private fun onLocationClick(v: View) {
        // The result returns under REQUEST_CODE_CHOOSE_POI with either a POI or a city;
        // onActivityResult tells them apart by SELECT_TYPE.
        DRouter.build(IMapPageManager::class.java).getService().startLocationChooseActivityForResult(
            this@ReleaseDynamicActivity,
            false,
            true,
            REQUEST_CODE_CHOOSE_POI
        )
    }

    /**
     * 点击更改可见
     */
    private fun onVisibilityClick(v: View) {
        // Opens the dialog with the current value; the user's choice comes back through
        // onChooseVisibility.
        ChooseVisibilityDialogFragment
            .getInstance(mCurrentVisiable, this@ReleaseDynamicActivity)
            .show(supportFragmentManager, "ChooseVisibilityDialogFragment")
    }

    /**
     * 点击发布
     */
    private fun onPublishClick(v: View) {
        // The network is checked before the content, so an offline user sees the network message
        // even when fields are missing.
        if (!NetWorkUtils.isNetConnected(this)) {
            showToast(resources.getString(R.string.no_network))
            return
        }
        val (enable, s) = canPublish()
        if (!enable) {
            showToast(s)
            return
        }
        // Only chosen topics are sent, joined by "#". For example, two topics give "a#b", using
        // each item's topic name.
        val topicNameList =
            mTopicItems.filter { !it.isRecommend }.joinToString(separator = "#") { it.topic }
        // Coordinates are sent only for a POI. A city-only location sends null here and relies on
        // the city code below.
        val addressCoordinate = if (mSelectPoiEntity != null) {
            AddressCoordinate(
                mSelectPoiEntity?.lat ?: 0.0,
                mSelectPoiEntity?.lng ?: 0.0
            )
        } else null
        /** 所有已选择图片 **/
        val selectedImageList = mImageItems.filterIsInstance<SelectedImageEntity>()
        val selectedFirst = selectedImageList.firstOrNull() ?: return
        // Paths of all selected items are sent in order. The first item's width, height and video
        // flag describe the post, falling back to 1, 1 and false. The city code prefers the picked
        // or GPS city and falls back to the POI's code.
        viewModel.addDynamicPost(
            this@ReleaseDynamicActivity,
            selectedImageList.map { it.imageItem?.path ?: "" },
            (selectedFirst.imageItem?.width) ?: 1,
            (selectedFirst.imageItem?.height) ?: 1,
            (selectedFirst.imageItem?.isVideo) ?: false,
            mViewBiding.edtTitle.text?.toString() ?: "",
            mViewBiding.etContent.text?.toString() ?: "",
            mSelectActivity?.id,
            mSelectClub?.id,
            topicNameList,
            addressCoordinate,
            mSelectPoiEntity?.name,
            mSelectCity?.trickCityCode() ?: mSelectPoiEntity?.trickCityCode(),
            mCurrentVisiable,
            if (isReviewPost) "YES" else null,
        )
    }

    /**
     * 动态标题输入框焦点变化监听
     */
    private fun onTitleFocusChange(v: View, hasFocus: Boolean) {
        // The title counter is visible only while the title has focus.
        mViewBiding.tvTitleCount.showOrHide(hasFocus)
    }

    /**
     * 动态正文输入框焦点变化监听
     */
    private fun onContentFocusChange(v: View, hasFocus: Boolean) {
        // The content counter becomes INVISIBLE rather than GONE, so it keeps its space when focus
        // leaves.
        if (hasFocus) {
            mViewBiding.tvContentCount.show()
        } else {
            mViewBiding.tvContentCount.visibility = View.INVISIBLE
        }
    }

    /**
     * 退出提示对话框确定点击
     */
    private fun onExitConfirm(dialog: HisignDialog, index: Int) {
        // Finishing discards all edits; nothing in this class saves a draft.
        finish()
    }

    /**
     * 退出提示对话框取消点击
     */
    private fun onExitCancel(dialog: HisignDialog, index: Int) {
    }

    /**
     * 关联活动点击
     */
    private fun onActivityClick(v: View) {
        // A row click always opens the chooser with the current selection, unlike the action icon,
        // which clears an existing one. initData disables this row when the activity came from the
        // intent.
        DRouter.build(IActivityPageManager::class.java).getService().startActivityChooseActivity(
            this@ReleaseDynamicActivity,
            REQUEST_CODE_CHOOSE_ACTIVITY,
            mSelectActivity
        )
        clearAndHideKeyboard()
    }

    /**
     * 社圈点击
     */
    private fun onClubClick(v: View) {
        // Club counterpart of onActivityClick, with the same lock when the club came from the
        // intent.
        DRouter.build(IActivityPageManager::class.java).getService().startClubChooseActivity(
            this@ReleaseDynamicActivity, REQUEST_CODE_CHOOSE_CLUB,
            mSelectClub
        )
        clearAndHideKeyboard()
    }

    /**
     * 选择视频时替换已选内容
     */
    private fun onSelectVideo(image: ImageItem) {
        // A video replaces everything and no add tile is appended, so a video post holds exactly
        // one item. Deleting it brings the tile back through onClickDeleteImage.
        mImageItems.clear()
        val selected = SelectedImageEntity(image, image.path)
        mImageItems.add(selected)
        mImageAdapter.notifyDataSetChanged()
    }

    /**
     * 预览图片
     */
    private fun previewImage(position: Int) {
        // Collects paths of selected items only and skips the add tile. Because the tile is last,
        // position indexes the adapter and this list alike.
        val imagePathList = arrayListOf<String>()
        mImageItems.forEach {
            val imagePath = if (it is SelectedImageEntity) {
                it.path
            } else null
            if (imagePath != null) {
                imagePathList.add(imagePath)
            }
        }
        DRouter.build(IFoundPageManager::class.java).getService()
            .startPreviewImagesActivity(this@ReleaseDynamicActivity, imagePathList, position)
    }

    override fun initData() {
        initObserver()
        val intentImageItems = intent?.getParcelableArrayListExtra<ImageItem>(RELATION_IMAGE_LIST)
        // With no preset media, the strip starts with only the add tile.
        if (intentImageItems == null || intentImageItems.isEmpty()) {
            mImageItems.apply {
                clear()
                add(mAddImageEntity)
            }
            mImageAdapter.notifyDataSetChanged()
        } else {
            // The first item decides the type. If it is a video, only that item is kept and the
            // rest are ignored. Otherwise all items are wrapped in order and the tile is added
            // when there are fewer than 9: 3 images give 3 cells plus the tile, while 9 give no
            // tile.
            if (intentImageItems.first().isVideo) {// 是视频
                onSelectVideo(intentImageItems.first())
            } else {
                mImageItems.addAll(intentImageItems.map { SelectedImageEntity(it, it.path) })
                if (intentImageItems.size < IMAGE_MAX_CHOOSE_COUNT) {
                    mImageItems.add(mAddImageEntity)
                }
                mImageAdapter.notifyDataSetChanged()
            }
        }

        // Both the row and its action icon are disabled, since each has its own click listener
        // that could reopen the chooser or clear the link.
        if (intent?.getParcelableExtra<DynamicRelationActivity>(RELATION_ACTIVITY) != null) {
            mSelectActivity = intent?.getParcelableExtra<DynamicRelationActivity>(RELATION_ACTIVITY)
            mSelectActivity?.apply {
                showSelectActivity(this)
            }
            // 已传入关联活动时不可更改
            mViewBiding.clActivityInfo.isEnabled = false
            mViewBiding.ivActivityAction.isEnabled = false
        }

        // Same lock for a preset club: row and action icon both disabled.
        if (intent?.getParcelableExtra<DynamicRelationClub>(RELATION_CLUB) != null) {
            mSelectClub = intent?.getParcelableExtra<DynamicRelationClub>(RELATION_CLUB)
            mSelectClub?.apply {
                showSelectClub(this)
            }
            // 已传入社圈时不可更改
            mViewBiding.clClubInfo.isEnabled = false
            mViewBiding.ivClubAction.isEnabled = false
        }
        // Removing the compound drawables hides the arrows on the relation and visibility rows,
        // matching their disabled state.
        if (isReviewPost) {
            mViewBiding.actionBarLayout.setTitle("发表精彩回顾")
            mViewBiding.tvVisiable.isEnabled = false
            mViewBiding.tvVisiableTitle.isEnabled = false
            mViewBiding.tvActivityName.setCompoundDrawables(null, null, null, null)
            mViewBiding.tvClubName.setCompoundDrawables(null, null, null, null)
            mViewBiding.tvVisiable.setCompoundDrawables(null, null, null, null)
        }

        // 选择已关联话题
        val selectedTopic: TopicExportEntity? =
            intent?.getParcelableExtra(RELATION_TOPIC)
        // A preset topic is listed and no recommendations are fetched. Without one, the
        // recommended list fills mTopicItems through the observer.
        if (selectedTopic != null) {
            mTopicItems.add(
                DynamicTopicResponse(
                    selectedTopic.id,
                    selectedTopic.topic,
                    true,
                    null,
                    false
                )
            )
            mTopicAdapter.notifyItemInserted(mTopicItems.size - 1)
        } else {
            viewModel.fetchRecommendTopicList()
        }

        mViewBiding.edtTitle.filters = arrayOf(LengthWithToastFilter(TITLE_MAX_20, "标题最多20字符"))
        mViewBiding.etContent.filters =
            arrayOf(LengthWithToastFilter(CONTENT_MAX_500, "正文最多500字符"))
        // Only a GPS fix preselects the city. Otherwise mSelectCity stays null, and the location
        // check in canPublish fails until the user picks a place.
        mSelectCity =
            DRouter.build(IDTLocationManager::class.java).getService().getLocation().let { if (it.isGpsLocation()) it else null }
        CLog.d(TAG, "getLocation cityCode: ${mSelectCity?.cityCode} city: ${mSelectCity?.city}")
        // Every 市 character is removed for display, so 杭州市 shows as 杭州. The grey colour marks the
        // placeholder text.
        mViewBiding.tvCity.text =
            mSelectCity?.city?.replace("市", "") ?: "请选择"
        if (mSelectCity == null) {
            mViewBiding.tvCity.setTextColor(ContextCompat.getColor(this, R.color.c_999999))
        } else {
            mViewBiding.tvCity.setTextColor(ContextCompat.getColor(this, R.color.c_1a1a1a))
        }
        // Sets the publish button's initial alpha from the preset state.
        checkCanPublish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.actionBarLayout
            .setBackClickListener { onBackClick(it) }
        // Registers an enabled callback, so system back opens the confirmation dialog instead of
        // closing the page.
        onBackPressedDispatcher.addCallback {
            showExitTipsDialog()
        }
        // The action icons toggle or clear a link, while the info rows always open the chooser.
        mViewBiding.ivActivityAction
            .setOnClickListener { onActivityRelationClick(it) }
        mViewBiding.ivClubAction
            .setOnClickListener { onClubRelationClick(it) }
        mViewBiding.clActivityInfo
            .setOnClickListener { onActivityClick(it) }
        mViewBiding.clClubInfo
            .setOnClickListener { onClubClick(it) }

        mViewBiding.rvPicture.layoutManager =
            LinearLayoutManager(this@ReleaseDynamicActivity, LinearLayoutManager.HORIZONTAL, false)
        mViewBiding.rvPicture.adapter = mImageAdapter
        // Adds 8dp to the right of every cell, including the last one.
        mViewBiding.rvPicture.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.right = 8.dp
            }
        })

        mViewBiding.edtTitle.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onTitleFocusChange(v, hasFocus) }
        mViewBiding.edtTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Reads the field rather than s. At 20 characters the count shows red, as in
                // 20/20; below that it is plain, as in 7/20.
                val titleLength = mViewBiding.edtTitle.text.toString().length
                if (titleLength >= TITLE_MAX_20) {
                    val sb: SpannableStringBuilder =
                        SpannableStringBuilder().apply {
                            SpanBuilderHelper.addSpan(this, "#EB4E45", "$titleLength")
                            SpanBuilderHelper.addSpan(this, "#999999", "/$TITLE_MAX_20")
                        }
                    mViewBiding.tvTitleCount.text = sb
                } else {
                    mViewBiding.tvTitleCount.text = "${titleLength}/$TITLE_MAX_20"
                }
                // Runs again on every edit, because a non-empty title is one of the publish
                // conditions.
                checkCanPublish()
            }
        })

        mViewBiding.etContent.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onContentFocusChange(v, hasFocus) }
        mViewBiding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Same counter logic as the title, using the 500 limit: 500/500 shows in red and
                // 42/500 in plain text.
                val contentLength = mViewBiding.etContent.text.toString().length
                if (contentLength >= CONTENT_MAX_500) {
                    val sb: SpannableStringBuilder =
                        SpannableStringBuilder().apply {
                            SpanBuilderHelper.addSpan(this, "#EB4E45", "$contentLength")
                            SpanBuilderHelper.addSpan(this, "#999999", "/$CONTENT_MAX_500")
                        }
                    mViewBiding.tvContentCount.text = sb
                } else {
                    mViewBiding.tvContentCount.text = "${contentLength}/$CONTENT_MAX_500"
                }
                // A non-empty body is a publish condition, so each edit rechecks the button.
                checkCanPublish()
            }
        })

        mViewBiding.rvTopicList.layoutManager =
            LinearLayoutManager(this@ReleaseDynamicActivity, LinearLayoutManager.HORIZONTAL, false)
        mViewBiding.rvTopicList.adapter = mTopicAdapter
        mViewBiding.tvTopic.setOnClickListener { onTopicClick(it) }
        mViewBiding.tvCity.setOnClickListener { onLocationClick(it) }
        mViewBiding.tvVisiable.setOnClickListener { onVisibilityClick(it) }
        mViewBiding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts the trimmed text, so leading and trailing spaces are left out: "  ab "
                // shows 2/500.
                mViewBiding.tvContentCount.text = "${s?.trim()?.length}/$CONTENT_MAX_500"
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        mViewBiding.tvPublish.setOnClickListener { onPublishClick(it) }
    }

    private fun initObserver() {
        // On success the page closes first. The newbie-task event is then posted only when
        // newbieTask is non-empty and score is present, and the medal is handed to the
        // achievements service.
        viewModel.getDynamicPublishTaskResult().observe(this@ReleaseDynamicActivity) {
            toast(resources.getString(R.string.added_successfully))
            finish()
            val newbieTaskStr = it.newbieTask
            if (!newbieTaskStr.isNullOrEmpty() && it.score != null) {
                LiveEventBus.get<TaskFinishResponse>("new_bie_task_complete")
                    .post(it)
            }
            DRouter.build(IUserAchievementsManager::class.java).getService().onPublishDynamic(it.medal)
        }
        viewModel.errorMessage.observe(this@ReleaseDynamicActivity) {
            // An error message ending in :401 opens login; this observer ignores all other errors.
            if (it.endsWith(":401")) {
                DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(this, "401")
            }
        }
        viewModel.getUploadState().observe(this@ReleaseDynamicActivity) {
            // The view model's upload state directly enables or disables the publish button; while
            // it is false, taps are ignored.
            mViewBiding.tvPublish.isEnabled = it
        }
        viewModel.getRecommendTopicList().observe(this@ReleaseDynamicActivity) {
            // Replaces the whole topic list. In this class the fetch is requested only when the
            // topic list is empty.
            mTopicItems.clear()
            mTopicItems.addAll(it.list)
            mTopicAdapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showSelectActivity(activity: DynamicRelationActivity) {
        // The avatar view is resized to 36dp with no start margin, and the action icon becomes the
        // delete icon. That icon is what lets onActivityRelationClick treat a second tap as clear;
        // clearSelectActivity undoes each of these steps.
        val ivSize = 36.dp
        mViewBiding.tvActivityName.text = "活动：" + activity.name
        DRouter.build(IImageLoader::class.java).getService()
            .loadImageCenterCorp(
                activity.avatar,
                mViewBiding.ivActivityAvatar,
                ivSize,
                ivSize,
                2.dp
            )
        val layoutParams = mViewBiding.ivActivityAvatar.layoutParams
                as ViewGroup.MarginLayoutParams
        layoutParams.width = ivSize
        layoutParams.height = ivSize
        layoutParams.marginStart = 0
        mViewBiding.ivActivityAvatar.layoutParams = layoutParams
        mViewBiding.ivActivityAction.setImageResource(R.drawable.icon_subject_delete)
    }

    @SuppressLint("SetTextI18n")
    private fun showSelectClub(club: DynamicRelationClub) {
        // Club version of showSelectActivity; a null avatar is passed as an empty string.
        val ivSize = 36.dp
        mViewBiding.tvClubName.text = "社圈：" + club.name
        DRouter.build(IImageLoader::class.java).getService()
            .loadImageCenterCorp(club.avatar ?: "", mViewBiding.ivClubAvatar, ivSize, ivSize, 2.dp)
        val layoutParams = mViewBiding.ivClubAvatar.layoutParams
                as ViewGroup.MarginLayoutParams
        layoutParams.width = ivSize
        layoutParams.height = ivSize
        layoutParams.marginStart = 0
        mViewBiding.ivClubAvatar.layoutParams = layoutParams
        mViewBiding.ivClubAction.setImageResource(R.drawable.icon_subject_delete)
    }

    /**
     * 展示退出提示对话框
     */
    private fun showExitTipsDialog() {
        // The confirm action routes to onExitConfirm, which finishes the page and drops the edits.
        HisignDialog.MessageDialogBuilder(this)
            .setMessage("退出后当前编辑内容不会被保存，确定退出？")
            .addAction(
                "取消"
            ) { dialog, index -> onExitCancel(dialog, index) }
            .addAction(
                0,
                "确定",
                0
            ) { dialog, index -> onExitConfirm(dialog, index) }.show()
    }

    @Suppress("SameParameterValue")
    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    override fun onAddImageClick() {
        // Passes the current selection, without the add tile, together with the limit of 9. The
        // result comes back under REQUEST_CODE_PREVIEW.
        val currentList = arrayListOf<ImageItem>()
        val selectedList = mImageItems.filterIsInstance<SelectedImageEntity>()
        val selectedImage = selectedList.mapNotNull { it.imageItem }
        currentList.addAll(selectedImage)
        DRouter.build(IFoundPageManager::class.java)
            .getService()
            .startPreChooseImageActivity(
                this,
                currentList,
                IMAGE_MAX_CHOOSE_COUNT,
                REQUEST_CODE_PREVIEW
            )
    }

    override fun onClickPreviewImage(
        item: SelectedImageEntity,
        position: Int
    ) {
        // The binder's position is used as is. It matches previewImage's path list because the add
        // tile is always last.
        previewImage(position)
    }

    override fun onClickDeleteImage(item: SelectedImageEntity) {
        // After removal, the add tile is appended again if it is missing and fewer than 9 items
        // remain. Deleting one of 9 images gives 8 plus the tile, and deleting a video leaves just
        // the tile.
        val index = mImageItems.indexOf(item)
        if (index >= 0) {
            mImageItems.removeAt(index)
            mImageAdapter.notifyItemRemoved(index)
        }
        if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT && mImageItems.indexOf(mAddImageEntity) < 0) {
            mImageItems.add(mAddImageEntity)
            mImageAdapter.notifyItemInserted(mImageItems.size - 1)
        }
        // The publish state is rechecked, since deleting the last item fails the media condition.
        checkCanPublish()
    }

    /**
     * 可见范围
     */
    override fun onChooseVisibility(visibility: Int) {
        // 1 shows public and 2 shows only-self. Any other value is stored and sent on publish but
        // leaves the label unchanged.
        mCurrentVisiable = visibility
        if (visibility == 1) {
            mViewBiding.tvVisiable.text = getString(R.string.dynamic_public)
        } else if (visibility == 2) {
            mViewBiding.tvVisiable.setText(R.string.only_oneself)
        }
    }

    override fun getViewBiding(): ActivityReleaseDynamicBinding {
        return ActivityReleaseDynamicBinding.inflate(layoutInflater)
    }

    /**
     * 当前可见
     */
    private var mCurrentVisiable: Int = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Photo and chosen-image results both arrive under the preview request. secondRequestCode
        // tells them apart, and a missing extra gives -1, which matches neither branch.
        if (requestCode == REQUEST_CODE_PREVIEW && resultCode == RESULT_OK && data != null) {
            val secondRequestCode = data.getIntExtra("secondRequestCode", -1)
            when (secondRequestCode) {
                /**
                 * 来自拍照
                 */
                REQUEST_CODE_TAKE_PHOTO -> {
                    val currentPhotoPath: String? = data.getStringExtra("currentPhotoPath")
                    // Only the file name of the returned path is kept and placed in the public
                    // DCIM directory, so /x/y/IMG_1.jpg becomes the DCIM path plus /IMG_1.jpg.
                    val currentPhotoPathFileName = currentPhotoPath?.split("/")?.lastOrNull()
                    CLog.d(TAG, "currentPhotoPath: $currentPhotoPath")
                    val selectedFilePath =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path +
                            File.separator + currentPhotoPathFileName
                    val selectEntity = SelectedImageEntity(
                        imageItem = ImageItem.withPath(this@ReleaseDynamicActivity, selectedFilePath),
                        path = selectedFilePath
                    )
                    // The photo is appended, then the add tile is moved to the end and kept only
                    // below 9 selected items. For example, 8 images plus the photo make 9, so the
                    // tile is dropped.
                    mImageItems.add(selectEntity)
                    mImageItems.remove(mAddImageEntity)
                    if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT) {
                        mImageItems.add(mAddImageEntity)
                    }
                    mImageAdapter.notifyDataSetChanged()
                    checkCanPublish()
                }
                /**
                 * 来自图片预览选择结果
                 */
                REQUEST_CODE_CHOOSE_IMAGE -> {
                    // A missing list returns from the whole method, skipping the checkCanPublish
                    // call below.
                    val imageList = data.getParcelableArrayListExtra<ImageItem>("IMAGE_LIST")
                        ?: return
                    // A video as the first item replaces the whole selection, as in initData.
                    if (imageList.isNotEmpty() && imageList.first().isVideo) {
                        onSelectVideo(imageList.first())
                    } else {
                        // Otherwise the strip is synced to the returned list by path: new paths
                        // are appended, paths missing from the result are removed and the tile
                        // goes back last. For example, [A, B, tile] with result [B, C] becomes [B,
                        // C, tile], and an empty result leaves only the tile.
                        val newImages =
                            imageList.map { SelectedImageEntity(imageItem = it, path = it.path) }

                        val shouldAddImage =
                            newImages.filterNot { selectedImage ->
                                mImageItems.any { it is SelectedImageEntity && it.path == selectedImage.path }
                            }

                        val currentSelectedImageList = mImageItems.filterIsInstance<SelectedImageEntity>()

                        val removeImages =
                            currentSelectedImageList.filter { item ->
                                imageList.none { it.path == item.path }
                            }

                        mImageItems.addAll(shouldAddImage)
                        mImageItems.removeAll(removeImages)
                        mImageItems.remove(mAddImageEntity)
                        if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT) {
                            mImageItems.add(mAddImageEntity)
                        }
                        mImageAdapter.notifyDataSetChanged()
                    }
                }
            }
            // Runs after either branch, so the button reflects the new media.
            checkCanPublish()
        } else if (requestCode == REQUEST_CODE_CHOOSE_ACTIVITY && resultCode == RESULT_OK && data != null) {
            // A result without the extra yields null, which clears the link and restores the
            // placeholder.
            mSelectActivity = data.getParcelableExtra("activity")
            if (mSelectActivity != null) {
                showSelectActivity(mSelectActivity!!)
            } else {
                clearSelectActivity()
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_CLUB && resultCode == RESULT_OK && data != null) {
            mSelectClub = data.getParcelableExtra("club")
            if (mSelectClub != null) {
                showSelectClub(mSelectClub!!)
            } else {
                clearSelectClub()
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_POI && resultCode == RESULT_OK && data != null) {
            // Picking a POI clears the city, and picking a city clears the POI, so at most one
            // location source is set afterwards. Other SELECT_TYPE values change nothing but still
            // recheck the button.
            val selectType = data.getStringExtra("SELECT_TYPE")
            if (selectType == "SELECT_TYPE_POI") {// 选择 POI
                mSelectPoiEntity = data.getParcelableExtra("POI_ENTITY")
                mSelectCity = null
                mViewBiding.tvCity.text = mSelectPoiEntity?.name?.replace("市", "")
                mViewBiding.tvCity.setTextColor(ContextCompat.getColor(this, R.color.c_1a1a1a))
            } else if (selectType == "SELECT_TYPE_CITY") {// 选择城市
                val cityName = data.getStringExtra("SELECT_DATA_CITY_NAME")
                val cityCode = data.getStringExtra("SELECT_DATA_CITY_CODE")
                val city = cityCode
                mSelectCity = Location(
                    cityCode = cityCode,
                    city = cityName,
                    adCode = city,
                    provider = "gps"
                )
                mSelectPoiEntity = null
                mViewBiding.tvCity.text = mSelectCity?.city?.replace("市", "")
                mViewBiding.tvCity.setTextColor(ContextCompat.getColor(this, R.color.c_1a1a1a))
            }

            checkCanPublish()
        } else if (requestCode == REQUEST_CODE_CHOOSE_TOPIC && resultCode == RESULT_OK) {
            if (data == null) {
                return
            }
            val topic = data.getParcelableExtra<DynamicTopicResponse>("topic") ?: return

            // Chosen topics are kept in order, recommendations are dropped and the new topic is
            // appended. No duplicate check happens here; the chooser was given the existing ids
            // instead.
            val currentList = mTopicItems.filter { !it.isRecommend }

            mTopicItems.clear()
            mTopicItems.addAll(currentList)
            mTopicItems.add(topic)
            mTopicAdapter.notifyDataSetChanged()
            checkTopicEnable()
        }
        hideKeyboard()
    }

    private fun hideKeyboard() {
    }

    /**
     * Choosing a recommendation discards every other recommendation and marks this one as chosen
     * by clearing isRecommend, so it now counts toward the 3-topic limit.
     */
    override fun onClickRecommendTopic(item: DynamicTopicResponse) {
        mTopicItems.clear()
        item.isRecommend = false
        mTopicItems.add(item)
        mTopicAdapter.notifyDataSetChanged()
        checkTopicEnable()
    }

    override fun onClickDeleteTopic(item: DynamicTopicResponse) {
        // When the last topic goes, recommendations are fetched again and refill the list through
        // the observer.
        val index = mTopicItems.indexOf(item)
        if (index != -1) {
            mTopicItems.removeAt(index)
            mTopicAdapter.notifyItemRemoved(index)
        }
        checkTopicEnable()
        if (mTopicItems.isEmpty()) {
            viewModel.fetchRecommendTopicList()
        }
    }
}
