/*
 * Holds one listed user's profile fields and follow flag, and can tell whether that user is the
 * logged-in account.
 */
package com.tornerex.brileren.ui.founds.carlife.entity

import com.android.ddat.app.export.IAccountInfoManager
import com.didi.drouter.api.DRouter

data class FlowerRecordEntity(
    val id: String? = null,
    val userId: String? = null,
    val avatar: String? = null,
    val name: String? = null,
    var isAttention:Int?=null,
    val defaultIcon:String?=null
){

    fun isMySelf():Boolean{
      // Resolves the account service through DRouter on every call, with no caching.
      val iAccountInfoManager=  DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager
        return iAccountInfoManager.getLoginUserId() == userId
    }

}
