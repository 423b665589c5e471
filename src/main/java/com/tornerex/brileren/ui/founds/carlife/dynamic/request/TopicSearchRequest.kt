/*
 * Carries a paged topic search: the page number, page size and search text.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.request

data class TopicSearchRequest(val pageNo: Int, val pageSize: Int, val topic: String) {

}
