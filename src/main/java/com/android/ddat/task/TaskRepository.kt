/*
 * Gives the task, advertising, partner, device and rental screens one place to call the remote
 * API. Every method is a suspend function that hands its argument straight to a Retrofit-generated
 * IAdTaskApiService and returns that call's result unchanged, with no caching, mapping or error
 * handling of its own. The service is built lazily on first use and then shared by all methods of
 * the same repository instance, so callers only need a coroutine scope and the right request type.
 * Two methods build a fresh EmptyRequest themselves, and a few reuse one request type for
 * different endpoints.
 */
package com.android.ddat.task

import com.android.ddat.app.export.request.AdRequest
import com.android.ddat.task.entity.request.AdFinishRequest
import com.android.ddat.task.entity.request.AddDeviceRequest
import com.android.ddat.task.entity.request.ApplyRefundRentOrderRequest
import com.android.ddat.task.entity.request.CheckRequest
import com.android.ddat.task.entity.request.CreateRentOrderRequest
import com.android.ddat.task.entity.request.DeviceAuthRequestEntity
import com.android.ddat.task.entity.request.DeviceCheckRequest
import com.android.ddat.task.entity.request.DeviceDuringStatisticRequest
import com.android.ddat.task.entity.request.DeviceLocationQueryRequest
import com.android.ddat.task.entity.request.DeviceReportRequest
import com.android.ddat.task.entity.request.EnrollRequest
import com.android.ddat.task.entity.request.PartnerBalanceRequest
import com.android.ddat.task.entity.request.PartnerBillListRequest
import com.android.ddat.task.entity.request.PartnerDeviceListRequest
import com.android.ddat.task.entity.request.PartnerQrCodeRequest
import com.android.ddat.task.entity.request.RentOrderDetailRequest
import com.android.ddat.task.entity.request.RentOrderListRequest
import com.android.ddat.task.entity.request.RentProductDetailRequest
import com.android.ddat.task.entity.request.RentRefundRecordListRequest
import com.android.ddat.task.entity.request.TaskCreateRequest
import com.android.ddat.task.entity.request.TaskDeleteRequest
import com.android.ddat.task.entity.request.TaskDetailRequest
import com.android.ddat.task.entity.request.TaskListRequest
import com.android.ddat.task.entity.request.TaskOrderUserListRequest
import com.android.ddat.task.entity.request.TimerRequest
import com.tornerex.common.base.model.BaseRepository
import com.android.ddat.task.entity.request.AdDeviceReport
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.model.ListRequest
import com.tornerex.common.data.network.RetrofitManager
import okhttp3.MultipartBody

class TaskRepository : BaseRepository() {
    /**
     * The lazy delegate is synchronized by default, so the proxy is created once, on the first
     * call of any method. Constructing a repository therefore does no network setup, and every
     * later call reuses this one proxy.
     */
    private val apiService by lazy {
        RetrofitManager.instance.create(IAdTaskApiService::class.java)
    }

    /**
     * Callers pass the EmptyRequest themselves here, unlike getDuringStatisticRules and
     * deviceAdAnnounceList, which build their own on each call.
     */
    suspend fun queryAdPixel(req: EmptyRequest) = apiService.queryAdPixel(req)

    suspend fun queryDeviceList(req: DeviceLocationQueryRequest) = apiService.queryDeviceList(req)

    suspend fun queryTimer(req: TimerRequest) = apiService.queryTimer(req)
    suspend fun adList(req: AdRequest) = apiService.adList(req)
    suspend fun adTaskFinish(req: AdFinishRequest) = apiService.adTaskFinish(req)
    suspend fun getPartnerBillList(req: PartnerBillListRequest) = apiService.getPartnerBillList(req)
    suspend fun getPartnerBalance(req: PartnerBalanceRequest) = apiService.getPartnerBalance(req)
    suspend fun getPartnerDeviceList(req: PartnerDeviceListRequest) = apiService.getPartnerDeviceList(req)
    /**
     * partnerRatioRules and rendQrCodeContent take the same PartnerQrCodeRequest type but reach
     * different service methods, so one request object can feed both.
     */
    suspend fun partnerRatioRules(req: PartnerQrCodeRequest) = apiService.partnerRatioRules(req)
    suspend fun rendQrCodeContent(req: PartnerQrCodeRequest) = apiService.rendQrCodeContent(req)
    /**
     * Builds a new EmptyRequest on every call so callers supply no argument; deviceAdAnnounceList
     * on the next line does the same.
     */
    suspend fun getDuringStatisticRules() = apiService.getDuringStatisticRules(EmptyRequest())
    suspend fun deviceAdAnnounceList() = apiService.deviceAdAnnounceList(EmptyRequest())
    suspend fun deviceDuringStatisticList(req: DeviceDuringStatisticRequest) = apiService.deviceDuringStatisticList(req)
    suspend fun getTaskDetail(req: TaskDetailRequest) = apiService.getTaskDetail(req)
    /**
     * Uses the same TaskDetailRequest as getTaskDetail but a separate service method, just as
     * getTaskOrderUsersForOwner pairs with getTaskOrderUsers. The caller picks the variant by
     * which method it calls.
     */
    suspend fun getTaskDetailForUser(req: TaskDetailRequest) = apiService.getTaskDetailForUser(req)
    suspend fun reportDeviceLocation(req: DeviceReportRequest) = apiService.reportDeviceLocation(req)
    suspend fun check(req: CheckRequest) = apiService.check(req)
    suspend fun signUp(req: EnrollRequest) = apiService.signUp(req)
    suspend fun checkEquipment(req: DeviceCheckRequest) = apiService.checkEquipment(req)

    suspend fun getTaskOrderUsers(req: TaskOrderUserListRequest) = apiService.getTaskOrderUsers(req)
    suspend fun getTaskOrderUsersForOwner(req: TaskOrderUserListRequest) =
        apiService.getTaskOrderUsersForOwner(req)

    suspend fun myPublishTaskList(req: ListRequest) = apiService.myPublishTaskList(req)
    suspend fun createTask(req: TaskCreateRequest) = apiService.createTask(req)
    suspend fun autoMaticOrder(req: TaskListRequest) = apiService.autoMaticOrder(req)
    suspend fun myEnrollTaskList(req: ListRequest) = apiService.myEnrollTaskList(req)
    suspend fun getTaskCenterData(req: TaskListRequest) = apiService.getTaskCenterData(req)
    suspend fun addPartnerDevice(addDeviceRequest: AddDeviceRequest) =
        apiService.addPartnerDevice(addDeviceRequest)
    suspend fun deleteTask(req: TaskDeleteRequest) = apiService.deleteTask(req)

    /**
     * 上传文件
     * @param file 文件
     */
    suspend fun uploadFile(
        file: MultipartBody.Part,
    ) = apiService.uploadFile(file)

    /**
     * 文件流下载
     * @param fileUrl 下载文件地址
     */
    suspend fun suspendDownloadFile(
        fileUrl: String,
    ) = apiService.suspendDownloadFile(fileUrl)

    /**
     * Takes a DeviceAuthRequestEntity rather than one of the request classes used elsewhere here,
     * and forwards it unchanged.
     */
    suspend fun deviceList(req: DeviceAuthRequestEntity) =
        apiService.deviceList(req)

    /**
     * Takes no argument and passes none to the service, unlike the EmptyRequest-based calls above.
     */
    suspend fun userIncomeInfo() = apiService.userIncomeInfo()

    suspend fun myActiveClub() = apiService.myActiveClub()

    /**
     * The names differ here: rentProductDetail forwards to the service's rentGoodsDetail, so trace
     * the endpoint under that name.
     */
    suspend fun rentProductDetail(req: RentProductDetailRequest) =
        apiService.rentGoodsDetail(req)

    suspend fun createRentOrder(req: CreateRentOrderRequest) =
        apiService.createRentOrder(req)

    suspend fun rentOrderList(req: RentOrderListRequest) =
        apiService.rentOrderList(req)

    suspend fun rentOrderDetail(req: RentOrderDetailRequest) =
        apiService.rentOrderDetail(req)

    suspend fun refundRecordHistory(req: RentRefundRecordListRequest) =
        apiService.refundRecordHistory(req)

    suspend fun refundRentOrder(req: ApplyRefundRentOrderRequest) =
        apiService.refundRentOrder(req)

    /**
     * Cancelling a refund is keyed by the same RentOrderDetailRequest used to read an order's
     * detail, not by ApplyRefundRentOrderRequest.
     */
    suspend fun cancelRefundRentOrder(req: RentOrderDetailRequest) =
        apiService.cancelRefundRentOrder(req)

    /**
     * detailDevice and detailTaskDevice both take a bare IdRequest and differ only in which
     * service method they reach.
     */
    suspend fun detailDevice(req: IdRequest) = apiService.detailDevice(req)

    suspend fun detailTaskDevice(req: IdRequest) = apiService.detailTaskDevice(req)

    suspend fun queryReportReasons() = apiService.queryReportReasons()

    suspend fun submitDeviceReport(req: AdDeviceReport) = apiService.submitDeviceReport(req)
}
