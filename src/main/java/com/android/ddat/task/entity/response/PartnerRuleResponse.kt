/*
 * Holds a partner rule's optional title and content, both null by default.
 */
package com.android.ddat.task.entity.response

data class PartnerRuleResponse(val title: String? = null, val content: String? = null)
