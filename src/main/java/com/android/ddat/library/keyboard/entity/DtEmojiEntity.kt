package com.android.ddat.library.keyboard.entity

/**
 * @description: emoji表情实体
 */
data class DtEmojiEntity(val id: String? = null, val name: String? = null, val emote: String? = null)
