/*
 * Wraps a location payload as a custom chat attachment. setData fills the payload, or parseData
 * fills it from incoming JSON. packData serializes it, and toJson nests that JSON under "data"
 * beside the type code. getContent labels the payload with the location name.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.attachment

import com.tornerex.common.utils.JsonUtils
import com.netease.yunxin.kit.chatkit.dt.custom.DTMessageType
import com.netease.yunxin.kit.chatkit.dt.custom.entity.LocationMessage
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment
import org.json.JSONObject

class LocationMessageAttachment : CustomAttachment(DTMessageType.LOCATION_MESSAGE) {
  /**
   * Anyone can read it, but only setData and parseData assign it, through the private setter.
   */
  var locationMessage: LocationMessage? = null
    private set
  override fun getContent(): String? {
    return "[位置]:" + locationMessage?.name
  }

  override fun packData(): JSONObject? {
    return JSONObject(JsonUtils.toJson(locationMessage))
  }

  override fun parseData(data: JSONObject?) {
    locationMessage = JsonUtils.fromJsonT(data.toString(), LocationMessage::class.java)
  }

  fun setData(locationMessage: LocationMessage) {
    this.locationMessage = locationMessage
  }

  override fun toJson(send: Boolean): String? {
    return try {
      val json = JSONObject()
      json.put("type", type)
      json.put("data", packData())
      json.toString()
    } catch (e: Exception) {
      e.printStackTrace()
      "{}"
    }
  }
}
