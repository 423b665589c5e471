/*
 * Shows a registration form built from a JSON design and lets the user fill its text, radio and
 * image fields, then returns the answers to the caller as a parcelable list. getIntent packs the
 * design string and any earlier answers. initData parses the design, restores earlier answers by
 * matching number, title and position, and fills the shared mFormItems list that the multi-type
 * adapter renders. Text and image rows call back into this activity, which opens an input dialog
 * or image picker, writes the outcome into the same ServerFormEntity and refreshes that row.
 * Submitting checks the text, radio and image fields, then sets RESULT_OK with one ResultEntity
 * per form item and finishes.
 */
package com.android.ddat.activity.enroll

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.create.entity.SelectedImageEntity
import com.android.ddat.activity.databinding.ActivityFillRegisterInfoBinding
import com.android.ddat.activity.enroll.adapter.FillImageFormViewBinder
import com.android.ddat.activity.enroll.adapter.FillRadioFormViewBinder
import com.android.ddat.activity.enroll.adapter.FillTextFormViewBinder
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activity.form.entity.transformStringToFormList
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.library.commondialog.HisignDialog
import com.drakeet.multitype.MultiTypeAdapter
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import com.didi.drouter.api.DRouter

/**
 * Acts as the listener for text-row clicks, image-row clicks and the input dialog's confirm, so
 * all edits flow back through this activity into mFormItems.
 */
class FillResisterInfoActivity : BaseActivity<ActivityFillRegisterInfoBinding>(),
    FillTextFormViewBinder.IFillTextFormClickListener,
    FillImageFormViewBinder.IFillImageFormClickListener, ActivityFormInputForUserDialogFragment.IActivityFormInputListener {


    companion object {
        private const val INFO_JSON = "info_json"
        /**
         * Used both for the earlier answers passed in and for the result passed back.
         */
        private const val USER_FILL_INFO = "USER_FILL_INFO"

        /**
         * @param [resisterInfo] 表单设计信息，json格式，包含文本表单和选择表单
         * @param [userFillInfo] 用户填写过的信息，集合
         */
        fun getIntent(
            context: Context, resisterInfo: String, userFillInfo: List<ResultEntity>? = null
        ): Intent {
            val resisterIntent = Intent(context, FillResisterInfoActivity::class.java).putExtra(INFO_JSON, resisterInfo)
            // The answers are copied into a fresh ArrayList because putParcelableArrayListExtra
            // takes an ArrayList; a null userFillInfo becomes an empty list, so the extra is
            // always present.
            val newUserInfo = arrayListOf<ResultEntity>().apply {
                addAll(userFillInfo.orEmpty())
            }
            resisterIntent.putParcelableArrayListExtra(USER_FILL_INFO, newUserInfo)
            return resisterIntent
        }
    }

    /**
     * Backing list shared by the adapter and every handler; rows are updated by mutating entities
     * in it and notifying by index.
     */
    private val mFormItems by lazy {
        arrayListOf<ServerFormEntity>()
    }
    private val mFormAdapter by lazy {
        MultiTypeAdapter().apply {
            // Registers three binders for the single ServerFormEntity type. The linker checks
            // isTextForm, isRadioForm and isImageForm in that order, so an item with several flags
            // gets the first match and one with none falls back to the text binder.
            register(ServerFormEntity::class.java).to(
                FillTextFormViewBinder(this@FillResisterInfoActivity),
                FillRadioFormViewBinder(),
                FillImageFormViewBinder(this@FillResisterInfoActivity)

            ).withKotlinClassLinker { position: Int, item: ServerFormEntity ->
                when {
                    item.isTextForm -> FillTextFormViewBinder::class
                    item.isRadioForm -> FillRadioFormViewBinder::class
                    item.isImageForm -> FillImageFormViewBinder::class
                    else -> FillTextFormViewBinder::class
                }
            }
            // The adapter holds this same list instance, so initData's clear and addAll only need
            // a notify call.
            this.items = mFormItems
        }
    }

    // 判断表单是否都填写完整，没有填写的返回第一个没有填写的表单数据
    private fun hasNotFill(): Pair<Boolean, ServerFormEntity?> {
        // Scans in form order and stops at the first gap: a text item with null or empty content,
        // a radio item with no options or none checked, or an image item with no images. Items of
        // other kinds never block. For example, with [text "Tom", radio with nothing checked,
        // image empty] it returns false paired with the radio item.
        mFormItems.forEach {
            if (it.isTextForm && (it.content.isNullOrEmpty())) {
                return false to it // 空字符串
            }
            if (it.isRadioForm && (it.select.isNullOrEmpty() || !it.select!!.any { sel -> sel.isCheck })) {
                return false to it // 空列表
            }
            if (it.isImageForm && (it.imageList.isNullOrEmpty())) {
                return false to it // 空列表
            }
        }
        return true to null
    }

    /**
     * 提交表单
     */
    private fun onSubmitClick(view: View) {
        // Only the Boolean is used here; the unfilled item returned alongside it is not shown to
        // the user.
        if (!hasNotFill().first) {
            showToast("请完善报名信息再提交")
            return
        }
        // Builds one ResultEntity per form item in list order, with a null number as 0 and a null
        // title as empty. Keeping this order matters because initData matches earlier answers
        // partly by position.
        val result = mFormItems.map { serverFormEntity: ServerFormEntity ->
            ResultEntity(
                serverFormEntity.number ?: 0,
                serverFormEntity.title ?: "",
                serverFormEntity.toContent(),
                serverFormEntity.imageList
            )
        }.let {
            ArrayList<ResultEntity>().apply { addAll(it) }
        }
        // Same key as the incoming extra, so the caller can pass this list back into getIntent to
        // reopen the form prefilled.
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(USER_FILL_INFO, result))
        finish()

    }

    private fun onBackClick(view: View) {
        showExitTipsDialog()
    }

    private fun showExitTipsDialog() {
        HisignDialog.MessageDialogBuilder(this).setMessage("退出后当前编辑内容不会被保存，确定退出？")
            .addAction("取消", ::onExitDismissed).addAction(
                0, "确定", 0, ::onExitConfirmed
            ).show()
    }

    private fun onExitConfirmed(dialog: HisignDialog, requestCode: Int) {
        finish()
    }

    /**
     * Empty, so choosing cancel leaves the activity and its edits as they are.
     */
    private fun onExitDismissed(dialog: HisignDialog, requestCode: Int) {

    }

    /**
     * Looks up the toast service through DRouter on each call and casts it to IToast.
     */
    private fun showToast(msg: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }

    override fun initData() {
        // A missing design extra falls back to an empty JSON array, which yields no rows.
        val infoString = intent.getStringExtra(INFO_JSON) ?: "[]"
        val info = transformStringToFormList(infoString)
        @Suppress("DEPRECATION") val userFillInfo: ArrayList<ResultEntity> =
            intent.getParcelableArrayListExtra(USER_FILL_INFO) ?: arrayListOf()
        // Keys earlier answers by number, title and list index. For example, an answer with number
        // 2 and title Phone at index 1 fills only form row 1, and only if that row also has number
        // 2 and title Phone.
        val userFillInfoMap: Map<String, ResultEntity> = userFillInfo.mapIndexed { index, entity ->
            "${entity.number}_${entity.formTitle}_${index}" to entity
        }.toMap()
        info.forEachIndexed { index, entity ->
            val defaultEntity: ResultEntity? = null
            val matchedEntity = userFillInfoMap["${entity.number}_${entity.title}_${index}"] ?: defaultEntity
            // Unmatched rows get null content and images, overwriting whatever the parsed design
            // held.
            entity.content = matchedEntity?.content
            entity.imageList = matchedEntity?.imageList?.toMutableList()
            // A radio answer is stored as the chosen option's key in content, so the option whose
            // key equals it is checked and all others are unchecked. When no answer matches, only
            // options with a null key compare equal.
            entity.select?.forEach {
                it.isCheck = it.key == matchedEntity?.content
            }
        }
        mFormItems.clear()
        mFormItems.addAll(info)
        // Full refresh because the whole list was replaced.
        mFormAdapter.notifyDataSetChanged() // 使用原始表单描信息绘制界面
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Back in the action bar goes through the exit confirmation instead of finishing directly.
        mViewBiding.actionBarLayoutView.setBackClickListener(::onBackClick)
        mViewBiding.rvFillResisterInfo.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvFillResisterInfo.adapter = mFormAdapter
        mViewBiding.tvSubmitForm.setOnClickListener(::onSubmitClick)

    }

    override fun getViewBiding(): ActivityFillRegisterInfoBinding {
        return ActivityFillRegisterInfoBinding.inflate(layoutInflater)
    }


    override fun onImageFormClick(serverFormEntity: ServerFormEntity) {
        onClickChoosePicture(serverFormEntity)
    }

    /**
     * 打开图片选择器
     */
    private fun onClickChoosePicture(serverFormEntity: ServerFormEntity) {
        // Converts the row's current images to the picker's ImageItem list, dropping entries
        // without an ImageItem, and hands them to the picker as the last selection.
        val images = arrayListOf<ImageItem>().apply {
            addAll(serverFormEntity.imageList
                ?.map { m -> m.imageItem }
                ?.filterNotNull()
                ?.mapNotNull { imageItem -> imageItem }
                .orEmpty())
        }
        // Multi-pick of images only, up to 3, in a 4-column grid, with no camera, with preview,
        // and with an original-size option that defaults to off.
        val picker = ImagePicker.withMulti(RedBookPresenter())
        picker.setMaxCount(3)
        picker.setColumnCount(4)
        picker.mimeTypes(MimeType.ofImage())
        picker.showCamera(false)
        picker.setPreview(true)
        picker.setPreviewVideo(true)
        (picker.selectConfig as MultiSelectConfig).setVideoSinglePick(false)
        (picker.selectConfig as MultiSelectConfig).setSinglePickImageOrVideoType(true)
        picker.setSinglePickWithAutoComplete(false)
        picker.setOriginal(true)
        picker.setDefaultOriginal(false)
        picker.setLastImageList(images)
        // The callback receives the full current selection, not only additions, and
        // onSelectedImageChange reconciles it with the row.
        picker.pick(this) {
            onSelectedImageChange(it, serverFormEntity)
        }
    }


    private fun onSelectedImageChange(
        items: ArrayList<ImageItem>, serverFormEntity: ServerFormEntity
    ) {
        // indexOf relies on ServerFormEntity equality; if the entity is no longer in the list, the
        // selection is ignored.
        val index = mFormItems.indexOf(serverFormEntity)
        if (index >= 0) {
            val selectedImages = items.map { imageItem -> SelectedImageEntity(imageItem, imageItem.path) }
            // When imageList is non-null, this same list is edited in place; otherwise a new list
            // is created and assigned below.
            val formImages = serverFormEntity.imageList ?: arrayListOf()
            //选择的图片是否在已有的表单图片中，并找出新增的图片
            val needAddImages = selectedImages.filter { image1 -> !formImages.any { image2 -> image1.path == image2.path } }
            val selectedImagesToCreate = formImages.filterIsInstance<SelectedImageEntity>()
            //需要被删除的图片直接或间接从用户选择器中被删除了
            val needRemoveImages = selectedImagesToCreate.filter { image1 -> !items.any { image2 -> image1.path == image2.path } }
            formImages.addAll(needAddImages)
            formImages.removeAll(needRemoveImages)
            serverFormEntity.imageList = formImages
            mFormAdapter.notifyItemChanged(index)
        }
    }


    override fun onTextFormClick(serverFormEntity: ServerFormEntity) {
        showInputTextDialog(serverFormEntity)
    }

    /**
     * 显示输入文本对话框
     */
    private fun showInputTextDialog(form: ServerFormEntity) {
        // Passes this activity as the listener, so the confirmed text arrives in
        // onInputFormConfirm.
        ActivityFormInputForUserDialogFragment.getFromInputInstance(form, this@FillResisterInfoActivity)
            .show(supportFragmentManager, "ActivityFormInputDialogFragment")
    }

    override fun onInputFormConfirm(
        serverFormEntity: ServerFormEntity, content: String
    ) {
        // Finds the dialog's entity in the list by equality, writes the text into it and redraws
        // only that row; unknown entities are ignored.
        val index = mFormItems.indexOf(serverFormEntity)
        if (index >= 0) {
            mFormItems.getOrNull(index)?.content = content
            mFormAdapter.notifyItemChanged(index)
        }
    }


}
