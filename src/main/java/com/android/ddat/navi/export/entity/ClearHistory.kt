package com.android.ddat.navi.export.entity

/**
 *清空历史记录，触发点
 */
class ClearHistory {
}
