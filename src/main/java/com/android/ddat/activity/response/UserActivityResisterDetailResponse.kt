/*
 * Holds a user's activity sign-up details and fills each parsed form field's content from the
 * user's answers, looked up by field number.
 */
package com.android.ddat.activity.response

import com.android.ddat.activity.form.entity.FormOption
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activity.form.entity.transformStringToFormList
import org.json.JSONObject

/**
 * 用户活动报名明细查询响应
 *
 */
data class UserActivityResisterDetailResponse(
    // 昵称
    val nickname: String? = null,
    // 头像
    val avatar: String? = null,
    // 表单
    val informationJson: String? = null,
    // 用户填写的内容，按表单编号取值
    val informationUserJson: String? = null,
) {
    fun formatInformationJson(): List<ServerFormEntity> {
        // A null form string gives an empty list.
        val form = informationJson?.let { transformStringToFormList(it) }.orEmpty()
        // Null answers act as an empty object, leaving every field's content empty.
        val userInformation = JSONObject(informationUserJson ?: "{}")
        form.forEach {
            if (it.isRadioForm) {
                var string = userInformation.optString(it.number.toString())
                // Radio answers hold an option key; a matching option's title replaces it,
                // otherwise the key stays.
                string = it.select?.find { it.key == string }?.title ?: string
                it.content = string
            } else {
                it.content = userInformation.optString(it.number.toString())
            }
        }
        return form
    }
}
