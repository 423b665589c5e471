/*
 * Shows a dynamic form whose fields come from SubmitSiteViewModel, lets the user fill text, radio,
 * image and location fields, checks that they are filled, and submits them. initData registers the
 * observers before asking for the form, so the first form list is already observed when it
 * arrives. Row click callbacks open an input dialog, the image picker or a location chooser. Each
 * result is written back into the same ServerFormEntity held in mFormItems, then only that row is
 * refreshed. Leaving the screen reports RESULT_OK only after a submission returned code 0.
 */
package com.android.ddat.activity.site

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.create.entity.SelectedImageEntity
import com.android.ddat.activity.databinding.ActivitySubmitSiteBinding
import com.android.ddat.activity.enroll.ActivityFormInputForUserDialogFragment
import com.android.ddat.activity.enroll.adapter.FillImageFormViewBinder
import com.android.ddat.activity.enroll.adapter.FillLocationFormViewBinder
import com.android.ddat.activity.enroll.adapter.FillRadioFormViewBinder
import com.android.ddat.activity.enroll.adapter.FillTextFormViewBinder
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.PoiEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import me.drakeet.multitype.Items
import com.tornerex.brileren.ui.imagepicker.ImagePicker

class SubmitSiteActivity : BaseActivity<ActivitySubmitSiteBinding>(),
    FillTextFormViewBinder.IFillTextFormClickListener,
    FillImageFormViewBinder.IFillImageFormClickListener,
    FillLocationFormViewBinder.IFillLocationFormClickListener,
    ActivityFormInputForUserDialogFragment.IActivityFormInputListener {
    companion object {
        /**
         * Tags the location chooser launch so onActivityResult can tell its result apart from
         * other results.
         */
        private const val REQUEST_CODE_LOCATION = 1001
    }

    private val mViewModel by lazy {
        getViewModel(SubmitSiteViewModel::class.java)
    }

    /**
     * Single backing list shared with the adapter and changed in place, so an index found here is
     * also the adapter position passed to notifyItemChanged.
     */
    private val mFormItems by lazy {
        Items()
    }

    private val mFormAdapter by lazy {
        MultiTypeAdapter()
            .apply {
                register(String::class.java, TipsViewBinder())
                // One entity type maps to four binders. Only the text, image and location binders
                // receive this activity as listener, so radio rows never call back here.
                register(ServerFormEntity::class.java)
                    .to(
                        FillTextFormViewBinder(this@SubmitSiteActivity),
                        FillRadioFormViewBinder(),
                        FillImageFormViewBinder(this@SubmitSiteActivity),
                        FillLocationFormViewBinder(this@SubmitSiteActivity)
                    )
                    .withKotlinClassLinker { _, content ->
                        when {
                            content.isLocationForm() -> FillLocationFormViewBinder::class
                            content.isTextForm() -> FillTextFormViewBinder::class
                            content.isRadioForm() -> FillRadioFormViewBinder::class
                            content.isImageForm() -> FillImageFormViewBinder::class
                            else -> FillTextFormViewBinder::class
                        }
                    }
                items = mFormItems
            }
    }

    private fun initObserver() {
        // Each true value opens the upload loading dialog and each false value closes it.
        mViewModel.showLoading.observe(this) { show ->
            if (show) {
                showContextLoading("上传中...")
            } else {
                cancelContextLoadingDialog()
            }
        }
        // Every row may change, so the whole list is replaced and fully refreshed rather than
        // patched.
        mViewModel.formDataList.observe(this) { formEntityList ->
            mFormItems.apply {
                clear()
                addAll(formEntityList)
            }
            mFormAdapter.notifyDataSetChanged()
        }
        // Code 0 reveals the success overlay. Any other code toasts the server message, or an
        // empty string when it is null.
        mViewModel.activitySignUpResult.observe(this) { responseResult ->
            if (responseResult.code == 0) {
                mViewBiding.clCreateResult.show()
            } else {
                toastMessage(responseResult.message.orEmpty())
            }
        }
    }

    private fun onClickChoosePicture(content: ServerFormEntity) {
        // Passes the images already chosen for this field, so the picker opens with them still
        // selected. Entries without an imageItem are skipped.
        val selectedList = arrayListOf<ImageItem>().apply {
            content.imageList?.mapNotNull { it.imageItem }?.let { addAll(it) }
        }
        val imagePicker = ImagePicker.withMulti(RedBookPresenter())
            .setMaxCount(content.maxImageCount)//可选择的最大图片数
            .mimeTypes(MimeType.ofImage())//媒体类型
            .setPreview(true)//选中照片是否预览
            .showCamera(true)
            .setLastImageList(selectedList)
        // The callback receives the picker's full selection, not only the changes.
        imagePicker.pick(this) { onSelectedImageChange(it, content) }
    }

    private fun onSelectedImageChange(
        imageList: ArrayList<ImageItem>,
        content: ServerFormEntity
    ) {
        // indexOf matches by equality. If the form list was replaced while the picker was open,
        // the entity may no longer be found, and nothing is updated.
        val index = mFormItems.indexOf(content)
        if (index >= 0) {
            val newImageList = imageList.map {
                SelectedImageEntity(it, true, it.path)
            }
            val oldList = content.imageList ?: mutableListOf()
            // Compares by path. For example, old A,B and new B,C gives add C and remove A, so the
            // result is B,C, and B keeps its existing entity object.
            val waitAddImageList = newImageList.filter { newImage ->
                oldList.any { oldImage -> oldImage.path == newImage.path }.not()
            }
            val waitRemoveImageList = oldList.filter { oldImage ->
                imageList.any { newImage -> newImage.path == oldImage.path }.not()
            }
            // 在原列表上追加新选中的图片并移除取消选中的图片
            val oldAndNewList = oldList.apply {
                addAll(waitAddImageList)
                removeAll(waitRemoveImageList)
            }
            content.imageList = oldAndNewList
            mFormAdapter.notifyItemChanged(index)
        }
    }

    private fun showInputTextDialog(form: ServerFormEntity) {
        val dialog =
            ActivityFormInputForUserDialogFragment.getFromInputInstance(form, this)
        dialog.show(
            supportFragmentManager, "ActivityFormInputDialogFragment"
        )
    }

    override fun initData() {
        initObserver()
        mViewModel.getSiteGroupList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 安卓返回按钮返回
        onBackPressedDispatcher.addCallback {
            // 如果上报成功，返回RESULT_OK给外部
            if (mViewModel.activitySignUpResult.value?.code == 0) {
                setResult(RESULT_OK)
            }
            finish()
        }
        mViewBiding.actionBarLayoutView.setBackClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // 消费点击事件
        mViewBiding.clCreateResult.setOnClickListener { }
        mViewBiding.rvFormList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvFormList.adapter = mFormAdapter
        mViewBiding.tvSubmit.setOnClickListener {
            // Tip strings are left out, so only real form fields are checked and submitted.
            val formList = mFormItems.filterIsInstance<ServerFormEntity>()
            // Checks fields in list order and stops at the first missing value, showing one toast.
            // A radio form fails only when its select list exists and nothing in it is checked; a
            // null select list passes.
            formList.forEach { formEntity ->
                if (formEntity.isTextForm() && formEntity.content.isNullOrEmpty()) {
                    toastMessage("请填写${formEntity.title}")
                    return@setOnClickListener
                }
                if (formEntity.isRadioForm() && formEntity.select?.none { it.isCheck } == true) {
                    toastMessage("请选择${formEntity.title}")
                    return@setOnClickListener
                }
                if (formEntity.isLocationForm() && formEntity.location == null) {
                    toastMessage("请选择${formEntity.title}")
                    return@setOnClickListener
                }
                // An image form needs at least one image. An empty list fails the same way as a
                // null one.
                if (formEntity.isImageForm()) {
                    if (formEntity.imageList.isNullOrEmpty()) {
                        toastMessage("请上传${formEntity.title}")
                        return@setOnClickListener
                    }
                }
            }
            // Reached only when every form passed the checks above.
            mViewModel.submitSiteInfo(this, formList)
        }
    }

    override fun getViewBiding(): ActivitySubmitSiteBinding {
        return ActivitySubmitSiteBinding.inflate(layoutInflater)
    }

    override fun onTextFormClick(serverFormEntity: ServerFormEntity) {
        showInputTextDialog(serverFormEntity)
    }

    override fun onImageFormClick(serverFormEntity: ServerFormEntity) {
        onClickChoosePicture(serverFormEntity)
    }

    override fun onLocationFormClick(serverFormEntity: ServerFormEntity) {
        // The map page service is looked up through DRouter, and its result comes back to
        // onActivityResult under REQUEST_CODE_LOCATION.
        DRouter.build(IMapPageManager::class.java).getService()
            .startLocationChooseActivityForResult(
                this@SubmitSiteActivity,
                false,
                false,
                REQUEST_CODE_LOCATION
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results for other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOCATION) {
            val poi = data?.getParcelableExtra<PoiEntity>("POI_ENTITY")
            // Only the first location form in the list receives the chosen place. Any later
            // location forms are never filled from here.
            val locationFormIndex = mFormItems.indexOfFirst {
                it is ServerFormEntity && it.isLocationForm()
            }
            // getOrNull turns the -1 from indexOfFirst into null, so a form without a location
            // field is left unchanged.
            val locationFormEntity = mFormItems.getOrNull(locationFormIndex) as? ServerFormEntity
            if (locationFormEntity != null) {
                // The displayed text is the formatted address followed by the place name, while
                // the POI object itself is kept for submission.
                locationFormEntity.content = "${poi?.formatAddress()}${poi?.name}"
                locationFormEntity.location = poi
                mFormAdapter.notifyItemChanged(locationFormIndex)
            }
        }
    }

    override fun onInputFormConfirm(serverFormEntity: ServerFormEntity, content: String) {
        // Finds the row again by equality, so a dialog result for a form that is no longer in the
        // list is dropped.
        val index = mFormItems.indexOf(serverFormEntity)
        if (index >= 0) {
            (mFormItems.getOrNull(index) as? ServerFormEntity)?.content = content
            mFormAdapter.notifyItemChanged(index)
        }
    }
}
