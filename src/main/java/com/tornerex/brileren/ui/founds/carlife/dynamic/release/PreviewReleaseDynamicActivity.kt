/*
 * Shows a bottom sheet where the user either takes a photo or picks images and videos, and checks
 * runtime permissions before opening the camera screen or the image picker. Each tap stores the
 * requested permissions in a shared list and checks them. A missing grant shows the permission
 * banner; otherwise onPermissionGranted opens the camera or the picker, depending on which
 * permissions it receives. With the home source, results go on to ReleaseDynamicActivity after the
 * social-app and login checks; for any other source they go back to the caller through setResult.
 * The sheet finishes itself once it has delivered a result or the flow is cancelled.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.android.ddat.app.export.entity.TopicExportEntity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.permission.PermissionInterceptor
import com.tornerex.brileren.databinding.DynamicActivityPreviewReleaseBinding
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.PickerError
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener2
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.hjq.permissions.XXPermissions
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import java.io.File

class PreviewReleaseDynamicActivity : BaseActivity<DynamicActivityPreviewReleaseBinding>() {
    /**
     * Read lazily so the intent is available. A missing extra counts as the home source, so
     * results are forwarded to the publish screen rather than returned to the caller.
     */
    private val mFromSource by lazy {
        intent.getStringExtra(FROM_SOURCE) ?: FROM_SOURCE_HOME
    }
    /**
     * Holds the permissions of the latest checkPermission call. The banner's request button reuses
     * this list, so it must be filled before the banner is shown.
     */
    private val mCurrentRequestPermissionList = mutableListOf<String>()
    override fun getViewBiding(): DynamicActivityPreviewReleaseBinding {
        return DynamicActivityPreviewReleaseBinding.inflate(layoutInflater, null, false)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // Tapping the backdrop or the cancel button closes the sheet without setting a result.
        mViewBiding.vBg.setOnClickListener { finish() }
        mViewBiding.tvTakePicture.setOnClickListener { checkPermission(listOf(Manifest.permission.CAMERA)) }
        mViewBiding.tvChoose.setOnClickListener { onRequestPermissionsClick() }
        mViewBiding.tvMoreCancel.setOnClickListener { finish() }
        // The banner is only shown after checkPermission finds a missing grant. This button
        // requests exactly the permissions stored for that attempt and continues only if all of
        // them are granted, so a partial grant leaves the banner showing.
        mViewBiding.tvPermissionReq.setOnClickListener {
            XXPermissions.with(this)
                .permission(mCurrentRequestPermissionList)
                .interceptor(PermissionInterceptor(DRouter.build(IEnvConfig::class.java).getService().isSocial()))
                .request { permissions, allGranted ->
                    if (allGranted) {
                        onPermissionGranted(permissions)
                    }
                }
        }
    }

    private fun onRequestPermissionsClick() {
        // From Android 13, storage access is split into per-media read permissions, so all three
        // are requested; older releases use the single external-storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkPermission(
                listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                )
            )
        } else {
            checkPermission(
                listOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    override fun initData() {
    }

    /**
     * 检查权限，未授予时显示提示
     */
    private fun checkPermission(permissionList: List<String>) {
        // The list is replaced rather than appended to, so a camera attempt after a gallery
        // attempt does not request both sets.
        mCurrentRequestPermissionList.clear()
        mCurrentRequestPermissionList.addAll(permissionList)
        // Holds the check result of every requested permission, granted or not; the loop below
        // stops at the first result that is not granted.
        val noGrantedPermission = permissionList.map {
            ContextCompat.checkSelfPermission(this, it)
        }
        if (noGrantedPermission.isNotEmpty()) {
            noGrantedPermission.forEach {
                if (it != PackageManager.PERMISSION_GRANTED) {
                    // The label is chosen from the whole list: any list containing the camera
                    // permission is labelled camera, and every other list is labelled album.
                    val permissionText = getPermissionText(permissionList)
                    mViewBiding.clPermission.show()
                    mViewBiding.tvPermissionTips.text = "请允许蓝鲸App使用你的${permissionText}权限"
                    // Returning here leaves the user on the banner; nothing goes further until the
                    // banner button is tapped.
                    return
                }
            }
        }
        // Reached only when every requested permission is already granted.
        onPermissionGranted(permissionList)
    }

    private fun getPermissionText(permission: List<String>): String {
        val permissionSet = permission.toSet()
        if (permissionSet.contains(Manifest.permission.CAMERA)) {
            return "相机"
        } else {
            return "相册"
        }
    }

    private fun isSocialApp() = DRouter.build(IEnvConfig::class.java).getService().isSocial()

    private fun jumpToPublishDynamicPost(
        imageItemList: List<ImageItem>,
    ) {
        // Outside the social app variant, publishing is refused with a toast and no screen is
        // started.
        if (!isSocialApp()) {
            showUnSupportToast(this)
            return
        }
        // When the user is not logged in, only the login screen opens and the picked media are
        // dropped, because this block is never run afterwards.
        startAfterCheckLogin(this) {
            val intent = Intent(
                this, ReleaseDynamicActivity::class.java
            )
            // Copies any related activity, club and topic passed to this screen, so the publish
            // screen keeps the same context; extras that are absent are skipped.
            this@PreviewReleaseDynamicActivity.intent?.getParcelableExtra<DynamicRelationActivity?>(
                "RELATION_ACTIVITY"
            )?.let { relation ->
                intent.putExtra("RELATION_ACTIVITY", relation)
            }
            this@PreviewReleaseDynamicActivity.intent?.getParcelableExtra<DynamicRelationClub>(
                "RELATION_CLUB"
            )?.let { relation ->
                intent.putExtra("RELATION_CLUB", relation)
            }
            this@PreviewReleaseDynamicActivity.intent?.getParcelableExtra<TopicExportEntity>(
                "RELATION_TOPIC"
            )
                ?.let { topic ->
                    intent.putExtra("RELATION_TOPIC", topic)
                }
            // The list is wrapped in an ArrayList because the Intent API takes that type; it holds
            // either the single camera photo or the picker's selection.
            intent.putParcelableArrayListExtra(
                "RELATION_IMAGE_LIST", ArrayList(imageItemList)
            )
            startActivity(
                intent
            )

        }
    }


    /**
     * 权限申请通过
     */
    private fun onPermissionGranted(permission: List<String>) {
        // The camera takes precedence: a list containing the camera permission opens the camera
        // even if media permissions are also present. A list with none of the checked permissions
        // does nothing.
        val permissionSet = permission.toSet()
        if (permissionSet.contains(Manifest.permission.CAMERA)) {
            startTakePhoto()
        } else if (permissionSet.contains(Manifest.permission.READ_MEDIA_IMAGES) || permissionSet.contains(Manifest.permission.READ_MEDIA_VIDEO) || permissionSet.contains(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) || permissionSet.contains(
                Manifest.permission.READ_MEDIA_AUDIO
            )
        ) {
            startChoosePictures()
        }
    }

    private fun showUnSupportToast(context: Context) {
        DRouter.build(IToast::class.java).getService().showToast(context.getString(R.string.activity_unsupport))
    }

    /**
     * Calls onPrepared at once, and only when the user is logged in; otherwise it opens the login
     * screen and never calls onPrepared.
     */
    private fun startAfterCheckLogin(context: Context, onPrepared: () -> Unit) {
        if (!DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
        } else {
            onPrepared.invoke()
        }
    }


    private fun startChoosePictures() {
        // Allows nine selectable items when the caller passes no limit.
        val maxCount = intent.getIntExtra(IMAGE_MAX_COUNT, 9)
        val imageItemList = intent.getParcelableArrayListExtra<ImageItem>(IMAGE_LIST) ?: ArrayList()
        // With no previous selection, every media type can be picked. Once images were chosen
        // before, only images are offered, so a video is never added to an existing image set.
        val supportamintypeList: Set<MimeType> =
            if (imageItemList.isEmpty()) MimeType.ofAll() else MimeType.ofImage()
        // The picker uses four columns, has no camera tile in the grid, picks videos singly,
        // requires a video of at least 1000 ms, and pre-checks the previous selection.
        ImagePicker.withMulti(RedBookPresenter())
            .setMaxCount(maxCount)
            .setColumnCount(4)
            .mimeTypes(supportamintypeList)
            .showCamera(false)
            .setPreview(true)
            .setPreviewVideo(true)
            .setVideoSinglePick(true)
            .setSinglePickImageOrVideoType(true)
            .setSinglePickWithAutoComplete(false)
            .setOriginal(false)
            .setDefaultOriginal(false)
            .setMinVideoDuration(1000L)
            .setLastImageList(imageItemList)//上次选择的图片
            .pick(this@PreviewReleaseDynamicActivity, object : OnImagePickCompleteListener2 {
                override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                    // From the home source, the items go to the publish screen. Other callers
                    // receive them under IMAGE_LIST with secondRequestCode 9994, which differs
                    // from the 9993 set on the camera path.
                    if (mFromSource == FROM_SOURCE_HOME) {
                        jumpToPublishDynamicPost(items)
                        finish()
                    } else {
                        val intent = Intent()
                        intent.putExtra(IMAGE_LIST, items)
                        intent.putExtra(
                            "secondRequestCode",
                            9994
                        )
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }

                // Any picker failure closes the sheet without setting a result.
                override fun onPickFailed(error: PickerError?) {
                    finish()
                }
            })
    }

    private fun startTakePhoto() {
        // The camera screen's result comes back in onActivityResult under REQUEST_CODE_TAKE_PHOTO.
        DRouter.build(IFoundPageManager::class.java).getService()
            .startTakePhotoActivity(this@PreviewReleaseDynamicActivity, REQUEST_CODE_TAKE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CLog.d(TAG, "onActivityResult requestCode: $requestCode, resultCode: $resultCode, data: $data")
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            if (mFromSource == FROM_SOURCE_HOME) {
                // Only the file name is kept from the returned path, and it is placed in the
                // public DCIM folder. For example, a returned path ending in /x/IMG_1.jpg becomes
                // the DCIM path followed by /IMG_1.jpg.
                val filePath = data?.getStringExtra("currentPhotoPath")?.split("/")?.lastOrNull()
                val picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path
                val path = picturePath + File.separator + filePath
                val imageItem = ImageItem.withPath(this, path)
                jumpToPublishDynamicPost(listOf(imageItem))
                finish()
            } else {
                // Callers other than home get the camera's own result intent back, tagged with
                // 9993; if that intent is null, the result carries no extras.
                data?.putExtra(
                    "secondRequestCode",
                    9993
                )
                setResult(RESULT_OK, data)
                finish()
            }

        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled result for any request code closes the sheet; other non-OK results leave
            // it open.
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only these two request codes are handled. The decision looks at the first grant result
        // alone, and when it is granted the full permission array is passed on to
        // onPermissionGranted.
        if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_PICTURES) {
            val result = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (result) {
                onPermissionGranted(permissions.toList())
            } else {
                mViewBiding.clPermission.show()
                mViewBiding.tvPermissionTips.text = "权限被拒绝，请在设置中开启"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setStatusBarTohWhiteColor()
    }


    companion object {
        private const val REQUEST_CODE_CAMERA = 1001
        private const val REQUEST_CODE_PICTURES = 1002
        private const val REQUEST_CODE_TAKE_PHOTO = 1003
        /**
         * Intent keys shared with callers. IMAGE_LIST carries the previous selection in and the
         * picked items out, and FROM_SOURCE chooses between forwarding and returning the result.
         */
        const val IMAGE_LIST = "IMAGE_LIST"
        const val IMAGE_MAX_COUNT = "IMAGE_MAX_COUNT"
        const val FROM_SOURCE = "FROM_SOURCE"
        const val FROM_SOURCE_HOME = "FROM_SOURCE_HOME"
        const val FROM_SOURCE_CREATE_DYNAMIC = "FROM_SOURCE_CREATE_DYNAMIC"
        private const val TAG = "PreviewReleaseDynamicActivity"
    }


}
