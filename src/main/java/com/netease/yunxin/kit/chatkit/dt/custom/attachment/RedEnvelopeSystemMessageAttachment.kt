/*
 * Wraps a red-envelope system notice as a custom chat attachment. setData or parseData fills the
 * payload and message exposes it. packData serializes it, and toJson nests that JSON under "data"
 * beside the type code.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.attachment

import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.log.CLog
import com.netease.yunxin.kit.chatkit.dt.custom.DTMessageType
import com.netease.yunxin.kit.chatkit.dt.custom.entity.RedEnvelopeSystemMessage
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment
import org.json.JSONObject

class RedEnvelopeSystemMessageAttachment :
  CustomAttachment(DTMessageType.RED_ENVELOPE_SYSTEM_MESSAGE) {

  private var redEnvelopeSystemMessage: RedEnvelopeSystemMessage? = null

  override fun getContent(): String? {
    // Joins the text of each formatted piece with no separator, so pieces "A" and "B" give "AB".
    // Returns null when no payload is set or formatText returns null.
    return redEnvelopeSystemMessage?.formatText()?.map { it.text }?.joinToString(separator = "")
  }

  val message: RedEnvelopeSystemMessage?
    get() = redEnvelopeSystemMessage

  override fun packData(): JSONObject? {
    return JSONObject(JsonUtils.toJson(redEnvelopeSystemMessage))
  }

  override fun parseData(data: JSONObject?) {
    CLog.d("RedEnvelopeMessageAttachment", "parseData: $data")
    redEnvelopeSystemMessage = JsonUtils.fromJsonT(data.toString(), RedEnvelopeSystemMessage::class.java)
  }

  fun setData(message: RedEnvelopeSystemMessage) {
    redEnvelopeSystemMessage = message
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
