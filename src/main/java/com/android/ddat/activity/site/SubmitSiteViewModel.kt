/*
 * Backs a screen where a venue applies to be listed. It builds a fixed form of numbered fields,
 * uploads the picked images, reads the filled-in values back and sends one create-site request.
 * getSiteGroupList loads the site groups and passes them to initFormDataList, which publishes the
 * form through formDataList. submitSiteInfo uploads images through an IUploadManager service
 * obtained from DRouter and then calls submitInfo. submitInfo calls the repository on the IO
 * dispatcher and reports through activitySignUpResult: code 0 on success, or -1 with one fixed
 * message for every failure, while showLoading and the inherited showDialog track progress.
 */
package com.android.ddat.activity.site

import android.content.Context
import android.text.TextUtils
import androidx.camera.core.impl.f_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.activitydetail.ActivitySignUpCallback
import com.android.ddat.activity.form.entity.FormOption
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activity.form.entity.getKeyByIndex
import com.android.ddat.activityexport.entity.ActivitySiteCoordinate
import com.android.ddat.activityexport.entity.ActivitySiteDetailEntity
import com.android.ddat.activityexport.entity.SiteGroupEntity
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.upload.export.IUploadManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter

class SubmitSiteViewModel : BaseViewModel() {
    /**
     * Created lazily, so the repository is built only on the first network call from
     * getSiteGroupList or submitInfo.
     */
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }
    /**
     * Holds a mixed list: a plain String welcome note first, then the ServerFormEntity fields. It
     * is exposed as MutableLiveData, so observers can also write to it.
     */
    private val _formDataList = MutableLiveData<Items>()
    val formDataList: MutableLiveData<Items> get() = _formDataList
    /**
     * Internal, so code in the same module can set the result; activitySignUpResult gives others a
     * read-only view.
     */
    internal val _activitySignUpResult = MutableLiveData<ActivitySignUpCallback>()
    val activitySignUpResult: LiveData<ActivitySignUpCallback> get() = _activitySignUpResult

    /**
     * The numbers 1 to 7 given here are the keys submitSiteInfo uses to read values back. Field 2
     * is added only when groupList is non-empty, so the form can skip from 1 to 3, and the
     * submitted group id is then "".
     */
    private fun initFormDataList(groupList: List<SiteGroupEntity>) {
        val items = Items()
        items.add(
            "欢迎专业场馆入驻！请按照实际情况填写以下入驻材料，确保信息真实有效。若审核通过，平台将在7个工作日内通知您。"
        )
        items.add(
            ServerFormEntity(
                number = 1,
                type = "text",
                title = "场地名称",
                maxInputContentCount = 50
            )
        )
        if (groupList.isNotEmpty()) {
            val list = mutableListOf<FormOption>()
            // Each group becomes an option keyed by getKeyByIndex(index), showing groupName and
            // carrying groupId in the third slot. For example, a group with id "g1" at index 0
            // yields FormOption(getKeyByIndex(0), its name, "g1"), and "g1" is later sent as
            // siteGroupId when that option is checked.
            groupList.forEachIndexed { index, siteGroupEntity ->
                list.add(
                    FormOption(
                        getKeyByIndex(index),
                        siteGroupEntity.groupName,
                        siteGroupEntity.groupId
                    )
                )
            }
            items.add(
                ServerFormEntity(
                    number = 2,
                    type = "radio",
                    title = "场地类型",
                    select = list,
                )
            )
        }
        items.add(
            ServerFormEntity(
                number = 3,
                type = "location",
                title = "地理位置",
            )
        )
        // The third values, "YES" and "NO", are what submitSiteInfo sends as isFree, not the shown
        // labels.
        items.add(
            ServerFormEntity(
                number = 4,
                type = "radio",
                title = "场地是否收费",
                select = mutableListOf(
                    FormOption("A", "是", "YES"),
                    FormOption("B", "否", "NO")
                )
            )
        )
        items.add(
            ServerFormEntity(
                number = 5,
                type = "text",
                title = "联系人及电话",
                maxInputContentCount = 50
            )
        )
        items.add(
            ServerFormEntity(
                number = 6,
                type = "image",
                title = "营业执照",
                description = "*上传清晰的营业执照照片 (JPG/PNG, ≤5MB)*",
                maxImageCount = 3
            )
        )
        // The image order kept here is carried into the comma-joined content, so the first picked
        // image stays first in siteImages.
        items.add(
            ServerFormEntity(
                number = 7,
                type = "image",
                title = "场地图片",
                description = "*上传1-9张实景图 (JPG/PNG，单张≤5MB) ，首张将作为封面展示 (建议精选全景或主入口图)。*",
                maxImageCount = 9,
                titleKey = "封面"
            )
        )
        // Setting value directly needs the main thread. getSiteGroupList reaches this only inside
        // Dispatchers.Main blocks, in both its success and its catch path.
        _formDataList.value = items
    }

    /**
     * Set to true when submitSiteInfo starts; each outcome that submitInfo reports sets it back to
     * false.
     */
    private val _showLoading: MutableLiveData<Boolean> = MutableLiveData()
    private val showLoading: LiveData<Boolean> = _showLoading
    fun getShowLoading(): LiveData<Boolean> {
        return showLoading
    }

    /**
     * Builds an ActivitySiteDetailEntity from the collected values and sends it. A null site
     * leaves the address, point, city code and both coordinates null.
     */
    private fun submitInfo(
        siteName: String,
        siteGroupId: String,
        site: PoiEntity?,
        isFree: String,
        contract: String,
        businessLicense: String,
        siteImages: String,
    ) {
        // siteAddress comes from f_2.o applied to district, address and name, in that order.
        val siteAddress = f_2.o(site?.district, site?.address, site?.name)
        val siteAddressPoint = site?.formatAddress()
        val cityCode = site?.trickCityCode()
        // The coordinate takes longitude first, then latitude.
        val point2d = ActivitySiteCoordinate(site?.lng, site?.lat)
        val submitSiteInfo = ActivitySiteDetailEntity(
            siteName = siteName,
            siteAddress = siteAddress,
            siteAddressPoint = siteAddressPoint,
            businessLicense = businessLicense,
            cityCode = cityCode,
            siteImages = siteImages,
            siteGroupId = siteGroupId,
            isFree = isFree,
            contact = contract,
            point2d = point2d
        )
        // When there is no connection, no coroutine is launched and the failure result is posted
        // straight away from the else branch below.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                // Main is used for showDialog and the LiveData value writes. The request itself
                // runs on IO, and the code switches back to Main before handling the response.
                withContext(Dispatchers.Main) {
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val response = mRepo.createSite(submitSiteInfo)
                            withContext(Dispatchers.Main) {
                                // Success needs both an HTTP success code and success set in the
                                // body. Any other case reports code -1.
                                if (response.isSuccessful) {
                                    val responseBody = response.body()
                                    responseBody?.let {
                                        if (it.success) {
                                            // the decrypted result is not used
                                            AesEncode.desEncrypt(it.result)
                                            _showLoading.value = false
                                            _activitySignUpResult.value =
                                                ActivitySignUpCallback(code = 0, error = null)
                                        } else {
                                            ResponseHelper.logResponse(responseBody, "HTTP RESPONSE")
                                            _showLoading.value = false
                                            _activitySignUpResult.value =
                                                ActivitySignUpCallback(code = -1, error = "创建失败")

                                        }
                                    }
                                } else {
                                    // An explicit 401 status starts the login flow first and then
                                    // reports the failure.
                                    when (response.code()) {
                                        401 -> {
                                            startLogin()
                                            _showLoading.value = false
                                            _activitySignUpResult.value =
                                                ActivitySignUpCallback(code = -1, error = "创建失败")
                                        }

                                        else -> {
                                            response.errorBody()?.let {
                                                // For other status codes, the error body is checked
                                                // through ResponseHelper.streamMatches against "401"
                                                // to decide whether the call counts as unauthorized.
                                                val isUnauthorized =
                                                    ResponseHelper.streamMatches(
                                                        it,
                                                        "it",
                                                        this@SubmitSiteViewModel,
                                                        it,
                                                        "401"
                                                    )
                                                if (isUnauthorized) {
                                                    // If the stored "user_info" is empty, only the
                                                    // failure is reported. If it is not empty, the
                                                    // failure is reported and then startLogin is called.
                                                    if (TextUtils.isEmpty(
                                                            DataStoreUtils.readStringData(
                                                                "user_info",
                                                                ""
                                                            )
                                                        )
                                                    ) {
                                                        _showLoading.value = false
                                                        _activitySignUpResult.value =
                                                            ActivitySignUpCallback(
                                                                code = -1,
                                                                error = "创建失败"
                                                            )
                                                    } else {
                                                        _showLoading.value = false
                                                        _activitySignUpResult.value =
                                                            ActivitySignUpCallback(
                                                                code = -1,
                                                                error = "创建失败"
                                                            )
                                                        startLogin()
                                                    }
                                                } else {
                                                    // A non-matching error body is read as text before
                                                    // the failure is reported.
                                                    response.errorBody()
                                                        ?.stream2String()
                                                    _showLoading.value = false
                                                    _activitySignUpResult.value =
                                                        ActivitySignUpCallback(
                                                            code = -1,
                                                            error = "创建失败"
                                                        )

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // A host lookup failure and any other exception end the same way.
                        _showLoading.value = false
                        _activitySignUpResult.value =
                            ActivitySignUpCallback(code = -1, error = "创建失败")
                    } finally {
                        // Runs on every path, including a thrown exception, so the dialog opened
                        // above is always closed.
                        showDialog.value = false
                    }
                }
            }
        } else {
            // postValue can be called from any thread. No dialog was opened on this path, so only
            // the loading flag and the result change.
            _showLoading.postValue(false)
            _activitySignUpResult.postValue(ActivitySignUpCallback(code = -1, error = "创建失败"))
        }
    }

    /**
     * Loads the site groups that feed the type field. When offline, nothing is launched and
     * formDataList keeps its previous value.
     */
    fun getSiteGroupList() {
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val response = mRepo.getSiteGroupList()
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    val responseBody = response.body()
                                    responseBody?.let {
                                        if (it.success) {
                                            // A null parse result becomes an empty list, so the
                                            // form is still built, just without field 2.
                                            val result = ResponseHelper.parseResultList(
                                                it,
                                                SiteGroupEntity::class.java,
                                                "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                            ) ?: emptyList()
                                            initFormDataList(result)
                                        } else {
                                            val msg = it.message
                                        }
                                    }
                                } else {
                                    response.errorBody()?.let {
                                        val isUnauthorized =
                                            ResponseHelper.streamMatches(
                                                it,
                                                "it",
                                                this@SubmitSiteViewModel,
                                                it,
                                                "401"
                                            )
                                        // Unlike submitInfo, this path has no separate case for
                                        // the 401 status. Login starts only when the error body
                                        // matches and "user_info" is not empty, and no form is
                                        // published on this path.
                                        if (isUnauthorized) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
                                                startLogin()
                                            }
                                        } else {
                                            response.errorBody()
                                                ?.stream2String()
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // errors while loading the site groups fall back to the form without groups
                        initFormDataList(emptyList())
                    } finally {
                        // Other failures leave the form unbuilt, and the dialog is still hidden
                        // here.
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * Runs in a fixed order: upload all images, replace each image field's content with its
     * uploaded addresses, read the values back by field number, then submit. The context is passed
     * only to the upload call.
     */
    fun submitSiteInfo(
        context: Context,
        formDataList: List<ServerFormEntity>
    ) {
        viewModelScope.launch {
            // postValue is used because this may not run on the main thread. Each outcome in
            // submitInfo sets the value back to false.
            _showLoading.postValue(true)
            // Paths from every form are flattened in form order, and a missing path becomes "".
            // For example, field 6 with [a.jpg] and field 7 with [b.jpg, no path] give ["a.jpg",
            // "b.jpg", ""].
            val imagePathList: List<String> = formDataList.mapNotNull {
                it.imageList
            }.flatten().map { it.imageItem?.path ?: "" }

            val uploadManager =
                DRouter.build(
                    IUploadManager::class.java
                ).getService()
            // The upload result's pairList maps each local path to its uploaded address and is
            // used below.
            val uploadPhotoResultEntity =
                uploadManager.uploadFileWithQn(context, imagePathList as ArrayList<String>)
            CLog.d("SignUpActivityViewModel", "uploadFileWithQn: $uploadPhotoResultEntity")
            formDataList.forEach { entity ->
                entity.apply {
                    // Only fields that hold images are rewritten; text fields keep the content the
                    // user typed.
                    if (!this.imageList.isNullOrEmpty()) {
                        // map each local image path to its uploaded address
                        val imageContent = this.imageList?.mapNotNull {
                            val path = it.imageItem?.path ?: ""
                            // The result is looked up by local path, so two images with the same
                            // path share one uploaded address. A path missing from pairList gives
                            // null, which mapNotNull leaves out.
                            val uploadedPath = uploadPhotoResultEntity.pairList?.get(path)
                            uploadedPath
                        }
                        CLog.d("SignUpActivityViewModel", "imageContent: $imageContent")
                        // For example, imageList [a, b] with pairList {a to u1} gives content
                        // "u1". If no path matches, the list is empty and the content becomes "".
                        this.content = imageContent?.joinToString(",")
                    }
                }
            }
            // These lookups rely on the numbers set in initFormDataList. A missing field or
            // missing content gives "".
            val siteName = formDataList.firstOrNull { it.number == 1 }?.content ?: ""
            val siteGroupId =
                formDataList.firstOrNull { it.number == 2 }?.select?.firstOrNull { it.isCheck }?.extraValue
                    ?: ""
            // The location field is found by its isLocationForm flag, not by number 3. If it is
            // absent, location is null and submitInfo sends null address and coordinates.
            val location = formDataList.firstOrNull { it.isLocationForm }?.location
            // If no option is checked, this defaults to "NO", so an unanswered charge question is
            // sent as not charging.
            val isFree =
                formDataList.firstOrNull { it.number == 4 }?.select?.firstOrNull { it.isCheck }?.extraValue
                    ?: "NO"
            val contract = formDataList.firstOrNull { it.number == 5 }?.content ?: ""
            val businessLicense = formDataList.firstOrNull { it.number == 6 }?.content ?: ""
            val siteImages = formDataList.firstOrNull { it.number == 7 }?.content ?: ""

            // This is called inside the same coroutine only after the upload and the content
            // rewrite have finished, so the image fields already hold uploaded addresses.
            submitInfo(
                siteName = siteName,
                siteGroupId = siteGroupId,
                site = location,
                isFree = isFree,
                contract = contract,
                businessLicense = businessLicense,
                siteImages = siteImages
            )
        }
    }
}
