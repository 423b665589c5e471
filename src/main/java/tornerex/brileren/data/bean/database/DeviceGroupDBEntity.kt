/*
 * Room table row, also Parcelable, storing one device group: its name, size fields, the device
 * string and its hash id, and playback settings with defaults.
 */
package tornerex.brileren.data.bean.database

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity
data class DeviceGroupDBEntity(
    @PrimaryKey(autoGenerate = true)
    val groupId: Long? = null,
    @ColumnInfo(name = "name")
    var name: String = "",

    @ColumnInfo(name = "w")
    var w: Int = 0,

    @ColumnInfo(name = "h")
    var h: Int = 0,

    //led类型
    @ColumnInfo(name = "LED_TYPE")
    var T: Int? = 0,

    @ColumnInfo(name = "device")
    var device: String,
    @ColumnInfo(name = "deviceHashId", defaultValue = "")
    var deviceHashId: String,
    @ColumnInfo(name = "brightness")
    var brightness: Int? = 1,
    @ColumnInfo(name = "playMode")
    var playMode: Int? = 1,

    @ColumnInfo(name = "playNumber")
    var playNumber: Int? = 5
) : Parcelable
