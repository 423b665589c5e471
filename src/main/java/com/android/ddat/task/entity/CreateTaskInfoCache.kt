/*
 * Holds the nullable inputs gathered while creating a task and turns the play window and order
 * type into display text. formatShowDate asks isSameDay whether the start and end timestamps fall
 * on one calendar day, then shows either one yyyy-MM-dd date or a "start ～ end" range.
 * formatShowTime shows a matching start and end time once. All date formatting uses the default
 * time zone and locale.
 */
package com.android.ddat.task.entity

import com.android.ddat.app.export.entity.ClubResponse
import java.text.SimpleDateFormat
import java.util.Date

data class CreateTaskInfoCache(
        var title:String?=null,
        var gifPath:String?=null,
        var gifCompressPath:String?=null,
        var region:Region?=null,
        var nearLocation: NearLocation?=null,
        var community:ClubResponse?=null,
        var singlePrice:Int?=null,
        var allNum:Int?=null,
        var playStartDateTimeStamp:Long?=null,
        var playEndDateTimeStamp:Long?=null,
        var playStartTime:String?=null,
        var playEndTime:String?=null,
        var orderType:Int?=null,
        var width:Int?=null,
        var height:Int?=null
){
    fun formatShowDate():String?{
        return if(playStartDateTimeStamp!=null&&playEndDateTimeStamp!=null)
        {
            val s:String
            // Both timestamps are known non-null here, so the zero fallbacks are never reached.
            if(isSameDay()){
                s =formatData(  "yyyy-MM-dd",playStartDateTimeStamp?:0)
            }else{
                val s1 =formatData(  "yyyy-MM-dd",playStartDateTimeStamp?:0)
                s =  s1+" ～ "+formatData(  "yyyy-MM-dd",playEndDateTimeStamp?:0)
            }
            s
        }else null
    }
    fun formatShowTime():String?{
        // Equal times show once: "10:00" and "10:00" give "10:00", while "10:00" and "12:00" give
        // "10:00-12:00".
        return if(playStartTime!=null&&playEndTime!=null&&playStartTime==playEndTime)
            playEndTime
       else  if(playStartTime!=null&&playEndTime!=null)
            playStartTime+"-"+playEndTime
        else null
    }
    /**
     * The time is read as epoch milliseconds, and a new formatter is built on each call.
     */
    private fun formatData(format:String,time:Long):String{
        val date = Date(time)

        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(date)
    }
     fun formatOrderType():String?{
        // Zero maps to the fixed "no limit" label, and any other count gets 单 appended, so 5 gives
        // "5单".
        return if (orderType==null) null
        else if (orderType==0)"不限"
        else "${orderType}单"
    }
    /**
     * Two moments on the same calendar day match because only their yyyy-MM-dd text is compared.
     * Returns false if either timestamp is missing.
     */
    fun isSameDay():Boolean{
        return if(playStartDateTimeStamp!=null&&playEndDateTimeStamp!=null){
            val date1 = Date(playStartDateTimeStamp!!)
            val date2 = Date(playEndDateTimeStamp!!)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val date1String = dateFormat.format(date1)
            val date2String = dateFormat.format( date2)
            return date1String==date2String
        }else false
    }
}
