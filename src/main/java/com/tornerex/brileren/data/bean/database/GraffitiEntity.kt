/*
 * Defines a Room table row for a named graffiti image, holding its picture, compressed and text
 * file paths, a wake word, pixel size and a frame flag, and is Parcelable so instances can travel
 * in Android bundles.
 */
package com.tornerex.brileren.data.bean.database

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity
data class GraffitiEntity(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    @ColumnInfo(name = "name") var name: String = "",
    @ColumnInfo(name = "picture_path") var picturePath: String = "",
    @ColumnInfo(name = "compress_path") var compressPath: String = "",
    @ColumnInfo(name = "txt_path") var txtPath: String = "",
    @ColumnInfo(name = "wake_word") var wakeWord: String? = "",
    @ColumnInfo(name = "width") var width: Int = 16,
    @ColumnInfo(name = "height") var height: Int = 16,
    @ColumnInfo(name = "is_frame") var isFrame: Int = 0,
    var isCheck: Boolean = false
) : Parcelable, BaseEntity {
}
