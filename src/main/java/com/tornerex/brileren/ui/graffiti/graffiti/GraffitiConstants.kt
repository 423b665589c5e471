package com.tornerex.brileren.ui.graffiti.graffiti

/**
 * Default canvas is 192 by 24, a width-to-height ratio of 8:1.
 */
interface GraffitiConstants {
    companion object {
        /**
         * Default drawing width for the Graffiti.
         */
        const val DEFAULT_WIDTH = 192

        /**
         * Default drawing height for the Graffiti.
         */
        const val DEFAULT_HEIGHT = 24
    }
}
