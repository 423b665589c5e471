/*
 * Runs a complaint form. The id extras and complaint type come from the launching intent, and the
 * contact field is prefilled from the stored user info. Eight checkboxes pick one reason and up to
 * nine images can be attached; on commit it checks the remark, then the reason, then the contact,
 * builds an AddComplainRequest and passes it with the image paths to ComplainViewModel. The
 * selected and images lists are kept parallel by index, and a success message from the view model
 * closes the screen.
 */
package com.tornerex.brileren.ui.founds.scrawl.complain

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
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.data.bean.request.AddComplainRequest
import com.tornerex.brileren.databinding.ActivityComplainBinding
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.brileren.ui.personal.account.PreviewPhotoActivity
import com.tornerex.brileren.ui.personal.advice.AdvicePhotoAdapter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import java.util.ArrayList
import com.tornerex.brileren.ui.imagepicker.ImagePicker

class ComplainActivity : BaseActivity<ActivityComplainBinding>() {
    lateinit var mViewModel: ComplainViewModel

    /**
     * selected holds the picked items and images holds their paths at the same positions; the
     * delete handler and onSelectedImageChange rely on both lists lining up index for index.
     */
    var selected: ArrayList<ImageItem> = arrayListOf()
    var images: ArrayList<String> = arrayListOf()

    lateinit var mAdapter: AdvicePhotoAdapter

    var userId = ""
    var scrawlId = ""
    /**
     * Stays 3 when the intent carries no "complainType" extra, and is sent unchanged in the
     * request.
     */
    var complainType = 3

    //投诉
    var currentReason = 0

    override fun getViewBiding(): ActivityComplainBinding {
        return ActivityComplainBinding.inflate(layoutInflater)
    }

    override fun initData() {
        mViewModel = getViewModel(ComplainViewModel::class.java)
        // Missing extras become empty strings, so the request never receives a null id.
        userId = intent.getStringExtra("userId") ?: ""
        scrawlId = intent.getStringExtra("scrawlId") ?: ""
        complainType = intent.getIntExtra("complainType", 3)
        // Each message the view model emits is toasted and then finishes the activity, so a
        // successful submit ends this screen.
        mViewModel.successMessage.observe(this) {
            toast(it)
            finish()
        }
        val userInfoString = DataStoreUtils.readStringData("user_info")
        // The safe cast yields null when the parsed value is not a UserInfo, and the whole prefill
        // is then skipped, leaving the contact field empty.
        val userInfo = JsonUtils.fromJson(userInfoString, UserInfo::class.java) as? UserInfo
        userInfo?.let {
            // When currentLanguage is "zh", a non-empty phone is preferred and email is the
            // fallback; for any other language only the email is used, so a user with just a phone
            // gets no prefill.
            if (currentLanguage == "zh") {
                if (!TextUtils.isEmpty(it.phone)) {
                    mViewBiding.etContract.setText(it.phone)
                } else if (!TextUtils.isEmpty(it.email)) {
                    mViewBiding.etContract.setText(it.email)
                }
            } else {
                if (!TextUtils.isEmpty(it.email)) {
                    mViewBiding.etContract.setText(it.email)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            this.finish()
        }

        // Each of the eight listeners clears the other seven only when its own box becomes
        // checked; unchecking a box leaves all eight off, so "no reason" is a reachable state that
        // validateReason reports as 0.
        mViewBiding.cb1.setOnClickListener {
            if (mViewBiding.cb1.isChecked) {
                mViewBiding.cb2.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb4.isChecked = false
                mViewBiding.cb5.isChecked = false
                mViewBiding.cb6.isChecked = false
                mViewBiding.cb7.isChecked = false
                mViewBiding.cb8.isChecked = false
            }
        }
        mViewBiding.cb2.setOnClickListener {
            if (mViewBiding.cb2.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb4.isChecked = false
                mViewBiding.cb5.isChecked = false
                mViewBiding.cb6.isChecked = false
                mViewBiding.cb7.isChecked = false
                mViewBiding.cb8.isChecked = false
            }
        }
        mViewBiding.cb3.setOnClickListener {
            if (mViewBiding.cb3.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb2.isChecked = false
                mViewBiding.cb4.isChecked = false
                mViewBiding.cb5.isChecked = false
                mViewBiding.cb6.isChecked = false
                mViewBiding.cb7.isChecked = false
                mViewBiding.cb8.isChecked = false
            }
        }
        mViewBiding.cb4.setOnClickListener {
            if (mViewBiding.cb4.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb2.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb5.isChecked = false
                mViewBiding.cb6.isChecked = false
                mViewBiding.cb7.isChecked = false
                mViewBiding.cb8.isChecked = false
            }
        }
        mViewBiding.cb5.setOnClickListener {
            if (mViewBiding.cb5.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb2.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb4.isChecked = false
                mViewBiding.cb6.isChecked = false
                mViewBiding.cb7.isChecked = false
                mViewBiding.cb8.isChecked = false
            }
        }
        mViewBiding.cb6.setOnClickListener {
            if (mViewBiding.cb6.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb2.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb4.isChecked = false
                mViewBiding.cb5.isChecked = false
                mViewBiding.cb7.isChecked = false
                mViewBiding.cb8.isChecked = false
            }
        }
        mViewBiding.cb7.setOnClickListener {
            if (mViewBiding.cb7.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb2.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb4.isChecked = false
                mViewBiding.cb5.isChecked = false
                mViewBiding.cb6.isChecked = false
                mViewBiding.cb8.isChecked = false
            }
        }
        mViewBiding.cb8.setOnClickListener {
            if (mViewBiding.cb8.isChecked) {
                mViewBiding.cb1.isChecked = false
                mViewBiding.cb2.isChecked = false
                mViewBiding.cb3.isChecked = false
                mViewBiding.cb4.isChecked = false
                mViewBiding.cb5.isChecked = false
                mViewBiding.cb6.isChecked = false
                mViewBiding.cb7.isChecked = false
            }
        }
        // Checks run in a fixed order: remark, then reason, then contact. The first failure shows
        // its toast and nothing is sent.
        mViewBiding.tvCommit.setOnClickListener {
            if (TextUtils.isEmpty(mViewBiding.etAdvice.text)) {
                toast(getString(R.string.enter_remark))
            } else {
                // currentReason is only refreshed here, so this call must come before the zero
                // test or a stale value from an earlier tap would be used.
                validateReason()
                if (currentReason == 0) {
                    toast(getString(R.string.select_reason_reporting))
                } else {
                    if (validateContactWay()) {
                        val addComplainRequest = AddComplainRequest(
                            userId,
                            mViewBiding.etAdvice.text.toString(),
                            scrawlId,
                            currentReason,
                            complainType,
                            DataStoreUtils.readStringData("user_id"),
                            mViewBiding.etContract.text.toString(),
                            ""
                        )
                        // images is the path list rebuilt by onSelectedImageChange, in the same
                        // order as the thumbnails.
                        mViewModel.addComplain(addComplainRequest, images)
                    }
                }
            }
        }
        mViewBiding.ivAddPicture.setOnClickListener {
            // On API 33 and later READ_MEDIA_IMAGES is checked, and below that
            // WRITE_EXTERNAL_STORAGE. If the permission is missing, the tips dialog is shown
            // instead of the picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    showTipsDialog()
                } else {
                    showSelectImage()
                }
            } else {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    showTipsDialog()
                } else {
                    showSelectImage()
                }
            }
        }
        // The attached images are shown as a horizontal strip.
        mViewBiding.rvPicture.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mAdapter = AdvicePhotoAdapter().apply {
            // The same position is removed from both lists, and onSelectedImageChange then
            // rebuilds images from selected and resubmits it to the adapter. For example, deleting
            // position 1 of three images leaves two, with the former third image now at position
            // 1.
            addOnItemChildClickListener(R.id.iv_delete) { adapter, view, position ->
                selected.removeAt(position)
                images.removeAt(position)
                onSelectedImageChange(selected)
            }
            // The preview screen receives every path plus the tapped index, so it can open on that
            // image.
            setOnItemClickListener { adapter, view, position ->
                startActivity(
                    Intent(this@ComplainActivity, PreviewPhotoActivity::class.java)
                        .putStringArrayListExtra("urlList", images)
                        .putExtra("position", position)
                )
            }
        }
        mViewBiding.rvPicture.adapter = mAdapter
        mViewBiding.etAdvice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length over 200; for example, 57 typed characters
                // display "57/200". Nothing here stops input past 200.
                mViewBiding.tvCount.text = "${s?.length}/200"
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * TextUtils.isEmpty only checks for zero length, so a contact made of spaces passes this
     * check.
     */
    private fun validateContactWay(): Boolean {
        if (TextUtils.isEmpty(mViewBiding.etContract.text.toString())) {
            toast(getString(R.string.contact_information_required))
            return false
        }
        return true
    }

    /**
     * The first checked box in order cb1 to cb8 decides the value, so with cb5 checked the result
     * is 5. With no box checked the result is 0, which the commit handler treats as "no reason
     * chosen".
     */
    private fun validateReason() {
        currentReason =
            if (mViewBiding.cb1.isChecked) 1 else if (mViewBiding.cb2.isChecked) 2 else if (mViewBiding.cb3.isChecked) 3 else if (mViewBiding.cb4.isChecked) 4 else if (mViewBiding.cb5.isChecked) 5 else if (mViewBiding.cb6.isChecked) 6 else if (mViewBiding.cb7.isChecked) 7 else if (mViewBiding.cb8.isChecked) 8 else 0
    }

    /**
     * 显示提示窗
     */
    private fun showTipsDialog() {
        // The cancel action has an empty handler. The turn-on action calls showSelectImage, the
        // same path taken when the permission is already granted.
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.photo_permissions_nice)
            .addAction(R.string.cancel) { dialog, index ->
            }
            .addAction(R.string.turn_on) { dialog, index ->
                showSelectImage()
            }.show()
    }

    private fun showSelectImage() {
        // The picker allows several picks, up to 9 in total, laid out in 4 columns. It lists
        // images only and offers a camera tile and previews.
        val picker = ImagePicker.withMulti(RedBookPresenter())
        picker.setMaxCount(9)
        picker.setColumnCount(4)
        picker.mimeTypes(MimeType.ofImage())
        picker.showCamera(true)
        picker.setPreview(true)
        picker.setPreviewVideo(true)
        // Passing the current selection lets the picker start from what is already attached, so
        // the list it returns is the full new selection, not an addition to the old one.
        picker.setLastImageList(selected)
        picker.pick(this) { onSelectedImageChange(it) }
    }

    /**
     * The picker's list replaces selected outright. images is rebuilt as a new list holding
     * item.path for each entry in the same order, so after a picker result or a delete both lists
     * again match index for index.
     */
    private fun onSelectedImageChange(it: ArrayList<ImageItem>) {
        selected = it
        images = arrayListOf()
        for (item in selected) {
            images.add(item.path)
        }
        // submit an empty list first, then the new one
        mAdapter.submitList(arrayListOf())
        mAdapter.submitList(images)
    }
}
