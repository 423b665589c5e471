/*
 * Groups string keys and integer category codes as companion-object constants, so callers
 * reference them as ChooseGraffitiConstants.NAME without any instance; the three TYPE_ codes take
 * the distinct values 1, 2 and 3.
 */
package com.android.ddat.app.export.graffiti.constants

interface ChooseGraffitiConstants {
    companion object {
        /**
         * 涂鸦类型
         */
        const val GRAFFITI_CATEGORY_TYPE = "GRAFFITI_CATEGORY_TYPE"

        /**
         * 星际涂鸦
         */
        const val TYPE_1_STAR_GRAFFITI = 1

        /**
         * 本地涂鸦
         */
        const val TYPE_2_LOCAL_GRAFFITI = 2

        /**
         * 带编辑的星际涂鸦
         */
        const val TYPE_3_STAR_GRAFFITI_WITH_EDIT = 3

        /**
         * 星际涂鸦WxH
         */
        const val WIDTH = "width"
        const val HEIGHT = "height"

        /**
         * gif相关参数
         */
        const val PARAMS_GIF_PATH = "gifPath"
        /**
         * Its key string differs from PARAMS_GIF_PATH, so both GIF paths can be stored side by
         * side under separate keys.
         */
        const val PARAMS_COMPRESS_GIF_PATH = "gifCompressPath"

        /**
         * 星际涂鸦ID
         */
        const val STAR_GRAFFITI_ID = "STAR_GRAFFITI_ID"
        const val STAR_GRAFFITI_GROUP_ID = "STAR_GRAFFITI_GROUP_ID"

        /**
         * 星际涂鸦编辑数据
         */
        const val STAR_GRAFFITI_TEMP_EDIT = "STAR_GRAFFITI_TEMP_EDIT"
    }
}
