/*
 * Holds an activity's optional id, title, description and image URL as a Serializable value.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.entity

import java.io.Serializable

data class ActivityMessage(
    val activityId: String? =null,
    val title: String?=null,
    val description: String?=null,
    val imageUrl: String?=null
) : Serializable
