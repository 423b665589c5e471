/*
 * Lets the user report a device with a required description of at most 100 characters and up to
 * three images, shown in a grid, and then submits them through DeviceReportReasonSelectViewModel.
 * mImageItems backs the grid adapter and holds the selected images plus one add tile, which is
 * kept last and removed once three images are present. Images arrive in onActivityResult from a
 * picker screen started with REQUEST_CODE_PREVIEW, and the picker's secondRequestCode says whether
 * a photo was taken or images were chosen. The view model's callback LiveData drives the success
 * overlay, and it also decides the result code that is set when the screen closes.
 */
package com.android.ddat.task.device

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import androidx.activity.addCallback
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.task.databinding.TaskActivityDeviceReportBinding
import com.android.ddat.task.R
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.PickerAddImageEntity
import com.tornerex.brileren.ui.imagepicker.bean.PickerSelectedImageEntity
import com.tornerex.brileren.ui.imagepicker.select.PickerAddImageViewBinder
import com.tornerex.brileren.ui.imagepicker.select.PickerSelectedImageViewBinder
import com.tornerex.brileren.ui.personal.gallery.MaxLengthInputFilter
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import java.io.File
import me.drakeet.multitype.Items

class DeviceReportActivity : BaseActivity<TaskActivityDeviceReportBinding>(),
    PickerSelectedImageViewBinder.SelectedImageClickListener,
    PickerAddImageViewBinder.OnAddImageClickListener {

    companion object {
        const val TAG = "DeviceReportActivity"
        const val DEVICE_ID = "device_id"
        const val REASON_ID = "REASON_ID"
        const val REASON_TITLE = "REASON_TITLE"
        const val AD_ID = "AD_ID"

        private const val CONTENT_MAX_100 = 100
        private const val IMAGE_MAX_CHOOSE_COUNT = 3
        private const val REQUEST_CODE_PREVIEW = 9992
        private const val REQUEST_CODE_TAKE_PHOTO = 9993
        private const val REQUEST_CODE_CHOOSE_IMAGE = 9994
    }

    /**
     * A missing extra becomes an empty string here, while mAdId below stays null.
     */
    private val mDeviceId: String by lazy { intent.getStringExtra(DEVICE_ID) ?: "" }
    private val mReasonId: String by lazy { intent.getStringExtra(REASON_ID) ?: "" }
    private val mAdId: String? by lazy { intent.getStringExtra(AD_ID) }
    private val mViewModel by lazy {
        getViewModel(DeviceReportReasonSelectViewModel::class.java)
    }

    /**
     * This one instance is the add tile, and the code removes and re-adds it to keep it at the end
     * of the grid.
     */
    private val mAddImageEntity: PickerAddImageEntity by lazy {
        PickerAddImageEntity(bgRes = R.drawable.ui_shape_r8_f7f7f7)
    }
    private val mImageItems by lazy {
        Items()
    }

    /**
     * The adapter shares mImageItems, so every change to that list must be followed by a notify
     * call.
     */
    private val mImageAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PickerSelectedImageEntity::class.java, PickerSelectedImageViewBinder(this@DeviceReportActivity))
            register(PickerAddImageEntity::class.java, PickerAddImageViewBinder(this@DeviceReportActivity))
            items = mImageItems
        }
    }

    override fun getViewBiding(): TaskActivityDeviceReportBinding {
        return TaskActivityDeviceReportBinding.inflate(layoutInflater)
    }

    /**
     * initObserver runs before anything else, so submit results are observed. The grid then starts
     * with only the add tile at position 0, and checkCanPublish dims submit because the
     * description is empty.
     */
    override fun initData() {
        initObserver()
        val reason = intent.getStringExtra(REASON_TITLE) ?: ""
        mViewBiding.tvReportReason.text = reason

        mImageItems.add(mAddImageEntity)
        mImageAdapter.notifyItemInserted(0)
        checkCanPublish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Intercepts clicks on the result overlay
        mViewBiding.clReportResult.setOnClickListener {

        }
        mViewBiding.actionBarLayout.setBackClickListener {
            finishWithResult()
        }

        // Both the system back action and the toolbar back button go through finishWithResult, so
        // the caller always gets a result code.
        onBackPressedDispatcher.addCallback {
            finishWithResult()
        }

        // Three columns matches IMAGE_MAX_CHOOSE_COUNT, so three tiles fill one row.
        mViewBiding.rvImages.layoutManager = GridLayoutManager(this, 3)
        mViewBiding.rvImages.adapter = mImageAdapter
        mViewBiding.rvImages.addItemDecoration(object : RecyclerView.ItemDecoration() {})

        val spanReportDescTitle = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(spanReportDescTitle, "#1a1a1a", "举报描述")
        // A red asterisk follows the title to mark the description as required.
        SpanBuilderHelper.addSpan(spanReportDescTitle, "#EB4E45", "*")
        mViewBiding.tvReportDescTitle.text = spanReportDescTitle

        mViewBiding.edtReportDesc.filters = arrayOf(
            MaxLengthInputFilter(this, CONTENT_MAX_100, 1)
        )

        mViewBiding.edtReportDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Once the length reaches 100 the count turns red, as in "100/100". Below that it is
            // plain text, for example "42/100". Each edit also recalculates the submit button's
            // alpha.
            override fun afterTextChanged(s: Editable?) {
                val length = mViewBiding.edtReportDesc.text.toString().length
                if (length >= CONTENT_MAX_100) {
                    val spanCount = SpannableStringBuilder()
                    SpanBuilderHelper.addSpan(spanCount, "#EB4E45", length.toString())
                    SpanBuilderHelper.addSpan(spanCount, "#999999", "/100")
                    mViewBiding.tvReportDescCount.text = spanCount
                } else {
                    mViewBiding.tvReportDescCount.text = "${length}/${CONTENT_MAX_100}"
                }
                checkCanPublish()
            }
        })
        // The dimming from checkCanPublish only changes how the button looks. This handler does
        // its own emptiness check before it submits.
        mViewBiding.tvReportDeviceSubmit.setOnClickListener {
            val reportDesc = mViewBiding.edtReportDesc.text.toString()
            if (reportDesc.isEmpty()) {
                toastMessage("请填写举报描述")
                return@setOnClickListener
            }

            // Only the chosen images are sent, so the add tile is left out.
            val imageList = mImageItems.filterIsInstance<PickerSelectedImageEntity>()
            mViewModel.submitReport(
                this@DeviceReportActivity,
                mDeviceId,
                mReasonId,
                reportDesc,
                mAdId,
                imageList
            )
        }
    }

    /**
     * Submit is at full opacity for 1 to 100 characters. For example, 0 characters gives 0.5 and
     * 50 characters gives 1.0.
     */
    private fun checkCanPublish() {
        val length = mViewBiding.edtReportDesc.text.toString().length
        val isCanPublish = length > 0 && length <= CONTENT_MAX_100
        mViewBiding.tvReportDeviceSubmit.alpha = if (isCanPublish) 1.0f else 0.5f
    }

    /**
     * A null value, meaning nothing has been submitted yet, or a failed submission both give
     * RESULT_CANCELED.
     */
    private fun finishWithResult() {
        if (mViewModel.adDeviceReportCallback.value?.success == true) {
            setResult(RESULT_OK)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    /**
     * On success the overlay is shown and the title changes. On failure the toast shows the
     * server's message, or a fixed fallback text if there is none.
     */
    private fun initObserver() {
        mViewModel.adDeviceReportCallback.observe(this) { response ->
            if (response.success) {
                mViewBiding.clReportResult.show()
                mViewBiding.actionBarLayout.setTitle("举报反馈")
            } else {
                toastMessage(response.message ?: "提交失败，请稍后再试")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the picker started in onAddImageClick is handled. Any
        // other result is ignored.
        if (requestCode != REQUEST_CODE_PREVIEW || resultCode != RESULT_OK) return

        data?.let { intent ->
            when (intent.getIntExtra("secondRequestCode", -1)) {
                REQUEST_CODE_TAKE_PHOTO -> {
                    val imagePath = intent.getStringExtra("currentPhotoPath")
                    // Only the file name is kept from the returned path, and it is rebuilt under
                    // the public DCIM directory.
                    val imageName = imagePath?.split("/")?.lastOrNull()
                    val imgOutFile =
                        "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path}${File.separator}$imageName"
                    val imageItem = PickerSelectedImageEntity(
                        ImageItem.withPath(
                            this@DeviceReportActivity,
                            imgOutFile
                        ), imgOutFile
                    )

                    // The new photo is added, then the tile is moved to the end. For example, [a,
                    // b, tile] becomes [a, b, tile, c], then [a, b, c], which has three entries,
                    // so the tile is not added back.
                    mImageItems.add(imageItem)
                    mImageItems.remove(mAddImageEntity)
                    if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT) {
                        mImageItems.add(mAddImageEntity)
                    }
                    mImageAdapter.notifyDataSetChanged()
                    checkCanPublish()
                }

                REQUEST_CODE_CHOOSE_IMAGE -> {
                    val selectImages =
                        intent.getParcelableArrayListExtra<ImageItem>("IMAGE_LIST") ?: return
                    // This branch runs when the selection is empty or its first item is not a
                    // video. An empty selection removes every current image and leaves only the
                    // add tile.
                    if (selectImages.isEmpty() || !selectImages.first().isVideo) {
                        //新增的图片
                        val addedList = ArrayList<Any>(selectImages.size)
                        selectImages.forEach {
                            addedList.add(PickerSelectedImageEntity(it, it.path))
                        }
                        // Chosen images whose path is already in the grid are skipped, so each
                        // path appears only once.
                        val addedImageList = addedList.filter {
                            (it as PickerSelectedImageEntity).let { item ->
                                mImageItems.none { mItem -> mItem is PickerSelectedImageEntity && item.path == mItem.path }
                            }
                        }
                        //需要删除的图片列表
                        val deletedImageList =
                            mImageItems.filterIsInstance<PickerSelectedImageEntity>().filter { item ->
                                selectImages.none { mItem -> item.path == mItem.path }
                            }

                        mImageItems.addAll(addedImageList)
                        mImageItems.removeAll(deletedImageList)
                        // The tile is removed and added back last, but only if fewer than three
                        // images remain.
                        mImageItems.remove(mAddImageEntity)
                        if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT) {
                            mImageItems.add(mAddImageEntity)
                        }
                        mImageAdapter.notifyDataSetChanged()
                    }
                }
            }
            // The keyboard is hidden whenever picker data comes back, whichever branch ran.
            KeyboardUtils.hideSoftInput(mViewBiding.edtReportDesc)
        }
    }

    /**
     * The current images are passed in so the picker opens with them already selected. Entries
     * with no ImageItem are skipped. The picker returns through onActivityResult with
     * REQUEST_CODE_PREVIEW.
     */
    override fun onAddImageClick() {
        val path = ArrayList<ImageItem>()
        val imagePathList = mImageItems.filterIsInstance<PickerSelectedImageEntity>()
            .filter { it.imageItem != null }
        path.addAll(imagePathList.map {
            it.imageItem!!
        })
        DRouter.build(IFoundPageManager::class.java).getService().apply {
            startPreChooseImageActivity(
                this@DeviceReportActivity,
                path,
                IMAGE_MAX_CHOOSE_COUNT,
                REQUEST_CODE_PREVIEW
            )
        }
    }

    /**
     * Removing by index lets the adapter animate that single row. If the add tile is missing and
     * fewer than three items remain, it is appended. For example, [a, b, c] becomes [a, c], and
     * then the tile is appended at index 2.
     */
    override fun onClickDeleteImage(item: PickerSelectedImageEntity) {
        val indexOf = mImageItems.indexOf(item)
        if (indexOf >= 0) {
            mImageItems.removeAt(indexOf)
            mImageAdapter.notifyItemRemoved(indexOf)
        }

        if (mImageItems.size < IMAGE_MAX_CHOOSE_COUNT && mImageItems.indexOf(mAddImageEntity) < 0) {
            mImageItems.add(mAddImageEntity)
            mImageAdapter.notifyItemInserted(mImageItems.size - 1)
        }
    }

    override fun onClickPreviewImage(item: PickerSelectedImageEntity, position: Int) {
        // The list holds the paths of the selected images, and position is passed through
        // unchanged as the index of the image to open first.
        val pictureList = mImageItems.filterIsInstance<PickerSelectedImageEntity>()
            .mapNotNull { it.path }
        DRouter.build(IFoundPageManager::class.java).getService().apply {
            startPreviewImagesActivity(this@DeviceReportActivity, pictureList, position)
        }
    }
}
