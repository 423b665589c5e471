/*
 * Keeps the form state of a new activity while it is being edited and publishes it. Editing
 * callbacks change one CreateActivityEntity held in LiveData. Most go through update, which sets
 * the value again so that observers rerun, while the title and detail setters change the entity
 * without notifying anyone. createActivity checks the required fields in a fixed order, uploads
 * local images, builds a CreateActivityRequest from the entity and the arguments, and reports the
 * outcome through publishState. showDialog is set for the duration of the network work.
 */
package com.android.ddat.activity.create

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.android.ddat.activity.create.entity.CreateActivityEntity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activity.response.ActivityDetailResponse
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.upload.export.IUploadManager
import com.didi.drouter.api.DRouter
import com.google.gson.Gson
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 创建活动：编辑中的活动信息保存在 createActivityEntity，发布结果经 publishState 回调
 * publishState code：0 发布成功，201 积分不足，其他为提示信息
 */
class CreateActivityViewModel : BaseViewModel() {
    /**
     * Created on first use, inside the first createActivity call.
     */
    private val mRepo by lazy { ActivityRepository() }

    /**
     * Starts with a default entity, so the value is normally never null; update still falls back
     * to a new entity.
     */
    private val _createActivityEntity = MutableLiveData(CreateActivityEntity())
    val createActivityEntity: LiveData<CreateActivityEntity> = _createActivityEntity

    private val _publishState = MutableLiveData<ActivityPublishCallback>()
    val publishState: LiveData<ActivityPublishCallback> = _publishState

    /**
     * The block receives the current entity. Blocks using apply change that same instance, and
     * blocks using copy produce a new one; either way the result is set as the value, so observers
     * are notified.
     */
    private fun update(block: CreateActivityEntity.() -> CreateActivityEntity) {
        _createActivityEntity.value = (_createActivityEntity.value ?: CreateActivityEntity()).block()
    }

    fun onActivityTitleChanged(title: String) {
        // 输入框变化只记录，不回写，避免光标跳动
        _createActivityEntity.value?.name = title
    }

    /**
     * Like the title, this changes the held entity directly without setting the value, so
     * observers aren't re-run for typed text.
     */
    fun onActivityDetailChanged(detail: String) {
        _createActivityEntity.value?.description = detail
    }

    fun onSelectPriceTypeA() = update { apply { payWay = CreateActivityEntity.PAY_WAY_A } }

    fun onSelectPriceTypeB() = update { apply { payWay = CreateActivityEntity.PAY_WAY_B } }

    fun onActivityPriceChange(price: Int?) = update { apply { integral = price } }

    fun onSwitchAutoCancel(check: Boolean) = update { apply { autoCancel = check } }

    /**
     * Non-numeric input becomes null, e.g. "" or "abc" gives null and "12" gives 12;
     * createActivity then asks for the number when auto-cancel is on.
     */
    fun onAutoCancelNumberChange(content: String) = update { apply { minUserNum = content.toIntOrNull() } }

    fun onSwitchFormSetting(check: Boolean) = update { apply { openInfo = check } }

    /**
     * Template id, form list and the open flag are replaced together in a new entity.
     */
    fun onFormChange(templateId: String?, formList: List<ServerFormEntity>?, openInfo: Boolean) =
        update { copy(templateId = templateId, formList = formList, openInfo = openInfo) }

    fun onActivityCategoryChanged(category: ActivityCategoryEntity) = update { copy(category = category) }

    /**
     * A null POI is ignored and the previous location is kept.
     */
    fun onLocationChanged(poiEntity: PoiEntity?) {
        if (poiEntity == null) return
        update {
            apply {
                coordinateName = poiEntity.name
                lat = poiEntity.lat
                lng = poiEntity.lng
                cityName = poiEntity.city
            }
        }
    }

    /**
     * Example: an enroll end of 1000 with a new start of 900 clears the enroll end; a null enroll
     * end counts as 0 and is never cleared.
     */
    fun onChangeActivityStartAndEndDate(startTime: Long, endTime: Long) = update {
        apply {
            this.startTime = startTime
            this.endTime = endTime
            // 报名截止时间不能晚于活动开始时间
            if ((enrollEndTime ?: 0L) > startTime) enrollEndTime = null
        }
    }

    fun onChangeActivityEnrollEndDate(time: Long?) = update { apply { enrollEndTime = time } }

    fun clearActivityTime() = update {
        apply {
            startTime = null
            endTime = null
            enrollEndTime = null
        }
    }

    /**
     * 使用历史活动模板：带入名称、描述、地点、费用、人数与报名信息
     */
    fun onUseTemplate(detail: ActivityDetailResponse) = update {
        // The pay way falls back to the current one when the template has none; a category is set
        // only when the template has an item id.
        copy(
            name = detail.name,
            description = detail.description,
            coordinateName = detail.coordinateName,
            lat = detail.coordinate?.lat,
            lng = detail.coordinate?.lng,
            cityName = detail.cityName,
            payWay = detail.payType ?: payWay,
            integral = detail.integral,
            minUserNum = detail.minUserNum,
            autoCancel = detail.isAutoCancel(),
            openInfo = detail.needFillInfo(),
            templateId = detail.informationId,
            formList = detail.informationJson?.let { com.android.ddat.activity.form.entity.transformStringToFormList(it) },
            category = detail.itemId?.let { ActivityCategoryEntity(it, detail.itemName) },
        )
    }

    /**
     * 校验必填项，通过后上传本地图片，再提交活动
     * @param imageList 本地图片路径或模板中的图片地址
     */
    fun createActivity(
        context: Context,
        imageList: List<String>,
        title: String,
        detail: String,
        clubId: String,
        groupList: List<GroupEntity>,
    ) {
        // The entity supplies the picked values; title, detail, clubId and groups come from the
        // caller's arguments.
        val entity = _createActivityEntity.value ?: CreateActivityEntity()
        // The first failing check wins, in this order: with no images and no title, only the image
        // tip is shown.
        val tips = when {
            imageList.isEmpty() -> "请上传活动图片"
            title.isBlank() -> "请输入活动标题"
            detail.isBlank() -> "请输入活动详情"
            entity.category == null -> "请选择活动项目"
            entity.coordinateName.isNullOrEmpty() -> "请选择活动地址"
            entity.startTime == null || entity.endTime == null -> "请选择活动时间"
            entity.enrollEndTime == null -> "请选择报名截止时间"
            // Any group missing a name or a maximum blocks publishing; an empty group list passes
            // this check.
            groupList.any { it.groupName.isNullOrEmpty() || it.maxUserNum == null } -> "请完善分组信息"
            entity.autoCancel == true && entity.minUserNum == null -> "请输入最低成团人数"
            entity.openInfo == true && entity.formList.isNullOrEmpty() -> "请设置报名信息"
            else -> null
        }
        // Validation failures are reported with code -1 and no request is sent.
        if (tips != null) {
            _publishState.value = ActivityPublishCallback(-1, tips)
            return
        }
        // Runs in viewModelScope, so it is cancelled if the view model is cleared mid-upload.
        viewModelScope.launch {
            showDialog.value = true
            try {
                // 本地图片先上传，模板图片已是网络地址
                val localPaths = imageList.filter { !it.startsWith("http") }
                // With no local images, the upload service isn't called at all.
                val urls = if (localPaths.isEmpty()) emptyMap() else {
                    DRouter.build(IUploadManager::class.java).getService()
                        .uploadFileWithQn(context, localPaths).pairList ?: emptyMap()
                }
                // If any local path has no returned URL, publishing stops with an upload failure.
                if (localPaths.any { urls[it] == null }) {
                    _publishState.value = ActivityPublishCallback(-1, "图片上传失败")
                    return@launch
                }
                // The original order is kept: a local path followed by a remote URL gives the
                // uploaded URL, then the remote URL unchanged.
                val pics = imageList.map { urls[it] ?: it }
                // userNum is the sum of the group maximums, e.g. groups of 10 and 5 give 15. The
                // flags are sent as "YES"/"NO", and the form JSON only when info collection is on.
                val request = CreateActivityRequest(
                    clubId = clubId,
                    coordinateName = entity.coordinateName,
                    description = detail,
                    endTime = entity.formatSubmitEndTime(),
                    integral = entity.integral ?: 0,
                    lat = entity.lat,
                    lng = entity.lng,
                    minUserNum = entity.minUserNum,
                    name = title,
                    payType = entity.payWay,
                    pics = pics.joinToString(","),
                    signUpEndTime = entity.formatSubmitEnrollEndTime(),
                    startTime = entity.formatSubmitStartTime(),
                    userNum = groupList.sumOf { it.maxUserNum ?: 0 },
                    cityName = entity.cityName,
                    hasInformation = if (entity.openInfo == true) "YES" else "NO",
                    informationJson = if (entity.openInfo == true) Gson().toJson(entity.formList) else null,
                    informationId = entity.templateId,
                    autoCancel = if (entity.autoCancel == true) "YES" else "NO",
                    groupList = groupList,
                    itemId = entity.category?.id,
                )
                // The request runs on the IO dispatcher; the result comes back to the main-thread
                // scope, so setting the LiveData value directly is allowed.
                val response = withContext(Dispatchers.IO) { mRepo.createActivity(request) }
                val body = response.body()
                // An HTTP failure reports the HTTP code, a missing body reports -1, success
                // reports 0, and otherwise the server's own code and message are passed on.
                _publishState.value = when {
                    !response.isSuccessful -> ActivityPublishCallback(response.code(), "发布失败")
                    body == null -> ActivityPublishCallback(-1, "发布失败")
                    body.success -> ActivityPublishCallback(0)
                    else -> ActivityPublishCallback(body.code, body.message)
                }
            } catch (e: Exception) {
                // Any exception, from the upload or the request, reports -1 with its message,
                // which may be null.
                _publishState.value = ActivityPublishCallback(-1, e.message)
            } finally {
                // Runs on every path, the early upload-failure return included, so the loading
                // dialog always closes.
                showDialog.value = false
            }
        }
    }
}
