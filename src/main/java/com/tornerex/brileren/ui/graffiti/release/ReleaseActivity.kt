/*
 * Collects a title, description, group, visibility, edit permission and optional location for a
 * graffiti work and sends it through ReleaseViewModel, either as a new upload with three local
 * files or as an edit of an already published scrawl. initData reads the launch extras and lets a
 * passed ScrawlResponse override them. It then observes the view model's group list, city, success
 * and error streams before asking it for groups and the IP location. The two settings screens
 * return their choices through result launchers, and every change redraws the labels through
 * showSettings. release picks the request type by whether scrawlResponse is set, and a success
 * result closes the screen with RESULT_OK.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.blankj.utilcode.util.ImageUtils
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.ixdarex.czh.common.ext.toast
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.request.AddScrawlRequest
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.databinding.ActivityReleaseBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.DataStoreUtils
import java.io.File

/**
 * 发布涂鸦
 *
 * Opened by IGraffitiV2PageManager.startReleaseGraffitiActivity: either with the files of a finished
 * work (picturePath, compressPath, txtPath, scrawlName, scrawlSize "high x wide", template extras), which
 * are uploaded and published as a new scrawl, or with a published "ScrawlResponse" ("isEdit" = "edit"),
 * whose title, text and settings are edited in place.
 */
class ReleaseActivity : BaseActivity<ActivityReleaseBinding>() {

    /**
     * Assigned at the start of initData; any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: ReleaseViewModel

    private val groupAdapter by lazy { GroupAdapter() }

    private var picturePath = ""
    private var compressPath = ""
    private var txtPath = ""
    /**
     * Kept as "high x wide" text and parsed only by size().
     */
    private var scrawlSize = ""
    private var isTemplate = false
    /**
     * Passed unchanged into AddScrawlRequest for a new work.
     */
    private var templateText: String? = null
    private var textType: String? = null

    /** The published scrawl being edited, null for a new one. */
    private var scrawlResponse: ScrawlResponse? = null

    /** VisiableActivity's choice: 1 public, 2 private. */
    private var currentVisiable = 1

    /** EditAndSaveActvity's choice: 1 others may edit, 2 others may only save. */
    private var currentSaveAndEdit = 1

    /**
     * Filled by the view model's city stream; while it is null or empty, no location is ever
     * published.
     */
    private var city: String? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts; a result without a "data" extra keeps the current value.
     */
    private val visiableLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            currentVisiable = it.data?.getIntExtra("data", currentVisiable) ?: currentVisiable
            showSettings()
        }
    }

    /**
     * Works the same way as visiableLauncher, for the edit-mode choice.
     */
    private val saveAndEditLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            currentSaveAndEdit = it.data?.getIntExtra("data", currentSaveAndEdit) ?: currentSaveAndEdit
            showSettings()
        }
    }

    override fun getViewBiding(): ActivityReleaseBinding = ActivityReleaseBinding.inflate(layoutInflater)

    override fun initData() {
        mViewModel = getViewModel(ReleaseViewModel::class.java)
        picturePath = intent.getStringExtra("picturePath") ?: ""
        compressPath = intent.getStringExtra("compressPath") ?: ""
        // Falls back to the "graffitiTxtEntity" extra when "txtPath" is absent.
        txtPath = intent.getStringExtra("txtPath") ?: intent.getStringExtra("graffitiTxtEntity") ?: ""
        scrawlSize = intent.getStringExtra("scrawlSize") ?: ""
        isTemplate = intent.getBooleanExtra("isTemplate", false)
        templateText = intent.getStringExtra("templateText")
        textType = intent.getStringExtra("textType")
        // Set before the edit branch, so when editing, the published title replaces the passed
        // name.
        mViewBiding.etTitle.setText(intent.getStringExtra("scrawlName") ?: "")
        // Only the exact value "edit" enables edit mode; any other or missing value leaves
        // scrawlResponse null, and the screen publishes a new work.
        if ("edit" == intent.getStringExtra("isEdit")) {
            scrawlResponse = intent.getParcelableExtra("ScrawlResponse")
        }
        scrawlResponse?.let {
            mViewBiding.etTitle.setText(it.scrawlTitle)
            mViewBiding.etContent.setText(it.content)
            currentVisiable = it.isEveryoneSee
            currentSaveAndEdit = it.isEveryoneEdit
            // Rebuilt in the same high x wide order that size() parses, e.g. high 16 and wide 32
            // give "16x32".
            scrawlSize = "${it.high}x${it.wide}"
            // The preview then comes from the path cacheFullPicturePath returns, not from the
            // passed picturePath.
            picturePath = it.cacheFullPicturePath(this)
        }
        // A missing or undecodable file makes decodeFile return null, which leaves the preview
        // empty instead of failing.
        BitmapFactory.decodeFile(picturePath)?.let { mViewBiding.ivPicture.setImageBitmap(it) }
        // City is still null here, so the location label shows an empty place until the city
        // observer redraws it.
        showSettings()

        mViewModel.groupList.observe(this) { list ->
            // The first group is chosen until the user picks another
            list?.forEachIndexed { index, group -> group.isCheck = index == 0 }
            groupAdapter.submitList(list)
        }
        mViewModel.city.observe(this) {
            city = it
            showSettings()
        }
        mViewModel.releaseCallback.observe(this) {
            // The result is set before finishing so the caller sees the publish succeeded.
            setResult(RESULT_OK)
            finish()
        }
        mViewModel.saveScrawlError.observe(this) {
            // A null message is passed on as an empty string.
            ReleaseInitDataLambda(this).invoke(it ?: "")
        }
        mViewModel.groupList(GroupTypeRequest(2))
        mViewModel.locateIp()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
        mViewBiding.ivTips.setOnClickListener { ReleaseTipsDialog(this).show() }
        mViewBiding.rvGroup.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mViewBiding.rvGroup.adapter = groupAdapter
        // Keeps exactly one group checked; any row's mark may change, so the whole list is
        // redrawn.
        groupAdapter.setOnItemClickListener { adapter, _, position ->
            adapter.items.forEachIndexed { index, group -> group.isCheck = index == position }
            adapter.notifyDataSetChanged()
        }
        mViewBiding.tvVisiable.setOnClickListener {
            visiableLauncher.launch(
                Intent(this, VisiableActivity::class.java).putExtra("currentVisiable", currentVisiable)
            )
        }
        mViewBiding.tvEditMode.setOnClickListener {
            saveAndEditLauncher.launch(
                Intent(this, EditAndSaveActvity::class.java).putExtra("currentSaveAndEdit", currentSaveAndEdit)
            )
        }
        // Only redraws the label; the checked state itself is read in release.
        mViewBiding.cbLocation.setOnCheckedChangeListener { _, _ -> showSettings() }
        mViewBiding.tvRelease.setOnClickListener { release() }
    }

    /**
     * Any value other than 2 shows as public and as everyone may edit, so unexpected results
     * display as the first option.
     */
    private fun showSettings() {
        mViewBiding.tvVisiable.text = getString(
            R.string.graffiti_release_visiable,
            getString(if (currentVisiable == 2) R.string.graffiti_release_private else R.string.graffiti_release_public)
        )
        mViewBiding.tvEditMode.text = getString(
            R.string.graffiti_release_edit_mode,
            getString(if (currentSaveAndEdit == 2) R.string.graffiti_release_only_save else R.string.graffiti_release_everyone_edit)
        )
        mViewBiding.cbLocation.text = getString(R.string.graffiti_release_location, city ?: "")
    }

    private fun release() {
        val title = mViewBiding.etTitle.text.toString().trim()
        // A blank or whitespace-only title stops publishing with a toast.
        if (title.isEmpty()) {
            toast(getString(R.string.graffiti_release_no_title))
            return
        }
        // Sends 0 when no group is checked, for example before the group list has loaded.
        val groupValue = groupAdapter.items.firstOrNull { it.isCheck }?.groupValue ?: 0
        // The area is sent only when the box is checked and a city is known; otherwise publishArea
        // is empty and showPublishArea is 0.
        val showArea = mViewBiding.cbLocation.isChecked && !city.isNullOrEmpty()
        val (high, wide) = size()
        val edited = scrawlResponse
        // An edit keeps the published pictures, coordinates, size and type, and sends only the new
        // text and settings, with no local files; its id is optScrawlId unless that is empty, then
        // scrawlId.
        if (edited != null) {
            mViewModel.editScrawl(
                EditScrawlRequest(
                    compressPics = edited.compressPics,
                    content = mViewBiding.etContent.text.toString(),
                    coordinateUrl = edited.coordinateUrl,
                    currentLoginUserId = DataStoreUtils.readStringData("user_id"),
                    groupValue = groupValue,
                    isEveryoneEdit = currentSaveAndEdit,
                    isEveryoneSee = currentVisiable,
                    pics = edited.pics,
                    high = edited.high,
                    wide = edited.wide,
                    scrawlTitle = title,
                    publishArea = if (showArea) city ?: "" else "",
                    showPublishArea = if (showArea) 1 else 0,
                    scrawlId = edited.optScrawlId.ifEmpty { edited.scrawlId },
                    scrawlType = edited.scrawlType,
                    textType = intent.getStringExtra("textType") ?: edited.textType
                )
            )
            return
        }
        // A new work takes its size from size() and passes the compressed picture, full picture
        // and text file in that order; isTemplate chooses the "template" or "scrawl" type.
        mViewModel.addScrawl(
            AddScrawlRequest(
                content = mViewBiding.etContent.text.toString(),
                currentLoginUserId = DataStoreUtils.readStringData("user_id"),
                groupValue = groupValue,
                isEveryoneEdit = currentSaveAndEdit,
                isEveryoneSee = currentVisiable,
                high = high,
                wide = wide,
                scrawlTitle = title,
                publishArea = if (showArea) city ?: "" else "",
                showPublishArea = if (showArea) 1 else 0,
                scrawlType = if (isTemplate) "template" else "scrawl",
                templateText = templateText,
                textType = textType
            ),
            File(compressPath), File(picturePath), File(txtPath)
        )
    }

    /** scrawlSize "16x32" is high x wide. */
    private fun size(): Pair<Int, Int> {
        // Tokens that aren't integers are dropped, e.g. "16x" leaves only 16.
        val parts = scrawlSize.split("x").mapNotNull { it.trim().toIntOrNull() }
        // Anything but exactly two numbers falls back to 16 x 16; "16x32" gives high 16 and wide
        // 32.
        return if (parts.size == 2) parts[0] to parts[1] else 16 to 16
    }

    /**
     * Keeps the work in the local gallery (the graffiti table the local list shows) instead of
     * publishing it; with isSaveGallery its picture also goes to the phone's album.
     */
    fun saveLocal(isSaveGallery: Boolean) {
        val (high, wide) = size()
        // Stores the existing file paths with high as height and wide as width, and isFrame 2 for
        // a template, 0 otherwise.
        AppDatabase.getInstance(this).graffitiDao.insert(
            GraffitiEntity(
                name = mViewBiding.etTitle.text.toString().trim(),
                picturePath = picturePath,
                compressPath = compressPath,
                txtPath = txtPath,
                width = wide,
                height = high,
                isFrame = if (isTemplate) 2 else 0
            )
        )
        if (isSaveGallery) {
            // An undecodable picture skips the album save without notice.
            BitmapFactory.decodeFile(picturePath)?.let { ImageUtils.save2Album(it, Bitmap.CompressFormat.PNG) }
        }
        // Finishing without setResult gives the caller RESULT_CANCELED, unlike the RESULT_OK that
        // publishing gives.
        finish()
    }
}
