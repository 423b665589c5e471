/*
 * Holds a read-only scrawlId and integer type, which default to empty and zero.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class DownloadOrEditNumRequest(val scrawlId: String = "", val type: Int = 0) : BaseEntity
