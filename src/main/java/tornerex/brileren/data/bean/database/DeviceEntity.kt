/*
 * Room row and Parcelable carrier for one device. Property names keep the device's short field
 * names, while column names are spelt out. The helper methods turn coded fields into yes/no
 * answers: connection from TCP, screen state from M, lamp versus advertising screen from S, device
 * type from T, sample devices from isShop, speed mode from MD, and the two authorisation states.
 * sortByAuthState turns the server state into a rank for ordering.
 */
package tornerex.brileren.data.bean.database

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.android.ddat.device.constants.DeviceLedStructType
import com.android.ddat.device.export.entity.DeviceAuthResponseEntity
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

/**
 * 设备信息，字段与设备返回的信息同名（ID、W、H、N...）
 * The constructor keeps the column order of DeviceDao_Impl, which builds rows positionally.
 */
@Parcelize
@Entity
data class DeviceEntity(
    @PrimaryKey
    @ColumnInfo(name = "ID")
    var ID: String = "",
    //1 已连接，0 未连接
    @ColumnInfo(name = "TCP")
    var TCP: Int? = 0,
    @ColumnInfo(name = "Led_Height")
    var H: Int = 0,
    //灯的结构，见DeviceLedStructType
    @ColumnInfo(name = "Led_Struct_Type")
    var S: String = "",
    @ColumnInfo(name = "Led_Width")
    var W: Int = 0,
    @ColumnInfo(name = "Name")
    var N: String = "",
    @ColumnInfo(name = "VER_LED")
    var V: String = "",
    //0 亮屏，1 息屏
    @ColumnInfo(name = "supportMode")
    var M: Int = 0,
    //发送间隔（毫秒）
    @ColumnInfo(name = "LED_WIFI_DELAY_TIME")
    var D: Int = 20,
    //led类型，0 蓝牙
    @ColumnInfo(name = "LED_TYPE")
    var T: Int? = 0,
    @ColumnInfo(name = "code")
    var C: String? = "",
    @ColumnInfo(name = "dev_pass")
    var P: String = "",
    @ColumnInfo(name = "Brightness")
    var L: Int? = 1,
    @ColumnInfo(name = "play_mode")
    var B: Int? = 1,
    @ColumnInfo(name = "play_times")
    var PN: Int? = 5,
    @ColumnInfo(name = "ble_name")
    var ble_name: String? = null,
    @ColumnInfo(name = "ble_address")
    var ble_address: String? = null,
    @ColumnInfo(name = "status")
    var status: Int = 0,
    @ColumnInfo(name = "Table_Size")
    var Table_Size: String = "",
    @ColumnInfo(name = "Browse_Size")
    var Browse_Size: String = "",
    @ColumnInfo(name = "VER")
    var VER: String? = null,
    //YES 展示设备
    @ColumnInfo(name = "isShop")
    var isShop: String? = null,
    //设备硬件授权 "0"/"1"
    @ColumnInfo(name = "auth_state")
    var authenticationStatus: String? = null,
    //服务端授权 no_auth/in_auth/pass_auth
    @ColumnInfo(name = "server_auth_state")
    var serverAuthState: String? = null,
    @ColumnInfo(name = "IV")
    var IV: Int? = null,
    @ColumnInfo(name = "MD")
    var MD: Int? = null,
    @ColumnInfo(name = "MCU")
    var MCU: Int? = null,
) : Parcelable, BaseEntity {

    // Only exactly 1 counts; 0 and null (TCP is nullable) both mean not connected.
    val isConnect: Boolean
        get() = TCP == 1

    // Any M other than 0 counts as off, so isLightOff is true for 1 and for any other code.
    fun isLightOn() = M == 0

    fun isLightOff() = !isLightOn()

    // Compares S with LAMP's type string, so the empty default is not a lamp and isAdDevice is
    // true for it.
    fun isLamp() = S == DeviceLedStructType.LAMP.type

    /**
     * 可以播放广告的设备（灯以外的屏）
     */
    fun isAdDevice() = !isLamp()

    // A null T is not 0, so a device with no type is not treated as this kind.
    fun isBleDeviceV2() = T == 0

    /**
     * 商家展示设备（样品设备）
     */
    fun isShopExampleDevice() = isShop == "YES"

    /**
     * 速度模式
     */
    fun inSpeedMode() = MD == 1

    // A null authenticationStatus fails this check.
    fun hardwarePassAuth() = authenticationStatus == DeviceAuthResponseEntity.HARD_WARE_AUTH_YES

    /**
     * 服务端未授权
     */
    fun serverNoAuth() = serverAuthState == DeviceAuthResponseEntity.NO_AUTH

    /**
     * 已授权的排在前面
     */
    fun sortByAuthState() = when (serverAuthState) {
        // Sorting descending by this rank puts PASS_AUTH (2) first, then IN_AUTH (1), then
        // anything else, null included (0).
        DeviceAuthResponseEntity.PASS_AUTH -> 2
        DeviceAuthResponseEntity.IN_AUTH -> 1
        else -> 0
    }
}
