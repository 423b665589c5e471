/*
 * Lets the user pick a form template and edit a list of form questions, then hands the result back
 * to the caller. Templates arrive from the view model's LiveData, and one of them is marked
 * checked. If the intent brought no earlier questions, the checked template's questions fill the
 * question list. That list holds question entities followed by one trailing AddForm item, and
 * adding, deleting and editing all change it in place and notify its adapter. Submitting sends the
 * questions to the view model for checking; a null result returns them with the checked template
 * id and finishes, and anything else is shown as a toast.
 */
package com.android.ddat.activity.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.databinding.ActivityFormSettingBinding
import com.android.ddat.activity.form.adapter.AddFormViewBinder
import com.android.ddat.activity.form.adapter.ImageFormViewBinder
import com.android.ddat.activity.form.adapter.RadioFormViewBinder
import com.android.ddat.activity.form.adapter.TemplateEntityViewBinder
import com.android.ddat.activity.form.adapter.TextFormViewBinder
import com.android.ddat.activity.form.entity.AddForm
import com.android.ddat.activity.form.entity.FormOption
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activity.form.entity.TemplateEntity
import com.android.ddat.activity.form.entity.createNewForm
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter

/**
 * 活动表单设置页面
 * */
class ActivityFormSettingActivity : BaseActivity<ActivityFormSettingBinding>(),
    TemplateEntityViewBinder.ITemplateClickListener, AddFormViewBinder.IAddFormClickListener,
    TextFormViewBinder.ITextFormClickListener,
    ActivityFormInputDialogFragment.IActivityInputSettingListener,
    RadioFormViewBinder.IRadioFormClickListener,
    ImageFormViewBinder.IImageFormClickListener {
    /**
     * Template id given by the caller, read once from the intent; it may be null.
     */
    private val mLastTemplateId: String? by lazy {
        intent.getStringExtra(TEMPLATE_ID)
    }
    /**
     * Questions from an earlier session. When this list is non-empty, it takes precedence over a
     * template's questions at startup.
     */
    private val mLastFormList: ArrayList<ServerFormEntity>? by lazy {
        intent.getParcelableArrayListExtra(FORM_LIST)
    }

    /**
     * Backing list of the template adapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private val mTemplateItems: ArrayList<TemplateEntity> by lazy {
        ArrayList()
    }

    private val mTemplateAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(TemplateEntity::class.java, TemplateEntityViewBinder(this@ActivityFormSettingActivity))
            items = mTemplateItems
        }
    }

    /**
     * Question list made of ServerFormEntity items with one AddForm at the end. useTemplate and
     * initData append the AddForm, and onClickAddForm inserts new questions just before it.
     */
    private val mRegisterFormItems: Items by lazy {
        Items()
    }
    private val mRegisterFormAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            // Three binders share one class. The linker tests the flags in the order text, image,
            // radio, so an item with several flags gets the first match. An item with no flag
            // falls back to the text binder.
            register(ServerFormEntity::class.java)
                .to(
                    TextFormViewBinder(this@ActivityFormSettingActivity),
                    ImageFormViewBinder(this@ActivityFormSettingActivity),
                    RadioFormViewBinder(this@ActivityFormSettingActivity)
                )
                .withKotlinClassLinker { _, item ->
                    when {
                        item.isTextForm -> {
                            TextFormViewBinder::class
                        }

                        item.isImageForm -> {
                            ImageFormViewBinder::class
                        }

                        item.isRadioForm -> {
                            RadioFormViewBinder::class
                        }

                        else -> {
                            TextFormViewBinder::class
                        }
                    }
                }

            register(
                AddForm::class.java,
                AddFormViewBinder(this@ActivityFormSettingActivity)
            )
            items = mRegisterFormItems
        }
    }

    private val mViewModel: ActivityFormSettingViewModel by lazy {
        getViewModel(ActivityFormSettingViewModel::class.java)
    }

    private fun initObserver() {
        mViewModel.templateList.observe(this) {
            mTemplateItems.clear()
            mTemplateItems.addAll(it)
            val templateIds = mTemplateItems.map { item -> item.id }
            // If the last id is among the template ids, only the template with that id is checked;
            // for example, with last id "b" and ids a, b, c, only b is checked. If the id is not
            // found, the first template is checked, and an empty list checks nothing.
            if (templateIds.toSet().contains(mLastTemplateId)) {
                if (mLastTemplateId.isNullOrEmpty()) {
                    mTemplateItems.firstOrNull()?.isCheck = true
                } else {
                    mTemplateItems.forEach { item ->
                        item.isCheck = (item.id == mLastTemplateId)
                    }
                }
            } else {
                mTemplateItems.firstOrNull()?.isCheck = true
            }
            mTemplateAdapter.notifyDataSetChanged()
            // The checked template fills the question list only when there were no earlier
            // questions. Otherwise the restored questions stay, and only the template highlight
            // changes.
            if (mLastFormList.isNullOrEmpty()) {
                mTemplateItems.firstOrNull { item -> item.isCheck == true }?.let { useTemplate(it) }
            }
        }
        // A null value means the check passed. A non-null value is an error message, shown as a
        // toast while the screen stays open.
        mViewModel.checkFormResultLiveData.observe(this){
            if (it == null){
                showToast("提交成功")
                val intent = Intent()
                // The AddForm item is filtered out, so only real questions are returned to the
                // caller.
                val formList =  ArrayList(mRegisterFormItems.filterIsInstance<ServerFormEntity>())
                intent.putExtra(FORM_LIST,formList)
                val template = mTemplateItems.firstOrNull { templateEntity -> templateEntity.isCheck == true }
                intent.putExtra(TEMPLATE_ID, template?.id)
                setResult(RESULT_OK,intent)
                finish()
            }else{
                showToast(it)
            }
        }
    }

    //点击删除问题
    private fun onClickDeleteForm(form: ServerFormEntity) {
        // The item is found by indexOf, so by equality, and only the first match is removed. A
        // form not in the list is ignored. Delete handlers do not test isTemplateForm, so template
        // questions can still be deleted.
        val index = mRegisterFormItems.indexOf(form)
        if (index != -1) {
            mRegisterFormItems.removeAt(index)
            mRegisterFormAdapter.notifyItemRemoved(index)
        }
    }

    //弹窗弹出，切换模板
    private fun showChangeTemplateConfirmDialog(templateEntity: TemplateEntity) {
        // Cancel does nothing. Confirm replaces all current questions with the chosen template's
        // questions through useTemplate.
        HisignDialog.MessageDialogBuilder(this)
            .setTitle("切换模板").setMessage("切换模板后会覆盖当前内容，确定使用新的用户信息模板？")
            .addAction("取消") { _, _ -> }
            .addAction("确定") { dialog, which ->
                useTemplate(templateEntity)
            }.show()
    }

    //编辑输入文本问题
    private fun showInputTextDialog(form: ServerFormEntity) {
        // This activity is passed as the listener, so edits come back through onInputFormConfirm
        // or onInputOptionConfirm.
        val textDialogFragment = ActivityFormInputDialogFragment.getFromEditInstance(form, this)
        textDialogFragment.show(supportFragmentManager, "ActivityFormInputDialogFragment")
    }


    private fun showToast(msg: String) {
        // Toasts go through the service that DRouter resolves for the IToast interface.
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    //使用模板
    private fun useTemplate(templateEntity: TemplateEntity) {
        // Checks only the chosen template. Then it drops every current question, edits included,
        // rebuilds the list from formatFormList and re-appends the AddForm item.
        mTemplateItems.forEach {
            it.isCheck = (it.id == templateEntity.id)
        }
        mTemplateAdapter.notifyDataSetChanged()
        mRegisterFormItems.clear()
        mRegisterFormItems.addAll(templateEntity.formatFormList())
        mRegisterFormItems.add(AddForm())
        mRegisterFormAdapter.notifyDataSetChanged()
    }

    override fun initData() {
        initObserver()
        //如果有上一次的表单数据用上一次的数据
        if (!mLastFormList.isNullOrEmpty()) {
            // Restored questions replace the list, followed by the trailing AddForm.
            mRegisterFormItems.clear()
            mRegisterFormItems.addAll(mLastFormList!!)
            mRegisterFormItems.add(AddForm())
            mRegisterFormAdapter.notifyDataSetChanged()
        }
        // The template result then selects a highlight, but it will not overwrite the restored
        // questions.
        mViewModel.getTemplateList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Templates scroll horizontally and questions scroll vertically.
        mViewBiding.rvFormTemplateList.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mViewBiding.rvFormTemplateList.adapter = mTemplateAdapter
        mViewBiding.rvFormList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvFormList.adapter = mRegisterFormAdapter
        // Only questions are sent for checking. The outcome arrives through the
        // checkFormResultLiveData observer.
        mViewBiding.tvSubmitForm.setOnClickListener { view ->
            mViewModel.checkFormList(mRegisterFormItems.filterIsInstance<ServerFormEntity>())
        }
    }

    override fun getViewBiding(): ActivityFormSettingBinding {
        return ActivityFormSettingBinding.inflate(layoutInflater)
    }

    override fun onTemplateClick(templateEntity: TemplateEntity) {
        // Tapping the already-checked template does nothing. Any other template asks for
        // confirmation, because switching overwrites the questions.
        if (templateEntity.isCheck == true) return
        showChangeTemplateConfirmDialog(templateEntity)
    }

    // 点击添加问题
    override fun onClickAddForm(addForm: AddForm) {
        val forms = mRegisterFormItems.filterIsInstance<ServerFormEntity>()
        // At most 15 questions are allowed, counted without the AddForm item.
        if (forms.size >= 15) {
            showToast("最多添加15个问题")
        } else {
            val formTypeChooseFragment =
                ActivityFormTypeChooseDialogFragment.getInstance { formType ->
                    if (formType == "image") {
                        // The image limit of 5 is checked only after a type is chosen.
                        // return@getInstance leaves just this lambda, so no form is added.
                        val forms = mRegisterFormItems.filterIsInstance<ServerFormEntity>().filter {
                            it.isImageForm
                        }
                        if (forms.size >= 5) {
                            showToast("最多添加5个图片题")
                            return@getInstance
                        }
                    }
                    val form = createNewForm(formType)
                    // createNewForm can return null, and in that case nothing is added.
                    if (form != null) {
                        val maxNumberForm =
                            mRegisterFormItems.filterIsInstance<ServerFormEntity>()
                                .maxByOrNull { formEntity -> formEntity.number ?: 0 }
                        // The new number is the highest existing number plus one, with a null
                        // number counted as 0. For example, numbers 1, 2, 4 give 5, and an empty
                        // list gives 1. Numbers freed by deletion are reused only when the highest
                        // one was deleted.
                        form.number = (maxNumberForm?.number ?: 0) + 1
                        mRegisterFormItems.add(
                            mRegisterFormItems.size - 1,
                            form
                        )    //在倒数第二个位置添加一个新的表单项
                        // After inserting at size-1, the new item sits at size-2. For example, 3
                        // questions plus AddForm gives size 4; the item is inserted at 3, the size
                        // becomes 5, and index 3 is notified.
                        mRegisterFormAdapter.notifyItemInserted(mRegisterFormItems.size - 2)
                        // Scrolls to the AddForm item so the new question is in view.
                        mViewBiding.rvFormList.scrollToPosition(mRegisterFormItems.size - 1)
                    }
                }
            formTypeChooseFragment.show(
                supportFragmentManager,
                "ActivityFormTypeChooseDialogFragment"
            )
        }
    }

    //点击编辑文本内容
    override fun onTextFormClick(textForm: ServerFormEntity) {
        // Questions from a template open no edit dialog.
        if (textForm.isTemplateForm()) return
        showInputTextDialog(textForm)
    }

    override fun onTextFormDeleteClick(textForm: ServerFormEntity) {
        onClickDeleteForm(textForm)
    }


    //编辑问题
    override fun onInputFormConfirm(serverFormEntity: ServerFormEntity, content: String) {
        // The question is matched by number, not identity, so this relies on numbers being unique.
        // The first question with that number gets the new title.
        val index =
            mRegisterFormItems.indexOfFirst { item -> item is ServerFormEntity && item.number == serverFormEntity.number }
        if (index != -1) {
            (mRegisterFormItems.getOrNull(index) as? ServerFormEntity)?.title = content
            mRegisterFormAdapter.notifyItemChanged(index)
        }
    }

    //编辑选项
    override fun onInputOptionConfirm(
        serverFormEntity: ServerFormEntity,
        formOption: FormOption,
        content: String
    ) {
        val index =
            mRegisterFormItems.indexOfFirst { item -> item is ServerFormEntity && item.number == serverFormEntity.number }
        if (index != -1) {
            val form = mRegisterFormItems.getOrNull(index) as? ServerFormEntity
            // The option is found by equality in the matched question's select list. If no option
            // matches, nothing changes and no refresh is sent.
            val optionIndex = form?.select?.indexOf(formOption) ?: -1
            if (optionIndex != -1) {
                (form?.select?.get(optionIndex))?.title = content
                mRegisterFormAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onRadioFormDeleteClick(radioForm: ServerFormEntity) {
        onClickDeleteForm(radioForm)
    }

    //点击编辑选项内容
    override fun onRadioOptionClick(radioForm: ServerFormEntity, option: FormOption) {
        // Options of template questions cannot be edited.
        if (radioForm.isTemplateForm()) return
        //编辑选项
        ActivityFormInputDialogFragment.getOptionEditInstance(radioForm, option, this).show(
            supportFragmentManager,
            "ActivityFormInputDialogFragment"
        )
    }

    override fun onRadioFormClick(radioForm: ServerFormEntity) {
        if (radioForm.isTemplateForm()) return
        showInputTextDialog(radioForm)
    }

    override fun onImageFormDeleteClick(textForm: ServerFormEntity) {
        onClickDeleteForm(textForm)
    }

    override fun onImageFormClick(textForm: ServerFormEntity) {
        if (textForm.isTemplateForm()) return
        showInputTextDialog(textForm)
    }


    companion object {
        const val TAG = "ActivityFormSettingActivity"
        /**
         * These keys serve both the launch intent and the result intent set on submit.
         */
        const val FORM_LIST = "form_list"
        const val TEMPLATE_ID = "template_id"

        /**
         * With an Activity context, the result comes back to the caller under requestCode. Any
         * other context starts the screen as a new task with no result. The template id is always
         * put, even when null. The form list is put only when non-empty, so an empty list behaves
         * like none.
         */
        fun startActivityFormSettingActivity(
            context: Context,
            templateId: String? = null,
            formList: List<ServerFormEntity>? = null,
            requestCode: Int
        ) {
            val intent = Intent(context, ActivityFormSettingActivity::class.java)
            intent.putExtra(TEMPLATE_ID, templateId)
            if (!formList.isNullOrEmpty()) {
                intent.putParcelableArrayListExtra(FORM_LIST, ArrayList(formList))
            }
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

    }
}
