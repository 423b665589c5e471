/*
 * Constants naming two bundled OTF fonts; each path places its file name under the fonts folder.
 */
package com.tornerex.brileren.constants

const val UNIFONT_TYPE = "Unifont"
const val UNIFONT_15006_NAME = "unifont-15.0.06.otf"
const val UNIFONT_15006_PATH = "fonts/unifont-15.0.06.otf"

const val DT_UNIFONT_NAME = "dt-unifont.otf"
const val DT_UNIFONT_PATH = "fonts/dt-unifont.otf"
const val DT_UNIFONT_TYPE = "dt-unifont"
