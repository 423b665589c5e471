/*
 * Holds a sticker response together with a Base64 string and a Bitmap.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.callback

import android.graphics.Bitmap
import com.tornerex.brileren.data.bean.response.StickersResponse

data class TextImageParseCallback(val stickersResponse: StickersResponse, val base64: String, val bitmap: Bitmap)
