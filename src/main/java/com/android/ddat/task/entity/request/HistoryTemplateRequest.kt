/*
 * Carries required paging values, pageNo and pageSize, along with high and wide integers.
 */
package com.android.ddat.task.entity.request

data class HistoryTemplateRequest(
	val pageNo: Int,
	val pageSize: Int,
	val high: Int,
	val wide: Int,
)
