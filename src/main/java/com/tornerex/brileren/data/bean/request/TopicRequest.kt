/*
 * Wraps one topic string as a request model, defaulting to an empty topic.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class TopicRequest(
    val topic: String = ""
) : BaseEntity {
    override fun toString(): String {
        return "TopicRequest(topic=$topic)"
    }
}
