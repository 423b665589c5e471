/*
 * Formats a device usage record: a duration in seconds as hour, minute and second text, plus the
 * date part of the use time.
 */
package com.android.ddat.task.entity

data class DeviceDuringStatisticEntity(val useDuration:Int?=null,
                                       val useTime:String?=null){
    fun formatToHour():String{
        // 3725 seconds gives 1小时2分钟5秒, and a null duration gives all zeros.
        val hour = useDuration?.div(3600)
        val minute = useDuration?.rem(3600)?.div(60)
        val second = useDuration?.rem(60)
         return "${hour?:0}小时${minute?:0}分钟${second?:0}秒"

    }

    fun formatUseTime():String{
        // useTime must have at least ten characters.
        val date = useTime?.substring(0,10)
        return date?:""
    }
}
