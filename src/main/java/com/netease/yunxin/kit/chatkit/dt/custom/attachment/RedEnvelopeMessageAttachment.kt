/*
 * Wraps a red-envelope payload as a custom chat attachment. setData or parseData fills the payload
 * and message exposes it. packData serializes it, and toJson nests that JSON under "data" beside
 * the type code, returning "{}" if building it throws.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.attachment

import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.log.CLog
import com.netease.yunxin.kit.chatkit.dt.custom.DTMessageType
import com.netease.yunxin.kit.chatkit.dt.custom.entity.RedEnvelopeMessage
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment
import org.json.JSONObject

class RedEnvelopeMessageAttachment : CustomAttachment(DTMessageType.RED_ENVELOPE_MESSAGE) {

  private var redEnvelopeMessage: RedEnvelopeMessage? = null

  override fun getContent(): String? {
    // The label is fixed and does not depend on the payload, so it is returned even when no
    // payload has been set.
    return "[红包]"
  }

  val message: RedEnvelopeMessage?
    get() = redEnvelopeMessage

  override fun packData(): JSONObject? {
    return JSONObject(JsonUtils.toJson(redEnvelopeMessage))
  }

  override fun parseData(data: JSONObject?) {
    CLog.d("RedEnvelopeMessageAttachment", "parseData: $data")
    // Replaces any payload set earlier through setData.
    redEnvelopeMessage = JsonUtils.fromJsonT(data.toString(), RedEnvelopeMessage::class.java)
  }

  fun setData(locationMessage: RedEnvelopeMessage) {
    redEnvelopeMessage = locationMessage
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
