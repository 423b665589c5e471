/*
 * Builds a group id by sorting the device ids, joining them with # and hashing the result, so
 * input order never changes the id.
 */
package com.tornerex.brileren.ui.device.group

import hashing.hashToString

class GroupRulesHelper {
    companion object{
        /**
         * 将设备id列表排序后以md5规则生成唯一分组id
         */
        fun mapDeviceIdListToGroupId(deviceIdList:List<String>): String {
            val sorted = deviceIdList.sorted()
            val keyStr = sorted.joinToString(separator = "#")
            return keyStr.hashToString()
        }
    }


}
