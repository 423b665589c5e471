/*
 * Stores one graffiti item as a Room table row tied to another record through relationId, and is
 * Parcelable so it can be passed between Android components.
 */
package com.tornerex.brileren.data.bean.database

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

/**
 * Room names the table after the class, and a null id lets Room generate the key on insert.
 */
@Entity
@Parcelize
data class GraffitiCache(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    @ColumnInfo(name = "type")
    var type: String = "", // 数据类型 1 文本 2 贴图
    @ColumnInfo(name = "relation_id")
    var relationId: String = "", // 关联记录 ID
    @ColumnInfo(name = "content")
    var content: String = "" // 内容
) : Parcelable, BaseEntity {
    /**
     * These constants hold the string values meant for the type column.
     */
    companion object {
        const val TYPE_TEXT = "1"
        const val TYPE_STICKER = "2"
    }
}
