/*
 * Holds string action identifiers, and each constant's value matches its own name.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.constants

/** 自定义操作类型常量。 */
interface DTActionConstants {

  companion object {
    const val ACTION_TYPE_LOCATION_BAIDU = "ACTION_TYPE_LOCATION_BAIDU"
    const val ACTION_TYPE_RED_ENVELOPE = "ACTION_TYPE_RED_ENVELOPE"
  }
}
