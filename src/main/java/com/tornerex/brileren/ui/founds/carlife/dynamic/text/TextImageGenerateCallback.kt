/*
 * Immutable value pairing a loading flag and optional file with a template id.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.text

import java.io.File

data class TextImageGenerateCallback(val loading:Boolean,val file:File? = null,val templateId:String)
