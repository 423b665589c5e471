/*
 * Declares the Retrofit endpoints the task module calls: ads and ad completion, task publishing,
 * sign-up and review, device location and reports, partner devices and points, and rental orders
 * and refunds. Each method is a suspend call. Its relative path is resolved against the base URL
 * of the Retrofit instance that creates this interface, and its request object is serialized by
 * that instance's converter. Every method except the file download returns Response<BaseResponse>.
 * HTTP errors therefore arrive as an unsuccessful Response rather than an exception, and the
 * caller checks that status before reading BaseResponse.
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
import com.android.ddat.task.entity.request.ProtocolRequest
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
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.model.ListRequest

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import com.tornerex.common.data.model.IdRequest
import com.android.ddat.task.entity.request.AdDeviceReport
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IAdTaskApiService {

    /**
     * 查询广告像素参数
     */
    @POST("parameter/ad/pixel")
    suspend fun queryAdPixel(@Body req: EmptyRequest): Response<BaseResponse>

    /**
     * Sends a ProtocolRequest body to guide/query.
     */
    @POST("guide/query")
    suspend fun queryGuide(@Body req: ProtocolRequest): Response<BaseResponse>

    /**
     * 查询广告列表
     */
    @POST("ad/list")
    suspend fun adList(@Body req: AdRequest): Response<BaseResponse>

    /**
     * 上报广告任务完成
     */
    @POST("platform/ad/finish")
    suspend fun adTaskFinish(@Body req: AdFinishRequest): Response<BaseResponse>

    /**
     * 上传文件
     */
    @Multipart
    @POST("sys/oss/file/upload")
    suspend fun uploadFile(@Part file: MultipartBody.Part): Response<BaseResponse>

    /**
     * 下载文件
     */
    @Streaming
    @GET
    suspend fun suspendDownloadFile(@Url fileUrl: String): ResponseBody

    /**
     * autoMaticOrder and getTaskCenterData post the same TaskListRequest type and differ only in
     * path, so a field added to that class is sent to both endpoints.
     */
    @POST("platform/ad/automatic")
    suspend fun autoMaticOrder(@Body req: TaskListRequest): Response<BaseResponse>

    @POST("platform/ad/list")
    suspend fun getTaskCenterData(@Body req: TaskListRequest): Response<BaseResponse>

    /**
     * getTaskDetailForUser and getTaskDetail share TaskDetailRequest and differ only in path:
     * platform/ad/detail versus platform/ad/publish/detail.
     */
    @POST("platform/ad/detail")
    suspend fun getTaskDetailForUser(@Body req: TaskDetailRequest): Response<BaseResponse>

    @POST("platform/ad/publish/detail")
    suspend fun getTaskDetail(@Body req: TaskDetailRequest): Response<BaseResponse>

    /**
     * ListRequest is shared with myEnrollTaskList, which posts to platform/ad/sign/up/list.
     */
    @POST("platform/ad/publish")
    suspend fun myPublishTaskList(@Body req: ListRequest): Response<BaseResponse>

    /**
     * The whole TaskCreateRequest becomes the request body of platform/ad/add.
     */
    @POST("platform/ad/add")
    suspend fun createTask(@Body req: TaskCreateRequest): Response<BaseResponse>

    @POST("platform/ad/sign/up/list")
    suspend fun myEnrollTaskList(@Body req: ListRequest): Response<BaseResponse>

    /**
     * getTaskOrderUsers and getTaskOrderUsersForOwner share TaskOrderUserListRequest and differ
     * only in path: sign/up/user versus finish/list.
     */
    @POST("platform/ad/sign/up/user")
    suspend fun getTaskOrderUsers(@Body req: TaskOrderUserListRequest): Response<BaseResponse>

    @POST("platform/ad/finish/list")
    suspend fun getTaskOrderUsersForOwner(@Body req: TaskOrderUserListRequest): Response<BaseResponse>

    /**
     * Despite the parameter name id, the whole TaskDeleteRequest object is serialized as the body.
     */
    @POST("platform/ad/delete")
    suspend fun deleteTask(@Body id: TaskDeleteRequest): Response<BaseResponse>

    /**
     * Several request classes below are reused by more than one endpoint, so changing one affects
     * each of them. PartnerQrCodeRequest serves partnerRatioRules and rendQrCodeContent.
     * RentOrderDetailRequest serves rentOrderDetail and cancelRefundRentOrder. IdRequest serves
     * detailDevice and detailTaskDevice. EmptyRequest serves queryAdPixel, deviceAdAnnounceList,
     * getDuringStatisticRules and the two methods that default to it.
     */
    @POST("platform/ad/check")
    suspend fun check(@Body req: CheckRequest): Response<BaseResponse>

    /**
     * 社团相关APi：我正在参加的活动信息
     */
    @POST("club/my/active/join")
    suspend fun myActiveClub(): Response<BaseResponse>

    /**
     * 记录设备地理位置
     */
    @POST("coordinate/device/record")
    suspend fun reportDeviceLocation(@Body req: DeviceReportRequest): Response<BaseResponse>

    /**
     * 查询设备地理位置信息
     */
    @POST("coordinate/device/list")
    suspend fun queryDeviceList(@Body req: DeviceLocationQueryRequest): Response<BaseResponse>

    /**
     * 查询设备列表
     */
    @POST("equipment/list")
    suspend fun deviceList(@Body req: DeviceAuthRequestEntity): Response<BaseResponse>

    /**
     * 用户公告列表
     */
    @POST("publicize/list")
    suspend fun deviceAdAnnounceList(@Body req: EmptyRequest): Response<BaseResponse>

    /**
     * 报名任务
     */
    @POST("platform/ad/sign/up")
    suspend fun signUp(@Body req: EnrollRequest): Response<BaseResponse>

    /**
     * 查询设备是否存在
     */
    @POST("equipment/has/exist")
    suspend fun checkEquipment(@Body req: DeviceCheckRequest): Response<BaseResponse>

    /**
     * 添加合作伙伴设备
     */
    @POST("ad/partner/device/add")
    suspend fun addPartnerDevice(@Body addDeviceRequest: AddDeviceRequest): Response<BaseResponse>

    /**
     * 查询合作伙伴设备列表
     */
    @POST("ad/partner/device/list")
    suspend fun getPartnerDeviceList(@Body req: PartnerDeviceListRequest): Response<BaseResponse>

    /**
     * 查询合作伙伴分成比例规则
     */
    @POST("ad/partner/ratio")
    suspend fun partnerRatioRules(@Body req: PartnerQrCodeRequest): Response<BaseResponse>

    /**
     * 查询当前用户的收益信息
     */
    @POST("platform/ad/user/info")
    suspend fun userIncomeInfo(@Body emptyRequest: EmptyRequest = EmptyRequest()): Response<BaseResponse>

    /**
     * 查询合作伙伴积分余额
     */
    @POST("ad/partner/integral")
    suspend fun getPartnerBalance(@Body req: PartnerBalanceRequest): Response<BaseResponse>

    /**
     * 查询合作伙伴积分账单列表
     */
    @POST("ad/partner/integral/list")
    suspend fun getPartnerBillList(@Body req: PartnerBillListRequest): Response<BaseResponse>


    /**
     * 查询设备时长统计列表
     */
    @POST("lease/duration/list")
    suspend fun deviceDuringStatisticList(@Body req: DeviceDuringStatisticRequest): Response<BaseResponse>

    /**
     * 查询退款记录流水
     */
    @POST("lease/lease/order/refund/history")
    suspend fun refundRecordHistory(@Body req: RentRefundRecordListRequest): Response<BaseResponse>

    /**
     * 生成租赁商品二维码
     */
    @POST("lease/qr")
    suspend fun rendQrCodeContent(@Body req: PartnerQrCodeRequest): Response<BaseResponse>

    /**
     * 查询租赁商品详情
     */
    @POST("lease/product/detail")
    suspend fun rentGoodsDetail(@Body req: RentProductDetailRequest): Response<BaseResponse>

    /**
     * 查询租赁订单详情
     */
    @POST("lease/order/detail")
    suspend fun rentOrderDetail(@Body req: RentOrderDetailRequest): Response<BaseResponse>

    /**
     * 创建租赁订单
     */
    @POST("lease/create/order")
    suspend fun createRentOrder(@Body req: CreateRentOrderRequest): Response<BaseResponse>

    /**
     * 查询租赁订单列表
     */
    @POST("lease/order/list")
    suspend fun rentOrderList(@Body req: RentOrderListRequest): Response<BaseResponse>

    /**
     * 查询时长规则
     */
    @POST("lease/duration/rule")
    suspend fun getDuringStatisticRules(@Body emptyRequest: EmptyRequest): Response<BaseResponse>

    /**
     * 申请租赁订单退款
     */
    @POST("lease/order/refund")
    suspend fun refundRentOrder(@Body req: ApplyRefundRentOrderRequest): Response<BaseResponse>

    /**
     * 查询时间戳
     */
    @POST("coordinate/time")
    suspend fun queryTimer(@Body req: TimerRequest): Response<BaseResponse>

    /**
     * 取消退款申请
     */
    @POST("lease/order/cancel/refund")
    suspend fun cancelRefundRentOrder(@Body req: RentOrderDetailRequest): Response<BaseResponse>

    /**
     * 设备详情(地图上的设备)
     */
    @POST("coordinate/device/detail")
    suspend fun detailDevice(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 广告投放设备详情
     */
    @POST("platform/ad/device/detail")
    suspend fun detailTaskDevice(@Body req: IdRequest): Response<BaseResponse>

    /**
     * 设备举报理由
     */
    @POST("device/report/reason")
    suspend fun queryReportReasons(@Body req: EmptyRequest = EmptyRequest()): Response<BaseResponse>

    /**
     * 提交设备举报
     */
    @POST("device/report/submit")
    suspend fun submitDeviceReport(@Body req: AdDeviceReport): Response<BaseResponse>
}
