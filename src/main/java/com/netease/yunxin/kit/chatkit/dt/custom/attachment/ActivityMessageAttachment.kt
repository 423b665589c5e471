/*
 * Wraps an activity-share payload as a custom chat attachment. setData or parseData fills the
 * payload and message exposes it. packData turns it into JSON, and toJson nests that JSON under
 * "data" beside the type code.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.attachment

import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.log.CLog
import com.netease.yunxin.kit.chatkit.dt.custom.DTMessageType
import com.netease.yunxin.kit.chatkit.dt.custom.entity.ActivityMessage
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment
import org.json.JSONObject

class ActivityMessageAttachment : CustomAttachment(DTMessageType.ACTIVITY_MESSAGE) {

  private var activityMessage: ActivityMessage? = null

  override fun getContent(): String? {
    // With no payload, the template renders the title as "null", which gives "[活动分享]-null".
    return "[活动分享]-${activityMessage?.title}"
  }

  val message: ActivityMessage?
    get() = activityMessage

  override fun packData(): JSONObject? {
    return JSONObject(JsonUtils.toJson(activityMessage))
  }

  override fun parseData(data: JSONObject?) {
    CLog.d("RedEnvelopeMessageAttachment", "parseData: $data")
    activityMessage = JsonUtils.fromJsonT(data.toString(), ActivityMessage::class.java)
  }

  fun setData(message: ActivityMessage) {
    activityMessage = message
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
