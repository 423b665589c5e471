package com.android.ddat.activity.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**组别实体*/
@Parcelize
data class ActivityGroupEntity(
    /** 组别ID*/
    val groupId:String? = null,
    /** 组别名称*/
    val groupName:String? = null,
    /** 是否组别报满（YES表示组已满）*/
    val isFull:String? = null,
    /** 最大报名人数*/
    val maxUserNum:Int? = null,
    /** 是否支持当前组别报名*/
    val signUp:String? = null,
    /** 当前组别已报名的人/队数*/
    val signUpNum:Int? = null,
    /** 是否选中组队，默认 false*/
    var isCheck: Boolean? = false
):Parcelable{
    /**是否满员*/
    fun isFull(): Boolean = this.isFull == "YES"
}
