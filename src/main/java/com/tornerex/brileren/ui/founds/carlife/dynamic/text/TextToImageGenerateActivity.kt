/*
 * Lets the user choose a template for turning text into an image, previews it, and hands the
 * generated image back to the caller. initData attaches the observers, pushes the starting text to
 * the view model and asks it for templates. The template-list observer rebuilds the preview list
 * and keeps one selected item. The create button passes that item's id to savePic, and the
 * generate observer finishes with the file path once a file arrives. mGeneratePreviewItems is the
 * single list shared by the adapter and every piece of selection code, and an item's isCheck flag
 * marks the selection.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.text

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.image.IImageLoader
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.DynamicActivityTextToImageGenerateBinding
import com.tornerex.brileren.ui.founds.carlife.entity.GeneratePreviewEntity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class TextToImageGenerateActivity : BaseActivity<DynamicActivityTextToImageGenerateBinding>(),
    GenerateImageTextInputDialogFragment.ITextToImageEditListener,
    GeneratePreviewEntityViewBinder.IGeneratePreviewEntityListener {

    /**
     * Created on first access through BaseActivity's getViewModel; both observers, the click
     * handlers and onTextInput share this one instance.
     */
    private val mViewModel by lazy {
        getViewModel(TextToImageGenerateViewModel::class.java)
    }

    /**
     * A missing extra becomes an empty string, so onTextInput and queryTextImageTemplateConfig
     * never receive null.
     */
    private val mText by lazy {
        intent.getStringExtra(TEXT) ?: ""
    }

    /**
     * setItems receives this list itself, so code edits it in place and then notifies the adapter;
     * replacing the list would disconnect the adapter.
     */
    private val mGeneratePreviewItems by lazy { ArrayList<GeneratePreviewEntity>() }
    private val mGeneratePreviewAdapter by lazy {
        MultiTypeAdapter().apply {
            // The binder gets the activity as its listener, so item taps arrive in onItemClick.
            register(GeneratePreviewEntity::class.java, GeneratePreviewEntityViewBinder(this@TextToImageGenerateActivity))
            setItems(mGeneratePreviewItems)
        }
    }

    override fun getViewBiding(): DynamicActivityTextToImageGenerateBinding =
        DynamicActivityTextToImageGenerateBinding.inflate(layoutInflater)

    private fun initObserver() {
        // While loading, the progress text and blur overlay stay visible.
        mViewModel.textImageGenerateCallback.observe(this) {
            if (it.loading) {
                mViewBiding.tvGenerateIng.show()
                mViewBiding.shapeBlurView.show()
            } else {
                val file = it.file
                // A finished state without a file leaves the screen open and hides the loading
                // views.
                if (file != null) {
                    val intent = Intent()
                    intent.putExtra("TEXT_TO_IMAGE_PHOTO_PATH", file.path)
                    // Reads the text on screen, so the result carries the latest dialog edit
                    // rather than the launch text.
                    intent.putExtra("TEXT_TO_IMAGE_CONTENT", mViewBiding.tvTextInput.text.toString())
                    intent.putExtra("TEXT_TO_IMAGE_TEMPLATE_ID", it.templateId)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    mViewBiding.tvGenerateIng.hide()
                    mViewBiding.shapeBlurView.hide()
                }
            }
        }
        mViewModel.textImageTemplateList.observe(this) {
            // A reload keeps the current choice: a checked item's config id wins, and only when
            // nothing is checked, as on first load, is the SELECT_TEMPLATE_ID extra used, which
            // may be null.
            val selectEntity = mGeneratePreviewItems.firstOrNull { item -> item.isCheck }
            var selectTemplateId =
                if (selectEntity == null || selectEntity.config == null || selectEntity.config?.id == null
                ) intent.getStringExtra(SELECT_TEMPLATE_ID) else selectEntity.config?.id

            mGeneratePreviewItems.clear()
            // Example: ids a, b, c with selectTemplateId b gives only b checked, and position 1 is
            // then scrolled to and previewed.
            val generatePreviewItems = it.map { config ->
                GeneratePreviewEntity(config, config.id == selectTemplateId)
            }
            mGeneratePreviewItems.addAll(generatePreviewItems)
            mGeneratePreviewAdapter.notifyDataSetChanged()
            // If the id is not in the new list, nothing is checked here, so position below is -1
            // and item 0 is previewed without being checked.
            if (selectTemplateId != null) {
                // 有选中，找到选中的模板预览图
                val generatePreviewEntity =
                    mGeneratePreviewItems.firstOrNull { item -> item.config.id == selectTemplateId }
                generatePreviewEntity?.isCheck = true
            } else {
                // 没有选中，就默认选中第一个
                val firstGeneratePreviewEntity = mGeneratePreviewItems.firstOrNull()
                firstGeneratePreviewEntity?.isCheck = true
            }
            val position = mGeneratePreviewItems.indexOfFirst { item -> item.isCheck }
            if (position != -1) {
                mViewBiding.rvTemplate.scrollToPosition(position)
                showSelectPreview(mGeneratePreviewItems[position])
            } else if (mGeneratePreviewItems.isNotEmpty()) {
                // 没有选中项，滚动到第一项并显示第一项预览
                mViewBiding.rvTemplate.scrollToPosition(0)
                showSelectPreview(mGeneratePreviewItems[0])
            }
            // Hides the loading state shown in initData, even when the list came back empty.
            mViewBiding.emptyView.hideAll()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // System back and the toolbar back both go through onClickBack.
        onBackPressedDispatcher.addCallback {
            onClickBack()
        }
        mViewBiding.apply {

            // 顶部操作栏
            actionBarLayout.setBackClickListener { onClickBack() }

            // 模板
            rvTemplate.layoutManager =
                LinearLayoutManager(this@TextToImageGenerateActivity, LinearLayoutManager.HORIZONTAL, false)

            rvTemplate.adapter = mGeneratePreviewAdapter
            // 输入文字
            tvTextInput.setOnClickListener {
                // 弹出编辑文字的窗口
                val imageTextInputDialogFragment =
                    GenerateImageTextInputDialogFragment.newInstance(
                        tvTextInput.text.toString(),
                        this@TextToImageGenerateActivity
                    )
                // The activity is passed as listener, so confirmed text comes back through
                // onTextInput.
                imageTextInputDialogFragment.show(supportFragmentManager, "GenerateImageTextInputDialogFragment")
            }

            // 创建图片
            tvCreateTextImage.setOnClickListener {
                // Two guards, an empty list or no checked item, show the same toast and skip
                // generation.
                if (mGeneratePreviewItems.isEmpty()) {
                    toastMessage("请先选择模板")
                    return@setOnClickListener
                }
                val generatePreviewEntity = mGeneratePreviewItems.firstOrNull { item -> item.isCheck }
                if (generatePreviewEntity == null) {
                    toastMessage("请先选择模板")
                    return@setOnClickListener
                }
                // The result is delivered asynchronously through textImageGenerateCallback,
                // observed in initObserver.
                mViewModel.savePic(generatePreviewEntity.config.id, cacheDir.path, flPreview)
            }
        }
    }


    override fun initData() {
        // Observers are attached first, then the text is applied, then templates are requested;
        // the loading view stays until the template observer hides it.
        initObserver()

        onTextInput(mText)

        // 查询模板列表
        mViewModel.queryTextImageTemplateConfig(mText, this)

        mViewBiding.emptyView.showLoading()
    }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the text input screen opened by onClickBack uses this code. OK reapplies the
        // returned text; any other result cancels and closes this screen too.
        if (requestCode == REQUEST_CODE_BACK_TO_INPUT_TEXT) {
            if (resultCode == RESULT_OK) {
                val text = data?.getStringExtra(TEXT) ?: ""
                onTextInput(text)
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    private fun onClickBack() {
        val fromSource = intent.getStringExtra(FROM_SOURCE)
        // Only a launch from the publish flow reopens the text input screen with the current text;
        // every other source just finishes.
        if (fromSource == FROM_SOURCE_PUBLISH_DYNAMIC) {
            // 从发布动态界面过来的，应该跳转到文字输入界面
            val intent = Intent(this, TextToImageTextInputActivity::class.java)
            intent.putExtra(FROM_SOURCE, "FROM_SOURCE_GENERATE_BACK")
            intent.putExtra("INPUT_TEXT", mViewBiding.tvTextInput.text.toString())
            startActivityForResult(intent, REQUEST_CODE_BACK_TO_INPUT_TEXT)
        } else {
            finish()
        }
    }

    private fun showSelectPreview(generatePreviewEntity: GeneratePreviewEntity) {
        // The service is looked up on each call; the background comes from config.pic and the
        // foreground from config.bitmap.
        val imageLoader = DRouter.build(IImageLoader::class.java).getService() as IImageLoader
        imageLoader.loadImage(generatePreviewEntity.config.pic, mViewBiding.clPreviewViewBg)
        mViewBiding.clPreviewView.setImageBitmap(generatePreviewEntity.config.bitmap)
    }

    override fun onItemClick(item: GeneratePreviewEntity, position: Int) {
        // 可能点击的是自己，并不需要处理
        if (item.isCheck) return

        // Keeps a single selection: uncheck the old row, check the new one and refresh both rows.
        val currentSelectPositionItemIndex = mGeneratePreviewItems.indexOfFirst { it.isCheck }
        if (currentSelectPositionItemIndex != -1) {
            mGeneratePreviewItems[currentSelectPositionItemIndex].isCheck = false
            mGeneratePreviewAdapter.notifyItemChanged(currentSelectPositionItemIndex)
        }
        item.isCheck = true
        mGeneratePreviewAdapter.notifyItemChanged(position)
        // 需要显示编辑效果
        showSelectPreview(item)
    }

    /**
     * Used both at start and by the dialog; updates the shown text and passes it to the view
     * model.
     */
    override fun onTextInput(text: String) {
        mViewBiding.tvTextInput.text = text
        mViewModel.onTextChange(text, this)
    }

    companion object {

        const val TAG = "TextToImageGenerateActivity"
        const val SELECT_TEMPLATE_ID = "SELECT_TEMPLATE_ID"
        const val FROM_SOURCE = "FROM_SOURCE"
        const val FROM_SOURCE_PUBLISH_DYNAMIC = "FROM_SOURCE_PUBLISH_DYNAMIC"
        const val FROM_SOURCE_INPUT_TEXT = "FROM_SOURCE_INPUT_TEXT"
        /**
         * Matched in onActivityResult to recognise the return from the text input screen.
         */
        private const val REQUEST_CODE_BACK_TO_INPUT_TEXT = 10001
        const val TEXT = "TEXT"

        private const val SCALE_MULTI = 5.0f

        /**
         * id may be null, in which case the template observer checks the first template.
         */
        fun getIntent(context: Context, text: String, id: String?, source: String): Intent {
            val intent = Intent(context, TextToImageGenerateActivity::class.java)
            intent.putExtra(TEXT, text)
            intent.putExtra(SELECT_TEMPLATE_ID, id)
            intent.putExtra(FROM_SOURCE, source)
            return intent
        }


    }
}
