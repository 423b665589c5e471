package com.android.ddat.user.export

/**
 * <p>Description: 引导弹窗查询接口 </p>
 */
interface IGuideQueryManager {

    /**
     * 查询数据 这个方法是suspend 函数
     * @param guideType
     */
    suspend fun queryGuideInfo(guideType: Int): String?


}
