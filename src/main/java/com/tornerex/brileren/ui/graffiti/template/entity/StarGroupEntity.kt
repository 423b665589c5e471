/*
 * Holds an optional id and name plus an isCheck flag that can be changed after creation.
 */
package com.tornerex.brileren.ui.graffiti.template.entity

data class StarGroupEntity(val id: String? = null, val name: String? = null, var isCheck: Boolean)
