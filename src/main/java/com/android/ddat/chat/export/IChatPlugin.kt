package com.android.ddat.chat.export

/**
 * 聊天插件, sdk 初始化时调用 init
 */
interface IChatPlugin {
    fun init()
}
