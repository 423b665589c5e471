/*
 * Holds a place's coordinates, address, name and compressUrl string; every field is required, and
 * the whole is Serializable.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.entity

import java.io.Serializable

data class LocationMessage(
    val latitude: Double,
    val longitude: Double,
    val address: String,
    val name: String,
    val compressUrl:String
) : Serializable
