/*
 * Defines the integer codes for four custom chat message kinds and two sets that group them.
 */
package com.netease.yunxin.kit.chatkit.dt.custom

import androidx.collection.arraySetOf

interface DTMessageType {

  companion object {
    /** 自定义类型消息: 位置 */
    const val LOCATION_MESSAGE = 10001

    /** 自定义类型消息: 红包系统消息 */
    const val RED_ENVELOPE_SYSTEM_MESSAGE = 10002

    /** 自定义类型消息: 红包 */
    const val RED_ENVELOPE_MESSAGE = 10003
    /** 自定义类型消息: 活动 */
    const val ACTIVITY_MESSAGE = 10004

    /** 所有自定义消息类型的集合 */
    val DT_MESSAGE_TYPE_SET = arraySetOf(
      LOCATION_MESSAGE,
      RED_ENVELOPE_SYSTEM_MESSAGE,
      RED_ENVELOPE_MESSAGE,
      ACTIVITY_MESSAGE
    )

    /** 不能转发的消息类型的集合 */
    val CAN_NOT_FORWARD_MESSAGE_SET = arraySetOf(RED_ENVELOPE_SYSTEM_MESSAGE, RED_ENVELOPE_MESSAGE)
  }
}
