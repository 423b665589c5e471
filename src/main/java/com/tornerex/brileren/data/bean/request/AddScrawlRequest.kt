/*
 * Carries the values for adding a scrawl as a BaseEntity data class; each parameter has a default,
 * so it builds with no arguments, and only the var fields can change afterwards.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class AddScrawlRequest(
    var compressPics:String = "",
    var content:String = "",
    var coordinateUrl:String = "",
    var currentLoginUserId:String = "",  //发布人用户id
    var groupValue:Int = 0,
    var isEveryoneEdit:Int = 0,
    var isEveryoneSee:Int = 0,
    var pics:String = "",
    var high:Int = 0,
    var wide:Int = 0,
    var scrawlTitle:String = "",
    var topic:String = "",
    val publishArea: String ="",         //发布地区
    val showPublishArea: Int = 0,       //是否展示地区
    val chargeType: String = "",        //扣积分类型
    val chargeIntegral: Int = 0,        //收费积分数
    val scrawlType: String? = "scrawl",
    val templateText: String? = "",     //文本模版渲染信息
    val textType: String? = null
) : BaseEntity {
    /**
     * String constants that share the TEXT_TYPE prefix with textType, which defaults to null; this
     * class never checks textType against them.
     */
    companion object {
        // 默认文本
        const val TEXT_TYPE_DEFAULT = "default_text"
        // AE 文本
        const val TEXT_TYPE_AE = "ae_text"
        // AE 平面
        const val TEXT_TYPE_AE_PLAIN = "ae_plain_text"
        // 平面
        const val TEXT_TYPE_PLAIN = "plain_text"
    }
}
