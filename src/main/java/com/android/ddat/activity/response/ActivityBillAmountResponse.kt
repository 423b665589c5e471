/*
 * Holds bill figures as nullable strings and several nullable lists of BillUser. Every field
 * defaults to null, so any value that is not supplied stays null rather than empty.
 */
package com.android.ddat.activity.response

data class ActivityBillAmountResponse(

    val status :String? = null,
    val type : String? = null,
    val amount: String? = null, //本次号称费用
    val payAmount: String? = null, //应付费用
    val payList: List<BillUser>? = null,//付款列表
    val hasNotEnoughList: List<BillUser>? = null,// 金额不够人
    val noNotEnoughList: List<BillUser>? = null,
    val hasSurplusList: List<BillUser>? = null,//金额盈余
    val noSurplusList:  List<BillUser>? = null,
)
