/*
 * Composes and publishes a club activity from a title, description, images, category, place,
 * times, enrollment deadline, points cost, pay way, auto-cancel threshold, an info-collection form
 * and up to five groups. Most scalar fields live in the view model's createActivityEntity
 * LiveData, and a single observer redraws all those views on every emission. Images and groups are
 * held here instead, in two lists backing MultiTypeAdapters, and are handed to the view model only
 * on publish. Dialogs and routed pages report back through the listener overrides and
 * onActivityResult, and each of those forwards the value to the view model or edits one of the two
 * lists.
 */
package com.android.ddat.activity.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.InputFilter
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.Scroller
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.create.adapter.AddImageViewBinder
import com.android.ddat.activity.create.adapter.GroupEntityViewBinder
import com.android.ddat.activity.create.adapter.SelectedImageViewBinder
import com.android.ddat.activity.create.adapter.UrlImageViewBinder
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.android.ddat.activity.create.entity.AddImageEntity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.activity.create.entity.SelectedImageEntity
import com.android.ddat.activity.create.entity.UrlImageEntity
import com.android.ddat.activity.databinding.CommunityActivityCreateActivityBinding
import com.android.ddat.activity.form.ActivityFormSettingActivity
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activity.response.ActivityDetailResponse
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.library.ui.R as LibR
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.brileren.ui.personal.gallery.MaxLengthInputFilter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import me.drakeet.multitype.Items
import java.io.File

/**
 * Each dialog and item binder opened here gets this instance as its listener, so their results
 * land in the overrides below.
 */
class CreateActivity : BaseActivity<CommunityActivityCreateActivityBinding>(),
    AddImageViewBinder.OnAddImageClickListener, ChoosePictureTypeDialogFragment.IOnChoosePictureTypeListener,
    ActivityPriceSettingDialogFragment.IActivityPriceSettingListener,
    SelectedImageViewBinder.SelectedImageClickListener,
    ActivityCreateInputDialogFragment.IActivityInputSettingListener, GroupEntityViewBinder.IGroupEntityListener,
    HistoryTemplateChooseDialogFragment.IHistoryTemplateChooseListener,
    ActivityCategoryChooseDialogFragment.IActivityCategoryChooseListener,
    UrlImageViewBinder.SelectedImageClickListener {

    /**
     * One shared add tile, so it can be found, removed and re-appended by identity after every
     * change to the image list.
     */
    private val mAddImageEntity: AddImageEntity by lazy {
        AddImageEntity(bgRes = LibR.drawable.shape_r8_f5f5f8)
    }

    /**
     * Backing list of the image grid. It mixes locally picked images, URL images from a template
     * and at most one add tile, which is kept last.
     */
    private val mImageItems: Items by lazy {
        Items()
    }
    /**
     * The adapter reads mImageItems directly, so every mutation of that list has to be followed by
     * a notify call on this adapter.
     */
    private val mImageAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(SelectedImageEntity::class.java, SelectedImageViewBinder(this@CreateActivity))
            register(UrlImageEntity::class.java, UrlImageViewBinder(this@CreateActivity))
            register(AddImageEntity::class.java, AddImageViewBinder(this@CreateActivity))
            items = mImageItems
        }
    }
    /**
     * Group rows, read by the group adapter and passed whole to createActivity on publish.
     */
    private val mGroupItems: ArrayList<GroupEntity> by lazy {
        arrayListOf()
    }
    private val mGroupAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(GroupEntity::class.java, GroupEntityViewBinder(this@CreateActivity))
            items = mGroupItems
        }
    }
    private val mViewModel: CreateActivityViewModel by lazy {
        getViewModel(CreateActivityViewModel::class.java)
    }

    /**
     * Row whose name or member limit is being edited in the input dialog. The group click handlers
     * set it, and onInputConfirm consumes it and resets it to -1, meaning no row.
     */
    private var mChangingGroupIndex: Int = -1

    /**
     * Club the activity belongs to, read once from the launching intent; a null value is sent as
     * an empty string on publish.
     */
    private val clubId: String? by lazy {
        intent.getStringExtra(CLUB_ID)
    }

    override fun getViewBiding(): CommunityActivityCreateActivityBinding =
        CommunityActivityCreateActivityBinding.inflate(layoutInflater)

    /**
     * Only swaps the switch artwork; the stored openInfo flag changes through the view model.
     */
    private fun checkInfoSwitch(check: Boolean) {
        mViewBiding.ivInfoSwitch.setBackgroundResource(if (check) LibR.drawable.ui_ic_sw_on else LibR.drawable.ui_ic_sw_off)
    }

    /**
     * Clears focus from both editors and hides the keyboard, then repeats the same after 100 ms so
     * that focus regained in the meantime is dropped again.
     */
    private fun hideKeyboard() {
        mViewBiding.etActivityDetail.clearFocus()
        mViewBiding.etActivityTitle.clearFocus()
        KeyboardUtils.hideSoftInput(mViewBiding.etActivityDetail)
        mViewBiding.etActivityDetail.postDelayed({
            mViewBiding.etActivityTitle.clearFocus()
            mViewBiding.etActivityDetail.clearFocus()
            KeyboardUtils.hideSoftInput(mViewBiding.etActivityDetail)
        }, 100)
    }

    private fun initObserver() {
        // Rebuilds every entity-backed view on each emission. Unset values fall back to
        // placeholder text in c_999999, and set values use c_333333; for example, a null
        // coordinateName shows the location placeholder in grey, while a chosen place shows its
        // name in dark grey.
        mViewModel.createActivityEntity.observe(this) { entity ->
            mViewBiding.etActivityTitle.setText(entity.name)
            mViewBiding.etActivityDetail.setText(entity.description)
            val colorFF333333 = ContextCompat.getColor(this, LibR.color.c_333333)
            val colorFF999999 = ContextCompat.getColor(this, LibR.color.c_999999)
            mViewBiding.tvActivityLocation.text = entity.coordinateName ?: "活动地址"
            if (entity.coordinateName != null) {
                mViewBiding.tvActivityLocation.setTextColor(colorFF333333)
            } else {
                mViewBiding.tvActivityLocation.setTextColor(colorFF999999)
            }
            // payWay "aa" and "user" map to the two fixed labels; any other value, null included,
            // clears the right text.
            if (entity.payWay == "aa") {
                mViewBiding.settingLineActivityPriceType.setRightText("大家AA")
            } else if (entity.payWay == "user") {
                mViewBiding.settingLineActivityPriceType.setRightText("我买单")
            } else {
                mViewBiding.settingLineActivityPriceType.setRightText(null)
            }
            mViewBiding.settingLineActivityPrice.setRightText(entity.integral?.toString())
            mViewBiding.tvActivityTime.text = entity.getFormatStartAndEndTime() ?: "活动时间"
            if (entity.getFormatStartAndEndTime() != null) {
                mViewBiding.tvActivityTime.setTextColor(colorFF333333)
            } else {
                mViewBiding.tvActivityTime.setTextColor(colorFF999999)
            }
            mViewBiding.settingLineActivityEnrollEndTime.setRightText(entity.formatEnrollEndTime())
            // Null booleans count as off, so a fresh entity shows the info switch, the cancel
            // switch and the cancel group all off.
            checkInfoSwitch(entity.openInfo ?: false)
            mViewBiding.settingLineActivityCancel.setSwitchChecked(entity.autoCancel ?: false)
            mViewBiding.settingLineActivityCancel.showOrHideDivide(entity.autoCancel ?: false)
            mViewBiding.vGroupCancel.showOrHide(entity.autoCancel ?: false)
            mViewBiding.tvActivityAutoCancelNum.text = entity.minUserNum?.toString() ?: "请输入"
            if (entity.minUserNum != null) {
                mViewBiding.tvActivityAutoCancelNum.setTextColor(colorFF333333)
            } else {
                mViewBiding.tvActivityAutoCancelNum.setTextColor(colorFF999999)
            }
            // The edit tag shows only when collection is on and at least one form item exists.
            mViewBiding.tvInfoEditTag.showOrHide(entity.formList?.isNotEmpty() == true && entity.openInfo == true)
            mViewBiding.tvActivityCategory.text = entity.category?.itemName ?: "选择活动项目"
        }
        // Every publish result re-enables the button that publishActivity disabled. Code 0 closes
        // the screen with RESULT_OK, and 201 opens the pay service's charge dialog for the
        // entity's integral, or 0 when that is unset. Any other code shows the server message as a
        // toast.
        mViewModel.publishState.observe(this) { callback ->
            mViewBiding.tvCreateActivity.isEnabled = true
            when (callback.code) {
                0 -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                201 -> {
                    val integral = mViewModel.createActivityEntity.value?.integral ?: 0
                    val chargeDialog = DRouter.build(IPayPageManager::class.java).getService()
                        .getChargeDialog(this, integral.toString())
                    chargeDialog?.show(supportFragmentManager, "getChargeDialog")
                }
                else -> {
                    val appLocation = DRouter.build(IToast::class.java).getService()
                    appLocation.showToast(callback.message ?: "")
                }
            }
        }
    }

    /**
     * The observer is attached before the defaults below are pushed. The grid starts with only the
     * add tile, the group list with one blank group, and the pay way is set through
     * onSelectPriceTypeA.
     */
    override fun initData() {
        initObserver()
        mImageItems.add(mAddImageEntity)
        mImageAdapter.notifyDataSetChanged()
        mGroupItems.add(GroupEntity())
        mGroupAdapter.notifyDataSetChanged()
        mViewModel.onSelectPriceTypeA()
    }

    /**
     * Passes the current template id and form list so the form page starts from them; its answer
     * returns under REQUEST_CODE_FORM_SETTING.
     */
    private fun startFormSettingActivity() {
        val curVal = mViewModel.createActivityEntity.value
        ActivityFormSettingActivity.startActivityFormSettingActivity(
            this, curVal?.templateId, curVal?.formList, REQUEST_CODE_FORM_SETTING
        )
    }

    /**
     * Merges the picker result into the grid by path and leaves URL images untouched. For example,
     * with A and B shown and the picker returning B and C, C is appended and A removed. The add
     * tile is then taken out and re-appended, so it ends up last again.
     */
    private fun onSelectedImageChange(items: ArrayList<ImageItem>) {
        val newImageEntityList = items.map { SelectedImageEntity(it, it.path) }
        // 新添加的
        val addedImageItems = newImageEntityList.filter { selected ->
            mImageItems.none {
                it is SelectedImageEntity && it.path == selected.path
            }
        }
        // 之前已添加的
        val existsItem = mImageItems.filterIsInstance<SelectedImageEntity>()
        // 删除掉的
        val removedImageItems = existsItem.filter { existItem ->
            items.none {
                it.path == existItem.path
            }
        }
        mImageItems.apply {
            addAll(addedImageItems)
            removeAll(removedImageItems)
            remove(mAddImageEntity)
            // Because the tile was removed first, size counts images only: 9 images get no tile,
            // while 8 images get one.
            if (mImageItems.size < MAX_IMAGE_COUNT) {
                add(mAddImageEntity)
            }
        }
        mImageAdapter.notifyDataSetChanged()
    }

    /**
     * Gathers local paths and URLs in grid order. The add tile is last and contributes nothing, so
     * it does not shift the positions of the images before it.
     */
    private fun previewImage(position: Int) {
        // 启动图片预览页面
        val imageList = arrayListOf<String>()
        mImageItems.forEach { item ->
            val selectedPath = when {
                item is SelectedImageEntity && item.path != null -> item.path
                item is UrlImageEntity -> item.url
                else -> null
            }
            selectedPath?.let { imageList.add(it) }
        }
        val manager = DRouter.build(IFoundPageManager::class.java).getService()
        manager.startPreviewImagesActivity(this, imageList, position)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.actionBar.setBackClickListener {
            showExitTipsDialog()
        }
        // Back presses and the action bar back button both go through the exit confirmation
        // instead of closing directly.
        onBackPressedDispatcher.addCallback {
            showExitTipsDialog()
        }
        mViewBiding.tvHistoryTemplate.setOnClickListener {
            HistoryTemplateChooseDialogFragment.getInstance(this)
                .show(supportFragmentManager, "HistoryTemplateChooseDialogFragment")
        }
        // 图片列表
        mViewBiding.rvActivityImage.layoutManager = GridLayoutManager(this, 3)
        mViewBiding.rvActivityImage.adapter = mImageAdapter
        // Three columns with 8 dp gaps, matching the span count given to the grid manager.
        mViewBiding.rvActivityImage.addItemDecoration(
            GridSpaceItemDecoration(
                3, 8.dp, 8.dp
            )
        )
        // 活动标题
        mViewBiding.etActivityTitle.filters = arrayOf<InputFilter>(MaxLengthInputFilter(this, 30, 1))
        // Each text change pushes the whole current title into the view model, so the entity
        // mirrors the field.
        mViewBiding.etActivityTitle.addTextChangedListener(
            onTextChanged = { s, _, _, _ ->
                mViewModel.onActivityTitleChanged(s.toString())
            })
        // 活动详情
        mViewBiding.etActivityDetail.filters = arrayOf<InputFilter>(MaxLengthInputFilter(this, 1000, 1))
        // The Scroller and ScrollingMovementMethod let the detail field scroll its own text
        // vertically inside the outer scroll view.
        mViewBiding.etActivityDetail.setScroller(Scroller(this))
        mViewBiding.etActivityDetail.isVerticalScrollBarEnabled = true
        mViewBiding.etActivityDetail.movementMethod = ScrollingMovementMethod()
        // 详情输入框内部滚动时，阻止父布局拦截触摸事件
        mViewBiding.etActivityDetail.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Down and move stop the parent from intercepting, so vertical drags scroll the
                // text rather than the page, and up releases that. Returning false leaves normal
                // EditText handling in place.
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        mViewBiding.etActivityDetail.addTextChangedListener(onTextChanged = { s, _, _, _ ->
            mViewModel.onActivityDetailChanged(s.toString())
        })
        // 活动所属分类
        mViewBiding.tvActivityCategory.setOnClickListener {
            showCategoryDialog()
        }
        // 活动地点
        mViewBiding.tvActivityLocation.setOnClickListener {
            // The chosen place arrives in onActivityResult under REQUEST_CODE_LOCATION.
            DRouter.build(IMapPageManager::class.java).getService().startLocationChooseActivityForResult(
                this,
                false,
                false,
                REQUEST_CODE_LOCATION
            )
        }
        // 活动时间
        mViewBiding.tvActivityTime.setOnClickListener {
            showDateChooser()
        }
        // 报名结束时间
        mViewBiding.settingLineActivityEnrollEndTime.setOnRightClickListener {
            // The enrollment deadline needs a future activity start time. With no start time, the
            // user is told to pick times first. A start time at or before now clears the activity
            // times and shows a toast. Otherwise, the current deadline and start time are handed
            // to the date dialog.
            hideKeyboard()
            val enrollEndTime = mViewModel.createActivityEntity.value?.enrollEndTime
            val activityStartTime = mViewModel.createActivityEntity.value?.startTime
            if (activityStartTime == null) {
                val appLocation = DRouter.build(IToast::class.java).getService()
                appLocation.showToast("请先选择活动开始和结束时间")
                return@setOnRightClickListener
            }
            if (activityStartTime <= System.currentTimeMillis()) {
                mViewModel.clearActivityTime()
                val appLocation = DRouter.build(IToast::class.java).getService()
                appLocation.showToast("活动开始时间不能小于当前时间")
                return@setOnRightClickListener
            }
            ActivityEnrollDateChooseDialogFragment.getInstance(
                enrollEndTime, activityStartTime
            ).show(supportFragmentManager, "ActivityEnrollDateChooseDialogFragment")
        }
        // 信息收集
        mViewBiding.ivInfoSwitch.setOnClickListener {
            // Toggles directly when collection is already on or a template id is set. When it is
            // off and there is no template, the form setting page opens instead, and its OK result
            // switches collection on in onActivityResult.
            val checked = mViewModel.createActivityEntity.value?.openInfo ?: false
            val key = mViewModel.createActivityEntity.value?.templateId
            val checkTips = key.isNullOrEmpty()
            if (checked || !checkTips) {
                mViewModel.onSwitchFormSetting(!checked)
            } else {
                startFormSettingActivity()
            }
        }
        mViewBiding.tvInfoEditTag.setOnClickListener {
            startFormSettingActivity()
        }
        // 活动积分
        mViewBiding.settingLineActivityPrice.setOnRightClickListener {
            val integral = mViewModel.createActivityEntity.value?.integral
            ActivityPriceSettingDialogFragment.newInstance(integral, this)
                .show(supportFragmentManager, "ActivityPriceSettingDialogFragment")
        }
        // 活动付费类型
        mViewBiding.settingLineActivityPriceType.setOnRightClickListener {
            // Only "aa" and "user" change the pay way; any other value from the dialog is ignored.
            ActivityPayWayChooseDialogFragment.getInstance { curType ->
                when (curType) {
                    "aa" -> {
                        mViewModel.onSelectPriceTypeA()
                    }
                    "user" -> {
                        mViewModel.onSelectPriceTypeB()
                    }
                }
            }.show(supportFragmentManager, "ActivityPayWayChooseDialogFragment")
        }
        // 自动取消
        mViewBiding.settingLineActivityCancel.showOrHideDivide(false)
        // Shows or hides the cancel group at once, as well as storing the flag through the view
        // model.
        mViewBiding.settingLineActivityCancel.setOnSwitchChangeListener { check ->
            mViewModel.onSwitchAutoCancel(check)
            mViewBiding.vGroupCancel.showOrHide(check)
        }
        mViewBiding.tvActivityAutoCancelNum.setOnClickListener {
            showMinUserDialog()
        }
        // 分组列表
        mViewBiding.rvGroupList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvGroupList.adapter = mGroupAdapter
        mViewBiding.tvActivityAddGroup.setOnClickListener {
            showGroupAddDialog()
        }
        // 发布活动
        mViewBiding.tvCreateActivity.setOnClickListener {
            publishActivity()
        }
    }

    /**
     * Cancel only dismisses the dialog; confirm finishes the screen without setting a result.
     */
    private fun showExitTipsDialog() {
        HisignDialog.MessageDialogBuilder(this@CreateActivity).setMessage("退出后当前编辑内容将会被清空，确定退出？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "确定", 0, object : HisignDialogAction.ActionListener {
                override fun onClick(dialog: HisignDialog?, index: Int) {
                    finish()
                }
            }).show()
    }

    private fun showTipsDialog(tips: String) {
        HisignDialog.MessageDialogBuilder(this@CreateActivity).setMessage(tips)
            .addAction(0, "我知道了", 0, object : HisignDialogAction.ActionListener {
                override fun onClick(dialog: HisignDialog?, index: Int) {
                    dialog?.dismiss()
                }
            }).show()
    }

    private fun showToast(msg: String) {
        val appLocation = DRouter.build(IToast::class.java).getService()
        appLocation.showToast(msg)
    }

    private fun showCategoryDialog() {
        // Passes the current category so the dialog can start from it; the choice returns through
        // onActivityCategoryChoose.
        ActivityCategoryChooseDialogFragment.getInstance(mViewModel.createActivityEntity.value?.category, this)
            .show(supportFragmentManager, "ActivityCategoryChooseDialogFragment")
    }

    private fun showDateChooser() {
        val startTime = mViewModel.createActivityEntity.value?.startTime
        val endTime = mViewModel.createActivityEntity.value?.endTime
        // The date dialog starts from the current start and end times, either of which may be
        // null.
        ActivityDateChooseDialogFragment.getInstance(startTime, endTime)
            .show(supportFragmentManager, "ActivityDateChooseDialogFragment")
    }

    private fun showMinUserDialog() {
        val minUserNum = mViewModel.createActivityEntity.value?.minUserNum
        // Input type 1 is the auto-cancel minimum, seeded with the current value and the group
        // count; the confirmed text returns in onInputConfirm.
        ActivityCreateInputDialogFragment.newInstance(1, minUserNum?.toString(), mGroupItems.size, this)
            .show(supportFragmentManager, "ActivityCreateInputDialogFragment")
    }

    private fun showGroupAddDialog() {
        // Groups are capped at five. After adding, showDelete is recomputed for every row so that
        // delete shows only while more than one group exists; going from one group to two turns
        // delete on for both. The scroll to the bottom is posted so that it runs after the new row
        // is laid out.
        if (mGroupItems.size >= 5) {
            showToast("最多添加5个分组")
            return
        }
        mGroupItems.add(GroupEntity())
        val size = mGroupItems.size
        mGroupItems.forEach {
            it.showDelete = size > 1
        }
        mGroupAdapter.notifyDataSetChanged()
        mViewBiding.nsvActivityCreate.post {
            mViewBiding.nsvActivityCreate.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Publishing needs user level 3 or above, and missing user info counts as level 0. Image
     * sources are collected in grid order, local paths for picked images and raw URLs for template
     * images. The button stays disabled until publishState reports back.
     */
    private fun publishActivity() {
        val userInfo = DRouter.build(IAccountInfoManager::class.java).getService().getUserInfo()
        val level = userInfo?.level ?: 0
        if (level < 3) {
            showToast("您的等级未达到3级无法发布")
            return
        }
        val imageList = arrayListOf<String>()
        mImageItems.forEach { item ->
            if (item is SelectedImageEntity && item.imageItem != null) {
                imageList.add(item.imageItem.path)
            } else if (item is UrlImageEntity) {
                imageList.add(item.url)
            }
        }
        val title = mViewBiding.etActivityTitle.text.toString()
        val detail = mViewBiding.etActivityDetail.text.toString()
        mViewBiding.tvCreateActivity.isEnabled = false
        mViewModel.createActivity(
            this, imageList, title, detail, clubId ?: "", mGroupItems
        )
    }

    override fun onAddImageClick() {
        ChoosePictureTypeDialogFragment.newInstance(this).show(supportFragmentManager, "ChoosePictureTypeDialogFragment")
    }

    override fun onClickPreviewImage(item: SelectedImageEntity, position: Int) {
        previewImage(position)
    }

    override fun onClickDeleteImage(item: SelectedImageEntity) {
        // Removes the item by identity and notifies only that row. If the grid falls below
        // MAX_IMAGE_COUNT without an add tile, the tile is appended; for example, 9 images with no
        // tile drop to 8 and the tile returns at index 8.
        val index = mImageItems.indexOf(item)
        if (index >= 0) {
            mImageItems.removeAt(index)
            mImageAdapter.notifyItemRemoved(index)
        }
        if (mImageItems.size < MAX_IMAGE_COUNT && mImageItems.indexOf(mAddImageEntity) < 0) {
            mImageItems.add(mAddImageEntity)
            mImageAdapter.notifyItemInserted(mImageItems.size - 1)
        }
    }

    override fun onChangeActivityPrice(price: Int?) {
        mViewModel.onActivityPriceChange(price)
    }

    override fun onClickTakePicture() {
        // 跳转到拍照界面
        val manager = DRouter.build(IFoundPageManager::class.java).getService()
        manager.startTakePhotoActivity(this, REQUEST_CODE_TAKE_PHOTO)
    }

    override fun onClickChoosePicture() {
        // Only locally picked images go back to the picker as the previous selection, and the
        // limit subtracts URL images, so 3 template images leave room for 6 picks. The picker
        // result replaces the local set through the path diff in onSelectedImageChange.
        val selectedImageList = mImageItems.filterIsInstance<SelectedImageEntity>().filter {
            it.imageItem != null
        }.mapTo(arrayListOf()) {
            it.imageItem!!
        }
        val remaining = MAX_IMAGE_COUNT - mImageItems.filterIsInstance<UrlImageEntity>().size
        ImagePicker.withMulti(RedBookPresenter()).run {
            setMaxCount(remaining)
            setColumnCount(4)
            mimeTypes(MimeType.ofImage())
            showCamera(false)
            setPreview(true)
            setPreviewVideo(true)
            (selectConfig as MultiSelectConfig).setVideoSinglePick(false)
            (selectConfig as MultiSelectConfig).setSinglePickImageOrVideoType(true)
            setSinglePickWithAutoComplete(false)
            setDefaultOriginal(false)
            setLastImageList(selectedImageList)
            pick(this@CreateActivity) {
                onSelectedImageChange(it)
            }
        }
    }

    /**
     * The three request codes tell the results apart in onActivityResult, and MAX_IMAGE_COUNT caps
     * images in the grid.
     */
    companion object {
        private const val TAG = "CreateActivity"

        private const val REQUEST_CODE_LOCATION = 0x01

        private const val REQUEST_CODE_TAKE_PHOTO = 0x02

        private const val REQUEST_CODE_FORM_SETTING = 0x0B

        /**
         * Intent extra key read into clubId.
         */
        const val CLUB_ID = "CLUB_ID"

        private const val MAX_IMAGE_COUNT = 9
    }

    override fun onClickSetGroupName(groupEntity: GroupEntity, position: Int) {
        // Remembers the row, then opens input type 2 seeded with the current name; onInputConfirm
        // writes the confirmed text back to that row.
        mChangingGroupIndex = position
        val groupName = groupEntity.groupName
        ActivityCreateInputDialogFragment.newInstance(
            2, groupName, listener = this
        ).show(supportFragmentManager, "ActivityCreateInputDialogFragment")
    }

    override fun onClickSetGroupNum(groupEntity: GroupEntity, position: Int) {
        // Same flow as the name edit, but with input type 3 for the member limit.
        mChangingGroupIndex = position
        val maxUserNum = groupEntity.maxUserNum
        ActivityCreateInputDialogFragment.newInstance(
            3,
            maxUserNum?.toString(),
            listener = this
        ).show(supportFragmentManager, "ActivityCreateInputDialogFragment")
    }

    override fun onClickDeleteGroup(groupEntity: GroupEntity) {
        // Removes the row by identity and recomputes showDelete, so a single remaining group loses
        // its delete button.
        mGroupItems.remove(groupEntity)
        val size = mGroupItems.size
        mGroupItems.forEach {
            it.showDelete = size > 1
        }
        mGroupAdapter.notifyDataSetChanged()
    }

    override fun onInputConfirm(type: Int, content: String) {
        // Type 1 goes to the view model as raw text. Types 2 and 3 write to the remembered row
        // only if its index is still in range, then reset the index to -1. A non-numeric limit
        // becomes null through toIntOrNull.
        when (type) {
            1 -> {
                mViewModel.onAutoCancelNumberChange(content)
            }
            3 -> {
                if (mChangingGroupIndex in 0 until mGroupItems.size) {
                    val group = mGroupItems.getOrNull(mChangingGroupIndex)
                    group?.maxUserNum = content.toIntOrNull()
                    mGroupAdapter.notifyItemChanged(mChangingGroupIndex)
                    mChangingGroupIndex = -1
                }
            }
            2 -> {
                if (mChangingGroupIndex in 0 until mGroupItems.size) {
                    val group = mGroupItems.getOrNull(mChangingGroupIndex)
                    group?.groupName = content
                    mGroupAdapter.notifyItemChanged(mChangingGroupIndex)
                    mChangingGroupIndex = -1
                }
            }
        }
    }

    override fun onHistoryTemplateChoose(activityDetailResponse: ActivityDetailResponse) {
        // The view model takes the scalar fields, and groups and images are rebuilt here. A
        // template with no groups yields one blank group; otherwise delete shows only when the
        // template has more than one group. All current images, local picks included, are replaced
        // by the template's URL images, plus the add tile if there are fewer than MAX_IMAGE_COUNT.
        mViewModel.onUseTemplate(activityDetailResponse)
        val activityGroupList = activityDetailResponse.groupList ?: listOf()
        val groupSize = activityGroupList.size
        val newGroupList = activityGroupList.map {
            GroupEntity(
                groupName = it.groupName, maxUserNum = it.maxUserNum, showDelete = groupSize > 1
            )
        }
        mGroupItems.clear()
        if (newGroupList.isEmpty()) {
            mGroupItems.add(GroupEntity())
        }
        mGroupItems.addAll(newGroupList)
        mGroupAdapter.notifyDataSetChanged()

        mImageItems.clear()
        val newImageList = activityDetailResponse.getImages().map {
            UrlImageEntity(it)
        }
        mImageItems.addAll(newImageList)
        if (newImageList.size < MAX_IMAGE_COUNT) {
            mImageItems.add(mAddImageEntity)
        }
        mImageAdapter.notifyDataSetChanged()
    }

    override fun onActivityCategoryChoose(activityCategory: ActivityCategoryEntity) {
        mViewModel.onActivityCategoryChanged(activityCategory)
    }

    /**
     * Same removal and tile restore as for local images, applied to a template image.
     */
    override fun onClickDeleteImage(item: UrlImageEntity) {
        val index = mImageItems.indexOf(item)
        if (index >= 0) {
            mImageItems.removeAt(index)
            mImageAdapter.notifyItemRemoved(index)
        }
        if (mImageItems.size < MAX_IMAGE_COUNT && mImageItems.indexOf(mAddImageEntity) < 0) {
            mImageItems.add(mAddImageEntity)
            mImageAdapter.notifyItemInserted(mImageItems.size - 1)
        }
    }

    override fun onClickPreviewImage(item: UrlImageEntity, position: Int) {
        // Both image kinds preview from one combined list, so the adapter position serves as the
        // index.
        previewImage(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results are ignored. The form result turns collection on in both the switch
        // artwork and the view model, and the location result passes the PoiEntity on, possibly
        // null.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_FORM_SETTING -> {
                val formList = data?.getParcelableArrayListExtra<ServerFormEntity>("form_list")
                val templateId = data?.getStringExtra("template_id")
                checkInfoSwitch(true)
                mViewModel.onFormChange(templateId, formList, true)
            }
            REQUEST_CODE_LOCATION -> {
                val poiEntity = data?.getParcelableExtra<PoiEntity>("POI_ENTITY")
                mViewModel.onLocationChanged(poiEntity)
            }
            REQUEST_CODE_TAKE_PHOTO -> {
                val currentPhotoPath = data?.getStringExtra("currentPhotoPath")
                // Only the last path segment is kept and placed under the public DCIM directory,
                // so a returned path ending in x.jpg becomes the DCIM path plus x.jpg. The photo
                // is appended, and the add tile is moved after it if room remains.
                var tempFileName = if (currentPhotoPath != null) {
                    currentPhotoPath.split("/").lastOrNull()
                } else {
                    null
                }
                CLog.d(TAG, "currentPhotoPath: $currentPhotoPath")
                val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path +
                    File.separator + tempFileName
                val imageItem = ImageItem.withPath(this, path)
                val entity = SelectedImageEntity(imageItem, path)
                mImageItems.add(entity)
                mImageItems.remove(mAddImageEntity)
                if (mImageItems.size < MAX_IMAGE_COUNT) {
                    mImageItems.add(mAddImageEntity)
                }
                mImageAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        CLog.d(TAG, "onResume")
        // Hides the keyboard each time the screen comes back to the foreground, for example after
        // returning from the map, form or camera pages.
        hideKeyboard()
    }
}
