/*
 * Room row, also Parcelable, that pairs a device id with a group id and a direction string.
 */
package tornerex.brileren.data.bean.database

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity
data class DeviceRelationDBEntity(
    @PrimaryKey(autoGenerate = true)
    val relId: Long? = null,

    val groupId: Long,
    @ColumnInfo(name = "deviceId")
    val deviceId: String,
    @ColumnInfo(name = "dir")
    var dir: String
) : Parcelable {
    companion object {
        const val DEVICE_DIR_LEFT = "LEFT"
        const val DEVICE_DIR_RIGHT = "RIGHT"
    }
}
