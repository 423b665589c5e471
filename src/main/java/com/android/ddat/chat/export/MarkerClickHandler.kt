package com.android.ddat.chat.export

/**
 * 聊天模块的标记处理(仅注册, 无成员)
 */
interface MarkerClickHandler
