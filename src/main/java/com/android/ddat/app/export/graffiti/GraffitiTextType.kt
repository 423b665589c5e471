/*
 * Integer codes that tell whether graffiti text is shown as a Lottie animation (1) or as plain
 * text (2).
 */
package com.android.ddat.app.export.graffiti

/**
 * 涂鸦文字类型
 *
 */
interface GraffitiTextType {
    companion object {
        /**
         * Lottie动画
         */
        const val GRAFFITI_TEXT_TYPE_LOTTIE = 1

        /**
         * 文字
         */
        const val GRAFFITI_TEXT_TYPE_TEXT = 2
    }
}
