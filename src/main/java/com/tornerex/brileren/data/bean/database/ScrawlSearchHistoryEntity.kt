package com.tornerex.brileren.data.bean.database

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

/**
 * 涂鸦搜索历史; id stays null until Room generates it on insert.
 */
@Parcelize
@Entity
data class ScrawlSearchHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    @ColumnInfo(name = "history")
    var history: String = ""
) : Parcelable, BaseEntity
