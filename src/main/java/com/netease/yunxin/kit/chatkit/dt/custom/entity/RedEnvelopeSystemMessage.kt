/*
 * Models a red-envelope claim notice and turns it into colored text segments seen from the
 * logged-in user's side. formatText gets the current user id from DRouter's IAccountInfoManager
 * service. It picks a sentence by whether that user sent the envelope, received it, or both, and
 * may append a note for the sender. Each segment is either gray (#999999) or orange (#FC7F01).
 */
package com.netease.yunxin.kit.chatkit.dt.custom.entity

import com.android.ddat.app.export.IAccountInfoManager
import com.didi.drouter.api.DRouter

//红包系统消息
data class RedEnvelopeSystemMessage(
    val id: String,//红包id
    val sendUserId:String?=null,//发送人id
    //发送人昵称
    val sendUserNickname:String?=null,
    //接收人id
    val receivedUserId:String?=null,
    //接收人昵称
    val receivedUserNickname:String?=null,
    //红包类型，1:一对一，2群普通，3群拼手气
    val type:Int?=null,
    //红包状态，1-红包普通状态 2-红包已领取 3-红包已领完 4-红包已过期
    var state:Int
){
    fun formatText():List<HighLightText>{
        val loginUserId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
        // A user who is neither sender nor receiver gets an empty list.
        if (loginUserId!=sendUserId&&loginUserId!=receivedUserId){
            return listOf()
        }

        val highLightTextList = mutableListOf<HighLightText>()
        //发送方和领取方都是自己
        if (loginUserId==sendUserId&&loginUserId==receivedUserId){
            highLightTextList.add(HighLightText("你领取了","#999999"))
            highLightTextList.add(HighLightText("自己","#FC7F01"))
            highLightTextList.add(HighLightText("的红包","#999999"))
        }else if (loginUserId==sendUserId){//若当前登录账号是发送方
            // A null nickname renders as the text "null", because toString is called on a nullable
            // value.
            highLightTextList.add(HighLightText(receivedUserNickname.toString(),"#FC7F01"))
            highLightTextList.add(HighLightText("领取了你的红包","#999999"))
        }else{//若当前登录账号是领取方
            highLightTextList.add(HighLightText("你领取了","#999999"))
            highLightTextList.add(HighLightText(sendUserNickname.toString(),"#FC7F01"))
            highLightTextList.add(HighLightText("的红包","#999999"))
        }

        // The extra clause needs state 3 (all claimed), the current user as sender, and type 2 or
        // 3; a one-to-one envelope adds nothing. For example, a sender viewing type 3, state 3
        // gets the name, then "领取了你的红包", then "，你的红包已被领完".
        if (state== RedEnvelopeMessage.RED_ENVELOPE_STATE_DONE){
            if (sendUserId==loginUserId){
                if (type==RedEnvelopeMessage.RED_ENVELOPE_TYPE_GROUP_NORMAL||type== RedEnvelopeMessage.RED_ENVELOPE_TYPE_GROUP_LUCKY){
                    highLightTextList.add(HighLightText("，你的红包已被领完","#999999"))
                }
            }
        }

        return highLightTextList
    }

}
