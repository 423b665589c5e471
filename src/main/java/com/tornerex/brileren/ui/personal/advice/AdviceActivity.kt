/*
 * Collects a feedback form (advice text, a contact string, one of four reason checkboxes and up to
 * nine picked images) and passes it to AdviceViewModel.addFeedback. initData creates the view
 * model, closes the screen once successMessage emits, and prefills the contact field from the
 * stored user_info JSON. initView wires the listeners: the checkboxes behave as a single choice,
 * and validateReason turns that choice into currentReason at submit time. The selected ImageItem
 * list and the images path list are rebuilt together by onSelectedImageChange, which also feeds
 * the adapter.
 */
package com.tornerex.brileren.ui.personal.advice

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.FormatUtil
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.data.bean.request.AddFeedbackRequest
import com.tornerex.brileren.databinding.ActivityAdviceBinding
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.brileren.ui.personal.account.PreviewPhotoActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.tornerex.brileren.ui.imagepicker.ImagePicker

class AdviceActivity : BaseActivity<ActivityAdviceBinding>() {
    override fun getViewBiding(): ActivityAdviceBinding {
        return ActivityAdviceBinding.inflate(layoutInflater)
    }

    /**
     * Assigned in initData; the commit listener calls it, so it must be set before any submit
     * click.
     */
    lateinit var mViewModel: AdviceViewModel
    lateinit var mAdapter: AdvicePhotoAdapter
    /**
     * 0 means no reason chosen, and 1 to 4 match cb1 to cb4; validateReason recomputes it on every
     * submit.
     */
    var currentReason = 0
    override fun initData() {
        mViewModel = getViewModel(AdviceViewModel::class.java)
        mViewModel.successMessage.observe(this) {
            this.toast(it)
            finish()
        }
        val proto = DataStoreUtils.readStringData("user_info")
        // The safe cast gives null when the stored JSON does not map to a UserInfo, and then no
        // prefill happens.
        val userInfo = JsonUtils.fromJson(proto, UserInfo::class.java) as? UserInfo
        if (userInfo != null) {
            // With "zh" the phone is preferred and the email is the fallback; other languages use
            // only the email, so a user with just a phone gets an empty field there.
            if (currentLanguage == "zh") {
                if (!TextUtils.isEmpty(userInfo.phone)) {
                    mViewBiding.etContract.setText(userInfo.phone)
                } else if (!TextUtils.isEmpty(userInfo.email)) {
                    mViewBiding.etContract.setText(userInfo.email)
                }
            } else {
                if (!TextUtils.isEmpty(userInfo.email)) {
                    mViewBiding.etContract.setText(userInfo.email)
                }
            }

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // Checks run in order (advice text, then contact, then reason), and only the first failing
        // one shows its toast. The contact is only checked for being non-empty here.
        mViewBiding.tvCommit.setOnClickListener {
            if (!TextUtils.isEmpty(mViewBiding.etAdvice.text)) {
                if (!TextUtils.isEmpty(mViewBiding.etContract.text)) {
                    validateReason()
                    if (currentReason != 0) {
                        // The image path list is sent alongside the request.
                        mViewModel.addFeedback(
                            AddFeedbackRequest(
                                mViewBiding.etAdvice.text.toString(),
                                DataStoreUtils.readStringData("user_id"),
                                DataStoreUtils.readStringData("nickname"),
                                mViewBiding.etContract.text.toString(),
                                "",
                                currentReason.toString()
                            ), images
                        )
                    } else {
                        this.toast(resources.getString(R.string.please_select_feedback_type))
                    }
                } else {
                    this.toast(resources.getString(R.string.contact_information_required))
                }
            } else {
                this.toast(resources.getString(R.string.suggestions_hint))
            }
        }
        // Each checkbox clears the other three when it becomes checked, so at most one stays
        // checked. Unchecking the current one leaves none checked, and validateReason then yields
        // 0.
        mViewBiding.cb1.setOnClickListener {
            if (mViewBiding.cb1.isChecked) {
                mViewBiding.cb2.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb4.isChecked = false
            }
        }
        mViewBiding.cb2.setOnClickListener {
            if (mViewBiding.cb2.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb4.isChecked = false
            }
        }
        mViewBiding.cb3.setOnClickListener {
            if (mViewBiding.cb3.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb2.isChecked = false
                mViewBiding.cb4.isChecked = false
            }
        }
        mViewBiding.cb4.setOnClickListener {
            if (mViewBiding.cb4.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb2.isChecked = false
            }
        }
        mViewBiding.ivAddPicture.setOnClickListener {
            // On API 33 and above READ_MEDIA_IMAGES is checked, and below it
            // WRITE_EXTERNAL_STORAGE. Without the permission the tips dialog is shown first
            // instead of opening the picker directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_MEDIA_IMAGES
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    showTipsDialog()
                } else {
                    showSelectImage()
                }
            } else {
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    showTipsDialog()
                } else {
                    showSelectImage()
                }
            }

        }
        mViewBiding.rvPicture.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mAdapter = AdvicePhotoAdapter()
        // Removes the same position from both lists, then rebuilds images from selected, so the
        // two stay index-aligned and the adapter is refreshed.
        mAdapter.addOnItemChildClickListener(R.id.iv_delete) { _, _, position ->
            selected.removeAt(position)
            images.removeAt(position)
            onSelectedImageChange(selected)
        }
        // The preview receives the whole path list plus the tapped index, so it can start at that
        // image.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(
                    this,
                    PreviewPhotoActivity::class.java
                ).putStringArrayListExtra(
                    "urlList", images
                ).putExtra("position", position)
            )
        }
        mViewBiding.rvPicture.adapter = mAdapter
        mViewBiding.etAdvice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Shows the current length against 200; for example, 57 characters display as
                // "57/200".
                mViewBiding.tvCount.text = "${p0?.length}/200"
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
    }

    /**
     * Kept parallel: images[i] is always selected[i].path after onSelectedImageChange runs.
     */
    var selected = arrayListOf<ImageItem>()
    var images = arrayListOf<String>()

    /**
     * Replaces selected with the given list and builds a fresh images list from each item's path.
     * An empty list is submitted first, so the adapter is cleared before it receives the rebuilt
     * paths.
     */
    private fun onSelectedImageChange(selectedImages: ArrayList<ImageItem>) {
        selected = selectedImages
        images = arrayListOf()
        selected.forEach {
            images.add(it.path)
        }
        mAdapter.submitList(arrayListOf())
        mAdapter.submitList(images)
    }

    /**
     * Opens a multi-select picker for images only: at most 9, shown in 4 columns, with the camera
     * entry available. setLastImageList(selected) passes the current choice in, and the picked
     * list fully replaces it through onSelectedImageChange.
     */
    private fun showSelectImage() {
        ImagePicker.withMulti(RedBookPresenter()).apply {
            setMaxCount(9)
            setColumnCount(4)
            mimeTypes(MimeType.ofImage())
            showCamera(true)
            setPreview(true)
            setPreviewVideo(true)
            setLastImageList(selected)
        }.pick(this, { images ->
            onSelectedImageChange(images)
        })
    }

    /**
     * The cancel action does nothing, while commit goes straight to the picker.
     */
    private fun showTipsDialog() {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.photo_permissions_nice)
            .addAction(R.string.cancel) { _, _ -> }
            .addAction(R.string.commit) { _, _ ->
                showSelectImage()
            }.show()
    }

    /**
     * Returns true when the contact text passes either FormatUtil's email check or its
     * mobile-number check; otherwise it shows the validate_contact toast and returns false.
     */
    private fun validateContactWay(): Boolean {
        if (FormatUtil.isEmail(mViewBiding.etContract.text.toString())) {
            return true
        }
        if (FormatUtil.isMobileNO(mViewBiding.etContract.text.toString())) {
            return true
        }
        this.toast(resources.getString(R.string.validate_contact))
        return false
    }

    /**
     * The first checked box in the order cb1 to cb4 decides the value, and 0 means none is
     * checked.
     */
    private fun validateReason() {
        if (mViewBiding.cb1.isChecked) {
            currentReason = 1
        } else if (mViewBiding.cb2.isChecked) {
            currentReason = 2
        } else if (mViewBiding.cb3.isChecked) {
            currentReason = 3
        } else if (mViewBiding.cb4.isChecked) {
            currentReason = 4
        } else {
            currentReason = 0
        }
    }
}
