/*
 * Drives one form that either creates a new club or edits an existing one, depending on whether a
 * non-empty club id arrived in the launching intent. Startup registers view-model observers first.
 * It then loads the category list in create mode, or the stored club in edit mode, whose fields
 * fill the inputs and the activity's location fields. The avatar comes from a single cropped image
 * pick, the location from a map picker returned through onActivityResult, and the category from a
 * three-column grid where clicks keep one item checked. Submitting checks each field in turn,
 * builds one request body and hands it to the view model, whose success callback closes the screen
 * with RESULT_OK.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.create

import android.graphics.Color
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activityexport.entity.CommunityCategoryEntity
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.AddClubRequestBody
import com.tornerex.brileren.databinding.ActivityCreateCarcircleBinding
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig
import com.tornerex.brileren.ui.imagepicker.presenter.WeChatPresenter
import com.tornerex.brileren.ui.personal.gallery.MaxLengthInputFilter
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.ext.toast
import com.brileren.social.R
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import com.didi.drouter.api.DRouter

/**
 * 创建俱乐部
 */
class CreateCarCircleActivity : BaseActivity<ActivityCreateCarcircleBinding>() {
    /**
     * CLUB_ID is the intent extra key whose non-empty value switches the screen into edit mode.
     */
    companion object {
        /**
         * 俱乐部id
         */
        const val CLUB_ID = "club_id"

        /**
         * Matches the map picker's result back to this screen in onActivityResult.
         */
        private const val LOCATION_CHOOSE_REQUEST_CODE = 1000
    }

    /**
     * These three start null and are filled from the loaded club info or from the map picker;
     * submission stops while any of them is missing.
     */
    private var mLat: Double? = null
    private var mLng: Double? = null
    private var mLocationName: String? = null

    /**
     * Only the map picker sets the city, so an edit that keeps the stored location sends a null
     * city name.
     */
    private var mLocationCityName: String? = null
    private val mViewModel by lazy {
        getViewModel(CreateCarCircleViewModel::class.java)
    }

    /**
     * Read once on first access; null or empty means create mode, as decided in isEdit.
     */
    private val mClubId: String? by lazy {
        intent.getStringExtra(CLUB_ID)
    }

    //头像地址
    private var avatarPath: String = ""

    /**
     * Shared by reference with the adapter, so it is changed in place and followed by a notify
     * call rather than replaced.
     */
    private val mClubTypeItems: MutableList<CommunityCategoryEntity> = mutableListOf()

    private val mClubTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(CommunityCategoryEntityViewBinder(::onClickClubType))
            this.items = mClubTypeItems
        }
    }

    private fun initDataObserver() {
        // On success this shows a toast, opens the success screen only when the result is not an
        // edit, then returns RESULT_OK and closes.
        mViewModel.createOrEditClubCallback.observe(this) {
            if (it != null) {
                toast(resources.getString(R.string.success))
            }

            if (!it.isEdit) {
                //跳转到创建成功页面
                startActivity(
                    Intent(
                        this@CreateCarCircleActivity,
                        CreateCarCircleSuccessActivity::class.java
                    )
                )
            }
            setResult(RESULT_OK)
            finish()
        }

        // An error only dismisses the loading dialog, so the filled form stays in place for
        // another try.
        mViewModel.errorMessage.observe(this) {
            cancelLoadingDialogNow()
        }

        // Replaces the whole list, so checked flags now come from the new entities.
        mViewModel.clubTypeList.observe(this) { types ->
            mClubTypeItems.clear()
            mClubTypeItems.addAll(types)
            mClubTypeAdapter.notifyDataSetChanged()
        }

        // In edit mode the loaded club fills the form; its value is also read again on submit as
        // the fallback avatar.
        mViewModel.clubInfo.observe(this) {
            showClubInfo(it)
        }
    }

    private fun isEdit(): Boolean {
        return !mClubId.isNullOrEmpty()
    }

    /**
     * 点击社团类型
     */
    private fun onClickClubType(clubType: CommunityCategoryEntity) {
        // Picking an unchecked item sets isCheck true only on the item equal to it, making the
        // grid single-select. For example, with A checked and B, C unchecked, tapping C leaves
        // only C checked. Tapping the already checked item changes nothing, so a choice cannot be
        // cleared.
        if (!clubType.isCheck) {
            mClubTypeItems.forEach {
                it.isCheck = it == clubType
            }
            mClubTypeAdapter.notifyDataSetChanged()
        }
        validateInput()
    }

    private fun selectImage() {
        // Builds a picker for images with GIF excluded and a 1:1 crop; each cast throws
        // ClassCastException if the config is not a MultiSelectConfig.
        val launcher = ImagePicker
            .withMulti(WeChatPresenter())
            .mimeTypes(MimeType.ofImage())
            .filterMimeTypes(MimeType.GIF)
            .cropSaveInDCIM(false)
        (launcher.selectConfig as MultiSelectConfig).setCropRatio(1, 1)
        (launcher.selectConfig as MultiSelectConfig).setCropStyle(1)
        launcher
            .cropGapBackgroundColor(Color.TRANSPARENT)
            .crop(this) { images ->
                if (images != null && images.size > 0) {
                    // Only the first returned image is used; its cropped path becomes avatarPath,
                    // which submission prefers over the stored icon.
                    val imageItem = images[0]
                    //图片裁剪后地址
                    avatarPath = imageItem.cropUrl
                    DRouter.build(IImageLoader::class.java).getService()
                        .loadRoundAvatar(avatarPath, mViewBiding.ivPicture)
                    // Swaps the large add placeholder for the small add button once an avatar is
                    // shown.
                    mViewBiding.ivAddPicture.visibility = View.GONE
                    mViewBiding.ivAdd.visibility = View.VISIBLE
                    validateInput()
                }
            }
    }

    /**
     * 设置创建社圈页面ui形式
     */
    private fun setCreateClubUi() {
        mViewBiding.actionBarLayout.setTitle("")
        mViewBiding.ivAddPicture.show()
    }

    /**
     * 设置编辑社团页面ui形式
     */
    private fun setEditClubUi() {
        // Edit mode hides the title block, relabels the submit button and sets a 16 dp top margin
        // on the avatar heading.
        mViewBiding.actionBarLayout.setTitle("编辑社圈资料")
        mViewBiding.tvTitle.hide()
        mViewBiding.tvTitleTips.hide()
        mViewBiding.tvCreate.text = "确定修改"
        mViewBiding.tvAvatarTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = 16.getDp()
        }
        mViewBiding.ivAdd.show()
    }

    /**
     * 展示社团信息
     */
    private fun showClubInfo(clubEntity: ClubEntity) {
        //头像
        DRouter.build(IImageLoader::class.java).getService()
            .loadRoundAvatar(clubEntity.icon ?: "", mViewBiding.ivPicture)
        //俱乐部名字
        mViewBiding.etName.setText(clubEntity.clubName)
        //俱乐部简介
        mViewBiding.etProfile.setText(clubEntity.introduce)
        //俱乐部位置
        mViewBiding.tvLocation.text = clubEntity.coordinateName
        // Switches the location text to the normal text color once a value is shown, as
        // onActivityResult also does.
        mViewBiding.tvLocation.setTextColor(ContextCompat.getColor(this, R.color.text_black))
        //俱乐部分类
        val findIndex =
            mClubTypeItems.indexOfFirst { it.id == clubEntity.groupId }
        // The category is marked only if mClubTypeItems already holds an entry with the club's
        // group id; indexOfFirst gives -1 otherwise, and nothing is checked.
        if (findIndex != -1) {
            mClubTypeItems[findIndex].isCheck = true
            mClubTypeAdapter.notifyItemChanged(findIndex)
        }

        // Copies the stored coordinates so an edit submitted without opening the map picker still
        // passes the location check.
        mLat = clubEntity.coordinate?.lat
        mLng = clubEntity.coordinate?.lng
        mLocationName = clubEntity.coordinateName
        validateInput()
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    override fun initData() {
        // Observers are registered before either request starts, and the mode chosen here decides
        // which data is loaded.
        initDataObserver()
        if (!isEdit()) {
            setCreateClubUi()
            mViewModel.getCommunityTypeList()
        } else {
            setEditClubUi()
            // The fallback to an empty string cannot apply here, because isEdit has just confirmed
            // a non-empty id.
            mViewModel.getClubInfo(mClubId ?: "")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        /**
         * 头像添加按钮点击
         */
        mViewBiding.ivAdd.setOnClickListener {
            // Both add views open the same picker, so either one can replace the avatar.
            selectImage()
        }
        mViewBiding.ivAddPicture.setOnClickListener {
            selectImage()
        }

        //输入
        mViewBiding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {
                validateInput()
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        // The input filter limits typing, and the submit handler separately enforces 2 to 10
        // characters.
        mViewBiding.etName.filters = arrayOf(MaxLengthInputFilter(this, 10, 1))

        mViewBiding.etProfile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Shows the current length over 200; for example, 37 typed characters display
                // "37/200".
                mViewBiding.tvCount.text = "${s?.length ?: 0}/200"
                validateInput()
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        // Three columns; the decoration gets the same span count and two 12 dp spacings.
        mViewBiding.rvTypeList.layoutManager = GridLayoutManager(this, 3)
        mViewBiding.rvTypeList.adapter = mClubTypeAdapter
        mViewBiding.rvTypeList.addItemDecoration(
            GridSpaceItemDecoration(
                3,
                12.getDp(),
                12.getDp()
            )
        )

        //设置位置
        mViewBiding.tvLocation.setOnClickListener {
            // Opens the map picker with city and range hidden; the chosen place comes back through
            // onActivityResult.
            DRouter.build(IMapPageManager::class.java).getService()
                .startLocationChooseActivityForResult(
                    this,
                    showCity = false,
                    showRange = false,
                    requestCode = LOCATION_CHOOSE_REQUEST_CODE
                )
        }

        /**
         *  创建按钮点击
         */
        mViewBiding.tvCreate.setOnClickListener {
            // A newly cropped path always wins. In edit mode with no new pick, the loaded club's
            // icon is used. In create mode an empty avatarPath fails the next check.
            val avatarUrl = if (isEdit()) {
                if (avatarPath.isEmpty()) {
                    //检查是否上传了新图片
                    val clubInfo = mViewModel.clubInfo.value
                    clubInfo?.icon
                } else {
                    avatarPath
                }
            } else {
                avatarPath
            }

            if (avatarUrl.isNullOrEmpty()) {
                showToast("请上传社圈头像")
                return@setOnClickListener
            }

            //校验名称
            val name = mViewBiding.etName.text.toString()
            if (name.isEmpty()) {
                showToast("请填写社圈名称(2-10个字)")
                return@setOnClickListener
            }
            val length = name.length
            //2-10个字
            if (length !in 2..10) {
                showToast("请填写社圈名称(2-10个字)")
                return@setOnClickListener
            }
            //简介
            if (mViewBiding.etProfile.text.isNullOrEmpty()) {
                showToast("请填写社圈简介")
                return@setOnClickListener
            }
            //群组
            val checked =
                mClubTypeItems.firstOrNull { checkedTypeItem ->
                    checkedTypeItem.isCheck
                }
            // The category id comes from the first checked item; with none checked the submit
            // stops here.
            val groupId = checked?.id
            if (groupId == null) {
                showToast("请选择社圈类型")
                return@setOnClickListener
            }
            if (mLat == null || mLng == null || mLocationName.isNullOrEmpty()) {
                showToast("请选择社圈地点")
                return@setOnClickListener
            }
            //创建
            val request = AddClubRequestBody(
                clubName = mViewBiding.etName.text.toString(),
                icon = avatarUrl ?: "",
                introduce = mViewBiding.etProfile.text.toString(),
                lng = mLng.toString(),
                lat = mLat.toString(),
                coordinateName = mLocationName,
                cityName = mLocationCityName,
                groupId = groupId
            )
            // Setting the club id on the request marks it as an edit rather than a creation.
            if (isEdit()) {
                //修改
                request.id = mClubId
            }
            mViewModel.createOrEditClub(request)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, so a cancelled picker leaves the previous location
        // in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == LOCATION_CHOOSE_REQUEST_CODE) {
                // Copies the returned place's name, coordinates and city into the form state, then
                // re-runs validation.
                data?.getParcelableExtra<PoiEntity>("POI_ENTITY").let {
                    mViewBiding.tvLocation.text = it?.name
                    mViewBiding.tvLocation.setTextColor(ContextCompat.getColor(this, R.color.text_black))
                    mLat = it?.lat
                    mLng = it?.lng
                    mLocationName = it?.name
                    mLocationCityName = it?.city
                    validateInput()
                }
            }
        }
    }

    override fun getViewBiding(): ActivityCreateCarcircleBinding {
        // Inflates the screen's layout binding from this activity's layout inflater.
        return ActivityCreateCarcircleBinding.inflate(layoutInflater)
    }

    /**
     * 输入校验
     */
    private fun validateInput() {
    }
}
